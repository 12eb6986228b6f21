/*
 * Login screen that posts the typed email, password and a stored push token to a server, and on a
 * success reply saves the returned user id and opens the home screen. The server address is read
 * from the "url" preferences, and each endpoint file name is appended to it. initialize binds
 * views, creates the two request objects and wires the click handlers. It assigns
 * _login_request_listener and _reset_request_listener at its end, before any click can fire. A
 * forgot-password dialog posts an email to a reset endpoint and shows the reply as a toast.
 * _Custom_Loading blocks the screen for the whole login request, and the login listener hides it
 * on both outcomes.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginActivity extends AppCompatActivity {
	
	private LinearLayout linear1;
	private TextView Welcome;
	private LinearLayout Email_l;
	private LinearLayout Password_l;
	private TextView textview3;
	private LinearLayout login_l;
	private LinearLayout linear7;
	private EditText Edittext_Email;
	private EditText Edittext_Password;
	private TextView Show;
	private TextView login_txt;
	private TextView textview6;
	private TextView textview7;
	
	private String emailAddress = "";
	private String password = "";
	/**
	 * Request object used only for login posts; the reset dialog has its own in reset, so the two
	 * requests report to separate listeners.
	 */
	private RequestNetwork login;
	private SharedPreferences url;
	/**
	 * Login request body, built fresh on each login tap.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	private ProgressDialog coreprog;
	private RequestNetwork.RequestListener _login_request_listener;
	/**
	 * Parsed login reply; it is replaced on every response and emptied once the response has been
	 * handled.
	 */
	private HashMap<String, Object> result = new HashMap<>();
	/**
	 * One Intent reused for every navigation from this screen, so its target class is set just
	 * before each startActivity.
	 */
	private Intent i = new Intent();
	private SharedPreferences TokenSP;
	private SharedPreferences userId;
	private AlertDialog custom_dialog;
	private RequestNetwork reset;
	private RequestNetwork.RequestListener _reset_request_listener;
	private HashMap<String, Object> res = new HashMap<>();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		// initialize must run before initializeLogic, because initializeLogic styles the views
		// that initialize looks up.
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.login);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = findViewById(R.id.linear1);
		Welcome = findViewById(R.id.Welcome);
		Email_l = findViewById(R.id.Email_l);
		Password_l = findViewById(R.id.Password_l);
		textview3 = findViewById(R.id.textview3);
		login_l = findViewById(R.id.login_l);
		linear7 = findViewById(R.id.linear7);
		Edittext_Email = findViewById(R.id.Edittext_Email);
		Edittext_Password = findViewById(R.id.Edittext_Password);
		Show = findViewById(R.id.Show);
		login_txt = findViewById(R.id.login_txt);
		textview6 = findViewById(R.id.textview6);
		textview7 = findViewById(R.id.textview7);
		login = new RequestNetwork(this);
		// Every request URL is the string stored under key "url" with a file name appended, for
		// example base + "login.php".
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		TokenSP = getSharedPreferences("TokenSP", Activity.MODE_PRIVATE);
		userId = getSharedPreferences("userId", Activity.MODE_PRIVATE);
		reset = new RequestNetwork(this);
		textview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				final AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this).create();
				View inflate = getLayoutInflater().inflate(R.layout.forget_password, null);
				// The transparent window lets the rounded bg1 background show its corners instead
				// of the default dialog frame.
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.setView(inflate);
				
				LinearLayout bg1 = inflate.findViewById(R.id.bg1);
				LinearLayout bg2 = inflate.findViewById(R.id.bg2);
				LinearLayout bg3 = inflate.findViewById(R.id.bg3);
				TextView title = inflate.findViewById(R.id.Tittle);
				title.setText("Reset Password");
				TextView help = inflate.findViewById(R.id.help);
				help.setText("Email");
				Button Cencel = inflate.findViewById(R.id.Cencel);
				Cencel.setText("CANCEL");
				Button send = inflate.findViewById(R.id.send);
				send.setText("SEND OTP");
				EditText type = inflate.findViewById(R.id.type);
				
				// The anonymous GradientDrawable subclass adds getIns, which sets the corner
				// radius and fill colour and returns itself, so the drawable is built and applied
				// in one expression; here the radius is 10 and the fill is white.
				bg1.setBackground(new GradientDrawable() {
					public GradientDrawable getIns(int a, int b) {
						this.setCornerRadius(a);
						this.setColor(b);
						return this;
					}
				}.getIns(10, 0xFFFFFFFF));
				Cencel.setBackground(new GradientDrawable() {
					public GradientDrawable getIns(int a, int b) {
						this.setCornerRadius(a);
						this.setColor(b);
						return this;
					}
				}.getIns(10, 0xFF1A233A));
				send.setBackground(new GradientDrawable() {
					public GradientDrawable getIns(int a, int b) {
						this.setCornerRadius(a);
						this.setColor(b);
						return this;
					}
				}.getIns(10, 0xFFF44336));
				type.setFocusableInTouchMode(true);
				
				Cencel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						// Cancel only closes the dialog; nothing has been sent from it yet.
						dialog.dismiss();
						dialog.setCancelable(true);
					}
				});
				send.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						// Each tap sends a new map holding only the typed email. The dialog stays
						// open, and the server's answer arrives in _reset_request_listener.
						res.clear();
						res = new HashMap<>();
						res.put("email", type.getText().toString());
						reset.setParams(res, 0);
						reset.startRequestNetwork("POST", url.getString("url", "").concat("reset_password.php"), "", _reset_request_listener);
					}
				});
				dialog.setCancelable(true);
				dialog.show();
			}
		});
		
		login_l.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The email is checked before the password, so when both are empty only the email
				// message appears. Text made only of spaces passes both checks.
				if (Edittext_Email.getText().toString().equals("")) {
					SketchwareUtil.showMessage(getApplicationContext(), "Please Enter Valid Email");
				}
				else {
					if (Edittext_Password.getText().toString().equals("")) {
						SketchwareUtil.showMessage(getApplicationContext(), "Please Enter Valid Password");
					}
					else {
						// The loading dialog goes up before the request starts; both callbacks of
						// _login_request_listener take it down again.
						_Custom_Loading(true);
						map.clear();
						map = new HashMap<>();
						map.put("email", Edittext_Email.getText().toString());
						map.put("password", Edittext_Password.getText().toString());
						// The push token is read from TokenSP under "FcmToken", with an empty
						// string when none has been stored.
						map.put("token", TokenSP.getString("FcmToken", ""));
						login.setParams(map, 0);
						login.startRequestNetwork("POST", url.getString("url", "").concat("login.php"), "", _login_request_listener);
					}
				}
			}
		});
		
		Show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Tapping toggles between input types 129 and 145 and swaps the label. Any input
				// type other than 129 is switched to 129 with the label "Show".
				if (Edittext_Password.getInputType() == 129) {
					Edittext_Password.setInputType(145);
					Show.setText("Hide");
					// Places the cursor after the last character again once the input type has
					// changed.
					Edittext_Password.setSelection(Edittext_Password.getText().length());
				}
				else {
					Edittext_Password.setInputType(129);
					Show.setText("Show");
					Edittext_Password.setSelection(Edittext_Password.getText().length());
				}
			}
		});
		
		textview7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getApplicationContext(), SignupActivity.class);
				startActivity(i);
				// Finishing removes the login screen from the back stack, so pressing back on the
				// signup screen does not return here.
				finish();
			}
		});
		
		_login_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _tag = _param1;
				final String _response = _param2;
				final HashMap<String, Object> _responseHeaders = _param3;
				// The loading dialog is hidden before parsing, so it disappears whatever the body
				// turns out to be.
				_Custom_Loading(false);
				// A body that is not a JSON object, or a reply without "status" or "userId", gets
				// the failure dialog below.
				try {
					// Gson maps every JSON number to a Double. A parse error is caught here, and
					// Gson may also return null, for example for an empty body.
					result = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
				} catch (Exception e) {
					result = null;
				}
				// Replacing null with an empty map lets the checks below run without null guards.
				if (result == null) {
					result = new HashMap<>();
				}
				// String.valueOf turns a missing status into "null", which fails the check.
				// Example: {"status":"success","userId":42} passes, and the id reaches the map as
				// the Double 42.0.
				if ("success".equals(String.valueOf(result.get("status"))) && result.containsKey("userId")) {
					i.setClass(getApplicationContext(), HomeActivity.class);
					// commit writes synchronously, so the id is saved before the next screen
					// starts. A numeric id is stored as its Double text, for example "42.0".
					userId.edit().putString("userId", result.get("userId").toString()).commit();
					SketchwareUtil.showMessage(getApplicationContext(), result.get("message").toString());
					startActivity(i);
					finish();
				}
				else {
					// The failure dialog cannot be cancelled by back or an outside touch; only its
					// button closes it.
					custom_dialog = new AlertDialog.Builder(LoginActivity.this).create();
					// Inflate the layout
					View view = getLayoutInflater().inflate(R.layout.failure_dlg, null);
					custom_dialog.setView(view);
					// Find views
					LinearLayout bg = view.findViewById(R.id.bg);
					LinearLayout button = view.findViewById(R.id.bt);
					TextView textview1 = view.findViewById(R.id.t1);
					TextView textview2 = view.findViewById(R.id.t2);
					// Make dialog unable to cancel
					custom_dialog.setCancelable(false);
					// Make dialog background transparent
					custom_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					// Create rounded background for the bg
					bg.setBackground(new GradientDrawable() {
						// This getIns variant also sets a stroke; the container gets radius 2 with
						// a 2-pixel white stroke on a white fill.
						public GradientDrawable getIns(int radius, int strokeWidth, int strokeColor, int solidColor) {
							this.setCornerRadius(radius);
							this.setStroke(strokeWidth, strokeColor);
							this.setColor(solidColor);
							return this;
						}
					}.getIns(2, 2, 0xFFFFFFFF, 0xFFFFFFFF));
					// Apply custom background to the button
					button.setBackground(new GradientDrawable() {
						public GradientDrawable getIns(int radius, int strokeWidth, int strokeColor, int solidColor) {
							this.setCornerRadius(radius);
							this.setStroke(strokeWidth, strokeColor);
							this.setColor(solidColor);
							return this;
						}
					}.getIns(10, 0, 0, 0xFFF44336));
					// Safely handle the "message" value from result
					Object messageObj = result.get("message");
					// With no "message" key, which includes a body that did not parse, the dialog
					// shows a generic text.
					if (messageObj != null) {
						textview2.setText(messageObj.toString());
					} else {
						textview2.setText("Something went wrong.");
					}
					// Set button click listener
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							custom_dialog.dismiss(); // Dismiss the dialog
						}
					});
					// Show the dialog
					custom_dialog.show();
				}
				// Emptying the map drops the reply data once it has been shown.
				result.clear();
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				final String _tag = _param1;
				final String _message = _param2;
				// Any transport failure hides the loading dialog and shows one fixed message; the
				// error text from the request is not shown.
				_Custom_Loading(false);
				SketchwareUtil.showMessage(getApplicationContext(), "Please Check Internet Connection");
			}
		};
		
		_reset_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _tag = _param1;
				final String _response = _param2;
				final HashMap<String, Object> _responseHeaders = _param3;
				
				try {
					// This local result hides the field of the same name, so a reset reply never
					// touches the login state. Any exception, including an unparseable or null
					// body, falls through to the toast that shows the raw response.
					HashMap<String, Object> result = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());

					String status = "Reset Failed";
					String message = "Something went wrong";

					if (result.containsKey("success")) {
						status = result.get("success").toString();
					}

					if (result.containsKey("message")) {
						message = result.get("message").toString();
					}

					// The server's "message" is shown, or "Something went wrong" when the reply
					// has no such key.
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Error: " + _response, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				final String _tag = _param1;
				final String _message = _param2;
				// The reset dialog stays open, so the user can retry after a connection failure.
				SketchwareUtil.showMessage(getApplicationContext(), "Please Check Internet Connection");
			}
		};
	}
	
	private void initializeLogic() {
		// The input fields get a corner radius of 50 and the login button 100, all drawn with the
		// same getIns helper described above.
		Password_l.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(50, 0xFFFFFFFF));
		Email_l.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(50, 0xFFFFFFFF));
		login_l.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(100, 0xFF6100FF));
		Email_l.setElevation(10);
		Password_l.setElevation(10);
		login_l.setElevation(10);
		_setFontByNumber(Welcome, 3);
		_setFontByNumber(Edittext_Email, 2);
		_setFontByNumber(Edittext_Password, 2);
		_setFontByNumber(textview3, 2);
		_setFontByNumber(textview6, 2);
		_setFontByNumber(textview7, 3);
		_setFontByNumber(login_txt, 3);
	}
	
	
	/**
	 * One ProgressDialog is created on the first show and reused. On each show a new loading
	 * layout is inflated, given a white background with corner radius 100, and installed.
	 */
	public void _Custom_Loading(final boolean _visibility) {
		if (_visibility) {
			if (coreprog == null) {
				coreprog = new ProgressDialog(this);
				coreprog.setCancelable(false);
				coreprog.setCanceledOnTouchOutside(false);
				coreprog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				coreprog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			// The message is cleared so that no text is shown, since the content is replaced
			// below.
			coreprog.setMessage(null);
			coreprog.show();
			View inflate = getLayoutInflater().inflate(R.layout.loading, null);
			LinearLayout original = inflate.findViewById(R.id.linear_base);
			
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(Color.parseColor("#FFFFFF"));
			gd.setCornerRadius(100);
			
			original.setBackground(gd);
			// The content view is set after show(), so it replaces the layout the dialog installs
			// when it is first shown.
			coreprog.setContentView(inflate);
		}
		else {
			// Hiding before anything has been shown does nothing, because coreprog is still null.
			if (coreprog != null) {
				coreprog.dismiss();
			}
		}
	}
	
	/**
	 * _type is a 1-based position in the font list, truncated to an int. For example, 3 gives
	 * index 2, "poppins_semi_bold.otf"; 2.9 gives index 1; 0 or 6 leave the view unchanged. Any
	 * exception from loading the asset or casting the view is swallowed, and the typeface stays as
	 * it was.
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
