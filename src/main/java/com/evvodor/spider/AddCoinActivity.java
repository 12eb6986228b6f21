/*
 * Lets the user add money by creating a payment gateway order for an entered amount. On start it
 * fetches the user's settings from fetch_data.php and keeps the gateway key, the minimum deposit
 * and the mobile number in fields. The pay button checks the amount against that minimum and calls
 * _startPayment. _startPayment builds the order request from those fields and, once the gateway
 * returns a payment URL, opens PaymentwebviewActivity with the order details. Each onResume makes
 * a fresh order id from the current time plus a random offset.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zapupi.gateway.ZapUPI;
import com.zapupi.gateway.ZapUpiWebView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AddCoinActivity extends AppCompatActivity {
	
	private Timer _timer = new Timer();
	
	private LinearLayout linear3;
	private LinearLayout linear4;
	private ImageView imageview1;
	private TextView textview1;
	private TextInputLayout textinputlayout4;
	private Button button1;
	private LinearLayout linear6;
	private TextInputEditText edittext1;
	private TextView textview2;
	
	private SharedPreferences userId;
	private SharedPreferences url;
	private ZapUPI zapupi;
	private ProgressDialog progressDialog;
	private ZapUpiWebView zapUpiWebview;
	
	private RequestNetwork.RequestListener _settings_request_listener;
	private RequestNetwork.RequestListener _net_request_listener;
	private RequestNetwork settings;
	private RequestNetwork net;
	
	private ProgressDialog coreprog;
	private TimerTask t;
	private HashMap<String, Object> map = new HashMap<>();
	private HashMap<String, Object> res_map = new HashMap<>();
	private String paymentUrl = "";
	private String orderId = "";
	private String amount = "";
	/**
	 * Gateway key from the settings response; it is sent with every order and passed on to the
	 * payment screen as the token extra.
	 */
	private String zap_key = "";
	/**
	 * Mobile number from the settings response, sent to the gateway as customer_mobile.
	 */
	private String number = "";
	/**
	 * Minimum deposit as whole-number text, set by the settings response. It stays empty until
	 * then, which makes the pay button's parse throw.
	 */
	private String min_deposite = "";
	private String remark = "";
	
	private HashMap<String, Object> zap = new HashMap<>();
	private String token = "";
	
	private Intent i = new Intent();
	private Intent intent = new Intent();
	private Calendar c = Calendar.getInstance();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.add_coin);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear3 = findViewById(R.id.linear3);
		linear4 = findViewById(R.id.linear4);
		imageview1 = findViewById(R.id.imageview1);
		textview1 = findViewById(R.id.textview1);
		textinputlayout4 = findViewById(R.id.textinputlayout4);
		button1 = findViewById(R.id.button1);
		linear6 = findViewById(R.id.linear6);
		edittext1 = findViewById(R.id.edittext1);
		textview2 = findViewById(R.id.textview2);
		net = new RequestNetwork(this);
		userId = getSharedPreferences("userId", Activity.MODE_PRIVATE);
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		settings = new RequestNetwork(this);
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// An empty or non-numeric amount, or a tap before the settings give the minimum,
				// asks for an amount.
				try {
					// With min_deposite "100", entering 50 shows the minimum message, while 100 or
					// 250.5 goes on to payment.
					if (Double.parseDouble(edittext1.getText().toString()) < Double.parseDouble(min_deposite)) {
						SketchwareUtil.showMessage(getApplicationContext(), "Minimum add money is Rs ".concat(min_deposite));
					}
					else {
						edittext1.clearFocus();
						((InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
								edittext1.getWindowToken(), 0);
						// The raw text is sent rather than the parsed number, so an entry of
						// 100.50 reaches the gateway exactly as typed.
						amount = edittext1.getText().toString();
						// orderId here is the value last written by onResume or by a previous
						// _startPayment, which regenerates the field after reading its argument.
						_startPayment(amount, orderId);
					}
				} catch (NumberFormatException e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Please Enter Valid Amount");
				}
			}
		});
		
		_net_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				try {
					HashMap<String, Object> map2 = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (map2.get("status").toString().equals("success")) {
						String paymentUrl = map2.get("payment_url").toString();
						intent.setClass(getApplicationContext(), PaymentwebviewActivity.class);
						intent.putExtra("url", paymentUrl);
						startActivity(intent);
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), map2.get("message").toString());
					}
				}
				catch(Exception e) {
					AlertDialog.Builder ad = new AlertDialog.Builder(AddCoinActivity.this);
					ad.setTitle("Server Error Response");
					ad.setMessage(_response);
					ad.setPositiveButton("OK", null);
					ad.show();
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};
		
		// Parses the settings object field by field. A missing key or a non-numeric min throws, is
		// shown as a message, and leaves every field after it unset.
		_settings_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				try {
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					zap_key = map.get("zap_key").toString();
					// Truncates min to whole-number text: 100.0 becomes "100" and 99.9 becomes
					// "99".
					min_deposite = String.valueOf((long)(Double.parseDouble(map.get("min").toString())));
					number = map.get("mobile").toString();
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
		// The anonymous subclass sets corner radius and fill color in one expression; 0xFFF57C00
		// is a fully opaque ARGB color.
		button1.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				setCornerRadius(a);
				setColor(b);
				return this;
			}
		}.getIns(15, 0xFFF57C00));
		linear6.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				setCornerRadius(a);
				setColor(b);
				return this;
			}
		}.getIns(10, 0xFFFFFFFF));
		linear6.setElevation(10);
		_setFontByNumber(textview1, 3);
		_setFontByNumber(edittext1, 1);
		_setFontByNumber(button1, 3);
		_setFontByNumber(textview2, 1);
		zapupi = new ZapUPI();
		progressDialog = new ProgressDialog(this);
		// Unlike the loading dialog, this order dialog can be dismissed with back; the gateway
		// callbacks still call dismiss on it afterwards.
		progressDialog.setCancelable(true);
		settings.setParams(map, 0);
		// Fetches the current user's settings. The user id is read from private preferences, and
		// an unset id sends user_id with an empty value.
		settings.startRequestNetwork("GET", url.getString("url", "").concat("fetch_data.php?user_id=".concat(userId.getString("userId", ""))), "", _settings_request_listener);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		c = Calendar.getInstance();
		// Current time in milliseconds plus a value from getRandom(0, 999999): for example, 5000
		// plus 42 gives ORD5042. The random part lowers the chance of equal ids for taps in the
		// same millisecond.
		orderId = "ORD".concat(String.valueOf(c.getTimeInMillis() + SketchwareUtil.getRandom(0, 999999)));
	}
	
	// Applies one of the bundled fonts, selected by a 1-based index
	public void _setFontByNumber(final View _view, final double _font) {
		ArrayList<String> _fontname = new ArrayList<>();
		_fontname.add("poppins_medium.otf");
		_fontname.add("poppins_regular.otf");
		_fontname.add("poppins_semi_bold.otf");
		_fontname.add("quicksand_medium.ttf");
		_fontname.add("work_sans.ttf");
		// Same 1-based mapping: 1 is poppins_medium.otf and 3 is poppins_semi_bold.otf;
		// out-of-range values and failures leave the view unchanged.
		int index = (int) _font - 1;
		if (index >= 0 && index < _fontname.size()) {
			try {
				String fname = _fontname.get(index);
				Typeface typeface = Typeface.createFromAsset(getAssets(), fname);
				((TextView) _view).setTypeface(typeface);
			} catch (Exception e) {
			}
		}
	}
	
	
	public void _Custom_Loading(final boolean _status) {
		if (_status) {
			if (coreprog == null) {
				coreprog = new ProgressDialog(this);
				coreprog.setCancelable(false);
				coreprog.setCanceledOnTouchOutside(false);
				coreprog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				coreprog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			coreprog.setMessage(null);
			coreprog.show();
			final View inflate = getLayoutInflater().inflate(R.layout.loading, null);
			final LinearLayout linearBase = inflate.findViewById(R.id.linear_base);
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(Color.parseColor("#FFFFFF"));
			gd.setCornerRadius(100);
			linearBase.setBackground(gd);

			coreprog.setContentView(inflate);
		} else {
			if (coreprog != null) {
				coreprog.dismiss();
			}
		}
	}
	
	
	/**
	 * Creates a gateway order and opens the payment screen when it succeeds. The request map
	 * carries the key, the passed-in order id, the amount, the mobile number and a remark naming
	 * the user id. A progress dialog stays up until the gateway answers. The orderId field is
	 * regenerated here while this order still uses the argument, so a second tap without leaving
	 * the screen sends the id made during the first call.
	 */
	public void _startPayment(final String _amount, final String _orderId) {
		remark = "Recharge UID ".concat(userId.getString("userId", ""));
		c = Calendar.getInstance();
		orderId = "ORD".concat(String.valueOf(c.getTimeInMillis() + SketchwareUtil.getRandom(0, 999999)));
		res_map = new HashMap<>();
		res_map.put("zap_key", zap_key);
		res_map.put("order_id", _orderId);
		res_map.put("amount", _amount);
		res_map.put("customer_mobile", number);
		res_map.put("remark", remark);
		progressDialog.setMessage("Creating Order...");
		progressDialog.show();
		zapupi.createOrder(res_map, new ZapUPI.OnResponse() {
			// Called when the order has been created
			@Override
			public void onResponse(String paymentUrl, String orderId, HashMap<String, Object> data) {
				// The amount extra below is read from the input box when this callback runs, so
				// text edited while the order was pending is what the payment screen receives.
				progressDialog.dismiss();
				// Open the payment screen
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), PaymentwebviewActivity.class);
				// Adding the payment URL to the intent
				intent.putExtra("paymentUrl", paymentUrl);
				// Adding the order ID to the intent
				intent.putExtra("orderId", orderId);
				// Adding the Zap key to the intent
				intent.putExtra("token", zap_key);
				// Adding the amount entered by the user to the intent
				intent.putExtra("amount", edittext1.getText().toString());
				// Adding the user ID to the intent
				intent.putExtra("userId", userId.getString("userId", ""));
				// Clear any activities above the target one
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// CLEAR_TOP removes activities only when a PaymentwebviewActivity is already in
				// the task; otherwise the payment screen is just added above this one.
				startActivity(intent);
			}
			
			// Called if creating the order failed
			@Override
			public void onError(String error) {
				progressDialog.dismiss();
				// Displaying the error message to the user
				SketchwareUtil.showMessage(getApplicationContext(), error);
			}
		});
	}
	
}
