/*
 * Shows details of one match: a two-page pager (description and participants) with tap-to-switch
 * tabs, and a header whose image and title come from a GET request. onCreate inflates the layout
 * and wires views and listeners in initialize. It then runs initializeLogic, which opens the
 * loading dialog, sets up the pager and sends the request built from the "url" and "userId"
 * preferences and the "match_id" intent extra. The request listener closes the dialog and fills
 * the header. The tab label colors are set both by the page-change listener and by the tab click
 * handlers.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class MatchInfoActivity extends AppCompatActivity {
	
	/**
	 * Parse target of the response listener: replaced by the parsed map on each response and
	 * cleared once it has been read.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	
	private RequestNetwork get;
	private RequestNetwork.RequestListener _get_request_listener;
	private ProgressDialog coreprog;
	
	private LinearLayout linear3;
	private LinearLayout linear1;
	private ImageView imageview2;
	private TextView textview3;
	private CardView cardview1;
	private LinearLayout tab_layout;
	private ViewPager viewpager1;
	private LinearLayout linear2;
	private ImageView imageview1;
	private LinearLayout tab1_discription;
	private LinearLayout tab2_participent;
	private TextView textview1;
	private TextView textview2;
	private SharedPreferences url;
	private SharedPreferences userId;
	
	private FragmentFragmentAdapter fragment;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// The layout must be set before initialize, since every findViewById there searches it.
		setContentView(R.layout.match_info);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear3 = findViewById(R.id.linear3);
		linear1 = findViewById(R.id.linear1);
		imageview2 = findViewById(R.id.imageview2);
		textview3 = findViewById(R.id.textview3);
		cardview1 = findViewById(R.id.cardview1);
		tab_layout = findViewById(R.id.tab_layout);
		viewpager1 = findViewById(R.id.viewpager1);
		linear2 = findViewById(R.id.linear2);
		imageview1 = findViewById(R.id.imageview1);
		tab1_discription = findViewById(R.id.tab1_discription);
		tab2_participent = findViewById(R.id.tab2_participent);
		textview1 = findViewById(R.id.textview1);
		textview2 = findViewById(R.id.textview2);
		// The adapter's page count stays 0 until initializeLogic sets it.
		fragment = new FragmentFragmentAdapter(getApplicationContext(), getSupportFragmentManager());
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		userId = getSharedPreferences("userId", Activity.MODE_PRIVATE);
		get = new RequestNetwork(this);
		
		imageview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		viewpager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int _position, float _positionOffset, int _positionOffsetPixels) {
				
			}
			
			// Swipes land here: position 0 makes the description label white and the participants
			// label grey, position 1 does the reverse, and any other position leaves both colors
			// as they are.
			@Override
			public void onPageSelected(int _position) {
				if (_position == 0) {
					textview1.setTextColor(0xFFFFFFFF);
					textview2.setTextColor(0xFF757575);
				}
				if (_position == 1) {
					textview1.setTextColor(0xFF757575);
					textview2.setTextColor(0xFFFFFFFF);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int _scrollState) {
				
			}
		});
		
		// Sets the same color pair as page 0 in onPageSelected, so the labels match whether the
		// page changes by tap or by swipe.
		tab1_discription.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				viewpager1.setCurrentItem(0);
				textview1.setTextColor(0xFFFFFFFF);
				textview2.setTextColor(0xFF757575);
			}
		});
		
		tab2_participent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				viewpager1.setCurrentItem(1);
				textview1.setTextColor(0xFF757575);
				textview2.setTextColor(0xFFFFFFFF);
			}
		});
		
		_get_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				// The dialog is closed before parsing, so it goes away even when the body is
				// malformed and the catch below runs.
				_Custom_Loading(false);
				try {
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					// A missing "status", "image_url", "title" or "message" key makes get return
					// null and toString throw, which lands in the catch and shows the exception
					// message instead.
					if (map.get("status").toString().equals("success")) {
						Glide.with(getApplicationContext()).load(Uri.parse(map.get("image_url").toString())).into(imageview1);
						textview3.setText(map.get("title").toString());
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), map.get("message").toString());
					}
					map.clear();
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
			}
			
			// A network error closes the loading dialog from initializeLogic and says so.
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				_Custom_Loading(false);
				SketchwareUtil.showMessage(getApplicationContext(), "Please Check Internet Connection");
			}
		};
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a loading dialog that is still showing, for example when the back arrow
		// finishes the activity before a response arrives, so the dialog does not outlive its
		// window.
		_Custom_Loading(false);
	}
	
	private void initializeLogic() {
		// The dialog opens before the request is sent and stays up until onResponse or
		// onErrorResponse closes it.
		_Custom_Loading(true);
		// The count must be set before setAdapter, because the pager reads getCount when the
		// adapter is attached.
		fragment.setTabCount(2);
		viewpager1.setAdapter(fragment);
		viewpager1.setCurrentItem(0);
		_setFontByNumber(textview1, 3);
		_setFontByNumber(textview2, 3);
		// Passes the map as it stands here, the empty one created with the field, since no
		// response has been parsed yet.
		get.setParams(map, 0);
		// The address is the stored base url with get_about_match.php?userId=<stored
		// id>&match_id=<intent extra> appended; a missing preference contributes an empty string.
		get.startRequestNetwork("GET", url.getString("url", "").concat("get_about_match.php?userId=".concat(userId.getString("userId", "").concat("&match_id=".concat(getIntent().getStringExtra("match_id"))))), "", _get_request_listener);
		// Rounds only the top two corners by 10 px and leaves the bottom square, with a white fill
		// and a zero-width stroke.
		_shape(10, 10, 0, 0, "#FFFFFF", "#FFFFFF", 0, imageview1);
		_shape(10, 10, 0, 0, "#FFFFFF", "#FFFFFF", 0, linear2);
		_shape(10, 10, 0, 0, "#FFFFFF", "#FFFFFF", 0, cardview1);
	}
	
	/**
	 * Picks a font from the fixed list by a 1-based number, so 3 gives index 2,
	 * "poppins_semi_bold.otf". Fractions are truncated (2.9 uses index 1). Numbers outside 1..5
	 * leave the view unchanged, and any failure, such as a view that is not a TextView or a
	 * missing asset, is ignored.
	 */
	public void _setFontByNumber(final View _view, final double _font_number) {
		final ArrayList<String> myfont = new ArrayList<>();
		myfont.add("poppins_medium.otf");
		myfont.add("poppins_regular.otf");
		myfont.add("poppins_semi_bold.otf");
		myfont.add("quicksand_medium.ttf");
		myfont.add("work_sans.ttf");
		//END OF THE FIXED FONT LIST
		
		try {
			int i=(int)_font_number-1;
			if(i>=0 && i<myfont.size()) {
				Typeface typeface = Typeface.createFromAsset(getAssets(),myfont.get(i));
				((TextView)_view).setTypeface(typeface); 
			}
		} catch (Exception e) {
			
		}
	}
	
	
	/**
	 * true shows a non-cancelable, untitled dialog with a transparent window, building it on the
	 * first call and reusing it afterward; false dismisses it if it exists. Each show inflates a
	 * fresh loading layout and gives its linear_base child a white background with corner radius
	 * 100.
	 */
	public void _Custom_Loading(final boolean _status) {
		if (_status ) {
			if (coreprog == null) {
				coreprog = new ProgressDialog(this);
				coreprog.setCancelable(false);
				coreprog.setCanceledOnTouchOutside(false);
				// The window feature has to be requested before any content is set, which is why
				// it happens only while the dialog is first built.
				coreprog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				coreprog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			}
			coreprog.setMessage(null);
			coreprog.show();
			View view = getLayoutInflater().inflate(R.layout.loading, null);
			LinearLayout linear = (LinearLayout) view.findViewById(R.id.linear_base);
			android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
			shape.setColor(Color.parseColor("#FFFFFF"));
			shape.setCornerRadius(100);
			linear.setBackground(shape);
			coreprog.setContentView(view);
		}
		else {
			if (coreprog != null)
			{
				coreprog.dismiss();
			}
		}
	}
	
	
	/**
	 * Builds a rectangle background with separate radii for top-left, top-right, bottom-right and
	 * bottom-left. setCornerRadii takes eight values, an x/y pair per corner in that order, so
	 * each radius appears twice. Both colors go through Color.parseColor, which throws on a
	 * malformed string.
	 */
	public void _shape(final double _tl, final double _tr, final double _br, final double _bl, final String _c, final String _sc, final double _sw, final View _view) {
		android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setCornerRadii(new float[]{(float)_tl,(float)_tl,(float)_tr,(float)_tr,(float)_br,(float)_br,(float)_bl,(float)_bl});
		shape.setColor(Color.parseColor(_c));
		shape.setStroke((int)_sw, Color.parseColor(_sc));
		_view.setBackground(shape);
	}
	
	
	/**
	 * Pager adapter for the two match pages; getItem builds a new fragment for a position on
	 * demand.
	 */
	public class FragmentFragmentAdapter extends FragmentStatePagerAdapter {
		
		Context context;
		int tabCount;
		
		public FragmentFragmentAdapter(Context context, FragmentManager fm){
			super(fm);
			this.context = context;
		}
		
		// Returns total number of pages
		@Override
		public int getCount(){
			return tabCount;
		}
		
		public void setTabCount(int tabCount){
			this.tabCount = tabCount;
		}
		
		// Returns the fragment to display for that page
		@Override
		public androidx.fragment.app.Fragment getItem(int position){
			// Position 0 is the description page and 1 the participants page; any other position,
			// reachable only if tabCount exceeds 2, gets an empty Fragment.
			if (position == 0){
				return new MatchDiscriptionFragmentActivity();
			}
			if (position == 1){
				return new JoinedMambersFragmentActivity();
			}
			return new androidx.fragment.app.Fragment();
		}
		
		// Returns the page title for the top indicator
		@Override
		public CharSequence getPageTitle(int position){
			// Titles are blank because the tab labels are separate views in the layout.
			return "";
		}
	}
}
