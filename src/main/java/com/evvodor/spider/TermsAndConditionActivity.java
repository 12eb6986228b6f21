/*
 * Shows terms-and-conditions text fetched from a server. onCreate binds the views, and
 * initializeLogic then shows a loading dialog, sets two fonts and starts a GET request. The
 * request goes to the base URL stored in the "url" preferences, with "fetch_settings.php"
 * appended. The response listener parses the JSON into map and turns asterisk pairs into bold and
 * newlines into breaks before showing the result as HTML. It shows the server's "message" instead
 * when status is not "success". The dialog is dismissed on a response, on a network error and in
 * onDestroy.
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
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class TermsAndConditionActivity extends AppCompatActivity {

	/**
	 * Sent empty as the request parameters in initializeLogic, then replaced by the parsed
	 * response.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	/**
	 * Created on the first show and reused, so it stays null, and dismissal is skipped, until
	 * _Custom_Loading(true) runs.
	 */
	private ProgressDialog coreprog;
	
	private LinearLayout linear3;
	private ScrollView vscroll1;
	private ImageView imageview1;
	private TextView textview1;
	private LinearLayout linear4;
	private TextView textview2;
	
	private RequestNetwork get;
	private RequestNetwork.RequestListener _get_request_listener;
	/**
	 * Holds the server base URL under the key "url". With no stored value, the request URL is only
	 * "fetch_settings.php".
	 */
	private SharedPreferences url;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.terms_and_condition);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear3 = findViewById(R.id.linear3);
		vscroll1 = findViewById(R.id.vscroll1);
		imageview1 = findViewById(R.id.imageview1);
		textview1 = findViewById(R.id.textview1);
		linear4 = findViewById(R.id.linear4);
		textview2 = findViewById(R.id.textview2);
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		get = new RequestNetwork(this);
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		_get_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				try {
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					
					// A missing "status" key makes get return null, so toString throws, and the
					// catch below shows that exception's message.
					if (map.get("status").toString().equals("success")) {
						// The pattern is non-greedy, so "*a* and *b*" becomes "<b>a</b> and
						// <b>b</b>", not one bold span from the first star to the last.
						String rawText = map.get("terms_conditions").toString();
						
						// 1. Convert '*text*' to '<b>text</b>'
						String htmlContent = rawText.replaceAll("\\*(.*?)\\*", "<b>$1</b>");
						
						// 2. Convert normal newlines '\n' to HTML line breaks '<br>'
						htmlContent = htmlContent.replace("\n", "<br>");
						
						// 3. Set it to the TextView
						textview2.setText(Html.fromHtml(htmlContent));
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), map.get("message").toString());
					}
				}
				catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
				// Runs after success, server error and parse failure alike, so the dialog is
				// always dismissed once a response arrives. A network error dismisses it in
				// onErrorResponse.
				_Custom_Loading(false);
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				_Custom_Loading(false);
				SketchwareUtil.showMessage(getApplicationContext(), "Please Check Internet Connection");
			}
		};
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still showing, for example when the user leaves before the response
		// arrives, so it does not outlive the activity's window.
		_Custom_Loading(false);
	}
	
	private void initializeLogic() {
		// Shown before the request starts, so the dialog covers the whole wait.
		_Custom_Loading(true);
		_setFontByNumber(textview1, 3);
		_setFontByNumber(textview2, 1);
		get.setParams(map, 0);
		get.startRequestNetwork("GET", url.getString("url","").concat("fetch_settings.php"), "", _get_request_listener);
	}
	
	
	/**
	 * Takes a 1-based index into five asset fonts. The cast binds before the subtraction, so 3
	 * maps to slot 2, "poppins_semi_bold.otf", and 2.7 maps to slot 1. An index such as 0 or 6
	 * leaves the view unchanged.
	 */
	public void _setFontByNumber(final View _view, final double _index) {
		java.util.ArrayList<String> f = new java.util.ArrayList<>();
		
		f.add("poppins_medium.otf");
		f.add("poppins_regular.otf");
		f.add("poppins_semi_bold.otf");
		f.add("quicksand_medium.ttf");
		f.add("work_sans.ttf");
		
		// Safety: Check if index is valid (1 to 5)
		// If user picks 3, we access array index 2.
		int arrayIndex = (int) _index - 1; 
		
		if (arrayIndex >= 0 && arrayIndex < f.size()){
			try {
				String fontFileName = f.get(arrayIndex);
				
				// Create the typeface from assets
				Typeface tf = Typeface.createFromAsset(getAssets(), fontFileName);
				
				// Only text views can take a typeface
				if (_view instanceof TextView){
					((TextView)_view).setTypeface(tf);
				}
			}
			catch (Exception e){
				// A font that fails to load is ignored
			}
		}
	}
	/**
	 * True builds the dialog once, shows it and sets a freshly inflated loading layout as its
	 * content on every call. False dismisses it only if it exists.
	 */
	public void _Custom_Loading(final boolean _display) {
		
		if (_display) {
			if (coreprog == null) {
				coreprog = new ProgressDialog(this);
				// Back presses and outside touches cannot close it, so only a response, an error
				// or onDestroy hides it.
				coreprog.setCancelable(false);
				coreprog.setCanceledOnTouchOutside(false);
				coreprog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// Makes the window background clear, so only the rounded white shape set below
				// shows.
				coreprog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			coreprog.setMessage(null);
			coreprog.show();
			View v = getLayoutInflater().inflate(R.layout.loading, null);
			
			LinearLayout baseLayout = v.findViewById(R.id.linear_base);
			
			GradientDrawable mShape = new GradientDrawable();
			
			mShape.setColor(Color.parseColor("#FFFFFF"));
			// A radius of 100 with a white fill gives the loading panel pill-shaped ends.
			mShape.setCornerRadius(100);
			
			baseLayout.setBackground(mShape);
			
			coreprog.setContentView(v);
		}
		else {
			if (coreprog != null) {
				coreprog.dismiss();
			}
		}
	}
}
