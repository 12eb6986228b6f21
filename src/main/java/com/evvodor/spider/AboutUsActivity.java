/*
 * Shows the about-us text loaded from the server. onCreate binds the views. initializeLogic then
 * opens a blocking loading dialog and sends a GET for fetch_settings.php, built from the base
 * address in the "url" preferences. The listener parses the body as a JSON object. It puts
 * about_us into textview3 when status is success, or shows the server's message otherwise, and
 * then closes the dialog. The back image finishes the activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class AboutUsActivity extends AppCompatActivity {
	
	private LinearLayout linear3;
	private ScrollView vscroll1;
	private ImageView imageview1;
	private TextView textview1;
	private LinearLayout linear1;
	private TextView textview3;
	private SharedPreferences url;
	
	private RequestNetwork get;
	private RequestNetwork.RequestListener _get_request_listener;
	
	private ProgressDialog coreprog;
	private HashMap<String, Object> map = new HashMap<>();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.about_us);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear3 = findViewById(R.id.linear3);
		vscroll1 = findViewById(R.id.vscroll1);
		imageview1 = findViewById(R.id.imageview1);
		textview1 = findViewById(R.id.textview1);
		linear1 = findViewById(R.id.linear1);
		textview3 = findViewById(R.id.textview3);
		// Request paths are concatenated onto this stored value with no separator added, and an
		// unset key leaves only the bare file name.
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
					// A missing status key makes get return null, and the resulting
					// NullPointerException falls into the catch below, which shows the exception's
					// message.
					if (map.get("status").toString().equals("success")) {
						textview3.setText(map.get("about_us").toString());
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), map.get("message").toString());
					}
				}
				catch(Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
				// Reached after both the success path and a caught parse failure, so the dialog
				// opened in initializeLogic closes once a response is handled.
				_Custom_Loading(false);
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};
	}
	
	private void initializeLogic() {
		_Custom_Loading(true);
		// The second call replaces the typeface set by the first, so textview1 ends up with the
		// first bundled font.
		_setFontByNumber(textview1, 3);
		_setFontByNumber(textview1, 1);
		get.setParams(map, 0);
		get.startRequestNetwork("GET", url.getString("url", "").concat("fetch_settings.php"), "", _get_request_listener);
	}
	
	
	// Applies one of the bundled fonts, selected by a 1-based index
	public void _setFontByNumber(final View _view, final double _font) {
		ArrayList<String> _fontname = new ArrayList<>();
		_fontname.add("poppins_medium.otf");
		_fontname.add("poppins_regular.otf");
		_fontname.add("poppins_semi_bold.otf");
		_fontname.add("quicksand_medium.ttf");
		_fontname.add("work_sans.ttf");
		// Turns the 1-based choice into a list index, dropping any fraction: 3 gives index 2
		// (poppins_semi_bold.otf), 2.9 gives index 1, and values below 1 or above 5 change
		// nothing.
		int index = (int) _font - 1;
		if (index >= 0 && index < _fontname.size()) {
			// A missing asset, or a view that is not a TextView, throws here and is ignored,
			// leaving the current typeface.
			try {
				String fname = _fontname.get(index);
				Typeface typeface = Typeface.createFromAsset(getAssets(), fname);
				((TextView) _view).setTypeface(typeface);
			} catch (Exception e) {
			}
		}
	}
	
	
	/**
	 * Shows or hides one reusable loading dialog. It is built once, cannot be cancelled and has a
	 * transparent window, so only the rounded white card from the loading layout shows. Each show
	 * inflates that layout again. False dismisses the dialog if it exists.
	 */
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
}
