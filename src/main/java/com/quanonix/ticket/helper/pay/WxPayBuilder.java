/*
 * Assembles a PaymentHelper using WXIPay; buildPaymentHelper must run before buildPay.
 */
package com.quanonix.ticket.helper.pay;

public class WxPayBuilder extends APayBuilder {

	@Override
	public void buildPaymentHelper() {
		paymentHelper = new PaymentHelper();
	}

	@Override
	public void buildPay() {
		Ipay ipay = new WXIPay();
		paymentHelper.setIpay(ipay);
	}

}
