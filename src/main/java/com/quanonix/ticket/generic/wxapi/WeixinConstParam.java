/*
 * Holds the WeChat app ID shared by sharing and callback classes.
 */
package com.quanonix.ticket.generic.wxapi;

public class WeixinConstParam {
	public static final String W_WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
}
