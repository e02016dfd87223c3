/*
 * Receives WeChat's callback for a share: onCreate registers the API and passes the launching
 * intent to handleIntent, which reports back through onReq or onResp. onResp turns the error code
 * into a toast, sets SHARE_SUCCESS as the activity result only on success, and finishes.
 */
package com.quanonix.ticket.generic.wxapi;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quanonix.ticket.activity.BaseActivity;
import com.quanonix.ticket.ume.R;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {
	/**
	 * Result code that callers started for a result can check for a completed share.
	 */
	public static final int SHARE_SUCCESS = 281;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, WeixinConstParam.W_WEIXIN_APP_ID, false);
		api.registerApp(WeixinConstParam.W_WEIXIN_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;

		// Each code maps to its own string resource; any code not listed falls through to the
		// unknown message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			setResult(SHARE_SUCCESS);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		// The activity closes after every response, so it never stays on screen once WeChat has
		// answered.
		finish();
	}

	@Override
	public void onClick(View v) {
	}
}
