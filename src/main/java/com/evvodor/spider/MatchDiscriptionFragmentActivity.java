/*
 * Shows one match's details in a fragment and lets a joined player rename their in-game entries
 * until 15 minutes before the start. On view creation it binds the views, styles them, then fires
 * two GET requests built from the saved base URL, the saved user id and the host activity's
 * match_id extra: one fills the detail cards and sets the edit window, the other fills the
 * joined-player list. Listview1Adapter reads the edit flag each time it draws a row, and the
 * detail reply refreshes the adapter, so the two replies may arrive in either order. Renames are
 * posted to the server and applied to the row at once.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class MatchDiscriptionFragmentActivity extends Fragment {

	private ScrollView vscroll1;
	private LinearLayout linear1;
	private TextView textview20;
	private LinearLayout linear11;
	private LinearLayout linear6;
	private LinearLayout linear4;
	private TextView textview28;
	private LinearLayout room_layout;
	private Button PLAYNOW_btn;
	private LinearLayout player_details_layout;
	private TextView textview36;
	private LinearLayout linear30;
	private TextView textview37;
	private TextView textview38;
	private TextView textview39;
	private LinearLayout team_layout1;
	private LinearLayout entry_fee_layout;
	private TextView team_tx;
	private TextView team_txt;
	private TextView Entry_fee_tx;
	private LinearLayout linear13;
	private ImageView imageview4;
	private TextView enter_fee_0_txt;
	private LinearLayout match_type_layout;
	private LinearLayout map_type_layout;
	private TextView match_type_tx;
	private TextView match_type_txt;
	private TextView map_tx;
	private TextView map_type_txt;
	private LinearLayout Match_Schudule_layout;
	private TextView match_schule_tx;
	private TextView schude_txt;
	private LinearLayout id_layout;
	private LinearLayout password_layout;
	private TextView room_id_txt;
	private TextView room_password_txt;
	private LinearLayout player_details_hint_layout;
	private ListView listview1;
	private LinearLayout team_layout;
	private LinearLayout position_layout;
	private LinearLayout playerName_layout;
	private TextView textview31;
	private TextView textview34;
	private TextView textview35;
	private LinearLayout winning_layout;
	private LinearLayout per_kill_layout;
	private TextView winning_tx;
	private LinearLayout linear8;
	private TextView winning_0_txt;
	private TextView per_kill_tx;
	private LinearLayout linear10;
	private TextView perkill_0_txt;
	
	private AlertDialog custom_diaolg;
	/**
	 * Parsed detail reply; replaced by each detail reply and cleared afterwards, and also cleared
	 * by the joined-list listener, so it holds nothing between replies.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	
	// True while the match starts more than 15 minutes from now
	private boolean isEditingAllowed = false;
	
	/**
	 * Request for match details; its reply goes through _get_request_listener.
	 */
	private RequestNetwork get;
	/**
	 * The "url" file holds the base address that every endpoint name is appended to, and the
	 * "userId" file holds the current user's id; both are read with an empty default.
	 */
	private SharedPreferences url;
	private SharedPreferences userId;
	private RequestNetwork.RequestListener _get_request_listener;
	/**
	 * Request for the user's joined entries; its reply goes through _joined_request_listener.
	 */
	private RequestNetwork joined;
	private RequestNetwork.RequestListener _joined_request_listener;
	/**
	 * Rows of the joined-entries reply; the adapter is given this same list object and writes new
	 * game_name values into it after a rename.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
	/**
	 * POST request for renames, started only from the adapter's dialog.
	 */
	private RequestNetwork update;
	private RequestNetwork.RequestListener _update_request_listener;

	@Override
	@NonNull
	public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.match_discription_fragment, _container, false);
		// Views and request objects must be bound first, because initializeLogic styles those
		// views and starts the requests.
		initialize(_savedInstanceState, _view);
		FirebaseApp.initializeApp(getContext());
		initializeLogic();
		return _view;
	}

	private void initialize(Bundle _savedInstanceState, View _view) {
		vscroll1 = _view.findViewById(R.id.vscroll1);
		linear1 = _view.findViewById(R.id.linear1);
		textview20 = _view.findViewById(R.id.textview20);
		linear11 = _view.findViewById(R.id.linear11);
		linear6 = _view.findViewById(R.id.linear6);
		linear4 = _view.findViewById(R.id.linear4);
		textview28 = _view.findViewById(R.id.textview28);
		room_layout = _view.findViewById(R.id.room_layout);
		PLAYNOW_btn = _view.findViewById(R.id.PLAYNOW_btn);
		player_details_layout = _view.findViewById(R.id.player_details_layout);
		textview36 = _view.findViewById(R.id.textview36);
		linear30 = _view.findViewById(R.id.linear30);
		textview37 = _view.findViewById(R.id.textview37);
		textview38 = _view.findViewById(R.id.textview38);
		textview39 = _view.findViewById(R.id.textview39);
		team_layout1 = _view.findViewById(R.id.team_layout1);
		entry_fee_layout = _view.findViewById(R.id.entry_fee_layout);
		team_tx = _view.findViewById(R.id.team_tx);
		team_txt = _view.findViewById(R.id.team_txt);
		Entry_fee_tx = _view.findViewById(R.id.Entry_fee_tx);
		linear13 = _view.findViewById(R.id.linear13);
		imageview4 = _view.findViewById(R.id.imageview4);
		enter_fee_0_txt = _view.findViewById(R.id.enter_fee_0_txt);
		match_type_layout = _view.findViewById(R.id.match_type_layout);
		map_type_layout = _view.findViewById(R.id.map_type_layout);
		match_type_tx = _view.findViewById(R.id.match_type_tx);
		match_type_txt = _view.findViewById(R.id.match_type_txt);
		map_tx = _view.findViewById(R.id.map_tx);
		map_type_txt = _view.findViewById(R.id.map_type_txt);
		Match_Schudule_layout = _view.findViewById(R.id.Match_Schudule_layout);
		match_schule_tx = _view.findViewById(R.id.match_schule_tx);
		schude_txt = _view.findViewById(R.id.schude_txt);
		id_layout = _view.findViewById(R.id.id_layout);
		password_layout = _view.findViewById(R.id.password_layout);
		room_id_txt = _view.findViewById(R.id.room_id_txt);
		room_password_txt = _view.findViewById(R.id.room_password_txt);
		player_details_hint_layout = _view.findViewById(R.id.player_details_hint_layout);
		listview1 = _view.findViewById(R.id.listview1);
		team_layout = _view.findViewById(R.id.team_layout);
		position_layout = _view.findViewById(R.id.position_layout);
		playerName_layout = _view.findViewById(R.id.playerName_layout);
		textview31 = _view.findViewById(R.id.textview31);
		textview34 = _view.findViewById(R.id.textview34);
		textview35 = _view.findViewById(R.id.textview35);
		winning_layout = _view.findViewById(R.id.winning_layout);
		per_kill_layout = _view.findViewById(R.id.per_kill_layout);
		winning_tx = _view.findViewById(R.id.winning_tx);
		linear8 = _view.findViewById(R.id.linear8);
		winning_0_txt = _view.findViewById(R.id.winning_0_txt);
		per_kill_tx = _view.findViewById(R.id.per_kill_tx);
		linear10 = _view.findViewById(R.id.linear10);
		perkill_0_txt = _view.findViewById(R.id.perkill_0_txt);
		url = getContext().getSharedPreferences("url", Activity.MODE_PRIVATE);
		get = new RequestNetwork((Activity) getContext());
		userId = getContext().getSharedPreferences("userId", Activity.MODE_PRIVATE);
		joined = new RequestNetwork((Activity) getContext());
		update = new RequestNetwork((Activity) getContext());
		PLAYNOW_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				Context context = _view.getContext();
				String freeFireMaxPackage = "com.dts.freefiremax";
				// getLaunchIntentForPackage returns null when the package is not installed or has
				// no launcher activity, which selects the store branch.
				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(freeFireMaxPackage);
				
				if (launchIntent != null) {
					context.startActivity(launchIntent);
				} else {
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + freeFireMaxPackage)));
					} catch (android.content.ActivityNotFoundException anfe) {
						// Reached when no app handles the market URI; the store's web page is
						// opened instead.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + freeFireMaxPackage)));
					}
					// Shown after the store has been opened, in both the market and web cases.
					SketchwareUtil.showMessage(context, "Free Fire Max is not installed!");
				}
			}
		});
		
		// Handles the match-details reply: a "success" status fills the cards, sets the edit
		// window and decides visibility, anything else shows the server's message or a generic
		// one. Any exception, such as a non-numeric fee, stops the remaining updates and shows the
		// exception text.
		_get_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					// Gson turns the whole object into map, with JSON numbers as Double; a reply
					// that is not a JSON object throws into the catch below.
					map = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (map != null && map.containsKey("status") && map.get("status") != null && map.get("status").toString().equals("success")) {
						
						boolean allowed = false;
						// match_date and match_time are joined and parsed as yyyy-MM-dd HH:mm:ss
						// in the device's default time zone; a missing field or bad format throws,
						// and both that and a null parse leave editing allowed.
						try {
							String d = map.get("match_date").toString();
							String t = map.get("match_time").toString();
							String s = d + " " + t; 
							
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date matchDate = sdf.parse(s);
							
							if (matchDate != null) {
								long cur = System.currentTimeMillis();
								long diffMillis = matchDate.getTime() - cur;
								
								// Convert milliseconds to minutes
								long diffMins = diffMillis / (60 * 1000);

								// Integer division truncates toward zero, so 14 min 59 s left
								// gives 14 and closes editing, exactly 15 min gives 15 and keeps
								// it open, and a match already started gives a negative value and
								// closes it.
								if (diffMins < 15) {
									allowed = false; // Too late! (Inside 15 mins)
								} else {
									allowed = true; // Early enough (> 15 mins left)
								}
							} else {
								allowed = true;
							}
						} catch (Exception e) {
							allowed = true;
						}
						isEditingAllowed = allowed;
						// Rows read isEditingAllowed only in getView, so they are redrawn to show
						// or hide their edit control; if the joined list has not arrived yet there
						// is no adapter, and its rows will read the new flag when first drawn.
						if (listview1.getAdapter() != null) ((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();

						// UI Updates
						if (map.get("entry_type") != null) {
							team_txt.setText(map.get("entry_type").toString());
						}
						
						if (map.get("entry_fee") != null) {
							// Numbers arrive as doubles, so the text looks like 50.0; the int cast
							// truncates, e.g. 49.9 shows 49. A fee of exactly zero labels the
							// match FREE, any other value PAID.
							double feeVal = Double.parseDouble(map.get("entry_fee").toString());
							enter_fee_0_txt.setText(String.valueOf((int)feeVal));
							
							if (feeVal == 0) {
								match_type_txt.setText("FREE");
							} else {
								match_type_txt.setText("PAID");
							}
						}
						
						if (map.get("map") != null) map_type_txt.setText(map.get("map").toString());
						
						// Missing parts become empty strings, so with no time the schedule is the
						// date followed by a space.
						String m_date = (map.get("match_date") != null) ? map.get("match_date").toString() : "";
						String m_time = (map.get("match_time") != null) ? map.get("match_time").toString() : "";
						schude_txt.setText(m_date.concat(" ".concat(m_time)));
						
						if (map.get("category_name") != null) textview38.setText(map.get("category_name").toString().concat(" RULES"));
						
						if (map.get("prize_pool") != null) {
							double prizeVal = Double.parseDouble(map.get("prize_pool").toString());
							winning_0_txt.setText(String.valueOf((int)prizeVal));
						}
						
						if (map.get("per_kill") != null) {
							double killVal = Double.parseDouble(map.get("per_kill").toString());
							perkill_0_txt.setText(String.valueOf((int)killVal));
						}
						
						if (map.get("rules") != null) textview39.setText(map.get("rules").toString());
						if (map.get("title") != null) textview20.setText(map.get("title").toString());
						
						// Logic: Show Play Now button only if Id is not empty
						boolean hasRoomId = false;
						
						// A room id that is blank after trimming counts as absent, and the play
						// button depends on this flag.
						if (map.get("room_id") != null && !map.get("room_id").toString().trim().equals("")) {
							room_id_txt.setText(map.get("room_id").toString());
							hasRoomId = true;
						} else {
							room_id_txt.setText("Will Be Shared");
							hasRoomId = false;
						}
						
						if (map.get("room_password") != null && !map.get("room_password").toString().trim().equals("")) {
							room_password_txt.setText(map.get("room_password").toString());
						} else {
							room_password_txt.setText("Before 10-15 Minutes");
						}
						
						// Room info and player details show only when joined equals yes in any
						// letter case; the play button also needs a room id.
						if (map.get("joined") != null && map.get("joined").toString().equalsIgnoreCase("yes")) {
							room_layout.setVisibility(View.VISIBLE);
							player_details_layout.setVisibility(View.VISIBLE);
							if (hasRoomId) {
								PLAYNOW_btn.setVisibility(View.VISIBLE);
							} else {
								PLAYNOW_btn.setVisibility(View.GONE);
							}
						} else {
							room_layout.setVisibility(View.GONE);
							player_details_layout.setVisibility(View.GONE);
							PLAYNOW_btn.setVisibility(View.GONE);
						}
					} else {
						if (map != null && map.containsKey("message") && map.get("message") != null) {
							SketchwareUtil.showMessage(getContext(), map.get("message").toString());
						} else {
							SketchwareUtil.showMessage(getContext(), "Error : Failed To Load Data.");
						}
					}
					// Skipped when an exception was thrown above.
					if (map != null) map.clear();
				} catch (Exception e) {
					SketchwareUtil.showMessage(getContext(), e.getMessage());
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};
		
		_joined_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					// An exact "[]" means no entries and hides the player section; any other text
					// is parsed as a list of row objects.
					if (!_param2.equals("[]")) {
						list = new Gson().fromJson(_param2, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
						
						listview1.setAdapter(new Listview1Adapter(list));
						((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
						
						ListAdapter listAdapter = listview1.getAdapter();
						if (listAdapter != null) {
							// A ListView inside a ScrollView would not show all its rows, so its
							// height is set to the sum of each row's measured height plus the
							// dividers between rows: three rows of 60 px with a 2 px divider give
							// 180 + 2*2 = 184.
							int _totalHeight = 0;
							for (int i = 0; i < listAdapter.getCount(); i++) {
								View listItem = listAdapter.getView(i, null, listview1);
								// measure(0, 0) passes UNSPECIFIED specs, so each row reports its
								// natural height.
								listItem.measure(0, 0);
								_totalHeight += listItem.getMeasuredHeight();
							}
							ViewGroup.LayoutParams params = listview1.getLayoutParams();
							params.height = _totalHeight + (listview1.getDividerHeight() * (listAdapter.getCount() - 1));
							listview1.setLayoutParams(params);
							listview1.requestLayout();
						}
					} else {
						player_details_layout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					SketchwareUtil.showMessage(getContext().getApplicationContext(), e.getMessage());
				}
				// Runs whether or not the parse succeeded and empties the detail map shared with
				// the other listener.
				map.clear();
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};

		// Handles the rename POST; only replies tagged update_tag are read, and nothing is shown
		// once the fragment is detached. The row was already changed locally before this reply, so
		// an error message leaves the new name on screen.
		_update_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				if (_tag.equals("update_tag")) {
					try {
						FragmentActivity activity = getActivity();
						if (activity != null) {
							// A reply that is not a JSON object throws and is reported by the
							// catch with the exception text.
							JSONObject jsonResponse = new JSONObject(_response);
							if (jsonResponse.has("status")) {
								String status = jsonResponse.getString("status");
								// With no message field the error text is just "Error: ".
								String msg = jsonResponse.has("message") ? jsonResponse.getString("message") : "";

								if (status.equals("success")) {
									SketchwareUtil.showMessage(activity, "Server: Name Saved!");
								} else {
									SketchwareUtil.showMessage(activity, "Error: " + msg);
								}
							} else {
								SketchwareUtil.showMessage(activity, "Invalid response from server");
							}
						}
					} catch (Exception e) {
						FragmentActivity activity = getActivity();
						if (activity != null) {
							SketchwareUtil.showMessage(activity, "Error parsing response: " + e.toString());
						}
					}
				}
			}
			@Override
			public void onErrorResponse(String _tag, String _message) {
				// Any failed request, whatever its tag, shows a connectivity message.
				FragmentActivity activity = getActivity();
				if (activity != null) {
					SketchwareUtil.showMessage(activity, "Please Check Internet Connection");
				}
			}
		};
	}

	private void initializeLogic() {
		// Number 1 selects poppins_medium.otf for labels and 3 selects poppins_semi_bold.otf for
		// values, from the list in _setFontByNumber.
		_setFontByNumber(textview39, 1);
		_setFontByNumber(team_tx, 1);
		_setFontByNumber(Entry_fee_tx, 1);
		_setFontByNumber(Entry_fee_tx, 1);
		_setFontByNumber(match_type_tx, 1);
		_setFontByNumber(map_tx, 1);
		_setFontByNumber(match_schule_tx, 1);
		_setFontByNumber(winning_tx, 1);
		_setFontByNumber(per_kill_tx, 1);
		_setFontByNumber(textview38, 3);
		_setFontByNumber(textview20, 3);
		_setFontByNumber(textview28, 3);
		_setFontByNumber(team_txt, 3);
		_setFontByNumber(enter_fee_0_txt, 3);
		_setFontByNumber(match_type_txt, 3);
		_setFontByNumber(map_type_txt, 3);
		_setFontByNumber(schude_txt, 3);
		_setFontByNumber(room_id_txt, 3);
		_setFontByNumber(room_password_txt, 3);
		_setFontByNumber(textview31, 3);
		_setFontByNumber(textview34, 3);
		_setFontByNumber(textview35, 3);
		_setFontByNumber(textview36, 3);
		_setFontByNumber(winning_0_txt, 3);
		_setFontByNumber(perkill_0_txt, 3);
		_setFontByNumber(PLAYNOW_btn, 3);
		_setFontByNumber(textview37, 3);
		
		// Stays hidden until a detail reply confirms the user joined.
		room_layout.setVisibility(View.GONE);

		room_layout.setElevation(10.0f);
		player_details_layout.setElevation(10.0f);
		team_layout1.setElevation(10.0f);
		entry_fee_layout.setElevation(10.0f);
		match_type_layout.setElevation(10.0f);
		map_type_layout.setElevation(10.0f);
		Match_Schudule_layout.setElevation(10.0f);
		winning_layout.setElevation(10.0f);
		per_kill_layout.setElevation(10.0f);

		// Each anonymous GradientDrawable sets its corner radius and fill colour in getIns and
		// returns itself, giving white cards with radius 10; the play button below gets a purple
		// fill and radius 12.
		team_layout1.setBackground(new GradientDrawable(){public GradientDrawable getIns(int a, int b) {setCornerRadius(a); setColor(b); return this;}}.getIns(10, 0xFFFFFFFF));
		entry_fee_layout.setBackground(new GradientDrawable(){public GradientDrawable getIns(int a, int b) {setCornerRadius(a); setColor(b); return this;}}.getIns(10, 0xFFFFFFFF));
		match_type_layout.setBackground(new GradientDrawable(){public GradientDrawable getIns(int a, int b) {setCornerRadius(a); setColor(b); return this;}}.getIns(10, 0xFFFFFFFF));
		map_type_layout.setBackground(new GradientDrawable(){public GradientDrawable getIns(int a, int b) {setCornerRadius(a); setColor(b); return this;}}.getIns(10, 0xFFFFFFFF));
		Match_Schudule_layout.setBackground(new GradientDrawable(){public GradientDrawable getIns(int a, int b) {setCornerRadius(a); setColor(b); return this;}}.getIns(10, 0xFFFFFFFF));
		winning_layout.setBackground(new GradientDrawable(){public GradientDrawable getIns(int a, int b) {setCornerRadius(a); setColor(b); return this;}}.getIns(10, 0xFFFFFFFF));
		per_kill_layout.setBackground(new GradientDrawable(){public GradientDrawable getIns(int a, int b) {setCornerRadius(a); setColor(b); return this;}}.getIns(10, 0xFFFFFFFF));

		PLAYNOW_btn.setBackground(new GradientDrawable(){public GradientDrawable getIns(int a, int b) {setCornerRadius(a); setColor(b); return this;}}.getIns(12, 0xFF6200EA));
		room_layout.setBackground(new GradientDrawable(){public GradientDrawable getIns(int a, int b) {setCornerRadius(a); setColor(b); return this;}}.getIns(10, 0xFFFFFFFF));

		// The hint strip gets only its top-left and top-right corners rounded, and the details box
		// only its bottom-right and bottom-left.
		_shape(5, 5, 0, 0, "#FF8BD9C3", "#FF8BD9C3", 0, player_details_hint_layout);
		_shape(0, 0, 5, 5, "#FFFFFF", "#FFFFFF", 0, player_details_layout);

		// Both requests start together and their replies may arrive in either order. Each URL is
		// the saved base plus endpoint and query, e.g. base +
		// get_about_match.php?userId=7&match_id=12; the host activity's intent must carry a
		// match_id string extra.
		get.startRequestNetwork("GET", url.getString("url", "").concat("get_about_match.php?userId=".concat(userId.getString("userId", "").concat("&match_id=".concat(getActivity().getIntent().getStringExtra("match_id"))))), "", _get_request_listener);
		joined.startRequestNetwork("GET", url.getString("url", "").concat("user_joined_entry.php?userId=".concat(userId.getString("userId", "").concat("&match_id=".concat(getActivity().getIntent().getStringExtra("match_id"))))), "", _joined_request_listener);
		vscroll1.setVerticalScrollBarEnabled(false);

	}

	/**
	 * Builds the font list on every call and applies the font at the 1-based position _id, so 3
	 * picks poppins_semi_bold.otf and 3.7 also picks it after truncation; a number outside 1 to 5
	 * does nothing, and any failure to load the asset or cast the view is ignored.
	 */
	public void _setFontByNumber(final View _view, final double _id) {
		ArrayList<String> fontNames = new ArrayList<>();
		fontNames.add("poppins_medium.otf");
		fontNames.add("poppins_regular.otf");
		fontNames.add("poppins_semi_bold.otf");
		fontNames.add("quicksand_medium.ttf");
		fontNames.add("work_sans.ttf");

		int index = (int) _id - 1;
		if (index >= 0 && index < fontNames.size()) {
			try {
				String fontName = fontNames.get(index);
				Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontName);
				((TextView) _view).setTypeface(tf);
			} catch (Exception e) { }
		}
	}

	public void _shape(final double _tl, final double _tr, final double _br, final double _bl, final String _color, final String _stroke, final double _stroke_width, final View _view) {
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		// setCornerRadii takes an x and a y radius per corner, clockwise from top-left, so each
		// value appears twice; e.g. 5, 5, 0, 0 rounds only the top two corners.
		shape.setCornerRadii(new float[] { (float) _tl, (float) _tl, (float) _tr, (float) _tr, (float) _br, (float) _br, (float) _bl, (float) _bl });
		// Color.parseColor throws IllegalArgumentException on a malformed string; a stroke width
		// of 0 draws no border.
		shape.setColor(Color.parseColor(_color));
		shape.setStroke((int) _stroke_width, Color.parseColor(_stroke));
		_view.setBackground(shape);
	}

	/**
	 * Draws one row per joined entry, showing team, slot and in-game name, and opens the rename
	 * dialog for that row; its list is the fragment's own list object.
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
			// Reuses the recycled row when one is passed, otherwise inflates join_player; the
			// fragment must be attached for getActivity to return the inflater's source.
			LayoutInflater _inflater = getActivity().getLayoutInflater();
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.join_player, null);
			}

			final LinearLayout linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
			final LinearLayout linear2 = (LinearLayout) _view.findViewById(R.id.linear2);
			final LinearLayout linear3 = (LinearLayout) _view.findViewById(R.id.linear3);
			final LinearLayout linear4 = (LinearLayout) _view.findViewById(R.id.linear4);
			final LinearLayout linear5 = (LinearLayout) _view.findViewById(R.id.linear5);
			final TextView textview1 = (TextView) _view.findViewById(R.id.textview1);
			final TextView textview2 = (TextView) _view.findViewById(R.id.textview2);
			final TextView textview3 = (TextView) _view.findViewById(R.id.textview3);
			final ImageView imageview1 = (ImageView) _view.findViewById(R.id.imageview1);

			_setFontByNumber(textview1, 3);
			_setFontByNumber(textview2, 3);
			_setFontByNumber(textview3, 3);

			if (_data.get(_position).containsKey("team")) {
				textview1.setText("TEAM ".concat(_data.get(_position).get("team").toString()));
			}

			if (_data.get(_position).containsKey("selected_slot")) {
				textview2.setText(_data.get(_position).get("selected_slot").toString());
			}

			if (_data.get(_position).containsKey("game_name")) {
				textview3.setText(_data.get(_position).get("game_name").toString());
			}
			
			// Set from the flag as it stands when the row is drawn; a later detail reply redraws
			// rows through notifyDataSetChanged.
			if (isEditingAllowed) {
				linear5.setVisibility(View.VISIBLE);
			} else {
				linear5.setVisibility(View.GONE);
			}

			imageview1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// The flag is read again on tap and on confirm; it changes only when a detail
					// reply arrives, not as the clock passes.
					if (!isEditingAllowed) {
						SketchwareUtil.showMessage(getContext(), "Editing closed 15 minutes before match start.");
						return;
					}

					// Prefills the dialog with the row's current name, which may be one set by an
					// earlier local rename.
					String currentName = _data.get(_position).get("game_name").toString();

					final Context ctx = _view.getContext();
					final View dialogView = LayoutInflater.from(ctx).inflate(R.layout.join_diolog, null);
					final AlertDialog dialog = new AlertDialog.Builder(ctx).setView(dialogView).create();
					
					// A transparent window background lets the dialog layout's own shape show
					// instead of the default frame.
					if (dialog.getWindow() != null) {
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					}

					final TextView header = (TextView) dialogView.findViewById(R.id.textview7);
					final TextInputEditText et_name = (TextInputEditText) dialogView.findViewById(R.id.et_ingame_name);
					final Button cancelBtn = (Button) dialogView.findViewById(R.id.btn_cancel);
					final Button confirmBtn = (Button) dialogView.findViewById(R.id.btn_join);

					header.setText("UPDATE NAME");
					confirmBtn.setText("UPDATE");

					et_name.setText(currentName);
					if (et_name.getText() != null) {
						// Puts the cursor after the prefilled name.
						et_name.setSelection(et_name.getText().length());
					}

					cancelBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) { dialog.dismiss(); }
					});

					confirmBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!isEditingAllowed) { 
								SketchwareUtil.showMessage(ctx, "Time Expired! Match starting soon."); 
								dialog.dismiss();
								return; 
							}
							
							// Trimmed, so a name of only spaces counts as empty and keeps the
							// dialog open.
							final String newName = (et_name.getText() != null) ? et_name.getText().toString().trim() : "";
							
							if (newName.equals("")) {
								SketchwareUtil.showMessage(ctx, "Name cannot be empty");
								return;
							}

							HashMap<String, Object> params = new HashMap<>();
							// Send Match ID
							String midVal = getActivity().getIntent().hasExtra("match_id") ? getActivity().getIntent().getStringExtra("match_id") : "";
							params.put("match_id", midVal);
							
							// Send Slot
							if (_data.get(_position).containsKey("selected_slot")) {
								params.put("position", _data.get(_position).get("selected_slot").toString());
							} else {
								params.put("position", _data.get(_position).get("slot_number").toString());
							}
							
							params.put("game_name", newName);

							// Parameters are set before the POST starts; the reply goes to
							// _update_request_listener with the update_tag tag that the listener
							// requires.
							update.setParams(params, 0); 
							update.startRequestNetwork("POST", url.getString("url", "").concat("update_game_name.php"), "update_tag", _update_request_listener);
							
							// Applied locally before the server replies and kept whatever the
							// reply says; notifyDataSetChanged redraws the row with it.
							_data.get(_position).put("game_name", newName);
							notifyDataSetChanged();

							dialog.dismiss();
							SketchwareUtil.showMessage(ctx, "Updating Name...");
						}
					});

					dialog.show();
				}
			});

			return _view;
		}
	}
}
