// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.route.TransitRouteLine (type only).
package com.baidu.mapapi.search.route;

public class TransitRouteLine {
}
