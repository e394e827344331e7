/*
 * A mutable bean with one getter and setter for each reply key; all five values are strings.
 */
package com.ixneto.jiemowen.object;

/**
 * The newest release as the server reports it. Names follow the reply's keys.
 */
public class CheckUpdate {

	/** 新版本下载地址 */
	private String new_apk_url;

	/** 新版本号 */
	private String new_apk_num;

	/** 发布日期 */
	private String date;

	/** 应用介绍 */
	private String app_info;

	/** 更新内容 */
	private String updates;

	public String getNew_apk_url() {
		return new_apk_url;
	}

	public void setNew_apk_url(String new_apk_url) {
		this.new_apk_url = new_apk_url;
	}

	/**
	 * As text, "10" sorts before "9", so compare versions only after converting, e.g. with
	 * Integer.parseInt when the value is a plain integer.
	 */
	public String getNew_apk_num() {
		return new_apk_num;
	}

	public void setNew_apk_num(String new_apk_num) {
		this.new_apk_num = new_apk_num;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getApp_info() {
		return app_info;
	}

	public void setApp_info(String app_info) {
		this.app_info = app_info;
	}

	public String getUpdates() {
		return updates;
	}

	public void setUpdates(String updates) {
		this.updates = updates;
	}
}
