/*
 * Abstract builder in two steps: subclasses create a payment helper, then attach its payment
 * channel.
 */
package com.quanonix.ticket.helper.pay;

public abstract class APayBuilder {
	protected APaymentHelper paymentHelper;

	public APaymentHelper getResult() {
		return paymentHelper;
	}

	public abstract void buildPaymentHelper();;

	public abstract void buildPay();;

}
