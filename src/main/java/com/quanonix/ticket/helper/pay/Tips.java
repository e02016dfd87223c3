/*
 * Looks up prompt text for payment progress screens. A key is built from an order-type prefix, the
 * lowercased payment type, a step and a status, and each key maps to a Chinese message. The
 * two-argument constructor fixes the order type and payment type, and the convenience getters pass
 * only step and status through to the four-argument getTips. That method tries the exact key
 * first, then falls back to generic per-step and per-status default entries.
 */
package com.quanonix.ticket.helper.pay;

import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice;

import java.util.HashMap;
import java.util.Map;

/**
 * 提示信息帮助类.
 */
public class Tips {

	/**
	 * These prefixes are meant as the orderType value and form the first segment of every specific
	 * key in the tips map.
	 */
	public static final String MBC_APPLY = "membercardapply";
	public static final String MBC_RECHARGE = "membercardrecharge";
	public static final String TICKET_ORDER = "ticketplaceorder";
	public static final String POS_ORDER = "posplaceorder";
	public static final String MIX_ORDER = "mixplaceorder";

	/**
	 * 用于取出tips信息.
	 */
	private Map<String, String> tips = new HashMap<String, String>() {
		// Needed because the anonymous HashMap subclass is Serializable; its instance initializer
		// fills the table once per Tips instance.
		private static final long serialVersionUID = 3020917529681900164L;

		{
			// This key is the second fallback used by getTips for any step when no
			// "<step>_<status>_default" entry exists.
			put("step_pending_default", "订单正在处理中,请重试或稍后再查询订单记录！");

			// This is the step-level fallback reached by getQueryLoadingTips when no specific key
			// matches, for example for a payment type with no entry below.
			put("query_loading_default", "正在为你查询下单状态...");
			// Every specific key follows orderType_paymenttype_step_status, with the payment part
			// in lowercase as getTips builds it. All shown specific entries use "alipay".
			put(MBC_APPLY + "_" + "alipay" + "_" + "query" + "_" + "loading", "正在为你查询开卡状态...");
			put(MBC_RECHARGE + "_" + "alipay" + "_" + "query" + "_" + "loading", "正在为你查询充值状态...");
			put(TICKET_ORDER + "_" + "alipay" + "_" + "query" + "_" + "loading", "正在为你查询电影票下单状态...");
			put(POS_ORDER + "_" + "alipay" + "_" + "query" + "_" + "loading", "正在为你查询卖品下单状态...");
			put(MIX_ORDER + "_" + "alipay" + "_" + "query" + "_" + "loading", "正在为你查询订单状态...");

			// The operation, trade and refund groups are the step names getStepPendingTips
			// expects, each paired with status "pending".
			put(MBC_APPLY + "_" + "alipay" + "_" + "operation" + "_" + "pending", "正在开卡中,请重试!");
			put(MBC_RECHARGE + "_" + "alipay" + "_" + "operation" + "_" + "pending", "正在充值中,请继续查询或稍后到会员卡充值记录中查询!");
			put(TICKET_ORDER + "_" + "alipay" + "_" + "operation" + "_" + "pending", "正在为你购票中,请继续查询或稍后到我的订单中查询!");
			put(POS_ORDER + "_" + "alipay" + "_" + "operation" + "_" + "pending", "正在为你购买卖品中,请继续查询或稍后到订单中查询!");
			put(MIX_ORDER + "_" + "alipay" + "_" + "operation" + "_" + "pending", "正在为你购买中,请继续查询或稍后到订单中查询!");

			put(MBC_APPLY + "_" + "alipay" + "_" + "trade" + "_" + "pending", "正在开卡中,请重试!");
			put(MBC_RECHARGE + "_" + "alipay" + "_" + "trade" + "_" + "pending", "正在充值中,请继续查询或稍后到会员卡充值记录中查询!");
			put(TICKET_ORDER + "_" + "alipay" + "_" + "trade" + "_" + "pending", "正在为你购票中,请继续查询或稍后到我的订单中查询!");
			put(POS_ORDER + "_" + "alipay" + "_" + "trade" + "_" + "pending", "正在为你购买卖品中,请继续查询或稍后到我的订单中查询!");
			put(MIX_ORDER + "_" + "alipay" + "_" + "trade" + "_" + "pending", "正在为你购买中,请继续查询或稍后到我的订单中查询!");

			put(MBC_APPLY + "_" + "alipay" + "_" + "refund" + "_" + "pending", "正在开卡中,请重试!");
			put(MBC_RECHARGE + "_" + "alipay" + "_" + "refund" + "_" + "pending", "充值失败,正在退款中,请继续查询或稍后再检查付款账号是否收到退款!");
			put(TICKET_ORDER + "_" + "alipay" + "_" + "refund" + "_" + "pending", "购票失败,请继续查询或稍后再检查付款账号是否收到退款!");
			put(POS_ORDER + "_" + "alipay" + "_" + "refund" + "_" + "pending", "购买卖品失败,请继续查询或稍后再检查付款账号是否收到退款!");
			put(MIX_ORDER + "_" + "alipay" + "_" + "refund" + "_" + "pending", "购买失败,请继续查询或稍后再检查付款账号是否收到退款!");
		}
	};

	/**
	 * 业务提示文本前缀
	 */
	private String orderType;
	/**
	 * 支付类型
	 */
	private PaymentServiceWebservice.PaymentType paymentType;

	/**
	 * constructor
	 * 
	 */
	public Tips() {
	}

	/**
	 * constructor.
	 * 
	 * @param orderType
	 * @param paymentType
	 */
	public Tips(String orderType, PaymentServiceWebservice.PaymentType paymentType) {
		// Both fields feed the two-argument getTips. An instance from the no-arg constructor
		// leaves them null, so that overload returns the empty string.
		this.orderType = orderType;
		this.paymentType = paymentType;
	}

	/**
	 * get step pending tips
	 * 
	 * @return tips
	 */
	public String getStepPendingTips(String step) {
		// Example: with TICKET_ORDER and a payment type whose lowercased toString is "alipay",
		// step "refund" gives key ticketplaceorder_alipay_refund_pending.
		return getTips(step, "pending");
	}

	/**
	 * get query loading tips
	 * 
	 * @return tips
	 */
	public String getQueryLoadingTips() {
		return getTips("query", "loading");
	}

	/**
	 * 获取tips
	 * 
	 * @param step
	 * @param status
	 * @return
	 */
	public String getTips(String step, String status) {
		return getTips(orderType, paymentType, step, status);
	}

	/**
	 * get query tips
	 * 
	 * @param orderType
	 * @param paymentType
	 * @param step
	 * @param status
	 * @return tips
	 */
	public String getTips(String orderType, PaymentServiceWebservice.PaymentType paymentType, String step, String status) {
		String tipKey;
		String tip = "";
		// If AndroidUtil.isEmpty reports any argument as empty, the lookup is skipped and the
		// empty string is returned.
		if (!AndroidUtil.isEmpty(orderType) && !AndroidUtil.isEmpty(paymentType) && !AndroidUtil.isEmpty(step) && !AndroidUtil.isEmpty(status)) {
			// Lowercasing makes the payment type's string form match the lowercase keys in the
			// table.
			tipKey = orderType + "_" + paymentType.toString().toLowerCase() + "_" + step + "_" + status;
			if (tips.containsKey(tipKey)) {
				tip = tips.get(tipKey);
			} else {
				// Without a specific entry the lookup falls back to "<step>_<status>_default",
				// then to "step_<status>_default"; if neither exists the result is null, not "".
				tip = tips.get(step + "_" + status + "_" + "default");
				if (tip == null) {
					// Example: step "trade", status "pending" and a payment type with no entry
					// find no trade_pending_default, so step_pending_default is returned.
					tip = tips.get("step_" + status + "_" + "default");
				}
			}
		}

		return tip;
	}
}
