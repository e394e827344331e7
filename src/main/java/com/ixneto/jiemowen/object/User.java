/*
 * Holds a user's profile and account state as plain data, filled through setters. Each binding
 * field is an int flag for one third-party account, with 1 for bound and 0 for not bound. The
 * nested adviser holder is null until it is set.
 */
package com.ixneto.jiemowen.object;

/**
 * A user of the app: the one signed in, or the person whose profile is shown. Flags are ints.
 */
public class User {

	/** 用户id */
	private int id;

	/** 头像URL */
	private String userAvatar;

	/** 昵称 */
	private String name;

	/** 手机号 */
	private String mobile;

	/** 新浪微博绑定：1-已绑定，0-未绑定 */
	private int sinaBinding;

	/** 腾讯微博绑定：1-已绑定，0-未绑定 */
	private int txBinding;

	/** 人人网绑定：1-已绑定，0-未绑定 */
	private int renrenBinding;

	/** 顾问资料 (its id is 0 for the user's own profile) */
	private Adviser adviser;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Kept as a string, so leading zeros and a plus sign are preserved as given.
	 */
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getSinaBinding() {
		return sinaBinding;
	}

	public void setSinaBinding(int sinaBinding) {
		this.sinaBinding = sinaBinding;
	}

	public int getTxBinding() {
		return txBinding;
	}

	public void setTxBinding(int txBinding) {
		this.txBinding = txBinding;
	}

	public int getRenrenBinding() {
		return renrenBinding;
	}

	public void setRenrenBinding(int renrenBinding) {
		this.renrenBinding = renrenBinding;
	}

	/**
	 * Null until setAdviser is called, so check it before reading adviser fields.
	 */
	public Adviser getAdviser() {
		return adviser;
	}

	public void setAdviser(Adviser adviser) {
		this.adviser = adviser;
	}
}
