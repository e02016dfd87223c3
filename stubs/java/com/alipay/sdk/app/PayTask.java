// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask: nothing is paid; pay answers "user
// cancelled" (6001) in Alipay's result format unless a test has called setPaidForTest(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paid;

	public PayTask(Activity activity) {
	}

	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消操作};result={}";
	}
}
