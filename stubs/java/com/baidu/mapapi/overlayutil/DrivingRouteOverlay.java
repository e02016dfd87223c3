// Stand-in for DrivingRouteOverlay from the Baidu map SDK's overlayutil demo sources: keeps the route
// line it is given; the map draws nothing.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {
	private DrivingRouteLine routeLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
	}

	public void setData(DrivingRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	public void addToMap() {
	}

	public void zoomToSpan() {
	}
}
