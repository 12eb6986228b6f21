package com.evvodor.spider;

import android.app.Activity;
import android.content.SharedPreferences;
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

public class JoinedMambersFragmentActivity extends Fragment {

	private ArrayList<HashMap<String, Object>> members = new ArrayList<>();

	private LinearLayout linear1;
	private ListView listview1;
	private LinearLayout linear2;
	private TextView textview1;

	private SharedPreferences url;
	private RequestNetwork get;
	private RequestNetwork.RequestListener _get_request_listener;

	@Override
	@NonNull
	public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.joined_mambers_fragment, _container, false);
		initialize(_savedInstanceState, _view);
		FirebaseApp.initializeApp(getContext());
		initializeLogic();
		return _view;
	}

	private void initialize(Bundle _savedInstanceState, View _view) {
		linear1 = _view.findViewById(R.id.linear1);
		listview1 = _view.findViewById(R.id.listview1);
		linear2 = _view.findViewById(R.id.linear2);
		textview1 = _view.findViewById(R.id.textview1);
		url = getContext().getSharedPreferences("url", Activity.MODE_PRIVATE);
		get = new RequestNetwork((Activity) getContext());
		_get_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					if (!_param2.equals("[]")) {
						members = new Gson().fromJson(_param2, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
						listview1.setAdapter(new Listview1Adapter(members));
						((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
					}
					else {
						linear2.setVisibility(View.VISIBLE);
						listview1.setVisibility(View.GONE);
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
		linear2.setVisibility(View.GONE);
		get.startRequestNetwork("GET", url.getString("url", "").concat("get_joined_members.php?match_id=".concat(getActivity().getIntent().getStringExtra("match_id"))), "", _get_request_listener);
		listview1.setVerticalScrollBarEnabled(false);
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
				_view = _inflater.inflate(R.layout.join_match_mambers, null);
			}

			final TextView team = (TextView) _view.findViewById(R.id.team);
			final TextView slot = (TextView) _view.findViewById(R.id.slot);
			final TextView name = (TextView) _view.findViewById(R.id.name);

			team.setText("TEAM ".concat(_data.get(_position).get("team").toString()));
			slot.setText(_data.get(_position).get("selected_slot").toString());
			name.setText(_data.get(_position).get("game_name").toString());

			return _view;
		}
	}
}
