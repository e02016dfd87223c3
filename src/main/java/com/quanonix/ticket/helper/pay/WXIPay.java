/*
 * Implements Ipay for WeChat app payment. The payment object is cast to QryTradesResponse, its
 * payReqString JSON is parsed into PayReqResponse, and those fields are copied into a PayReq. An
 * IWXAPI is then created for that app id and registered before the request is sent. The payment
 * result is not handled in this class.
 */
package com.quanonix.ticket.helper.pay;

import android.app.Activity;
import android.os.Handler;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quanonix.ticket.model.PayReqResponse;
import com.quanonix.ticket.model.QryTradesResponse;

public class WXIPay implements Ipay {

	@Override
	public String getPlaform() {
		return "weixin";
	}

	@Override
	public Class<?> getPayMessageClass() {
		return QryTradesResponse.class;
	}

	@Override
	public void pay(Activity activity, Handler handler, Object payObject) {
		PayReq req = new PayReq();
		// The caller must pass the class reported by getPayMessageClass; any other type throws
		// ClassCastException here.
		QryTradesResponse response = (QryTradesResponse) payObject;
		Gson gson = new Gson();
		PayReqResponse payReq = gson.fromJson(response.payReqString, PayReqResponse.class);
		req.appId = payReq.appid;
		req.partnerId = payReq.partnerId;
		req.prepayId = payReq.prepayId;
		req.nonceStr = payReq.nonceStr;
		req.timeStamp = payReq.timeStamp;
		req.packageValue = payReq.packageValue;
		req.sign = payReq.sign;
		req.extData = "app data";

		IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId, false);

		// 注册应用到微信
		api.registerApp(req.appId);
		api.sendReq(req);
	}

	@Override
	public String getChannel() {
		return "APP";
	}

}
