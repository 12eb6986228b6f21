/*
 * Shows the user's match history. initializeLogic opens a blocking loading dialog, then POSTs the
 * stored user id to my_statistics.php under the stored base URL with the tag "stats". The listener
 * always hides the dialog, and for a "stats" reply reads a JSON object whose status leads to
 * filling the list, a no-matches toast or an error toast. On success Gson converts the data array
 * into stats_list, and Listview1Adapter renders each row with a serial number, title, date and
 * time, paid amount and colour-coded winnings on alternating backgrounds. coreprog is the single
 * dialog shared by every show and hide.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyStatisticsActivity extends AppCompatActivity {
	
	private HashMap<String, Object> map = new HashMap<>();
	
	private LinearLayout linear3;
	private LinearLayout linear5;
	private ImageView imageview1;
	private TextView textview1;
	private LinearLayout linear6;
	private ListView listview1;
	private TextView textview2;
	private TextView textview3;
	private TextView textview4;
	private TextView textview5;
	
	private SharedPreferences userId;
	private SharedPreferences url;
	private RequestNetwork net;
	
	// Match stats received from the server.
	private ArrayList<HashMap<String, Object>> stats_list = new ArrayList<>();
	
	private RequestNetwork.RequestListener _net_request_listener;
	/**
	 * Created lazily on the first show and reused afterwards; null until then.
	 */
	private ProgressDialog coreprog;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.my_statistics);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear3 = (LinearLayout) findViewById(R.id.linear3);
		linear5 = (LinearLayout) findViewById(R.id.linear5);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		textview1 = (TextView) findViewById(R.id.textview1);
		linear6 = (LinearLayout) findViewById(R.id.linear6);
		listview1 = (ListView) findViewById(R.id.listview1);
		textview2 = (TextView) findViewById(R.id.textview2);
		textview3 = (TextView) findViewById(R.id.textview3);
		textview4 = (TextView) findViewById(R.id.textview4);
		textview5 = (TextView) findViewById(R.id.textview5);
		userId = getSharedPreferences("userId", Activity.MODE_PRIVATE);
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		net = new RequestNetwork(this);
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		_net_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				// Hide the loading bar.
				_Custom_Loading(false);

				// Check which API call this response is for.
				if (_tag.equals("stats")) {
					// The dialog is closed before the tag check, so a reply with any tag closes
					// it, but only "stats" replies are parsed.
					try {
						JSONObject jsonResponse = new JSONObject(_response);
						// A reply with no status key shows nothing and leaves the list as it was.
						if (jsonResponse.has("status")) {
							String status_msg = jsonResponse.getString("status");
							if (status_msg.equals("success")) {
								// --- Data Parsing ---
								// The server sends the rows in a JSON array under the key "data".
								JSONArray data_array = jsonResponse.getJSONArray("data");
								
								// Use Gson to convert the JSON array into our structured ArrayList.
								stats_list = new Gson().fromJson(data_array.toString(), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());

								// --- Populate UI ---
								// Create a new adapter with the fetched data and set it to the ListView.
								listview1.setAdapter(new Listview1Adapter(stats_list));
								// Refresh the ListView to display the new data.
								((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
								
							} else if (status_msg.equals("empty")) {
								// No matches found for this user.
								SketchwareUtil.showMessage(getApplicationContext(), "You haven't joined any matches.");
								
							} else {
								// A status other than success or empty must carry a message key;
								// without it getString throws and the catch below shows the
								// parse-error toast instead.
								SketchwareUtil.showMessage(getApplicationContext(), "Error: " + jsonResponse.getString("message"));
							}
						}
					} catch (Exception e) {
						// Any JSON or Gson failure, including a missing data array on success,
						// ends here as a toast with the exception text.
						SketchwareUtil.showMessage(getApplicationContext(), "Error parsing data: " + e.toString());
					}
				}
			}
			
			// A failed request only closes the dialog; no message is shown and the list is left
			// unchanged.
			@Override
			public void onErrorResponse(String _tag, String _message) {
				// Hide the loading bar.
				_Custom_Loading(false);
			}
		};
	}
	
	private void initializeLogic() {
		// Set fonts and make the API request.
		_Custom_Loading(true);

		_setFontByNumber(textview1, 3);
		_setFontByNumber(textview2, 3);
		_setFontByNumber(textview3, 3);
		_setFontByNumber(textview4, 3);
		_setFontByNumber(textview5, 3);

		// A fresh map replaces the field, so the POST carries only user_id, which is empty if no
		// id is stored.
		map = new HashMap<>();
		map.put("user_id", userId.getString("userId", ""));
		net.setParams(map, 0);
		// The result will be handled in the onResponse callback.
		net.startRequestNetwork("POST", url.getString("url", "").concat("my_statistics.php"), "stats", _net_request_listener);
	}
	
	// Applies an asset font chosen by its 1-based position in the list below.
	public void _setFontByNumber(final View _view, final double _fontNo) {
		final ArrayList<String> fonts = new ArrayList<String>();
		
		fonts.add("poppins_medium.otf");
		fonts.add("poppins_regular.otf");
		fonts.add("poppins_semi_bold.otf");
		fonts.add("quicksand_medium.ttf");
		fonts.add("work_sans.ttf");
		// The number is truncated to int first: 2 picks poppins_regular.otf, 3 picks
		// poppins_semi_bold.otf, and anything outside 1 to 5 does nothing; failures in loading the
		// asset or casting the view are dropped.
		if (((int)_fontNo - 1) >= 0 && ((int)_fontNo - 1) < fonts.size()) {
			try {
				String fontPath = fonts.get((int)_fontNo - 1);
				android.graphics.Typeface tf = android.graphics.Typeface.
				createFromAsset(getAssets(), fontPath);
				((android.widget.TextView) _view).setTypeface(tf);
			}
			catch (Exception _ex) {
				// skip
			}
		}
	}
	
	/**
	 * Shows or hides the shared progress dialog; hiding before any show does nothing because of
	 * the null check.
	 */
	public void _Custom_Loading(final boolean _visibility) {
		if (_visibility) {
			// The dialog is set up once: back and outside touches cannot cancel it, so only a
			// false call removes it, and a transparent window background leaves just the rounded
			// layout visible.
			if (coreprog == null) {
				coreprog = new ProgressDialog(this);
				coreprog.setCancelable(false);
				coreprog.setCanceledOnTouchOutside(false);
				coreprog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				coreprog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			coreprog.setMessage(null);
			// show runs before setContentView, and each show inflates a fresh loading layout whose
			// base gets a white shape with a 100-pixel radius, giving it pill-shaped ends.
			coreprog.show();
			View v = getLayoutInflater().inflate(R.layout.loading, null);
			LinearLayout base = (LinearLayout) v.findViewById(R.id.linear_base);
			android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
			shape.setColor(Color.parseColor("#FFFFFF"));
			shape.setCornerRadius(100f);
			base.setBackground(shape);
			coreprog.setContentView(v);
		}
		else {
			if (coreprog != null) {
				coreprog.dismiss();
			}
		}
	}
	
	
	/**
	 * Binds stats_list rows into my_statistics_view cards; recycled views arrive through _v, and
	 * elevation and fonts are applied again on every bind.
	 */
	public class Listview1Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = getLayoutInflater();
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.my_statistics_view, null);
			}
			
			final LinearLayout linear1 = _view.findViewById(R.id.linear1);
			final LinearLayout linear2 = _view.findViewById(R.id.linear2);
			final LinearLayout linear3 = _view.findViewById(R.id.linear3);
			final LinearLayout linear4 = _view.findViewById(R.id.linear4);
			final LinearLayout linear5 = _view.findViewById(R.id.linear5);
			final TextView s_no = _view.findViewById(R.id.s_no);
			final TextView title = _view.findViewById(R.id.title);
			final TextView date = _view.findViewById(R.id.date);
			final TextView paid = _view.findViewById(R.id.paid);
			final TextView won = _view.findViewById(R.id.won);
			
			linear1.setElevation(10);
			
			_setFontByNumber(s_no, 3);
			_setFontByNumber(title, 2);
			_setFontByNumber(date, 3);
			_setFontByNumber(paid, 3);
			_setFontByNumber(won, 3);
			
			// The serial number counts from one, so position 0 shows "1".
			s_no.setText(String.valueOf((long)(_position + 1)));
			
			if (_data.get(_position).containsKey("title")) {
				title.setText(_data.get(_position).get("title").toString());
			}
			
			// Display date with time
			String matchDate = "";
			if (_data.get(_position).containsKey("match_date")) {
				matchDate = _data.get(_position).get("match_date").toString();
			}
			// Date and time are joined with a space: both present give "D T", a time alone gives "
			// T" with a leading space, and neither gives an empty date.
			if (_data.get(_position).containsKey("match_time")) {
				matchDate += " " + _data.get(_position).get("match_time").toString();
			}
			date.setText(matchDate);
			
			if (_data.get(_position).containsKey("paid_amount")) {
				// paid_amount must be numeric text; it is parsed as a double and truncated, so
				// "49.99" shows "49".
				paid.setText(String.valueOf((int)Double.parseDouble(_data.get(_position).get("paid_amount").toString())));
			}

			if (_data.get(_position).containsKey("won")) {
				double wonAmount = Double.parseDouble(_data.get(_position).get("won").toString());
				won.setText(String.valueOf((int)wonAmount));
				// Zero or less counts as no winnings: "12.5" shows "12" in green and "0" shows "0"
				// in red, while a row without the key shows "0" in black.
				if (wonAmount > 0) {
					won.setTextColor(Color.parseColor("#4CAF50")); // Green for winnings
				} else {
					won.setTextColor(Color.parseColor("#F44336")); // Red for no winnings
				}
			} else {
				won.setText("0");
				won.setTextColor(Color.parseColor("#000000"));
			}

			// Rows alternate between white and light grey, with position 0 white.
			if (_position % 2 == 0) {
				linear1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			} else {
				linear1.setBackgroundColor(Color.parseColor("#F5F5F5"));
			}

			return _view;
		}
	}
}
