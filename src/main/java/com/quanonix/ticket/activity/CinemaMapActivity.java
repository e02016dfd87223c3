/*
 * Shows one cinema's location on a Baidu map and can draw a driving route to it from the user's
 * stored location. onCreate reads the CinemaSimple extra, and initView builds the header and map
 * and starts a lookup by coordinates, by address, or at a fixed point. initBaiduMap registers the
 * handler with the helper's geocoder and route search. Results come back as Messages to MyHandler,
 * which either places the cinema marker or draws a route overlay. The resolved position is written
 * back into cinemaSimple so that a later route request can use coordinates.
 */
package com.quanonix.ticket.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.helper.BaiduMapHelper;
import com.quanonix.ticket.model.CinemaSimple;
import com.quanonix.ticket.model.LocationObject;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.widget.MyDrivingRouteOverlay;
import com.quanonix.ticket.widget.MyTransitRoutePlan;

import java.lang.ref.WeakReference;

public class CinemaMapActivity extends Activity implements
		View.OnClickListener {

	private Button backBt, headerRight;
	private TextView userLocation, headerName;
	private MapView mMapView;
	private BaiduMap baiduMap;
	private CinemaSimple cinemaSimple;

	/**
	 * Created in initView and then handed to BaiduMapHelper in initBaiduMap; geocode and route
	 * results reach this activity only through it.
	 */
	private MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_map);
		// May be null. The map set-up below allows for that.
		cinemaSimple = (CinemaSimple) this.getIntent().getSerializableExtra(
				"CinemaSimple");
		// initView must run first because it creates handler; swapping these two calls would give
		// the helper a null handler.
		initView();
		initBaiduMap();
	}

	private void initBaiduMap() {
		BaiduMapHelper.getInstance().initGeoCoder(handler);
		BaiduMapHelper.getInstance().initRoutePlanSearch(handler);
	}

	private void initView() {
		backBt = (Button) findViewById(R.id.headerBack);
		backBt.setOnClickListener(this);
		headerRight = (Button) findViewById(R.id.headerRight);
		headerRight.setVisibility(View.GONE);
		headerRight.setOnClickListener(this);
		headerRight.setText("路线");
		headerName = (TextView) findViewById(R.id.headerName);
		headerName.setText("影院定位");

		handler = new MyHandler(this);

		userLocation = (TextView) findViewById(R.id.userLocation);
		if (cinemaSimple != null && cinemaSimple.getAddress() != null) {
			userLocation.setText(cinemaSimple.getAddress());
		}
		mMapView = (MapView) findViewById(R.id.cinemaMapView);
		baiduMap = mMapView.getMap();

		// 调用百度地图并进行坐标定位
		if (cinemaSimple != null && cinemaSimple.getLatitude() != null
				&& cinemaSimple.getLongitude() != null
				&& !cinemaSimple.getLatitude().equals("")
				&& !cinemaSimple.getLongitude().equals("")) {
			// Coordinates take priority and are used only when both strings are non-null and
			// non-empty. Otherwise city plus address is geocoded, and with neither available a
			// fixed point is shown and a toast is raised.
			BaiduMapHelper.getInstance().searchByLo(
					AndroidUtil.stringChangeNum(cinemaSimple.getLatitude()).doubleValue(),
					AndroidUtil.stringChangeNum(cinemaSimple.getLongitude()).doubleValue());
		} else {
			if (cinemaSimple != null && cinemaSimple.getAddress() != null
					&& !cinemaSimple.getAddress().equals("")) {
				BaiduMapHelper.getInstance().searchByAddress(
						cinemaSimple.getCity(), cinemaSimple.getAddress());
			} else {
				// Keeps the map centred on a fixed point when the cinema gives no usable position.
				BaiduMapHelper.getInstance().searchByLo(39.945, 116.404);
				AndroidUtil.showToast(getApplicationContext(), "影院地址有误！");
			}
		}
	}

	private void initMapCenter(LatLng lat) {
		// Clearing first removes any earlier marker or route overlay, so only one cinema marker is
		// shown.
		baiduMap.clear();
		OverlayOptions oo = new MarkerOptions()
				.position(lat)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_marka));
		baiduMap.addOverlay(oo);
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(lat));
		// Stores the resolved position as strings. After an address lookup, onClick then finds
		// coordinates and plans the route by them; for example, LatLng(30.5, 120.1) is stored as
		// "30.5" and "120.1".
		if (cinemaSimple != null) {
			cinemaSimple.setLatitude(lat.latitude + "");
			cinemaSimple.setLongitude(lat.longitude + "");
		}
	}

	private void refreshDriverMap(DrivingRouteLine route) {
		// Marker taps go to the route overlay, and zoomToSpan fits the view to the whole route.
		// The map is not cleared here, so the route is drawn over the cinema marker.
		DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(baiduMap);
		baiduMap.setOnMarkerClickListener(overlay);
		overlay.setData(route);
		overlay.addToMap();
		overlay.zoomToSpan();
	}

	private void refreshTransitRouteMap(TransitRouteLine route) {
		TransitRouteOverlay overlay = new MyTransitRoutePlan(baiduMap);
		baiduMap.setOnMarkerClickListener(overlay);
		overlay.setData(route);
		overlay.addToMap();
		overlay.zoomToSpan();
	}

	@Override
	public void onClick(View v) {
		if (v == backBt) {
			finish();
		} else if (v == headerRight) {
			// The start point is the user location kept in SessionManager; when it is null,
			// nothing is requested and no message is shown.
			LocationObject location = SessionManager
					.getUserLocation();
			if (cinemaSimple.getLatitude() != null
					&& cinemaSimple.getLongitude() != null) {

				if (location != null) {
					BaiduMapHelper
							.getInstance()
							.searchDrivingRoutePlan(
									location.getLocationLat(),
									location.getLocationLon(),
									Double.parseDouble(cinemaSimple
											.getLatitude()),
									Double.parseDouble(cinemaSimple
											.getLongitude()));
				}
			} else if (!AndroidUtil.isEmpty(cinemaSimple.getCity())
					&& !AndroidUtil.isEmpty(cinemaSimple.getAddress())) {
				// When coordinates are missing, the helper receives city and address as the
				// destination.
				if (location != null) {
					BaiduMapHelper.getInstance().searchDrivingRoutePlan(
							location.getLocationLat(),
							location.getLocationLon(), cinemaSimple.getCity(),
							cinemaSimple.getAddress());
				}
			} else {
				AndroidUtil.showToast(this, "无法获取地理坐标，不能获取路线");
			}

		}
	}

	/**
	 * Holds the activity weakly so that pending map callbacks do not keep a finished activity in
	 * memory; messages that arrive after it is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<CinemaMapActivity> wActivity;

		public MyHandler(CinemaMapActivity activity) {
			wActivity = new WeakReference<CinemaMapActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CinemaMapActivity activity = wActivity.get();
			if (activity != null) {
				// GETLOCATION carries a LatLng and DRIVERROUTE carries a DrivingRouteLine; a null
				// payload is ignored and the map is left unchanged.
				switch (msg.what) {
				// 定位成功
				case BaiduMapHelper.GETLOCATION:
					if (msg.obj != null) {
						LatLng latLng = (LatLng) msg.obj;
						activity.initMapCenter(latLng);
					}
					break;
				// 定位失败
				case BaiduMapHelper.GETLOCATIONERROR:
					AndroidUtil.showToast(activity, "无法定位");
					break;
				// 驾车路线规划成功
				case BaiduMapHelper.DRIVERROUTE:
					if (msg.obj != null) {
						DrivingRouteLine drivingRouteLine = (DrivingRouteLine) msg.obj;
						activity.refreshDriverMap(drivingRouteLine);
					}
					break;
				// 驾车路线规划失败
				case BaiduMapHelper.DRIVERROUTEERROR:
					AndroidUtil.showToast(activity, "无法规划路线");
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		// The MapView pause and resume calls track the activity lifecycle, and analytics pages are
		// keyed by the class's full name string.
		mMapView.onPause();
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.CinemaMapActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.CinemaMapActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		super.onDestroy();
	}
}
