/*
 * Lets the user request a withdrawal: a form takes a destination (an email or UPI id, picked with
 * two radio buttons) and an amount and posts them with the stored user id to the backend. On a
 * success status it sends a push notification to the device's stored FCM token. onCreate wires
 * views, listeners and preferences first, then initializeLogic sets fonts and reads the bundled
 * service account for the project id and an access token. Those two fields are filled only when
 * that read and its token callback succeed, so the notification uses whatever they hold when the
 * server replies.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class WithdrawalActivity extends AppCompatActivity {
	
	/**
	 * Sent as withdrawal_type; stays "" until a radio button is clicked, so submitting without
	 * choosing sends an empty type.
	 */
	private String type = "";
	/**
	 * Reused for both the request parameters and the parsed server response, so each use replaces
	 * it with a new map.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	private HashMap<String, Object> notification_Map = new HashMap<>();
	/**
	 * Filled from the service account's project_id in initializeLogic; stays "" if that read
	 * fails.
	 */
	private String ProjectID = "";
	private String accessToken = "";
	private String accessTokenError = "";
	private String token = "";
	private String err = "";
	private String onError = "";
	private String onSuccess = "";
	
	private LinearLayout linear3;
	private ScrollView vscroll1;
	private ImageView imageview1;
	private TextView textview1;
	private LinearLayout linear5;
	private LinearLayout linear21;
	private TextInputLayout textinputlayout12;
	private TextInputEditText edittext_email;
	private TextInputLayout textinputlayout13;
	private TextInputEditText edittext1;
	private LinearLayout linear26;
	private Button button1;
	private TextView textview26;
	private LinearLayout linear27;
	private RadioButton radiobutton1;
	private RadioButton radiobutton2;
	
	/**
	 * Base server URL, read under the key "url" and prefixed to every request path.
	 */
	private SharedPreferences url;
	private SharedPreferences userId;
	private RequestNetwork withdrawal;
	private RequestNetwork.RequestListener _withdrawal_request_listener;
	private SharedPreferences token_prefs;
	/**
	 * Holds the device push token under "FcmToken", used as the notification target.
	 */
	private SharedPreferences TokenSP;
	private TextView textview24;
	private TextView textview25;
	private OnCompleteListener msg_onCompleteListener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.withdrawal);
		// Views and listeners must exist before initializeLogic styles them, and Firebase is
		// initialised before the token work it starts.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear3 = (LinearLayout) findViewById(R.id.linear3);
		vscroll1 = (ScrollView) findViewById(R.id.vscroll1);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		textview1 = (TextView) findViewById(R.id.textview1);
		linear5 = (LinearLayout) findViewById(R.id.linear5);
		linear21 = (LinearLayout) findViewById(R.id.linear21);
		textinputlayout12 = (TextInputLayout) findViewById(R.id.textinputlayout12);
		textinputlayout13 = (TextInputLayout) findViewById(R.id.textinputlayout13);
		linear26 = (LinearLayout) findViewById(R.id.linear26);
		button1 = (Button) findViewById(R.id.button1);
		textview26 = (TextView) findViewById(R.id.textview26);
		textview24 = (TextView) findViewById(R.id.textview24);
		edittext_email = (TextInputEditText) findViewById(R.id.edittext_email);
		edittext1 = (TextInputEditText) findViewById(R.id.edittext1);
		textview25 = (TextView) findViewById(R.id.textview25);
		linear27 = (LinearLayout) findViewById(R.id.linear27);
		radiobutton1 = (RadioButton) findViewById(R.id.radiobutton1);
		radiobutton2 = (RadioButton) findViewById(R.id.radiobutton2);
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		userId = getSharedPreferences("userId", Activity.MODE_PRIVATE);
		withdrawal = new RequestNetwork(this);
		token_prefs = getSharedPreferences("token", Activity.MODE_PRIVATE);
		TokenSP = getSharedPreferences("TokenSP", Activity.MODE_PRIVATE);
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Only empty text is rejected; whitespace or a non-numeric amount is passed to the
				// server unchanged.
				if (edittext_email.getText().toString().equals("") || edittext1.getText().toString().equals("")) {
					SketchwareUtil.showMessage(getApplicationContext(), "Please Fill All The Details.");
				}
				else {
					map.clear();
					map = new HashMap<>();
					map.put("upi", edittext_email.getText().toString());
					map.put("amount", edittext1.getText().toString());
					map.put("withdrawal_type", type);
					withdrawal.setParams(map, 0);
					// The URL is base + "add_withdrawal.php?userId=" + id, so base "B/" and id
					// "42" give "B/add_withdrawal.php?userId=42"; missing preferences become empty
					// strings.
					withdrawal.startRequestNetwork("POST", url.getString("url", "").concat("add_withdrawal.php?userId=".concat(userId.getString("userId", ""))), "", _withdrawal_request_listener);
				}
			}
		});
		
		radiobutton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Both buttons are set explicitly so only the clicked one shows as checked, and
				// the hint follows the chosen destination.
				radiobutton1.setChecked(true);
				radiobutton2.setChecked(false);
				type = "Gift_Card";
				edittext_email.setHint("Email Address");
			}
		});
		
		radiobutton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				radiobutton1.setChecked(false);
				radiobutton2.setChecked(true);
				type = "upi";
				edittext_email.setHint("Upi Id");
			}
		});
		
		_withdrawal_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// The second parameter carries the response body parsed below.
				final String _response = _param2;
				try {
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					// A body that is not JSON or has no "status" key throws here, and the catch
					// below shows the exception message instead.
					if (map.get("status").toString().equals("success")) {
						SketchwareUtil.showMessage(getApplicationContext(), "Withdrawal Added Successfully.");
						notification_Map = new HashMap<>();
						notification_Map.put("title", "Withdrawal Added Successfully \uD83D\uDE00");
						notification_Map.put("body", "Withdrawal Added Successfully For Arena Play.");
						notification_Map.put("image", "null");
						notification_Map.put("sound", "none");
						// The target is the stored FcmToken, "" when none was saved; the success
						// or error text from the sender is shown in textview26.
						FCMNotificationSender.sendNotification(notification_Map, "", TokenSP.getString("FcmToken", ""), ProjectID, accessToken, new FCMNotificationSender.onResponse() {
							@Override
							public void onSuccess(String scs) {
								onSuccess = scs;
								textview26.setText(onSuccess);
							}
							@Override
							public void onError(String err) {
								onError = err;
								textview26.setText(onError);
							}
						});
					}
					else {
						// Any status other than "success" shows the server's "message" value.
						SketchwareUtil.showMessage(getApplicationContext(), map.get("message").toString());
					}
					map.clear();
				}
				catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				// Any transport failure gets this one fixed message, whatever the cause.
				SketchwareUtil.showMessage(getApplicationContext(), "Please Check Internet Connection");
			}
		};
		msg_onCompleteListener = new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(Task<InstanceIdResult> task) {
				final boolean _success = task.isSuccessful();
				task.getResult().getToken();
				if (task.getException() != null) {
					task.getException().getMessage();
				}
			}
		};
	}
	
	private void initializeLogic() {
		_setFontByNumber(textview1, 3);
		_setFontByNumber(textview24, 3);
		_setFontByNumber(edittext_email, 1);
		_setFontByNumber(edittext1, 1);
		_setFontByNumber(button1, 3);
		_setFontByNumber(textview25, 2);
		_setFontByNumber(radiobutton1, 2);
		_setFontByNumber(radiobutton2, 2);
		// setCompoundDrawables draws with the bounds as set, so the icon is sized here to 24 by 25
		// pixels.
		Drawable wallet = getResources().getDrawable(R.drawable.ic_coin);
		wallet.setBounds(0, 0, 24, 25);
		edittext1.setCompoundDrawables(wallet, null, null, null);
		// Reads the project id and requests an access token from the bundled service account
		try {
			// The asset is read once into a byte buffer so two separate streams can be built from
			// it, one for the project id and one for the token request.
			InputStream inputStream = getAssets().open("service-account.json");
			byte[] buffer = SketchwareUtil.copyFromInputStream(inputStream).getBytes();
			inputStream.close();
			try(InputStream serviceAccountStream = new ByteArrayInputStream(buffer)) {
				String json = SketchwareUtil.copyFromInputStream(serviceAccountStream);
				Gson gson = new Gson();
				HashMap<String, Object> serviceAccount = gson.fromJson(json, new TypeToken<HashMap<String, Object>>(){}.getType());
				// A missing project_id key throws, which the outer catch records in
				// accessTokenError.
				ProjectID = serviceAccount.get("project_id").toString();
			}
			try(InputStream credentialStream = new ByteArrayInputStream(buffer)){
				AccessTokenGenerator.generateToken(credentialStream, new AccessTokenGenerator.onTokenResponse() {
					@Override
					public void onSuccess(String _response) {
						JsonObject jsonObject = JsonParser.parseString(_response).getAsJsonObject();
						// Without an access_token key the fallback text itself is stored as
						// accessToken and later passed to the notification sender.
						if (jsonObject.has("access_token")) {
							accessToken = jsonObject.get("access_token").getAsString();
						} else {
							accessToken = "error getting accessToken";
						}
					}

					@Override
					public void onError(String error) {
						// The error is both stored and shown as a message.
						accessTokenError = error;
						SketchwareUtil.showMessage(getApplicationContext(), accessTokenError);
					}
				});
			}
		}
		catch(Exception e) {
			try {
				accessTokenError = "Error: " + e.getMessage();
			}
			catch(Exception e2) {
				SketchwareUtil.showMessage(getApplicationContext(), e2.getMessage());
			}
		}
	}
	
	/**
	 * _n is 1-based: 3 becomes index 2, poppins_semi_bold.otf; values below 1 or above 5 leave the
	 * view unchanged. The view is cast to TextView, which every caller satisfies with text views,
	 * edit texts, buttons and radio buttons, and any load failure is swallowed so the default
	 * typeface stays.
	 */
	public void _setFontByNumber(final View _view, final double _n) {
		ArrayList <String> fonts = new ArrayList<>();
	    fonts.add("poppins_medium.otf");
	    fonts.add("poppins_regular.otf");
	    fonts.add("poppins_semi_bold.otf");
	    fonts.add("quicksand_medium.ttf");
	    fonts.add("work_sans.ttf");

		if ((int)_n-1 < fonts.size() && (int)_n-1 >= 0 ) {
			try {
			String fontPath = fonts.get((int)_n-1);
		    Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath);
				((TextView)_view).setTypeface(typeface);
			} catch (Exception e) {
	
	}
		}
	}
	
}
