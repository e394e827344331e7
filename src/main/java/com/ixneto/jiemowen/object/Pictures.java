/*
 * Holds one picture URL for a Search entry, with nothing beyond its getter and setter.
 */
package com.ixneto.jiemowen.object;

/**
 * A picture, by its URL.
 */
public class Pictures {

	/** 图片URL */
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
