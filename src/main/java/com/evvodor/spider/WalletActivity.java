/*
 * Shows the user's wallet balance, fetched from the server each time the screen becomes visible,
 * and sends three buttons to the coin-adding screen and two withdrawal screens. onCreate binds the
 * views, click handlers and the reply listener in initialize, then styles the card and fonts in
 * initializeLogic. onStart builds a GET for get_balance.php from the saved base url and user id.
 * The listener turns the reply into the balance text. The map field is shared: onStart hands it to
 * setParams, and the listener replaces it with each parsed reply.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class WalletActivity extends AppCompatActivity {
	
	private LinearLayout linear3;
	private ImageView imageview1;
	private TextView textview1;
	private LinearLayout linear5;
	private TextView textview2;
	private TextView balance;
	private Button button1;
	private Button button2;
	private Button button3;
	
	private SharedPreferences url;
	private SharedPreferences userId;
	private RequestNetwork balance_get;
	private RequestNetwork.RequestListener _balance_get_request_listener;
	
	/**
	 * Replaced by each parsed reply in the listener and cleared after the balance is set, so
	 * onStart normally passes it empty.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	/**
	 * One Intent serves all three buttons; each click only swaps its target class before starting
	 * it.
	 */
	private Intent i = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.wallet);
		// Must follow setContentView, because findViewById only finds views once the layout is
		// inflated. Must precede initializeLogic, which uses the bound views.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear3 = findViewById(R.id.linear3);
		imageview1 = findViewById(R.id.imageview1);
		textview1 = findViewById(R.id.textview1);
		linear5 = findViewById(R.id.linear5);
		textview2 = findViewById(R.id.textview2);
		balance = findViewById(R.id.balance);
		button1 = findViewById(R.id.button1);
		button2 = findViewById(R.id.button2);
		button3 = findViewById(R.id.button3);
		// Both files are read in onStart, and each keeps its value under a key of the same name.
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		userId = getSharedPreferences("userId", Activity.MODE_PRIVATE);
		balance_get = new RequestNetwork(this);
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getApplicationContext(), AddCoinActivity.class);
				startActivity(i);
			}
		});
		
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getApplicationContext(), Withdrawal2Activity.class);
				startActivity(i);
			}
		});
		
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getApplicationContext(), WithdrawalActivity.class);
				startActivity(i);
			}
		});
		
		// The reply body arrives in _param2. Example:
		// {"status":"success","total_balance":"250.75"} parses to 250.75, the cast to long
		// truncates it to 250, and "250" is shown. Any other status shows "0". A missing key makes
		// toString throw, and a non-JSON body makes Gson throw; both are caught and also show "0".
		// onErrorResponse does nothing, so on a network error the balance keeps its previous text.
		_balance_get_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					map = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (map.get("status").toString().equals("success")) {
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
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};
	}
	
	private void initializeLogic() {
		// The anonymous subclass's getIns sets the radius and colour and returns itself, so the
		// drawable is built in one expression: corners of 15 px, opaque white.
		linear5.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				setCornerRadius(a);
				setColor(b);
				return this;
			}
		}.getIns(15, 0xFFFFFFFF));
		linear5.setElevation(10);
		// Indexes are 1-based into _setFontByNumber's list: 3 is poppins_semi_bold and 2 is
		// poppins_regular.
		_setFontByNumber(textview1, 3);
		_setFontByNumber(textview2, 2);
		_setFontByNumber(balance, 3);
		_setFontByNumber(button1, 3);
		_setFontByNumber(button2, 3);
		_setFontByNumber(button3, 3);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Requesting in onStart rather than onCreate refreshes the balance when the user comes
		// back from the add-coin or withdrawal screens.
		balance_get.setParams(map, 0);
		// The base is used as stored and gets no separator, so it must end with "/". For base "B/"
		// and id 12 the path is "B/get_balance.php?userId=12". If a preference is missing, its
		// part is empty.
		balance_get.startRequestNetwork("GET", url.getString("url", "").concat("get_balance.php?userId=".concat(userId.getString("userId", ""))), "", _balance_get_request_listener);
	}
	
	// Applies one of the bundled fonts, selected by a 1-based index
	public void _setFontByNumber(final View _view, final double _font) {
		ArrayList<String> _fontname = new ArrayList<>();
		_fontname.add("poppins_medium.otf");
		_fontname.add("poppins_regular.otf");
		_fontname.add("poppins_semi_bold.otf");
		_fontname.add("quicksand_medium.ttf");
		_fontname.add("work_sans.ttf");
		// The cast truncates, so 3.9 selects index 2. Values below 1 or above 5 fall outside the
		// range and change nothing.
		int index = (int) _font - 1;
		if (index >= 0 && index < _fontname.size()) {
			try {
				// A missing asset, or a view that is not a TextView, throws here; the empty catch
				// leaves the view's current font.
				String fname = _fontname.get(index);
				Typeface typeface = Typeface.createFromAsset(getAssets(), fname);
				((TextView) _view).setTypeface(typeface);
			} catch (Exception e) {
			}
		}
	}
}
