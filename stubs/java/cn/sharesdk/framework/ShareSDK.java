// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out platforms that sign nobody in
// and share nothing (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
