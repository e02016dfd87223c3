package com.quanonix.ticket.widget;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;

public class MyDrivingRouteOverlay extends DrivingRouteOverlay {

	public MyDrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
