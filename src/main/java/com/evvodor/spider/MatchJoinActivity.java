/*
 * Builds the join screen from the chosen match's intent extras, then sends one in-game name for
 * each chosen slot. initializeLogic splits selected_slot into the slots list and inflates one name
 * row per slot into linear_names, keeping that row's EditText in names at the same index. It then
 * sends a GET for the balance. The JOIN click walks slots and names together to build the POST
 * form. The join listener re-enables the button and either opens JoinSuccessfullyActivity and
 * closes this screen, or shows the server's message. Both listeners run on the UI thread and
 * replace the shared map field with the parsed reply.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Join screen after the slot pick: the chosen slots, the fee for all of them, the balance, one
 * in-game name per slot, and JOIN, which posts join_match.php.
 */
public class MatchJoinActivity extends AppCompatActivity {
	
	/**
	 * Form fields for the join POST; rebuilt on every JOIN tap.
	 */
	private HashMap<String, Object> params = new HashMap<>();
	/**
	 * Last parsed server reply. Before any reply arrives it is the empty map that the balance GET
	 * is given as its parameters.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	private double total_fee = 0;
	/**
	 * Slot numbers as text, in the order given by selected_slot; names holds the EditText for
	 * slots.get(i) at index i, so the two lists must stay the same length.
	 */
	private ArrayList<String> slots = new ArrayList<>();
	private ArrayList<EditText> names = new ArrayList<>();
	/**
	 * Reused for the move to the success screen.
	 */
	private Intent intent = new Intent();
	private LinearLayout linear_names;
	private ImageView imageview1;
	private TextView textview1, textview2, textview3, textview4;
	private Button btn_join;
	private RequestNetwork bal;
	private RequestNetwork join;
	private SharedPreferences url;
	private SharedPreferences userId;
	private RequestNetwork.RequestListener _bal_request_listener;
	private RequestNetwork.RequestListener _join_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.match_join);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear_names = findViewById(R.id.linear_names);
		imageview1 = findViewById(R.id.imageview1);
		textview1 = findViewById(R.id.textview1);
		textview2 = findViewById(R.id.textview2);
		textview3 = findViewById(R.id.textview3);
		textview4 = findViewById(R.id.textview4);
		btn_join = findViewById(R.id.btn_join);
		bal = new RequestNetwork(this);
		join = new RequestNetwork(this);
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		userId = getSharedPreferences("userId", Activity.MODE_PRIVATE);
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		btn_join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// A fresh map on each tap, so values from a failed attempt are not carried over.
				params = new HashMap<>();
				params.put("userId", userId.getString("userId", ""));
				params.put("match_id", getIntent().getStringExtra("match_id"));
				params.put("selected_slot", getIntent().getStringExtra("selected_slot"));
				// One name per chosen slot, sent as game_name_<slot>.
				for (int _repeat = 0; _repeat < slots.size(); _repeat++) {
					// Trimmed first, so a name made only of spaces counts as empty.
					String name = names.get(_repeat).getText().toString().trim();
					if (name.equals("")) {
						SketchwareUtil.showMessage(getApplicationContext(), "Name cannot be empty");
						// Returns before the button is disabled, so nothing is sent and the user
						// can fix the field and tap again.
						return;
					}
					// Slot 7 with the name Ace gives the form field game_name_7=Ace.
					params.put("game_name_".concat(slots.get(_repeat)), name);
				}
				// Stops a second tap from posting a duplicate join while this request is out; both
				// join callbacks enable the button again.
				btn_join.setEnabled(false);
				join.setParams(params, 0);
				// With POST, the controller sends params as a form body.
				join.startRequestNetwork("POST", url.getString("url", "").concat("join_match.php"), "", _join_request_listener);
			}
		});
		
		_bal_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					// Gson reads JSON numbers in an Object-typed map as Double, so total_balance
					// arrives as, for example, 250.0.
					map = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (map.get("status").toString().equals("success")) {
						// Parsing the text and casting to long drops the fraction: 250.0 shows as
						// 250 and 99.9 as 99.
						textview4.setText("Your balance: ".concat(String.valueOf((long)(Double.parseDouble(map.get("total_balance").toString())))));
					}
					else {
						textview4.setText("Your balance: 0");
					}
					map.clear();
				} catch (Exception e) {
					// A reply that is not JSON or has no status ends up here as a toast.
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
			}
			
			// On a network failure the balance line keeps its current text.
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
		
		_join_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// Enabled before parsing, so even a reply that fails to parse leaves the button
				// usable.
				btn_join.setEnabled(true);
				try {
					map = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (map.get("status").toString().equals("success")) {
						intent.setClass(getApplicationContext(), JoinSuccessfullyActivity.class);
						intent.putExtra("match_title", getIntent().getStringExtra("match_title"));
						startActivity(intent);
						// Finishing removes this screen from the back stack, so Back from the
						// success screen does not return to the join form.
						finish();
					}
					else {
						// A failure reply must carry message; without it toString throws and the
						// catch shows the exception text instead.
						SketchwareUtil.showMessage(getApplicationContext(), map.get("message").toString());
					}
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				btn_join.setEnabled(true);
				SketchwareUtil.showMessage(getApplicationContext(), _param2);
			}
		};
	}
	
	private void initializeLogic() {
		// match_title must be present; a missing extra makes toUpperCase throw here.
		textview1.setText(getIntent().getStringExtra("match_title").toUpperCase());
		// "3,7" becomes ["3", "7"]. The split keeps any spaces, and a slot with a space would fail
		// Integer.parseInt in the team label.
		slots = new ArrayList<>(Arrays.asList(getIntent().getStringExtra("selected_slot").split(",")));
		// The fee may come as "10", "10.0" or "0"; it is charged once per chosen slot.
		total_fee = Double.parseDouble(getIntent().getStringExtra("entry_fee")) * Double.parseDouble(getIntent().getStringExtra("total_slots_count"));
		// "3,7" is shown as Slots: 3, 7.
		textview2.setText("Slots: ".concat(getIntent().getStringExtra("selected_slot").replace(",", ", ")));
		// Only an exact zero shows Free; any other fee is shown in whole coins, so 12.5 is shown
		// as 12.
		if (total_fee == 0) {
			textview3.setText("Entry fee: Free");
		}
		else {
			textview3.setText("Entry fee: ".concat(String.valueOf((long)(total_fee))).concat(" coins"));
		}
		// Cleared so that names lines up with slots, index for index.
		names.clear();
		for (int _repeat = 0; _repeat < slots.size(); _repeat++) {
			// Inflating against linear_names gives the row its layout params without attaching it;
			// addView below attaches it.
			View row = getLayoutInflater().inflate(R.layout.match_join_name, linear_names, false);
			final TextView label = row.findViewById(R.id.textview1);
			final EditText name = row.findViewById(R.id.et_ingame_name);
			// A team is a row of four slots, as on the slot grid.
			label.setText("Slot ".concat(slots.get(_repeat)).concat(" (Team ").concat(String.valueOf((Integer.parseInt(slots.get(_repeat)) - 1) / 4 + 1)).concat(")"));
			_setFontByNumber(label, 1);
			names.add(name);
			linear_names.addView(row);
		}
		_setFontByNumber(textview2, 1);
		_setFontByNumber(textview3, 1);
		_setFontByNumber(textview4, 1);
		_setFontByNumber(btn_join, 1);
		// The anonymous subclass's getIns sets the corner radius and colour and returns the
		// drawable itself, so the whole background is built in one expression.
		btn_join.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xFF5ECEB3));
		// map is still the empty field map here, so the GET adds no query parameters beyond the
		// userId already in the URL.
		bal.setParams(map, 0);
		bal.startRequestNetwork("GET", url.getString("url", "").concat("get_balance.php?userId=".concat(userId.getString("userId", ""))), "", _bal_request_listener);
	}
	
	
	/**
	 * Picks a bundled font by a 1-based number: 1 is poppins_medium.otf and 5 is work_sans.ttf.
	 * The number is truncated, so 1.9 acts as 1, and numbers outside 1..5 do nothing. A missing
	 * asset, or a view that is not a TextView, is caught and ignored, which keeps the current
	 * typeface.
	 */
	public void _setFontByNumber(final View _view, final double _number) {
		ArrayList<String> fontList = new ArrayList<>();
		fontList.add("poppins_medium.otf");
		fontList.add("poppins_regular.otf");
		fontList.add("poppins_semi_bold.otf");
		fontList.add("quicksand_medium.ttf");
		fontList.add("work_sans.ttf");
		int index = (int) _number - 1;
		if (index >= 0 && index < fontList.size()) {
			try {
				android.graphics.Typeface font = android.graphics.Typeface.createFromAsset(getAssets(), fontList.get(index));
				((TextView) _view).setTypeface(font);
			} catch (Exception e) {
				
			}
		}
	}
	
}
