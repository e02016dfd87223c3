// Stand-in for ShareSDK's Sina Weibo platform, cn.sharesdk.sina.weibo.SinaWeibo: only its share
// parameters.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {

	public static class ShareParams extends Platform.ShareParams {
		public String text;
		public String imagePath;
	}
}
