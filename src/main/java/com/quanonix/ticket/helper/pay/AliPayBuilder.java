/*
 * Builds a PaymentHelper and attaches an AliIPay as its channel; buildPaymentHelper must run
 * first.
 */
package com.quanonix.ticket.helper.pay;

public class AliPayBuilder extends APayBuilder {

	@Override
	public void buildPaymentHelper() {
		paymentHelper = new PaymentHelper();
	}

	@Override
	public void buildPay() {
		Ipay iPay = new AliIPay();
		paymentHelper.setIpay(iPay);
	}

}
