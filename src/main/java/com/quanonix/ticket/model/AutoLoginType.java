/*
 * Pairs an auto-login flag, false by default, with a login type string, through plain getters and
 * setters.
 */
package com.quanonix.ticket.model;

public class AutoLoginType {

	private boolean autoLogin;
	private String loginType;

	public boolean getAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
}
