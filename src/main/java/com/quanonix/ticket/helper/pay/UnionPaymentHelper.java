/*
 * Runs a UnionPay payment through the PaymentAbstract flow. pay parses the order string into a
 * transaction number and a server mode, then starts the UPPayAssistEx control with them. If the
 * control reports that its plugin needs an upgrade or is missing, a dialog offers installation.
 * Its positive button calls installUPPayPlugin and shows a toast if that fails. tn and serverMode
 * are instance fields that parserOrderInfo writes and pay reads right after, so parsing must come
 * before startPay.
 */
package com.quanonix.ticket.helper.pay;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnionPaymentHelper extends PaymentAbstract {

	public final Logger LOGGER = LoggerFactory.getLogger("UnionPaymentHelper");

	// 插件需升级
	private static final int PLUGIN_NEED_UPGRADE = 2;
	// server mode
	private String serverMode = "";
	// tn
	private String tn = "";

	/**
	 * constructor
	 * 
	 * @param activity
	 * @param argsTradeInfo
	 * @param orderType
	 * @param paymentType
	 */
	public UnionPaymentHelper(Activity activity, Object argsTradeInfo, String orderType, PaymentServiceWebservice.PaymentType paymentType) {
		super(activity, argsTradeInfo, orderType, paymentType);
	}

	/**
	 * constructor
	 * 
	 * @param activity
	 * @param orderType
	 * @param paymentType
	 */
	public UnionPaymentHelper(Activity activity, String orderType, PaymentServiceWebservice.PaymentType paymentType) {
		super(activity, orderType, paymentType);
	}

	/**
	 * 开始支付
	 * 
	 * @param orderInfo
	 */
	@Override
	protected void pay(String orderInfo) {
		// When parsing fails, the payment is not started and only a debug log line records it.
		if (parserOrderInfo(orderInfo)) {
			// 启动银联控件
			int ret = UPPayAssistEx.startPay(context, null, null, tn, serverMode);
			// 插件需要升级或未安装
			if (ret == PLUGIN_NEED_UPGRADE || ret == -1) {
				// 提示需要安装或者升级控件
				AndroidUtil.showNormalDialog(context, "完成购买需要安装银联支付控件，是否安装？", "是", "否", dialogcallback);
			}
		}

	}

	/**
	 * 提示安装控件信息
	 */
	NormalDialogCallback dialogcallback = new NormalDialogCallback() {
		@Override
		public void Positive() {
			// A successful install shows nothing; only a false result produces the toast.
			boolean bRet = UPPayAssistEx.installUPPayPlugin(context);
			if (!bRet) {
				AndroidUtil.showToast(context, "安装银联控件失败！");
			}
		}

		@Override
		public void Negative() {

		}
	};

	/***
	 * 解析订单串信息
	 * 
	 */
	private boolean parserOrderInfo(String orderInfo) {
		boolean result = true;

		if (!AndroidUtil.isEmpty(orderInfo)) {
			// Pairs are read by position, not by key. For example, "tn=123&mode=01" gives tn "123"
			// and serverMode "01", and any pairs after the second are ignored.
			String[] pairs = orderInfo.split("&");
			if (!AndroidUtil.isEmpty(pairs) && pairs.length > 1) {
				String[] tnPair = pairs[0].split("=");
				String[] modePair = pairs[1].split("=");

				// Each pair needs a value after '='; only the text after the first '=' and before
				// any second one is kept.
				if (!AndroidUtil.isEmpty(tnPair) && !AndroidUtil.isEmpty(modePair) && tnPair.length > 1 && modePair.length > 1) {
					serverMode = modePair[1];
					tn = tnPair[1];
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		} else {
			result = false;
		}

		// On failure, tn and serverMode keep whatever values they held before.
		if (result == false) {
			LOGGER.debug("[error]:parser orderInfo has error!");
		}

		return result;
	}
}
