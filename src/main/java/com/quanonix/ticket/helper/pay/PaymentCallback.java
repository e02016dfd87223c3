/*
 * Receives final payment query outcomes: operation success, refund failure, refund success, or
 * unknown status.
 */
package com.quanonix.ticket.helper.pay;

public interface PaymentCallback {
	public void qryCallbackByOpSuccess(Object ob);
	public void qryCallbackByRfFailed(Object ob);
	public void qryCallbackByRfSuccess(Object ob);
	public void qryCallbackByUnkown(Object ob);
}
