package com.renn.rennsdk.param;

/**
 * Stand-in for the Renren SDK's feed parameters (com.renn.rennsdk.param.PutFeedParam): the
 * setters the app calls; the fields are public so a test can read what was sent.
 */
public class PutFeedParam {

	public String title, message, description, targetUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
