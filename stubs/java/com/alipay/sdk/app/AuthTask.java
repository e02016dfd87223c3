// Stand-in for the Alipay SDK's com.alipay.sdk.app.AuthTask: nobody signs in; auth answers "user
// cancelled" (6001) in Alipay's result format unless a test has set an auth code with
// setAuthCodeForTest.
package com.alipay.sdk.app;

import android.app.Activity;

public class AuthTask {
	private static String authCode;

	public AuthTask(Activity activity) {
	}

	public static void setAuthCodeForTest(String code) {
		authCode = code;
	}

	public String auth(String authInfo) {
		if (authCode != null) {
			return "resultStatus={9000};memo={};result={success=\"true\"&auth_code=\"" + authCode + "\"&result_code=\"200\"}";
		}
		return "resultStatus={6001};memo={用户取消操作};result={}";
	}
}
