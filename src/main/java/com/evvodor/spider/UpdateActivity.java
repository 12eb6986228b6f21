/*
 * Shows an update screen that fetches update details from a server and lets the user open the
 * download link. On start it shows a loading dialog the user can't cancel and styles the text and
 * panels. It then sends a GET request to the base URL stored under "url" in the "url" preferences,
 * with "check_update.php" appended. The response listener fills the title, version and description
 * views, keeps the download link and hides the dialog. A network failure also hides the dialog and
 * shows a connection message, and tapping the download panel opens the kept link.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class UpdateActivity extends AppCompatActivity {
	
	/**
	 * Holds the parsed response body; it is still empty when passed as request params, and each
	 * successful or unsuccessful parse clears it afterwards.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	/**
	 * Created on the first show and reused by every later show and dismiss.
	 */
	private ProgressDialog coreprog;
	private String link = "";
	
	private LinearLayout linear1;
	private LinearLayout linear4;
	private LinearLayout linear6;
	private LottieAnimationView lottie1;
	private LinearLayout linear2;
	private ScrollView vscroll1;
	private TextView title;
	private LinearLayout linear8;
	private LinearLayout linear9;
	private LinearLayout linear10;
	private LinearLayout linear11;
	private LinearLayout linear17;
	private LinearLayout linear18;
	private TextView version;
	private TextView textview2;
	private TextView description;
	private TextView textview4;
	private TextView what_new;
	private TextView textview11;
	
	private SharedPreferences url;
	private RequestNetwork update;
	private RequestNetwork.RequestListener _update_request_listener;
	/**
	 * Reused for every click; only its action and data are reset each time.
	 */
	private Intent i = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.update);
		// Must run before initializeLogic, which uses the views and the request object created
		// here.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear4 = (LinearLayout) findViewById(R.id.linear4);
		linear6 = (LinearLayout) findViewById(R.id.linear6);
		lottie1 = (LottieAnimationView) findViewById(R.id.lottie1);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		vscroll1 = (ScrollView) findViewById(R.id.vscroll1);
		title = (TextView) findViewById(R.id.title);
		linear8 = (LinearLayout) findViewById(R.id.linear8);
		linear9 = (LinearLayout) findViewById(R.id.linear9);
		linear10 = (LinearLayout) findViewById(R.id.linear10);
		linear11 = (LinearLayout) findViewById(R.id.linear11);
		linear17 = (LinearLayout) findViewById(R.id.linear17);
		linear18 = (LinearLayout) findViewById(R.id.linear18);
		version = (TextView) findViewById(R.id.version);
		textview2 = (TextView) findViewById(R.id.textview2);
		description = (TextView) findViewById(R.id.description);
		textview4 = (TextView) findViewById(R.id.textview4);
		what_new = (TextView) findViewById(R.id.what_new);
		textview11 = (TextView) findViewById(R.id.textview11);
		// If no "url" key is stored, the request path becomes just "check_update.php".
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		update = new RequestNetwork(this);
		
		linear18.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The link stays "" until a successful response; an empty link opens nothing.
				if (!link.equals("")) {
					i.setAction(Intent.ACTION_VIEW);
					i.setData(Uri.parse(link));
					startActivity(i);
				}
			}
		});
		
		_update_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				// The JSON body must carry "success", "title", "version", "description" and
				// "download_url"; a body that is not JSON or lacks a key shows "Error".
				try {
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					// Gson reads a JSON boolean as a Boolean whose text is "true", so both true
					// and the string "true" pass this check.
					if (map.get("success").toString().equals("true")) {
						title.setText(map.get("title").toString());
						// Gson reads untyped numbers as Double, so a numeric version 2 shows as
						// "Version: 2.0", while the string "2.1" shows as "Version: 2.1".
						version.setText("Version: ".concat(map.get("version").toString()));
						description.setText(map.get("description").toString());
						// The button click reads this field later; until a successful response
						// arrives it stays "".
						link = map.get("download_url").toString();
						map.clear();
					}
					else {
						map.clear();
						SketchwareUtil.showMessage(getApplicationContext(), "Error");
					}
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Error");
				}
				// Runs on every response so the dialog closes whether or not the server reported
				// success.
				_Custom_Loading(false);
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				// Hides the dialog before the message so the screen does not stay blocked after a
				// failed request.
				_Custom_Loading(false);
				SketchwareUtil.showMessage(getApplicationContext(), "Please Check Internet Connection");
			}
		};
	}
	
	private void initializeLogic() {
		_Custom_Loading(true);
		title.setTypeface(Typeface.createFromAsset(getAssets(), "outfit_bold.ttf"));
		textview2.setTypeface(Typeface.createFromAsset(getAssets(), "outfit_bold.ttf"));
		textview4.setTypeface(Typeface.createFromAsset(getAssets(), "outfit_bold.ttf"));
		description.setTypeface(Typeface.createFromAsset(getAssets(), "inter_regular.ttf"));
		what_new.setTypeface(Typeface.createFromAsset(getAssets(), "inter_regular.ttf"));
		textview11.setTypeface(Typeface.createFromAsset(getAssets(), "poppins_semi_bold.otf"));
		version.setTypeface(Typeface.createFromAsset(getAssets(), "mono_regular.ttf"));
		// The anonymous subclass adds getIns so that corner radius and fill can be set in one
		// expression; here the radius is 15 px with a purple fill.
		linear18.setBackground(new GradientDrawable(){public GradientDrawable getIns(int radius, int color){setCornerRadius(radius); setColor(color); return this;}}.getIns(15, 0xFF4006B1));
		// A 2 px light outline around a dark fill; linear11 below gets the same style.
		linear9.setBackground(new GradientDrawable(){public GradientDrawable getIns(int strokeWidth, int strokeColor, int color){setStroke(strokeWidth, strokeColor); setColor(color); return this;}}.getIns(2, 0xFFF1F1F3, 0xFF031D38));
		linear11.setBackground(new GradientDrawable(){public GradientDrawable getIns(int strokeWidth, int strokeColor, int color){setStroke(strokeWidth, strokeColor); setColor(color); return this;}}.getIns(2, 0xFFF1F1F3, 0xFF031D38));
		// The params are set before the request starts; map has not been filled yet at this point.
		update.setParams(map, 0);
		update.startRequestNetwork("GET", url.getString("url", "").concat("check_update.php"), "", _update_request_listener);
	}
	
	
	/**
	 * Passing true shows the dialog and passing false dismisses it; false before any show does
	 * nothing because of the null check.
	 */
	public void _Custom_Loading(final boolean _show) {
		if (_show) {
			if (coreprog == null) {
				coreprog = new ProgressDialog(UpdateActivity.this);
				coreprog.setCancelable(false);
				coreprog.setCanceledOnTouchOutside(false);
				// Requested once, before the first show, because window features must be requested
				// before content is added.
				coreprog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				coreprog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				
			}
			// Called after the dialog is built and before its content is replaced below.
			coreprog.setMessage(null);
			coreprog.show();
			
			// Each show inflates a fresh loading layout rather than reusing the previous one.
			View views = getLayoutInflater().inflate(R.layout.loading, null);
			
			LinearLayout base = (LinearLayout) views.findViewById(R.id.linear_base);
			
			GradientDrawable baseG = new GradientDrawable();
			baseG.setColor(Color.parseColor("#FFFFFF"));
			// A 100 px radius rounds the white base into a pill or circle, depending on its size.
			baseG.setCornerRadius(100);
			base.setBackground(baseG);
			
			// Set after show, so the inflated layout replaces the dialog's default progress
			// content.
			coreprog.setContentView(views);
		}
		else {
			if (coreprog != null) {
				coreprog.dismiss();
			}
		}
	}
	
}
