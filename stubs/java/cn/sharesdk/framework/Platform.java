// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: sign-in (authorize, showUser) ends in
// onCancel and share ends in onError, unless a test has called signInForTest, after which they end
// in onComplete as that user.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	private static String testUserId;
	private static String testNickname;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public static void signInForTest(String userId, String nickname) {
		testUserId = userId;
		testNickname = nickname;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void removeAccount() {
		db.userId = null;
	}

	public void authorize() {
		signIn(1);
	}

	public void showUser(String account) {
		signIn(8);
	}

	public void share(ShareParams params) {
		if (listener == null) {
			return;
		}
		if (testUserId != null) {
			listener.onComplete(this, 9, new HashMap<String, Object>());
		} else {
			listener.onError(this, 9, new Throwable("not shared"));
		}
	}

	/**
	 * Answers at once, on the caller's thread, where ShareSDK answers only after its own sign-in
	 * or request is done; with no listener set, nothing happens.
	 */
	private void signIn(int action) {
		if (listener == null) {
			return;
		}
		if (testUserId != null) {
			db.userId = testUserId;
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("name", testNickname);
			res.put("nickname", testNickname);
			listener.onComplete(this, action, res);
		} else {
			listener.onCancel(this, action);
		}
	}

	public static class ShareParams {
	}
}
