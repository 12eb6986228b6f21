/*
 * Lets the user pick one or more numbered slots in a match before joining it. On start it reads
 * the match extras, sets how many slots may be picked from the entry type, and posts the match id
 * to a server script that returns the slots already taken. A successful reply fills occupied_slots
 * and builds one list row per group of four slots. The adapter draws each row from occupied_slots,
 * selected_slots and the total_slots extra, and its checkbox listeners add to and remove from
 * selected_slots. The next button joins that list and passes it, with the match extras, to
 * MatchJoinActivity.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectSlotActivity extends AppCompatActivity {
	
	/**
	 * Request body for the occupied-slots call; initializeLogic rebuilds it with only match_id.
	 */
	private HashMap<String, Object> params = new HashMap<>();
	/**
	 * limit is the most slots one user may check (1, 2 or 4 by entry type); total_teams is the row
	 * count, total_slots divided by four and rounded up.
	 */
	private double limit = 0, total_teams = 0;
	private String match_type = "";
	/**
	 * Slot numbers as decimal strings such as "7". Rows test membership with contains, which uses
	 * String.equals, so the server's values must be in that same form.
	 */
	private ArrayList<String> occupied_slots = new ArrayList<>();
	/**
	 * Slots checked on this screen, in the order they were checked. The checkbox listeners keep
	 * its size at or below limit.
	 */
	private ArrayList<String> selected_slots = new ArrayList<>();
	/**
	 * One map per row, holding only team_no counted from 1; its size sets the adapter's row count.
	 */
	private ArrayList<HashMap<String, Object>> slot_map = new ArrayList<>();
	private Intent intent = new Intent();
	private LinearLayout linear1, linear2, header_layout, linear10;
private ImageView imageview1;
private TextView textview1, textview7;
private ListView listview_slots;
private Button btn_next;
private RequestNetwork net;
/**
 * The "url" entry in this preferences file is the base address the script name is appended to. If
 * the entry is missing, the empty default leaves only the script name.
 */
private SharedPreferences url;
private RequestNetwork.RequestListener _net_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.select_slot);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		// Must run after initialize, since it uses net, url, the listener and the views that
		// initialize assigns.
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = findViewById(R.id.linear1);
		linear2 = findViewById(R.id.linear2);
		header_layout = findViewById(R.id.header_layout);
		linear10 = findViewById(R.id.linear10);
		imageview1 = findViewById(R.id.imageview1);
		textview1 = findViewById(R.id.textview1);
		textview7 = findViewById(R.id.textview7);
		listview_slots = (ListView) findViewById(R.id.listview_slots);
		btn_next = (Button) findViewById(R.id.btn_next);
		net = new RequestNetwork(this);
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		
		// The back image closes the screen without passing on any selection.
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// With no slot checked, only a message is shown and no screen is started.
				if (selected_slots.size() > 0) {
					String selected_slot = "";
					// Joins the slots with commas in the order they were checked: ["3","7"]
					// becomes "3,7", with no trailing comma.
					for (int _repeat302 = 0; _repeat302 < selected_slots.size(); _repeat302++) {
						if (_repeat302 == 0) {
							selected_slot = selected_slots.get(_repeat302);
						}
						else {
							selected_slot = selected_slot + "," + selected_slots.get(_repeat302);
						}
					}
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), MatchJoinActivity.class);
					intent.putExtra("match_id", getIntent().getStringExtra("match_id"));
					intent.putExtra("selected_slot", selected_slot);
					// The count is sent as a string, for example "2" for two checked slots.
					intent.putExtra("total_slots_count", String.valueOf((long)(selected_slots.size())));
					intent.putExtra("match_title", getIntent().getStringExtra("match_title"));
					// Without an entry_fee extra, the fee passed on is "10".
					if (getIntent().hasExtra("entry_fee")) {
						intent.putExtra("entry_fee", getIntent().getStringExtra("entry_fee"));
					}
					else {
						intent.putExtra("entry_fee", "10");
					}
					startActivity(intent);
				}
				else {
					SketchwareUtil.showMessage(getApplicationContext(), "Please select a slot!");
				}
			}
		});
		
		// Expects a JSON reply with a status field and, on success, an occupied array of slot
		// numbers.
		_net_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					JSONObject jsonResponse = new JSONObject(_param2);
					String status = jsonResponse.getString("status");
					if (status.equals("success")) {
						JSONArray occupiedArray = jsonResponse.getJSONArray("occupied");
						for (int i = 0; i < occupiedArray.length(); i++) {
							occupied_slots.add(occupiedArray.getString(i));
						}
						// total_slots must be a numeric string; a parse failure falls into the
						// catch and shows as a JSON Error message.
						double totalEntries = Double.parseDouble(getIntent().getStringExtra("total_slots"));
						// Four slots per row, rounded up: 50 slots give 12.5, so 13 rows, and the
						// last row covers slots 49 to 52.
						total_teams = Math.ceil(totalEntries / 4);
						slot_map.clear();
						for (int i = 0; i < (int) total_teams; i++) {
							HashMap<String, Object> team_map = new HashMap<>();
							team_map.put("team_no", String.valueOf(i + 1));
							slot_map.add(team_map);
						}
						// A new adapter is set on each success, so every row is drawn again
						// against the freshly filled occupied_slots.
						listview_slots.setAdapter(new Listview_slotsAdapter(slot_map));
						((BaseAdapter) listview_slots.getAdapter()).notifyDataSetChanged();
					} else {
						SketchwareUtil.showMessage(getApplicationContext(), "Error fetching slots");
					}
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "JSON Error: " + e.toString());
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
	}
	
	private void initializeLogic() {
		params = new HashMap<>();
		params.put("match_id", getIntent().getStringExtra("match_id"));
		// A missing entry_type counts as Squad.
		if (getIntent().hasExtra("entry_type")) {
			match_type = getIntent().getStringExtra("entry_type");
		} else {
			match_type = "Squad";
		}
		// Any type other than Solo or Duo, Squad included, allows four slots.
		if (match_type.equals("Solo")) {
			limit = 1;
		} else if (match_type.equals("Duo")) {
			limit = 2;
		} else {
			limit = 4;
		}
		// Both lists are emptied before the request, so the reply and later checks start from
		// empty lists.
		occupied_slots.clear();
		selected_slots.clear();
		net.setParams(params, 0);
		// Posts match_id to the script name appended to the saved base url; the reply arrives in
		// _net_request_listener.
		net.startRequestNetwork("POST", url.getString("url", "").concat("get_occupied_slots.php"), "", _net_request_listener);
		_setFontByNumber(textview7, 1);
		_setFontByNumber(btn_next, 1);
		// The anonymous subclass lets the drawable be set up inline, with corner radius 10 and a
		// fixed fill colour.
		btn_next.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(10, 0xFF5ECEB3));
		// The match_title extra must be present, because toUpperCase is called on it directly.
		textview1.setText(getIntent().getStringExtra("match_title").toUpperCase());
	}
	
	
	/**
	 * Sets a bundled typeface chosen by a 1-based number: 1 picks the first asset name in the
	 * list, and any number outside 1 to 5 changes nothing. Only TextView and its subclasses,
	 * Button included, are changed, and a failed asset load leaves the view as it was.
	 */
	public void _setFontByNumber(final View _view, final double _number) {
		java.util.ArrayList<String> fontList = new java.util.ArrayList<>();
		fontList.add("poppins_medium.otf");
		fontList.add("poppins_regular.otf");
		fontList.add("poppins_semi_bold.otf");
		fontList.add("quicksand_medium.ttf");
		fontList.add("work_sans.ttf");
		// The cast truncates, so 1.9 also gives index 0.
		int index = (int) _number - 1;
		if (index >= 0 && index < fontList.size()) {
			try {
				String fontPath = fontList.get(index);
				android.graphics.Typeface font = android.graphics.Typeface.createFromAsset(getAssets(), fontPath);
				if (_view instanceof android.widget.TextView) {
					((android.widget.TextView) _view).setTypeface(font);
				}
			} catch (Exception e) {
				
			}
		}
	}
	
	
	/**
	 * Draws each row as four checkboxes for consecutive slots. Checkbox state is taken from the
	 * activity's lists, not from the views, because views are reused between positions.
	 */
	public class Listview_slotsAdapter extends BaseAdapter {
		
		/**
		 * The same list object as the activity's slot_map, since the reference is stored rather
		 * than copied.
		 */
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview_slotsAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			// The position doubles as the item id.
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = getLayoutInflater();
			View _view = _v;
			if (_view == null) {
				// A recycled view is reused when one is given, so every property below has to be
				// reset for the new position.
				_view = _inflater.inflate(R.layout.slot, null);
			}
			
			final LinearLayout layout_1 = (LinearLayout) _view.findViewById(R.id.layout_1);
			final LinearLayout layout_2 = (LinearLayout) _view.findViewById(R.id.layout_2);
			final LinearLayout layout_3 = (LinearLayout) _view.findViewById(R.id.layout_3);
			final LinearLayout layout_4 = (LinearLayout) _view.findViewById(R.id.layout_4);
			final TextView text_1 = (TextView) _view.findViewById(R.id.text_1);
			final CheckBox check_1 = (CheckBox) _view.findViewById(R.id.check_1);
			final TextView text_2 = (TextView) _view.findViewById(R.id.text_2);
			final CheckBox check_2 = (CheckBox) _view.findViewById(R.id.check_2);
			final TextView text_3 = (TextView) _view.findViewById(R.id.text_3);
			final CheckBox check_3 = (CheckBox) _view.findViewById(R.id.check_3);
			final TextView text_4 = (TextView) _view.findViewById(R.id.text_4);
			final CheckBox check_4 = (CheckBox) _view.findViewById(R.id.check_4);
			
			// Each row holds four consecutive slot numbers
			final String id_1 = String.valueOf((long) ((_position * 4) + 1));
			final String id_2 = String.valueOf((long) ((_position * 4) + 2));
			final String id_3 = String.valueOf((long) ((_position * 4) + 3));
			final String id_4 = String.valueOf((long) ((_position * 4) + 4));
			
			text_1.setText(id_1);
			text_2.setText(id_2);
			text_3.setText(id_3);
			text_4.setText(id_4);
			
			// Read again on each bind; unlike the reply handler, nothing here catches a
			// non-numeric extra.
			double totalSlots = Double.parseDouble(getIntent().getStringExtra("total_slots"));
			
			// Detach old listeners so changing a recycled checkbox's state doesn't trigger them
			check_1.setOnCheckedChangeListener(null);
			check_2.setOnCheckedChangeListener(null);
			check_3.setOnCheckedChangeListener(null);
			check_4.setOnCheckedChangeListener(null);
			
			// --- BLOCK 1 ---
			if ((_position * 4) + 1 > totalSlots) {
				// A slot beyond the total is hidden but keeps its space, so the columns stay
				// aligned. With 50 slots, for example, slot 51 in row 12 is hidden.
				layout_1.setVisibility(View.INVISIBLE);
			} else {
				layout_1.setVisibility(View.VISIBLE);
				// An occupied slot is shown checked, disabled and red. Because the listener was
				// detached above, checking it adds nothing to selected_slots.
				if (occupied_slots.contains(id_1)) {
					check_1.setChecked(true);
					check_1.setEnabled(false);
					check_1.setButtonTintList(ColorStateList.valueOf(0xFFFF0000)); // Red
					check_1.setAlpha((float) 0.6);
				} else {
					// Enabled state, tint and alpha are reset because a recycled view may have
					// last shown an occupied slot.
					check_1.setEnabled(true);
					check_1.setButtonTintList(ColorStateList.valueOf(0xFF000000)); // Black
					check_1.setAlpha(1);
					
					// The checked state comes from selected_slots, so the user's picks survive
					// scrolling away and back.
					if (selected_slots.contains(id_1)) {
						check_1.setChecked(true);
					} else {
						check_1.setChecked(false);
					}
					
					check_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								// The cap applies to the total across all rows, not to each row.
								if (selected_slots.size() < limit) {
									selected_slots.add(id_1);
								} else {
									// Unchecking here calls this listener again with isChecked
									// false; the remove then finds nothing and changes nothing.
									check_1.setChecked(false);
									SketchwareUtil.showMessage(getApplicationContext(), "Max limit reached!");
								}
							} else {
								// Removes by value, so it is the string id that is dropped, not an
								// index.
								selected_slots.remove(id_1);
							}
						}
					});
				}
			}
			
			// --- BLOCK 2 ---
			if ((_position * 4) + 2 > totalSlots) {
				// The second slot follows the same rules as the first.
				layout_2.setVisibility(View.INVISIBLE);
			} else {
				layout_2.setVisibility(View.VISIBLE);
				if (occupied_slots.contains(id_2)) {
					check_2.setChecked(true);
					check_2.setEnabled(false);
					check_2.setButtonTintList(ColorStateList.valueOf(0xFFFF0000)); // Red
					check_2.setAlpha((float) 0.6);
				} else {
					check_2.setEnabled(true);
					check_2.setButtonTintList(ColorStateList.valueOf(0xFF000000)); // Black
					check_2.setAlpha(1);
					
					if (selected_slots.contains(id_2)) {
						check_2.setChecked(true);
					} else {
						check_2.setChecked(false);
					}
					
					check_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								if (selected_slots.size() < limit) {
									selected_slots.add(id_2);
								} else {
									check_2.setChecked(false);
									SketchwareUtil.showMessage(getApplicationContext(), "Max limit reached!");
								}
							} else {
								selected_slots.remove(id_2);
							}
						}
					});
				}
			}
			
			// --- BLOCK 3 ---
			if ((_position * 4) + 3 > totalSlots) {
				// The third slot follows the same rules as the first.
				layout_3.setVisibility(View.INVISIBLE);
			} else {
				layout_3.setVisibility(View.VISIBLE);
				if (occupied_slots.contains(id_3)) {
					check_3.setChecked(true);
					check_3.setEnabled(false);
					check_3.setButtonTintList(ColorStateList.valueOf(0xFFFF0000)); // Red
					check_3.setAlpha((float) 0.6);
				} else {
					check_3.setEnabled(true);
					check_3.setButtonTintList(ColorStateList.valueOf(0xFF000000)); // Black
					check_3.setAlpha(1);
					
					if (selected_slots.contains(id_3)) {
						check_3.setChecked(true);
					} else {
						check_3.setChecked(false);
					}
					
					check_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								if (selected_slots.size() < limit) {
									selected_slots.add(id_3);
								} else {
									check_3.setChecked(false);
									SketchwareUtil.showMessage(getApplicationContext(), "Max limit reached!");
								}
							} else {
								selected_slots.remove(id_3);
							}
						}
					});
				}
			}
			
			// --- BLOCK 4 ---
			if ((_position * 4) + 4 > totalSlots) {
				// The fourth slot follows the same rules as the first.
				layout_4.setVisibility(View.INVISIBLE);
			} else {
				layout_4.setVisibility(View.VISIBLE);
				if (occupied_slots.contains(id_4)) {
					check_4.setChecked(true);
					check_4.setEnabled(false);
					check_4.setButtonTintList(ColorStateList.valueOf(0xFFFF0000)); // Red
					check_4.setAlpha((float) 0.6);
				} else {
					check_4.setEnabled(true);
					check_4.setButtonTintList(ColorStateList.valueOf(0xFF000000)); // Black
					check_4.setAlpha(1);
					
					if (selected_slots.contains(id_4)) {
						check_4.setChecked(true);
					} else {
						check_4.setChecked(false);
					}
					
					check_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								if (selected_slots.size() < limit) {
									selected_slots.add(id_4);
								} else {
									check_4.setChecked(false);
									SketchwareUtil.showMessage(getApplicationContext(), "Max limit reached!");
								}
							} else {
								selected_slots.remove(id_4);
							}
						}
					});
				}
			}
			
			// The fonts are set on every bind, so the typeface is created from assets each time a
			// row is drawn.
			_setFontByNumber(text_1, 1);
			_setFontByNumber(text_2, 1);
			_setFontByNumber(text_3, 1);
			_setFontByNumber(text_4, 1);
			
			return _view;
		}
	}
	
}
