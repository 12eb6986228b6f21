/*
 * Fetches the matches the saved user has joined with status "ongoing" and shows them as a list of
 * cards, or an empty-state layout when there are none. onCreateView inflates the layout,
 * initialize binds the views, opens the two preference files and builds the response listener, and
 * only then does initializeLogic send the POST, so the listener exists before any reply. The reply
 * is parsed into the shared list field and handed to Listview1Adapter, which fills each card and
 * wires its taps to the match info screen, an external watch link and a prize dialog. The intents
 * i and ii are fields shared by every row's click handlers.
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

public class FatchUserJoinedOngoingFragmentActivity extends Fragment {
	
	private Timer _timer = new Timer();
	
	private LinearLayout linear1;
	private LinearLayout linear2;
	private ListView listview1;
	private TextView textview1;
	
	private RequestNetwork net;
	private RequestNetwork.RequestListener _net_request_listener;
	/**
	 * Two separate preference files, "userId" and "url", each read back under a key with the same
	 * name as its file.
	 */
	private SharedPreferences userId;
	private SharedPreferences url;
	
	/**
	 * Request parameters; both keys are overwritten on each put, so the map never holds more than
	 * these two entries.
	 */
	private HashMap<String, Object> p = new HashMap<>();
	private TimerTask t;
	/**
	 * Replaced wholesale by each parsed reply; the adapter keeps this same reference, not a copy.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
	/**
	 * Reused by every row for the explicit jump to MatchInfoActivity, so each tap overwrites the
	 * previous "match_id" extra before starting.
	 */
	private Intent i = new Intent();
	private Intent ii = new Intent(); 
	@NonNull
	@Override
	public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		View _view = _inflater.inflate(R.layout.fatch_user_joined_ongoing_fragment, _container, false);
		initialize(_savedInstanceState, _view);
		FirebaseApp.initializeApp(getContext());
		initializeLogic();
		return _view;
	}	
	private void initialize(Bundle savedInstanceState, View _view) {
		linear1 = _view.findViewById(R.id.linear1);
		linear2 = _view.findViewById(R.id.linear2);
		listview1 = _view.findViewById(R.id.listview1);
		textview1 = _view.findViewById(R.id.textview1);
		url = getContext().getSharedPreferences("url", Activity.MODE_PRIVATE);
		userId = getContext().getSharedPreferences("userId", Activity.MODE_PRIVATE);
		// The cast requires the fragment's context to be its host Activity; any other context type
		// throws ClassCastException here.
		net = new RequestNetwork((Activity)getContext());
		
		_net_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;

				// Gson returns null for an empty or "null" body, and then list.size() throws. A
				// body that is not a JSON array of objects makes fromJson throw. Both are shown as
				// a message.
				try {
					list = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());

					// An empty JSON array lands here: the list area is hidden and the empty-state
					// layout shown instead.
					if (list.size() == 0){

						linear1.setVisibility(View.GONE);
						linear2.setVisibility(View.VISIBLE);
					}
					else {

						linear1.setVisibility(View.VISIBLE);
						linear2.setVisibility(View.GONE);

					// A fresh adapter is built per reply, so no stale rows from an earlier adapter
					// survive.
					listview1.setAdapter(new Listview1Adapter(list));
					((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();

					};
				} catch (Exception e) {
					SketchwareUtil.showMessage(getContext().getApplicationContext(), e.getMessage());
				}
			}
            
			// On a failed request neither linear1 nor linear2 has its visibility changed; a
			// message says why.
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				SketchwareUtil.showMessage(getContext().getApplicationContext(), "Please Check Internet Connection");
			}
		};
	}
	
	private void initializeLogic() {
		// With no saved id the default "" is sent, so the request still goes out with an empty
		// userId.
		p.put("userId", userId.getString("userId", ""));
		p.put("status", "ongoing");
		net.setParams(p, 0);
		// The stored base is concatenated with no separator added, so it must already end where
		// the file name can follow.
		net.startRequestNetwork("POST", url.getString("url", "").concat("get_my_joined_matches.php"), "", _net_request_listener);
	}
	
	/**
	 * Wraps the list passed in without copying it; item ids are just the row positions.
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
			// A recycled row view is reused when offered, so every per-row setting below must be
			// reset on each call, which is why linear6 is hidden first and shown again only for
			// joined rows.
			LayoutInflater _inflater = getActivity().getLayoutInflater();
			View _view = _v;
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
			// Local textview1, linear1 and linear2 shadow the fragment's fields, so inside getView
			// these names refer to views in the row layout.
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
			
			// The anonymous GradientDrawable subclass adds getIns, which sets radius and colour
			// and returns itself so the drawable can be built in one expression; here radius 5
			// with opaque white.
			background.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { setCornerRadius(a); setColor(b); return this; } }.getIns(5, 0xFFFFFFFF));
			// Fixed setup for this list: the progress block, linear6 and imageview4 start hidden,
			// DETAILS is hidden and ROOMID is relabelled SPECTATE.
			background_with_progress.setVisibility(View.GONE);
			linear6.setVisibility(View.GONE);
			imageview4.setVisibility(View.GONE);
			ROOMID.setText("SPECTATE");
			DETAILS.setVisibility(View.GONE);
			
			// Numbers are 1-based positions in _setFontByNumber's list: 3 is poppins_semi_bold, 4
			// quicksand_medium, 1 poppins_medium; textview1 is set twice and the later call, font
			// 1, is what it keeps.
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
			_setFontByNumber(textview1, 1);
			// Both keys must be present and hold integer text such as "12"; a missing key throws
			// on toString, and text like "12.0", which is what Gson produces for a JSON number in
			// an Object map, makes parseInt throw.
			String joined_members = _data.get(_position).get("joined_members").toString();
			String total_slot = _data.get(_position).get("total_slot").toString();
			int joinedValue = Integer.parseInt(joined_members);
			int totalValue = Integer.parseInt(total_slot);

			// Integer division truncates: 7 joined of 24 slots gives 700 / 24 = 29. A total of 0
			// throws ArithmeticException.
			int percentage = (joinedValue * 100) / totalValue;

			ProgressBar progressbarView = (ProgressBar) _view.findViewById(R.id.progressbar);

			// mutate gives this bar its own drawable state, so tinting it does not recolour other
			// bars that share the same resource; the cast requires the progress drawable to be a
			// LayerDrawable.
			LayerDrawable layerDrawable =
			(LayerDrawable) progressbarView.getProgressDrawable().mutate();

			Drawable progressDrawable =
			layerDrawable.findDrawableByLayerId(android.R.id.progress);

			Drawable backgroundDrawable =
			layerDrawable.findDrawableByLayerId(android.R.id.background);

			int progressColor;
			int backgroundColor;

			// Three bands: 80 and up, 40 to 79, and below 40; the 29 from the example above falls
			// to the last pair of colours.
			if (percentage >= 80) {
			progressColor = Color.parseColor("#F27E7E");
			backgroundColor = Color.parseColor("#FAD4D3");
			}
			else if (percentage >= 40) {
			progressColor = Color.parseColor("#FFD700");
			backgroundColor = Color.parseColor("#FFF4B8");
			}
			else {
			progressColor = Color.parseColor("#042440");
			backgroundColor = Color.parseColor("#D6BDFF");
			}

			// findDrawableByLayerId returns null when the layer list has no layer with that id, so
			// each tint is applied only if its layer exists.
			if (progressDrawable != null) {
			progressDrawable.setTint(progressColor);
			}

			if (backgroundDrawable != null) {
			backgroundDrawable.setTint(backgroundColor);
			}

			progressbarView.setProgressDrawable(layerDrawable);
			// With max 100 the progress value is the percentage itself, e.g. 29 fills 29% of the
			// bar.
			progressbarView.setMax(100);
			progressbarView.setProgress(percentage);
			if (_data.get(_position).containsKey("image_url")) {
				Glide.with(getContext().getApplicationContext()).load(Uri.parse(_data.get(_position).get("image_url").toString())).into(match_img);
			}
			if (_data.get(_position).containsKey("title")) {
				TITLE.setText(_data.get(_position).get("title").toString());
			}
			if (_data.get(_position).containsKey("match_date")) {
				TIME.setText(_data.get(_position).get("match_date").toString());
			}
			if (_data.get(_position).containsKey("joined_members") && _data.get(_position).containsKey("total_slot")) {
				// Shows joined over total, e.g. "7/24".
				left_joined.setText(joined_members.concat("/".concat(total_slot)));
			}
			if (_data.get(_position).containsKey("match_time")) {
				textview1.setText(_data.get(_position).get("match_time").toString());
			}
			// "is_joined" is read without a containsKey check, so a row lacking it throws here.
			final String is_joined = _data.get(_position).get("is_joined").toString();
			// Plain string comparison: the full check comes first, so a full match reads MATCH
			// FULL even for a user who has joined it.
			if (joined_members.equals(total_slot)) {
				join_btn.setText("MATCH FULL");
				join_btn.setEnabled(false);
				join_btn.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { setCornerRadius(a); setColor(b); return this; } }.getIns(10, 0xFF000000));
				linear5.setBackgroundColor(0xFF000000);
			}
			else {
				if (is_joined.equalsIgnoreCase("yes")) {
					join_btn.setText("JOINED");
					join_btn.setEnabled(false);
					join_btn.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { setCornerRadius(a); setColor(b); return this; } }.getIns(10, 0xFF87D4C2));
					linear5.setBackgroundColor(0xFF87D4C2);
					ROOMID.setBackgroundColor(0xFF87D4C2);
					// Only joined rows make linear6 visible, which is what exposes its tap to the
					// match info screen.
					linear6.setVisibility(View.VISIBLE);
					ROOMID.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { setCornerRadius(a); setColor(b); return this; } }.getIns(10, 0xFF87D4C2));
				}
				else {
					join_btn.setText("JOIN");
					join_btn.setEnabled(true);
					join_btn.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { setCornerRadius(a); setColor(b); return this; } }.getIns(5, 0xFF6100FF));
					linear5.setBackgroundColor(0xFFFFFFFF);
				}
			}
			if (_data.get(_position).containsKey("total_prize")) {
				// The value is parsed as a double and cast to long, which drops the fraction:
				// "150.75" shows as "150".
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
			// "entry_fee" is read here without a containsKey check, and this branch overrides the
			// text set just above. Only the exact text "0" shows "Free"; "0.0" goes to the else
			// branch, parses to 0.0, truncates to 0 and shows "0".
			if (_data.get(_position).get("entry_fee").toString().equals("0")) {
				ENTRY_FEE.setText("Free");
				ENTRY_FEE.setTextColor(0xFF98CCBD);
			}
			else {
				ENTRY_FEE.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("entry_fee").toString()))));
				ENTRY_FEE.setTextColor(0xFF000000);
			}
			
			background.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Uses the shared intent i, so the "match_id" put here replaces whatever an
					// earlier tap stored.
					i.setClass(getContext().getApplicationContext(), MatchInfoActivity.class);
					i.putExtra("match_id", _data.get(_position).get("id").toString());
					startActivity(i);
				}
			});
			
			ROOMID.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// "watch_link" must be present; an empty string shows a message instead of
					// opening the link.
					if (!_data.get(_position).get("watch_link").toString().equals("")){
						// ACTION_VIEW with the link as data lets the system pick the app;
						// startActivity throws ActivityNotFoundException if none can handle it.
						ii.setAction(Intent.ACTION_VIEW); 
						ii.setData(Uri.parse(_data.get(_position).get("watch_link").toString())); 
						startActivity(ii);
					}
					else {
						SketchwareUtil.showMessage(getContext().getApplicationContext(), "Watch Link Is Not Provided.");
					}
				}
			});
			
			linear6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					i.setClass(getContext().getApplicationContext(), MatchInfoActivity.class);
					i.putExtra("match_id", _data.get(_position).get("id").toString());
					startActivity(i);
				}
			});
			
			imageview4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// A new dialog and layout are built on every tap, so nothing carries over
					// between openings.
					AlertDialog dialog = new AlertDialog.Builder(_view.getContext()).create();
					View inflate = getActivity().getLayoutInflater().inflate(R.layout.match_prize, null);
					dialog.setView(inflate);
					if (dialog.getWindow() != null) {
						dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					}
					
					
					final LinearLayout bg1 = (LinearLayout) inflate.findViewById(R.id.bg1);
					final LinearLayout bg2 = (LinearLayout) inflate.findViewById(R.id.bg2);
					final ImageView close_img = (ImageView) inflate.findViewById(R.id.close_img);
					final TextView title = (TextView) inflate.findViewById(R.id.title);
					final TextView t= (TextView) inflate.findViewById(R.id.t);
					final ScrollView scrollview = (ScrollView) inflate.findViewById(R.id.scrollview);
					final TextView player_txt = (TextView) inflate.findViewById(R.id.player_txt);
					
					title.setText("PRIZE POOL");
					if (_data.get(_position).containsKey("title")) {
						t.setText(_data.get(_position).get("title").toString());
					}
					if (_data.get(_position).containsKey("prize_details")) {
						player_txt.setText(_data.get(_position).get("prize_details").toString());
					}
					// All four corners get radius 50, with white fill and a zero-width stroke.
					_shape(50, 50, 50, 50, "#FFFFFF", "#FFFFFF", 0, bg1);
					close_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _view) {
							// dialog is effectively final, so this inner listener can capture and
							// dismiss it.
							dialog.dismiss();
						}
					});
					dialog.setCancelable(true);
					dialog.show();
				}
			});
			
			return _view;
		}
	}
	
	/**
	 * Maps a 1-based number to a font file in assets; a fractional number is truncated by the int
	 * cast, and out-of-range numbers leave the view untouched. The view must be a TextView or a
	 * subclass such as Button, and any failure, a failed cast or a missing asset included, is
	 * caught and ignored. Each call builds the Typeface afresh from assets.
	 */
	public void _setFontByNumber(final View _view, final double _number) {
		
        ArrayList<String> fontNames = new ArrayList<>();

        fontNames.add("poppins_medium.otf");
        fontNames.add("poppins_regular.otf");
        fontNames.add("poppins_semi_bold.otf");
        fontNames.add("quicksand_medium.ttf");
        fontNames.add("work_sans.ttf");
        int index = (int) _number - 1;
        if (index >= 0 && index < fontNames.size()) {
            try {
                String fontName = fontNames.get(index);
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontName);
                ((TextView) _view).setTypeface(typeface);
            } catch (Exception e) {

            }
        }
    }
	
	/**
	 * Sets a ripple in the _pressed colour over a rounded rectangle filled with _focus and
	 * outlined with _strokeColor. Any "#" in the stroke colour is stripped and one is prepended,
	 * so "FF0000" and "#FF0000" both parse. The single empty state set matches every state, and
	 * the null mask means the ripple is bounded by the content drawable.
	 */
	public void _rippleRoundStroke(final View _view, final String _focus, final String _pressed, final double _round, final double _stroke, final String _strokeColor) {
		android.graphics.drawable.GradientDrawable GG = new android.graphics.drawable.GradientDrawable();
		GG.setColor(Color.parseColor(_focus));
		GG.setCornerRadius((float)_round);
		GG.setStroke((int) _stroke, Color.parseColor("#" + _strokeColor.replace("#", "")));
		// parseColor throws IllegalArgumentException for _focus or _pressed text it cannot read,
		// so those two must already carry their "#".
		android.graphics.drawable.RippleDrawable RE = new android.graphics.drawable.RippleDrawable(new android.content.res.ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor(_pressed)}), GG, null);
		_view.setBackground(RE);
	}
	
	
	/**
	 * Gives the view a rectangle background with its own radius per corner, fill colour and
	 * stroke.
	 */
	public void _shape(final double _tl, final double _tr, final double _br, final double _bl, final String _color, final String _stroke_color, final double _stroke_size, final View _view) {
		Double d1 = _tl;
		Double d2 = _tr;
		Double d3 = _br;
		Double d4 = _bl;
		Double stroke = _stroke_size;
		android.graphics.drawable.GradientDrawable g = new android.graphics.drawable.GradientDrawable();
		g.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
		// GradientDrawable takes an x and y radius per corner in the order top-left, top-right,
		// bottom-right, bottom-left, so each value is written twice.
		g.setCornerRadii(new float[]{d1.floatValue(), d1.floatValue(), d2.floatValue(), d2.floatValue(), d3.floatValue(), d3.floatValue(), d4.floatValue(), d4.floatValue()});
		g.setColor(Color.parseColor(_color));
		// The stroke width is truncated to int, e.g. 1.9 becomes 1, and both colours must be text
		// parseColor accepts or it throws.
		g.setStroke(stroke.intValue(), Color.parseColor(_stroke_color));
		_view.setBackground(g);
	}
	
}
