/*
 * Fetches and shows the signed-in user's ongoing matches for the stored category. onCreateView
 * binds views, preferences and the RequestNetwork helper in initialize, then initializeLogic sends
 * a POST with userId and category to get_ongoing_match.php under the stored base URL. The listener
 * parses the JSON array into maps for Listview1Adapter, or shows the empty panel linear2 when the
 * body is exactly "[]". Each row is drawn only when its category_name equals the stored category,
 * and it wires clicks to MatchInfoActivity, to the match's watch link and to a prize dialog.
 * initialize must run before initializeLogic, because the latter uses the preferences and request
 * object that initialize creates.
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
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class OngoingFragmentActivity extends Fragment {
	
	private LinearLayout linear1;
	private ListView listview1;
	private LinearLayout linear2;
	private TextView textview1;

	/**
	 * Three separate preference files, each read under a key of the same name: "cat" holds
	 * category, "userId" holds userId, and "url" holds the server base url.
	 */
	private SharedPreferences cat;
	private SharedPreferences userId;
	private SharedPreferences url;
        /**
         * One intent is reused for every watch-link click; each click overwrites its action and
         * data before starting it.
         */
        private Intent ii = new Intent();
	
	private RequestNetwork get;
	private RequestNetwork.RequestListener _get_request_listener;
	
	/**
	 * Request parameters for the single fetch; the response listener clears it once a reply
	 * arrives.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	private String user = "";
	/**
	 * Rows parsed from the server reply; the adapter keeps a reference to this list rather than a
	 * copy made here.
	 */
	private ArrayList<HashMap<String, Object>> ongoing = new ArrayList<>();
	/**
	 * Shared by every row's MatchInfoActivity click; the "match_id" extra is overwritten on each
	 * click, so it always carries the last tapped row's id.
	 */
	private Intent i = new Intent();

	@Override
	@NonNull
	public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.ongoing_fragment, _container, false);
		initialize(_savedInstanceState, _view);
		FirebaseApp.initializeApp(getContext());
		// Runs after initialize so that userId, cat, url, get and _get_request_listener are
		// already assigned.
		initializeLogic();
		return _view;
	}
	
	private void initialize(Bundle _savedInstanceState, View _view) {
		linear1 = _view.findViewById(R.id.linear1);
		listview1 = _view.findViewById(R.id.listview1);
		linear2 = _view.findViewById(R.id.linear2);
		textview1 = _view.findViewById(R.id.textview1);
		cat = getContext().getSharedPreferences("cat", Activity.MODE_PRIVATE);
		userId = getContext().getSharedPreferences("userId", Activity.MODE_PRIVATE);
		url = getContext().getSharedPreferences("url", Activity.MODE_PRIVATE);
		// The cast requires the fragment's context to be an Activity; any other context type makes
		// it throw ClassCastException.
		get = new RequestNetwork((Activity) getContext());
		
		_get_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// Only the second parameter, the response body, is used; the other two are
				// ignored.
				final String _response = _param2;
				try{
					// The check compares the raw text, so only a body of exactly "[]" shows the
					// empty panel; a body such as "[ ]" parses to an empty list and leaves an
					// empty list visible.
					if(!_response.equals("[]")){
					// Gson turns JSON numbers inside Object-typed maps into Double, so a number 5
					// later reads back as "5.0" through toString; that is why prize values are
					// reparsed with Double.parseDouble.
					ongoing = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					listview1.setAdapter(new Listview1Adapter(ongoing));
					((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();}
					else{
						linear2.setVisibility(View.VISIBLE);
						listview1.setVisibility(View.GONE);
					}
					}catch(Exception e){
						// Only errors from parsing and setting the adapter are caught here; row
						// rendering in getView runs later, outside this try.
						SketchwareUtil.showMessage(getContext().getApplicationContext(), e.getMessage());
					}
				// The parameter map is cleared after success, an empty reply or a caught exception
				// alike.
				map.clear();
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
	}
	
	private void initializeLogic() {
		// The empty panel stays hidden until a reply of "[]" arrives.
		linear2.setVisibility(View.GONE);
		// The stored id is decimal text, e.g. "42.0" gives 42.0, then 42, then "42"; a missing or
		// empty value makes parseDouble throw NumberFormatException, which is not caught here.
		user = String.valueOf((long)(Double.parseDouble(userId.getString("userId", ""))));
		map = new HashMap<>();
		map.put("userId", user);
		map.put("category", cat.getString("category", ""));
		get.setParams(map, 0);
		// The endpoint name is joined to the stored base with no separator, so the base must
		// already end with any needed slash.
		get.startRequestNetwork("POST", url.getString("url", "").concat("get_ongoing_match.php"), "", _get_request_listener);
		listview1.setVerticalScrollBarEnabled(false);
	}
	
	
	public void _setFontByNumber(final View _view, final double _number) {
		ArrayList<String> fontNames = new ArrayList<>();
		fontNames.add("poppins_medium.otf");
		fontNames.add("poppins_regular.otf");
		fontNames.add("poppins_semi_bold.otf");
		fontNames.add("quicksand_medium.ttf");
		fontNames.add("work_sans.ttf");
		
		// The number is a 1-based index into the five fonts: 3 selects poppins_semi_bold.otf, and
		// 0 or 6 does nothing. A fraction such as 2.5 passes the check and truncates to index 1.
		if (_number - 1 >= 0 && _number - 1 < fontNames.size()) {
			try {
				String fontName = fontNames.get((int)_number - 1);
				// A missing asset, or a view that is not a TextView, raises an exception that the
				// empty catch swallows, leaving the typeface unchanged.
				Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontName);
				((TextView) _view).setTypeface(typeface);
				} catch (Exception e) {
				
				}
		}
	}
	
	public void _shape(final double _tl, final double _tr, final double _br, final double _bl, final String _StrokeColor, final String _insideColor, final double _strokeSize, final View _view) {
		GradientDrawable gd = new GradientDrawable();
		
		gd.setShape(GradientDrawable.RECTANGLE);
		
		// GradientDrawable takes x and y radius pairs clockwise from top-left, so each corner
		// value is written twice.
		gd.setCornerRadii(new float[] { (float)_tl, (float)_tl, (float)_tr, (float)_tr, (float)_br, (float)_br, (float)_bl, (float)_bl });
		gd.setColor(Color.parseColor(_insideColor));
		// Both colors are parsed from strings such as "#FFFFFF"; a malformed string makes
		// Color.parseColor throw IllegalArgumentException.
		gd.setStroke((int)_strokeSize, Color.parseColor(_StrokeColor));
		_view.setBackground(gd);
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
			// The list position doubles as the item id, so ids change when rows are reordered.
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = getActivity().getLayoutInflater();
			View _view = _v;
			// A recycled row keeps the state the previous item left on it, so every property that
			// one branch changes has to be set again for each item.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.matchhh, null);
			}
			
			final CardView cardview1 = _view.findViewById(R.id.cardview1);
			final LinearLayout background = _view.findViewById(R.id.background);
			final ImageView match_img = _view.findViewById(R.id.match_img);
			final LinearLayout background_top_img_time_title = _view.findViewById(R.id.background_top_img_time_title);
			final LinearLayout linear6 = _view.findViewById(R.id.linear6);
			final LinearLayout background_three_text_1 = _view.findViewById(R.id.background_three_text_1);
			final LinearLayout background_three_text_with_coin = _view.findViewById(R.id.background_three_text_with_coin);
			final LinearLayout background_three_text_2 = _view.findViewById(R.id.background_three_text_2);
			final LinearLayout background_three_text_2_text_view = _view.findViewById(R.id.background_three_text_2_text_view);
			final LinearLayout background_with_progress = _view.findViewById(R.id.background_with_progress);
			final LinearLayout background_with_details_room_btn = _view.findViewById(R.id.background_with_details_room_btn);
			final ImageView ICON = _view.findViewById(R.id.ICON);
			final LinearLayout background_top_time_title = _view.findViewById(R.id.background_top_time_title);
			final TextView TITLE = _view.findViewById(R.id.TITLE);
			final LinearLayout linear4 = _view.findViewById(R.id.linear4);
			final TextView TIME = _view.findViewById(R.id.TIME);
			final TextView textview1 = _view.findViewById(R.id.textview1);
			final TextView textview2 = _view.findViewById(R.id.textview2);
			final TextView total_prize_txt = _view.findViewById(R.id.total_prize_txt);
			final TextView per_kill_txt = _view.findViewById(R.id.per_kill_txt);
			final TextView entry_fee_txt = _view.findViewById(R.id.entry_fee_txt);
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
			final TextView type_txt = _view.findViewById(R.id.type_txt);
			final TextView version_txt = _view.findViewById(R.id.version_txt);
			final TextView map_txt = _view.findViewById(R.id.map_txt);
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
			
			// Rows from another category still occupy a list slot, but their card is collapsed to
			// GONE; a missing category_name key throws NullPointerException on toString.
			if (_data.get(_position).get("category_name").toString().equals(cat.getString("category", ""))) {
				cardview1.setVisibility(View.VISIBLE);
				// The anonymous subclass adds getIns only to set a radius and color and return
				// itself in one expression, here a 5px radius with opaque white.
				background.setBackground(new GradientDrawable() {
					public GradientDrawable getIns(int a, int b) {
						this.setCornerRadius(a);
						this.setColor(b);
						return this;
					}
				}.getIns(5, 0xFFFFFFFF));
				background_with_progress.setVisibility(View.GONE);
				// linear6 is reset to GONE for every row because the joined branch below makes it
				// visible, and a recycled view would otherwise keep it shown.
				linear6.setVisibility(View.GONE);
				imageview4.setVisibility(View.GONE);
				// The room button is relabeled and its click handler below opens the match's watch
				// link.
				ROOMID.setText("SPECTATE");
				DETAILS.setVisibility(View.GONE);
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
				// This second call on textview1 replaces the font set a few lines above, leaving
				// font 1, poppins_medium.otf.
				_setFontByNumber(textview1, 1);
				String joined = _data.get(_position).get("joined_members").toString();
				String total = _data.get(_position).get("total_slot").toString();
				// Both counts must be integer text: "30" of "50" gives 3000/50 = 60, while "30.0"
				// makes parseInt throw and a total of "0" divides by zero. Integer division
				// truncates, so 79 of 100 gives 79.
				int percentage = Integer.parseInt(joined)*100/Integer.parseInt(total);	

				// Get the current progress drawable
				LayerDrawable layerDrawable = (LayerDrawable) progressbar.getProgressDrawable().mutate();

				// Get the progress drawable and background drawable separately
				Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
				Drawable backgroundDrawable = layerDrawable.findDrawableByLayerId(android.R.id.background);

				int progressColor;
				int backgroundColor;
				// Fill of 80% or more takes the first color pair, 40–79% the second and below 40%
				// the third; 60% from the example above takes the second pair.
				if(percentage>=80){
					progressColor = Color.parseColor("#F27E7E");
					backgroundColor = Color.parseColor("#FAD4D3");
				}
				else if(percentage>=40){
					progressColor = Color.parseColor("#FFD700");
					backgroundColor = Color.parseColor("#FFF4B8");
				}
				else{
					progressColor = Color.parseColor("#042440");
					backgroundColor = Color.parseColor("#D6BDFF");
				}
				if (progressDrawable != null) {
					progressDrawable.setTint(progressColor);
				}
				if (backgroundDrawable != null) {
					backgroundDrawable.setTint(backgroundColor);
				}
				// The tinted layer drawable is set back on the bar so the new tints take effect.
				progressbar.setProgressDrawable(layerDrawable);
				progressbar.setMax(100);
				progressbar.setProgress(percentage);	
					
				
				
				
					if(_data.get(_position).containsKey("image_url")){
						// Glide is given the application context, so the load is not tied to this
						// fragment's lifecycle.
						Glide.with(getContext().getApplicationContext()).load(Uri.parse(_data.get(_position).get("image_url").toString())).into(match_img);
					}
					if(_data.get(_position).containsKey("title")){
						TITLE.setText(_data.get(_position).get("title").toString());
					}
					if(_data.get(_position).containsKey("match_date")){
						TIME.setText(_data.get(_position).get("match_date").toString());
					}

					if(_data.get(_position).containsKey("joined_members") && _data.get(_position).containsKey("total_slot")){
						// Shows the counts as "joined/total", e.g. "30/50".
						left_joined.setText(joined.concat("/".concat(total)));
					}

					if(_data.get(_position).containsKey("match_time")){
						textview1.setText(_data.get(_position).get("match_time").toString());
					}

					// is_joined must be present, or toString throws NullPointerException.
					String is_joined = _data.get(_position).get("is_joined").toString();
					// Fullness is checked first by text equality, so a user who joined a full
					// match still sees "MATCH FULL" rather than "JOINED".
					if(joined.equals(total))
					{
						join_btn.setText("MATCH FULL");
						join_btn.setEnabled(false);
						join_btn.setBackground(new GradientDrawable() {
							public GradientDrawable getIns(int radi, int backColor) {
								setCornerRadius(radi); 
								setColor(backColor);
								return this; 
							}
						}.getIns(10, 0xFF000000));
						linear5.setBackgroundColor(0xFF000000);
					}
					else if(is_joined.equalsIgnoreCase("yes")){
						join_btn.setText("JOINED");
						join_btn.setEnabled(false);
						join_btn.setBackground(new GradientDrawable() {
							public GradientDrawable getIns(int radi, int backColor) {
								setCornerRadius(radi); 
								setColor(backColor);
								return this; 
							}
						}.getIns(10, 0xFF87D4C2));
						linear5.setBackgroundColor(0xFF87D4C2);
						ROOMID.setBackgroundColor(0xFF87D4C2);
						linear6.setVisibility(View.VISIBLE);
						ROOMID.setBackground(new GradientDrawable() {
							public GradientDrawable getIns(int radi, int backColor) {
								setCornerRadius(radi); 
								setColor(backColor);
								return this; 
							}
						}.getIns(10, 0xFF87D4C2));
					}
					else{
						join_btn.setText("JOIN");
						join_btn.setEnabled(true);
						join_btn.setBackground(new GradientDrawable() {
							public GradientDrawable getIns(int radi, int backColor) {
								setCornerRadius(radi); 
								setColor(backColor);
								return this; 
							}
						}.getIns(5, 0xFF6100FF));
						linear5.setBackgroundColor(0xFFFFFFFF);
					}
					
					if(_data.get(_position).containsKey("total_prize")){
						// Decimal text is truncated to a whole number: "150.75" becomes 150.
						TOTAL_PRIZE.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("total_prize").toString()))));
					}
					if(_data.get(_position).containsKey("per_kill")){
						PER_KILL.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("per_kill").toString()))));
					}
					if(_data.get(_position).containsKey("entry_fee")){
						ENTRY_FEE.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("entry_fee").toString()))));
					}
					if(_data.get(_position).containsKey("entry_type")){
						ENTRY_TYPE.setText(_data.get(_position).get("entry_type").toString());
					}
					if(_data.get(_position).containsKey("version")){
						version.setText(_data.get(_position).get("version").toString());
					}
					if(_data.get(_position).containsKey("map")){
						map.setText(_data.get(_position).get("map").toString());
					}
					// This check overrides the entry fee text set above and, unlike that branch,
					// requires the entry_fee key. It matches only the text "0"; a number that Gson
					// parsed as 0.0 takes the else branch and shows "0".
					if(_data.get(_position).get("entry_fee").toString().equals("0")){
						ENTRY_FEE.setText("Free");
						ENTRY_FEE.setTextColor(0xFF98CCBD);
					}
					else{
						ENTRY_FEE.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("entry_fee").toString()))));
						ENTRY_FEE.setTextColor(0xFF000000);
					}
								
					// Tapping the card opens MatchInfoActivity with the row id; _position is
					// captured per row, so each listener refers to its own item.
					background.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _view) {
							i.setClass(getContext().getApplicationContext(), MatchInfoActivity.class);
							i.putExtra("match_id", _data.get(_position).get("id").toString());
							startActivity(i);
						}
					});
					
					ROOMID.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _view) {
						  // watch_link must be present; an empty value shows a message, and any
						  // other value is opened with ACTION_VIEW.
						  if(!(_data.get(_position).get("watch_link").toString().equals(""))){  
						       ii.setAction(Intent.ACTION_VIEW);
						       ii.setData(Uri.parse(_data.get(_position).get("watch_link").toString()));
						       startActivity(ii);
						  }
						  else{
							  SketchwareUtil.showMessage(getContext().getApplicationContext(), "Watch Link Is Not Provided.");
						  }
						}
					});
					
					
					// linear6, visible only for joined matches, opens the same match details as a
					// tap on the card.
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
							// The dialog window is given a transparent background so only the
							// rounded bg1 shape below is seen.
							AlertDialog dialog = new AlertDialog.Builder(_view.getContext()).create();
							View inflate = getActivity().getLayoutInflater().inflate(R.layout.match_prize, null);
							dialog.setView(inflate);
							Window dialogWindow = dialog.getWindow();
							if (dialogWindow != null) {
								dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
							}
							LinearLayout bg1 = (LinearLayout) inflate.findViewById(R.id.bg1);
							LinearLayout bg2 = (LinearLayout) inflate.findViewById(R.id.bg2);
							ImageView close_img = (ImageView) inflate.findViewById(R.id.close_img);
							TextView title = (TextView) inflate.findViewById(R.id.title);
							TextView t = (TextView) inflate.findViewById(R.id.t);
							ScrollView scrollview = (ScrollView) inflate.findViewById(R.id.scrollview);
							TextView player_txt = (TextView) inflate.findViewById(R.id.player_txt);

							title.setText("PRIZE POOL");
							if (_data.get(_position).containsKey("title")) {
								t.setText(_data.get(_position).get("title").toString());
							}
							if (_data.get(_position).containsKey("prize_details")) {
								player_txt.setText(_data.get(_position).get("prize_details").toString());
							}
							// Rounds bg1 with 50px corners on every side, white fill and a
							// zero-width stroke.
							_shape(50, 50, 50, 50, "#FFFFFF", "#FFFFFF", 0, bg1);
							close_img.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View _view) {
									dialog.dismiss();
								}
							});
							// The dialog can be closed by back or outside touch as well as by
							// close_img.
							dialog.setCancelable(true);
							dialog.show();
						}
					});
				
			}
			else{
				// Only the card is collapsed; the row view itself is still returned and takes a
				// slot in the list.
				cardview1.setVisibility(View.GONE);
			}
			
			return _view;
		}
	}
	
	
}
