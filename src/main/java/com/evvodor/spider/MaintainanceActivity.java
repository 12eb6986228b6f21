/*
 * Shows the maintenance screen. On start it shows a blocking loading dialog, styles the texts and
 * the exit button, and requests check_maintenance.php again from the base URL stored under "url".
 * When the server reports both success and maintenance mode, its "message" replaces the body text.
 * Every response or network error dismisses the dialog, and tapping linear7 closes the whole task.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class MaintainanceActivity extends AppCompatActivity {
	
	private LinearLayout linear1;
	private LinearLayout linear2;
	private LinearLayout linear3;
	private LottieAnimationView lottie1;
	private LinearLayout linear4;
	private LinearLayout linear5;
	private LinearLayout linear6;
	private TextView textview1;
	private TextView textview2;
	private LinearLayout linear7;
	private TextView textview3;
	private RequestNetwork maintenance;
	private SharedPreferences url;
	
	/**
	 * Reassigned from each response body; it is still empty when passed as request params.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	private ProgressDialog coreprog; 
	
	private RequestNetwork.RequestListener _maintenance_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.maintainance);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		linear3 = (LinearLayout) findViewById(R.id.linear3);
		lottie1 = (LottieAnimationView) findViewById(R.id.lottie1);
		linear4 = (LinearLayout) findViewById(R.id.linear4);
		linear5 = (LinearLayout) findViewById(R.id.linear5);
		linear6 = (LinearLayout) findViewById(R.id.linear6);
		textview1 = (TextView) findViewById(R.id.textview1);
		textview2 = (TextView) findViewById(R.id.textview2);
		linear7 = (LinearLayout) findViewById(R.id.linear7);
		textview3 = (TextView) findViewById(R.id.textview3);
		maintenance = new RequestNetwork(this);
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		
		// finishAffinity closes this activity and every activity below it in the task, so the tap
		// leaves the app instead of going back.
		linear7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finishAffinity();
			}
		});
		
		_maintenance_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				// A body that is not JSON, or lacks "success" or "maintenance_mode", shows
				// "Error" from the catch below.
				try {
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					// For example, {"success":true,"maintenance_mode":true,"message":"Back soon"}
					// puts "Back soon" in textview2. If "message" is missing, the resulting
					// exception shows "Error". With maintenance_mode false, the layout's own text
					// stays.
					if (map.get("success").toString().equals("true")) {
						if (map.get("maintenance_mode").toString().equals("true")) {
							textview2.setText(map.get("message").toString());
						}
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), "Error");
					}
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Error");
				}
				// Dismissed on every response; a network error dismisses it too.
				_Custom_Loading(false);
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				// The dialog is dismissed before the message so the screen does not stay blocked.
				_Custom_Loading(false);
				SketchwareUtil.showMessage(getApplicationContext(), "Please Check Internet Connection");
			}
		};
	}
	
	private void initializeLogic() {
		// Shown before the request starts and dismissed from the response listeners.
		_Custom_Loading(true);
		// The same asset font is loaded for each view: bold for the title and the button text,
		// normal for the body.
		textview1.setTypeface(Typeface.createFromAsset(getAssets(), "work_sans.ttf"), Typeface.BOLD);
		textview2.setTypeface(Typeface.createFromAsset(getAssets(), "work_sans.ttf"), Typeface.NORMAL);
		textview3.setTypeface(Typeface.createFromAsset(getAssets(), "work_sans.ttf"), Typeface.BOLD);
		// An anonymous GradientDrawable subclass sets its corner radius and color in one
		// expression: a 15-pixel radius and a fully opaque ARGB color.
		linear7.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(15, 0xFF673DD1));
		// The map is still empty at this point, so the request sends no params.
		maintenance.setParams(map, 0);
		maintenance.startRequestNetwork("GET", url.getString("url", "").concat("check_maintenance.php"), "", _maintenance_request_listener);
	}
	
	/**
	 * Creates the dialog once and reuses it. Each show inflates a new rounded white loading view,
	 * and false dismisses the dialog only after it has been created.
	 */
	public void _Custom_Loading(final boolean if_show) {
		if (if_show) {
			if (coreprog == null) {
				coreprog = new ProgressDialog(this);
				coreprog.setCancelable(false);
				coreprog.setCanceledOnTouchOutside(false);
				coreprog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				coreprog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			coreprog.setMessage(null);
			coreprog.show();
			View view=getLayoutInflater().inflate(R.layout.loading,null);
			LinearLayout l1 = (LinearLayout)view.findViewById(R.id.linear_base);
			GradientDrawable shape = new GradientDrawable();
			shape.setColor(Color.parseColor("#FFFFFF"));
			shape.setCornerRadius(100);
			l1.setBackground(shape);
			coreprog.setContentView(view);
		}
		else {
			if (coreprog != null) {
				coreprog.dismiss();
			}
		}
	}
	
}
