/*
 * Runs the referral screen: it fetches the user's referral code, fills the explanatory texts from
 * the "setting" preferences, and lets the user share, copy the code, or open the leaderboard and
 * referral screens. initialize binds the views, opens four preference files and wires the click
 * handlers and the network listener. initializeLogic then styles the views, starts the GET to
 * get_user.php and sets the texts. The response writes refer_code into textview6, and the copy
 * icon reads it from there. The share button builds its text from the stored "refer_txt" and
 * "promo" values instead.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class ReferEarnActivity extends AppCompatActivity {

	/**
	 * Used both as the (empty) request parameters and as the parsed reply, and emptied again after
	 * each reply.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	/**
	 * Rebuilt on every share tap from the current preference values.
	 */
	private String Share_App = "";
	private ArrayList<String> fonts_list = new ArrayList<>();
	private Intent intent = new Intent();
	
	private LinearLayout linear2;
	private LinearLayout linear4;
	private TextView textview2;
	private TextView textview3;
	private TextView textview4;
	private TextView textview5;
	private LinearLayout linear3;
	private ImageView imageview2;
	private Button button1;
	private ImageView imageview3;
	private LinearLayout linear5;
	private ImageView imageview4;
	private TextView textview6;
	private ImageView imageview1;
	
	private SharedPreferences promo;
	private SharedPreferences setting;
	private RequestNetwork refer;
	private RequestNetwork.RequestListener _refer_request_listener;
	private SharedPreferences url;
	private SharedPreferences userId;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.refer_earn);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}

	private void initialize(Bundle _savedInstanceState) {
		linear2 = findViewById(R.id.linear2);
		linear4 = findViewById(R.id.linear4);
		textview2 = findViewById(R.id.textview2);
		textview3 = findViewById(R.id.textview3);
		textview4 = findViewById(R.id.textview4);
		textview5 = findViewById(R.id.textview5);
		linear3 = findViewById(R.id.linear3);
		imageview2 = findViewById(R.id.imageview2);
		button1 = findViewById(R.id.button1);
		imageview3 = findViewById(R.id.imageview3);
		linear5 = findViewById(R.id.linear5);
		imageview4 = findViewById(R.id.imageview4);
		textview6 = findViewById(R.id.textview6);
		imageview1 = findViewById(R.id.imageview1);
		refer = new RequestNetwork(this);
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		userId = getSharedPreferences("userId", Activity.MODE_PRIVATE);
		promo = getSharedPreferences("promo", Activity.MODE_PRIVATE);
		setting = getSharedPreferences("setting", Activity.MODE_PRIVATE);

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Joins the two stored strings with nothing between them: "Join with " plus
				// "ABC12" gives "Join with ABC12". A missing key adds "".
				Share_App = setting.getString("refer_txt", "").concat(promo.getString("promo", ""));
				Intent s = new Intent();
				s.setAction(Intent.ACTION_SEND);
				s.putExtra(Intent.EXTRA_TEXT, Share_App);
				s.setType("text/plain");
				// A null title lets the system chooser use its default heading.
				startActivity(Intent.createChooser(s, null));
			}
		});

		imageview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The back icon closes the screen, like the back button below.
				finish();
			}
		});

		imageview4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is rebuilt on every tap, and items are matched by their title text, so
				// the titles added here must match the checks below.
				PopupMenu popupMenu = new PopupMenu(ReferEarnActivity.this, v);
				Menu menu = popupMenu.getMenu();
				menu.add("Leaderboard");
				menu.add("My Referrals");
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						String title = item.getTitle().toString();
						if (title.equals("Leaderboard")) {
							Intent i = new Intent(ReferEarnActivity.this, LeaderboardRefActivity.class);
							startActivity(i);
							return true;
						} else if (title.equals("My Referrals")) {
							Intent i = new Intent(ReferEarnActivity.this, MyReferralsActivity.class);
							startActivity(i);
							return true;
						}
						// Any other item is reported as not handled.
						return false;
					}
				});
				popupMenu.show();
			}
		});

		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				((android.content.ClipboardManager)getSystemService(android.content.Context.CLIPBOARD_SERVICE)).setPrimaryClip(android.content.ClipData.newPlainText("clipboard", textview6.getText().toString()));
				// Copies whatever textview6 shows right now, so before the reply arrives this is
				// the layout's initial text.
				SketchwareUtil.showMessage(getApplicationContext(), "Refer Code Copy ✅");
			}
		});

		_refer_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				try {
					// Bad JSON, an empty body (which makes map null) or a reply without status or
					// refer_code all throw inside this try, and the exception message is shown as
					// a toast.
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (map.get("status").toString().equals("success")) {
						textview6.setText(map.get("refer_code").toString());
					}
					// Leaves the shared map empty, as it was when it was sent as request
					// parameters.
					map.clear();
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};
	}

	private void initializeLogic() {
		textview2.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		textview3.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		textview4.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		textview5.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		// An anonymous subclass adds getIns so the radius (10) and colour can be set inline; it
		// returns the drawable itself.
		button1.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xFF6200EA));

		// The map is still empty at this point, so the GET carries no extra parameters beyond the
		// query string.
		refer.setParams(map, 0);
		// The result is base URL + "get_user.php?userId=" + stored id; for id "42" it ends in
		// "get_user.php?userId=42".
		refer.startRequestNetwork("GET", url.getString("url", "").concat("get_user.php?userId=".concat(userId.getString("userId", ""))), "", _refer_request_listener);
		// promo_plus is inserted twice: with "50" the text reads "…Earn 50 Rs When … also get 50
		// Rs as Signup Bonus!".
		textview3.setText("Invite your friends on App using your Referral Code to Earn ".concat(setting.getString("promo_plus", "").concat(" Rs When they join First Paid match, with minimum match fee of 10 Rs. Your friends also get ".concat(setting.getString("promo_plus", "").concat(" Rs as Signup Bonus!")))));
		textview4.setText("By Referring You Can Easily Earn from ₹".concat(setting.getString("promo_plus", "").concat("  To ₹20000.")));
		// Font numbers are 1-based: 3.0 selects poppins_semi_bold and 2.0 selects poppins_regular.
		_setFontByNumber(textview6, 3.0d);
		_setFontByNumber(button1, 3.0d);
		_setFontByNumber(textview2, 3.0d);
		_setFontByNumber(textview3, 2.0d);
		_setFontByNumber(textview4, 2.0d);
	}

	@Override
	public void onBackPressed() {
		// Back closes only this screen; nothing else is cleared.
		finish();
	}

	/**
	 * Any view other than a TextView (Button included, as a subclass) fails the cast inside the
	 * try and keeps its font.
	 */
	public void _setFontByNumber(final View _view, final double _n2) {
		ArrayList<String> fontss = new ArrayList<>();
		fontss.add("poppins_medium.otf");
		fontss.add("poppins_regular.otf");
		fontss.add("poppins_semi_bold.otf");
		fontss.add("quicksand_medium.ttf");
		fontss.add("work_sans.ttf");
		// The cast truncates, so 3.7 gives index 2, and 0.5 gives -1, which the range check skips,
		// as it does any number above 5.
		int index = (int) _n2 - 1;
		if (index >= 0 && index < fontss.size()) {
			try {
				String fontPath = fontss.get(index);
				// A missing or unreadable asset throws here and is ignored, so the view keeps its
				// current typeface.
				Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath);
				((TextView) _view).setTypeface(typeface);
			} catch (Exception e) {
				// Do nothing if font fails
			}
		}
	}
}
