// Stand-in for the UnionPay plugin's com.unionpay.UPPayAssistEx: nothing is paid; startPay hands the
// calling activity's onActivityResult a pay_result of "cancel" (or what a test set with
// setPayResultForTest), and no plugin can be installed.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
	private static String payResult = "cancel";

	public static void setPayResultForTest(String result) {
		payResult = result;
	}

	public static int startPay(final Context context, String spId, String sysProvider, String orderInfo, String mode) {
		final Intent data = new Intent().putExtra("pay_result", payResult);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(context, 10, Activity.RESULT_OK, data);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return 0;
	}

	public static boolean installUPPayPlugin(Context context) {
		return false;
	}
}
