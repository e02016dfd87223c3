// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.route.OnGetRoutePlanResultListener (the
// three-method v3 interface).
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);
}
