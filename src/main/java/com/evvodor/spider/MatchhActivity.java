/*
 * Lists matches on a three-page pager (ongoing, upcoming, results) that opens on the upcoming
 * page, under a title from the "title" intent extra, and shows the user's balance. Tapping one of
 * three tab rows switches the page and plays a shrink-and-grow on that row. The second half of
 * that animation is scheduled on a shared Timer, which onDestroy cancels. Each onStart sends a GET
 * to get_balance.php built from the "url" and "userId" preferences, and its listener writes the
 * whole-number balance or 0. The map field is both the parameter object passed to the balance
 * request and the parse target of its response.
 */
package com.evvodor.spider;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MatchhActivity extends AppCompatActivity {
	
	/**
	 * One timer serves all tab animations; once onDestroy cancels it, scheduling on it throws
	 * IllegalStateException, so no new task can be queued.
	 */
	private Timer _timer = new Timer();
	
	/**
	 * Reassigned to each parsed balance response; onStart passes whatever it holds at that moment
	 * as the request parameters.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	
	private RequestNetwork net;
	private RequestNetwork.RequestListener _net_request_listener;
	private RequestNetwork bal;
	private RequestNetwork.RequestListener _bal_request_listener;
	private ProgressDialog coreprog;
	private ObjectAnimator OB = new ObjectAnimator();
	
	private LinearLayout linear1;
	private LinearLayout linear2;
	private LinearLayout tab_layout;
	private ViewPager viewpager1;
	private ImageView imageview2;
	private TextView textview21;
	private LinearLayout Bg3;
	private LinearLayout linear115;
	private ImageView imageview62;
	private TextView balance;
	private LinearLayout linear15;
	private LinearLayout linear16;
	private LinearLayout linear17;
	private TextView textview18;
	private TextView textview19;
	private TextView textview20;
	private SharedPreferences url;
	private SharedPreferences userId;
	/**
	 * Holds only the most recently scheduled grow-back task; earlier ones remain queued on _timer
	 * regardless.
	 */
	private TimerTask t;
	
	private FragFragmentAdapter frag;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.matchh);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling discards any pending grow-back tasks, so none reach the UI after the activity
		// is gone.
		_timer.cancel();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = findViewById(R.id.linear1);
		linear2 = findViewById(R.id.linear2);
		tab_layout = findViewById(R.id.tab_layout);
		viewpager1 = findViewById(R.id.viewpager1);
		imageview2 = findViewById(R.id.imageview2);
		textview21 = findViewById(R.id.textview21);
		Bg3 = findViewById(R.id.Bg3);
		linear115 = findViewById(R.id.linear115);
		imageview62 = findViewById(R.id.imageview62);
		balance = findViewById(R.id.balance);
		linear15 = findViewById(R.id.linear15);
		linear16 = findViewById(R.id.linear16);
		linear17 = findViewById(R.id.linear17);
		textview18 = findViewById(R.id.textview18);
		textview19 = findViewById(R.id.textview19);
		textview20 = findViewById(R.id.textview20);
		frag = new FragFragmentAdapter(getApplicationContext(), getSupportFragmentManager());
		net = new RequestNetwork(this);
		bal = new RequestNetwork(this);
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		userId = getSharedPreferences("userId", Activity.MODE_PRIVATE);
		
		viewpager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int _position, float _positionOffset, int _positionOffsetPixels) {
				
			}
			
			// Positions 0, 1 and 2 map to textview18, textview19 and textview20: the selected
			// label turns white and the other two grey.
			@Override
			public void onPageSelected(int _position) {
				if (_position == 0) {
					textview18.setTextColor(0xFFFFFFFF);
					textview19.setTextColor(0xFFBDBDBD);
					textview20.setTextColor(0xFFBDBDBD);
				}
				if (_position == 1) {
					textview18.setTextColor(0xFFBDBDBD);
					textview19.setTextColor(0xFFFFFFFF);
					textview20.setTextColor(0xFFBDBDBD);
				}
				if (_position == 2) {
					textview18.setTextColor(0xFFBDBDBD);
					textview19.setTextColor(0xFFBDBDBD);
					textview20.setTextColor(0xFFFFFFFF);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int _scrollState) {
				
			}
		});
		
		imageview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		// The three row handlers differ only in page index and in which row they animate.
		linear15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				viewpager1.setCurrentItem(0);
				_FadeOut(linear15, 100);
			}
		});
		
		linear16.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				viewpager1.setCurrentItem(1);
				_FadeOut(linear16, 100);
			}
		});
		
		linear17.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				viewpager1.setCurrentItem(2);
				_FadeOut(linear17, 100);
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
		
		_bal_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				// A malformed body, a missing "status", or a non-numeric "total_balance" shows 0.
				try {
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (map.get("status").toString().equals("success")) {
						// Gson reads JSON numbers as Double, so 1250 arrives as 1250.0, whose text
						// "1250.0" parses back and casts to 1250. The cast truncates toward zero,
						// so 12.9 shows as 12 and -3.9 as -3.
						balance.setText(String.valueOf((long)(Double.parseDouble(map.get("total_balance").toString()))));
					}
					else {
						balance.setText("0");
					}
					// Runs on both the success and the non-success branch, but not when an
					// exception skips to the catch.
					map.clear();
				} catch (Exception e) {
					balance.setText("0");
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
	}
	
	private void initializeLogic() {
		{
			// Unlike _setFontByNumber, this load is not wrapped in a try, so the asset must exist.
			android.graphics.Typeface tp =  android.graphics.Typeface.createFromAsset(getAssets(), "poppins_medium.otf");
			 textview21.setTypeface(tp);
		
			
		}
		// The count must be set before setAdapter, because the pager reads getCount when the
		// adapter is attached.
		frag.setTabCount(3);
		viewpager1.setAdapter(frag);
		// Opens on the upcoming page, index 1, rather than the first page.
		viewpager1.setCurrentItem(1);
		// A missing extra yields null, which TextView.setText shows as empty text.
		textview21.setText(getIntent().getStringExtra("title"));
		{
			// The anonymous GradientDrawable subclass only sets radius 10 and a white fill inside
			// one expression and returns itself.
			android.graphics.drawable.GradientDrawable Shape = new android.graphics.drawable.GradientDrawable(){public android.graphics.drawable.GradientDrawable getIns(int a, int b) {this.setCornerRadius(a); this.setColor(b);return this; } }.getIns(10, 0xFFFFFFFF);
			linear115.setBackground(Shape);
		}
		// Number 1 selects poppins_medium.otf for the three tab labels, and 3 selects
		// poppins_semi_bold.otf for the balance.
		_setFontByNumber(textview18, 1);
		_setFontByNumber(textview19, 1);
		_setFontByNumber(textview20, 1);
		_setFontByNumber(balance, 3);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		net.startRequestNetwork("GET", "https://google.com", "", _net_request_listener);
		// Both calls run on every onStart, so coming back to this screen refreshes the balance.
		bal.setParams(map, 0);
		// The address is the stored base url with get_balance.php?userId=<stored id> appended; a
		// missing preference contributes an empty string.
		bal.startRequestNetwork("GET", url.getString("url", "").concat("get_balance.php?userId=".concat(userId.getString("userId", ""))), "", _bal_request_listener);
	}
	
	/**
	 * 1-based index into the fixed list, truncated from the double. Values outside 1..5 do
	 * nothing, and any exception, such as a view that is not a TextView or a missing asset, is
	 * swallowed.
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
	 * The single empty state array matches every state, so the one parsed color applies whatever
	 * the view's state; the ripple replaces the view's existing background.
	 */
	public void _Ripple(final String _c, final View _v) {
		int[][] states = new int[][] {
			new int[]{} //             Enabled
		};
		
		int[] colors = new int[] {
			Color.parseColor(_c)
		};
		
		ColorStateList myList = new ColorStateList(states, colors);
		RippleDrawable ripple = new RippleDrawable(myList,null,null);
		_v.setBackground(ripple);
	}
	
	
	/**
	 * ObjectAnimator finds the setter for the property name, so "scaleX" drives setScaleX. The
	 * duration is truncated to whole milliseconds.
	 */
	public void _Animator(final View _v, final String _propertyName, final double _value, final double _duration) {
		ObjectAnimator anim = new ObjectAnimator();
		anim.setTarget(_v);
		anim.setPropertyName(_propertyName);
		// A single float value animates from the property's current value to _value.
		anim.setFloatValues((float)_value);
		anim.setDuration((long)_duration);
		anim.start();
	}
	
	/**
	 * Shrinks the view to zero scale on both axes over 200 ms, then after _time milliseconds (100
	 * at every call here) grows it back to full size over 200 ms.
	 */
	public void _FadeOut(final View _view, final double _time) {
		_Animator(_view, "scaleX", 0, 200);
		_Animator(_view, "scaleY", 0, 200);
		t = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's own background thread, so the animators are
				// started on the UI thread through runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_Animator(_view, "scaleX", 1, 200);
						_Animator(_view, "scaleY", 1, 200);
					}
				});
			}
		};
		// The delay is cast to int milliseconds.
		_timer.schedule(t, (int)(_time));
	}
	
	
	/**
	 * true shows a non-cancelable, untitled dialog with a transparent window, building it on the
	 * first call and reusing it afterward, with a freshly inflated loading layout each time; false
	 * dismisses it if it exists.
	 */
	public void _Custom_Loading(final boolean _status) {
		if (_status ) {
			if (coreprog == null) {
				coreprog = new ProgressDialog(this);
				coreprog.setCancelable(false);
				coreprog.setCanceledOnTouchOutside(false);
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
	
	
	public void _rippleRoundStroke(final View _view, final String _focus, final String _pressed, final double _round, final double _stroke, final String _strokeclr) {
	}
	
	
	/**
	 * Pager adapter for the three match lists; getItem builds a new fragment for a position on
	 * demand, and the count comes from setTabCount.
	 */
	public class FragFragmentAdapter extends FragmentStatePagerAdapter {
		
		Context context;
		int tabCount;
		
		public FragFragmentAdapter(Context context, FragmentManager fm){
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
			// Position 0 is ongoing, 1 upcoming and 2 results; any other position, reachable only
			// if tabCount exceeds 3, gets an empty Fragment.
			if (position == 0){
				return new OngoingFragmentActivity();
			}
			if (position == 1){
				return new UpcomingFragmentActivity();
			}
			if (position == 2){
				return new ResultsFragmentActivity();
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
