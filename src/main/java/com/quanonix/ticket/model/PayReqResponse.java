/*
 * Gson target holding the signed parameters of a payment request.
 */
package com.quanonix.ticket.model;

import com.google.gson.annotations.SerializedName;

public class PayReqResponse {
	public String appid;
	public String partnerId;
	public String prepayId;
	/**
	 * "package" is a Java keyword, so the JSON key of that name is mapped onto the field
	 * packageValue.
	 */
	@SerializedName("package")
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;

}
