/*
 * Payment channel contract: platform and channel names, payload class, and a pay call reporting
 * through a Handler.
 */
package com.quanonix.ticket.helper.pay;

import android.app.Activity;
import android.os.Handler;

public interface Ipay {
	void pay(Activity mActivity, Handler handler, Object payObject);

	String getPlaform();

	Class<?> getPayMessageClass();

	String getChannel();

}
