/*
 * Lists withdrawal packages fetched from a server and lets the user submit one as a withdrawal
 * request. At startup the list is loaded with a GET, and the project ID and an access token are
 * read from a bundled service-account file. Tapping a row opens a dialog that collects a name and
 * UPI id, then POSTs them with the row's amount and type. A success reply triggers a push
 * notification built from the stored project ID, token and saved FCM token. The shared `map` field
 * serves in turn as request parameters and as the parsed reply, so each stage clears or replaces
 * it.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class Withdrawal2Activity extends AppCompatActivity {

	/**
	 * Holds the empty GET parameters at startup, the POST body built in the dialog, and then the
	 * parsed withdrawal reply, which overwrites the body.
	 */
	private HashMap<String, Object> map = new HashMap<>();

	private LinearLayout linear3;
	private LinearLayout linear5;
	private ImageView imageview1;
	private LinearLayout linear4;
	private TextView textview1;
	private ListView listview2;

	private RequestNetwork get;
	private RequestNetwork.RequestListener _get_request_listener;
	/**
	 * Base server URL; each request appends a script name to it, so the stored value must end
	 * where a file name can follow.
	 */
	private SharedPreferences url;
	private RequestNetwork withdrawal;
	private RequestNetwork.RequestListener _withdrawal_request_listener;
	private SharedPreferences userId;
	private OnCompleteListener msg_onCompleteListener;
	/**
	 * Supplies the saved "FcmToken" that a successful withdrawal's notification is addressed to.
	 */
	private SharedPreferences TokenSP;

	/**
	 * Stays empty until the token callback in initializeLogic fires; a withdrawal that succeeds
	 * before then sends the notification with an empty token.
	 */
	private String accessToken = "";
	private String accessTokenError = "";
	/**
	 * Filled from the service account's "project_id"; stays empty if the asset cannot be read.
	 */
	private String ProjectID = "";
	private HashMap<String, Object> notification_Map = new HashMap<>();
	private String tokenaccess = "";
	private String token = "";
	private String topic = "";
	private String onSuccess = "";
	private String onError = "";
	/**
	 * Parsed package rows; Gson turns JSON numbers in them into Double values.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.withdrawal2);
		initialize(_savedInstanceState);
		// Firebase is initialized after the views and listeners exist and before initializeLogic
		// starts the requests.
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}

	private void initialize(Bundle _savedInstanceState) {
		linear3 = findViewById(R.id.linear3);
		linear5 = findViewById(R.id.linear5);
		imageview1 = findViewById(R.id.imageview1);
		linear4 = findViewById(R.id.linear4);
		textview1 = findViewById(R.id.textview1);
		listview2 = findViewById(R.id.listview2);
		url = getSharedPreferences("url", Activity.MODE_PRIVATE);
		get = new RequestNetwork(this);
		userId = getSharedPreferences("userId", Activity.MODE_PRIVATE);
		withdrawal = new RequestNetwork(this);
		TokenSP = getSharedPreferences("TokenSP", Activity.MODE_PRIVATE);

		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});

		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _param1, View _param2, int _param3, long _param4) {

			}
		});

		_get_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					// An empty JSON array skips adapter setup entirely, leaving the list view
					// empty and its height unchanged.
					if (!_param2.equals("[]")) {
						list = new Gson().fromJson(_param2, new TypeToken<ArrayList<HashMap<String, Object>>>() {
						}.getType());
						listview2.setAdapter(new Listview2Adapter(list));
						((BaseAdapter) listview2.getAdapter()).notifyDataSetChanged();
						// Sizes the list view to the total height of its rows, so all rows are
						// laid out at full height without the list scrolling on its own.
						android.widget.ListAdapter listAdapter = listview2.getAdapter(); if (listAdapter == null) { return; }
								// Example: three rows of 100 px, a 2 px divider and density 2 give
								// 300 + 2·2 + 20·2 = 344 px.
								int _totalHeight = 0;
								for (
										int _i = 0, _count = listAdapter.getCount();
										_i < _count;
										_i++
										) { android.view.View listItem = listAdapter.getView(_i, null, listview2); listItem.measure(android.view.View.MeasureSpec.makeMeasureSpec(listview2.getWidth(), android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED)); _totalHeight += listItem.getMeasuredHeight(); } android.view.ViewGroup.LayoutParams params = listview2.getLayoutParams(); params.height = _totalHeight + (listview2.getDividerHeight() * (listAdapter.getCount() - 1) + (int)(20 * getResources().getDisplayMetrics().density)); listview2.setLayoutParams(params);
						listview2.requestLayout();
					}
				} catch (Exception e) {
					// Covers malformed JSON and rows that fail to render, showing the exception
					// message as a toast.
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
				map.clear();
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {

			}
		};

		_withdrawal_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					// The reply must be a JSON object; a missing "status" or "message" key throws
					// and ends in the catch below.
					map = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>() {
					}.getType());
					if (map.get("status").toString().equals("success")) {
						SketchwareUtil.showMessage(getApplicationContext(), "Withdrawal Added Successfully.");

						notification_Map = new HashMap<>();
						// Keys expected by FCMNotificationSender to build the notification
						// payload.
						notification_Map.put("title", "Withdrawal Added Successfully \ud83d\ude00");
						notification_Map.put("body", "Withdrawal Added Successfully For Acme Arena.");
						notification_Map.put("image", "null");
						notification_Map.put("sound", "none");
						notification_Map.put("extraData", "");
						notification_Map.put("priority", "high");


						// Uses the ProjectID and accessToken loaded at startup; success closes the
						// activity, while an error is written into textview1 and the screen stays
						// open.
						FCMNotificationSender.sendNotification(notification_Map, "", TokenSP.getString("FcmToken", ""), ProjectID, accessToken, new FCMNotificationSender.onResponse() {
							@Override
							public void onSuccess(String _res) {
								onSuccess = _res;
								finish();
							}

							@Override
							public void onError(String _err) {
								onError =_err;
								textview1.setText(onError);
							}
						});

					} else {
						SketchwareUtil.showMessage(getApplicationContext(), map.get("message").toString());
					}
					// Reached only when no exception was thrown, so after a failed parse the map
					// keeps whatever Gson assigned.
					map.clear();
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), e.getMessage());
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {
				// Any transport failure gets this same message, whatever the actual cause.
				SketchwareUtil.showMessage(getApplicationContext(), "Please Check Internet Connection");
			}
		};

		msg_onCompleteListener = new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(Task<InstanceIdResult> task) {
				task.isSuccessful();
				task.getResult().getToken();
				if (task.getException() != null) {
					task.getException().getMessage();
				}
			}
		};
	}

	private void initializeLogic() {
		_setFontByNumber(textview1, 3);
		// The map is empty here, so the GET carries no parameters.
		get.setParams(map, 0);
		get.startRequestNetwork("GET", url.getString("url", "").concat("get_withdrawal_packages.php"), "", _get_request_listener);

		// Fetch accessToken.....
		try {
			// Get the file from the assets folder
			InputStream inputStream = getAssets().open("service-account.json");
			// The whole asset is read into one string before any parsing.
			String jsonString = SketchwareUtil.copyFromInputStream(inputStream);

			// Convert the JSON string to a byte array
			byte[] byteArray = jsonString.getBytes();
			// Closed only on the success path; if reading throws, the outer catch runs without
			// closing it.
			inputStream.close();

			try (InputStream byteArrayInputStream = new ByteArrayInputStream(byteArray)) {
				String jsonString1 = SketchwareUtil.copyFromInputStream(byteArrayInputStream);
				HashMap<String, Object> serviceAccount = new Gson().fromJson(jsonString1, new TypeToken<HashMap<String, Object>>() {}.getType());
				// Throws NullPointerException if the key is absent, which the outer catch turns
				// into accessTokenError.
				ProjectID = serviceAccount.get("project_id").toString();
			}

			try (InputStream byteArrayInputStream1 = new ByteArrayInputStream(byteArray)) {
				// The token arrives asynchronously; accessToken is written from this callback, not
				// before generateToken returns.
				AccessTokenGenerator.generateToken(byteArrayInputStream1, new AccessTokenGenerator.onTokenResponse() {
					@Override
					public void onSuccess(String _message) {
						 // Parse the JSON response
							JsonObject jsonResponse = JsonParser.parseString(_message).getAsJsonObject();

							// Check if access_token exists
							if (jsonResponse.has("access_token")) {
								// Extract access token from the response
								accessToken = jsonResponse.get("access_token").getAsString();
							} else {
								// This text is then sent as the token if a withdrawal succeeds, so
								// the notification request carries it verbatim.
								accessToken = "error getting accessToken";
							}
					}

					@Override
					public void onError(String _errorMessage) {

						accessTokenError = _errorMessage;
						SketchwareUtil.showMessage(getApplicationContext(), accessTokenError);
					}
				});
			} catch (Exception e) {
				// Handle exceptions during byteArrayInputStream1 usage
				accessTokenError = "Error: " + e.getMessage();
			}


		} catch (Exception e) {
			// Reached when the asset is missing or unreadable; ProjectID and accessToken keep
			// their empty defaults and nothing is shown to the user.
			accessTokenError = "Error: " + e.getMessage();

		}

	}

	/**
	 * Maps a 1-based number to a font asset: 3 gives index 2, "poppins_semi_bold.otf"; numbers
	 * outside 1–5 do nothing, and a view that is not a TextView throws a cast error that is
	 * silently swallowed.
	 */
	public void _setFontByNumber(final View _view, final double _fontType) {
		ArrayList<String> fonts = new ArrayList<>();
		fonts.add("poppins_medium.otf");
		fonts.add("poppins_regular.otf");
		fonts.add("poppins_semi_bold.otf");
		fonts.add("quicksand_medium.ttf");
		fonts.add("work_sans.ttf");


		int index = (int)_fontType - 1;
		if (index < 0 || index >= fonts.size()) return;

		try {
			String fontPath = fonts.get(index);
			Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath);

			((TextView) _view).setTypeface(typeface);
		} catch (Exception e) {

		}
	}

	/**
	 * Builds a rounded rectangle: each corner radius appears twice because radii are x/y pairs, so
	 * (20, 20, 0, 0) rounds only the top corners. Color.parseColor throws on an invalid color
	 * string, and nothing here catches it.
	 */
	public void _shape(final double _topLeft, final double _topRight, final double _bottomRight, final double _bottomLeft, final String _bgColor, final String _strokeColor, final double _Stroke, final View _View) {
		final android.graphics.drawable.GradientDrawable sd = new android.graphics.drawable.GradientDrawable();
		sd.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
		// Corner Radius

		sd.setCornerRadii(new float[]{
				(float) _topLeft, (float) _topLeft,
				(float) _topRight, (float) _topRight,
				(float) _bottomRight, (float) _bottomRight,
				(float) _bottomLeft, (float) _bottomLeft });
		// Color
		sd.setColor(Color.parseColor(_bgColor));
		// Stroke Color
		sd.setStroke((int) _Stroke, Color.parseColor(_strokeColor));
		_View.setBackground(sd);
	}

	/**
	 * Renders one withdrawal package per row and opens the redeem dialog when a row is tapped.
	 */
	public class Listview2Adapter extends BaseAdapter {

		/**
		 * Shares the same list instance the activity parsed, not a copy.
		 */
		ArrayList<HashMap<String, Object>> _data;

		public Listview2Adapter(ArrayList<HashMap<String, Object>> _arr) {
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
			// Row ids are just positions, so they change if the list is reordered.
			return _index;
		}

		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = getLayoutInflater();
			View _view = _v;
			if (_view == null) {
				// Inflates only when no recycled view is passed in; recycled rows are rebound
				// below.
				_view = _inflater.inflate(R.layout.withdrawal_view, null);
			}

			final LinearLayout linear1 = _view.findViewById(R.id.linear1);
			final LinearLayout linear5 = _view.findViewById(R.id.linear5);
			final LinearLayout linear2 = _view.findViewById(R.id.linear2);
			final LinearLayout linear3 = _view.findViewById(R.id.linear3);
			final LinearLayout linear4 = _view.findViewById(R.id.linear4);
			final ImageView image = _view.findViewById(R.id.image);
			final TextView type = _view.findViewById(R.id.type);
			final TextView amount_coin = _view.findViewById(R.id.amount_coin);
			final TextView amount = _view.findViewById(R.id.amount);

			_setFontByNumber(type, 3);
			_setFontByNumber(amount, 3);
			// The label is upper-cased for display, but the image check below compares the raw
			// value, which must be exactly "Upi".
			type.setText(_data.get(_position).get("type").toString().toUpperCase());
			amount.setText(_data.get(_position).get("amount").toString().concat(" INR"));
			// Both numbers are truncated to whole values: coins 500.0 and amount 50.0 give "500
			// COINS = 50 INR", whereas the line above shows the raw amount string, such as "50.0
			// INR".
			amount_coin.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("coins").toString()))).concat(" COINS = ".concat(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("amount").toString()))).concat(" INR"))));
			if (_data.get(_position).get("type").toString().equals("Upi")) {
				image.setImageResource(R.drawable.uptt);
			} else {
				image.setImageResource(R.drawable.red);
			}

			// Each tap builds a new dialog whose Proceed button captures this row's position.
			linear1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(Withdrawal2Activity.this).create();
					View inflate = getLayoutInflater().inflate(R.layout.withdrawal_popup, null);
					// A transparent window lets the rounded shapes applied below show instead of
					// the default dialog frame.
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog.setView(inflate);

					LinearLayout main1 = inflate.findViewById(R.id.bg1);
					LinearLayout main2 = inflate.findViewById(R.id.bg2);
					LinearLayout main3 = inflate.findViewById(R.id.bg3);
					LinearLayout plate = inflate.findViewById(R.id.textinputlayout1);
					LinearLayout plate1 = inflate.findViewById(R.id.textinputlayout2);

					TextView Title = inflate.findViewById(R.id.t1);
					Title.setText("Redeem Won Balance");

					final EditText nameEdit = inflate.findViewById(R.id.ed1);
					final EditText upiEdit = inflate.findViewById(R.id.ed2);

					Button Cancel = inflate.findViewById(R.id.CENCEL);
					Cancel.setText("CANCEL");

					Button Next = inflate.findViewById(R.id.NEXT);
					Next.setText("PROCEED");

					nameEdit.setFocusableInTouchMode(true);
					upiEdit.setFocusableInTouchMode(true);

					// Fonts.........
					_setFontByNumber(nameEdit, 3);
					_setFontByNumber(upiEdit, 3);
					_setFontByNumber(Title, 3);
					_setFontByNumber(Cancel, 3);
					_setFontByNumber(Next, 3);

					// shapes........
					_shape(15, 15, 15, 15, "#FF71747B", "#FF71747B", 0, Cancel);
					_shape(15, 15, 15, 15, "#6200EB", "#6200EB", 0, Next);
					_shape(20, 20, 20, 20, "#FFFFFF", "#FFFFFF", 0, main1);
					_shape(20, 20, 0, 0, "#000000", "#000000", 0, main2);

					Next.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only empty fields are rejected; whitespace-only input passes and is
							// sent as entered.
							if (nameEdit.getText().toString().equals("") || upiEdit.getText().toString().equals("")) {
								SketchwareUtil.showMessage(getApplicationContext(), "Please Fill All The Details.");
							}
							else {
								// Clearing first empties the old map object, which may still be
								// the last parsed reply.
								map.clear();
								map = new HashMap<>();
								map.put("withdrawer_name", nameEdit.getText().toString());
								map.put("upi_id", upiEdit.getText().toString());
								// Amount and type come from the tapped row, not from user input.
								map.put("amount", _data.get(_position).get("amount").toString());
								map.put("withdrawal_type", _data.get(_position).get("type").toString());

								withdrawal.setParams(map, 0);
								// The user id travels as a query parameter while the other fields
								// go in the POST body; a missing saved id sends an empty value.
								withdrawal.startRequestNetwork("POST", url.getString("url", "").concat("add_withdrawal.php?userId=".concat(userId.getString("userId", ""))), "", _withdrawal_request_listener);
							}
						}
					});

					Cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							dialog.setCancelable(true);
						}
					});
					// Back presses and outside taps can close the dialog, just as Cancel does.
					dialog.setCancelable(true);
					dialog.show();

				}
			});
			return _view;
		}
	}
}
