/*
 * Fetches the upcoming matches for the stored user and category and shows each match as a card in
 * a ListView. onCreateView inflates the layout, initialize binds views, preferences and the
 * request listener, and initializeLogic then POSTs the request. The listener parses the JSON array
 * into a list of maps and installs Listview1Adapter; after a two-second timer it swaps the shimmer
 * placeholder for the list, or it shows the empty-state layout when the reply is "[]". Every click
 * handler launches its screen through the one shared Intent field. onDestroyView cancels and
 * replaces the Timer so pending reveal tasks never run against a destroyed view.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class UpcomingFragmentActivity extends Fragment {
	
	/**
	 * Runs the delayed list reveal; replaced in onDestroyView because a cancelled java.util.Timer
	 * rejects any further schedule call with IllegalStateException.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear1;
	private LinearLayout b1;
	private LinearLayout b2;
	private LinearLayout b3;
	private LinearLayout linear312;
	private LinearLayout linear314;
	private LinearLayout linear315;
	private LinearLayout linear316;
	private View c1_avatar;
	private LinearLayout linear313;
	private View c1_title;
	private View c1_subtitle;
	private View c1_box1;
	private View c1_box2;
	private View c1_box3;
	private View c1_box4;
	private View c1_box5;
	private View c1_box6;
	private LinearLayout linear317;
	private View c1_button;
	private View c1_progress;
	private View c1_slots_text;
	private LinearLayout linear318;
	private LinearLayout linear320;
	private LinearLayout linear321;
	private LinearLayout linear322;
	private View c2_avatar;
	private LinearLayout linear319;
	private View c2_title;
	private View c2_subtitle;
	private View c2_box1;
	private View c2_box2;
	private View c2_box3;
	private View c2_box4;
	private View c2_box5;
	private View c2_box6;
	private LinearLayout linear323;
	private View c2_button;
	private View c2_progress;
	private View c2_slots_text;
	private LinearLayout linear324;
	private LinearLayout linear326;
	private LinearLayout linear327;
	private LinearLayout linear328;
	private View c3_avatar;
	private LinearLayout linear325;
	private View c3_title;
	private View c3_subtitle;
	private View c3_box1;
	private View c3_box2;
	private View c3_box3;
	private View c3_box4;
	private View c3_box5;
	private View c3_box6;
	private LinearLayout linear329;
	private View c3_button;
	private View c3_progress;
	private View c3_slots_text;
	/**
	 * Empty-state layout, shown only when the server replies with an empty array.
	 */
	private LinearLayout linear2;
	private LinearLayout linear4;
	/**
	 * Loading placeholder, visible from initializeLogic until the reply is handled.
	 */
	private ShimmerFrameLayout shimmer_layout;
	private ListView listview1;
	private TextView textview1;
	
	/**
	 * Holds the base URL under key "url"; initializeLogic appends the endpoint file name to it.
	 */
	private SharedPreferences url;
	private RequestNetwork get;
	private RequestNetwork.RequestListener _get_request_listener;
	/**
	 * Holds the selected category under key "category"; it is sent with the request and compared
	 * again per row in getView.
	 */
	private SharedPreferences cat;
	private SharedPreferences userId;
	
	private TimerTask t;
	/**
	 * Request parameters; rebuilt in initializeLogic and cleared after every successful callback.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	private String category = "";
	private String user = "";
	private ArrayList<HashMap<String, Object>> upcoming = new ArrayList<>();
	/**
	 * Shared by every click handler, so extras from one click stay in it for the next (for example
	 * match_title stays set after a join click when a card is then tapped).
	 */
	private Intent i = new Intent();
	
	@Override
	@NonNull
	public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		View _view = _inflater.inflate(R.layout.upcoming_fragment, _container, false);
		// Must run before initializeLogic, which reads the views, preferences and listener
		// assigned here.
		initialize(_savedInstanceState, _view);
		FirebaseApp.initializeApp(getContext());
		initializeLogic();
		return _view;
	}
	
	private void initialize(Bundle _savedInstanceState, View _view) {
		linear1 = _view.findViewById(R.id.linear1);
		shimmer_layout = _view.findViewById(R.id.shimmer_layout);
		listview1 = _view.findViewById(R.id.listview1);
		linear2 = _view.findViewById(R.id.linear2);
		linear4 = _view.findViewById(R.id.linear4);
		b1 = _view.findViewById(R.id.b1);
		b2 = _view.findViewById(R.id.b2);
		b3 = _view.findViewById(R.id.b3);
		linear312 = _view.findViewById(R.id.linear312);
		linear314 = _view.findViewById(R.id.linear314);
		linear315 = _view.findViewById(R.id.linear315);
		linear316 = _view.findViewById(R.id.linear316);
		c1_avatar =  _view.findViewById(R.id.c1_avatar);
		linear313 = _view.findViewById(R.id.linear313);
		c1_title =  _view.findViewById(R.id.c1_title);
		c1_subtitle =  _view.findViewById(R.id.c1_subtitle);
		c1_box1 =  _view.findViewById(R.id.c1_box1);
		c1_box2 =  _view.findViewById(R.id.c1_box2);
		c1_box3 =  _view.findViewById(R.id.c1_box3);
		c1_box4 =  _view.findViewById(R.id.c1_box4);
		c1_box5 =  _view.findViewById(R.id.c1_box5);
		c1_box6 =  _view.findViewById(R.id.c1_box6);
		linear317 = _view.findViewById(R.id.linear317);
		c1_button =  _view.findViewById(R.id.c1_button);
		c1_progress =  _view.findViewById(R.id.c1_progress);
		c1_slots_text =  _view.findViewById(R.id.c1_slots_text);
		linear318 = _view.findViewById(R.id.linear318);
		linear320 = _view.findViewById(R.id.linear320);
		linear321 = _view.findViewById(R.id.linear321);
		linear322 = _view.findViewById(R.id.linear322);
		c2_avatar =  _view.findViewById(R.id.c2_avatar);
		linear319 = _view.findViewById(R.id.linear319);
		c2_title =  _view.findViewById(R.id.c2_title);
		c2_subtitle =  _view.findViewById(R.id.c2_subtitle);
		c2_box1 =  _view.findViewById(R.id.c2_box1);
		c2_box2 =  _view.findViewById(R.id.c2_box2);
		c2_box3 =  _view.findViewById(R.id.c2_box3);
		c2_box4 =  _view.findViewById(R.id.c2_box4);
		c2_box5 =  _view.findViewById(R.id.c2_box5);
		c2_box6 =  _view.findViewById(R.id.c2_box6);
		linear323 = _view.findViewById(R.id.linear323);
		c2_button =  _view.findViewById(R.id.c2_button);
		c2_progress =  _view.findViewById(R.id.c2_progress);
		c2_slots_text =  _view.findViewById(R.id.c2_slots_text);
		linear324 = _view.findViewById(R.id.linear324);
		linear326 = _view.findViewById(R.id.linear326);
		linear327 = _view.findViewById(R.id.linear327);
		linear328 = _view.findViewById(R.id.linear328);
		c3_avatar =  _view.findViewById(R.id.c3_avatar);
		linear325 = _view.findViewById(R.id.linear325);
		c3_title =  _view.findViewById(R.id.c3_title);
		c3_subtitle =  _view.findViewById(R.id.c3_subtitle);
		c3_box1 =  _view.findViewById(R.id.c3_box1);
		c3_box2 =  _view.findViewById(R.id.c3_box2);
		c3_box3 =  _view.findViewById(R.id.c3_box3);
		c3_box4 =  _view.findViewById(R.id.c3_box4);
		c3_box5 =  _view.findViewById(R.id.c3_box5);
		c3_box6 =  _view.findViewById(R.id.c3_box6);
		linear329 = _view.findViewById(R.id.linear329);
		c3_button =  _view.findViewById(R.id.c3_button);
		c3_progress =  _view.findViewById(R.id.c3_progress);
		c3_slots_text =  _view.findViewById(R.id.c3_slots_text);
		textview1 = _view.findViewById(R.id.textview1);
		url = getContext().getSharedPreferences("url", Activity.MODE_PRIVATE);
		// The cast needs the host context to be an Activity.
		get = new RequestNetwork((Activity) getContext());
		cat = getContext().getSharedPreferences("cat", Activity.MODE_PRIVATE);
		userId = getContext().getSharedPreferences("userId", Activity.MODE_PRIVATE);
		
		_get_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try{
					// Only the exact text "[]" counts as empty; any other body goes to the parser.
					if (!_param2.equals("[]")) {
						// With Object as the value type, Gson turns JSON strings into String and
						// JSON numbers into Double, which is why numeric fields are read through
						// toString and Double.parseDouble.
						upcoming = new Gson().fromJson(_param2, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
						// A new adapter is built for each reply; it keeps a reference to the
						// parsed list, not a copy.
						listview1.setAdapter(new Listview1Adapter(upcoming));
						((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
						// The task runs on the Timer's background thread, so the visibility
						// changes are posted to the UI thread.
						t = new TimerTask() {
							@Override
							public void run() {
								// This runs after a delay; the timer is cancelled when the view
								// is destroyed, so the fragment is still attached here.
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										listview1.setVisibility(View.VISIBLE);
										shimmer_layout.setVisibility(View.GONE);
									}
								});
							}
						};
						// The shimmer stays on screen for 2000 ms after the data arrives, and only
						// then is the list shown.
						_timer.schedule(t, 2000);
					}
					else {
						linear2.setVisibility(View.VISIBLE);
						listview1.setVisibility(View.GONE);
						shimmer_layout.setVisibility(View.GONE);
					}
				}catch (Exception _err) {
					// Any exception from parsing or adapter setup is caught here and only its
					// message is shown.
					SketchwareUtil.showMessage(getContext().getApplicationContext(), _err.getMessage());
				}
				// Runs after both the success and the caught-exception paths, but not on an error
				// response.
				map.clear();
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				// On a network error only the shimmer is hidden; neither the list nor the
				// empty-state layout is made visible.
				shimmer_layout.setVisibility(View.GONE);
				SketchwareUtil.showMessage(getContext().getApplicationContext(), "Please Check Internet Connection");
			}
		};
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling drops any pending reveal task, which would otherwise touch views of the
		// destroyed hierarchy.
		_timer.cancel();
		_timer = new Timer();
	}
	
	private void initializeLogic() {
		// Starting state: empty-state layout hidden and shimmer shown until the listener decides
		// what to display.
		linear2.setVisibility(View.GONE);
		shimmer_layout.setVisibility(View.VISIBLE);
		// The stored id is read as a number and its fraction is cut off, e.g. "42.0" becomes 42.0,
		// then 42, then "42"; an empty or missing value makes parseDouble throw
		// NumberFormatException here.
		user = String.valueOf((long)(Double.parseDouble(userId.getString("userId", ""))));
		map = new HashMap<>();
		map.put("userId", user);
		map.put("category", cat.getString("category", ""));
		get.setParams(map, 0);
		// The file name is concatenated with no separator, so the stored base URL has to end with
		// one; the listener set up in initialize handles the reply.
		get.startRequestNetwork("POST", url.getString("url", "").concat("get_upcoming_match.php"), "", _get_request_listener);
		listview1.setVerticalScrollBarEnabled(false);
	}
	
	
	/**
	 * Turns each map of the parsed list into a match card; rows are counted even when getView
	 * hides their card.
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
			// The position doubles as the item id, since the maps carry no stable id used here.
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = getActivity().getLayoutInflater();
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.matchhh, null);
			}
			
			final CardView cardview1 = _view.findViewById(R.id.cardview1);
			final LinearLayout background = _view.findViewById(R.id.background);
			final ImageView matchImg = _view.findViewById(R.id.match_img);
			final LinearLayout backgroundTopImgTimeTitle = _view.findViewById(R.id.background_top_img_time_title);
			final LinearLayout linear6 = _view.findViewById(R.id.linear6);
			final LinearLayout backgroundThreeText1 = _view.findViewById(R.id.background_three_text_1);
			final LinearLayout backgroundThreeTextWithCoin = _view.findViewById(R.id.background_three_text_with_coin);
			final LinearLayout backgroundThreeText2 = _view.findViewById(R.id.background_three_text_2);
			final LinearLayout backgroundThreeText2TextView = _view.findViewById(R.id.background_three_text_2_text_view);
			final LinearLayout backgroundWithProgress = _view.findViewById(R.id.background_with_progress);
			final LinearLayout backgroundWithDetailsRoomBtn = _view.findViewById(R.id.background_with_details_room_btn);
			final ImageView ICON = _view.findViewById(R.id.ICON);
			final LinearLayout backgroundTopTimeTitle = _view.findViewById(R.id.background_top_time_title);
			final TextView TITLE = _view.findViewById(R.id.TITLE);
			final LinearLayout linear4 = _view.findViewById(R.id.linear4);
			final TextView TIME = _view.findViewById(R.id.TIME);
			final TextView t1 = _view.findViewById(R.id.textview1);
			final TextView t2 = _view.findViewById(R.id.textview2);
			final TextView totalPrizeTxt = _view.findViewById(R.id.total_prize_txt);
			final TextView perKillTxt = _view.findViewById(R.id.per_kill_txt);
			final TextView entryFeeTxt = _view.findViewById(R.id.entry_fee_txt);
			final LinearLayout linear1 = _view.findViewById(R.id.linear1);
			final LinearLayout linear2 = _view.findViewById(R.id.linear2);
			final LinearLayout linear3 = _view.findViewById(R.id.linear3);
			final ImageView imageview1 = _view.findViewById(R.id.imageview1);
			final TextView TOTAL_PRIZE = _view.findViewById(R.id.TOTAL_PRIZE);
			final ImageView imageview4 = _view.findViewById(R.id.imageview4);
			final ImageView imageview2 = _view.findViewById(R.id.imageview2);
			final TextView PER_KILL = _view.findViewById(R.id.PER_KILL);
			final LinearLayout linear5 = _view.findViewById(R.id.linear5);
			final ImageView imageview3 = _view.findViewById(R.id.imageview3);
			final TextView ENTRY_FEE = _view.findViewById(R.id.ENTRY_FEE);
			final TextView typeTxt = _view.findViewById(R.id.type_txt);
			final TextView versionTxt = _view.findViewById(R.id.version_txt);
			final TextView mapTxt = _view.findViewById(R.id.map_txt);
			final TextView ENTRY_TYPE = _view.findViewById(R.id.ENTRY_TYPE);
			final TextView version = _view.findViewById(R.id.version);
			final TextView map = _view.findViewById(R.id.map);
			final LinearLayout Progress_Bg = _view.findViewById(R.id.Progress_Bg);
			final Button join_btn = _view.findViewById(R.id.join_btn);
			final ProgressBar progressbar = _view.findViewById(R.id.progressbar);
			final LinearLayout Players_left_joined_background = _view.findViewById(R.id.Players_left_joined_background);
			final TextView left_joined = _view.findViewById(R.id.left_joined);
			final Button DETAILS = _view.findViewById(R.id.DETAILS);
			final Button ROOMID = _view.findViewById(R.id.ROOMID);
			
			// Cards whose category_name differs from the stored category collapse to GONE, but
			// their row still exists in the list.
			if (_data.get(_position).get("category_name").toString().equals(cat.getString("category", ""))) {
				cardview1.setVisibility(View.VISIBLE);
				// The anonymous GradientDrawable subclass sets radius and color and returns
				// itself, here a 5 px radius on an opaque white fill.
				background.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { setCornerRadius(a); setColor(b); return this; } }.getIns(5, 0xFFFFFFFF));
				backgroundWithDetailsRoomBtn.setVisibility(View.GONE);
				linear6.setVisibility(View.GONE);
				// Font numbers are 1-based indexes into the list in _setFontByNumber; t1 is set
				// twice, so the later call with 1 wins.
				_setFontByNumber(TITLE, 3);
				_setFontByNumber(t1, 4);
				_setFontByNumber(totalPrizeTxt, 4);
				_setFontByNumber(perKillTxt, 4);
				_setFontByNumber(entryFeeTxt, 4);
				_setFontByNumber(typeTxt, 4);
				_setFontByNumber(versionTxt, 4);
				_setFontByNumber(mapTxt, 4);
				_setFontByNumber(left_joined, 1);
				_setFontByNumber(join_btn, 4);
				_setFontByNumber(t1, 1);
				String jm = _data.get(_position).get("joined_members").toString();
				String ts = _data.get(_position).get("total_slot").toString();
				// Integer division gives a whole percentage, e.g. 7 joined of 20 slots gives 700 /
				// 20 = 35; a total of "0" throws ArithmeticException and non-integer text throws
				// NumberFormatException.
				int percentage = (Integer.parseInt(jm) * 100) / Integer.parseInt(ts);
				// mutate() gives this bar its own drawable state, so tinting it does not recolor
				// other bars that share the same drawable.
				LayerDrawable layerDrawable = (LayerDrawable) progressbar.getProgressDrawable().mutate();
				Drawable progress = layerDrawable.findDrawableByLayerId(android.R.id.progress);
				Drawable progressBackground = layerDrawable.findDrawableByLayerId(android.R.id.background);
				int progressColor;
				int backgroundColor;
				// Three color bands: 80 and above, 40 to 79, and below 40; e.g. 16/20 = 80 takes
				// the first band and 8/20 = 40 takes the second.
				if (percentage >= 80) {
					progressColor = Color.parseColor("#F27E7E");
					backgroundColor = Color.parseColor("#FAD4D3");
				
				} else if (percentage >= 40) {
					progressColor = Color.parseColor("#FFD700");
					backgroundColor = Color.parseColor("#FFF4B8");
				
				} else {
					progressColor = Color.parseColor("#042440");
					backgroundColor = Color.parseColor("#D6BDFF");
				
				}
				// findDrawableByLayerId returns null when the layer list has no layer with that
				// id, so each tint is applied only when its layer exists.
				if (progress != null) {
					progress.setTint(progressColor);
				
				}
				if (progressBackground != null) {
					progressBackground.setTint(backgroundColor);
				
				}
				// Sets the mutated drawable back on the bar; a max of 100 lets the percentage go
				// in directly as the progress.
				progressbar.setProgressDrawable(layerDrawable);
				progressbar.setMax(100);
				progressbar.setProgress(percentage);
				if (_data.get(_position).containsKey("image_url")) {
					// Glide is given the application context, so the image load is not tied to
					// this fragment's lifecycle.
					Glide.with(getContext().getApplicationContext()).load(Uri.parse(_data.get(_position).get("image_url").toString())).into(matchImg);
				}
				if (_data.get(_position).containsKey("title")) {
					TITLE.setText(_data.get(_position).get("title").toString());
				}
				if (_data.get(_position).containsKey("match_date")) {
					TIME.setText(_data.get(_position).get("match_date").toString());
				}
				if (_data.get(_position).containsKey("joined_members")) {
					if (_data.get(_position).containsKey("total_slot")) {
						// Shows joined over total slots, e.g. "7/20".
						left_joined.setText(jm.concat("/".concat(ts)));
					}
				}
				if (_data.get(_position).containsKey("match_time")) {
					t1.setText(_data.get(_position).get("match_time").toString());
				}
				// is_joined is read with no key check, so every row needs it.
				String joinStatus = _data.get(_position).get("is_joined").toString();
				// Fullness is decided by comparing the two strings, and it takes precedence over
				// the joined status, so a full match shows "MATCH FULL" even for a player who has
				// joined.
				if (jm.equals(ts)) {
					join_btn.setText("MATCH FULL");
					join_btn.setEnabled(false);
					join_btn.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { setCornerRadius(a); setColor(b); return this; } }.getIns(10, 0xFF000000));
					linear5.setBackgroundColor(0xFF000000);
				}
				else {
					if (joinStatus.equalsIgnoreCase("yes")) {
						join_btn.setText("JOINED");
						join_btn.setEnabled(false);
						join_btn.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { setCornerRadius(a); setColor(b); return this; } }.getIns(10, 0xFF87D4C2));
						linear5.setBackgroundColor(0xFF87D4C2);
					}
					else {
						join_btn.setText("JOIN");
						join_btn.setEnabled(true);
						join_btn.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { setCornerRadius(a); setColor(b); return this; } }.getIns(10, 0xFF6100FF));
						linear5.setBackgroundColor(0xFFFFFFFF);
					}
				}
				if (_data.get(_position).containsKey("total_prize")) {
					// The value is truncated to a whole number, e.g. "500.0" shows as 500 and 12.9
					// shows as 12.
					TOTAL_PRIZE.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("total_prize").toString()))));
				}
				if (_data.get(_position).containsKey("per_kill")) {
					PER_KILL.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("per_kill").toString()))));
				}
				if (_data.get(_position).containsKey("entry_fee")) {
					ENTRY_FEE.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("entry_fee").toString()))));
				}
				if (_data.get(_position).containsKey("entry_type")) {
					ENTRY_TYPE.setText(_data.get(_position).get("entry_type").toString());
				}
				if (_data.get(_position).containsKey("version")) {
					version.setText(_data.get(_position).get("version").toString());
				}
				if (_data.get(_position).containsKey("map")) {
					map.setText(_data.get(_position).get("map").toString());
				}
				// Only the exact string "0" shows "Free"; any other fee overwrites the text set a
				// few lines above with its truncated value and resets the color.
				if (_data.get(_position).get("entry_fee").toString().equals("0")) {
					ENTRY_FEE.setText("Free");
					ENTRY_FEE.setTextColor(0xFF98CCBD);
				}
				else {
					ENTRY_FEE.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("entry_fee").toString()))));
					ENTRY_FEE.setTextColor(0xFF000000);
				}
				// _position is final, so each handler opens the details screen for the row it was
				// bound with.
				background.setOnClickListener(new View.OnClickListener() {
					public void onClick(View _view) {
						i.setClass(getContext().getApplicationContext(), MatchInfoActivity.class);
						i.putExtra("match_id", _data.get(_position).get("id").toString());
						startActivity(i);
					}
				});
				// All five extras are read without key checks, so a click throws if any of them is
				// missing from the row.
				join_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View _view) {
						i.setClass(getContext().getApplicationContext(), SelectSlotActivity.class);
						i.putExtra("match_id", _data.get(_position).get("id").toString());
						i.putExtra("match_title", _data.get(_position).get("title").toString());
						i.putExtra("total_slots", _data.get(_position).get("total_slot").toString());
						i.putExtra("entry_type", _data.get(_position).get("entry_type").toString());
						i.putExtra("entry_fee", _data.get(_position).get("entry_fee").toString());
						startActivity(i);
					}
				});
				// Missing room keys become empty strings, which the visibility test below treats
				// as not set.
				String roomId = _data.get(_position).containsKey("room_id") ? _data.get(_position).get("room_id").toString() : "";
				String roomPassword = _data.get(_position).containsKey("room_password") ? _data.get(_position).get("room_password").toString() : "";
				// The room-access row appears only for a joined player with a non-blank room id
				// and password, overriding the GONE set at the start of this branch.
				if (joinStatus.equalsIgnoreCase("yes") && !roomId.trim().isEmpty() && !roomPassword.trim().isEmpty()) {
					linear6.setVisibility(View.VISIBLE);
				}
				else {
					linear6.setVisibility(View.GONE);
				}
				linear6.setOnClickListener(new View.OnClickListener() {
					public void onClick(View _view) {
						i.setClass(getContext().getApplicationContext(), MatchInfoActivity.class);
						i.putExtra("match_id", _data.get(_position).get("id").toString());
						startActivity(i);
					}
				});
				imageview4.setOnClickListener(new View.OnClickListener() {
					public void onClick(View _view) {
						// A new dialog is built on each click from the prize layout, inflated with
						// no parent.
						final AlertDialog dialog = new AlertDialog.Builder(_view.getContext()).create();
						LayoutInflater inflater = getActivity().getLayoutInflater();
						View convertView = inflater.inflate(R.layout.match_prize, null);
						dialog.setView(convertView);
						Window window = dialog.getWindow();
						if (window != null) {
							// The transparent window background lets the rounded shape given to
							// bg1 show at its corners.
							window.setBackgroundDrawableResource(android.R.color.transparent);
						}
						final LinearLayout bg1 = convertView.findViewById(R.id.bg1);
						final LinearLayout bg2 = convertView.findViewById(R.id.bg2);
						final ImageView close_img = convertView.findViewById(R.id.close_img);
						final TextView title = convertView.findViewById(R.id.title);
						final TextView t = convertView.findViewById(R.id.t);
						final ScrollView scrollview = convertView.findViewById(R.id.scrollview);
						final TextView player_txt = convertView.findViewById(R.id.player_txt);
						title.setText("PRIZE POOL");
						if (_data.get(_position).containsKey("title")) {
							t.setText(_data.get(_position).get("title").toString());
						}
						if (_data.get(_position).containsKey("prize_details")) {
							player_txt.setText(_data.get(_position).get("prize_details").toString());
						}
						// Rounds all four corners by 50 with a white fill and white stroke of
						// width 0, i.e. no visible border.
						_shape(50, 50, 50, 50, "#FFFFFF", "#FFFFFF", 0, bg1);
						close_img.setOnClickListener(new View.OnClickListener() {
							public void onClick(View _view) {
								dialog.dismiss();
							}
						});
						dialog.setCancelable(true);
						dialog.show();
					}
				});
			}
			else {
				cardview1.setVisibility(View.GONE);
			}
			
			return _view;
		}
	}
	
	/**
	 * Maps a 1-based number onto the five bundled font assets, e.g. 3 gives index 2, which is
	 * "poppins_semi_bold.otf". Numbers outside 1 to 5 do nothing, and any failure is swallowed: a
	 * missing asset, or a view that is not a TextView (Button counts, as it extends TextView).
	 */
	public void _setFontByNumber(final View _view, final double _number) {
		ArrayList<String> fonts = new ArrayList<>();
		fonts.add("poppins_medium.otf");
		fonts.add("poppins_regular.otf");
		fonts.add("poppins_semi_bold.otf");
		fonts.add("quicksand_medium.ttf");
		fonts.add("work_sans.ttf");
		// Casting the double to int drops any fraction, so 3.7 selects the same font as 3.
		int index = (int)_number - 1;
		if (index >= 0 && index < fonts.size()) {
			try {
				String fontName = fonts.get(index);
				Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontName);
				((TextView) _view).setTypeface(typeface);
			} catch (Exception e) {
				
			}
		}
	}
	
	
	/**
	 * Sets a rounded, stroked fill wrapped in a RippleDrawable colored with _pressed. The single
	 * empty state set matches every state, and a null mask makes the ripple clip to the fill. The
	 * stroke color works with or without a leading '#', e.g. "1A2B3C" and "#1A2B3C" both become
	 * "#1A2B3C".
	 */
	public void _rippleRoundStroke(final View _view, final String _focus, final String _pressed, final double _round, final double _stroke, final String _strokeColor) {
		android.graphics.drawable.GradientDrawable GG = new android.graphics.drawable.GradientDrawable();
		GG.setColor(Color.parseColor(_focus));
		GG.setCornerRadius((float)_round);
		GG.setStroke((int) _stroke, Color.parseColor("#"+_strokeColor.replace("#", "")));
		android.graphics.drawable.RippleDrawable RE = new android.graphics.drawable.RippleDrawable(new android.content.res.ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor(_pressed)}), GG, null);
		_view.setBackground(RE);
	}
	
	
	/**
	 * Corner radii go in x/y pairs in the order top-left, top-right, bottom-right, bottom-left, so
	 * each radius is given twice; an unparsable color string makes Color.parseColor throw
	 * IllegalArgumentException.
	 */
	public void _shape(final double _tl, final double _tr, final double _br, final double _bl, final String _color, final String _strokeColor, final double _strokeWidth, final View _view) {
		android.graphics.drawable.GradientDrawable shap = new android.graphics.drawable.GradientDrawable();
		shap.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE); shap.setCornerRadii(new float[]{ (float) _tl, (float) _tl, (float) _tr, (float) _tr, (float) _br, (float) _br, (float) _bl, (float) _bl }); shap.setColor(Color.parseColor(_color)); shap.setStroke((int) _strokeWidth,
		Color.parseColor(_strokeColor)); _view.setBackground(shap);
		
	}
	
}
