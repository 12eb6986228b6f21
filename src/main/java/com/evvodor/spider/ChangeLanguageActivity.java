package com.evvodor.spider;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;

public class ChangeLanguageActivity extends AppCompatActivity {
	
	private LinearLayout linear3;
	private ImageView imageview1;
	private TextView textview1;
	private LinearLayout linear4;
	private TextView textview2;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.change_language);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear3 = findViewById(R.id.linear3);
		imageview1 = findViewById(R.id.imageview1);
		textview1 = findViewById(R.id.textview1);
		linear4 = findViewById(R.id.linear4);
		textview2 = findViewById(R.id.textview2);
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		// English is the app's only language, and so the current one
		linear4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
	}
	
	private void initializeLogic() {
		_setFontByNumber(textview1, 3);
		_setFontByNumber(textview2, 1);
		linear4.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xFFFFFFFF));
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
