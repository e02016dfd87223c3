/*
 * Base for payment helpers that create orders and query trade results for an Activity, reporting
 * progress through a Handler and errors through ShowErrorMessage. It defines the message codes for
 * the loading phases, shared user-facing failure texts, and fields that subclasses fill: a
 * service, callbacks keyed by string, running async tasks, and the Ipay channel that a builder
 * sets.
 */
package com.quanonix.ticket.helper.pay;

import android.app.Activity;
import android.os.Handler;

import com.quanonix.ticket.interfacer.ShowErrorMessage;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.model.BaseCreateOrderObject;
import com.quanonix.ticket.model.PayMessage;
import com.quanonix.ticket.service.PayService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.util.List;
import java.util.Map;

public abstract class APaymentHelper {
	public static final int QRY_QRYTRADESRESULT_SUCCESS = 272;
	public static final int QRY_QRYTRADESRESULT_LOADING = 268;
	public static final int END_QRYTRADESRESULT_LOADING = 269;

	public static final int CREATETRADES_LOADING = 255;
	public static final int END_CREATETRADES_LOADING = 256;
	public static final int QRY_CREATETRADES_LOADING = 263;
	public static final int END_QRY_CREATETRADES_LOADING = 264;

	public static final int CREATEPAYMENT_LOADING = 251;
	public static final int END_CREATEPAYMENT_LOADING = 252;
	public static final int QRY_CREATEPAYMENT_LOADING = 259;
	public static final int END_QRY_CREATEPAYMENT_LOADING = 260;

	/**
	 * Subclasses must populate these; none of them is initialised here.
	 */
	protected Map<String, NormalDialogCallback> callbackMap;
	protected PayService payService;
	protected List<AsyncTaskEx> listTask;
	protected Ipay iPay;

	protected final String CreatePaymentFail = "创建订单失败";
	protected final String CreateTradesFail = "创建交易失败";
	protected final String QryCreateTradesFail = "获取创建交易信息失败";

	protected final String QryTradesResultFail = "获取交易结果失败";
	protected final String GetMessageCreaded = "获取交易信息中，请重新查询";
	protected final String TradeFailHasReturn = "下单失败，正在退款请查收";
	protected final String TradeFailHasNotReturn = "下单失败，退款异常，请联系客服处理";
	protected final String Error = "未知错误，请联系客服处理";

	/**
	 * Indexes 0 to 3 naming the callback steps in their order: create order, create trade, query
	 * the created trade, query the trade result.
	 */
	protected int CREATE_ORDER_CALLBACK = 0, CREATE_TRADE_CALLBACK = 1, QRY_CREATE_TRADE_CALLBACK = 2, QRY_TRADE_RESULT = 3;

	public void setIpay(Ipay ipay) {
		this.iPay = ipay;
	}

	/**
	 * Delegates to AndroidUtil to cancel the tasks that subclasses have recorded in listTask.
	 */
	public void cancelAsyncTask() {
		AndroidUtil.cancelListAsyncTask(listTask);
	}

	public abstract void qryTradesResult(Activity mActivity, String outTradeNo, String key, Handler handler, ShowErrorMessage showErrorMessage);

	public abstract void createOrders(Activity mActivity, BaseCreateOrderObject order, PayMessage message, String token, Handler handler, ShowErrorMessage showErrorMessage);

}
