/*
 * Bundles a user id with a refresh token and an access token; all three are set only in the
 * constructor and have no setters.
 */
package com.quanonix.ticket.model;

public class AliAuthParams {

	private String uid;
	private String refreshToken;
	private String accessToken;

	public AliAuthParams(String uid, String refreshToken, String accessToken) {
		this.uid = uid;
		this.refreshToken = refreshToken;
		this.accessToken = accessToken;
	}

	public String getUid() {
		return uid;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
