/*
 * Shows a user's joined matches on a three-page pager (ongoing, upcoming, results) beneath a
 * header that shows the user's balance. In onStart a loading dialog that cannot be cancelled
 * appears, and a GET for the balance is built from the "url" and "userId" preferences. The balance
 * listener parses the JSON reply, fills the balance text and dismisses the dialog. Tapping a tab
 * label sets the page and plays a shrink-and-restore animation through the shared Timer, and each
 * page change recolors the labels. The starting page comes from the intent's "status" extra.
 */
package com.evvodor.spider;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class FetchUserMatchesActivity extends AppCompatActivity {
	
	/**
	 * Shared by every _FadeOut call and cancelled in onDestroy, which drops any restore task still
	 * pending; a cancelled Timer throws if asked to schedule again.
	 */
	private Timer _timer = new Timer();
	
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
	private RequestNetwork net;
	private RequestNetwork bal;
	
	private FragFragmentAdapter frag;
	private RequestNetwork.RequestListener _net_request_listener;
	/**
	 * Holds the parsed balance reply and is cleared after use; the same object is also handed to
	 * bal as request params in onStart.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	private RequestNetwork.RequestListener _bal_request_listener;
	private TimerTask t;
	private ObjectAnimator OB = new ObjectAnimator();
	private ProgressDialog coreprog;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.fetch_user_matches);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		tab_layout = (LinearLayout) findViewById(R.id.tab_layout);
		viewpager1 = (ViewPager) findViewById(R.id.viewpager1);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		textview21 = (TextView) findViewById(R.id.textview21);
		Bg3 = (LinearLayout) findViewById(R.id.Bg3);
		linear115 = (LinearLayout) findViewById(R.id.linear115);
		imageview62 = (ImageView) findViewById(R.id.imageview62);
		balance = (TextView) findViewById(R.id.balance);
		linear15 = (LinearLayout) findViewById(R.id.linear15);
		linear16 = (LinearLayout) findViewById(R.id.linear16);
		linear17 = (LinearLayout) findViewById(R.id.linear17);
		textview18 = (TextView) findViewById(R.id.textview18);
		textview19 = (TextView) findViewById(R.id.textview19);
		textview20 = (TextView) findViewById(R.id.textview20);
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		userId = getSharedPreferences("userId", Activity.MODE_PRIVATE);
		net = new RequestNetwork(this);
		bal = new RequestNetwork(this);
		frag = new FragFragmentAdapter(getApplicationContext(), getSupportFragmentManager());
		
		viewpager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int _position, float _positionOffset, int _positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageSelected(int _position) {
				// The selected label turns white and the other two light grey; a position outside
				// 0–2 leaves all three colors as they were.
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
		
		linear15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				viewpager1.setCurrentItem(0);
				// The 100 ms delay means the scale-back starts while the 200 ms shrink is still
				// running.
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
				// The body must be a JSON object with a "status" key, and "total_balance" when
				// status is "success"; any other body shows 0.
				try {
					map = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (map.get("status").toString().equals("success")) {
						// Gson reads JSON numbers as Double, and the long cast truncates toward
						// zero: "125.75" becomes 125.0 as a double, then 125, and the label shows
						// "125".
						balance.setText(String.valueOf((long)(Double.parseDouble(map.get("total_balance").toString()))));
					}
					else {
						balance.setText("0");
					}
					map.clear();
				} catch (Exception e) {
					balance.setText("0");
				}
				// Reached after both the success branch and a parse failure, so the dialog from
				// onStart closes either way.
				_Custom_Loading(false);
			}
			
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
		// Also dismisses the loading dialog so it does not stay attached to a finished activity.
		_timer.cancel();
		_Custom_Loading(false);
	}
	
	private void initializeLogic() {
		// createFromAsset throws if the font file is not in the assets folder.
		Typeface myFont = Typeface.createFromAsset(getAssets(), "poppins_medium.otf");
		textview21.setTypeface(myFont);
		// Must come before setAdapter because getCount returns tabCount, and an unset count means
		// zero pages.
		frag.setTabCount(3);
		viewpager1.setAdapter(frag);
		viewpager1.setCurrentItem(1);
		// An anonymous GradientDrawable subclass whose getIns sets a 10 px corner radius and a
		// white fill, then returns itself so it can be built inline.
		linear115.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xFFFFFFFF));
		// The intent must carry a "status" extra, since a missing one gives null and the equals
		// call throws. Any value other than the three known ones keeps page 1 from above and shows
		// a toast.
		if (getIntent().getStringExtra("status").equals("ongoing")) {
			viewpager1.setCurrentItem(0);
		}
		else {
			if (getIntent().getStringExtra("status").equals("upcoming")) {
				viewpager1.setCurrentItem(1);
			}
			else {
				if (getIntent().getStringExtra("status").equals("result")) {
					viewpager1.setCurrentItem(2);
				}
				else {
					SketchwareUtil.showMessage(getApplicationContext(), "No Status.");
				}
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The dialog is dismissed from the balance response and error handlers.
		_Custom_Loading(true);
		net.startRequestNetwork("GET", "https://google.com", "", _net_request_listener);
		bal.setParams(map, 0);
		// The URL is the stored base plus "get_balance.php?userId=" plus the id. For base B and id
		// 42 it is B + "get_balance.php?userId=42", so the base must end with its own separator.
		// Both preferences default to empty, and because this runs in onStart, the balance is
		// fetched again each time the activity returns to the foreground.
		bal.startRequestNetwork("GET", url.getString("url", "").concat("get_balance.php?userId=".concat(userId.getString("userId", ""))), "", _bal_request_listener);
	}
	
	@SuppressWarnings("deprecation")
	public void _Custom_Loading(final boolean _show) {
		if (_show) {
			// The dialog is created once and then reused, so later calls only show it again.
			if (coreprog == null) {
				coreprog = new ProgressDialog(FetchUserMatchesActivity.this);
				coreprog.setCancelable(false);
				coreprog.setCanceledOnTouchOutside(false);
				coreprog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				coreprog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			coreprog.setMessage(null);
			coreprog.show();
			// The loading layout is inflated again on every show and replaces the dialog's earlier
			// content view. Its base gets a white background with a 100 px corner radius.
			View _v = getLayoutInflater().inflate(R.layout.loading, null);
			LinearLayout _linear = _v.findViewById(R.id.linear_base);
			
			android.graphics.drawable.GradientDrawable _GD = new android.graphics.drawable.GradientDrawable();
			_GD.setColor(Color.parseColor("#FFFFFF"));
			_GD.setCornerRadius(100);
			_linear.setBackground(_GD);
			coreprog.setContentView(_v);
		}
		else {
			// Hiding before any show does nothing, because the dialog is still null.
			if (coreprog != null) {
				coreprog.dismiss();
			}
		}
	}
	
	
	/**
	 * Both scales go to 0 over 200 ms, and after _delay milliseconds (cut to an int) they animate
	 * back to 1 over 200 ms. Timer tasks run off the main thread, so the restore is posted with
	 * runOnUiThread before it starts any animator.
	 */
	public void _FadeOut(final View _view, final double _delay) {
		_Animator(_view, "scaleX", 0, 200);
		_Animator(_view, "scaleY", 0, 200);
		t = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_Animator(_view, "scaleX", 1, 200);
						_Animator(_view, "scaleY", 1, 200);
					}
				});
			}
		};
		_timer.schedule(t, (int)(_delay));
	}
	
	
	/**
	 * With a single float value, ObjectAnimator animates from the property's current value to
	 * _value; the duration is cut to whole milliseconds.
	 */
	public void _Animator(final View _view, final String _propertyName, final double _value, final double _duration) {
		ObjectAnimator animator = new ObjectAnimator();
		animator.setTarget(_view);
		animator.setPropertyName(_propertyName);
		animator.setFloatValues((float) _value);
		animator.setDuration((long)_duration);
		animator.start();
	}
	
	
	/**
	 * FragmentStatePagerAdapter asks getItem for a new fragment whenever the pager needs a page,
	 * and its page count is whatever setTabCount stored.
	 */
	public class FragFragmentAdapter extends FragmentStatePagerAdapter {
		
		Context context;
		int tabCount;
		
		public FragFragmentAdapter(Context context, FragmentManager fm) {
			super(fm);
			this.context = context;
		}
		
		public void setTabCount(int count){
			tabCount = count;
		}
		
		@Override
		public int getCount() {
			return tabCount;
		}
		
		
		
		@Override
		public CharSequence getPageTitle(int position) {
			// The titles stay empty because the tab labels are the separate linear15–17 views, not
			// pager titles.
			return "";
		}
		
		
		@Override
		public Fragment getItem(int position) {
			// Positions 0, 1 and 2 map to the ongoing, upcoming and results fragments. Any other
			// position returns a plain empty Fragment, though a count of 3 keeps positions in
			// range.
			Fragment f = new Fragment();
			if (position == 0) {
				f = new FatchUserJoinedOngoingFragmentActivity();
			}
			if (position == 1) {
				f = new FatchUserJoinedUpcomingFragmentActivity();
			}
			if (position == 2) {
				f = new FatchUserJoinedResultsFragmentActivity();
			}
			
			return f;
		}
	}
}
