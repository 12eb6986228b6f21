/*
 * Builds a profile screen as a Fragment: it inflates the layout, binds its views, and wires each
 * tappable row to open another screen, share text, open a link or log out. It then styles the rows
 * and sends three GET requests for balance, user stats and settings, and their listener callbacks
 * fill in the views. The base URL and user id for every request come from the "url" and "userId"
 * preferences. One map field serves as request params and as the parse target of each response,
 * and one Intent field is reused by most navigation handlers. A switch drives a looping
 * MediaPlayer whose on/off choice is saved in the "music" preferences, restored in onStart, and
 * released in onDestroy.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public class ProfileFragmentActivity extends Fragment {
	
	/**
	 * Shared scratch map. Each request passes it to setParams, and each response listener replaces
	 * it with the parsed JSON and clears it once the needed values are read.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	/**
	 * Text built when the share row is tapped: the saved refer text followed directly by the saved
	 * promo code.
	 */
	private String Share_App = "";
	/**
	 * Starts as "" and is filled only by a successful settings response. The developer-link row
	 * checks for "" before opening it.
	 */
	private String developer_link = "";
	
	private LinearLayout linear1;
	private LinearLayout Bg1;
	private ScrollView vscroll1;
	private LinearLayout linear4;
	private LinearLayout linear6;
	private LinearLayout linear7;
	private LinearLayout option_1;
	private LinearLayout option_2;
	private LinearLayout option_3;
	private LinearLayout option_4;
	private LinearLayout option_5;
	private LinearLayout option_6;
	private LinearLayout option_7;
	private LinearLayout option_8;
	private LinearLayout option_9;
	private LinearLayout option_10;
	private LinearLayout option_11;
	private LinearLayout option_12;
	private LinearLayout option_13;
	private LinearLayout option_14;
	private LinearLayout option_15;
	private LinearLayout linear8;
	private LinearLayout linear15;
	private LinearLayout linear11;
	private LinearLayout linear14;
	private LinearLayout linear12;
	private TextView Matches_played_0;
	private TextView Matches_played_txt;
	private TextView Total_kill_0;
	private TextView Total_killed_txt;
	private TextView Win_amount_0;
	private TextView Win_amount_txt;
	private LinearLayout linear119;
	private LinearLayout linear18;
	private LinearLayout linear20;
	private LinearLayout linear32;
	private LinearLayout linear36;
	private LinearLayout linear38;
	private LinearLayout linear52;
	private LinearLayout linear50;
	private LinearLayout linear48;
	private LinearLayout linear46;
	private LinearLayout linear44;
	private LinearLayout linear42;
	private LinearLayout linear40;
	private LinearLayout linear22;
	private LinearLayout linear24;
	private LinearLayout linear26;
	private LinearLayout linear30;
	private LinearLayout linear53;
	private LinearLayout linear123;
	private LinearLayout linear121;
	private ImageView imageview2;
	private ImageView imageview3;
	private ImageView imageview4;
	private ImageView imageview5;
	private ImageView imageview6;
	private ImageView imageview7;
	private ImageView imageview8;
	private ImageView imageview9;
	private ImageView imageview10;
	private ImageView imageview11;
	private ImageView imageview14;
	private ImageView imageview15;
	private ImageView imageview16;
	private ImageView imageview17;
	private ImageView imageview20;
	private ImageView imageview21;
	private ImageView imageview22;
	private ImageView imageview23;
	private ImageView imageview24;
	private ImageView imageview25;
	private ImageView imageview26;
	private ImageView imageview27;
	private ImageView imageview28;
	private ImageView imageview29;
	private ImageView imageview30;
	private ImageView imageview31;
	private ImageView imageview32;
	private ImageView imageview33;
	private ImageView imageview34;
	private ImageView imageview35;
	private ImageView imageview36;
	private ImageView imageview37;
	private TextView textview28;
	private TextView textview57;
	private TextView textview58;
	private LinearLayout linear117;
	private LinearLayout Bg3;
	private LinearLayout linear115;
	private ImageView imageview62;
	private TextView balance;
	private CircleImageView circleimageview1;
	private CircleImageView circleimageview2;
	private TextView username_txt;
	private ImageView imageview63;
	private ImageView imageview64;
	private LinearLayout option_17;
	private LinearLayout linear16;
	private ImageView imageview1;
	private LinearLayout linear122;
	private LinearLayout linear120;
	private ImageView imageview65;
	private Switch switch2;
	private ImageView imageview66;
	private ImageView imageview67;
	private ImageView imageview78;
	private LinearLayout linear134;
	private Switch switch3;
	private LinearLayout linear135;
	private LinearLayout option_18;
	private TextView option_1_txt;
	private TextView option_2_txt;
	private TextView option_3_txt;
	private TextView option_4_txt;
	private TextView option_5_txt;
	private TextView option_6_txt;
	private TextView option_7_txt;
	private TextView option_8_txt;
	private TextView option_9_txt;
	private TextView option_10_txt;
	private TextView option_11_txt;
	private TextView option_12_txt;
	private TextView option_13_txt;
	private TextView option_14_txt;
	private TextView option_15_txt;
	private TextView option_17_txt;
	private TextView option_18_txt;
	
	/**
	 * Preference files opened in initialize. userId and url supply the query parameter and the
	 * base address for every request, and setting and promo supply the share text.
	 */
	private SharedPreferences userId;
	private SharedPreferences url;
	private TextView textview59;
	private TextView textview65;
	/**
	 * Each request kind has its own RequestNetwork instance and is paired with one of the listener
	 * fields below. Each result is handled in that listener's onResponse.
	 */
	private RequestNetwork balance_get;
	private RequestNetwork get_user;
	private SharedPreferences setting;
	private SharedPreferences promo;
	/**
	 * Reused by most navigation handlers. Each handler calls setClass to replace the target, but
	 * extras already put on it stay. For example, the "status" extra added by the upcoming-matches
	 * row is also delivered to any screen opened through i afterwards.
	 */
	private Intent i = new Intent();
	/**
	 * Used only for the ACTION_VIEW launch of the developer link, so it never carries the explicit
	 * class set on i.
	 */
	private Intent ii = new Intent();
	private RequestNetwork logout;
	private AlertDialog.Builder dialog;
	private SharedPreferences music;
	private TextView option_16_txt;
	/**
	 * Null until the music switch is first turned on. Each "on" replaces it with a new player, and
	 * onDestroy releases it.
	 */
	private MediaPlayer mp;
	private RequestNetwork settings;
	
	/**
	 * Built inside initialize and passed by initializeLogic and the logout row when their requests
	 * start. A request started before initialize has run would therefore get a null listener.
	 */
	private RequestNetwork.RequestListener _balance_get_request_listener;
	private RequestNetwork.RequestListener _get_user_request_listener;
	private RequestNetwork.RequestListener _logout_request_listener;
	private RequestNetwork.RequestListener _settings_request_listener;
	
	/**
	 * Runs initialize before initializeLogic because initializeLogic sets backgrounds on the bound
	 * views and starts requests with the listeners that initialize creates.
	 */
	@Override
	@NonNull
	public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState) {
		//inflate the layout
		View _v = _inflater.inflate(R.layout.profile_fragment, _container, false);
		initialize(_savedInstanceState, _v);
		// Firebase is set up for the fragment's context before any request is sent from
		// initializeLogic.
		FirebaseApp.initializeApp(getContext());
		initializeLogic();
		return _v;
	}
	
	/**
	 * Binds every view field by id, opens the preference files, creates the request objects, and
	 * attaches all click, check and response listeners. Nothing runs here except this wiring.
	 */
	private void initialize(Bundle _savedInstanceState, View _view) {
		linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
		Bg1 = (LinearLayout) _view.findViewById(R.id.Bg1);
		vscroll1 = (ScrollView) _view.findViewById(R.id.vscroll1);
		circleimageview2 = (CircleImageView) _view.findViewById(R.id.circleimageview2);
		linear117 = (LinearLayout) _view.findViewById(R.id.linear117);
		Bg3 = (LinearLayout) _view.findViewById(R.id.Bg3);
		textview57 = (TextView) _view.findViewById(R.id.textview57);
		textview58 = (TextView) _view.findViewById(R.id.textview58);
		linear115 = (LinearLayout) _view.findViewById(R.id.linear115);
		imageview62 = (ImageView) _view.findViewById(R.id.imageview62);
		balance = (TextView) _view.findViewById(R.id.balance);
		linear4 = (LinearLayout) _view.findViewById(R.id.linear4);
		linear6 = (LinearLayout) _view.findViewById(R.id.linear6);
		circleimageview1 = (CircleImageView) _view.findViewById(R.id.circleimageview1);
		username_txt = (TextView) _view.findViewById(R.id.username_txt);
		linear7 = (LinearLayout) _view.findViewById(R.id.linear7);
		option_18 = (LinearLayout) _view.findViewById(R.id.option_18);
		linear134 = (LinearLayout) _view.findViewById(R.id.linear134);
		option_1 = (LinearLayout) _view.findViewById(R.id.option_1);
		linear122 = (LinearLayout) _view.findViewById(R.id.linear122);
		option_2 = (LinearLayout) _view.findViewById(R.id.option_2);
		option_3 = (LinearLayout) _view.findViewById(R.id.option_3);
		option_4 = (LinearLayout) _view.findViewById(R.id.option_4);
		option_5 = (LinearLayout) _view.findViewById(R.id.option_5);
		option_6 = (LinearLayout) _view.findViewById(R.id.option_6);
		option_7 = (LinearLayout) _view.findViewById(R.id.option_7);
		option_8 = (LinearLayout) _view.findViewById(R.id.option_8);
		option_9 = (LinearLayout) _view.findViewById(R.id.option_9);
		option_10 = (LinearLayout) _view.findViewById(R.id.option_10);
		option_11 = (LinearLayout) _view.findViewById(R.id.option_11);
		option_12 = (LinearLayout) _view.findViewById(R.id.option_12);
		option_13 = (LinearLayout) _view.findViewById(R.id.option_13);
		option_14 = (LinearLayout) _view.findViewById(R.id.option_14);
		option_15 = (LinearLayout) _view.findViewById(R.id.option_15);
		linear120 = (LinearLayout) _view.findViewById(R.id.linear120);
		option_17 = (LinearLayout) _view.findViewById(R.id.option_17);
		linear53 = (LinearLayout) _view.findViewById(R.id.linear53);
		linear8 = (LinearLayout) _view.findViewById(R.id.linear8);
		linear15 = (LinearLayout) _view.findViewById(R.id.linear15);
		linear11 = (LinearLayout) _view.findViewById(R.id.linear11);
		linear14 = (LinearLayout) _view.findViewById(R.id.linear14);
		linear12 = (LinearLayout) _view.findViewById(R.id.linear12);
		Matches_played_0 = (TextView) _view.findViewById(R.id.Matches_played_0);
		Matches_played_txt = (TextView) _view.findViewById(R.id.Matches_played_txt);
		Total_kill_0 = (TextView) _view.findViewById(R.id.Total_kill_0);
		Total_killed_txt = (TextView) _view.findViewById(R.id.Total_killed_txt);
		linear16 = (LinearLayout) _view.findViewById(R.id.linear16);
		Win_amount_txt = (TextView) _view.findViewById(R.id.Win_amount_txt);
		imageview1 = (ImageView) _view.findViewById(R.id.imageview1);
		Win_amount_0 = (TextView) _view.findViewById(R.id.Win_amount_0);
		imageview63 = (ImageView) _view.findViewById(R.id.imageview63);
		option_18_txt = (TextView) _view.findViewById(R.id.option_18_txt);
		linear119 = (LinearLayout) _view.findViewById(R.id.linear119);
		switch2 = (Switch) _view.findViewById(R.id.switch2);
		imageview78 = (ImageView) _view.findViewById(R.id.imageview78);
		textview65 = (TextView) _view.findViewById(R.id.textview65);
		linear135 = (LinearLayout) _view.findViewById(R.id.linear135);
		switch3 = (Switch) _view.findViewById(R.id.switch3);
		imageview2 = (ImageView) _view.findViewById(R.id.imageview2);
		option_1_txt = (TextView) _view.findViewById(R.id.option_1_txt);
		linear18 = (LinearLayout) _view.findViewById(R.id.linear18);
		imageview3 = (ImageView) _view.findViewById(R.id.imageview3);
		imageview66 = (ImageView) _view.findViewById(R.id.imageview66);
		textview59 = (TextView) _view.findViewById(R.id.textview59);
		linear123 = (LinearLayout) _view.findViewById(R.id.linear123);
		imageview67 = (ImageView) _view.findViewById(R.id.imageview67);
		imageview4 = (ImageView) _view.findViewById(R.id.imageview4);
		option_2_txt = (TextView) _view.findViewById(R.id.option_2_txt);
		linear20 = (LinearLayout) _view.findViewById(R.id.linear20);
		imageview5 = (ImageView) _view.findViewById(R.id.imageview5);
		imageview16 = (ImageView) _view.findViewById(R.id.imageview16);
		option_3_txt = (TextView) _view.findViewById(R.id.option_3_txt);
		linear32 = (LinearLayout) _view.findViewById(R.id.linear32);
		imageview17 = (ImageView) _view.findViewById(R.id.imageview17);
		imageview20 = (ImageView) _view.findViewById(R.id.imageview20);
		option_4_txt = (TextView) _view.findViewById(R.id.option_4_txt);
		linear36 = (LinearLayout) _view.findViewById(R.id.linear36);
		imageview21 = (ImageView) _view.findViewById(R.id.imageview21);
		imageview22 = (ImageView) _view.findViewById(R.id.imageview22);
		option_5_txt = (TextView) _view.findViewById(R.id.option_5_txt);
		linear38 = (LinearLayout) _view.findViewById(R.id.linear38);
		imageview23 = (ImageView) _view.findViewById(R.id.imageview23);
		imageview36 = (ImageView) _view.findViewById(R.id.imageview36);
		option_6_txt = (TextView) _view.findViewById(R.id.option_6_txt);
		linear52 = (LinearLayout) _view.findViewById(R.id.linear52);
		imageview37 = (ImageView) _view.findViewById(R.id.imageview37);
		imageview34 = (ImageView) _view.findViewById(R.id.imageview34);
		option_7_txt = (TextView) _view.findViewById(R.id.option_7_txt);
		linear50 = (LinearLayout) _view.findViewById(R.id.linear50);
		imageview35 = (ImageView) _view.findViewById(R.id.imageview35);
		imageview32 = (ImageView) _view.findViewById(R.id.imageview32);
		option_8_txt = (TextView) _view.findViewById(R.id.option_8_txt);
		linear48 = (LinearLayout) _view.findViewById(R.id.linear48);
		imageview33 = (ImageView) _view.findViewById(R.id.imageview33);
		imageview30 = (ImageView) _view.findViewById(R.id.imageview30);
		option_9_txt = (TextView) _view.findViewById(R.id.option_9_txt);
		linear46 = (LinearLayout) _view.findViewById(R.id.linear46);
		imageview31 = (ImageView) _view.findViewById(R.id.imageview31);
		imageview28 = (ImageView) _view.findViewById(R.id.imageview28);
		option_10_txt = (TextView) _view.findViewById(R.id.option_10_txt);
		linear44 = (LinearLayout) _view.findViewById(R.id.linear44);
		imageview29 = (ImageView) _view.findViewById(R.id.imageview29);
		imageview26 = (ImageView) _view.findViewById(R.id.imageview26);
		option_11_txt = (TextView) _view.findViewById(R.id.option_11_txt);
		linear42 = (LinearLayout) _view.findViewById(R.id.linear42);
		imageview27 = (ImageView) _view.findViewById(R.id.imageview27);
		imageview24 = (ImageView) _view.findViewById(R.id.imageview24);
		option_12_txt = (TextView) _view.findViewById(R.id.option_12_txt);
		linear40 = (LinearLayout) _view.findViewById(R.id.linear40);
		imageview25 = (ImageView) _view.findViewById(R.id.imageview25);
		imageview6 = (ImageView) _view.findViewById(R.id.imageview6);
		option_13_txt = (TextView) _view.findViewById(R.id.option_13_txt);
		linear22 = (LinearLayout) _view.findViewById(R.id.linear22);
		imageview7 = (ImageView) _view.findViewById(R.id.imageview7);
		imageview8 = (ImageView) _view.findViewById(R.id.imageview8);
		option_14_txt = (TextView) _view.findViewById(R.id.option_14_txt);
		linear24 = (LinearLayout) _view.findViewById(R.id.linear24);
		imageview9 = (ImageView) _view.findViewById(R.id.imageview9);
		imageview10 = (ImageView) _view.findViewById(R.id.imageview10);
		option_15_txt = (TextView) _view.findViewById(R.id.option_15_txt);
		linear26 = (LinearLayout) _view.findViewById(R.id.linear26);
		imageview11 = (ImageView) _view.findViewById(R.id.imageview11);
		imageview64 = (ImageView) _view.findViewById(R.id.imageview64);
		option_16_txt = (TextView) _view.findViewById(R.id.option_16_txt);
		linear121 = (LinearLayout) _view.findViewById(R.id.linear121);
		imageview65 = (ImageView) _view.findViewById(R.id.imageview65);
		imageview14 = (ImageView) _view.findViewById(R.id.imageview14);
		option_17_txt = (TextView) _view.findViewById(R.id.option_17_txt);
		linear30 = (LinearLayout) _view.findViewById(R.id.linear30);
		imageview15 = (ImageView) _view.findViewById(R.id.imageview15);
		textview28 = (TextView) _view.findViewById(R.id.textview28);
		// All four preference files are opened in private mode. Later reads use "" as the default,
		// so a missing base URL or user id turns into an empty part of the request address.
		userId = getContext().getSharedPreferences("userId",Activity.MODE_PRIVATE);
		url = getContext().getSharedPreferences("url",Activity.MODE_PRIVATE);
		// The cast assumes the fragment's context is its hosting Activity. The same holds for the
		// other three request objects.
		balance_get = new RequestNetwork((Activity)getContext());
		get_user = new RequestNetwork((Activity)getContext());
		setting = getContext().getSharedPreferences("setting",Activity.MODE_PRIVATE);
		promo = getContext().getSharedPreferences("promo",Activity.MODE_PRIVATE);
		logout = new RequestNetwork((Activity)getContext());
		dialog = new AlertDialog.Builder(getActivity());
		music = getContext().getSharedPreferences("music",Activity.MODE_PRIVATE);
		settings = new RequestNetwork((Activity)getContext());
		
		// The balance card and the second option row both open the wallet screen through the
		// shared Intent.
		linear115.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext().getApplicationContext(), WalletActivity.class);
				startActivity(i);
			}
		});
		
		// Tapping the user name opens a different screen from the edit-profile row.
		username_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext().getApplicationContext(), JoinSuccessfullyActivity.class);
				startActivity(i);
			}
		});
		
		linear134.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (switch3.isChecked()) {
					
				}
			}
		});
		
		option_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext().getApplicationContext(), EditProfile2Activity.class);
				startActivity(i);
			}
		});
		
		linear122.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The link stays "" until the settings arrive; an empty link opens nothing.
				if (!developer_link.equals("")) {
					ii.setAction(Intent.ACTION_VIEW);
					ii.setData(Uri.parse(developer_link));
					startActivity(ii);
				}
			}
		});
		
		option_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext().getApplicationContext(), WalletActivity.class);
				startActivity(i);
			}
		});
		
		// Adds the "status" extra with the value "upcoming" before launching the matches list, so
		// that screen receives the matches filter.
		option_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext().getApplicationContext(), FetchUserMatchesActivity.class);
				i.putExtra("status", "upcoming");
				startActivity(i);
			}
		});
		
		option_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext().getApplicationContext(), MyOrderActivity.class);
				startActivity(i);
			}
		});
		
		option_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext().getApplicationContext(), MyStatisticsActivity.class);
				startActivity(i);
			}
		});
		
		option_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext().getApplicationContext(), MyRewardsActivity.class);
				startActivity(i);
			}
		});
		
		option_7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext().getApplicationContext(), MyReferralsActivity.class);
				startActivity(i);
			}
		});
		
		option_8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext().getApplicationContext(), AnnouncementActivity.class);
				startActivity(i);
			}
		});
		
		option_9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext().getApplicationContext(), TopPlayerActivity.class);
				startActivity(i);
			}
		});
		
		option_10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext().getApplicationContext(), LeaderboardRefActivity.class);
				startActivity(i);
			}
		});
		
		option_11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext().getApplicationContext(), AppTutorialActivity.class);
				startActivity(i);
			}
		});
		
		option_12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext().getApplicationContext(), AboutUsActivity.class);
				startActivity(i);
			}
		});
		
		option_13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext().getApplicationContext(), CoustomerSupportActivity.class);
				startActivity(i);
			}
		});
		
		// Reads both preferences at tap time, so later changes to the refer text or promo code
		// show up on the next share.
		option_14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The two strings are joined with no separator. For example, a refer text of "Use
				// code " and a promo of "X1" give "Use code X1", and empty preferences give "".
				Share_App = setting.getString("refer_txt", "").concat(promo.getString("promo", ""));
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_TEXT, Share_App);
				intent.setType("text/plain");
				// A null title gives the system chooser its default heading. The share is sent as
				// plain text.
				startActivity(Intent.createChooser(intent, null));
			}
		});
		
		option_15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext().getApplicationContext(), TermsAndConditionActivity.class);
				startActivity(i);
			}
		});
		
		linear120.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext().getApplicationContext(), ChangeLanguageActivity.class);
				startActivity(i);
			}
		});
		
		// Sends the log-out request for the stored user id. The response listener decides whether
		// to navigate away.
		option_17.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				logout.setParams(map, 0);
				// The address is the base URL, then "log_out.php?userId=", then the id. For base B
				// and id 42 this gives B + "log_out.php?userId=42", so B must already end with any
				// path separator the server needs.
				logout.startRequestNetwork("GET", url.getString("url", "").concat("log_out.php?userId=".concat(userId.getString("userId", ""))), "", _logout_request_listener);
			}
		});
		
		switch2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
		
		// This switch can't be left off. A change to checked calls setChecked(true), which does
		// nothing because the state doesn't change. A change to unchecked shows a message and
		// re-checks the switch, which runs this listener again with true.
		switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _isChecked) {
				
				if (_isChecked) {
					switch2.setChecked(true);
				}
				else {
					SketchwareUtil.showMessage(getContext().getApplicationContext(), "Function Currently Not Available");
					switch2.setChecked(true);
				}
			}
		});
		
		// The music switch. Turning it on starts a new looping player and saves "on". Turning it
		// off pauses and rewinds the player and saves "off". The saved value is what onStart reads
		// to restore the switch.
		switch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _isChecked) {
				
				if (_isChecked) {
					// The player of an earlier "on" is released before a new one is made.
					if (mp != null) {
						mp.release();
					}
					// The player is created from the application context with the bundled raw
					// sound. Looping is set before start, so playback repeats until paused or
					// released.
					mp = MediaPlayer.create(getContext().getApplicationContext(), R.raw.sound);
					// commit writes the preference synchronously, so the stored value matches the
					// switch before this listener returns.
					music.edit().putString("music", "on").commit();
					mp.setLooping(true);
					mp.start();
				}
				else {
					mp.pause();
					music.edit().putString("music", "off").commit();
					// The player is rewound after pausing. The next "on" releases it and creates a
					// new one anyway.
					mp.seekTo(0);
				}
			}
		});
		
		// Fills the balance text from the response. It shows the whole-number part of
		// total_balance when status is "success", and "0" in every other case that reaches
		// onResponse.
		_balance_get_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				try {
					// Gson parses the body into a map, where JSON numbers become Double values.
					// That is why the numeric fields below go through toString and parseDouble.
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (map.get("status").toString().equals("success")) {
						// The cast to long drops the fraction toward zero. For example, "12.75"
						// becomes 12.75, then 12, then "12", and "-3.9" becomes "-3".
						balance.setText(String.valueOf((long)(Double.parseDouble(map.get("total_balance").toString()))));
					}
					else {
						balance.setText("0");
					}
					// Clearing the map leaves the shared field empty for whichever request uses it
					// next.
					map.clear();
				} catch (Exception e) {
					// A missing status or total_balance key, a non-numeric value, or an
					// unparseable body all end here and show "0".
					balance.setText("0");
				}
			}
			// On a network error nothing is changed, so the balance keeps whatever text the layout
			// or an earlier response gave it.
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
		
		// On success, fills matches played, total kills and winning balance as whole numbers
		// (truncated as with the balance) and sets the user name. Otherwise it shows the server's
		// "msg" text.
		_get_user_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				try {
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (map.get("status").toString().equals("success")) {
						// The three counters are set one after another, so a bad value in a later
						// field leaves the earlier ones already updated before the exception is
						// reported.
						Matches_played_0.setText(String.valueOf((long)(Double.parseDouble(map.get("matches_played").toString()))));
						Total_kill_0.setText(String.valueOf((long)(Double.parseDouble(map.get("total_kills").toString()))));
						Win_amount_0.setText(String.valueOf((long)(Double.parseDouble(map.get("winning_balance").toString()))));
						username_txt.setText(map.get("username").toString());
					}
					else {
						SketchwareUtil.showMessage(getContext().getApplicationContext(), map.get("msg").toString());
					}
					map.clear();
				} catch (Exception e) {
					// Any parse failure or missing key shows the exception's message instead of
					// changing the views.
					SketchwareUtil.showMessage(getContext().getApplicationContext(), e.getMessage());
				}
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
		
		// Any parseable response opens the main screen and shows the server's "message". The
		// status field is not checked.
		_logout_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				try {
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					// The target is set and the message is read before startActivity. If "message"
					// is missing, the exception is raised first, so no navigation happens and only
					// the exception text is shown.
					i.setClass(getContext().getApplicationContext(), MainActivity.class);
					SketchwareUtil.showMessage(getContext().getApplicationContext(), map.get("message").toString());
					startActivity(i);
					map.clear();
				} catch (Exception e) {
					SketchwareUtil.showMessage(getContext().getApplicationContext(), e.getMessage());
				}
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
		
		// Stores developer_link from the settings response. If the key is missing or the body
		// can't be parsed, the field keeps its previous value, which is "" on first load.
		_settings_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				try {
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					developer_link = map.get("developer_link").toString();
					map.clear();
				} catch (Exception e) {
					SketchwareUtil.showMessage(getContext().getApplicationContext(), e.getMessage());
				}
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
	}
	
	/**
	 * Styles the rows, checks switch2, starts the three requests, and applies fonts. It relies on
	 * initialize having bound every view and built the listeners.
	 */
	private void initializeLogic() {
		// The anonymous GradientDrawable subclass exposes getIns so the corner radius and fill
		// color can be set and the drawable returned in one expression. Here the radius is 10
		// pixels and the fill is opaque white.
		linear115.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xffffffff));
		// The same helper with a 15-pixel radius and an opaque dark fill for the container.
		linear7.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(15, 0xff23283b));
		option_1.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xffffffff));
		option_2.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xffffffff));
		option_3.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xffffffff));
		option_4.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xffffffff));
		option_5.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xffffffff));
		option_6.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xffffffff));
		option_7.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xffffffff));
		option_8.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xffffffff));
		option_9.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xffffffff));
		option_10.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xffffffff));
		option_11.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xffffffff));
		option_12.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xffffffff));
		option_13.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xffffffff));
		option_14.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xffffffff));
		option_15.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xffffffff));
		option_17.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xffffffff));
		option_18.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xffffffff));
		linear120.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xffffffff));
		linear122.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xffffffff));
		linear134.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xffffffff));
		// setElevation takes pixels, so each option row casts a shadow 10 pixels deep. The shadow
		// follows the rounded backgrounds set above.
		option_1.setElevation(10);
		option_2.setElevation(10);
		option_3.setElevation(10);
		option_4.setElevation(10);
		option_5.setElevation(10);
		option_6.setElevation(10);
		option_7.setElevation(10);
		option_8.setElevation(10);
		option_9.setElevation(10);
		option_10.setElevation(10);
		option_11.setElevation(10);
		option_12.setElevation(10);
		option_13.setElevation(10);
		option_14.setElevation(10);
		option_15.setElevation(10);
		option_17.setElevation(10);
		option_18.setElevation(10);
		linear120.setElevation(10);
		linear122.setElevation(10);
		linear134.setElevation(10);
		// The check listener is already attached, so this call runs it once with true, which
		// leaves the switch checked.
		switch2.setChecked(true);
		// The three requests below are started one after another with the same shared map as
		// params. Each response callback later replaces and clears that map.
		balance_get.setParams(map, 0);
		// Builds the base URL followed by "get_balance.php?userId=" and the stored id, the same
		// pattern as the log-out request.
		balance_get.startRequestNetwork("GET", url.getString("url", "").concat("get_balance.php?userId=".concat(userId.getString("userId", ""))), "", _balance_get_request_listener);
		get_user.setParams(map, 0);
		get_user.startRequestNetwork("GET", url.getString("url", "").concat("get_user.php?userId=".concat(userId.getString("userId", ""))), "", _get_user_request_listener);
		settings.setParams(map, 0);
		// The settings request takes no user id, only the base URL followed by "get_settings.php".
		settings.startRequestNetwork("GET", url.getString("url", "").concat("get_settings.php"), "", _settings_request_listener);
		// Font numbers are 1-based positions in the list inside _setFontByNumber. Here 3 selects
		// the third entry and 1 the first.
		_setFontByNumber(balance, 3);
		_setFontByNumber(textview58, 3);
		_setFontByNumber(textview57, 2);
		_setFontByNumber(username_txt, 3);
		_setFontByNumber(Matches_played_0, 3);
		_setFontByNumber(Total_kill_0, 3);
		_setFontByNumber(Win_amount_0, 3);
		_setFontByNumber(Matches_played_txt, 1);
		_setFontByNumber(Total_killed_txt, 1);
		_setFontByNumber(option_1_txt, 1);
		_setFontByNumber(option_2_txt, 1);
		_setFontByNumber(option_3_txt, 1);
		_setFontByNumber(option_4_txt, 1);
		_setFontByNumber(option_5_txt, 1);
		_setFontByNumber(option_6_txt, 1);
		_setFontByNumber(option_7_txt, 1);
		_setFontByNumber(option_8_txt, 1);
		_setFontByNumber(option_9_txt, 1);
		_setFontByNumber(option_10_txt, 1);
		_setFontByNumber(option_11_txt, 1);
		_setFontByNumber(option_12_txt, 1);
		_setFontByNumber(option_13_txt, 1);
		_setFontByNumber(option_14_txt, 1);
		_setFontByNumber(option_15_txt, 1);
		_setFontByNumber(option_16_txt, 1);
		_setFontByNumber(option_17_txt, 1);
		_setFontByNumber(option_18_txt, 1);
		_setFontByNumber(textview59, 1);
		_setFontByNumber(textview65, 1);
	}
	
	/**
	 * Restores the music switch from the saved preference on every start. setChecked triggers the
	 * switch3 listener only when the state actually changes, so an already-matching switch starts
	 * no new player.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Any value other than "on", including the "" default when nothing was saved, leaves the
		// switch unchecked.
		if (music.getString("music", "").equals("on")) {
			switch3.setChecked(true);
		}
		else {
			switch3.setChecked(false);
		}
	}
	
	/**
	 * Releases the player if one was ever created. A fragment whose music was never turned on has
	 * no player to free.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mp != null) {
			mp.release();
		}
	}
	
	/**
	 * Sets the typeface of a TextView from a bundled asset chosen by a 1-based number. Numbers
	 * outside 1 to 5 leave the widget unchanged.
	 */
	public void _setFontByNumber(final View _widget, final double _fontNum) {
		final java.util.ArrayList<String> font = new java.util.ArrayList<>();
		font.add("poppins_medium.otf");
		font.add("poppins_regular.otf");
		font.add("poppins_semi_bold.otf");
		font.add("quicksand_medium.ttf");
		font.add("work_sans.ttf");
		// The double is truncated before the shift to a 0-based index. For example, 3 gives index
		// 2, "poppins_semi_bold.otf", and 2.9 gives index 1, "poppins_regular.otf".
		int index = (int)_fontNum - 1;
		// Numbers below 1 or above 5 fall outside the list (0 gives -1 and 6 gives 5) and skip
		// loading entirely.
		if(index >= 0 && index < font.size()) {
			// A missing asset, or a widget that isn't a TextView, throws here. The empty catch
			// means the widget keeps its current font and the caller is not told.
			try {
				String finalPath = font.get(index);
				android.graphics.Typeface tf = android.graphics.Typeface.createFromAsset(getContext().getAssets(), finalPath);
				((TextView)_widget).setTypeface(tf);
			} catch (Exception e) {
				
			}
		}
	}
}
