/*
 * Fragment that shows a list of match results for the signed-in user. When its view is created it
 * reads a base url, a numeric user id and a category from three preference files, POSTs the id and
 * category to get_results_match.php, and parses the JSON array that comes back into a list of
 * string-keyed maps. Each map feeds one card in Listview1Adapter, which hides cards from other
 * categories, colours a slot bar by how full the match is, and wires the card buttons to
 * ResultActivity, a watch link or a prize dialog. initialize must run before initializeLogic,
 * because the latter uses the preferences, views and request objects the former sets up.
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

public class ResultsFragmentActivity extends Fragment {

	/**
	 * Request parameters. initializeLogic rebuilds this map before the request, and the response
	 * listener clears it afterwards.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	private String user = "";
	/**
	 * Replaced as a whole by each non-empty response; the adapter keeps a reference to the list it
	 * was given.
	 */
	private ArrayList<HashMap<String, Object>> results = new ArrayList<>();
	/**
	 * Shared by every row's result clicks, so each click overwrites the match_id extra before
	 * starting ResultActivity.
	 */
	private Intent i = new Intent();
	/**
	 * Shared view intent for watch links; each click resets its action and data before use.
	 */
	private Intent ii = new Intent();

	private LinearLayout linear1;
	private ListView listview1;
	private LinearLayout linear2;
	private TextView textview1;

	/**
	 * Each of the three preference files holds one key under its own file name: url, userId and
	 * category.
	 */
	private SharedPreferences url;
	private SharedPreferences userId;
	private RequestNetwork get;
	private RequestNetwork.RequestListener _get_request_listener;
	private SharedPreferences cat;

	@Override
	@NonNull
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View _view = inflater.inflate(R.layout.results_fragment, container, false);
		// Views, preferences and the request object must exist before initializeLogic reads them
		// and sends the request.
		initialize(savedInstanceState, _view);
		FirebaseApp.initializeApp(getContext());
		initializeLogic();
		return _view;
	}

	private void initialize(Bundle _savedInstanceState, View _view) {
		linear1 = _view.findViewById(R.id.linear1);
		listview1 = _view.findViewById(R.id.listview1);
		linear2 = _view.findViewById(R.id.linear2);
		textview1 = _view.findViewById(R.id.textview1);
		url = getContext().getSharedPreferences("url", Activity.MODE_PRIVATE);
		userId = getContext().getSharedPreferences("userId", Activity.MODE_PRIVATE);
		cat = getContext().getSharedPreferences("cat", Activity.MODE_PRIVATE);
		// The request helper is given the hosting activity, which is what a fragment's context is
		// while it is attached.
		get = new RequestNetwork((Activity) getContext());
		_get_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					// An empty JSON array means no results, so the placeholder layout replaces the
					// list instead of building an adapter.
					if (!_param2.equals("[]")) {
						// Gson turns each array element into a map; with Object values, JSON
						// numbers arrive as Double, which is why the adapter parses numbers
						// through Double.
						results = new Gson().fromJson(_param2, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
						// A new adapter is built for every response, so the list always shows the
						// latest parsed results.
						listview1.setAdapter(new Listview1Adapter(results));
						((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
					}
					else {
						linear2.setVisibility(View.VISIBLE);
						listview1.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					// Parse or binding failures are shown to the user as a short message instead
					// of crashing the fragment.
					SketchwareUtil.showMessage(getContext().getApplicationContext(), e.getMessage());
				}
				map.clear();
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {

			}
		};
	}

	private void initializeLogic() {
		// The no-results placeholder stays hidden until a response comes back with an empty array.
		linear2.setVisibility(View.GONE);
		// The stored userId must be numeric. It is parsed as a double and truncated, so a stored
		// "17.0" is sent as "17".
		user = String.valueOf((long)(Double.parseDouble(userId.getString("userId", ""))));
		map = new HashMap<>();
		map.put("userId", user);
		// The category sent here is the same stored value the adapter later uses to filter rows.
		map.put("category", cat.getString("category", ""));
		get.setParams(map, 0);
		// The stored base url is used as a plain prefix, so it must already end where the script
		// name can be appended.
		get.startRequestNetwork("POST", url.getString("url", "").concat("get_results_match.php"), "", _get_request_listener);
		listview1.setVerticalScrollBarEnabled(false);
	}

	/**
	 * Binds each result map to a match card. It reads cat and the shared intents from the
	 * enclosing fragment.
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
			LayoutInflater _inflater = getActivity().getLayoutInflater();
			View _view = _v;
			// Rows are inflated only when the ListView has no recycled view, so every branch below
			// must reset what an earlier row may have changed.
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

			// Rows whose category_name differs from the stored category are still counted by
			// getCount but collapse to a hidden card.
			if (_data.get(_position).get("category_name").toString().equals(cat.getString("category", ""))) {
				cardview1.setVisibility(View.VISIBLE);
				// The anonymous subclass sets the corner radius and fill colour in a single
				// expression: here a 5-pixel radius on white.
				background.setBackground(new GradientDrawable() {
					public GradientDrawable getIns(int a, int b) {
						this.setCornerRadius(a);
						this.setColor(b);
						return this;
					}
				}.getIns(5, 0xFFFFFFFF));
				// The progress section and the top bar are hidden on result cards, though the bar
				// inside them is still filled below.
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
				// Font numbers index _setFontByNumber's list from 1, so 3 is poppins_semi_bold, 4
				// is quicksand_medium and 1 is poppins_medium.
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
				String joinedMembers = _data.get(_position).get("joined_members").toString();
				String totalSlot = _data.get(_position).get("total_slot").toString();
				// Percentage of slots taken, with integer division truncating. For example, 45 of
				// 50 gives 90 (red band), 20 of 50 gives 40 (yellow band), and 7 of 9 gives 77.
				int progressValue = (Integer.parseInt(joinedMembers) * 100) / Integer.parseInt(totalSlot);
				ProgressBar slotProgressBar = _view.findViewById(R.id.progressbar);
				// The drawable is mutated so that tinting this row's bar does not also recolour
				// other bars that share the same drawable state.
				LayerDrawable progressDrawable = (LayerDrawable) slotProgressBar.getProgressDrawable().mutate();
				Drawable progress = progressDrawable.findDrawableByLayerId(android.R.id.progress);
				Drawable progressBackground = progressDrawable.findDrawableByLayerId(android.R.id.background);
				// Tint the slot bar by how full the match is
				int progressColor;
				int backgroundColor;
				if (progressValue >= 80) {
					progressColor = Color.parseColor("#F27E7E");
					backgroundColor = Color.parseColor("#FAD4D3");
				} else if (progressValue >= 40) {
					progressColor = Color.parseColor("#FFD700");
					backgroundColor = Color.parseColor("#FFF4B8");
				} else {
					progressColor = Color.parseColor("#042440");
					backgroundColor = Color.parseColor("#D6BDFF");
				}
				if (progress != null) {
					progress.setTint(progressColor);
				}
				if (progressBackground != null) {
					progressBackground.setTint(backgroundColor);
				}
				slotProgressBar.setProgressDrawable(progressDrawable);
				// The bar runs from 0 to 100 to match the percentage computed above.
				slotProgressBar.setMax(100);
				slotProgressBar.setProgress(progressValue);
				// Optional fields are set only when the key is present. A recycled row therefore
				// keeps the old text for any missing key.
				if (_data.get(_position).containsKey("image_url")) {
					Glide.with(getContext().getApplicationContext()).load(Uri.parse(_data.get(_position).get("image_url").toString())).into(match_img);
				}
				if (_data.get(_position).containsKey("title")) {
					TITLE.setText(_data.get(_position).get("title").toString());
				}
				if (_data.get(_position).containsKey("match_date")) {
					TIME.setText(_data.get(_position).get("match_date").toString());
				}
				if (_data.get(_position).containsKey("joined_members")&&_data.get(_position).containsKey("total_slot")) {
					// Shown as joined over total, for example "12/50".
					left_joined.setText(joinedMembers.concat("/".concat(totalSlot)));
				}
				if (_data.get(_position).containsKey("match_time")) {
					textview1.setText(_data.get(_position).get("match_time").toString());
				}
				// Unlike the optional fields, is_joined is read without a key check, so every
				// result must carry it.
				String isJoined = _data.get(_position).get("is_joined").toString();
				// A reused row may still say JOINED, so the room button's own word comes back first.
				ROOMID.setText("RESULT");
				// A match is full when the two counts match as strings. That check comes before
				// the joined check, so a full match never shows JOINED.
				if (joinedMembers.equals(totalSlot)) {
					join_btn.setText("MATCH FULL");
					join_btn.setEnabled(false);
					join_btn.setBackground(new GradientDrawable() {
						public GradientDrawable getIns(int a, int b) {
							this.setCornerRadius(a);
							this.setColor(b);
							return this;
						}
					}.getIns(10, 0xFF000000));
					linear5.setBackgroundColor(0xFF000000);
				} else if (isJoined.equalsIgnoreCase("yes")){
					ROOMID.setText("JOINED");
				} else {
					// Join state is restored explicitly because a recycled row may still show
					// MATCH FULL in black.
					join_btn.setText("JOIN");
					join_btn.setEnabled(true);
					join_btn.setBackground(new GradientDrawable() {
						public GradientDrawable getIns(int a, int b) {
							this.setCornerRadius(a);
							this.setColor(b);
							return this;
						}
					}.getIns(5, 0xFF6100FF));
					linear5.setBackgroundColor(0xFFFFFFFF);
				}	if (_data.get(_position).containsKey("total_prize")) {
					// Prize values arrive as decimal numbers and are shown truncated, for example
					// "250.75" becomes 250.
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
				// Overrides the fee set just above: a fee string of exactly "0" shows as Free in
				// green, and any other value as a truncated number in black.
				if (_data.get(_position).get("entry_fee").toString().equals("0")) {
					ENTRY_FEE.setText("Free");
					ENTRY_FEE.setTextColor(0xFF98CCBD);
				}
				else {
					ENTRY_FEE.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("entry_fee").toString()))));
					ENTRY_FEE.setTextColor(0xFF000000);
				}
				// Tapping the card and tapping the room button lead to the same place,
				// ResultActivity, with this row's id as match_id.
				background.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						i.setClass(getContext().getApplicationContext(), ResultActivity.class);
						i.putExtra("match_id", _data.get(_position).get("id").toString());
						startActivity(i);
					}
				});
				ROOMID.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						i.setClass(getContext().getApplicationContext(), ResultActivity.class);
						i.putExtra("match_id", _data.get(_position).get("id").toString());
						startActivity(i);
					}
				});
				DETAILS.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						// Opens the watch link in whatever app handles it, or tells the user no
						// link is given when the field is empty.
						if (!_data.get(_position).get("watch_url").toString().equals("")) {
							ii.setAction(Intent.ACTION_VIEW);
							ii.setData(Uri.parse(_data.get(_position).get("watch_url").toString()));
							startActivity(ii);
						}
						else {
							SketchwareUtil.showMessage(getContext().getApplicationContext(), "Watch Link Is Not Provided.");
						}
					}
				});
				// The prize icon opens a dialog showing this match's title and prize_details text.
				imageview4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {

						AlertDialog dialog = new AlertDialog.Builder(_view.getContext()).create();
						View layout = getActivity().getLayoutInflater().inflate(R.layout.match_prize, null);
						dialog.setView(layout);
						if (dialog.getWindow() != null) {
							// A transparent window lets the rounded corners of bg1 show instead of
							// the default dialog frame.
							dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						}
						LinearLayout bg1 = layout.findViewById(R.id.bg1);
						LinearLayout bg2 = layout.findViewById(R.id.bg2);
						ImageView close_img = layout.findViewById(R.id.close_img);
						TextView title = layout.findViewById(R.id.title);
						TextView t = layout.findViewById(R.id.t);
						ScrollView scrollview = layout.findViewById(R.id.scrollview);
						TextView player_txt = layout.findViewById(R.id.player_txt);
						title.setText("PRIZE POOL");
						if(_data.get(_position).containsKey("title")) {
							t.setText(_data.get(_position).get("title").toString());
						}
						if (_data.get(_position).containsKey("prize_details")) {
							player_txt.setText(_data.get(_position).get("prize_details").toString());
						}
						// Rounds all four corners of the dialog body by 50 pixels, with a white
						// fill and no stroke width.
						_shape(50, 50, 50, 50, "#FFFFFF", "#FFFFFF", 0, bg1);
						close_img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View _view) {
								dialog.dismiss();
							}
						});
						// The dialog closes either from its close icon or by back or an outside
						// tap.
						dialog.setCancelable(true);
						dialog.show();
					}
				});
			}
			else
			{
				// Hidden rows still occupy a list position and are restored to visible if a
				// matching row is later bound to this view.
				cardview1.setVisibility(View.GONE);
			}
			return _view;
		}
	}

	// Applies one of the bundled asset fonts, numbered from 1
	public void _setFontByNumber(final View _view, final double _number) {
		// The order of this list defines the font numbers callers pass, starting at 1.
		ArrayList<String> fonts = new ArrayList<>();
		fonts.add("poppins_medium.otf");
		fonts.add("poppins_regular.otf");
		fonts.add("poppins_semi_bold.otf");
		fonts.add("quicksand_medium.ttf");
		fonts.add("work_sans.ttf");
		// The number is truncated before the range check, so 3 selects index 2
		// (poppins_semi_bold), and 0 or 6 changes nothing.
		int fontIndex = (int) _number - 1;
		if (fontIndex >= 0 && fontIndex < fonts.size()) {
			// A missing asset, or a view that is not a TextView, leaves the view's font unchanged
			// because the exception is swallowed.
			try {
				String fontPath = fonts.get(fontIndex);
				Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
				((TextView) _view).setTypeface(typeface);
			} catch (Exception e) {
			}

		}	}

	/**
	 * Sets a rectangle background with separate corner radii in pixels, a fill colour and a
	 * stroke. Both colours are strings such as "#FFFFFF".
	 */
	public void _shape(final double _tl, final double _tr, final double _br, final double _bl, final String _color, final String _strokeColor, final double _strokeWidth, final View _view) {
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		// Radii go in pairs (x, y) for top-left, top-right, bottom-right and bottom-left, mapping
		// to _tl, _tr, _br and _bl.
		gd.setCornerRadii(new float[]{(float) _tl,(float) _tl,(float) _tr,(float) _tr,(float) _br,(float) _br,(float) _bl,(float) _bl});
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
		// callers must pass valid colour strings.
		gd.setColor(Color.parseColor(_color));
		// The stroke width is truncated to whole pixels.
		gd.setStroke((int) _strokeWidth, Color.parseColor(_strokeColor));
		_view.setBackground(gd);
	}
}
