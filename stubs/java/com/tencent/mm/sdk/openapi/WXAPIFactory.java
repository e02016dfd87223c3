// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory: the API it makes takes
// requests and sends them nowhere; handleIntent hands the handler a response of ERR_USER_CANCEL
// unless a test has set another code with setRespErrCodeForTest.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	private static int respErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

	public static void setRespErrCodeForTest(int errCode) {
		respErrCode = errCode;
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public void registerApp(String appId) {
			}

			public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = new BaseResp();
				resp.errCode = respErrCode;
				handler.onResp(resp);
			}

			public void sendReq(BaseReq req) {
			}
		};
	}
}
