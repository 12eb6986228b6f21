/*
 * Runs a signup screen that checks that six text fields are filled in, POSTs them with a stored
 * FCM token to signup.php under a base URL kept in shared preferences, and reacts to the JSON
 * reply. onCreate calls initialize, which binds the views, creates the preferences and the
 * RequestNetwork and wires every click handler, and then calls initializeLogic, which styles those
 * views; the second step needs the fields the first one sets. The map field is shared: it holds
 * the request parameters and is then replaced by the parsed response. A success stores the
 * returned userId and moves to LoginActivity, while a failure shows a dialog or a message.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class SignupActivity extends AppCompatActivity {
	
	/**
	 * Created on first use by _Custom_Loading and reused after that, so a single loading dialog
	 * exists per activity.
	 */
	private ProgressDialog coreprog ;
	/**
	 * Holds the outgoing form fields before a request and the parsed server reply afterwards, so
	 * its contents depend on which step ran last.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	/**
	 * True while a referral code is marked as applied; only then does the signup request carry the
	 * refer_by key. initializeLogic resets it to false.
	 */
	private boolean refer_boolean = false;
	/**
	 * One Intent is reused for each move to LoginActivity; only its target class is set before
	 * each start.
	 */
	private Intent i = new Intent();
	private LinearLayout linear1;
	private TextView textview1;
	private LinearLayout Name_l;
	private LinearLayout last_l;
	private LinearLayout Username_l;
	private LinearLayout linear12;
	private LinearLayout Email_l;
	private LinearLayout Password_l;
	private LinearLayout Refer_l;
	private TextView textview3;
	private LinearLayout Signup_l;
	private LinearLayout linear7;
	private EditText Edittext_First_Name;
	private EditText Edittext_Last_Name;
	private EditText Edittext_Username;
	private LinearLayout country_code_l;
	private LinearLayout Phone_l;
	private ImageView imageview2;
	private TextView textview8;
	private EditText Edittext_No;
	private EditText Edittext_Email;
	private EditText Edittext_Password;
	private TextView textview2;
	private EditText refer;
	private CardView cardview1;
	private Button refer_btn;
	private TextView textview4;
	private TextView textview6;
	private TextView textview7;
	
	/**
	 * Read for the "FcmToken" key, which is sent as "token"; a missing key sends an empty string.
	 */
	private SharedPreferences TokenSP;
	private RequestNetwork signup;
	/**
	 * Written with the server's userId after a successful signup so that later screens can read
	 * it.
	 */
	private SharedPreferences userId;
	/**
	 * The "url" key holds the base address that "signup.php" is appended to. If it is missing, the
	 * request goes to the bare relative path "signup.php".
	 */
	private SharedPreferences url;
	
	private AlertDialog custom_dialog;
	private RequestNetwork.RequestListener _signup_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.signup);
		initialize(_savedInstanceState);
		// Firebase is initialised after the views are bound and before initializeLogic runs.
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		textview1 = (TextView) findViewById(R.id.textview1);
		Name_l = (LinearLayout) findViewById(R.id.Name_l);
		last_l = (LinearLayout) findViewById(R.id.last_l);
		Username_l = (LinearLayout) findViewById(R.id.Username_l);
		linear12 = (LinearLayout) findViewById(R.id.linear12);
		Email_l = (LinearLayout) findViewById(R.id.Email_l);
		Password_l = (LinearLayout) findViewById(R.id.Password_l);
		Refer_l = (LinearLayout) findViewById(R.id.Refer_l);
		textview3 = (TextView) findViewById(R.id.textview3);
		Signup_l = (LinearLayout) findViewById(R.id.Signup_l);
		linear7 = (LinearLayout) findViewById(R.id.linear7);
		Edittext_First_Name = (EditText) findViewById(R.id.Edittext_First_Name);
		Edittext_Last_Name = (EditText) findViewById(R.id.Edittext_Last_Name);
		Edittext_Username = (EditText) findViewById(R.id.Edittext_Username);
		country_code_l = (LinearLayout) findViewById(R.id.country_code_l);
		Phone_l = (LinearLayout) findViewById(R.id.Phone_l);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		textview8 = (TextView) findViewById(R.id.textview8);
		Edittext_No = (EditText) findViewById(R.id.Edittext_No);
		Edittext_Email = (EditText) findViewById(R.id.Edittext_Email);
		Edittext_Password = (EditText) findViewById(R.id.Edittext_Password);
		textview2 = (TextView) findViewById(R.id.textview2);
		refer = (EditText) findViewById(R.id.refer);
		cardview1 = (CardView) findViewById(R.id.cardview1);
		refer_btn = (Button) findViewById(R.id.refer_btn);
		textview4 = (TextView) findViewById(R.id.textview4);
		textview6 = (TextView) findViewById(R.id.textview6);
		textview7 = (TextView) findViewById(R.id.textview7);
		TokenSP = getSharedPreferences("TokenSP", Activity.MODE_PRIVATE);
		signup = new RequestNetwork(this);
		userId = getSharedPreferences("userId", Activity.MODE_PRIVATE);
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		
		// Checks the fields in order (first name, last name, username, number, email, password)
		// and reports only the first empty one. A value counts as empty only when it equals "", so
		// a field holding only spaces passes. The two branches below build the same map, and the
		// referral branch also adds refer_by with the current referral text.
		Signup_l.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (Edittext_First_Name.getText().toString().equals("")) {
					SketchwareUtil.showMessage(getApplicationContext(), "Please Enter First Name");
				}
				else {
					if (Edittext_Last_Name.getText().toString().equals("")) {
						SketchwareUtil.showMessage(getApplicationContext(), "Please Enter Last Name");
					}
					else {
						if (Edittext_Username.getText().toString().equals("")) {
							SketchwareUtil.showMessage(getApplicationContext(), "Please Enter Username");
						}
						else {
							if (Edittext_No.getText().toString().equals("")) {
								SketchwareUtil.showMessage(getApplicationContext(), "Please Enter Number");
							}
							else {
								if (Edittext_Email.getText().toString().equals("")) {
									SketchwareUtil.showMessage(getApplicationContext(), "Please Enter Email Address");
								}
								else {
									if (Edittext_Password.getText().toString().equals("")) {
										SketchwareUtil.showMessage(getApplicationContext(), "Please Enter Password");
									}
									else {
										if (refer_boolean) {
											// The loading dialog is shown before the request
											// starts and is hidden in both listener callbacks.
											_Custom_Loading(true);
											map.clear();
											map = new HashMap<>();
											map.put("first_name", Edittext_First_Name.getText().toString());
											map.put("last_name", Edittext_Last_Name.getText().toString());
											map.put("username", Edittext_Username.getText().toString());
											map.put("mobile", Edittext_No.getText().toString());
											map.put("email", Edittext_Email.getText().toString());
											map.put("password", Edittext_Password.getText().toString());
											map.put("refer_by", refer.getText().toString());
											map.put("token", TokenSP.getString("FcmToken", ""));
											// The map is passed to signup.setParams with mode 0,
											// and startRequestNetwork sends the POST. The reply
											// goes to _signup_request_listener, which initialize
											// has already assigned by the time any click can
											// happen.
											signup.setParams(map, 0);
											signup.startRequestNetwork("POST", url.getString("url", "").concat("signup.php"), "", _signup_request_listener);
										}
										else {
											_Custom_Loading(true);
											map.clear();
											map = new HashMap<>();
											map.put("first_name", Edittext_First_Name.getText().toString());
											map.put("last_name", Edittext_Last_Name.getText().toString());
											map.put("username", Edittext_Username.getText().toString());
											map.put("mobile", Edittext_No.getText().toString());
											map.put("email", Edittext_Email.getText().toString());
											map.put("password", Edittext_Password.getText().toString());
											map.put("token", TokenSP.getString("FcmToken", ""));
											signup.setParams(map, 0);
											signup.startRequestNetwork("POST", url.getString("url", "").concat("signup.php"), "", _signup_request_listener);
										}
									}
								}
							}
						}
					}
				}
			}
		});
		
		// Swaps the password field between input types 129 and 145 and flips the label between
		// "Hide" and "Show". The cursor is moved to the end because changing the input type can
		// move it. The bold typeface is set again after each change.
		textview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (Edittext_Password.getInputType() == 129) {
					Edittext_Password.setInputType(145);
					textview2.setText("Hide");
					Edittext_Password.setSelection(Edittext_Password.getText().length());
				}
				else {
					Edittext_Password.setInputType(129);
					textview2.setText("Show");
					Edittext_Password.setSelection(Edittext_Password.getText().length());
				}
				Edittext_Password.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			}
		});
		
		// Does the same toggle as refer_btn, so tapping either the card or the button applies or
		// removes the code. Removing it also clears the referral text. setBackgroundColor replaces
		// the button's drawable with a flat colour: green when applied, orange when not.
		cardview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (!refer_boolean) {
					refer_boolean = true;
					refer_btn.setText("Applied");
					refer_btn.setBackgroundColor(0xFF00C853);
					SketchwareUtil.showMessage(getApplicationContext(), "Refer Code Applied");
				}
				else {
					refer_boolean = false;
					refer_btn.setText("Apply");
					refer.setText("");
					refer_btn.setBackgroundColor(0xFFFF8F00);
					SketchwareUtil.showMessage(getApplicationContext(), "Refer Code Removed");
				}
			}
		});
		
		refer_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (!refer_boolean) {
					refer_boolean = true;
					refer_btn.setText("Applied");
					refer_btn.setBackgroundColor(0xFF00C853);
					SketchwareUtil.showMessage(getApplicationContext(), "Refer Code Applied");
				}
				else {
					refer_boolean = false;
					refer_btn.setText("Apply");
					refer.setText("");
					refer_btn.setBackgroundColor(0xFFFF8F00);
					SketchwareUtil.showMessage(getApplicationContext(), "Refer Code Removed");
				}
			}
		});
		
		// Opens LoginActivity and finishes this activity, so Back does not return to the signup
		// form.
		textview7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getApplicationContext(), LoginActivity.class);
				startActivity(i);
				finish();
			}
		});
		
		// Built last in initialize; the signup click handler reads this field at click time, so it
		// sees this listener.
		_signup_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				_Custom_Loading(false);
				// A "status" of anything other than "success" opens the failure dialog. A body
				// that is not a JSON object lands in the catch below.
				try {
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (map.get("status").toString().equals("success")) {
						// commit writes the userId synchronously before finish runs.
						userId.edit().putString("userId", map.get("userId").toString()).commit();
						i.setClass(getApplicationContext(), LoginActivity.class);
						SketchwareUtil.showMessage(getApplicationContext(), map.get("message").toString());
						startActivity(i);
						finish();
					}
					else {
						// Builds the failure dialog from failure_dlg. It cannot be cancelled, so
						// only the bt view closes it. The transparent window background lets the
						// rounded white bg shape show at its corners.
						final AlertDialog.Builder _custom_dialog = new AlertDialog.Builder(SignupActivity.this);
						View _customView = getLayoutInflater().inflate(R.layout.failure_dlg, null);
						_custom_dialog.setView(_customView);
						custom_dialog = _custom_dialog.create();
						custom_dialog.setCancelable(false);
						custom_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						LinearLayout bg = (LinearLayout) _customView.findViewById(R.id.bg);
						LinearLayout bt = (LinearLayout) _customView.findViewById(R.id.bt);
						final TextView t1 = (TextView) _customView.findViewById(R.id.t1);
						final TextView t2 = (TextView) _customView.findViewById(R.id.t2);
						Object t = map.get("message");
						// Uses the server's message when one is present, for example
						// {"status":"error","message":"Email exists"} shows "Email exists"; with
						// no message it shows a fixed fallback text.
						t2.setText((t != null ? t.toString() : "Something went wrong"));
						
						// Each anonymous GradientDrawable subclass adds getIns, which sets the
						// corner radius and colour and returns itself, so one expression can build
						// and apply a shape. Here it also adds a 2-pixel white stroke.
						bg.setBackground(new GradientDrawable() {
							public GradientDrawable getIns(int a, int b) {
								this.setCornerRadius(a);
								this.setColor(b);
								this.setStroke(2, 0xFFFFFFFF);
								return this;
							}
						}.getIns(2, 0xFFFFFFFF));
						bt.setBackground(new GradientDrawable() {
							public GradientDrawable getIns(int a, int b) {
								this.setCornerRadius(a);
								this.setColor(b);
								return this;
							}
						}.getIns(10, 0xFFF44336));
						bt.setOnClickListener(v -> {
							custom_dialog.dismiss();
						});
						custom_dialog.show();
					}
				} catch (Exception _e) {
					// The response's "message" is shown as a toast. This path is taken when the
					// body is not a JSON object or the "status", "userId" or "message" key needed
					// above is absent; without a message a fixed text is shown. An empty body
					// leaves map null, so a fresh one is made for the next signup.
					Object t = map == null ? null : map.get("message");
					map = new HashMap<>();
					SketchwareUtil.showMessage(getApplicationContext(), (t != null ? t.toString() : "Something went wrong"));
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				_Custom_Loading(false);
				SketchwareUtil.showMessage(getApplicationContext(), "Please Check Internet Connection");
			}
		};
	}
	
	private void initializeLogic() {
		// Finds the same view as the refer_btn field and gives it an orange shape with a 15-pixel
		// radius on each corner, matching the colour used for the "Apply" state.
		Button button = (Button) findViewById(R.id.refer_btn);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#FF8F00"));
		bg.setCornerRadii(new float[]{15, 15, 15, 15, 15, 15, 15, 15});
		button.setBackground(bg);
		// The input rows get a white fill with a corner radius of 50, and the signup button a
		// purple fill with a radius of 100, which makes them pill-shaped at typical heights.
		Email_l.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(50, 0xFFFFFFFF));
		Password_l.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(50, 0xFFFFFFFF));
		Phone_l.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(50, 0xFFFFFFFF));
		last_l.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(50, 0xFFFFFFFF));
		country_code_l.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(50, 0xFFFFFFFF));
		Username_l.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(50, 0xFFFFFFFF));
		Name_l.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(50, 0xFFFFFFFF));
		Signup_l.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(100, 0xFF6100FF));
		Refer_l.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(50, 0xFFFFFFFF));
		Phone_l.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(50, 0xFFFFFFFF));
		refer_boolean = false;
		// The elevation of 10 lets the rounded rows cast shadows over the background.
		Name_l.setElevation(10);
		last_l.setElevation(10);
		Username_l.setElevation(10);
		Email_l.setElevation(10);
		Password_l.setElevation(10);
		country_code_l.setElevation(10);
		Refer_l.setElevation(10);
		Phone_l.setElevation(10);
		Signup_l.setElevation(10);
		// The font numbers are 1-based into the list in _setFontByNumber: 3 is the semi-bold face,
		// 2 the regular face and 1 the medium face.
		_setFontByNumber(textview1, 3);
		_setFontByNumber(Edittext_First_Name, 2);
		_setFontByNumber(Edittext_Last_Name, 2);
		_setFontByNumber(Edittext_Username, 2);
		_setFontByNumber(Edittext_No, 2);
		_setFontByNumber(Edittext_Email, 2);
		_setFontByNumber(Edittext_Password, 2);
		_setFontByNumber(textview8, 2);
		_setFontByNumber(textview3, 2);
		_setFontByNumber(textview6, 2);
		_setFontByNumber(textview7, 3);
		_setFontByNumber(textview4, 3);
		_setFontByNumber(refer_btn, 1);
	}
	
	/**
	 * Passing true shows the dialog and passing false dismisses it. Dismissing before any show
	 * does nothing because coreprog is still null. Each show inflates a new loading layout and
	 * sets it as the content after show(), so the white rounded linear_base replaces the default
	 * progress view.
	 */
	public void _Custom_Loading(final boolean _act) {
		if (_act) {
			if (coreprog == null) {
				coreprog = new ProgressDialog(SignupActivity.this);
				coreprog.setCancelable(false);
				coreprog.setCanceledOnTouchOutside(false);
				coreprog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				coreprog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			// Clears any message from an earlier use of the same dialog.
			coreprog.setMessage(null);
			coreprog.show();
			
			View v = getLayoutInflater().inflate(R.layout.loading, null);
			LinearLayout linear_base = v.findViewById(R.id.linear_base);
			GradientDrawable g = new GradientDrawable();
			g.setColor(Color.parseColor("#FFFFFF"));
			g.setCornerRadius(100);
			linear_base.setBackground(g);
			coreprog.setContentView(v);
		}
		else {
			if (coreprog != null) {
				coreprog.dismiss();
			}
		}
	}
	
	
	/**
	 * Applies a rectangle with separate corner radii, a fill and a stroke to any view. Each radius
	 * is written twice because GradientDrawable takes an x and a y radius per corner, in the order
	 * top-left, top-right, bottom-right, bottom-left. Color.parseColor throws
	 * IllegalArgumentException on a colour string it cannot read, such as "red5". The stroke width
	 * is truncated, so 2.7 becomes 2.
	 */
	public void _shape(final double _ltr, final double _rtr, final double _rbr, final double _lbr, final String _backgr_color, final String _stroke_color, final double _stroke_width, final View _view) {
		Double ltr = _ltr;
		Double rtr = _rtr;
		Double rbr = _rbr;
		Double lbr = _lbr;
		Double stroke_width = _stroke_width;
		
		GradientDrawable SketchUi = new GradientDrawable();
		float SketchRadius[] = {ltr.floatValue(), ltr.floatValue(), rtr.floatValue(), rtr.floatValue(), rbr.floatValue(), rbr.floatValue(), lbr.floatValue(), lbr.floatValue()};
		SketchUi.setShape(GradientDrawable.RECTANGLE);
		SketchUi.setCornerRadii(SketchRadius);
		SketchUi.setColor(Color.parseColor(_backgr_color));
		SketchUi.setStroke(stroke_width.intValue(),Color.parseColor(_stroke_color));
		_view.setBackground(SketchUi);
	}
	
	
	/**
	 * Picks an asset font by 1-based number: 3 gives index 2, which is poppins_semi_bold.otf, and
	 * 2.9 is truncated to 2, which gives poppins_regular.otf. A number outside 1 to 5 leaves the
	 * view unchanged. The cast to TextView accepts Button and EditText, which are subclasses. Any
	 * exception, for example from a missing asset or from a view that is not a TextView, is caught
	 * and also leaves the font as it was.
	 */
	public void _setFontByNumber(final View _view, final double _number) {
		ArrayList<String> fonts = new ArrayList<String>();
		fonts.add("poppins_medium.otf");
		fonts.add("poppins_regular.otf");
		fonts.add("poppins_semi_bold.otf");
		fonts.add("quicksand_medium.ttf");
		fonts.add("work_sans.ttf");
		int index = (int) _number - 1;
		if (index >= 0 && index < fonts.size()) {
			try {
				String path = fonts.get(index);
				Typeface typeface = Typeface.createFromAsset(getAssets(), path);
				((TextView) (_view)).setTypeface(typeface);
			} catch (Exception e) {
				
			}
		}
	}
	
	
}
