package com.quanonix.ticket;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.quanonix.ticket.helper.userauth.UserAuthHelper;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice.UserCredentialType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's own service classes, called as its screens call them, against the server stand-in. */
public class ServerCallsTest extends AppTest {

	@Test
	public void failedPhoneLoginIsRetriedAsAccount() throws Exception {
		// a PHONE login that fails (200) is retried as GWACCOUNT, whose failure reaches the handler
		final List<android.os.Message> got = new ArrayList<android.os.Message>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message m) {
				got.add(android.os.Message.obtain(m));
			}
		};
		new UserAuthHelper(Robolectric.buildActivity(android.app.Activity.class).setup().get(), h, false)
				.userAuth(UserCredentialType.PHONE, "13800000001", "wrong1");
		waitUntil(() -> !got.isEmpty() && got.get(got.size() - 1).what == UserAuthHelper.LOGIN_FAILED_FOR_GW);
		android.os.Bundle b = (android.os.Bundle) got.get(got.size() - 1).obj;
		assertEquals(UserCredentialType.GWACCOUNT, b.getSerializable("usetType"));
		assertEquals("51499", b.getString("result"));
	}
}
