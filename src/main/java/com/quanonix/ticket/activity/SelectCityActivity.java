/*
 * Lets the user pick a city from a server-supplied list, filter that list by typed text, or use
 * the city found by Baidu location. onCreate starts both the city list task and a location
 * request. The task's result is sorted, shown and stored in SessionManager, while a complete
 * location fix is stored as the user's location and shown in the position row. Choosing a city
 * saves it through SharedPreferencesService and closes the screen. When the "showType" extra is
 * present, every exit path (selection, header back, back key) first starts MainActivity.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.adapter.SelectCityListAdapter;
import com.quanonix.ticket.model.LocationObject;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.service.CinemaService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.SortUtil;
import com.quanonix.ticket.widget.NavListView.IndexableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 */
public class SelectCityActivity extends BaseActivity implements View.OnClickListener {
	private View selectCityPositionLay;
	private IndexableListView lv;
	private EditText searchCity;
	private TextView locationTv;
	private Button headerBack;
	private Button headerPosition;
	private TextView headerName;
	private SelectCityListAdapter adapter;
	private List<LocationObject> locations = null;
	private List<LocationObject> searchLocations = null;
	/**
	 * Non-null when the "showType" extra is present; leaving the screen then also starts
	 * MainActivity.
	 */
	private String type = null;

	private ProgressBar loadingBar;
	/**
	 * Set only by a complete fix received in this activity; a location left in SessionManager from
	 * earlier does not count, so the position row starts a new request instead of returning it.
	 */
	private boolean isLocationSuccess = false;
	private RelativeLayout searchHint;// 搜索提示

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		// getDates runs first so type is set, and initView must precede both requests because
		// their callbacks use loadingBar, locationTv and the list view.
		this.getDates();
		this.initView();
		this.getLocation();
		this.locationByBaidu();
	}
	@Override
	protected void onPause() {
		super.onPause();
		AndroidUtil.hideSoftInputMethod(this);
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.SelectCityActivity");
		MobclickAgent.onPause(this);
		
	}
	@Override
	protected void onStop() {
		// Stops the periodic location requests while the screen is not visible.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		AndroidUtil.destoryAllDialog();
		AndroidUtil.cancelAsyncTask(this.getLocationTask);
		super.onDestroy();
	}
	/**
	 * 接收传递的参数
	 * 
	 * @return void
	 */
	private void getDates() {
		type = this.getIntent().getStringExtra("showType");

	}

	/**
	 * 初始化界面控件
	 * @return void
	 */
	private void initView() {
		this.findViewById(R.id.loadingLay);
		this.loadingBar = (ProgressBar) this.findViewById(R.id.selectCityLoading);
		this.lv = (IndexableListView) this.findViewById(R.id.selectCityLv);
		this.locationTv = (TextView) this.findViewById(R.id.selectCityPositionName);
		this.selectCityPositionLay = this.findViewById(R.id.selectCityPositionLay);
		this.selectCityPositionLay.setOnClickListener(this);

		this.headerBack = (Button) this.findViewById(R.id.headerBack);
		this.headerBack.setOnClickListener(this);
		this.headerName = (TextView) this.findViewById(R.id.headerName);
		this.headerName.setText("选择城市");
		this.headerPosition = (Button) this.findViewById(R.id.headerRight);
		this.headerPosition.setOnClickListener(this);

		/** 定义搜索框即时检测事件 **/
		this.searchCity = (EditText) this.findViewById(R.id.searchEditer);
		this.searchCity.addTextChangedListener(textWatcher);
		this.searchHint = (RelativeLayout) this.findViewById(R.id.searchHint);
		this.locations = new ArrayList<LocationObject>();
		this.searchLocations = new ArrayList<LocationObject>();

	}

	private AsyncTaskEx<Void, Void, List<LocationObject>> getLocationTask;

	/**
	 * 获取城市列表
	 * @return void
	 */
	private void getLocation() {

		// The loading dialog is opened in onPreExecute and closed both on success and on
		// cancellation.
		getLocationTask = new AsyncTaskEx<Void, Void, List<LocationObject>>(this, false) {

			@Override
			protected List<LocationObject> doInBackground(Void... params) throws Exception {
				return CinemaService.qryLocation();
			}

			protected void onPreExecute() {
				AndroidUtil.ShowLoadingDialog(SelectCityActivity.this, "正在读取地区信息", false);
			};

			protected void onCancelled(Exception exception) {
				AndroidUtil.cancellLoadingDialog();
				super.onCancelled(exception);
			};

			@Override
			protected void onPostExecute(List<LocationObject> listLocation) {
				AndroidUtil.cancellLoadingDialog();
				// The same list instance goes into the field and into
				// SessionManager.listLocations, so the in-place sort in initListView also reorders
				// what SessionManager holds.
				locations = listLocation;

				SessionManager.listLocations = listLocation;
				initListView();
			}

		};
		getLocationTask.execute();
	}

	/**
	 * 初始化城市列表界面的数据
	 * @return void
	 */
	private void initListView() {

		// Sorting in place before building the adapter keeps the positions given to the click
		// listener in step with the rows shown, since both read the same list.
		SortUtil.sortByLocationObject(locations);
		adapter = new SelectCityListAdapter(this, locations);
		lv.setFastScrollEnabled(true);

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes the full list; once the search text changes, the text watcher replaces
				// this listener with one that indexes the filtered list.
				goBack(locations.get(position).getCityName());

			}
		});
		AndroidUtil.hideSoftInputMethod(this);
	}

	/**
	 * 百度定位客户端
	 */
	private LocationClient mLocationClient;

	private void locationByBaidu() {
		// The bar stays visible until a complete fix arrives; a null or incomplete result leaves
		// it showing.
		this.loadingBar.setVisibility(View.VISIBLE);
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}

		// Every call stops a client still running, then makes a new client and registers a new
		// listener; the field keeps only the latest one.
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setCoorType("bd09ll");
		option.setServiceName("com.baidu.location.service_v6.3");// 设置百度定位这个服务

		option.setAddrType("all");
		// Asks for a new fix every 3000 ms until the listener stops the client after a complete
		// fix, or onStop stops it.
		option.setScanSpan(3000);
		option.setPriority(LocationClientOption.NetWorkFirst); // 设置优先使用网络
		option.disableCache(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			public void onReceivePoi(BDLocation poiLocation) {

			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				String addr;
				if (location != null) {
					// 定位成功
					Double lat = location.getLatitude();
					Double lon = location.getLongitude();
					String city = location.getCity();
					addr = location.getAddrStr();
					// Any missing part makes the callback return without updating anything, so the
					// client keeps requesting at the scan interval.
					if (lat == null || lon == null || city == null || addr == null) {
						return;

					}
					

					// The city name passes through AndroidUtil.getCityString before being stored,
					// and that form is what the position row later hands to goBack.
					LocationObject locationObject = new LocationObject(AndroidUtil.getCityString(city), lat, lon, addr);
					SessionManager.setUserLocation(locationObject);
					locationTv.setText("定位城市：" + locationObject.getCityName());
					loadingBar.setVisibility(View.GONE);

					// 显示定位成功信息
					AndroidUtil.showToast(SelectCityActivity.this, "定位成功");
					isLocationSuccess = true;
					// Stopping after the first complete fix ends the periodic requests.
					if (mLocationClient != null && mLocationClient.isStarted()) {
						mLocationClient.stop();
					}

				}
			}
		});
		mLocationClient.start();

	}

	@Override
	public void onClick(View v) {
		// Hidden on every click so the soft keyboard does not stay up over the list or the next
		// screen.
		AndroidUtil.hideSoftInputMethod(this);
		if (v == this.selectCityPositionLay) {
			// The stored city is returned only if this screen got a fix and the city name is
			// non-empty; otherwise a new location request starts.
			if(SessionManager.getUserLocation()!= null && isLocationSuccess){
				if(SessionManager.getUserLocation().getCityName()!=null && !SessionManager.getUserLocation().getCityName().equals("")){
					String city = SessionManager.getUserLocation().getCityName();
					goBack(city);
				}else{
					this.locationByBaidu();
				}
			}else{
				this.locationByBaidu();
			}
		}
		else if (v == this.headerBack) {

			if (type != null) {
				Intent intent = new Intent();
				intent.setClass(SelectCityActivity.this, MainActivity.class);
				startActivity(intent);
			}

			finish();
			overridePendingTransition(R.anim.alpha_show_half_second, R.anim.translate_out_from_bottom);
		}
		else if (v == this.headerPosition) {
			this.locationByBaidu();

		}

	}

	/**
	 * 保存选中的城市并返回
	 * @param city void
	 */
	private void goBack(String city) {
		// Saved before finishing, so the chosen city is stored even when MainActivity is started
		// next.
		SharedPreferencesService.saveLocal(SelectCityActivity.this, city);
		if (type != null) {
			Intent intent = new Intent();
			intent.setClass(SelectCityActivity.this, MainActivity.class);
			startActivity(intent);
		}
		this.finish();

		this.overridePendingTransition(R.anim.alpha_show_half_second, R.anim.translate_out_from_bottom);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key like the header back button and returns true, consuming the key
		// event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (type != null) {
				Intent intent = new Intent();
				intent.setClass(SelectCityActivity.this, MainActivity.class);
				startActivity(intent);
			}
			finish();
			overridePendingTransition(R.anim.alpha_show_half_second, R.anim.translate_out_from_bottom);
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}

	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.SelectCityActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * 搜索框输入文字发生变化的时候触发的事件
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Filters the full list on every change, an empty query included; before the city list
			// arrives the adapter is null, so only the hint changes.
			searchLocations = AndroidUtil.SearchLocationObject(s, locations);
			if (s.length() == 0) {
				searchHint.setVisibility(View.VISIBLE);
			}
			else {
				searchHint.setVisibility(View.GONE);
			}
			if (adapter != null) {

				adapter.refreshAdapter(searchLocations);
				// Replacing the listener keeps clicks aligned with the filtered rows the adapter
				// now shows.
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						goBack(searchLocations.get(position).getCityName());

					}
				});
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
