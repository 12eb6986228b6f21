/*
 * Shows a grid of game categories and, for the tapped one, a ranked list of players.
 * initializeLogic sends a GET to "get_category.php" under the stored base URL. The parsed array
 * goes into cat, which feeds the grid adapter, and each cell loads its "image_url" with Glide. A
 * tap sets the heading from that category's "title" and empties the player list. It then POSTs the
 * title to "get_top_players.php", tagged "top". The second listener acts on the JSON "status":
 * "success" fills top_players_list, rebuilds the list and sizes its height to fit every row,
 * "empty" clears it, and any other value shows the server message.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class TopPlayerActivity extends AppCompatActivity {

	/**
	 * Passed empty as the category request's parameters and never filled here.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	
	private LinearLayout linear6;
	private ScrollView vscroll2;
	private ImageView imageview1;
	private TextView textview1;
	private LinearLayout linear4;
	private LinearLayout linear10;
	private LinearLayout linear7;
	private GridView listview3;
	private LinearLayout linear8;
	private LinearLayout linear9;
	private ListView listview2;
	private TextView textview2;
	private TextView textview3;
	private TextView textview4;
	
	/**
	 * Two request objects: category loads the grid once at start, and net loads players on each
	 * tap.
	 */
	private RequestNetwork category;
	private RequestNetwork.RequestListener _category_request_listener;
	private SharedPreferences url;
	private RequestNetwork net;
	private RequestNetwork.RequestListener _net_request_listener;
	
	/**
	 * Replaced by every category response. The grid adapter and the click handler both index into
	 * it, so positions in the grid match entries here.
	 */
	private ArrayList<HashMap<String, Object>> cat = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
	/**
	 * Backs the player list. It is cleared on a tap and replaced by a new list on success.
	 */
	private ArrayList<HashMap<String, Object>> top_players_list = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.top_player);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear6 = findViewById(R.id.linear6);
		vscroll2 = findViewById(R.id.vscroll2);
		imageview1 = findViewById(R.id.imageview1);
		textview1 = findViewById(R.id.textview1);
		linear4 = findViewById(R.id.linear4);
		linear10 = findViewById(R.id.linear10);
		linear7 = findViewById(R.id.linear7);
		listview3 = findViewById(R.id.listview3);
		linear8 = findViewById(R.id.linear8);
		linear9 = findViewById(R.id.linear9);
		listview2 = findViewById(R.id.listview2);
		textview2 = findViewById(R.id.textview2);
		textview3 = findViewById(R.id.textview3);
		textview4 = findViewById(R.id.textview4);
		category = new RequestNetwork(this);
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		net = new RequestNetwork(this);
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		listview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
				// Checks the tapped position against the current size of cat before reading from
				// it.
				if (cat != null && cat.size() > _position) {
					
					if (cat.get(_position).containsKey("title")) {
						final String _categoryTitle = cat.get(_position).get("title").toString();
						
						textview2.setText(_categoryTitle);
						
						// Clearing and setting a new adapter before the request removes the
						// previous category's players while the new ones load.
						if(top_players_list == null) top_players_list = new ArrayList<>();
						top_players_list.clear();
						
						listview2.setAdapter(new Listview2Adapter(top_players_list));
						((BaseAdapter)listview2.getAdapter()).notifyDataSetChanged();
						
						HashMap<String, Object> params = new HashMap<>();
						params.put("category", _categoryTitle);
						
						net.setParams(params, 0);
						// The "top" tag given here is what the net listener checks before it
						// handles a response.
						net.startRequestNetwork("POST",
						url.getString("url","").concat("get_top_players.php"),
						"top",
						_net_request_listener);
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), "Error: 'title' key not found");
					}
				}
				else {
					SketchwareUtil.showMessage(getApplicationContext(), "Error: List data is empty");
				}
			}
		});
		
		_category_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				try {
					// If the body is not a JSON array, Gson throws, the exception message is
					// shown, and the grid keeps its previous adapter.
					cat = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String,Object>>>(){}.getType());
					listview3.setAdapter(new Listview3Adapter(cat));
					((BaseAdapter)listview3.getAdapter()).notifyDataSetChanged();
				}
				catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				SketchwareUtil.showMessage(getApplicationContext(), "Please Check Internet Connection");
			}
		};
		
		_net_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _tag = _param1;
				final String _response = _param2;
				// Responses whose first argument is not "top" are ignored.
				if (_tag.equals("top")) {
					try {
						// 1. Convert String response to JSON Object
						org.json.JSONObject jsonObj = new org.json.JSONObject(_response);
						
						// 2. Check Status from PHP
						if (jsonObj.has("status")) {
							// A response without a "status" key changes nothing and shows no
							// message.
							String status = jsonObj.getString("status");
							
							if (status.equals("success")) {
								// Get data array
								org.json.JSONArray dataArray = jsonObj.getJSONArray("data");
								
								// Convert JSON Array to Java ArrayList
								top_players_list = new Gson().fromJson(dataArray.toString(), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
								
								// 3. Update ListView
								listview2.setAdapter(new Listview2Adapter(top_players_list));
								((BaseAdapter)listview2.getAdapter()).notifyDataSetChanged();
								
								// 4. Stretch the ListView to the total height of its rows
								ListAdapter adapter = listview2.getAdapter();
								// Row heights are summed so the list can be given a fixed height
								// inside the scroll view. With 3 rows of 60 px and a 2 px divider,
								// the height is 180 + 2 × 2 = 184 px.
								if (adapter != null) {
									int totalHeight = 0;
									for (int i = 0; i < adapter.getCount(); i++) {
										// Each row is inflated fresh with no recycled view, only
										// so it can be measured.
										View listItem = adapter.getView(i, null, listview2);
										// Zero measure specs mean UNSPECIFIED, so each row reports
										// its natural size.
										listItem.measure(0, 0);
										totalHeight += listItem.getMeasuredHeight();
									}
									ViewGroup.LayoutParams params = listview2.getLayoutParams();
									params.height = totalHeight + (listview2.getDividerHeight() * (adapter.getCount() - 1));
									listview2.setLayoutParams(params);
									listview2.requestLayout();
								}
								
							} else if (status.equals("empty")) {
								// Both adapters set in this class wrap top_players_list, so
								// clearing it and notifying empties the rows shown.
								top_players_list.clear(); // Clear old data
								((BaseAdapter)listview2.getAdapter()).notifyDataSetChanged();
								SketchwareUtil.showMessage(getApplicationContext(), "No players found in this category.");
							} else {
								// If "message" is also missing, getString throws a JSONException,
								// which the catch reports as a parsing error.
								SketchwareUtil.showMessage(getApplicationContext(), "Error: " + jsonObj.getString("message"));
							}
						}
					} catch (Exception e) {
						SketchwareUtil.showMessage(getApplicationContext(), "Error parsing data: " + e.toString());
					}
				}
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				SketchwareUtil.showMessage(getApplicationContext(), "Please Check Internet Connection");
			}
		};
	}
	
	private void initializeLogic() {
		category.setParams(map, 0);
		category.startRequestNetwork("GET",url.getString("url","").concat("get_category.php"),"",_category_request_listener);
		// linear7 gets 15 px radii on its bottom corners, and linear8 gets them on its top corners
		// in the dark colour. Both have a zero-width stroke.
		_shape(0,0,15,15,"#FFFFFF","#FFFFFF",0,linear7);
		_shape(15,15,0,0,"#FF23283B","#FF23283B",0,linear8);
		// Raises the player list by 10 px so it draws a shadow over the views behind it.
		listview2.setElevation(10);
		_setFontByNumber(textview1, 3);
		_setFontByNumber(textview2, 3);
		_setFontByNumber(textview3, 1);
		_setFontByNumber(textview4, 1);
	}
	
	
	/**
	 * The corner array holds x and y radius pairs in the order top-left, top-right, bottom-right,
	 * bottom-left. Colour strings go through Color.parseColor, which throws
	 * IllegalArgumentException on an unrecognised format. The stroke width is truncated to whole
	 * pixels.
	 */
	public void _shape(final double _tl, final double _tr, final double _br, final double _bl, final String _color, final String _strokecolor, final double _srokesize, final View _view) {
		
		android.graphics.drawable.GradientDrawable shap = new android.graphics.drawable.GradientDrawable();
		
		shap.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
		shap.setCornerRadii(new float[]{(float) _tl,(float) _tl,(float) _tr,(float) _tr,(float) _br,(float) _br,(float) _bl,(float) _bl});
		
		// Fill color from a hex value
		shap.setColor(Color.parseColor(_color));
		shap.setStroke((int) _srokesize,Color.parseColor(_strokecolor)); /// set border size and color
		
		_view.setBackground(shap);
	}
	
	/**
	 * Maps a 1-based index to one of five asset fonts, with the integer cast applied before
	 * subtracting 1. For example, 1 gives "poppins_regular.otf"'s neighbour slot 0,
	 * "poppins_medium.otf". An out-of-range index does nothing.
	 */
	public void _setFontByNumber(final View _view, final double _index) {
		java.util.ArrayList<String> f = new java.util.ArrayList<>();
		
		f.add("poppins_medium.otf");
		f.add("poppins_regular.otf");
		f.add("poppins_semi_bold.otf");
		f.add("quicksand_medium.ttf");
		f.add("work_sans.ttf");
		
		// Safety: Check if index is valid (1 to 5)
		// If user picks 3, we access array index 2.
		int arrayIndex = (int) _index - 1; 
		
		if (arrayIndex >= 0 && arrayIndex < f.size()){
			try {
				String fontFileName = f.get(arrayIndex);
				
				// Create the typeface from assets
				Typeface tf = Typeface.createFromAsset(getAssets(), fontFileName);
				
				// Only text views can take a typeface
				if (_view instanceof TextView){
					((TextView)_view).setTypeface(tf);
				}
			}
			catch (Exception e){
				// A font that fails to load is ignored
			}
		}
	}
	/**
	 * Wraps the given list directly rather than a copy and reuses the recycled row view when one
	 * is passed.
	 */
	public class Listview3Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview3Adapter(ArrayList<HashMap<String, Object>> _arr) {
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
				_view = _inflater.inflate(R.layout.top_categroy, null);
			}
			
			final androidx.cardview.widget.CardView cardview2 = _view.findViewById(R.id.cardview2);
			final LinearLayout linear_battleroyal = _view.findViewById(R.id.linear_battleroyal);
			final ImageView category_1m = _view.findViewById(R.id.category_1m);
			
			// Loads the cell image from its "image_url" with Glide, using the application context
			// rather than the activity.
			com.bumptech.glide.Glide.with(getApplicationContext()).load(Uri.parse(_data.get(_position).get("image_url").toString())).into(category_1m);
			
			return _view;
		}
	}
	
	/**
	 * Binds a player row from each map, using "game_name" as the name and "total_won" as the
	 * score.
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
		public HashMap<String, Object> getItem(final int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(final int _index) {
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = getLayoutInflater();
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.top_player_view, null);
			}
			
			final LinearLayout linear1 = _view.findViewById(R.id.linear1);
			final LinearLayout linear4 = _view.findViewById(R.id.linear4);
			final LinearLayout linear2 = _view.findViewById(R.id.linear2);
			final LinearLayout linear3 = _view.findViewById(R.id.linear3);
			final TextView textview1 = _view.findViewById(R.id.textview1);
			final ImageView imageview1 = _view.findViewById(R.id.imageview1);
			final TextView textview2 = _view.findViewById(R.id.textview2);
			
			// Fonts are set on every bind, so the bold style below is applied on top of
			// poppins_semi_bold.
			_setFontByNumber(textview1, 3);
			_setFontByNumber(textview2, 3);
			// Rows without "game_name" show "Unknown".
			if (_data.get(_position).containsKey("game_name")) {
				textview1.setText(_data.get(_position).get("game_name").toString());
			}
			else {
				textview1.setText("Unknown");
			}
			if (_data.get(_position).containsKey("total_won")) {
				// Parsed as double so decimal values (e.g. "200.00") are accepted
				try {
					// The value is read as a double and then truncated, so "200.75" shows as 200.
					// A non-numeric value such as "abc" falls to the catch and shows "0".
					double rawVal = Double.parseDouble(_data.get(_position).get("total_won").toString());
					int cleanVal = (int) rawVal; // Removes .00 or .50
					textview2.setText(String.valueOf(cleanVal));
				} catch (Exception e) {
					// Fallback if data is bad
					textview2.setText("0");
				}
			}
			// The style is reset on every bind because row views are recycled, so a bold first
			// row must not leave bold on later rows. Only position 0 is bold, in the font just set.
			if (_position == 0) {
				
				textview1.setTypeface(textview1.getTypeface(), Typeface.BOLD);
				
				
			}
			else {
				if (_position == 1) {
					
					textview1.setTypeface(textview1.getTypeface(), Typeface.NORMAL);
					
				}
				else {
					if (_position == 2) {
						
						textview1.setTypeface(textview1.getTypeface(), Typeface.NORMAL);
						
					}
					else {
						
						textview1.setTypeface(textview1.getTypeface(), Typeface.NORMAL);
						
					}
				}
			}
			// linear4 is hidden only on the last row and set visible otherwise, because recycled
			// rows may carry the hidden state. With 5 rows, positions 0–3 show it and position 4
			// does not.
			if (_position == _data.size()-1) {
				linear4.setVisibility(View.GONE);
			}
			else {
				linear4.setVisibility(View.VISIBLE);
			}
			
			return _view;
		}
	}
	
}
