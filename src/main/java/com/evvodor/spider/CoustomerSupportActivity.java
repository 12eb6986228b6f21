package com.evvodor.spider;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class CoustomerSupportActivity extends AppCompatActivity {
	
	private LinearLayout linear3;
	private ImageView imageview1;
	private TextView textview1;
	private TextView textview2;
	private Button button1;
	
	private SharedPreferences url;
	
	private RequestNetwork settings;
	private RequestNetwork.RequestListener _settings_request_listener;
	
	private HashMap<String, Object> map = new HashMap<>();
	private Intent whatsapp = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.coustomer_support);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear3 = findViewById(R.id.linear3);
		imageview1 = findViewById(R.id.imageview1);
		textview1 = findViewById(R.id.textview1);
		textview2 = findViewById(R.id.textview2);
		button1 = findViewById(R.id.button1);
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
				settings.setParams(map, 0);
				settings.startRequestNetwork("GET", url.getString("url", "").concat("get_settings.php"), "", _settings_request_listener);
			}
		});
		
		_settings_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					map = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					whatsapp.setAction(Intent.ACTION_VIEW);
					whatsapp.setData(Uri.parse(map.get("whatsapp_link").toString()));
					startActivity(whatsapp);
				}catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
				map = new HashMap<>();
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				SketchwareUtil.showMessage(getApplicationContext(), "Please Check Internet Connection");
			}
		};
	}
	
	private void initializeLogic() {
		_setFontByNumber(textview1, 3);
		_setFontByNumber(textview2, 2);
		_setFontByNumber(button1, 3);
		button1.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xFF00A884));
	}
	
	
	// Applies one of the bundled fonts, selected by a 1-based index
	public void _setFontByNumber(final View _view, final double _font) {
		ArrayList<String> _fontname = new ArrayList<>();
		_fontname.add("poppins_medium.otf");
		_fontname.add("poppins_regular.otf");
		_fontname.add("poppins_semi_bold.otf");
		_fontname.add("quicksand_medium.ttf");
		_fontname.add("work_sans.ttf");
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
}
