// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer: there is no engine to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
