package com.quanonix.ticket.widget;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;

public class MyTransitRoutePlan extends TransitRouteOverlay {

	public MyTransitRoutePlan(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
