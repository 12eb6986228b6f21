/*
 * Shows the current user's joined upcoming matches as a list of cards, fetched from a server.
 * onCreateView inflates the layout. initialize binds the views, opens two preference files and
 * builds the response listener. initializeLogic then POSTs the stored user id with status
 * "upcoming" to the stored base URL plus "get_my_joined_matches.php". The listener parses the JSON
 * reply into list and shows either the list with a Listview1Adapter or the empty-state layout. The
 * adapter's getView fills each card: a fill-level progress bar, a join button whose state follows
 * the data, an optional room button, and click handlers that launch other activities through the
 * one shared Intent field.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A Fragment holding both the request state and the list adapter; the adapter is an inner class,
 * so it reads the fragment's helpers and the shared Intent directly.
 */
public class FatchUserJoinedUpcomingFragmentActivity extends Fragment {
	
	/**
	 * Created with the fragment and cancelled in onDestroy, so no timer thread outlives the
	 * fragment.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear1;
	private LinearLayout linear2;
	private ListView listview1;
	private TextView textview1;
	
	private RequestNetwork net;
	private SharedPreferences userId;
	private SharedPreferences url;
	/**
	 * Request parameters; initializeLogic writes the same two keys each time, so a repeat call
	 * overwrites them rather than adding entries.
	 */
	private HashMap<String, Object> p = new HashMap<>();
	/**
	 * Replaced wholesale by each parsed response; the adapter built from it keeps a reference to
	 * that same list.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
	private TimerTask t;
	/**
	 * One Intent is shared by every click handler; each handler sets its class and extras before
	 * startActivity, and extras put by an earlier handler stay on it unless overwritten.
	 */
	private Intent i = new Intent();
	
	private RequestNetwork.RequestListener _net_request_listener;
	@Override
	public View onCreateView(
			@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fatch_user_joined_upcoming_fragment, container, false);
		// Must run before initializeLogic, which uses the preferences, the RequestNetwork and the
		// listener created here.
		initialize(savedInstanceState, view);
		FirebaseApp.initializeApp(getContext());
		initializeLogic();
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer's thread when the fragment is destroyed.
		_timer.cancel();
	}
	
	private void initialize(Bundle savedInstanceState, View _v) {
		linear1 = (LinearLayout) _v.findViewById(R.id.linear1);
		linear2 = (LinearLayout) _v.findViewById(R.id.linear2);
		listview1 = (ListView) _v.findViewById(R.id.listview1);
		textview1 = (TextView) _v.findViewById(R.id.textview1);
		net = new RequestNetwork(getActivity());
		// Preference file "userId" holding key "userId"; initializeLogic falls back to an empty
		// string when it is absent.
		userId = getContext().getSharedPreferences("userId", Activity.MODE_PRIVATE);
		// Preference file holding the base URL; the endpoint name is appended by plain
		// concatenation, so the stored value must already end with a path separator.
		url = getContext().getSharedPreferences("url", Activity.MODE_PRIVATE);
		
		_net_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				// The response must be a JSON array of objects. Gson returns null for an empty
				// body, and the size check below then throws; that, or a body that is not JSON,
				// is shown as a message. Gson reads JSON numbers as Double, which is why the
				// adapter parses values through their strings.
				try {
					list = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				
					// An empty array hides the list container (linear1) and shows the empty-state
					// container (linear2).
					if (list.size() == 0) {
						linear1.setVisibility(View.GONE);
						linear2.setVisibility(View.VISIBLE);
					} else {
						linear1.setVisibility(View.VISIBLE);
						linear2.setVisibility(View.GONE);
						// A fresh adapter is built for every response instead of updating an
						// existing one.
						listview1.setAdapter(new Listview1Adapter(list));
						((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
					}
				} catch (Exception e) {
					// For a null list this shows the NullPointerException's message; for malformed
					// JSON, Gson's parse error message.
					SketchwareUtil.showMessage(getContext().getApplicationContext(), e.getMessage());
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				// Every error response shows the same connection message, whatever its cause.
				SketchwareUtil.showMessage(getContext().getApplicationContext(), "Please Check Internet Connection");
			}
		};
	}
	
	private void initializeLogic() {
		p.put("userId", userId.getString("userId", ""));
		// The status is fixed, so this fragment only ever requests upcoming matches.
		p.put("status", "upcoming");
		net.setParams(p, 0);
		// The reply arrives later through _net_request_listener; until then the layout shows
		// whatever initial visibility its XML sets.
		net.startRequestNetwork("POST", url.getString("url", "").concat("get_my_joined_matches.php"), "", _net_request_listener);
	}
	
	
	/**
	 * Picks one of five bundled fonts by a 1-based number, truncated to int: 4.0 gives index 3,
	 * "quicksand_medium.ttf". Numbers below 1 or above 5 leave the font unchanged. The view is
	 * cast to TextView, which also covers Buttons; a failed cast or a missing asset is caught and
	 * the default font stays.
	 */
	public void _setFontByNumber(final View _view, final double _number) {
		final ArrayList<String> fonts = new ArrayList<>();
		
		fonts.add("poppins_medium.otf"); // 1
		fonts.add("poppins_regular.otf"); // 2
		fonts.add("poppins_semi_bold.otf"); // 3
		fonts.add("quicksand_medium.ttf"); // 4
		fonts.add("work_sans.ttf"); // 5
		
		// The cast truncates toward zero, so 2.9 becomes index 1 (font 2) and 0.5 becomes index
		// -1, which the range check rejects.
		int fontIndex = (int) _number - 1;
		
		if (fontIndex >= 0 && fontIndex < fonts.size()) {
			try {
				String fontFileName = fonts.get(fontIndex);
				Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), fontFileName);
				((TextView) _view).setTypeface(customFont);
				} catch (Exception e) {
				// Font loading failed: keep default
			}
		}
	}
	
	/**
	 * Builds a rectangle background with per-corner radii in pixels, a fill color and a stroke.
	 * Both color strings go through Color.parseColor, which throws IllegalArgumentException on a
	 * malformed value. The stroke width is truncated to int, so 0 draws no stroke. The prize
	 * dialog calls it with 50 on every corner, white fill and zero stroke.
	 */
	public void _shape(final double __topstart, final double __topend, final double __bottomend, final double __bottomstart, final String _color, final String _strocke_hex_code, final double _strocke_size, final View _view) {
		
		Double topstartDouble = __topstart;
		
		Double topendDouble = __topend;
		
		Double bottomendDouble = __bottomend;
		
		Double bottomstartDouble = __bottomstart;
		
		Double stroke_sizeDouble = _strocke_size;
		
		// GradientDrawable takes radii as x,y pairs in the order top-left, top-right,
		// bottom-right, bottom-left, which is why each value below appears twice.
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		
		// top start / top end / bottom end / bottom start
		shape.setCornerRadii(new float[]{
			topstartDouble.floatValue(), topstartDouble.floatValue(),
			topendDouble.floatValue(), topendDouble.floatValue(),
			bottomendDouble.floatValue(), bottomendDouble.floatValue(),
			bottomstartDouble.floatValue(), bottomstartDouble.floatValue()
		});
		
		// fill color
		shape.setColor(Color.parseColor(_color));
		
		// stroke
		shape.setStroke(
		stroke_sizeDouble.intValue(),
		Color.parseColor(_strocke_hex_code)
		);
		
		// Replaces any existing background of the view, including a ripple.
		_view.setBackground(shape);
	}
	
	
	/**
	 * Gives a view a rounded, stroked fill (_focus) wrapped in a ripple of color _pressed. The
	 * stroke color works with or without a leading '#', because the method strips it and adds one
	 * back; _focus and _pressed must include it.
	 */
	public void _rippleRoundStroke(final View _view, final String _focus, final String _pressed, final double _round, final double _stroke, final String _strokeColor) {
		android.graphics.drawable.GradientDrawable normalGD = new android.graphics.drawable.GradientDrawable();
		normalGD.setColor(Color.parseColor(_focus));
		normalGD.setCornerRadius((float)_round);
		normalGD.setStroke((int)_stroke, Color.parseColor("#" + _strokeColor.replace("#", "")));
		
		// A single empty state set matches every state, so the ripple always uses _pressed.
		android.content.res.ColorStateList pressedCSL = new android.content.res.ColorStateList(
			new int[][]{new int[]{}}, new int[]{Color.parseColor(_pressed)});
		
		// With a null mask the ripple is clipped to the rounded content drawable's shape.
		android.graphics.drawable.RippleDrawable ripdrb = 
		new android.graphics.drawable.RippleDrawable(pressedCSL, normalGD, null);
		
		_view.setBackground(ripdrb);
	}
	
	
	/**
	 * Binds each match map to a card view; _data is the caller's list itself, not a copy.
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
			// Row ids are plain positions, so they are not stable across a new data list.
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = getActivity().getLayoutInflater();
			View _view = _v;
			// Recycled rows keep their previous state; the join button's text, enabled flag and
			// background are set in all three branches below, so those never carry over between
			// matches.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.matchhh, null);
			}
			
			final androidx.cardview.widget.CardView cardview1 = (androidx.cardview.widget.CardView) _view.findViewById(R.id.cardview1);
			final LinearLayout background = (LinearLayout) _view.findViewById(R.id.background);
			final ImageView match_img = (ImageView) _view.findViewById(R.id.match_img);
			final LinearLayout background_top_img_time_title = (LinearLayout) _view.findViewById(R.id.background_top_img_time_title);
			final LinearLayout linear6 = (LinearLayout) _view.findViewById(R.id.linear6);
			final LinearLayout background_three_text_1 = (LinearLayout) _view.findViewById(R.id.background_three_text_1);
			final LinearLayout background_three_text_with_coin = (LinearLayout) _view.findViewById(R.id.background_three_text_with_coin);
			final LinearLayout background_three_text_2 = (LinearLayout) _view.findViewById(R.id.background_three_text_2);
			final LinearLayout background_three_text_2_text_view = (LinearLayout) _view.findViewById(R.id.background_three_text_2_text_view);
			final LinearLayout background_with_progress = (LinearLayout) _view.findViewById(R.id.background_with_progress);
			final LinearLayout background_with_details_room_btn = (LinearLayout) _view.findViewById(R.id.background_with_details_room_btn);
			final ImageView ICON = (ImageView) _view.findViewById(R.id.ICON);
			final LinearLayout background_top_time_title = (LinearLayout) _view.findViewById(R.id.background_top_time_title);
			final TextView TITLE = (TextView) _view.findViewById(R.id.TITLE);
			final LinearLayout linear4 = (LinearLayout) _view.findViewById(R.id.linear4);
			final TextView TIME = (TextView) _view.findViewById(R.id.TIME);
			final TextView textview1 = (TextView) _view.findViewById(R.id.textview1);
			final TextView textview2 = (TextView) _view.findViewById(R.id.textview2);
			final TextView total_prize_txt = (TextView) _view.findViewById(R.id.total_prize_txt);
			final TextView per_kill_txt = (TextView) _view.findViewById(R.id.per_kill_txt);
			final TextView entry_fee_txt = (TextView) _view.findViewById(R.id.entry_fee_txt);
			final LinearLayout linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
			final LinearLayout linear2 = (LinearLayout) _view.findViewById(R.id.linear2);
			final LinearLayout linear3 = (LinearLayout) _view.findViewById(R.id.linear3);
			final ImageView imageview1 = (ImageView) _view.findViewById(R.id.imageview1);
			final TextView TOTAL_PRIZE = (TextView) _view.findViewById(R.id.TOTAL_PRIZE);
			final ImageView imageview4 = (ImageView) _view.findViewById(R.id.imageview4);
			final ImageView imageview2 = (ImageView) _view.findViewById(R.id.imageview2);
			final TextView PER_KILL = (TextView) _view.findViewById(R.id.PER_KILL);
			final LinearLayout linear5 = (LinearLayout) _view.findViewById(R.id.linear5);
			final ImageView imageview3 = (ImageView) _view.findViewById(R.id.imageview3);
			final TextView ENTRY_FEE = (TextView) _view.findViewById(R.id.ENTRY_FEE);
			final TextView type_txt = (TextView) _view.findViewById(R.id.type_txt);
			final TextView version_txt = (TextView) _view.findViewById(R.id.version_txt);
			final TextView map_txt = (TextView) _view.findViewById(R.id.map_txt);
			final TextView ENTRY_TYPE = (TextView) _view.findViewById(R.id.ENTRY_TYPE);
			final TextView version = (TextView) _view.findViewById(R.id.version);
			final TextView map = (TextView) _view.findViewById(R.id.map);
			final LinearLayout Progress_Bg = (LinearLayout) _view.findViewById(R.id.Progress_Bg);
			final Button join_btn = (Button) _view.findViewById(R.id.join_btn);
			final ProgressBar progressbar = (ProgressBar) _view.findViewById(R.id.progressbar);
			final LinearLayout Players_left_joined_background = (LinearLayout) _view.findViewById(R.id.Players_left_joined_background);
			final TextView left_joined = (TextView) _view.findViewById(R.id.left_joined);
			final Button DETAILS = (Button) _view.findViewById(R.id.DETAILS);
			final Button ROOMID = (Button) _view.findViewById(R.id.ROOMID);
			
			// An anonymous GradientDrawable subclass whose getIns sets radius and color and
			// returns itself, allowing one-expression setup: here a 5px radius with opaque white.
			android.graphics.drawable.GradientDrawable GG = new android.graphics.drawable.GradientDrawable() {
				public android.graphics.drawable.GradientDrawable getIns(int a, int b) {
					this.setCornerRadius(a);
					this.setColor(b);
					return this;
				}
			}.getIns(5, 0xFFFFFFFF);
			background.setBackground(GG);
			// The room-button block starts hidden and linear6 is shown again further down only
			// when room details exist.
			background_with_details_room_btn.setVisibility(View.GONE);
			linear6.setVisibility(View.GONE);
			_setFontByNumber(TITLE, 3);
			_setFontByNumber(textview1, 4);
			_setFontByNumber(total_prize_txt, 4);
			_setFontByNumber(per_kill_txt, 4);
			_setFontByNumber(entry_fee_txt, 4);
			_setFontByNumber(type_txt, 4);
			_setFontByNumber(version_txt, 4);
			_setFontByNumber(map_txt, 4);
			_setFontByNumber(left_joined, 1);
			_setFontByNumber(join_btn, 4);
			// textview1 was set to font 4 above; this later call leaves it with font 1, so the
			// call order decides the final font.
			_setFontByNumber(textview1, 1);

// Both values must be integer strings such as "7"; Integer.parseInt throws NumberFormatException
// on anything else, and a missing key makes toString throw.
final String joinedStr = _data.get(_position).get("joined_members").toString();
final String totalStr  = _data.get(_position).get("total_slot").toString();

int joined = Integer.parseInt(joinedStr);
int total  = Integer.parseInt(totalStr);

// Integer division truncates: 7 joined of 9 slots gives 700 / 9 = 77, which falls in the 40–79
// band.
int percentage = (joined * 100) / total;

// ProgressBar Reference
ProgressBar pbar = (ProgressBar) _view.findViewById(R.id.progressbar);

// Layer drawable ko mutate karo
LayerDrawable layer = (LayerDrawable) pbar.getProgressDrawable().mutate();

// Progress aur Background layers reference lo
Drawable progressLayer = layer.findDrawableByLayerId(android.R.id.progress);
// The progress drawable was mutated above so that tinting changes only this bar, not others
// sharing its drawable state. It must be a LayerDrawable or the cast throws, and
// findDrawableByLayerId returns null for a missing layer id, hence the null checks.
Drawable bgLayer = layer.findDrawableByLayerId(android.R.id.background);

// Bands by percentage: 8 of 10 gives 80, the first pair; 4 of 10 gives 40, the second; 3 of 10
// gives 30, the last.
int progressColor;
int trackColor;

// 🔥 Color logic
if (percentage >= 80) {
    // Red
    progressColor = Color.parseColor("#F27E7E");
    trackColor    = Color.parseColor("#FAD4D3");

} else if (percentage >= 40) {
    // Yellow
    progressColor = Color.parseColor("#FFD700");
    trackColor    = Color.parseColor("#FFF4B8");

} else {
    // Dark blue
    progressColor = Color.parseColor("#042440");
    trackColor    = Color.parseColor("#D6BDFF");
}

// Apply colors safely
if (progressLayer != null) {
    // setTint changes the layer's color while keeping the shape the layer drawable defines.
    progressLayer.setTint(progressColor);
}

if (bgLayer != null) {
    bgLayer.setTint(trackColor);
}

// Apply updated drawable
pbar.setProgressDrawable(layer);

// Max & Progress
pbar.setMax(100);
// With max 100 the percentage maps directly onto the bar; ProgressBar clamps a value above max, so
// 11 of 10 (110) shows as full.
pbar.setProgress(percentage);

			// Glide is bound to the application context, so the load is not tied to this
			// fragment's lifecycle.
			if (_data.get(_position).containsKey("image_url")) {
				Glide.with(getContext().getApplicationContext()).load(Uri.parse(_data.get(_position).get("image_url").toString())).into(match_img);
			}
			if (_data.get(_position).containsKey("title")) {
				TITLE.setText(_data.get(_position).get("title").toString());
			}
			if (_data.get(_position).containsKey("match_date")) {
				TIME.setText(_data.get(_position).get("match_date").toString());
			}
			if (_data.get(_position).containsKey("joined_members")) {
				if (_data.get(_position).containsKey("total_slot")) {
					// Shows the count as "joined/total", for example "7/10".
					left_joined.setText(_data.get(_position).get("joined_members").toString().concat("/".concat(_data.get(_position).get("total_slot").toString())));
				}
			}
			if (_data.get(_position).containsKey("match_time")) {
				textview1.setText(_data.get(_position).get("match_time").toString());
			}
			
			// is_joined must be present or toString throws. The full check below compares the raw
			// strings first, so a full match the user has joined still shows "MATCH FULL" rather
			// than "JOINED".
			String is_joined = _data.get(_position).get("is_joined").toString();

// 🔥 FULL CHECK (joined_members vs total_slot)
if (_data.get(_position).get("joined_members").toString()
.equals(_data.get(_position).get("total_slot").toString())) {
    
    // ✅ FULL BUTTON
    join_btn.setText("MATCH FULL");
    // A disabled button delivers no clicks, so the SelectSlotActivity handler below never runs for
    // full matches.
    join_btn.setEnabled(false);

    android.graphics.drawable.GradientDrawable fullShape = new android.graphics.drawable.GradientDrawable() {
        public android.graphics.drawable.GradientDrawable getIns(int a, int b) {
            this.setCornerRadius(a);
            this.setColor(b);
            return this;
        }
    }.getIns(10, Color.BLACK); 

    join_btn.setBackground(fullShape);
    // linear5 takes the same color as the button in this branch and the "JOINED" branch, but turns
    // white in the default branch.
    linear5.setBackgroundColor(Color.BLACK);

}

// ✅ JOINED CHECK (is_joined = yes)
else if (is_joined.equalsIgnoreCase("yes")) {
    
    // 🔵 JOINED BUTTON
    join_btn.setText("JOINED");
    join_btn.setEnabled(false);

    // Opaque ARGB color shared by the joined button and linear5.
    int joinedColor = 0xFF87D4C2;

    android.graphics.drawable.GradientDrawable joinedShape = new android.graphics.drawable.GradientDrawable() {
        public android.graphics.drawable.GradientDrawable getIns(int a, int b) {
            this.setCornerRadius(a);
            this.setColor(b);
            return this;
        }
    }.getIns(10, joinedColor);

    join_btn.setBackground(joinedShape);
    linear5.setBackgroundColor(joinedColor);

}

// DEFAULT → JOIN
else {
    
    join_btn.setText("JOIN");
    // Re-enabling is required because a recycled row may have been disabled by one of the branches
    // above.
    join_btn.setEnabled(true);

    int joinColor = 0xFF6100FF;

    android.graphics.drawable.GradientDrawable joinShape = new android.graphics.drawable.GradientDrawable() {
        public android.graphics.drawable.GradientDrawable getIns(int a, int b) {
            this.setCornerRadius(a);
            this.setColor(b);
            return this;
        }
    }.getIns(10, joinColor);

    join_btn.setBackground(joinShape);
    linear5.setBackgroundColor(Color.WHITE);
}



			
			if (_data.get(_position).containsKey("total_prize")) {
				// The value is parsed as a double and cast to long, which truncates: "150.75"
				// shows as 150, and "150" also shows as 150.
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
			// entry_fee is required here even though the block above checks for it. Only the exact
			// string "0" shows "Free"; "0.0" goes to the else branch and shows 0. Both branches
			// overwrite the text set above.
			if (_data.get(_position).get("entry_fee").toString().equals("0")) {
				ENTRY_FEE.setText("Free");
				ENTRY_FEE.setTextColor(0xFF98CCBD);
			} else {
				ENTRY_FEE.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("entry_fee").toString()))));
				ENTRY_FEE.setTextColor(0xFF000000);
			}
			background.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Tapping the card body opens MatchInfoActivity with only the match id added.
					i.setClass(getContext().getApplicationContext(), MatchInfoActivity.class);
					i.putExtra("match_id", _data.get(_position).get("id").toString());
					startActivity(i);
				}
			});
			
			join_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Opens slot selection with five extras; id, title, total_slot, entry_type and
					// entry_fee must all exist, or toString throws when the button is tapped.
					i.setClass(getContext().getApplicationContext(), SelectSlotActivity.class);
					i.putExtra("match_id", _data.get(_position).get("id").toString());
					i.putExtra("match_title", _data.get(_position).get("title").toString());
					i.putExtra("total_slots", _data.get(_position).get("total_slot").toString());
					i.putExtra("entry_type", _data.get(_position).get("entry_type").toString());
					i.putExtra("entry_fee", _data.get(_position).get("entry_fee").toString());
					startActivity(i);
				}
			});
			
			// Room Details
			String roomId = _data.get(_position).containsKey("room_id")
			? _data.get(_position).get("room_id").toString() : "";
			
			// A missing key becomes an empty string, so the check below treats absent and blank
			// values alike; whitespace-only values count as blank because of trim().
			String roomPass = _data.get(_position).containsKey("room_password")
			? _data.get(_position).get("room_password").toString() : "";
			
			// Show / Hide Room Button
			if (
			is_joined.equalsIgnoreCase("yes")
			&& !roomId.trim().isEmpty()
			&& !roomPass.trim().isEmpty()
			) {
				
				linear6.setVisibility(View.VISIBLE);
				
				} else {
				
				linear6.setVisibility(View.GONE);
			}
			
			// Click Open MatchInfo
			linear6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same destination and extra as the card's own click handler.
					i.setClass(getContext().getApplicationContext(), MatchInfoActivity.class);
					i.putExtra("match_id",
					_data.get(_position).get("id").toString());
					startActivity(i);
				}
			});
			
			imageview4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// A new dialog is built on each tap. Its window background is made
					// transparent, so only bg1's rounded white shape is visible.
					final AlertDialog dd = new AlertDialog.Builder(_view.getContext()).create();
					View inflate = getActivity().getLayoutInflater().inflate(R.layout.match_prize, null);
					dd.setView(inflate);
					if (dd.getWindow() != null) {dd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);}
					final LinearLayout bg1 = (LinearLayout) inflate.findViewById(R.id.bg1);
					final LinearLayout bg2 = (LinearLayout) inflate.findViewById(R.id.bg2);
					final ImageView close_img = (ImageView) inflate.findViewById(R.id.close_img);
					final TextView title = (TextView) inflate.findViewById(R.id.title);
					final TextView t = (TextView) inflate.findViewById(R.id.t);
					final ScrollView scrollview = (ScrollView) inflate.findViewById(R.id.scrollview);
					final TextView player_txt = (TextView) inflate.findViewById(R.id.player_txt);
					title.setText("PRIZE POOL");
					if (_data.get(_position).containsKey("title")) {
						t.setText(_data.get(_position).get("title").toString());
					}
					if (_data.get(_position).containsKey("prize_details")) {
						player_txt.setText(_data.get(_position).get("prize_details").toString());
					}
					// Radii are in pixels, so the corner rounding varies with screen density.
					_shape(50, 50, 50, 50, "#FFFFFF", "#FFFFFF", 0, bg1);
					close_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _view) {
							dd.dismiss();
						}
					});
					// Cancelable, so the back key or a tap outside also closes the dialog, besides
					// close_img.
					dd.setCancelable(true);
					dd.show();
				}
			});
			
			return _view;
		}
	}
}
