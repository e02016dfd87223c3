/*
 * Message subclass holding login details: a credential type from the authentication web service
 * class, user name and password, plus token and authId strings. Each field is stored exactly as
 * set.
 */
package com.quanonix.ticket.model;

import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice.UserCredentialType;

public class User extends Message {

	/**
	 * Type nested in AuthenticationServiceWebservice; stays null until setUserType is called.
	 */
	private UserCredentialType userType;
	private String userName;
	private String userPass;
	private String token;
	private String authId;

	public UserCredentialType getUserType() {
		return userType;
	}

	public void setUserType(UserCredentialType userType) {
		this.userType = userType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPass() {
		return userPass;
	}

	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}
}
