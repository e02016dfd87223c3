// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (see WXAPIFactory).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	void registerApp(String appId);

	void handleIntent(Intent intent, IWXAPIEventHandler handler);

	void sendReq(BaseReq req);
}
