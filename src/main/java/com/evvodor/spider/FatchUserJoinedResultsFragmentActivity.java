/*
 * Loads the current user's joined matches for the results view and lists them, or shows an
 * empty-state layout when there are none. onCreateView inflates the layout, initialize binds views
 * and builds the response listener, and initializeLogic then posts the saved user id with status
 * "results" to an endpoint under a stored base URL. The listener parses the JSON reply into a list
 * of maps, switches which container is visible and installs a new Listview1Adapter. The adapter
 * fills each row from map keys, colors a fill bar by joined versus total slots, and wires clicks
 * that open ResultActivity with the match id, open a watch link or show a prize dialog. The shape
 * and font helpers style views from hex color strings and a 1-based font number.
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
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class FatchUserJoinedResultsFragmentActivity extends Fragment {
	
	private Timer _timer = new Timer();
	
	private LinearLayout linear1;
	private LinearLayout linear2;
	private ListView listview1;
	private TextView textview1;
	
	/**
	 * Two separate preference files, each read under a key of the same name; a missing key yields
	 * the empty-string default in initializeLogic.
	 */
	private SharedPreferences userId;
	private SharedPreferences url;
	
	private RequestNetwork net;
	private RequestNetwork.RequestListener _net_request_listener;
	
	/**
	 * Request parameters; one map is reused and holds only userId and status.
	 */
	private HashMap<String, Object> params = new HashMap<>();
	/**
	 * Replaced wholesale by each parsed response, and the adapter keeps this same reference.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
	/**
	 * Shared by every row's click listeners; each click resets its class and the match_id extra
	 * before starting, so only the clicked row's id is sent.
	 */
	private Intent matchIntent = new Intent();
	private TimerTask timerTask;
	private Intent watchIntent = new Intent();
	
	@Override
	@NonNull
	public View onCreateView(@NonNull final LayoutInflater _inflater, @Nullable final ViewGroup _container, @Nullable final Bundle _savedInstanceState) {
		
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		View _view = _inflater.inflate(R.layout.fatch_user_joined_results_fragment, _container, false);
		initialize(_savedInstanceState, _view);
		FirebaseApp.initializeApp(getContext());
		// Must follow initialize, since it uses userId, url, net and the listener created there.
		initializeLogic();
		return _view;
	}
	
	private void initialize(Bundle _savedInstanceState, View _view) {
		linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
		linear2 = (LinearLayout) _view.findViewById(R.id.linear2);
		listview1 = (ListView) _view.findViewById(R.id.listview1);
		textview1 = (TextView) _view.findViewById(R.id.textview1);
		userId = getContext().getSharedPreferences("userId", Activity.MODE_PRIVATE);
		url = getContext().getSharedPreferences("url", Activity.MODE_PRIVATE);
		// RequestNetwork is given the fragment's context cast to Activity.
		net = new RequestNetwork((Activity)getContext());
		_net_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// Only the second argument, the response body, is read here.
				final String _response = _param2;
				// The body must be a JSON array of objects. Gson maps numbers inside it to Double
				// and returns null for an empty body, so list.size() would then throw; that, or a
				// body that is not JSON, is shown as a message.
				try {
					list = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					// An empty array hides the list container linear1 and shows linear2 in its
					// place.
					if (list.size() == 0) {
						linear1.setVisibility(View.GONE);
						linear2.setVisibility(View.VISIBLE);
					}
					else {
						linear1.setVisibility(View.VISIBLE);
						linear2.setVisibility(View.GONE);
						listview1.setAdapter(new Listview1Adapter(list));
						((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
					}
				} catch (Exception e) {
					// Parse or row-binding failures are reported through
					// SketchwareUtil.showMessage with the exception text.
					SketchwareUtil.showMessage(getContext().getApplicationContext(), e.getMessage());
				}
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				// Every transport failure gives the same fixed message; the error details in the
				// arguments are not shown.
				SketchwareUtil.showMessage(getContext().getApplicationContext(), "Please Check Internet Connection");
			}
		};
	}
	
	private void initializeLogic() {
		// A user id that was never saved is sent as an empty string.
		params.put("userId", userId.getString("userId", ""));
		params.put("status", "results");
		net.setParams(params, 0);
		// concat adds no separator, so the stored base URL must already end with whatever
		// separator the endpoint path needs.
		net.startRequestNetwork("POST", url.getString("url", "").concat("get_my_joined_matches.php"), "", _net_request_listener);
	}
	
	
	/**
	 * _number is 1-based and truncated to int: 1 gives poppins_medium.otf, 3 gives
	 * poppins_semi_bold.otf, 4 gives quicksand_medium.ttf, and 2.9 becomes index 1. Values outside
	 * 1 to 5 do nothing, and any exception from loading the asset or from the TextView cast is
	 * swallowed, so the view keeps its current font. Buttons work too, since Button extends
	 * TextView.
	 */
	public void _setFontByNumber(final View _view, final double _number) {
		ArrayList<String> fonts = new ArrayList<>();
		fonts.add("poppins_medium.otf");
		fonts.add("poppins_regular.otf");
		fonts.add("poppins_semi_bold.otf");
		fonts.add("quicksand_medium.ttf");
		fonts.add("work_sans.ttf");
		int index = (int)_number - 1;
		if (index >= 0 && index < fonts.size()) {
			try { 
				Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fonts.get(index));
				((TextView)_view).setTypeface(typeface);
			} catch (Exception ignored) { 
			}
		}
	}
	
	
	/**
	 * Builds a ripple background over a filled, rounded, stroked shape. The stroke color has any
	 * "#" stripped and one prepended, so "FF0000" and "#FF0000" both parse, while _focus and
	 * _pressed must already carry the "#". The single empty state set matches every state, so the
	 * ripple always uses _pressed; the mask is null.
	 */
	public void _rippleRoundStroke(final View _view, final String _focus, final String _pressed, final double _round, final double _stroke, final String _strokeColor) {
		android.graphics.drawable.GradientDrawable GG = new android.graphics.drawable.GradientDrawable();
		GG.setColor(Color.parseColor(_focus));
		GG.setCornerRadius((float)_round);
		GG.setStroke((int) _stroke, Color.parseColor("#"+_strokeColor.replace("#", "")));
		android.graphics.drawable.RippleDrawable RE = new android.graphics.drawable.RippleDrawable(new android.content.res.ColorStateList(new int[][]{new int[]{}}, new int[]{ (Color.parseColor(_pressed)) }), GG, null);
		_view.setBackground(RE);
		
	}
	
	
	public void _shape(final double _tl, final double _tr, final double _br, final double _bl, final String _color, final String _strokeColor, final double _strokeWidth, final View _view) {
		android.graphics.drawable.GradientDrawable gradientDrawable = new android.graphics.drawable.GradientDrawable();
		gradientDrawable.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
		// setCornerRadii takes x and y pairs in the order top-left, top-right, bottom-right,
		// bottom-left, so each value is written twice to make circular corners.
		gradientDrawable.setCornerRadii(new float[]{(float)_tl, (float)_tl, (float)_tr, (float)_tr, (float)_br, (float)_br, (float)_bl, (float)_bl});
		// Both colors go straight to Color.parseColor, so they need the leading "#"; the stroke
		// width is truncated to whole pixels.
		gradientDrawable.setColor(Color.parseColor(_color)); gradientDrawable.setStroke((int)_strokeWidth, Color.parseColor(_strokeColor)); _view.setBackground(gradientDrawable);
		
	}
	
	
	/**
	 * Adapts the parsed list of match maps to rows; an item's id is simply its position.
	 */
	public class Listview1Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			
			// Keeps the caller's list reference rather than a copy.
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
		public View getView(final int _position, View _prevView, ViewGroup _parent) {
			// Rows are recycled through _prevView, so every visible value and listener is set
			// again on each call.
			LayoutInflater _inflater = getActivity().getLayoutInflater();
			View _v = _prevView;
			if (_v == null) {
				_v = _inflater.inflate(R.layout.matchhh, null);
			}
			
			final CardView cardview1 = (CardView) _v.findViewById(R.id.cardview1);
			final LinearLayout background = (LinearLayout) _v.findViewById(R.id.background);
			final ImageView match_img = (ImageView) _v.findViewById(R.id.match_img);
			final LinearLayout background_top_img_time_title = (LinearLayout) _v.findViewById(R.id.background_top_img_time_title);
			final LinearLayout linear6 = (LinearLayout) _v.findViewById(R.id.linear6);
			final LinearLayout background_three_text_1 = (LinearLayout) _v.findViewById(R.id.background_three_text_1);
			final LinearLayout background_three_text_with_coin = (LinearLayout) _v.findViewById(R.id.background_three_text_with_coin);
			final LinearLayout background_three_text_2 = (LinearLayout) _v.findViewById(R.id.background_three_text_2);
			final LinearLayout background_three_text_2_text_view = (LinearLayout) _v.findViewById(R.id.background_three_text_2_text_view);
			final LinearLayout background_with_progress = (LinearLayout) _v.findViewById(R.id.background_with_progress);
			final LinearLayout background_with_details_room_btn = (LinearLayout) _v.findViewById(R.id.background_with_details_room_btn);
			final ImageView ICON = (ImageView) _v.findViewById(R.id.ICON);
			final LinearLayout background_top_time_title = (LinearLayout) _v.findViewById(R.id.background_top_time_title);
			final TextView TITLE = (TextView) _v.findViewById(R.id.TITLE);
			final LinearLayout linear4 = (LinearLayout) _v.findViewById(R.id.linear4);
			final TextView TIME = (TextView) _v.findViewById(R.id.TIME);
			final TextView textview1 = (TextView) _v.findViewById(R.id.textview1);
			final TextView textview2 = (TextView) _v.findViewById(R.id.textview2);
			final TextView total_prize_txt = (TextView) _v.findViewById(R.id.total_prize_txt);
			final TextView per_kill_txt = (TextView) _v.findViewById(R.id.per_kill_txt);
			final TextView entry_fee_txt = (TextView) _v.findViewById(R.id.entry_fee_txt);
			final LinearLayout linear1 = (LinearLayout) _v.findViewById(R.id.linear1);
			final LinearLayout linear2 = (LinearLayout) _v.findViewById(R.id.linear2);
			final LinearLayout linear3 = (LinearLayout) _v.findViewById(R.id.linear3);
			final ImageView imageview1 = (ImageView) _v.findViewById(R.id.imageview1);
			final TextView TOTAL_PRIZE = (TextView) _v.findViewById(R.id.TOTAL_PRIZE);
			final ImageView imageview4 = (ImageView) _v.findViewById(R.id.imageview4);
			final ImageView imageview2 = (ImageView) _v.findViewById(R.id.imageview2);
			final TextView PER_KILL = (TextView) _v.findViewById(R.id.PER_KILL);
			final LinearLayout linear5 = (LinearLayout) _v.findViewById(R.id.linear5);
			final ImageView imageview3 = (ImageView) _v.findViewById(R.id.imageview3);
			final TextView ENTRY_FEE = (TextView) _v.findViewById(R.id.ENTRY_FEE);
			final TextView type_txt = (TextView) _v.findViewById(R.id.type_txt);
			final TextView version_txt = (TextView) _v.findViewById(R.id.version_txt);
			final TextView map_txt = (TextView) _v.findViewById(R.id.map_txt);
			final TextView ENTRY_TYPE = (TextView) _v.findViewById(R.id.ENTRY_TYPE);
			final TextView version = (TextView) _v.findViewById(R.id.version);
			final TextView map = (TextView) _v.findViewById(R.id.map);
			final LinearLayout Progress_Bg = (LinearLayout) _v.findViewById(R.id.Progress_Bg);
			final Button join_btn = (Button) _v.findViewById(R.id.join_btn);
			final ProgressBar progressbar = (ProgressBar) _v.findViewById(R.id.progressbar);
			final LinearLayout Players_left_joined_background = (LinearLayout) _v.findViewById(R.id.Players_left_joined_background);
			final TextView left_joined = (TextView) _v.findViewById(R.id.left_joined);
			final Button DETAILS = (Button) _v.findViewById(R.id.DETAILS);
			final Button ROOMID = (Button) _v.findViewById(R.id.ROOMID);
			
			// The anonymous GradientDrawable subclass exposes getIns so corner radius and color
			// can be set inline; here a 5 px radius with opaque white.
			background.setBackground(new GradientDrawable() {
				public GradientDrawable getIns(int a, int b) {
					this.setCornerRadius(a);
					this.setColor(b);
					return this;
				}
			}.getIns(5, 0xFFFFFFFF));
			// These two sections are hidden on every row.
			background_with_progress.setVisibility(View.GONE);
			linear6.setVisibility(View.GONE);
			DETAILS.setBackground(new GradientDrawable() {
				public GradientDrawable getIns(int a, int b) {
					this.setCornerRadius(a);
					this.setColor(b);
					return this;
				}
			}.getIns(10, 0xFF6100FF));
			ROOMID.setBackground(new GradientDrawable() {
				public GradientDrawable getIns(int a, int b) {
					this.setCornerRadius(a);
					this.setColor(b);
					return this;
				}
			}.getIns(10, 0xFF6100FF));
			// Font numbers follow _setFontByNumber: 3 is semi-bold, 4 is quicksand and 1 is
			// poppins medium.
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
			// This later call leaves textview1 with font 1, overriding the 4 set above.
			_setFontByNumber(textview1, 1);
			// Unlike the keys checked further down, these two are read without containsKey and
			// must hold whole-number text such as "12" for Integer.parseInt; a JSON number would
			// reach here as a Double and print as "12.0", which parseInt rejects.
			final String joinedMembers = _data.get(_position).get("joined_members").toString();
			final String totalSlot = _data.get(_position).get("total_slot").toString();
			int joined = Integer.parseInt(joinedMembers);
			int total = Integer.parseInt(totalSlot);
			// Integer division floors the share: 7 of 10 gives 70, and 1 of 3 gives 33.
			int percentage = (joined * 100) / total;
			 
				ProgressBar main_pg = (ProgressBar) _v.findViewById(R.id.progressbar);
				// mutate() gives this bar its own drawable state, so tinting it does not change
				// other bars built from the same resource.
				LayerDrawable layerDrawable = (LayerDrawable) main_pg.getProgressDrawable().mutate();
				Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
				Drawable backgroundDrawable = layerDrawable.findDrawableByLayerId(android.R.id.background);
				int progressColor;
				int backgroundColor;
				// tint the bar by how full the match is
				if (percentage >= 80) {
					// Branches are checked from the top: 80 and above is red, 40 to 79 is yellow
					// and below 40 is dark blue, so the 70 from 7 of 10 lands in yellow.
					progressColor = Color.parseColor("#F27E7E"); // Red
					backgroundColor = Color.parseColor("#FAD4D3"); // Light Red
				} else if (percentage >= 40) {
					progressColor = Color.parseColor("#FFD700"); // Yellow
					backgroundColor = Color.parseColor("#FFF4B8"); // Light Yellow
				} else {
					progressColor = Color.parseColor("#042440"); // Dark Blue
					backgroundColor = Color.parseColor("#D6BDFF"); // Light Purple
				}
				// findDrawableByLayerId returns null when the layer list has no layer with that
				// id, so each tint is guarded.
				if (progressDrawable != null) {
					progressDrawable.setTint(progressColor);
				}
				if (backgroundDrawable != null) {
					backgroundDrawable.setTint(backgroundColor);
				}
				main_pg.setProgressDrawable(layerDrawable);
				// A maximum of 100 matches the percentage scale computed above.
				main_pg.setMax(100);
				main_pg.setProgress(percentage);
			
			if (_data.get(_position).containsKey("image_url")) {
				// Glide loads with the application context.
				Glide.with(getContext().getApplicationContext()).load(Uri.parse(_data.get(_position).get("image_url").toString())).into(match_img);
			}
			if (_data.get(_position).containsKey("title")) {
				TITLE.setText(_data.get(_position).get("title").toString());
			}
			if (_data.get(_position).containsKey("match_date")) {
				TIME.setText(_data.get(_position).get("match_date").toString());
			}
			if (_data.get(_position).containsKey("joined_members") && _data.get(_position).containsKey("total_slot")) {
				// Shows the count as joined over total, for example "7/10".
				left_joined.setText(joinedMembers.concat("/".concat(totalSlot)));
			}
			if (_data.get(_position).containsKey("match_time")) {
				textview1.setText(_data.get(_position).get("match_time").toString());
			}
			 
			// is_joined is read without a containsKey check, so every row must carry it.
			String status = _data.get(_position).get("is_joined").toString();
			// A reused row may still say JOINED, so the room button's own word comes back first.
			ROOMID.setText("RESULT");
			// Compares the raw texts rather than the parsed ints, and a full match takes
			// precedence over the joined status.
			if(joinedMembers.equals(totalSlot)){
			    join_btn.setText("MATCH FULL");
			    join_btn.setEnabled(false);
			    join_btn.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
			}.getIns(10, 0xFF000000));
			   linear5.setBackgroundColor(Color.BLACK);
			}else if (status.equalsIgnoreCase("yes")) {
				// A joined status only relabels the room button; join_btn is left as it is.
				ROOMID.setText("JOINED");
			} else {
			    join_btn.setText("JOIN");
			    join_btn.setEnabled(true);
			    join_btn.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
			}.getIns(5, 0xFF6100FF));
			linear5.setBackgroundColor(Color.WHITE);
			}
			 
			if (_data.get(_position).containsKey("total_prize")) {
				// Values pass through Double and are cast to long, which truncates: "150.75" shows
				// 150 and 100.0 shows 100.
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
			// entry_fee is required here and compared as exact text against "0", so "0.0" takes
			// the else branch and shows 0 in black; either branch overrides the text set above.
			if(_data.get(_position).get("entry_fee").toString().equals("0")){
			    ENTRY_FEE.setText("Free");
			    ENTRY_FEE.setTextColor(0xFF98CCBD);
			} else {
			    ENTRY_FEE.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("entry_fee").toString()))));
			    ENTRY_FEE.setTextColor(0xFF000000);
			}
			// Tapping the card or the room button opens ResultActivity for this row's id, found
			// through the final _position captured when the row was bound.
			background.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					matchIntent.setClass(getContext().getApplicationContext(), ResultActivity.class);
					matchIntent.putExtra("match_id", _data.get(_position).get("id").toString());
					startActivity(matchIntent);
				}
			});
			
			ROOMID.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					matchIntent.setClass(getContext().getApplicationContext(), ResultActivity.class);
					matchIntent.putExtra("match_id", _data.get(_position).get("id").toString());
					startActivity(matchIntent);
				}
			});
			
			DETAILS.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// An empty watch_url shows a message; otherwise ACTION_VIEW with the parsed
					// URI lets the system choose an app to open it.
					if (!_data.get(_position).get("watch_url").toString().equals("")) {
						watchIntent.setAction(Intent.ACTION_VIEW);
						watchIntent.setData(Uri.parse(_data.get(_position).get("watch_url").toString()));
						startActivity(watchIntent);
					}
					else {
						SketchwareUtil.showMessage(getContext().getApplicationContext(), "Watch Link Is Not Provided.");
					}
				}
			});
			
			imageview4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// A new dialog is built on each tap from the match_prize layout; the
					// transparent window background lets bg1's rounded white shape show as the
					// visible edge.
					final AlertDialog alert = new AlertDialog.Builder(_view.getContext()).create();
					LayoutInflater layoutInflater = getActivity().getLayoutInflater();
					View view = layoutInflater.inflate(R.layout.match_prize, null);
					alert.setView(view);
					if (alert.getWindow() != null) {
						alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					}
					final LinearLayout bg1 = (LinearLayout) view.findViewById(R.id.bg1);
					final LinearLayout bg2 = (LinearLayout) view.findViewById(R.id.bg2);
					final ImageView close_img = (ImageView) view.findViewById(R.id.close_img);
					final TextView title = (TextView) view.findViewById(R.id.title);
					final TextView t = (TextView) view.findViewById(R.id.t);
					final ScrollView scrollview = (ScrollView) view.findViewById(R.id.scrollview);
					final TextView player_txt = (TextView) view.findViewById(R.id.player_txt);
					title.setText("PRIZE POOL");
					if (_data.get(_position).containsKey("title")) {
						t.setText(_data.get(_position).get("title").toString());
					}
					if (_data.get(_position).containsKey("prize_details")) {
						player_txt.setText(_data.get(_position).get("prize_details").toString());
					}
					// Radius 50 on every corner with a white fill and zero-width stroke.
					_shape(50, 50, 50, 50, "#FFFFFF", "#FFFFFF", 0, bg1);
					close_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _view) {
							alert.dismiss();
						}
					});
					// Cancelable, so back or an outside tap also dismisses it, besides close_img.
					alert.setCancelable(true);
					alert.show();
				}
			});
			
			return _v;
		}
	}
	
}
