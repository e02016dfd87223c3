/*
 * Holds one recharge or account-flow entry as a serializable bean. It covers the cinema, the
 * recharge date and amount, the balances before and after, descriptive markings, a flow date, a
 * refund note and a payment method. Every value, including amounts and dates, is a String passed
 * through unchanged. Any sorting, arithmetic or consistency check is left to callers, for example
 * checking that balanceAfter minus balanceBefore equals rechargeAmt.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class Record implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized records readable as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 3443552443919769635L;

    private String cinemaLinkId;

    private String cinemaName;

    /**
     * Date text in whatever format the source supplies. The class never parses it, so sorting
     * records by this field compares strings, not dates.
     */
    private String rechargeDate;

    /**
     * The amount is kept as text; no arithmetic or rounding is done in this class.
     */
    private String rechargeAmt;

    /**
     * balanceBefore and balanceAfter are independent strings. Nothing here ties them to each other
     * or to rechargeAmt.
     */
    private String balanceBefore;

    private String balanceAfter;

    /**
     * The recharge note, the flow text and the refund note are three separate fields. Any of them
     * may be null when the source leaves it out.
     */
    private String rechargeMarking;

    /**
     * Kept apart from rechargeDate. The two dates are set independently and never compared.
     */
    private String markingDate;

    private String marking;
    
    private String refundMarking;
    
    /**
     * Payment method text as supplied. No set of allowed values is checked here.
     */
    private String method;

    /**
     * 取得影院连接ID
     *
     * @return cinemaLinkId
     */
    public String getCinemaLinkId() {
        return cinemaLinkId;
    }

    /**
     * 设置影院连接ID
     *
     * @param cinemaLinkId
     */
    public void setCinemaLinkId(String cinemaLinkId) {
        this.cinemaLinkId = cinemaLinkId;
    }

    /**
     * 取得影院名称
     *
     * @return cinemaName
     */
    public String getCinemaName() {
        return cinemaName;
    }

    /**
     * 设置影院名称
     *
     * @param cinemaName
     */
    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    /**
     * 取得充值日期
     *
     * @return rechargeDate
     */
    public String getRechargeDate() {
        return rechargeDate;
    }

    /**
     * 设置充值日期
     *
     * @param rechargeDate
     */
    public void setRechargeDate(String rechargeDate) {
        this.rechargeDate = rechargeDate;
    }

    /**
     * 取得充值金额
     *
     * @return rechargeAmt
     */
    public String getRechargeAmt() {
        return rechargeAmt;
    }

    /**
     * 设置充值金额
     *
     * @param rechargeAmt
     */
    public void setRechargeAmt(String rechargeAmt) {
        this.rechargeAmt = rechargeAmt;
    }

    /**
     * 取得充值前账户余额
     *
     * @return balanceBefore
     */
    public String getBalanceBefore() {
        return balanceBefore;
    }

    /**
     * 设置充值前账户余额
     *
     * @param balanceBefore
     */
    public void setBalanceBefore(String balanceBefore) {
        this.balanceBefore = balanceBefore;
    }

    /**
     * 取得充值后账户余额
     *
     * @return balanceAfter
     */
    public String getBalanceAfter() {
        return balanceAfter;
    }

    /**
     * 设置充值后账户余额
     *
     * @param balanceAfter
     */
    public void setBalanceAfter(String balanceAfter) {
        this.balanceAfter = balanceAfter;
    }

    /**
     * 取得充值说明
     *
     * @return rechargeMarking
     */
    public String getRechargeMarking() {
        return rechargeMarking;
    }

    /**
     * 设置充值说明
     *
     * @param rechargeMarking
     */
    public void setRechargeMarking(String rechargeMarking) {
        this.rechargeMarking = rechargeMarking;
    }

    /**
     * 取得流水日期
     *
     * @return markingDate
     */
    public String getMarkingDate() {
        return markingDate;
    }

    /**
     * 设置流水日期
     *
     * @param markingDate
     */
    public void setMarkingDate(String markingDate) {
        this.markingDate = markingDate;
    }

    /**
     * 取得流水
     *
     * @return marking
     */
    public String getMarking() {
        return marking;
    }

    /**
     * 设置流水
     *
     * @param marking
     */
    public void setMarking(String marking) {
        this.marking = marking;
    }
    
    /**
     * 取得充退说明
     * @return
     */
    public String getRefundMarking() {
		return refundMarking;
	}

    /**
     * 设置充退说明
     * @param refundMarking
     */
	public void setRefundMarking(String refundMarking) {
		this.refundMarking = refundMarking;
	}

	/**
	 * 取得中间支付流水的支付方式
	 * @return
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * 中间支付流水的支付方式
	 * @param method
	 */
	public void setMethod(String method) {
		this.method = method;
	}

}
