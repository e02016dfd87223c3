/*
 * Wraps one Baidu RoutePlanSearch and one GeoCoder in a lazily created singleton and reports their
 * asynchronous results to an Android Handler. Callers first install listeners with
 * initRoutePlanSearch or initGeoCoder, passing the Handler, and then start searches. Each result
 * comes back as a message whose what is one of the four public codes. The two searchers are shared
 * by all callers, so the listener set by the latest init call is the one that receives results.
 */
package com.quanonix.ticket.helper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

public class BaiduMapHelper {

	/**
	 * GETLOCATION and DRIVERROUTE carry a result in msg.obj; the two ERROR codes are sent as empty
	 * messages.
	 */
	public static final int GETLOCATION = 101;
	public static final int DRIVERROUTE = 102;
	public static final int GETLOCATIONERROR = 103;
	public static final int DRIVERROUTEERROR = 104;
	private RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
	private GeoCoder geoCoder = GeoCoder.newInstance();

	private BaiduMapHelper() {
	}

	public static BaiduMapHelper getInstance() {
		return BaiduMapHelperHolder.Instance;
	}

	/**
	 * The nested holder class is only initialised on the first getInstance call, which creates the
	 * single instance and both searchers at that point.
	 */
	private static class BaiduMapHelperHolder {
		private static BaiduMapHelper Instance = new BaiduMapHelper();
	}

	/**
	 * 初始化搜索监听器
	 */
	public void initRoutePlanSearch(final Handler handler) {
		// Only driving results are handled; the walking and transit callbacks are empty, so
		// searchTransitRoutePlan never produces a Handler message.
		mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult walkingResult) {

			}

			@Override
			public void onGetTransitRouteResult(TransitRouteResult result) {

			}

			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult result) {
				// 异常处理
				if (result != null) {
					Log.e("onGetDrivingRouteResult", result.error.name());
				}
				// A null result and any error other than NO_ERROR both end in DRIVERROUTEERROR, so
				// the check below is always true when it is reached.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					handler.sendEmptyMessage(DRIVERROUTEERROR);
					return;
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					Message msg = new Message();
					msg.what = DRIVERROUTE;
					// Only the first route line is passed on.
					msg.obj = result.getRouteLines().get(0);
					handler.sendMessage(msg);
				}

			}

		});
	}

	/**
	 * 查找从起点到终点的驾驶路径
	 * 
	 * @param startLat
	 * @param startLon
	 * @param endLat
	 * @param endLon
	 */
	public void searchDrivingRoutePlan(Double startLat, Double startLon, Double endLat, Double endLon) {
		Log.i("tag", startLat + " " + startLon + " " + endLat + " " + endLon);
		PlanNode stNode = getPlanNode(startLat, startLon);
		PlanNode enNode = getPlanNode(endLat, endLon);
		DrivingRoutePlanOption dro = new DrivingRoutePlanOption();
		dro.from(stNode).to(enNode);
		mSearch.drivingSearch(dro);
	}

	/**
	 * 查找从经纬度到地名的驾驶路径
	 * 
	 * @param startLat
	 * @param startLon
	 * @param city
	 * @param address
	 */
	public void searchDrivingRoutePlan(Double startLat, Double startLon, String city, String address) {
		Log.i("tag", startLat + " " + startLon + " " + city + " " + address);
		PlanNode stNode = getPlanNode(startLat, startLon);
		PlanNode enNode = getPlanNode(city, address);
		mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
	}

	/**
	 * 查找从起点到终点的公交路径
	 * 
	 * @param startLat
	 * @param startLon
	 * @param endLat
	 * @param endLon
	 */
	public void searchTransitRoutePlan(Double startLat, Double startLon, Double endLat, Double endLon) {
		PlanNode stNode = getPlanNode(startLat, startLon);
		PlanNode enNode = getPlanNode(endLat, endLon);
		mSearch.transitSearch(new TransitRoutePlanOption().from(stNode).to(enNode));
	}

	/**
	 * 根据经纬度构造PlanNode 对象
	 * 
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	private PlanNode getPlanNode(Double latitude, Double longitude) {
		LatLng lat = new LatLng(latitude, longitude);
		return PlanNode.withLocation(lat);
	}

	/**
	 * 根据地名构造PlanNode 对象
	 * 
	 * @param city
	 * @param address
	 * @return
	 */
	private PlanNode getPlanNode(String city, String address) {
		return PlanNode.withCityNameAndPlaceName(city, address);
	}

	// 初始化地址编码及逆编码监听器
	public void initGeoCoder(final Handler handler) {
		// Forward and reverse geocoding both report GETLOCATION with the result's location, so the
		// Handler cannot tell which lookup answered.
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// A null or failed reverse lookup sends GETLOCATIONERROR and stops.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					handler.sendEmptyMessage(GETLOCATIONERROR);
					return;
				}
				if (SearchResult.ERRORNO.NO_ERROR == result.error) {
					Message msg = new Message();
					msg.obj = result.getLocation();
					msg.what = GETLOCATION;
					handler.sendMessage(msg);
				}

			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result != null) {
					// Logs "true" when the lookup failed and "false" when it succeeded.
					Log.e("onGetGeoCodeResult", String.valueOf(result.error != SearchResult.ERRORNO.NO_ERROR));
				}
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					handler.sendEmptyMessage(GETLOCATIONERROR);
					return;
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					Message msg = new Message();
					msg.obj = result.getLocation();
					msg.what = GETLOCATION;
					handler.sendMessage(msg);
				}
			}

		});
	}

	/**
	 * 地址编码
	 * 
	 * @param city
	 * @param address
	 */
	public void searchByAddress(String city, String address) {
		Log.e("searchByAddress lat", "searchByAddress");
		geoCoder.geocode(new GeoCodeOption().city(city).address(address));
	}

	/**
	 * 经纬度逆编码
	 * 
	 * @param lat
	 * @param lon
	 */
	public void searchByLo(Double lat, Double lon) {
		LatLng ptCenter = new LatLng(lat, lon);
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}
}
