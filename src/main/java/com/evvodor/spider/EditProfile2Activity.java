/*
 * Lets a signed-in user load and edit their profile details and change their password through a
 * PHP backend. The base address and user id come from two private SharedPreferences files.
 * onCreate binds views and request listeners in initialize; initializeLogic then styles the
 * buttons, starts a GET for the current details and applies fonts. The GET reply fills the five
 * text fields. The profile button validates and POSTs those fields, the password button POSTs the
 * old and new passwords, and each POST reply dismisses the loading dialog and shows a message. All
 * handlers share the single map field for request parameters and parsed JSON replies.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class EditProfile2Activity extends AppCompatActivity {
	
	/**
	 * Shared scratch map that holds outgoing POST parameters before a request and the parsed JSON
	 * reply afterwards. Every handler reassigns it, so whatever it holds belongs to the request or
	 * response that touched it last.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	
	private LinearLayout linear_toolbar;
	private ScrollView vscroll1;
	private ImageView imageview_back;
	private TextView textview_title;
	private LinearLayout linear_main_content;
	private TextView textview_edit_profile_label;
	private CircleImageView circleimageview1;
	private LinearLayout linear_name;
	private TextInputLayout textinputlayout11;
	private TextInputLayout textinputlayout12;
	private LinearLayout linear3;
	private Button button_update_profile;
	private TextView textview_reset_label;
	private TextInputLayout textinputlayout15;
	private TextInputLayout textinputlayout16;
	private Button button_update_password;
	private TextInputLayout textinputlayout9;
	private TextInputLayout textinputlayout10;
	private TextInputEditText edittext_first_name;
	private TextInputEditText edittext_last_name;
	private TextInputEditText edittext_username;
	private TextInputEditText edittext_email;
	private TextView textview3;
	private TextInputLayout textinputlayout13;
	private TextInputEditText edittext_mobile;
	private TextInputEditText edittext_old_pass;
	private TextInputEditText edittext_new_pass;
	
	/**
	 * Both preference files are read each time a URL is built, so the address and id in effect
	 * when a button is pressed are used. A missing key yields "", and the request path then starts
	 * with the bare script name.
	 */
	private SharedPreferences url;
	private SharedPreferences userId;
	/**
	 * One RequestNetwork per endpoint, each paired with one of the listener fields below.
	 */
	private RequestNetwork get;
	private RequestNetwork details_change;
	private RequestNetwork pass;
	/**
	 * Created lazily by _Custom_Loading on its first show and reused after that.
	 */
	private ProgressDialog coreprog;
	
	private RequestNetwork.RequestListener _get_request_listener;
	private RequestNetwork.RequestListener _details_change_request_listener;
	private RequestNetwork.RequestListener _pass_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.edit_profile2);
		// initialize has to run before initializeLogic, because initializeLogic starts the GET
		// request whose listener is assigned in initialize.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear_toolbar = (LinearLayout) findViewById(R.id.linear_toolbar);
		vscroll1 = (ScrollView) findViewById(R.id.vscroll1);
		imageview_back = (ImageView) findViewById(R.id.imageview_back);
		textview_title = (TextView) findViewById(R.id.textview_title);
		linear_main_content = (LinearLayout) findViewById(R.id.linear_main_content);
		textview_edit_profile_label = (TextView) findViewById(R.id.textview_edit_profile_label);
		circleimageview1 = (CircleImageView) findViewById(R.id.circleimageview1);
		linear_name = (LinearLayout) findViewById(R.id.linear_name);
		textinputlayout11 = (TextInputLayout) findViewById(R.id.textinputlayout11);
		textinputlayout12 = (TextInputLayout) findViewById(R.id.textinputlayout12);
		linear3 = (LinearLayout) findViewById(R.id.linear3);
		button_update_profile = (Button) findViewById(R.id.button_update_profile);
		textview_reset_label = (TextView) findViewById(R.id.textview_reset_label);
		textinputlayout15 = (TextInputLayout) findViewById(R.id.textinputlayout15);
		textinputlayout16 = (TextInputLayout) findViewById(R.id.textinputlayout16);
		button_update_password = (Button) findViewById(R.id.button_update_password);
		textinputlayout9 = (TextInputLayout) findViewById(R.id.textinputlayout9);
		textinputlayout10 = (TextInputLayout) findViewById(R.id.textinputlayout10);
		edittext_first_name = (TextInputEditText) findViewById(R.id.edittext_first_name);
		edittext_last_name = (TextInputEditText) findViewById(R.id.edittext_last_name);
		edittext_username = (TextInputEditText) findViewById(R.id.edittext_username);
		edittext_email = (TextInputEditText) findViewById(R.id.edittext_email);
		textview3 = (TextView) findViewById(R.id.textview3);
		textinputlayout13 = (TextInputLayout) findViewById(R.id.textinputlayout13);
		edittext_mobile = (TextInputEditText) findViewById(R.id.edittext_mobile);
		edittext_old_pass = (TextInputEditText) findViewById(R.id.edittext_old_pass);
		edittext_new_pass = (TextInputEditText) findViewById(R.id.edittext_new_pass);
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		userId = getSharedPreferences("userId", Activity.MODE_PRIVATE);
		get = new RequestNetwork(this);
		details_change = new RequestNetwork(this);
		pass = new RequestNetwork(this);
		
		imageview_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		button_update_profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Each of the five fields must be non-empty. Whitespace-only text passes, because
				// it is compared against "" without trimming.
				if (edittext_first_name.getText().toString().equals("") || edittext_last_name.getText().toString().equals("") || edittext_username.getText().toString().equals("") || edittext_email.getText().toString().equals("") || edittext_mobile.getText().toString().equals("")) {
					SketchwareUtil.showMessage(getApplicationContext(), "All fields are required.");
				}
				else {
					// The dialog is shown and the request sent only after the email matches
					// Android's EMAIL_ADDRESS pattern. An invalid address shows a message and
					// makes no network call.
					if (android.util.Patterns.EMAIL_ADDRESS.matcher(edittext_email.getText().toString()).matches()) {
						_Custom_Loading(true);
						map.clear();
						// The fresh map means the parameters hold exactly these five keys,
						// whatever a previous reply left behind.
						map = new HashMap<>();
						map.put("first_name", edittext_first_name.getText().toString());
						map.put("last_name", edittext_last_name.getText().toString());
						map.put("username", edittext_username.getText().toString());
						map.put("email", edittext_email.getText().toString());
						map.put("mobile", edittext_mobile.getText().toString());
						details_change.setParams(map, 0);
						// The URL is the base + "change_user_data.php?userId=" + the stored id, so
						// id 42 appends change_user_data.php?userId=42. The listener field is read
						// at click time, and initialize has set it by then.
						details_change.startRequestNetwork("POST", url.getString("url", "").concat("change_user_data.php?userId=".concat(userId.getString("userId", ""))), "", _details_change_request_listener);
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), "Please enter valid email");
					}
				}
			}
		});
		
		button_update_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The dialog is shown before validation, so the blank-field branch has to dismiss
				// it again straight away.
				_Custom_Loading(true);
				if (edittext_old_pass.getText().toString().equals("") || edittext_new_pass.getText().toString().equals("")) {
					_Custom_Loading(false);
					SketchwareUtil.showMessage(getApplicationContext(), "Please Make Sure That Any Field Is Not Blank.");
				}
				else {
					map.clear();
					map = new HashMap<>();
					map.put("old_pass", edittext_old_pass.getText().toString());
					map.put("new_pass", edittext_new_pass.getText().toString());
					pass.setParams(map, 0);
					// Uses the same URL scheme as the profile update but with change_password.php.
					// The dialog stays up until the pass listener responds.
					pass.startRequestNetwork("POST", url.getString("url", "").concat("change_password.php?userId=".concat(userId.getString("userId", ""))), "", _pass_request_listener);
				}
			}
		});
		
		_get_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// Only _param2, the response body, is used; the other two parameters are ignored.
				final String _response = _param2;
				try {
					// Gson parses the body into a String-to-Object map. A reply without status, or
					// a success reply missing any field key, throws inside the try, and the
					// exception's message is shown instead.
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (map.get("status").toString().equals("success")) {
						edittext_first_name.setText(map.get("first_name").toString());
						edittext_last_name.setText(map.get("last_name").toString());
						edittext_username.setText(map.get("username").toString());
						edittext_email.setText(map.get("email").toString());
						edittext_mobile.setText(map.get("mobile").toString());
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), map.get("msg").toString());
					}
					// Clearing stops the loaded profile values from lingering in the shared map
					// for the next handler.
					map.clear();
				} catch (Exception e) {
					// An empty body leaves map null; the update buttons clear it next.
					map = new HashMap<>();
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
			}
			
			// The GET never shows the loading dialog, so there is nothing to dismiss on error.
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
		
		_details_change_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				// The dialog is dismissed before parsing, so it goes away whether the parse below
				// succeeds or throws.
				_Custom_Loading(false);
				try {
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (map.get("status").toString().equals("success")) {
						SketchwareUtil.showMessage(getApplicationContext(), "Data Updated Successfully.");
					}
					else {
						// This listener reads the failure text from "message", while the GET
						// listener reads "msg".
						SketchwareUtil.showMessage(getApplicationContext(), map.get("message").toString());
					}
					map.clear();
				} catch (Exception e) {
					map = new HashMap<>();
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				_Custom_Loading(false);
			}
		};
		
		_pass_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				_Custom_Loading(false);
				try {
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (map.get("status").toString().equals("success")) {
						SketchwareUtil.showMessage(getApplicationContext(), "Password Updated Successfully.");
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), map.get("message").toString());
					}
					map.clear();
				} catch (Exception e) {
					map = new HashMap<>();
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				_Custom_Loading(false);
			}
		};
	}
	
	private void initializeLogic() {
		// An anonymous GradientDrawable subclass whose helper sets the corner radius and colour
		// and returns itself. That builds a rounded background with a 10-pixel radius and the
		// opaque colour 0xFF6200EA in a single expression.
		button_update_profile.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xFF6200EA));
		button_update_password.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xFF6200EA));
		// map is still the field's initial empty map here, since no reply or click has run yet.
		get.setParams(map, 0);
		get.startRequestNetwork("GET", url.getString("url", "").concat("get_user.php?userId=".concat(userId.getString("userId", ""))), "", _get_request_listener);
		// The number picks an entry from _setFontByNumber's font list: 3 selects the third font
		// and 1 the first.
		_setFontByNumber(textview_edit_profile_label, 3d);
		_setFontByNumber(textview_title, 3d);
		_setFontByNumber(textinputlayout9, 1d);
		_setFontByNumber(textinputlayout10, 1d);
		_setFontByNumber(textinputlayout11, 1d);
		_setFontByNumber(textinputlayout12, 1d);
		_setFontByNumber(textinputlayout12, 1d);
		_setFontByNumber(textinputlayout15, 1d);
		_setFontByNumber(textinputlayout16, 1d);
		_setFontByNumber(edittext_first_name, 1d);
		_setFontByNumber(edittext_last_name, 1d);
		_setFontByNumber(edittext_username, 1d);
		_setFontByNumber(edittext_email, 1d);
		_setFontByNumber(edittext_mobile, 1d);
		_setFontByNumber(edittext_old_pass, 1d);
		_setFontByNumber(edittext_new_pass, 3d);
		_setFontByNumber(button_update_profile, 3d);
		_setFontByNumber(button_update_password, 3d);
	}
	
	/**
	 * Shows or hides one reusable, non-cancelable dialog. Showing it while it is already up
	 * inflates and sets its content view again. Hiding it before it was ever shown does nothing.
	 */
	public void _Custom_Loading (final boolean _visibility) {
		if (_visibility) {
			if (coreprog == null) {
				coreprog = new ProgressDialog(this);
				coreprog.setCancelable(false);
				coreprog.setCanceledOnTouchOutside(false); 
				// requestWindowFeature must be called before the dialog is first shown, which is
				// why it sits inside the creation branch.
				coreprog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
				coreprog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			coreprog.setMessage(null);
			// After show(), the content view is replaced with the loading layout, and its
			// linear_base gets a white background with rounded corners. The transparent window
			// background set at creation keeps those corners visible.
			coreprog.show();		View v = getLayoutInflater().inflate(R.layout.loading, null);    LinearLayout ll = (LinearLayout) v.findViewById(R.id.linear_base);
			GradientDrawable x = new GradientDrawable(); x.setColor(Color.parseColor("#FFFFFF")); x.setCornerRadius(100);
			ll.setBackground(x);    coreprog.setContentView(v);
		} else {
			if (coreprog != null) {
				coreprog.dismiss();
			}
		}
	}
	
	
	/**
	 * Maps a 1-based number to an asset font: 1 gives poppins_medium.otf, 3 gives
	 * poppins_semi_bold.otf and 5 gives work_sans.ttf. Values outside 1 to 5, such as 0 or 6,
	 * leave the view unchanged.
	 */
	public void _setFontByNumber(final View _view, final double _typeface) {
		ArrayList<String> fonts = new ArrayList<>();                           
		fonts.add("poppins_medium.otf");
		fonts.add("poppins_regular.otf");
		fonts.add("poppins_semi_bold.otf");
		fonts.add("quicksand_medium.ttf");
		fonts.add("work_sans.ttf");

		// The double is truncated toward zero, so 1.9 also gives index 0.
		int index = (int)_typeface - 1;
		if (index >= 0 && index < fonts.size()) {
			try {
				String fontFileName = fonts.get(index);
				Typeface textfont = Typeface.createFromAsset(getAssets(), fontFileName);

				// TextInputLayout is not a TextView, so it needs its own setter. Every other view
				// is cast to TextView, which covers the Buttons and edit texts passed in. Any
				// asset-load or cast failure is swallowed by the empty catch.
				if (_view instanceof TextInputLayout) {
					((TextInputLayout) _view).setTypeface(textfont);
				}
				else {
					((android.widget.TextView) _view).setTypeface(textfont);
				}

			} catch (Exception e) {

			}
		}
	}
	
}
