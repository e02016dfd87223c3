/*
 * Assembles a ready payment helper for Alipay or WeChat by running a builder's steps in order.
 */
package com.quanonix.ticket.helper.pay;

public class Director {

	public APaymentHelper createALIPayment() {
		APayBuilder builder = new AliPayBuilder();
		return build(builder);
	}

	public APaymentHelper createWXPayment() {
		APayBuilder builder = new WxPayBuilder();
		return build(builder);
	}

	private APaymentHelper build(APayBuilder builder) {
		// Must run before buildPay, which sets the channel on the helper created here.
		builder.buildPaymentHelper();
		builder.buildPay();
		return builder.getResult();
	}

}
