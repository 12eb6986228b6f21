/*
 * Lucky-draw screen with a balance header and two pager tabs, ONGOING and RESULTS, each backed by
 * its own fragment. initialize binds views and builds the pager adapter and the balance listener.
 * initializeLogic gives the adapter its tab count before attaching it, then links the tab strip to
 * the pager and styles it. Each time the screen becomes visible, onStart sends a GET to
 * get_balance.php with the stored user id. The listener writes the balance as a whole number, or 0
 * when the reply is not a success or cannot be read.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class LuckyDrawActivity extends AppCompatActivity {
	
	private LinearLayout linear3;
	private LinearLayout linear116;
	private ImageView imageview1;
	private TextView textview1;
	private LinearLayout linear4;
	private LinearLayout linear115;
	private ImageView imageview62;
	private TextView balance;
	private TabLayout tablayout1;
	private ViewPager viewpager1;
	
	private RequestNetwork balance_get;
	private SharedPreferences userId;
	private SharedPreferences url;
	/**
	 * Holds the parsed balance reply and is also handed to setParams in onStart, so it is emptied
	 * after each reply.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	private RequestNetwork.RequestListener _balance_get_request_listener;
	private AdapterFragmentAdapter adapter;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.lucky_draw);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear3 = findViewById(R.id.linear3);
		linear116 = findViewById(R.id.linear116);
		imageview1 = findViewById(R.id.imageview1);
		textview1 = findViewById(R.id.textview1);
		linear4 = findViewById(R.id.linear4);
		linear115 = findViewById(R.id.linear115);
		imageview62 = findViewById(R.id.imageview62);
		balance = findViewById(R.id.balance);
		tablayout1 = findViewById(R.id.tablayout1);
		viewpager1 = findViewById(R.id.viewpager1);
		adapter = new AdapterFragmentAdapter(getApplicationContext(), getSupportFragmentManager());
		balance_get = new RequestNetwork(this);
		userId = getSharedPreferences("userId", Activity.MODE_PRIVATE);
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		
		_balance_get_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _tag = _param1;
				final String _response = _param2;
				final HashMap<String, Object> _responseHeaders = _param3;
				try {
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					// A missing "status" or "total_balance" throws inside the try, and the balance
					// then shows 0.
					if (map.get("status").toString().equals("success")) {
						// The amount is parsed as a double and cast to long, which truncates
						// toward zero: a total_balance of 1234.56 displays as 1234.
						balance.setText(String.valueOf((long)(Double.parseDouble(map.get("total_balance").toString()))));
					}
					else {
						balance.setText("0");
					}
					map.clear();
				} catch (Exception e) {
					balance.setText("0");
				}
			}
			
			// On a failed request the balance text is left as it was.
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				final String _tag = _param1;
				final String _message = _param2;
				
			}
		};
	}
	
	private void initializeLogic() {
		// The count must be set before setAdapter, because the pager asks getCount when the
		// adapter is attached; tabCount is 0 until then.
		adapter.setTabCount(2);
		viewpager1.setAdapter(adapter);
		// setupWithViewPager builds one tab per page and takes each label from getPageTitle.
		tablayout1.setupWithViewPager(viewpager1);
		tablayout1.setSelectedTabIndicatorColor(0xFF23283B);
		tablayout1.setTabTextColors(0xFFFFFFFF, 0xFF607D8B);
		tablayout1.setInlineLabel(true);
		linear115.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(20, 0xFFFFFFFF));
		_setFontByNumber(textview1, 3);
		_setFontByNumber(balance, 3);
		_setFontByNumber(tablayout1, 2);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		balance_get.setParams(map, 0);
		// The user id goes in the query string, so the URL is the stored base followed by
		// "get_balance.php?userId=" and the id saved at login. Running this in onStart refreshes
		// the balance on every return to the screen.
		balance_get.startRequestNetwork("GET", url.getString("url", "").concat("get_balance.php".concat("?userId=".concat(userId.getString("userId", "")))), "", _balance_get_request_listener);
	}
	
	/**
	 * Any position past 1 gets an empty title and a blank Fragment; with tabCount set to 2, only
	 * positions 0 and 1 are shown.
	 */
	public class AdapterFragmentAdapter extends FragmentStatePagerAdapter {
		Context context;
		// Total number of tabs
		int tabCount;
		
		public AdapterFragmentAdapter(Context context, FragmentManager fm) {
			super(fm);
			this.context = context;
		}
		
		public void setTabCount(int count) {
			tabCount = count;
		}
		
		@Override
		public int getCount() {
			return tabCount;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			if (position == 0) {
				return "ONGOING";
			} else if (position == 1) {
				return "RESULTS";
			} else {
				return "";
			}
		}
		
		@Override
		public Fragment getItem(int position) {
			// A new fragment instance is returned on each call; the state adapter decides when to
			// call it again.
			switch (position) {
				case 0:
				return new LuckyDrawFragmentActivity();
				case 1:
				return new LuckyDrawWinFragmentActivity();
				default:
				return new Fragment();
			}
		}
	}
	
	/**
	 * Same 1-based font picker as on the login screen: 3 selects "poppins_semi_bold.otf", 2
	 * selects "poppins_regular.otf", and any value outside 1 to 5 or any load or cast failure
	 * leaves the typeface unchanged.
	 */
	public void _setFontByNumber(final View _view, final double _type) {
		final ArrayList<String> fonts = new ArrayList<String>();
		fonts.add("poppins_medium.otf");
		fonts.add("poppins_regular.otf");
		fonts.add("poppins_semi_bold.otf");
		fonts.add("quicksand_medium.ttf");
		fonts.add("work_sans.ttf");
		int index = (int)_type - 1;
		if ((index >= 0) && (index < fonts.size())) {
			try {
				Typeface typeface = Typeface.createFromAsset(getAssets(), fonts.get(index));
				((TextView) _view).setTypeface(typeface);
			} catch (Exception e) { }
		}
	}
}
