/*
 * Shows a payment page for one recharge order and credits the wallet only after the order status
 * is confirmed. onCreate reads the order details from the launching intent and builds a
 * ZapUpiWebView whose callbacks decide what happens next. Success and timeout both go to
 * _verifyPaymentStatus, which asks ZapUPI for the order status. Only a "success" status leads to
 * _addMoneyToMySQL, which POSTs to the backend. Failure and cancel go straight back to
 * WalletActivity. The progress dialog is shown while the page loads, and every callback dismisses
 * it.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zapupi.gateway.ZapUPI;
import com.zapupi.gateway.ZapUpiWebView;

import java.util.HashMap;

public class PaymentwebviewActivity extends AppCompatActivity {
	
	private String paymentUrl = "";
	private String orderId = "";
	private String token = "";
	private String rechargeAmount = "";
	private String coinsAmount = "";
	private String depositwallet = "";
	private String userkey = "";
	private String trakey = "";
	private String userId = "";
	
	private HashMap<String, Object> map = new HashMap<>();
	private HashMap<String, Object> historyMap = new HashMap<>();
	private HashMap<String, Object> MapResult = new HashMap<>();
	private HashMap<String, Object> values = new HashMap<>();
	private HashMap<String, Object> params = new HashMap<>();
	private HashMap<String, Object> res = new HashMap<>();
	/**
	 * Shared by every navigation path below, so each path sets the class and flags again before
	 * starting it.
	 */
	private Intent intent = new Intent();
	
	private WebView webview1;
	
	private RequestNetwork update_net;
	private RequestNetwork.RequestListener _update_net_request_listener;
	private SharedPreferences url;
	private AlertDialog.Builder dialogBuilder;
	private ZapUPI zapupi;
	private ZapUpiWebView zapUpiWebView;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.paymentwebview);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		webview1 = findViewById(R.id.webview1);
		// JavaScript and zoom are enabled before any page is loaded.
		webview1.getSettings().setJavaScriptEnabled(true);
		webview1.getSettings().setSupportZoom(true);
		update_net = new RequestNetwork(this);
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		dialogBuilder = new AlertDialog.Builder(this);
		
		webview1.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		
		_update_net_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				// Gson gives a map of plain objects, so numbers in the reply come back as Double
				// and only toString comparisons are used.
				res = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>() {}.getType());
				
				// Only the exact lowercase "success" shows the dialog; any other status, or an
				// error reply, leaves the screen as it is.
				if (res.get("status").toString().equals("success")) {
					dialogBuilder.setTitle("Payment Success ✅");
					// The amount shown is the one from the launching intent, not a value from the
					// server reply.
					dialogBuilder.setMessage("Rs ".concat(rechargeAmount.concat(" has been added to your wallet")));
					dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							intent.setClass(getApplicationContext(), WalletActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							// Closes the payment screen so going back from the wallet does not
							// return to a finished payment.
							finish();
						}
					});
					dialogBuilder.create().show();
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};
	}
	
	private void initializeLogic() {
		// getStringExtra returns null for any missing extra, so any of these fields can be null
		// from here on.
		paymentUrl = getIntent().getStringExtra("paymentUrl");
		orderId = getIntent().getStringExtra("orderId");
		token = getIntent().getStringExtra("token");
		rechargeAmount = getIntent().getStringExtra("amount");
		userId = getIntent().getStringExtra("userId");
		
		// Initialize progress dialog
		progressDialog = new ProgressDialog(this);
		
		// Initialize ZAP UPI
		zapupi = new ZapUPI();
		
		zapUpiWebView = new ZapUpiWebView(this, new ZapUpiWebView.OnPaymentResult() {
			@Override
			public void onSuccess(String paidOrderId) {
				if (progressDialog != null) progressDialog.dismiss();
				// Even a success from the page is checked again against the order status before
				// any credit is requested.
				_verifyPaymentStatus(paidOrderId);
				SketchwareUtil.showMessage(getApplicationContext(), "Payment Successful ✅");
			}
			
			@Override
			public void onFailed(String failedOrderId) {
				if (progressDialog != null) progressDialog.dismiss();
				SketchwareUtil.showMessage(getApplicationContext(), "Payment Failed ❌");
				intent.setClass(getApplicationContext(), WalletActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			
			@Override
			public void onCancel(String cancelOrderId) {
				if (progressDialog != null) progressDialog.dismiss();
				SketchwareUtil.showMessage(getApplicationContext(), "Payment Cancelled");
				intent.setClass(getApplicationContext(), WalletActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			
			@Override
			public void onTimeout(String timeoutOrderId) {
				if (progressDialog != null) progressDialog.dismiss();
				// A timeout may still have been paid, so it goes through the same status check as
				// a success.
				_verifyPaymentStatus(timeoutOrderId);
			}
			
			@Override
			public void onPageLoaded(String url) {
				// The loading dialog is cleared as soon as the page is up, even if no result has
				// arrived yet.
				if (progressDialog != null) progressDialog.dismiss();
			}
		});
		
		// Load payment URL
		if (paymentUrl != null && !paymentUrl.isEmpty()) {
			// Reached only with a non-null, non-empty URL; otherwise no page loads and the dialog
			// is never shown.
			progressDialog.setMessage("Loading Payment...");
			progressDialog.show();
			zapUpiWebView.loadPayment(paymentUrl, orderId);
		}
	}
	
	/**
	 * Sends the intent's token as zap_key together with the given order id, and reacts to the
	 * reply on the UI thread.
	 */
	public void _verifyPaymentStatus(final String oId) {
		HashMap<String, Object> statusParams = new HashMap<>();
		statusParams.put("zap_key", token);
		statusParams.put("order_id", oId);
		
		zapupi.getOrderStatus(statusParams, new ZapUPI.OnResponse() {
			@Override
			public void onResponse(String tag, String response, final HashMap<String, Object> _map) {
				// Posts to the UI thread so the toast and the follow-up request start there,
				// whatever thread runs the callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Unlike the backend check, this one ignores case, so "SUCCESS" also
						// passes.
						if (_map.get("status").toString().equalsIgnoreCase("success")) {
							_addMoneyToMySQL();
						} else {
							SketchwareUtil.showMessage(getApplicationContext(), "Status: " + _map.get("status").toString());
						}
					}
				});
			}
			
			@Override
			public void onError(String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SketchwareUtil.showMessage(getApplicationContext(), error);
					}
				});
			}
		});
	}
	
	/**
	 * Posts user_id, amount and order_id, each taken from the intent rather than from the verified
	 * callback id.
	 */
	public void _addMoneyToMySQL() {
		params = new HashMap<>();
		params.put("user_id", userId);
		params.put("amount", rechargeAmount);
		params.put("order_id", orderId);
		update_net.setParams(params, 0);
		// The stored base URL is used as a prefix with no separator added: "base/" gives
		// "base/verify_and_add.php", and an empty or missing value gives just
		// "verify_and_add.php".
		update_net.startRequestNetwork("POST", url.getString("url", "").concat("verify_and_add.php"), "", _update_net_request_listener);
	}
}
