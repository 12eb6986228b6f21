/*
 * Hosts a three-page ViewPager with a three-item bottom bar and a floating button, and on start
 * fires five GET requests whose listeners update fields, preferences and dialogs. A probe to a
 * public site toggles a blocking loading dialog. Four calls to a base URL stored in the "url"
 * preferences check for a ban, fetch a referral code, load settings (including the link that both
 * the floating button and the ban dialog's contact button open) and fetch an optional popup. Every
 * listener parses into the shared map field, and nothing orders the responses. initialize must run
 * before initializeLogic, which starts requests that use the listeners it creates.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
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

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends AppCompatActivity {
	
	/**
	 * A single Timer runs both back-press tasks, so they queue on its one background thread.
	 */
	private Timer _timer = new Timer();
	
	private FloatingActionButton _fab;
	private LinearLayout linear4;
	private LinearLayout NavigationBg;
	private ViewPager viewpager1;
	private LinearLayout Menu2;
	private LinearLayout Menu1;
	private LinearLayout Menu3;
	private ImageView earn1;
	private TextView earntxt;
	private ImageView play1;
	private TextView playtxt;
	private ImageView me1;
	private TextView metxt;
	
	private FragmentFragmentAdapter fragment;
	private RequestNetwork net;
	private RequestNetwork banned;
	private SharedPreferences url;
	private SharedPreferences userId;
	private SharedPreferences promo;
	private RequestNetwork refer;
	private RequestNetwork settings;
	private SharedPreferences setting;
	private SharedPreferences music;
	private RequestNetwork popup;
	
	private TimerTask t1;
	private TimerTask t2;
	private TimerTask timer;
	
	/**
	 * Used as a flag: 0 means the next back press only warns, and 1 means it exits. onBackPressed
	 * moves it between the two values.
	 */
	private double back = 0;
	/**
	 * Shared by every response listener, each of which replaces it with its own freshly parsed
	 * response. It is also the object passed to each setParams call in initializeLogic.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	/**
	 * Filled from the settings response; until then it is empty and the ban dialog's contact
	 * button does nothing.
	 */
	private String contact = "";
	private String user = "";
	private String fab_link = "";
	private Intent contactIntent = new Intent();
	private Intent fabIntent = new Intent();
	private Intent bannerIntent = new Intent();
	private MediaPlayer mp;
	private AlertDialog banDialog;
	private ProgressDialog coreprog;
	
	private RequestNetwork.RequestListener _net_request_listener;
	private RequestNetwork.RequestListener _banned_request_listener;
	private RequestNetwork.RequestListener _refer_request_listener;
	private RequestNetwork.RequestListener _settings_request_listener;
	private RequestNetwork.RequestListener _popup_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.home);
		// initialize needs the layout already set so that findViewById finds the views.
		// initializeLogic comes last because it uses the views, preferences and listeners that
		// initialize creates.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_fab = (FloatingActionButton) findViewById(R.id._fab);
		
		linear4 = (LinearLayout) findViewById(R.id.linear4);
		NavigationBg = (LinearLayout) findViewById(R.id.NavigationBg);
		viewpager1 = (ViewPager) findViewById(R.id.viewpager1);
		Menu2 = (LinearLayout) findViewById(R.id.Menu2);
		Menu1 = (LinearLayout) findViewById(R.id.Menu1);
		Menu3 = (LinearLayout) findViewById(R.id.Menu3);
		earn1 = (ImageView) findViewById(R.id.earn1);
		earntxt = (TextView) findViewById(R.id.earntxt);
		play1 = (ImageView) findViewById(R.id.play1);
		playtxt = (TextView) findViewById(R.id.playtxt);
		me1 = (ImageView) findViewById(R.id.me1);
		metxt = (TextView) findViewById(R.id.metxt);
		fragment = new FragmentFragmentAdapter(getApplicationContext(), getSupportFragmentManager());
		net = new RequestNetwork(this);
		banned = new RequestNetwork(this);
		// "url" is only read here. "userId" is read and then rewritten in initializeLogic. "promo"
		// and "setting" are written by the refer and settings listeners.
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		userId = getSharedPreferences("userId", Activity.MODE_PRIVATE);
		promo = getSharedPreferences("promo", Activity.MODE_PRIVATE);
		refer = new RequestNetwork(this);
		settings = new RequestNetwork(this);
		setting = getSharedPreferences("setting", Activity.MODE_PRIVATE);
		music = getSharedPreferences("music", Activity.MODE_PRIVATE);
		popup = new RequestNetwork(this);
		
		// Each page selection paints one icon and label white and the other two grey (#666666).
		// For example, selecting page 2 whitens me1 and metxt. Positions outside 0–2 change
		// nothing.
		viewpager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int _position, float _positionOffset, int _positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageSelected(int _position) {
				if (_position == 0) {
					_colorTransform(earn1, "#FFFFFF");
					_colorTransform(play1, "#666666");
					_colorTransform(me1, "#666666");
					playtxt.setTextColor(0xFF666666);
					earntxt.setTextColor(0xFFFFFFFF);
					metxt.setTextColor(0xFF666666);
				}
				if (_position == 1) {
					_colorTransform(earn1, "#666666");
					_colorTransform(play1, "#FFFFFF");
					_colorTransform(me1, "#666666");
					playtxt.setTextColor(0xFFFFFFFF);
					earntxt.setTextColor(0xFF666666);
					metxt.setTextColor(0xFF666666);
				}
				if (_position == 2) {
					_colorTransform(earn1, "#666666");
					_colorTransform(play1, "#666666");
					_colorTransform(me1, "#FFFFFF");
					playtxt.setTextColor(0xFF666666);
					earntxt.setTextColor(0xFF666666);
					metxt.setTextColor(0xFFFFFFFF);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int _scrollState) {
				
			}
		});
		
		// Menu2 selects page 0, whose highlighted icon is earn1. Menu1 selects page 1 and Menu3
		// page 2, so the menu numbers do not follow page order.
		Menu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				viewpager1.setCurrentItem(0);
			}
		});
		
		Menu1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				viewpager1.setCurrentItem(1);
			}
		});
		
		Menu3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				viewpager1.setCurrentItem(2);
			}
		});
		
		_fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (!fab_link.equals("")) {
					fabIntent.setAction(Intent.ACTION_VIEW);
					fabIntent.setData(Uri.parse(fab_link));
					startActivity(fabIntent);
				}
			}
		});
		
		// The probe's body is ignored; only success or failure matters. Success dismisses the
		// loading dialog shown in initializeLogic. Failure shows it again with a toast, and
		// because the dialog is not cancelable it stays up.
		_net_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				_Custom_Loading(false);
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				_Custom_Loading(true);
				SketchwareUtil.showMessage(getApplicationContext(), "Please Check Internet Connection");
			}
		};
		
		// Only a "banned" status shows the dialog, and any other status leaves the screen usable.
		// A body without "status", or one that does not parse to a map, throws into the catch,
		// which toasts the exception message. Error responses are ignored.
		_banned_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					map = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>() {
					}.getType());
					if (map.get("status").toString().equals("banned")) {
						banDialog = new AlertDialog.Builder(HomeActivity.this).create();
						View inflate1 = getLayoutInflater().inflate(R.layout.ban_dlg, null);
						banDialog.setView(inflate1);
						
						LinearLayout bg = (LinearLayout) inflate1.findViewById(R.id.bg);
						LinearLayout bl = (LinearLayout) inflate1.findViewById(R.id.bl);
						LinearLayout bt1 = (LinearLayout) inflate1.findViewById(R.id.bt1);
						
						LinearLayout bt2 = (LinearLayout) inflate1.findViewById(R.id.bt2);
						
						banDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						// Back presses and outside taps cannot dismiss the dialog. The contact
						// button opens a link but leaves the dialog up, so exit is the only button
						// that ends it.
						banDialog.setCancelable(false);
						
						GradientDrawable gd = new GradientDrawable();
						// Density is truncated to an int, so on a 2.75 screen each radius is 7 × 2
						// = 14 px rather than 19.25.
						int density = (int) getApplicationContext().getResources().getDisplayMetrics().density;
						int colors[] = {0xFFFFFFFF, 0xFFFFFFFF};
						gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
						// With pairs running top-left, top-right, bottom-right, bottom-left, only
						// the bottom two corners are rounded.
						float[] radii = {0, 0, 0, 0, 7 * density, 7 * density, 7 * density, 7 * density};
						gd.setCornerRadii(radii);
						bg.setElevation(0);
						// A single empty state set matches every state, so the grey ripple color
						// applies whether the view is pressed, focused or idle.
						int[][] rippleStates = new int[][]{new int[]{}};
						int[] rippleColors = new int[]{0xFFE0E0E0};
						ColorStateList rippleColorStateList = new ColorStateList(rippleStates, rippleColors);
						RippleDrawable ripple = new RippleDrawable(rippleColorStateList, gd, null);
						bg.setBackground(ripple);
						bg.setClickable(true);
						
						bl.setBackgroundColor(0xFF000000);
						
						// The anonymous subclass only sets the radius (15 px) and the color in one
						// expression and returns itself.
						GradientDrawable exitBg = new GradientDrawable() {
							public GradientDrawable getIns(int _rad, int _color) {
								setCornerRadius(_rad);
								setColor(_color);
								return this;
							}
						}.getIns(15, 0xFF000000);
						bt1.setBackground(exitBg);
						
						GradientDrawable contactBg = new GradientDrawable() {
							public GradientDrawable getIns(int _rad, int _color) {
								setCornerRadius(_rad);
								setColor(_color);
								return this;
							}
						}.getIns(15, 0xFF2196F3);
						bt2.setBackground(contactBg);
						
						bt1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View _view) {
								// Finishes this activity and every activity below it in the same
								// task, so it closes the whole stack rather than just the dialog.
								finishAffinity();
							}
						});
						
						bt2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View _view) {
								// contact holds the settings response's whatsapp_link, so the
								// button does nothing if that response has not arrived yet.
								if (!contact.equals("")) {
									contactIntent.setAction(Intent.ACTION_VIEW);
									contactIntent.setData(Uri.parse(contact));
									startActivity(contactIntent);
								}
							}
						});
						
						banDialog.show();
					}
				}catch (Exception e){
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
		
		_refer_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// On success the referral code is stored under "promo"; map is cleared afterwards,
				// whatever the status. A body that is not JSON or lacks a key lands in the catch.
				try {
					map = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (map.get("status").toString().equals("success")) {
						promo.edit().putString("promo", map.get("refer_code").toString()).commit();
					}
					map.clear();
				}catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
		
		// Keys are read in order, and a missing key throws on toString. A partial response may
		// therefore save refer_txt but skip promo_plus and the links, because a key is written
		// only if every earlier one succeeded.
		_settings_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					map = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					// Each key gets its own synchronous commit on the UI thread.
					setting.edit().putString("refer_txt", map.get("refer_txt").toString()).commit();
					setting.edit().putString("promo_plus", map.get("promo_plus").toString()).commit();
					// Until this response arrives, fab_link is empty and the FAB opens nothing.
					fab_link = map.get("whatsapp_link").toString();
					// The floating button and the ban dialog's contact button open this same link.
					contact = fab_link;
					map.clear();
				}catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
		
		_popup_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					map = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					// A response without "status", or a body that does not parse to a map, lands in
					// the catch below.
					if (map.get("status").toString().equals("success")) {
						// keep this response; other listeners replace and clear the shared map later
						final HashMap<String, Object> popupData = map;
						final AlertDialog dialog = new AlertDialog.Builder(HomeActivity.this).create();
						View inflate1 = getLayoutInflater().inflate(R.layout.home_banner, null);
						dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						dialog.setView(inflate1);
					
						LinearLayout bg = (LinearLayout) inflate1.findViewById(R.id.bg);
						final ImageView close = (ImageView) inflate1.findViewById(R.id.close);
						ImageView img = (ImageView) inflate1.findViewById(R.id.img);
					
						bg.setVisibility(View.VISIBLE);
						close.setVisibility(View.VISIBLE);
						// Glide loads the image asynchronously, so the dialog may appear before
						// the picture fills in.
						Glide.with(getApplicationContext()).load(Uri.parse(map.get("img_link").toString())).into(img);
					
						// Rounds all four corners by 25 px, with a white fill and a zero-width
						// stroke.
						_shape(25,25,25,25,"#FFFFFF","#FFFFFF",0, bg);
						close.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View _view) {
								dialog.setCancelable(true);
								dialog.dismiss();
							}
						});
					
						img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View _view) {
								bannerIntent.setAction(Intent.ACTION_VIEW);
								bannerIntent.setData(Uri.parse(popupData.get("click_link").toString()));
								startActivity(bannerIntent);
							}
						});
					
						// Because the dialog is cancelable, back presses and outside taps close it
						// as well as the close icon.
						dialog.setCancelable(true);
						dialog.show();
					}
					else {
						// For any other status the dialog is built with its content hidden, but
						// show() is never called, so no popup appears.
						final AlertDialog dialog = new AlertDialog.Builder(HomeActivity.this).create();
						View inflate1 = getLayoutInflater().inflate(R.layout.home_banner, null);
						dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						dialog.setView(inflate1);
					
						final ImageView close = (ImageView) inflate1.findViewById(R.id.close);
						ImageView img = (ImageView) inflate1.findViewById(R.id.img);
					
						LinearLayout bg = (LinearLayout) inflate1.findViewById(R.id.bg);
					
						bg.setVisibility(View.GONE);
						close.setVisibility(View.GONE);
					}
				}catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
	}
	
	private void initializeLogic() {
		// The loading dialog goes up before the probe starts and stays until the probe's listener
		// dismisses it.
		_Custom_Loading(true);
		net.startRequestNetwork("GET", "https://www.google.com", "", _net_request_listener);
		// getCount returns tabCount, which defaults to 0, so tabCount must be set before
		// setAdapter or the pager would have no pages.
		fragment.setTabCount(3);
		viewpager1.setAdapter(fragment);
		// Opens on the middle page (1); onPageSelected sets the bottom-bar colors for it.
		viewpager1.setCurrentItem(1);
		_fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#031D38")));
		banned.setParams(map, 0);
		// Each URL is the stored base followed by a script name and, for the first two, the stored
		// userId. For example, a base B and userId "42" give B + "user_check.php?userId=42". All
		// four use userId as stored before the rewrite below.
		banned.startRequestNetwork("GET", url.getString("url", "").concat("user_check.php?userId=".concat(userId.getString("userId", ""))), "", _banned_request_listener);
		refer.setParams(map, 0);
		refer.startRequestNetwork("GET", url.getString("url", "").concat("get_user.php?userId=".concat(userId.getString("userId", ""))), "", _refer_request_listener);
		settings.setParams(map, 0);
		settings.startRequestNetwork("GET", url.getString("url", "").concat("get_settings.php"), "", _settings_request_listener);
		popup.setParams(map, 0);
		popup.startRequestNetwork("GET", url.getString("url", "").concat("get_home_popup.php"), "", _popup_request_listener);
		_setFontByNumber(earntxt, 1);
		_setFontByNumber(playtxt, 1);
		_setFontByNumber(metxt, 1);
		// Rewrites the stored id as a whole number. For example, "42.0" parses to 42.0, casts to
		// 42 and is saved as "42"; any fraction is truncated.
		user = String.valueOf((long) (Double.parseDouble(userId.getString("userId", ""))));
		userId.edit().putString("userId", user).commit();
	}
	
	@Override
	public void onBackPressed() {
		// On the first press, t1 is scheduled at once and t2 at 2 s. t1 only posts back = 1 to the
		// UI thread, so it cannot take effect before the check below, and the first press never
		// exits. A second press within about 2 s finds back == 1 and exits. Once t2 runs, back
		// returns to 0.
		if (back == 0.0D) {
			SketchwareUtil.showMessage(getApplicationContext(), "Press again to exit");
			t1 = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							back = 1;
						}
					});
				}
			};
			_timer.schedule(t1, 0);
			t2 = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							back = 0;
						}
					});
				}
			};
			_timer.schedule(t2, 2000);
		}
		if (back == 1.0D) {
			finishAffinity();
		}
	}
	
	
	/**
	 * true shows a non-cancelable, title-less dialog with a transparent window, created once and
	 * then reused. Every true call inflates a fresh loading layout with a white, rounded
	 * background and sets it as content after show(). false dismisses the dialog if it was ever
	 * created and does nothing otherwise.
	 */
	public void _Custom_Loading(final boolean _on) {
		if (_on == true) {
			if (coreprog == null) {
				coreprog = new ProgressDialog(HomeActivity.this);
				coreprog.setCancelable(false);
				coreprog.setCanceledOnTouchOutside(false);
				coreprog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				coreprog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			coreprog.setMessage(null);
			coreprog.show();
			View inflate1 = getLayoutInflater().inflate(R.layout.loading, null);
			LinearLayout LinLay = (LinearLayout) inflate1.findViewById(R.id.linear_base);
			GradientDrawable getbg = new GradientDrawable();
			getbg.setColor(Color.parseColor("#FFFFFF"));
			getbg.setCornerRadius(100);
			LinLay.setBackground(getbg);
			coreprog.setContentView(inflate1);
		}
		else {
			if (coreprog != null) {
				coreprog.dismiss();
			}
		}
	}
	
	/**
	 * Color.parseColor takes forms such as "#RRGGBB" and throws IllegalArgumentException on a
	 * string it cannot parse. The new tint replaces any earlier filter.
	 */
	public void _colorTransform(final ImageView _img, final String _color) {
		_img.clearColorFilter();
		_img.setColorFilter(Color.parseColor(_color.toString()));
	}
	
	
	/**
	 * Maps a 1-based number to one of five asset fonts. The value is cast to int before
	 * subtracting, so 2.7 gives index 1 (poppins_regular). Numbers outside 1–5 leave the view
	 * unchanged, as does any exception, such as a missing asset or a view that is not a TextView.
	 */
	public void _setFontByNumber(final View _view, final double _value) {
		ArrayList<String> fonts = new ArrayList<>();
		fonts.add("poppins_medium.otf");
		fonts.add("poppins_regular.otf");
		fonts.add("poppins_semi_bold.otf");
		fonts.add("quicksand_medium.ttf");
		fonts.add("work_sans.ttf");
		
		int index = (int) _value - 1;
		
		if (index >= 0 && index < fonts.size()) {
			try {
				String fontName = fonts.get(index);
				Typeface typeface = Typeface.createFromAsset(getAssets(), fontName);
				((TextView) _view).setTypeface(typeface);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Corner radii and stroke width are in pixels, and the stroke width is truncated to an int.
	 * Both colors go through Color.parseColor, so a malformed string throws.
	 */
	public void _shape(final double _tl, final double _tr, final double _br, final double _bl, final String _fill, final String _stroke, final double _strokewidth, final View _view) {
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		
		// Radii go in clockwise pairs (top-left, top-right, bottom-right, bottom-left).
		shape.setCornerRadii(new float[]{(float) _tl, (float) _tl, (float) _tr, (float) _tr, (float) _br, (float) _br, (float) _bl, (float) _bl});
		
		shape.setColor(Color.parseColor(_fill));
		
		shape.setStroke((int) _strokewidth, Color.parseColor(_stroke));
		
		_view.setBackground(shape);
	}
	
	/**
	 * Builds pages on demand by position. Positions 0, 1 and 2 give the three screens, and any
	 * other position gives a blank Fragment. Every page title is empty.
	 */
	public class FragmentFragmentAdapter extends FragmentStatePagerAdapter {
		int tabCount;
		Context context;
		
		public FragmentFragmentAdapter(Context context, FragmentManager fm) {
			super(fm);
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return tabCount;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
		
		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return new MoreFragmentActivity();
			} else if (position == 1) {
				return new HomefragFragmentActivity();
			} else if (position == 2) {
				return new ProfileFragmentActivity();
			}
			return new Fragment();
		}
		
		public void setTabCount(int tabCount) {
			this.tabCount = tabCount;
		}
	}
}
