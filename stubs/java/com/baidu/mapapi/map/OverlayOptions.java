// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions (type only).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
