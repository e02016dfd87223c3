/*
 * Copies member-card purchase details one-to-one into a new CreateOutTradesForMemberCardOrder for
 * the out-trade request; no value is checked or converted.
 */
package com.quanonix.ticket.helper.pay;

import com.quanonix.ticket.model.CreateOutTradesForMemberCardOrder;

public class CreateOrderForMemberCardAdapter {

	/**
	 * The argument order must match the caller's, since many String parameters sit next to each
	 * other and a swap would go unnoticed.
	 */
	public CreateOutTradesForMemberCardOrder translate(String user, String mobilePhone, String cinemaLinkId, String phoneCardCode, String gradeId, String usePolicyId,
			String cardUserId, String idCard, Number balance, String birthdate, String cardFacadeCd, String valid) {
		CreateOutTradesForMemberCardOrder createOutTradesOrder = new CreateOutTradesForMemberCardOrder();
		createOutTradesOrder.setUser(user);
		createOutTradesOrder.setMobilePhone(mobilePhone);
		createOutTradesOrder.setCinemaLinkId(cinemaLinkId);
		// The phone card code is stored as the order's card password; every other argument maps to
		// the setter of the same name.
		createOutTradesOrder.setCardPass(phoneCardCode);
		createOutTradesOrder.setGradeId(gradeId);
		createOutTradesOrder.setUsePolicyId(usePolicyId);
		createOutTradesOrder.setCardUserId(cardUserId);
		createOutTradesOrder.setIdCard(idCard);
		createOutTradesOrder.setBalance(balance);
		createOutTradesOrder.setBirthdate(birthdate);
		createOutTradesOrder.setCardFacadeCd(cardFacadeCd);
		createOutTradesOrder.setValid(valid);
		return createOutTradesOrder;
	}
}
