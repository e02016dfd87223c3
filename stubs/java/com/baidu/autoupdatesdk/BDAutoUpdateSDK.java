// Stand-in for the Baidu auto-update SDK's com.baidu.autoupdatesdk.BDAutoUpdateSDK: the check always
// answers, through the callback, that there is no update.
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {

	public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback) {
		callback.onCheckUpdateCallback(null, null);
	}
}
