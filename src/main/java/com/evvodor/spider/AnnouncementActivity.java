/*
 * Lists announcements fetched from get_announcements.php. The body is parsed as a JSON array of
 * objects. An exact "[]" instead reveals the linear7 empty-state panel; otherwise the array
 * becomes the backing list of a Listview2Adapter set on the list view. Each row shows its entry's
 * text value in a rounded white card, and the back image finishes the activity.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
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

public class AnnouncementActivity extends AppCompatActivity {
	
	private LinearLayout linear3;
	private ListView listview2;
	private LinearLayout linear7;
	private ImageView imageview1;
	private TextView Announcements;
	private TextView textview2;
	
	private SharedPreferences url;
	
	private RequestNetwork get;
	private RequestNetwork.RequestListener _get_request_listener;
	
	private HashMap<String, Object> map = new HashMap<>();
	private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.announcement);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear3 = findViewById(R.id.linear3);
		listview2 = findViewById(R.id.listview2);
		linear7 = findViewById(R.id.linear7);
		imageview1 = findViewById(R.id.imageview1);
		Announcements = findViewById(R.id.Announcements);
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
				final String _response = _param2;
				try {
					// The test is on the exact string, so a body such as "[ ]" or "[]" with a
					// trailing newline reaches the parser and gives an empty list instead of the
					// empty-state panel.
					if (!_response.equals("[]")) {
						list = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
						// The adapter holds this same list object rather than a copy of it.
						listview2.setAdapter(new Listview2Adapter(list));
						((BaseAdapter)listview2.getAdapter()).notifyDataSetChanged();
					}
					else {
						linear7.setVisibility(View.VISIBLE);
					}
				}
				catch(Exception e) {
					// Malformed JSON lands here and is shown as a message; the list view then
					// keeps whatever adapter it had, which on first load is none.
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
				map.clear();
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};
	}
	
	private void initializeLogic() {
		_setFontByNumber(Announcements, 3);
		get.setParams(map, 0);
		get.startRequestNetwork("GET", url.getString("url", "").concat("get_announcements.php"), "", _get_request_listener);
		// Starts hidden; only the listener's "[]" branch makes it visible.
		linear7.setVisibility(View.GONE);
	}
	
	
	public void _shape(final double _topleft, final double _topright, final double _bottomright, final double _bottomleft, final String _color, final String _strokecolor, final double _strokewidth, final View _view) {
		android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
		shape.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
		shape.setCornerRadii(new float[]{ (float) _topleft,(float) _topleft,(float) _topright, (float) _topright,(float) _bottomright, (float) _bottomright,(float) _bottomleft, (float) _bottomleft });
		shape.setColor(Color.parseColor(_color));
		shape.setStroke((int) _strokewidth, Color.parseColor(_strokecolor));
		_view.setBackground(shape);
	}
	
	
	// Applies one of the bundled fonts, selected by a 1-based index
	public void _setFontByNumber(final View _view, final double _font) {
		ArrayList<String> _fontname = new ArrayList<>();
		_fontname.add("poppins_medium.otf");
		_fontname.add("poppins_regular.otf");
		_fontname.add("poppins_semi_bold.otf");
		_fontname.add("quicksand_medium.ttf");
		_fontname.add("work_sans.ttf");
		// 1 is poppins_medium.otf and 5 is work_sans.ttf; anything outside 1 to 5 after truncation
		// is ignored.
		int index = (int) _font - 1;
		if (index >= 0 && index < _fontname.size()) {
			try {
				String fname = _fontname.get(index);
				Typeface typeface = Typeface.createFromAsset(getAssets(), fname);
				((TextView) _view).setTypeface(typeface);
			} catch (Exception e) {
			}
		}
	}
	
	
	/**
	 * Adapter over the fetched list of maps, with one row per entry and the position used as the
	 * item id.
	 */
	public class Listview2Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview2Adapter(ArrayList<HashMap<String, Object>> _arr) {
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
			// A recycled row view is reused as is. A new one is inflated only when none is passed,
			// and with no parent, so the layout params on the row layout's root are not applied.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.announcements, null);
			}
			
			final LinearLayout linear1 = _view.findViewById(R.id.linear1);
			final TextView textview2 = _view.findViewById(R.id.textview2);
			// Font and rounded background are reapplied on every bind, including recycled rows,
			// each time with a new drawable.
			_setFontByNumber(textview2, 1);
			linear1.setBackground(new GradientDrawable() {
				public GradientDrawable getIns(int a, int b) {
					setCornerRadius(a);
					setColor(b);
					return this;
				}
			}.getIns(10, 0xFFFFFFFF));
			// Entries without a text key leave the text view untouched, so a recycled row keeps
			// the text it last showed.
			if (_data.get(_position).containsKey("text")) {
				textview2.setText(_data.get(_position).get("text").toString());
			}
			
			return _view;
		}
	}
}
