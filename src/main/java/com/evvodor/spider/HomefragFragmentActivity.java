/*
 * Builds a home screen fragment that shows the wallet balance, an auto-advancing banner slider, an
 * announcement strip and a three-column category grid, each filled from JSON returned by GET
 * requests against a base URL kept in the "url" preferences. onCreateView runs initialize, which
 * finds the views and creates the click handlers and response listeners, and then initializeLogic,
 * which styles the views and starts the slider, category and announcement requests; onStart
 * fetches the balance every time the fragment starts. Gson turns each response into maps or lists
 * that drive the two adapters, and both adapters defer image loading and click binding by 900 ms
 * on the shared Timer. Navigation reuses the Intent fields rather than creating new ones.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class HomefragFragmentActivity extends Fragment {
	
	/**
	 * One Timer thread runs every scheduled task here: the slider auto-advance and the 900 ms
	 * deferred binding of pager pages and grid cells. Its tasks call getActivity().runOnUiThread,
	 * so the timer is cancelled when the view is destroyed and a new one serves the next view.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout Bg1;
	private ScrollView vscroll1;
	private CircleImageView circleimageview2;
	private LinearLayout linear117;
	private LinearLayout Bg3;
	private TextView textview57;
	private TextView textview58;
	private LinearLayout linear115;
	private ImageView imageview62;
	private TextView balance;
	private LinearLayout linear118;
	private LinearLayout linear14;
	private LinearLayout linear3;
	private LinearLayout linear25;
	private LinearLayout linear135;
	private LinearLayout linear139;
	private CardView cardview1;
	private LinearLayout linear140;
	private LinearLayout linear145;
	private LinearLayout linear15;
	private TextView textview7;
	private ImageView imageview7;
	private LinearLayout linear20;
	private ViewPager viewpager_slider;
	private TextView textview9;
	private LinearLayout linear134;
	private LinearLayout linear137;
	private LinearLayout linear138;
	private ImageView ongoing;
	private ImageView upcoming;
	private ImageView completed;
	private TextView textview59;
	private LinearLayout Selection;
	private CardView Tournament_tab;
	private CardView solo_tab;
	private TextView textview60;
	private TextView textview61;
	private GridView gridview4;
	private TextView textview62;
	
	/**
	 * Passed to setParams for the balance, slider and category requests, and also receives the
	 * parsed balance response. The listeners clear it after use, so the next setParams(map, 0)
	 * call gets it empty.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	private double back = 0;
	/**
	 * Written on every scroll callback but never read. The slider timer advances
	 * by num, not by this value.
	 */
	private double position = 0;
	/**
	 * Index of the next slide the auto-advance task will show. With three slides the task shows
	 * pages 0, 1 and 2, and then num reaches 3, equals sli.size() and goes back to 0.
	 */
	private double num = 0;
	/**
	 * Passed as the announcement request's params and then replaced by the parsed announcement
	 * response.
	 */
	private HashMap<String, Object> map_ann = new HashMap<>();
	
	/**
	 * Slider entries as parsed from the JSON array, one map per page, read for the "image_url" and
	 * "link" keys.
	 */
	private ArrayList<HashMap<String, Object>> sli = new ArrayList<>();
	/**
	 * Category entries bound to gridview4, read for the "title" and "image_url" keys.
	 */
	private ArrayList<HashMap<String, Object>> cat = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> solo_cat = new ArrayList<>();
	/**
	 * One Intent is reused by the screen click handlers (banner links use ii). Extras such as
	 * "status" and "title" stay on it between launches unless a later call overwrites them.
	 */
	private Intent i = new Intent();
	private Intent ii = new Intent();
	
	/**
	 * Holds only the most recent deferred-bind task from either adapter; tasks scheduled earlier
	 * still run once scheduled, because the Timer keeps them.
	 */
	private TimerTask t;
	private TimerTask t1;
	private TimerTask t2;
	/**
	 * The slider auto-advance task, replaced on each slider response.
	 */
	private TimerTask timer;
	
	/**
	 * Preferences file "userId"; its "userId" key is appended to the balance request.
	 */
	private SharedPreferences userId;
	private RequestNetwork balance_get;
	private RequestNetwork.RequestListener _balance_get_request_listener;
	private RequestNetwork slider;
	private RequestNetwork.RequestListener _slider_request_listener;
	/**
	 * Preferences file "url"; its "url" key is the base every endpoint name is appended to, and a
	 * missing key gives an empty base.
	 */
	private SharedPreferences url;
	private RequestNetwork category;
	private RequestNetwork.RequestListener _category_request_listener;
	/**
	 * Preferences file "cat"; a grid click writes the chosen title under "category".
	 */
	private SharedPreferences cate;
	private RequestNetwork setting;
	private RequestNetwork.RequestListener _setting_request_listener;
	private RequestNetwork solo_category;
	private RequestNetwork.RequestListener _solo_category_request_listener;
	private SharedPreferences solo_cate;
	private RequestNetwork net_announcement;
	private RequestNetwork.RequestListener _net_announcement_request_listener;
	private RequestNetwork popup;
	private RequestNetwork.RequestListener _popup_request_listener;
	
	@NonNull
	@Override
	public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState) {
		// The view is created first because initialize looks up every widget on it and
		// initializeLogic then uses those fields and the listeners that initialize creates.
		View _view = _inflater.inflate(R.layout.homefrag_fragment, _container, false);
		initialize(_savedInstanceState, _view);
		FirebaseApp.initializeApp(getContext());
		initializeLogic();
		return _view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A cancelled Timer throws IllegalStateException on any later schedule call, so a new one
		// is put in place before the next onCreateView schedules slider or grid tasks again.
		_timer.cancel();
		_timer = new Timer();
	}
	
	private void initialize(Bundle _savedInstanceState, View _view) {
		Bg1 = _view.findViewById(R.id.Bg1);
		vscroll1 = _view.findViewById(R.id.vscroll1);
		circleimageview2 = _view.findViewById(R.id.circleimageview2);
		linear117 = _view.findViewById(R.id.linear117);
		Bg3 = _view.findViewById(R.id.Bg3);
		textview57 = _view.findViewById(R.id.textview57);
		textview58 = _view.findViewById(R.id.textview58);
		linear115 = _view.findViewById(R.id.linear115);
		imageview62 = _view.findViewById(R.id.imageview62);
		balance = _view.findViewById(R.id.balance);
		linear118 = _view.findViewById(R.id.linear118);
		linear14 = _view.findViewById(R.id.linear14);
		linear3 = _view.findViewById(R.id.linear3);
		linear25 = _view.findViewById(R.id.linear25);
		linear135 = _view.findViewById(R.id.linear135);
		linear139 = _view.findViewById(R.id.linear139);
		cardview1 = _view.findViewById(R.id.cardview1);
		linear140 = _view.findViewById(R.id.linear140);
		linear145 = _view.findViewById(R.id.linear145);
		linear15 = _view.findViewById(R.id.linear15);
		textview7 = _view.findViewById(R.id.textview7);
		imageview7 = _view.findViewById(R.id.imageview7);
		linear20 = _view.findViewById(R.id.linear20);
		viewpager_slider = _view.findViewById(R.id.viewpager_slider);
		textview9 = _view.findViewById(R.id.textview9);
		linear134 = _view.findViewById(R.id.linear134);
		linear137 = _view.findViewById(R.id.linear137);
		linear138 = _view.findViewById(R.id.linear138);
		ongoing = _view.findViewById(R.id.ongoing);
		upcoming = _view.findViewById(R.id.upcoming);
		completed = _view.findViewById(R.id.completed);
		textview59 = _view.findViewById(R.id.textview59);
		Selection = _view.findViewById(R.id.Selection);
		Tournament_tab = _view.findViewById(R.id.Tournament_tab);
		solo_tab = _view.findViewById(R.id.solo_tab);
		textview60 = _view.findViewById(R.id.textview60);
		textview61 = _view.findViewById(R.id.textview61);
		gridview4 = _view.findViewById(R.id.gridview4);
		textview62 = _view.findViewById(R.id.textview62);
		userId = getContext().getSharedPreferences("userId", Activity.MODE_PRIVATE);
		// The cast requires the host to be an Activity; each RequestNetwork is bound to that host.
		balance_get = new RequestNetwork((Activity)getContext());
		slider = new RequestNetwork((Activity)getContext());
		url = getContext().getSharedPreferences("url", Activity.MODE_PRIVATE);
		category = new RequestNetwork((Activity)getContext());
		cate = getContext().getSharedPreferences("cat", Activity.MODE_PRIVATE);
		setting = new RequestNetwork((Activity)getContext());
		solo_category = new RequestNetwork((Activity)getContext());
		solo_cate = getContext().getSharedPreferences("solo_cate", Activity.MODE_PRIVATE);
		net_announcement = new RequestNetwork((Activity)getContext());
		popup = new RequestNetwork((Activity)getContext());
		
		linear115.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext().getApplicationContext(), WalletActivity.class);
				startActivity(i);
			}
		});
		
		viewpager_slider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int _position, float _positionOffset, int _positionOffsetPixels) {
				position = _position;
			}
			@Override
			public void onPageSelected(int _position) {
				
			}
			@Override
			public void onPageScrollStateChanged(int _state) {
				
			}
		});
		
		// The ongoing, upcoming and completed rows all open FetchUserMatchesActivity and differ
		// only in the "status" extra. The completed row sends "result".
		linear134.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext().getApplicationContext(), FetchUserMatchesActivity.class);
				i.putExtra("status", "ongoing");
				startActivity(i);
			}
		});
		
		linear137.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext().getApplicationContext(), FetchUserMatchesActivity.class);
				i.putExtra("status", "upcoming");
				startActivity(i);
			}
		});
		
		linear138.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext().getApplicationContext(), FetchUserMatchesActivity.class);
				i.putExtra("status", "result");
				startActivity(i);
			}
		});
		
		// Styles the tournament tab as selected, shows linear140 and hides linear145, and then
		// resizes the grid again, because the grid becomes visible at this point.
		Tournament_tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_shape(15, 10, 10, 15, "#FF24283B", "#FF24283B", 0, Tournament_tab);
				_shape(15, 15, 15, 15, "#FF24283B", "#FF24283B", 0, cardview1);
				_shape(0, 15, 15, 0, "#FFFFFF", "#FFFFFF", 0, solo_tab);
				textview60.setTextColor(0xFFFFFFFF);
				textview61.setTextColor(0xFF000000);
				_setFontByNumber(textview60, 1);
				_setFontByNumber(textview61, 1);
				linear140.setVisibility(View.VISIBLE);
				linear145.setVisibility(View.GONE);
				GridView gridView = gridview4;
				ListAdapter adapter = gridView.getAdapter();
				if (adapter!=null) {
				    int numItems = adapter.getCount();
				    int numColumns = gridView.getNumColumns();
				    // An empty adapter or a column count of zero or less leaves the height
				    // unchanged, which also avoids dividing by zero.
				    if (numItems > 0 && numColumns > 0) {
				        // Rounds the row count up so that a partly filled last row still counts.
				        // For 7 items in 3 columns, 7 / 3.0 = 2.33, so the grid has 3 rows.
				        int rows = (int)Math.ceil(numItems / (double)numColumns);
				        // Measures only the first cell and assumes every cell has that height.
				        // With Gridview4Adapter this call also schedules a 900 ms bind task for a
				        // cell that is never shown.
				        View view = adapter.getView(0, null, gridView);
				        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				        // Every row's height, plus the spacing between rows, plus top and bottom
				        // padding. For 3 rows of 100 px with 8 px spacing and 4 px padding on each
				        // side, that is 300 + 16 + 8 = 324 px.
				        int height = (rows * view.getMeasuredHeight()) + ( gridView.getVerticalSpacing() * (rows-1) ) + (gridView.getPaddingTop() + gridView.getPaddingBottom());
				        ViewGroup.LayoutParams params = gridView.getLayoutParams();
				        params.height = height;
				        gridView.setLayoutParams(params);
				        gridView.requestLayout();
				        // With its full height set and its own nested scrolling off, the grid
				        // scrolls with the enclosing ScrollView instead of scrolling inside it.
				        gridView.setNestedScrollingEnabled(false);
				    }
				}
			}
		});
		
		solo_tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The mirror of the tournament tab handler. The grid is not resized here because
				// linear140 becomes hidden.
				_shape(10, 15, 15, 10, "#FF24283B", "#FF24283B", 0, solo_tab);
				_shape(15, 15, 15, 15, "#FF24283B", "#FF24283B", 0, cardview1);
				_shape(15, 0, 0, 15, "#FFFFFF", "#FFFFFF", 0, Tournament_tab);
				textview60.setTextColor(0xFF000000);
				textview61.setTextColor(0xFFFFFFFF);
				_setFontByNumber(textview60, 1);
				_setFontByNumber(textview61, 1);
				linear140.setVisibility(View.GONE);
				linear145.setVisibility(View.VISIBLE);
			}
		});
		
		_balance_get_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				// A body that is not a JSON object makes Gson throw, and a response without
				// "status" or "total_balance" fails on toString. Both show 0.
				try {
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (map.get("status").toString().equals("success")) {
						// Gson reads JSON numbers in an Object map as Double, so "total_balance"
						// may come back as "150.0". Parsing it as a double and casting to long
						// shows whole units, so 12.75 appears as 12.
						balance.setText(String.valueOf((long)Double.parseDouble(map.get("total_balance").toString())));
					}
					else {
						balance.setText("0");
					}
					map.clear();
				} catch (Exception e) {
					// An empty body would leave map null, so a fresh map is put back for the listeners that clear it.
					map = new HashMap<>();
					balance.setText("0");
				}
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
		
		_slider_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				try {
					// A body that is not a JSON array makes Gson throw, and the catch shows the
					// exception message through SketchwareUtil.showMessage.
					sli = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					viewpager_slider.setAdapter(new Viewpager_sliderAdapter(sli));
					position = 0;
					num = 0;
					// Each run posts to the UI thread, because ViewPager may only be changed
					// there.
					timer = new TimerTask() {
						@Override
						public void run() {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									viewpager_slider.setCurrentItem((int)num);
									num++;
									if (num==sli.size()) {
										num = 0;
									}
								}
							});
						}
					};
					// The first run happens at once and later runs follow every 3000 ms, so page 0
					// is selected immediately and the slider advances every three seconds.
					_timer.scheduleAtFixedRate(timer, 0, 3000);
					viewpager_slider.getAdapter().notifyDataSetChanged();
				} catch(Exception e) {SketchwareUtil.showMessage(getContext().getApplicationContext(), e.getMessage());
				}
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
		
		_category_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				try {
					cat = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					// The adapter is set before the height is computed, since the sizing reads the
					// adapter's count and its first cell.
					gridview4.setAdapter(new Gridview4Adapter(cat));
					GridView gridView = gridview4;
					ListAdapter adapter = gridView.getAdapter();
					if (adapter!=null) {
					    int numItems = adapter.getCount();
					    int numColumns = gridView.getNumColumns();
					    if (numItems > 0 && numColumns > 0) {
					        int rows = (int)Math.ceil(numItems / (double)numColumns);
					        View view = adapter.getView(0, null, gridView);
					        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					        int height = (rows * view.getMeasuredHeight()) + ( gridView.getVerticalSpacing() * (rows-1) ) + (gridView.getPaddingTop() + gridView.getPaddingBottom());
					        ViewGroup.LayoutParams params = gridView.getLayoutParams();
					        params.height = height;
					        gridView.setLayoutParams(params);
					        gridView.requestLayout();
					        gridView.setNestedScrollingEnabled(false);
					    }
					}
				} catch(Exception e) {SketchwareUtil.showMessage(getContext().getApplicationContext(), e.getMessage());
				}
				// Runs whether parsing succeeded or failed, so map is always empty after a
				// category response.
				map.clear();
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
		
		_setting_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
		
		_solo_category_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				try {
					// The solo category list is stored but not bound to any view.
					solo_cat = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				} catch(Exception e) {SketchwareUtil.showMessage(getContext().getApplicationContext(), e.getMessage());
				}
				map.clear();
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
		
		_net_announcement_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				// Shows the announcement strip only on "success". Any other status, a body that is
				// not JSON or a missing key hides it.
				try {
					map_ann = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					// A response without "status" throws on toString and ends up in the catch,
					// which hides the strip.
					if (map_ann.get("status").toString().equals("success")) {
						textview7.setText(map_ann.get("text").toString());
						// Turns on scrolling for textview7 so that a long announcement scrolls
						// instead of being cut off.
						_MARQUEE(textview7);
						linear14.setVisibility(View.VISIBLE);
					}
					else {
						linear14.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					linear14.setVisibility(View.GONE);
				}
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
		
		_popup_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
	}
	
	private void initializeLogic() {
		try { 
			// Values are converted from dp to pixels. At a density of 2.75, the 8 dp margin
			// becomes 22 px and the 10 dp side padding becomes 27 px.
			float _density = (getResources().getDisplayMetrics().density);
			int _pagerMargin = (int) (_density * 8);    
			// Turning off clipping within the side padding lets the edges of the neighbouring
			// slides show next to the current one.
			viewpager_slider.setClipToPadding(false);
			viewpager_slider.setPadding((int) (_density * 10), 0, (int) (_density * 10), 0);
			viewpager_slider.setPageMargin(_pagerMargin);
			// Keeps up to three pages on each side of the current one alive, so their deferred
			// image loads are not lost when paging.
			viewpager_slider.setOffscreenPageLimit(3);
			viewpager_slider.setPageTransformer(false, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(@NonNull View _view, float _position) {
				// Pages are scaled by 1 − |position| with a floor of 0.9. The centred page
				// (position 0) stays at full height, a page at position 0.05 gets 0.95, and any
				// page at 0.1 or further out stays at 0.9.
				if (_position < -1.0f) { _view.setScaleY(0.9f); } 
				else if (_position <= 1.0f) { _view.setScaleY(Math.max(0.9f,1.0f-Math.abs(_position))); } 
				else { _view.setScaleY(0.9f); }} });
		} catch (Exception e) { }
		// The anonymous GradientDrawable subclass adds getIns so that the corner radius (10 px)
		// and the fill colour can be set in one expression.
		linear115.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { this.setCornerRadius(a); this.setColor(b); return this; } }.getIns(10, 0xFFFFFFFF));
		linear3.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { this.setCornerRadius(a); this.setColor(b); return this; } }.getIns(20, 0x00000000));
		// The starting styles for the tab strip; the two tab click handlers later replace these.
		_shape(0, 15, 15, 0, "#FF24283B", "#FF24283B", 0, Tournament_tab);
		_shape(15, 15, 15, 15, "#FFFFFF", "#FFFFFF", 0, Selection);
		_shape(15, 15, 15, 15, "#FFFFFF", "#FFFFFF", 0, cardview1);
		_shape(15, 15, 15, 15, "#FFFFFF", "#FFFFFF", 0, solo_tab);
		gridview4.setNumColumns(3);
		textview60.setTextColor(0xFFFFFFFF);
		textview61.setTextColor(0xFF000000);
		linear3.setElevation(10);
		textview9.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "poppins_semi_bold.otf"));
		textview59.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "poppins_semi_bold.otf"));
		// textview60 and textview61 end up with poppins_medium, because the _setFontByNumber(…, 1)
		// calls below run after these typefaces are set.
		textview60.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "poppins_semi_bold.otf"));
		textview61.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "poppins_semi_bold.otf"));
		textview61.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "poppins_medium.otf"));
		_setFontByNumber(balance, 3);
		_setFontByNumber(textview58, 3);
		_setFontByNumber(textview57, 2);
		_setFontByNumber(textview60, 1);
		_setFontByNumber(textview61, 1);
		_setFontByNumber(textview7, 1);
		// The three requests are only started here, and their results reach the views through the
		// listeners created in initialize.
		slider.setParams(map, 0);
		slider.startRequestNetwork("GET", url.getString("url","").concat("get_slider.php"), "", _slider_request_listener);
		category.setParams(map, 0);
		category.startRequestNetwork("GET", url.getString("url","").concat("get_category.php"), "", _category_request_listener);
		net_announcement.setParams(map_ann, 0);
		net_announcement.startRequestNetwork("GET", url.getString("url","").concat("get_home_announcement.php"), "", _net_announcement_request_listener);
		// The solo section starts hidden, which matches the tournament tab being styled as
		// selected.
		linear145.setVisibility(View.GONE);
		GridView gridView = gridview4;
		ListAdapter adapter = gridView.getAdapter();
		// This sizing only takes effect if gridview4 already has an adapter. Otherwise the
		// category listener sizes the grid once its data arrives.
		if (adapter!=null) {
		    int numItems = adapter.getCount();
		    int numColumns = gridView.getNumColumns();
		    if (numItems > 0 && numColumns > 0) {
		        int rows = (int)Math.ceil(numItems / (double)numColumns);
		        View view = adapter.getView(0, null, gridView);
		        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		        int height = (rows * view.getMeasuredHeight()) + ( gridView.getVerticalSpacing() * (rows-1) ) + (gridView.getPaddingTop() + gridView.getPaddingBottom());
		        ViewGroup.LayoutParams params = gridView.getLayoutParams();
		        params.height = height;
		        gridView.setLayoutParams(params);
		        gridView.requestLayout();
		        gridView.setNestedScrollingEnabled(false);
		    }
		}
		// SRC_IN keeps the icon's shape and replaces all of its colour with white.
		imageview7.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the balance is requested again each time the user comes back to
		// this screen. For a stored id of 42, the text "get_balance.php?userId=42" is appended to
		// the base URL.
		balance_get.setParams(map, 0);
		balance_get.startRequestNetwork("GET", url.getString("url","").concat("get_balance.php?userId=".concat(userId.getString("userId", ""))), "", _balance_get_request_listener);
	}
	
	
	/**
	 * Radii and stroke width are in pixels. Color.parseColor throws IllegalArgumentException for a
	 * string it cannot parse, and a border size of 0 draws no stroke.
	 */
	public void _shape(final double _topLeft, final double _topRight, final double _bottomRight, final double _bottomLeft,  String _fillColor, String _bordercolor, final double _bordersize, final View _view) {
		android.graphics.drawable.GradientDrawable d= new android.graphics.drawable.GradientDrawable();
		d.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
		// setCornerRadii takes four x/y pairs, clockwise from the top left. Giving each corner the
		// same value twice makes every corner circular.
		d.setCornerRadii(new float[]{(float)_topLeft,(float)_topLeft,(float)_topRight,(float)_topRight,(float)_bottomRight,(float)_bottomRight,(float)_bottomLeft,(float)_bottomLeft}); d.setColor(Color.parseColor(_fillColor));
		d.setStroke((int)_bordersize, Color.parseColor(_bordercolor));
		_view.setBackground(d);
	}
	
	
	public void _MARQUEE(final TextView _text) {
_text.setEllipsize(TextUtils.TruncateAt.MARQUEE); 
// A repeat limit of -1 makes the marquee scroll forever.
_text.setMarqueeRepeatLimit(-1); 
_text.setSingleLine(true); 
// A marquee only runs while its view is selected or focused, so selecting the view starts the
// scrolling without it taking focus.
_text.setSelected(true);
	}
	
	
	public void _setFontByNumber(final View _view, final double _pos) {
		        ArrayList<String> fonts = new ArrayList<>();
        fonts.add("poppins_medium.otf"); //1
        fonts.add("poppins_regular.otf"); //2
        fonts.add("poppins_semi_bold.otf"); //3
        fonts.add("quicksand_medium.ttf"); //4
        fonts.add("work_sans.ttf"); //5
        
        // Validate index
        int index = (int) _pos - 1;
        if (index < 0 || index >= fonts.size()) {
            return; // Invalid index, exit early
        }
        
        try {
            String fontName = fonts.get(index);
            // A missing asset, or a view that is not a TextView, throws here, and the empty catch
            // swallows it, so the view keeps its current typeface.
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontName);
            ((TextView) _view).setTypeface(tf);
        } catch (Exception e) {

        }
	}
	
	
	/**
	 * Pages one slider entry per view, inflating R.layout.slider for each position it is asked
	 * for.
	 */
	public class Viewpager_sliderAdapter extends PagerAdapter {
		
		Context _context;
		ArrayList<HashMap<String, Object>> _data;
		
		public Viewpager_sliderAdapter(ArrayList<HashMap<String, Object>> _arr) {
			this._context = HomefragFragmentActivity.this.getContext().getApplicationContext();
			_data = _arr;
		}
		public Viewpager_sliderAdapter(Context _ctx, ArrayList<HashMap<String, Object>> _arr) {
			_context = _ctx;
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public boolean isViewFromObject(View _view, Object _object) {
			// instantiateItem returns the page view itself as the key, so a page and its key are
			// matched by identity.
			return (_view == _object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int _position) {
			View _view = LayoutInflater.from(_context).inflate(R.layout.slider, container, false);
			
			final CardView cardview1 = _view.findViewById(R.id.cardview1);
			final ImageView imageview1 = _view.findViewById(R.id.imageview1);
			
			// The page is returned right away with no image, and the image and link are bound 900
			// ms later on the UI thread. An entry without "image_url" keeps an empty image, and
			// one without "link" gets no click handler.
			t = new TimerTask() {
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (_data.get(_position).containsKey("image_url")) {
								Glide.with(getContext().getApplicationContext()).load(Uri.parse(_data.get(_position).get("image_url").toString())).into(imageview1);
							}
							if (_data.get(_position).containsKey("link")) {
								cardview1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View _view) {
										// The shared ii Intent gets the entry's link as data with
										// ACTION_VIEW, so the system picks an app to open it.
										ii.setAction(Intent.ACTION_VIEW);
										ii.setData(Uri.parse(_data.get(_position).get("link").toString()));
										startActivity(ii);
									}
								});
							}
						}
					});
				}
			};
			_timer.schedule(t, 900);
			
			// The page must be attached to the container before it is returned, since ViewPager
			// displays only what has been added.
			container.addView(_view);
			return _view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public int getItemPosition(Object object) {
			// The default returns POSITION_UNCHANGED, so notifyDataSetChanged keeps pages that
			// already exist rather than building them again.
			return super.getItemPosition(object);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return "page " + String.valueOf(position);
		}
	}
	
	/**
	 * Fills a grid cell for each category map, setting the title right away and the image, styles
	 * and click handler after a delay.
	 */
	public class Gridview4Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Gridview4Adapter(ArrayList<HashMap<String, Object>> _arr) {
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
			// A recycled cell is reused as it is; only when no view is passed in is
			// R.layout.category inflated, with no parent.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.category, null);
			}
			
			final CardView cardview2 = _view.findViewById(R.id.cardview2);
			final LinearLayout linear_battleroyal = _view.findViewById(R.id.linear_battleroyal);
			final ImageView category_1m = _view.findViewById(R.id.category_1m);
			final TextView textview12 = _view.findViewById(R.id.textview12);
			// Until the deferred task runs, the cell shows the app icon as a placeholder. A
			// category without "title" throws a NullPointerException out of getView.
			category_1m.setImageResource(R.drawable.app_icon);
			textview12.setText(_data.get(_position).get("title").toString());
			t = new TimerTask() {
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Runs 900 ms after getView. An entry without "image_url" throws
							// inside this UI-thread runnable.
							Glide.with(getContext().getApplicationContext()).load(Uri.parse(_data.get(_position).get("image_url").toString())).into(category_1m);
							textview12.setText(_data.get(_position).get("title").toString());
							linear_battleroyal.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { this.setCornerRadius(a); this.setColor(b); return this; } }.getIns(7, 0xFF031C38));
							category_1m.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { this.setCornerRadius(a); this.setColor(b); return this; } }.getIns(7, 0xFF031C38));
							textview12.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "poppins_medium.otf"));
							cardview2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View _view) {
									i.setClass(getContext().getApplicationContext(), MatchhActivity.class);
									i.putExtra("title", _data.get(_position).get("title").toString());
									// commit writes the preference synchronously, so the chosen
									// category is saved in "cat" before MatchhActivity starts.
									cate.edit().putString("category", _data.get(_position).get("title").toString()).commit();
									startActivity(i);
								}
							});
						}
					});
				}
			};
			_timer.schedule(t, 900);
			
			return _view;
		}
	}
}
