/*
 * Confirmation screen that shows the launching intent's "match_title" extra in textview1 and
 * styles the texts and the button. A tap on the button opens HomeActivity and closes this screen.
 */
package com.evvodor.spider;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;

public class JoinSuccessfullyActivity extends AppCompatActivity {
	
	private LinearLayout linear1;
	private ImageView imageview1;
	private TextView textview1;
	private TextView textview2;
	private Button button1;
	
	private Intent homeIntent = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.join_successfully);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		textview1 = (TextView) findViewById(R.id.textview1);
		textview2 = (TextView) findViewById(R.id.textview2);
		button1 = (Button) findViewById(R.id.button1);
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Finishing right after starting HomeActivity removes this screen from the back
				// stack, so pressing back on the home screen does not return here.
				homeIntent.setClass(getApplicationContext(), HomeActivity.class);
				startActivity(homeIntent);
				finish();
			}
		});
	}
	
	private void initializeLogic() {
		_setFontByNumber(textview1, 1);
		_setFontByNumber(textview2, 3);
		_setFontByNumber(button1, 3);
		// Gives the button a solid fill with a 20 px corner radius, replacing its default
		// background.
		GradientDrawable buttonBackground = new GradientDrawable() {
			public GradientDrawable getIns(int _rad, int _color) {
				setCornerRadius(_rad);
				setColor(_color);
				return this;
			}
		}.getIns(20, 0xFF8BD9C3);
		button1.setBackground(buttonBackground);
		// Without the extra, getStringExtra returns null and the title shows as empty.
		textview1.setText(getIntent().getStringExtra("match_title"));
	}
	
	
	/**
	 * Uses the same number-to-font mapping as HomeActivity: 1 picks poppins_medium and 3 picks
	 * poppins_semi_bold. Out-of-range numbers and any failure leave the font unchanged.
	 */
	public void _setFontByNumber(final View _view, final double _value) {
		ArrayList<String> fonts = new ArrayList<>();
		fonts.add("poppins_medium.otf");
		fonts.add("poppins_regular.otf");
		fonts.add("poppins_semi_bold.otf");
		fonts.add("quicksand_medium.ttf");
		fonts.add("work_sans.ttf");
		
		int index = (int) _value - 1;
		
		if (index >= 0 && index < fonts.size()) {
			try {
				String fontName = fonts.get(index);
				Typeface typeface = Typeface.createFromAsset(getAssets(), fontName);
				((TextView) _view).setTypeface(typeface);
			} catch (Exception e) {
			}
		}
	}
	
}
