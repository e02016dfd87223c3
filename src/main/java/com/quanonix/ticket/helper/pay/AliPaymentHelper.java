/*
 * PaymentAbstract subclass that pays a trade through the Alipay SDK. pay runs PayTask in an
 * AsyncTaskEx, and parseResponse extracts the message, status code, tip text and JSON result into
 * fields. The code and its tip are then posted to the stored Handler. Those fields are shared
 * between parseResponse and onPostExecute, so each pay result overwrites the previous one.
 */
package com.quanonix.ticket.helper.pay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.quanonix.ticket.helper.auth.AliResultParser;
import com.quanonix.ticket.model.complex.TradeInfo;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.MessageFactory;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice;

import org.json.JSONObject;

public class AliPaymentHelper extends PaymentAbstract {
	public static final int FAILED = 4000;
	public static final int CANCEL = 6001;
	public static final int NOALI = 500;
	public static final int CONNECT_ERROR = 6002;
	public static final int ERROR = 6003;
	public static final int PROCESSING = 8000;
	public static final int SUCCESS = 9000;
	private int _code;
	private String _message;
	private String _messageTip;
	private JSONObject _result;
	private Handler _handler;

	public AliPaymentHelper(Activity context, String paymentId, PaymentServiceWebservice.PaymentType argsPaymentType) {
		super(context, null, paymentId, argsPaymentType);
	}

	/**
	 * Only this constructor stores the Handler that pay reports to; the three-argument constructor
	 * leaves _handler unset.
	 */
	public AliPaymentHelper(Activity context, TradeInfo argsTradeInfo, String paymentId, PaymentServiceWebservice.PaymentType argsPaymentType, Handler handler) {
		super(context, argsTradeInfo, paymentId, argsPaymentType, handler);
		this._handler = handler;
	}

	@Override
	protected void pay(final String orderInfo) {
		if (context != null) {
			new AsyncTaskEx<Void, Void, String>(context, false) {
				@Override
				protected String doInBackground(Void... params) throws Exception {
					PayTask alipay = new PayTask(context);
					String result = alipay.pay(orderInfo);
					return result;
				}

				protected void onPostExecute(String result) {
					parseResponse(result.toString());
					_handler.sendMessage(MessageFactory.getInstance().create(_code, _messageTip));
				};

				protected void onCancelled(Exception e) {
					_handler.sendMessage(MessageFactory.getInstance().create(NOALI, "请安装支付宝"));
					super.onCancelled(e);
				};
			}.execute();
		}
	}

	private void parseResponse(String result) {
		super.getPaymentId();
		this._message = AliResultParser.getMessage(result);
		String re = AliResultParser.getResultStatus(result);
		// Statuses that are non-numeric or made of one repeated character fall back to "6003"
		// (ERROR), so Integer.parseInt does not meet rejected text; for example, "8000" stays
		// 8000.
		if (!(AndroidUtil.validateNumber(re) && !AndroidUtil.isAllSame(re))) {
			re = "6003";
		}
		this._code = Integer.parseInt(re);
		this._messageTip = AliResultParser.getCodeMessaeg(this._code + "");
		this._result = AliResultParser.getResult(result);
	}
}
