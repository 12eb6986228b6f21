/*
 * Builds the More tab by fetching a list of tiles and the user's balance from two GET endpoints
 * under the stored base URL, then filling a ListView and a balance label from the replies.
 * onCreateView binds views and listeners in initialize before initializeLogic starts both
 * requests, so each reply finds its listener already set. The shared Intent fields i and ii are
 * re-aimed by every tap handler before each launch. The base URL, user id, promo code and share
 * text each come from their own private SharedPreferences file and default to an empty string.
 */
package com.evvodor.spider;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreFragmentActivity extends Fragment {
	
	private HashMap<String, Object> map = new HashMap<>();
	
	private LinearLayout linear1;
	private LinearLayout Bg1;
	private ListView listview1;
	private TextView textview59;
	private ImageView imageview63;
	private LinearLayout Bg3;
	private LinearLayout linear115;
	private ImageView imageview62;
	private TextView balance;
	
	private SharedPreferences promo;
	private SharedPreferences settings;
	private SharedPreferences url;
	private SharedPreferences userId;
	private SharedPreferences setting;
	private RequestNetwork request;
	private RequestNetwork balance_get;
	private String Share_App = "";
	private String AppUrl = "";
	
	private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
	
	private Intent i = new Intent();
	private Intent ii = new Intent();
	private RequestNetwork.RequestListener _request_request_listener;
	private RequestNetwork.RequestListener _balance_get_request_listener;
	
	@Override
	@NonNull
	public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.more_fragment, _container, false);
		initialize(_savedInstanceState, _view);
		FirebaseApp.initializeApp(getContext());
		initializeLogic();
		return _view;
	}
	
	private void initialize(Bundle _savedInstanceState, View _view) {
		linear1 = _view.findViewById(R.id.linear1);
		Bg1 = _view.findViewById(R.id.Bg1);
		listview1 = _view.findViewById(R.id.listview1);
		textview59 = _view.findViewById(R.id.textview59);
		imageview63 = _view.findViewById(R.id.imageview63);
		Bg3 = _view.findViewById(R.id.Bg3);
		linear115 = _view.findViewById(R.id.linear115);
		imageview62 = _view.findViewById(R.id.imageview62);
		balance = _view.findViewById(R.id.balance);
		// Both request helpers are built from the hosting context cast to Activity, so the
		// fragment must be attached to an Activity when its view is created.
		request = new RequestNetwork((Activity)getContext());
		url = getContext().getSharedPreferences("url", Activity.MODE_PRIVATE);
		balance_get = new RequestNetwork((Activity)getContext());
		userId = getContext().getSharedPreferences("userId", Activity.MODE_PRIVATE);
		promo = getContext().getSharedPreferences("promo", Activity.MODE_PRIVATE);
		settings = getContext().getSharedPreferences("settings", Activity.MODE_PRIVATE);
		setting = getContext().getSharedPreferences("setting", Activity.MODE_PRIVATE);
		
		imageview63.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The share text is the stored refer_txt followed directly by the promo code with
				// no separator, so with neither key set an empty message is shared.
				Share_App = setting.getString("refer_txt", "").concat(promo.getString("promo", ""));
				Intent Sharing_Intent = new Intent();
				Sharing_Intent.setAction(Intent.ACTION_SEND);
				Sharing_Intent.putExtra(Intent.EXTRA_TEXT, Share_App);
				Sharing_Intent.setType("text/plain");
				startActivity(Intent.createChooser(Sharing_Intent, null));
			}
		});
		
		linear115.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// setClass re-aims the shared Intent i each time, so a target left by a list card
				// does not carry over.
				i.setClass(getContext().getApplicationContext(), WalletActivity.class);
				startActivity(i);
			}
		});
		
		_request_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					// The whole reply body must be a JSON array of objects; each reply builds a
					// new adapter, and any parse or bind failure shows the exception message as a
					// toast.
					list = new Gson().fromJson(_param2, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				
					listview1.setAdapter(new Listview1Adapter(list));
					((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
				} catch (Exception e) {
					SketchwareUtil.showMessage(getContext().getApplicationContext(), e.getMessage());
				}
			}
			
			// A failed request changes nothing, so the ListView keeps whatever it showed before.
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
		
		_balance_get_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					// The reply overwrites the field map, which initializeLogic has already handed
					// to both requests.
					map = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					// A reply without a status key throws on toString and lands in the catch, so
					// it shows "0" like any non-success status.
					if (map.get("status").toString().equals("success")) {
					
						// total_balance is parsed as a double and truncated toward zero, so
						// "125.75" shows "125" and "-3.9" shows "-3".
						balance.setText(String.valueOf((long)(Double.parseDouble(map.get("total_balance").toString()))));
					}
					else {
					
						balance.setText("0");
					}
				} catch (Exception e) {
					balance.setText("0");
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
	}
	
	private void initializeLogic() {
		request.setParams(map, 0);
		// Endpoint names are appended directly to the stored base URL, so that value must end with
		// a path separator.
		request.startRequestNetwork("GET", url.getString("url", "").concat("get_more.php"), "", _request_request_listener);
		balance_get.setParams(map, 0);
		// The user id is appended unencoded as the userId query value; an unset id sends an empty
		// value.
		balance_get.startRequestNetwork("GET", url.getString("url", "").concat("get_balance.php?userId=".concat(userId.getString("userId", ""))), "", _balance_get_request_listener);
		// The anonymous subclass lets getIns set radius and colour and return itself in one
		// expression, here a 10-pixel radius on opaque white.
		linear115.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int _radius, int _color) {
				this.setCornerRadius(_radius);
				this.setColor(_color);
				return this;
			}
		}.getIns(10, 0xFFFFFFFF));
		_setFontByNumber(balance, 3);
		_setFontByNumber(textview59, 3);
	}
	
	// Applies an asset font chosen by its 1-based position in the list below.
	public void _setFontByNumber(final View _view, final double _fontNo) {
		final ArrayList<String> fonts = new ArrayList<String>();
		
		fonts.add("poppins_medium.otf");
		fonts.add("poppins_regular.otf");
		fonts.add("poppins_semi_bold.otf");
		fonts.add("quicksand_medium.ttf");
		fonts.add("work_sans.ttf");
		// The double is truncated before the range check: 3.0 and 3.9 both pick index 2,
		// poppins_semi_bold.otf, while 0 or 6 leave the typeface untouched; a missing asset or a
		// view that is not a TextView is dropped by the catch.
		if (((int)_fontNo - 1) >= 0 && ((int)_fontNo - 1) < fonts.size()) {
			try {
				String fontPath = fonts.get((int)_fontNo - 1);
				android.graphics.Typeface tf = android.graphics.Typeface.
				createFromAsset(getContext().getAssets(), fontPath);
				((android.widget.TextView) _view).setTypeface(tf);
			}
			catch (Exception _ex) {
				// skip
			}
		}
	}
	
	
	public class Listview1Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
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
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = getActivity().getLayoutInflater();
			View _view = _v;
			if (_view == null) {
				// New rows are inflated without a parent, and recycled rows arrive through _v.
				_view = _inflater.inflate(R.layout.more_custom, null);
			}
			
			final CardView cardview1 = _view.findViewById(R.id.cardview1);
			final ImageView imageview133 = _view.findViewById(R.id.imageview133);
			// A reused card drops the picture and the tap of the item it showed before.
			imageview133.setImageDrawable(null);
			cardview1.setOnClickListener(null);
			
			if (_data.get(_position).containsKey("image_url")) {
				// Loading through the application context ties the Glide request to the
				// application rather than to this fragment.
				Glide.with(getContext().getApplicationContext()).load(Uri.parse(_data.get(_position).get("image_url").toString())).into(imageview133);
			}
			if (_data.get(_position).containsKey("link")) {
				if (_data.get(_position).get("link").toString().equals("refer")) {
					cardview1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _view) {
							i.setClass(getContext().getApplicationContext(), ReferEarnActivity.class);
							startActivity(i);
						}
					});
				}
				else {
					if (_data.get(_position).get("link").toString().equals("lucky_draw")) {
						cardview1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View _view) {
								i.setClass(getContext().getApplicationContext(), LuckyDrawActivity.class);
								startActivity(i);
							}
						});
					}
					else {
						if (_data.get(_position).get("link").toString().contains("https://")) {
							cardview1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View _view) {
									ii.setAction(Intent.ACTION_VIEW);
									// The link is read again from _data at tap time through the
									// captured position.
									ii.setData(Uri.parse(_data.get(_position).get("link").toString()));
									startActivity(ii);
								}
							});
						}
					}
				}
			}
			
			return _view;
		}
	}
}
