// Stand-in for TransitRouteOverlay from the Baidu map SDK's overlayutil demo sources: keeps the route
// line it is given; the map draws nothing.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay implements BaiduMap.OnMarkerClickListener {
	private TransitRouteLine routeLine;

	public TransitRouteOverlay(BaiduMap baiduMap) {
	}

	public void setData(TransitRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	public void addToMap() {
	}

	public void zoomToSpan() {
	}
}
