/*
 * Shows one lucky draw's details, lets the user join it, and lists who has joined. onCreate binds
 * the views and builds the network listeners in initialize, then initializeLogic styles the text
 * and sends a GET for the draw's info using the "id" intent extra and the stored user id; the info
 * listener fills the text fields and sets the join button's state. Two tab rows switch between the
 * about panel and the member list, and the members tab fetches the list again on every tap,
 * binding it through Listview4Adapter. Joining opens a dialog that POSTs the in-game name, and a
 * success reply disables the button. Every request URL is the base string stored under "url" in
 * SharedPreferences with a script name appended.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class LuckyDrawInfoActivity extends AppCompatActivity {
	
	/**
	 * Sent as the (empty) parameter map for the GET requests, and replaced by the parsed reply
	 * once a join request answers.
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();
	private HashMap<String, Object> info_map = new HashMap<String, Object>();
	/**
	 * Replaced by each members reply; the adapter's getView reads this field directly, which is
	 * the same list it was built with at the moment of binding.
	 */
	private ArrayList<HashMap<String, Object>> list_members = new ArrayList<HashMap<String, Object>>();
	
	private LinearLayout linear3;
	private LinearLayout linear1;
	private Button button1;
	private ImageView imageview2;
	private TextView textview3;
	private ImageView imageview1;
	private LinearLayout tab_layout;
	private ListView listview4;
	private LinearLayout linear6;
	private LinearLayout linear8;
	private TextView textview12;
	private TextView about;
	private LinearLayout linear4;
	private LinearLayout linear5;
	private TextView textview1;
	private TextView textview2;
	private TextView textview4;
	private LinearLayout linear7;
	private LinearLayout linear9;
	private ImageView imageview3;
	private ImageView imageview5;
	private ImageView imageview4;
	private LinearLayout linear10;
	private LinearLayout linear11;
	private LinearLayout linear12;
	private TextView textview5;
	private TextView time;
	private TextView textview7;
	private LinearLayout linear13;
	private TextView won;
	private TextView textview9;
	private LinearLayout linear14;
	private TextView fee;
	
	private RequestNetwork net;
	private RequestNetwork.RequestListener _net_request_listener;
	private RequestNetwork join;
	private RequestNetwork.RequestListener _join_request_listener;
	/**
	 * Both preference files are read with an empty-string default, so a missing user id or base
	 * URL silently becomes "".
	 */
	private SharedPreferences userId;
	private SharedPreferences url;
	private AlertDialog.Builder dialog;
	private RequestNetwork net_members;
	private RequestNetwork.RequestListener _net_members_request_listener;
	private RequestNetwork net_info;
	private RequestNetwork.RequestListener _net_info_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.lucky_draw_info);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		// Must run after initialize, because it uses the bound views, net_info and
		// _net_info_request_listener, all of which are assigned there.
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear3 = (LinearLayout) findViewById(R.id.linear3);
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		button1 = (Button) findViewById(R.id.button1);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		textview3 = (TextView) findViewById(R.id.textview3);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		tab_layout = (LinearLayout) findViewById(R.id.tab_layout);
		listview4 = (ListView) findViewById(R.id.listview4);
		linear6 = (LinearLayout) findViewById(R.id.linear6);
		linear8 = (LinearLayout) findViewById(R.id.linear8);
		textview12 = (TextView) findViewById(R.id.textview12);
		about = (TextView) findViewById(R.id.about);
		linear4 = (LinearLayout) findViewById(R.id.linear4);
		linear5 = (LinearLayout) findViewById(R.id.linear5);
		textview1 = (TextView) findViewById(R.id.textview1);
		textview2 = (TextView) findViewById(R.id.textview2);
		textview4 = (TextView) findViewById(R.id.textview4);
		linear7 = (LinearLayout) findViewById(R.id.linear7);
		linear9 = (LinearLayout) findViewById(R.id.linear9);
		imageview3 = (ImageView) findViewById(R.id.imageview3);
		imageview5 = (ImageView) findViewById(R.id.imageview5);
		imageview4 = (ImageView) findViewById(R.id.imageview4);
		linear10 = (LinearLayout) findViewById(R.id.linear10);
		linear11 = (LinearLayout) findViewById(R.id.linear11);
		linear12 = (LinearLayout) findViewById(R.id.linear12);
		textview5 = (TextView) findViewById(R.id.textview5);
		time = (TextView) findViewById(R.id.time);
		textview7 = (TextView) findViewById(R.id.textview7);
		linear13 = (LinearLayout) findViewById(R.id.linear13);
		won = (TextView) findViewById(R.id.won);
		textview9 = (TextView) findViewById(R.id.textview9);
		linear14 = (LinearLayout) findViewById(R.id.linear14);
		fee = (TextView) findViewById(R.id.fee);
		net = new RequestNetwork(this);
		join = new RequestNetwork(this);
		userId = getSharedPreferences("userId", Activity.MODE_PRIVATE);
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		dialog = new AlertDialog.Builder(this);
		net_members = new RequestNetwork(this);
		net_info = new RequestNetwork(this);
		
		// Builds a fresh dialog and fresh listeners on every tap rather than reusing one instance.
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
				  // Inflate your layout
				  View customView = getLayoutInflater().inflate(R.layout.join_diolog, null);
				
				  // Create AlertDialog using builder
				  final AlertDialog join_dialog = new AlertDialog.Builder(LuckyDrawInfoActivity.this).create();
				
				  // Transparent background
				  join_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				
				  // Set your layout
				  join_dialog.setView(customView);
				
				  // Find views in your layout
				  final EditText et_ingame_name = customView.findViewById(R.id.et_ingame_name);
				  final TextView text8 = customView.findViewById(R.id.textview8);
				  final TextView text7 = customView.findViewById(R.id.textview7);
				  // A local that shadows the activity's linear1 field; it is the dialog layout's
				  // container, not the screen's.
				  final LinearLayout linear1 = customView.findViewById(R.id.linear1);
				  final Button btn_cancel = customView.findViewById(R.id.btn_cancel);
				  final Button btn_join = customView.findViewById(R.id.btn_join);
				
				  // Set text
				  text8.setText("Make sure you have entered correct information");
				  text7.setText("JOIN LUCKY DRAW");
				  btn_cancel.setText("CANCEL");
				  btn_join.setText("JOIN");
				
				  // Apply custom fonts
				  _setFontByNumber(text7, 3);
				  _setFontByNumber(btn_cancel, 3);
				  _setFontByNumber(btn_join, 3);
				  _setFontByNumber(text8, 1);
				
				  // Custom background for JOIN button
				  GradientDrawable drawableJoin = new GradientDrawable() {
				      public GradientDrawable getIns(int radius, int color) {
				          this.setCornerRadius(radius);
				          this.setColor(color);
				          return this;
				      }
				  }.getIns(15, 0xFF8BD9C3);
				  btn_join.setBackground(drawableJoin);
				
				  // Custom background for CANCEL button
				  GradientDrawable drawableCancel = new GradientDrawable() {
				      public GradientDrawable getIns(int radius, int color) {
				          this.setCornerRadius(radius);
				          this.setColor(color);
				          return this;
				      }
				  }.getIns(15, 0xFFF27E7E);
				  btn_cancel.setBackground(drawableCancel);
				
				  // Custom layout background
				  GradientDrawable drawableMain = new GradientDrawable() {
				      public GradientDrawable getIns(int radius, int color) {
				          this.setCornerRadius(radius);
				          this.setColor(color);
				          return this;
				      }
				  }.getIns(10, 0xFFFFFFFF);
				  linear1.setBackground(drawableMain);
				
				  // Cancel button listener
				  btn_cancel.setOnClickListener(new View.OnClickListener() {
				      @Override
				      public void onClick(View v) {
				          join_dialog.dismiss();
				      }
				  });
				
				  // Join button listener
				  btn_join.setOnClickListener(new View.OnClickListener() {
				      @Override
				      public void onClick(View v) {
				          // Trimming makes a name of only spaces count as empty, so it takes the
				          // else branch and no request is sent.
				          String ingameName = et_ingame_name.getText().toString().trim();
				          if (!ingameName.equals("")) {
				              HashMap<String, Object> params = new HashMap<>();
				              params.put("userId", userId.getString("userId", ""));
				              // The draw id and fee come from the intent extras "id" and
				              // "entry_fee" that opened this screen.
				              params.put("drawId", getIntent().getStringExtra("id"));
				              params.put("fee", getIntent().getStringExtra("entry_fee"));
				              params.put("game_name", ingameName);
				
				              join.setParams(params, 0);
				              // The reply is handled by _join_request_listener, which updates
				              // button1 on the activity.
				              join.startRequestNetwork(
				                  "POST",
				                  url.getString("url", "").concat("join_lucky_draw.php"),
				                  "join",
				                  _join_request_listener
				              );
				          } else {
				              SketchwareUtil.showMessage(getApplicationContext(), "Please Enter Name !");
				          }
				      }
				  });
				
				  // Show dialog
				  join_dialog.setCancelable(true);
				  join_dialog.show();
				
			}
		});
		
		imageview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		// About tab: hides the member list, shows the four about views, and sets textview1 to grey
		// and textview2 to white.
		linear4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				listview4.setVisibility(View.GONE);
				linear6.setVisibility(View.VISIBLE);
				linear8.setVisibility(View.VISIBLE);
				textview12.setVisibility(View.VISIBLE);
				about.setVisibility(View.VISIBLE);
				textview1.setTextColor(0xFF505050);
				textview2.setTextColor(0xFFFFFFFF);
			}
		});
		
		// Members tab: the reverse of the about tab's visibility and colours, followed by a fresh
		// members request on every tap.
		linear5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				listview4.setVisibility(View.VISIBLE);
				linear6.setVisibility(View.GONE);
				linear8.setVisibility(View.GONE);
				textview12.setVisibility(View.GONE);
				about.setVisibility(View.GONE);
				textview1.setTextColor(0xFFFFFFFF);
				textview2.setTextColor(0xFF505050);
				net_members.setParams(map, 0);
				// With a stored base of "B/" and an id of "7" the URL is
				// "B/get_lucky_draw_members.php?drawId=7"; the "id" extra is required, since
				// concat on a null argument throws NullPointerException.
				net_members.startRequestNetwork("GET", url.getString("url", "").concat("get_lucky_draw_members.php?drawId=".concat(getIntent().getStringExtra("id"))), "", _net_members_request_listener);
			}
		});
		
		_net_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
		
		_join_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					// The reply must be a JSON object; if "status" or "message" is absent, get
					// returns null and toString throws, which the catch below turns into a toast
					// of the exception message.
					map = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					// Only the exact string "success" counts as a successful join; anything else
					// shows the server's "message".
					if (map.get("status").toString().equals("success")) {
						// Disabling the button stops a second join from this screen until it is
						// reopened, when the info request sets the state again.
						button1.setText("JOINED");
						button1.setEnabled(false);
						SketchwareUtil.showMessage(getApplicationContext(), "Join Successfully !");
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), map.get("message").toString());
					}
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
			}
			
			// Network failures on join produce no message or change on screen.
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
		
		_net_members_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					// Expects a top-level JSON array of objects, each of which needs a "game_name"
					// key for getView.
					list_members = new Gson().fromJson(_param2, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					// A new adapter is created for each reply, so the list always shows exactly
					// the latest response.
					listview4.setAdapter(new Listview4Adapter(list_members));
					((BaseAdapter)listview4.getAdapter()).notifyDataSetChanged();
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
		
		_net_info_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					// Values are read as Object and shown with toString; Gson parses bare JSON
					// numbers into Double, so a numeric prize of 50 would display as "50.0".
					info_map = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (info_map.get("status").toString().equals("success")) {
						textview3.setText(info_map.get("title").toString());
						textview4.setText(info_map.get("title").toString());
						time.setText(info_map.get("draw_date").toString());
						won.setText(info_map.get("prize").toString());
						fee.setText(info_map.get("entry_fee").toString());
						about.setText(info_map.get("about").toString());
						// Only a reply whose text is "1" counts as joined; for the same Double
						// reason, a bare JSON number 1 becomes "1.0" and falls through to the else
						// branch.
						if (info_map.get("is_joined").toString().equals(String.valueOf(1))) {
							button1.setEnabled(false);
							button1.setText("JOINED");
						}
						else {
							// This branch only sets the label; it leaves the button's enabled
							// state as it already is.
							button1.setText("JOIN");
						}
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), info_map.get("message").toString());
					}
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
	}
	
	private void initializeLogic() {
		textview3.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		button1.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		textview1.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		textview2.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		textview4.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		textview5.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		time.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		textview7.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		won.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		textview9.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		fee.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		about.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		textview12.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		// Hiding the list makes the about panel the starting tab, matching the members tab's
		// fetch-on-tap behaviour.
		listview4.setVisibility(View.GONE);
		// Rounds imageview1's top corners by 15 pixels, leaves the bottom corners square, and
		// fills it white with a zero-width stroke.
		_shape(15, 15, 0, 0, "#FFFFFF", "#FFFFFF", 0, imageview1);
		net_info.setParams(map, 0);
		// With base "B/", id "7" and user id "42" the URL is
		// "B/get_lucky_draw_info.php?drawId=7&userId=42"; the "id" extra must be present or the
		// concat throws.
		net_info.startRequestNetwork("GET", url.getString("url", "").concat("get_lucky_draw_info.php?drawId=".concat(getIntent().getStringExtra("id").concat("&userId=".concat(userId.getString("userId", ""))))), "", _net_info_request_listener);
	}
	/**
	 * Gives a view a rectangle background with separate corner radii, a fill colour and a stroke;
	 * both colour strings go through Color.parseColor, which throws IllegalArgumentException on
	 * text it cannot parse.
	 */
	public void _shape(final double _topLeft, final double _topRight, final double _btmright, final double _btmleft, final String _color1, final String _color2, final double _size, final View _view) {
		android.graphics.drawable.GradientDrawable T = new android.graphics.drawable.GradientDrawable();
		T.setShape(GradientDrawable.RECTANGLE);
		// GradientDrawable expects eight values, an x and a y radius for each corner in the order
		// top-left, top-right, bottom-right, bottom-left, so each corner here gets a circular
		// radius.
		T.setCornerRadii(new float[]{(float) _topLeft, (float) _topLeft, (float) _topRight, (float) _topRight, (float) _btmright, (float) _btmright, (float) _btmleft, (float) _btmleft});
		T.setColor(Color.parseColor(_color1));
		// The stroke width is truncated to int, so 1.9 becomes 1 pixel, and 0 draws no border.
		T.setStroke((int) _size, Color.parseColor(_color2));
		_view.setBackground(T);
	}
	
	
	/**
	 * Sets a TextView's typeface from one of five asset fonts chosen by a 1-based number; the
	 * number is truncated, so 2.9 selects entry 2 (poppins_regular.otf), and anything outside 1 to
	 * 5 leaves the view unchanged.
	 */
	public void _setFontByNumber(final View _view, final double _number) {
		final java.util.ArrayList<String> font = new java.util.ArrayList<>();
		font.add("poppins_medium.otf");
		font.add("poppins_regular.otf");
		font.add("poppins_semi_bold.otf");
		font.add("quicksand_medium.ttf");
		font.add("work_sans.ttf");
		// The range check keeps font.get from throwing IndexOutOfBoundsException for numbers such
		// as 0 or 6.
		if ((int) _number - 1 >= 0 && (int) _number - 1 < font.size()) {
			// A missing asset, or a view that is not a TextView (whose cast throws
			// ClassCastException), is swallowed by the empty catch and leaves the font unchanged.
			try {
				String targetFont = font.get((int) _number - 1);
				Typeface typeface = Typeface.createFromAsset(getAssets(), targetFont);
				((TextView) _view).setTypeface(typeface);
			} catch (Exception e) {
			}
		}
	}
	
	
	
	/**
	 * Adapts the members list for listview4; getItemId returns the row position itself as the id.
	 */
	public class Listview4Adapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview4Adapter(ArrayList<HashMap<String, Object>> _arr) {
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
			// A recycled row is reused as is, and a new row is inflated only when the ListView
			// passes no view to recycle.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.join_lucky_draw_mambers, null);
			}
			
			final LinearLayout linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
			final LinearLayout linear3 = (LinearLayout) _view.findViewById(R.id.linear3);
			final LinearLayout linear4 = (LinearLayout) _view.findViewById(R.id.linear4);
			final TextView position = (TextView) _view.findViewById(R.id.position);
			final TextView name = (TextView) _view.findViewById(R.id.name);
			
			// Numbers the rows from one, so position 0 shows "1." and position 4 shows "5.".
			position.setText(String.valueOf((long)(_position + 1)).concat("."));
			name.setText(list_members.get(_position).get("game_name").toString());
			
			return _view;
		}
	}
}
