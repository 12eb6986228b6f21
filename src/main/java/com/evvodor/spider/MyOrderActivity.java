/*
 * Shows a mostly static screen with two labels set in the semi-bold Poppins asset font and a back
 * image that closes the activity; it fetches and stores nothing.
 */
package com.evvodor.spider;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;

public class MyOrderActivity extends AppCompatActivity {
	
	private LinearLayout linear3;
	private LinearLayout linear4;
	private ImageView imageview1;
	private TextView textview1;
	private TextView textview2;
	
	private Intent i = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.my_order);
		// Views are bound before initializeLogic, so the font calls receive non-null labels.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear3 = (LinearLayout) findViewById(R.id.linear3);
		linear4 = (LinearLayout) findViewById(R.id.linear4);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		textview1 = (TextView) findViewById(R.id.textview1);
		textview2 = (TextView) findViewById(R.id.textview2);
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// finish returns to whichever screen started this one.
				finish();
			}
		});
	}
	
	private void initializeLogic() {
		// Font number 3 gives both labels poppins_semi_bold.otf.
		_setFontByNumber(textview1, 3);
		_setFontByNumber(textview2, 3);
	}
	
	// Applies an asset font chosen by its 1-based position in the list below.
	public void _setFontByNumber(final View _view, final double _fontNo) {
		final ArrayList<String> fonts = new ArrayList<String>();
		
		fonts.add("poppins_medium.otf");
		fonts.add("poppins_regular.otf");
		fonts.add("poppins_semi_bold.otf");
		fonts.add("quicksand_medium.ttf");
		fonts.add("work_sans.ttf");
		// The number is truncated to int first, so 3.5 picks index 2; values below 1 or above 5
		// skip the font entirely, and a missing asset or a view that is not a TextView is caught
		// and ignored.
		if (((int)_fontNo - 1) >= 0 && ((int)_fontNo - 1) < fonts.size()) {
			try {
				String fontPath = fonts.get((int)_fontNo - 1);
				android.graphics.Typeface tf = android.graphics.Typeface.
				createFromAsset(getAssets(), fontPath);
				((android.widget.TextView) _view).setTypeface(tf);
			}
			catch (Exception _ex) {
				// skip
			}
		}
	}
	
	
}
