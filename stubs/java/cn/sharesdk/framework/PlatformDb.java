// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the signed-in user's id, null when nobody
// is signed in.
package cn.sharesdk.framework;

public class PlatformDb {
	String userId;

	public String getUserId() {
		return userId;
	}
}
