package com.evvodor.spider;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class LuckyDrawFragmentActivity extends Fragment {
	
	private LinearLayout linear1;
	private LinearLayout linear2;
	private ListView listview1;
	private TextView textview1;
	
	private RequestNetwork net;
	private RequestNetwork.RequestListener _net_request_listener;
	private SharedPreferences userId;
	private SharedPreferences url;
	
	private HashMap<String, Object> map = new HashMap<>();
	private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
	private Intent i = new Intent();
	
	@NonNull
	@Override
	public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.lucky_draw_fragment, _container, false);
		initialize(_savedInstanceState, _view);
		FirebaseApp.initializeApp(getContext());
		initializeLogic();
		return _view;
	}
	
	private void initialize(Bundle _savedInstanceState, View _view) {
		linear1 = _view.findViewById(R.id.linear1);
		linear2 = _view.findViewById(R.id.linear2);
		listview1 = _view.findViewById(R.id.listview1);
		textview1 = _view.findViewById(R.id.textview1);
		url = getContext().getSharedPreferences("url", Activity.MODE_PRIVATE);
		userId = getContext().getSharedPreferences("userId", Activity.MODE_PRIVATE);
		net = new RequestNetwork((Activity)getContext());
		
		_net_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				try {
					list = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					if (list.size() == 0) {
						linear1.setVisibility(View.GONE);
						linear2.setVisibility(View.VISIBLE);
					}
					else {
						linear1.setVisibility(View.VISIBLE);
						linear2.setVisibility(View.GONE);
						listview1.setAdapter(new Listview1Adapter(list));
						((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
					}
				} catch (Exception e) {
					SketchwareUtil.showMessage(getContext().getApplicationContext(), e.getMessage());
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};
	}
	
	private void initializeLogic() {
		_setFontByNumber(textview1, 1);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// fetched on every start, so a draw joined on the info screen shows JOINED on return
		net.setParams(map, 0);
		net.startRequestNetwork("GET", url.getString("url", "").concat("get_lucky_draws.php?userId=".concat(userId.getString("userId", ""))), "", _net_request_listener);
	}
	
	public void _setFontByNumber(final View _view, final double _number) {
		ArrayList<String> fonts = new ArrayList<>();
		fonts.add("poppins_medium.otf");
		fonts.add("poppins_regular.otf");
		fonts.add("poppins_semi_bold.otf");
		fonts.add("quicksand_medium.ttf");
		fonts.add("work_sans.ttf");
		int index = (int)_number - 1;
		if (index >= 0 && index < fonts.size()) {
			try {
				Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fonts.get(index));
				((TextView)_view).setTypeface(typeface);
			} catch (Exception ignored) {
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
		public View getView(final int _position, View _prevView, ViewGroup _parent) {
			LayoutInflater _inflater = getActivity().getLayoutInflater();
			View _v = _prevView;
			if (_v == null) {
				_v = _inflater.inflate(R.layout.lucky_draw_item, null);
			}
			
			final LinearLayout background = (LinearLayout) _v.findViewById(R.id.background);
			final TextView title = (TextView) _v.findViewById(R.id.title);
			final TextView prize = (TextView) _v.findViewById(R.id.prize);
			final TextView entry_fee = (TextView) _v.findViewById(R.id.entry_fee);
			final TextView draw_date = (TextView) _v.findViewById(R.id.draw_date);
			final TextView joined = (TextView) _v.findViewById(R.id.joined);
			
			background.setBackground(new GradientDrawable() {
				public GradientDrawable getIns(int a, int b) {
					this.setCornerRadius(a);
					this.setColor(b);
					return this;
				}
			}.getIns(10, 0xFFFFFFFF));
			_setFontByNumber(title, 3);
			_setFontByNumber(joined, 3);
			title.setText(_data.get(_position).get("title").toString());
			prize.setText(_data.get(_position).get("prize").toString());
			entry_fee.setText(_data.get(_position).get("entry_fee").toString());
			draw_date.setText(_data.get(_position).get("draw_date").toString());
			if (_data.get(_position).get("is_joined").toString().equals("1")) {
				joined.setText("JOINED");
				joined.setBackgroundColor(0xFF2E7D32);
			}
			else {
				joined.setText("JOIN");
				joined.setBackgroundColor(0xFFFF8F00);
			}
			background.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					i.setClass(getContext().getApplicationContext(), LuckyDrawInfoActivity.class);
					i.putExtra("id", _data.get(_position).get("id").toString());
					i.putExtra("entry_fee", _data.get(_position).get("entry_fee").toString());
					startActivity(i);
				}
			});
			
			return _v;
		}
	}
}
