/*
 * Sends one GET for the match named by the match_id extra and fills the screen from the reply
 * object. On status success the listener shows the title, converts the results array into row maps
 * and binds them through Listview1Adapter. It reveals linear2 when there are no rows; on any other
 * status it toasts the server's message. Each row shows its place, in-game name, kills and
 * winnings.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * The result of one finished match (extra match_id): its title and each player's in-game name,
 * kills and winnings, from get_match_result.php.
 */
public class ResultActivity extends AppCompatActivity {
	
	private ListView listview1;
	private LinearLayout linear2;
	private ImageView imageview1;
	private TextView textview2;
	
	private SharedPreferences url;
	
	private RequestNetwork get;
	private RequestNetwork.RequestListener _get_request_listener;
	
	/**
	 * Holds the parsed reply until the listener clears it. The original empty instance is what the
	 * GET receives as its parameters.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.result);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		listview1 = findViewById(R.id.listview1);
		linear2 = findViewById(R.id.linear2);
		imageview1 = findViewById(R.id.imageview1);
		textview2 = findViewById(R.id.textview2);
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		get = new RequestNetwork(this);
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		_get_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					map = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (map.get("status").toString().equals("success")) {
						textview2.setText(map.get("title").toString());
						// The results are written back out with toJson and parsed again, which
						// turns Gson's nested list into the ArrayList of HashMap that the adapter
						// expects. A missing results key yields null, and list.size() then throws
						// into the catch.
						list = new Gson().fromJson(new Gson().toJson(map.get("results")), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
						// An empty result still gets an adapter, so the list is blank while
						// linear2 shows.
						if (list.size() == 0) {
							linear2.setVisibility(View.VISIBLE);
						}
						listview1.setAdapter(new Listview1Adapter(list));
						((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), map.get("message").toString());
					}
					// Clears only the parsed reply; the empty map given to the GET is a different
					// instance.
					map.clear();
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
			}
			
			// Network failures leave the screen as laid out, with no toast.
			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};
	}
	
	private void initializeLogic() {
		_setFontByNumber(textview2, 3);
		get.setParams(map, 0);
		// match_id must be present; concat(null) throws here.
		get.startRequestNetwork("GET", url.getString("url", "").concat("get_match_result.php?match_id=".concat(getIntent().getStringExtra("match_id"))), "", _get_request_listener);
	}
	
	
	public void _setFontByNumber(final View _view, final double _font) {
		ArrayList<String> _fontname = new ArrayList<>();
		_fontname.add("poppins_medium.otf");
		_fontname.add("poppins_regular.otf");
		_fontname.add("poppins_semi_bold.otf");
		_fontname.add("quicksand_medium.ttf");
		_fontname.add("work_sans.ttf");
		int index = (int) _font - 1;
		if (index >= 0 && index < _fontname.size()) {
			try {
				Typeface typeface = Typeface.createFromAsset(getAssets(), _fontname.get(index));
				((TextView) _view).setTypeface(typeface);
			} catch (Exception e) {
			}
		}
	}
	
	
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
				// Only a missing convertView is inflated, with no parent, so the row's XML root
				// layout params are not applied.
				_view = _inflater.inflate(R.layout.result_item, null);
			}
			
			final TextView textview1 = _view.findViewById(R.id.textview1);
			final TextView textview2 = _view.findViewById(R.id.textview2);
			final TextView textview3 = _view.findViewById(R.id.textview3);
			// The backend sends the players ordered by winnings, so the position is the place.
			textview1.setText(String.valueOf((long)(_position + 1)).concat(". ").concat(_data.get(_position).get("game_name").toString()));
			// Gson reads numbers as Double, so 5 kills shows as 5.0.
			textview2.setText(_data.get(_position).get("kills").toString());
			textview3.setText(_data.get(_position).get("won").toString());
			_setFontByNumber(textview1, 1);
			
			return _view;
		}
	}
}
