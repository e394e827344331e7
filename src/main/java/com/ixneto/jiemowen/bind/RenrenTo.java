/*
 * A plain holder filled field by field through its setters. Each field stays null, or 0 for
 * requesttime, until its setter runs.
 */
package com.ixneto.jiemowen.bind;

/**
 * 人人网授权信息: access token, time, scope, user id and token type.
 */
public class RenrenTo {

	private String accessToken;

	private long requesttime;

	private String scope;

	private String uid;

	private String tokentype;

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setRequesttime(long requesttime) {
		this.requesttime = requesttime;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setTokentype(String tokentype) {
		this.tokentype = tokentype;
	}
}
