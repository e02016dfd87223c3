// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.route.RoutePlanSearch: every driving and
// transit search answers its listener with no result, later on the main thread as the SDK does.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public void drivingSearch(DrivingRoutePlanOption option) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onGetDrivingRouteResult(new DrivingRouteResult());
			}
		});
	}

	public void transitSearch(TransitRoutePlanOption option) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onGetTransitRouteResult(new TransitRouteResult());
			}
		});
	}
}
