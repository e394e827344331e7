package com.renn.rennsdk;

/**
 * Stand-in for the Renren SDK's access token (com.renn.rennsdk.AccessToken): the fields the app
 * reads. requestTime is in milliseconds, expiresIn in seconds.
 */
public class AccessToken {

	public String accessToken;

	public String accessScope;

	public long requestTime;

	public long expiresIn;
}
