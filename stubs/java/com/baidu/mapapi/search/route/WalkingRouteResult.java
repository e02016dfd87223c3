// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.route.WalkingRouteResult.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
