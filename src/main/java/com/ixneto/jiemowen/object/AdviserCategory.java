/*
 * A mutable bean for one category, with a getter and setter for each field and no other logic.
 * online is an int flag, so a value other than 0 or 1 passes through unchecked.
 */
package com.ixneto.jiemowen.object;

/**
 * A country category of advisers, with whether any of them is online.
 */
public class AdviserCategory {

	/** 分类id */
	private int id;

	/** 分类名称 */
	private String name;

	/** 分类介绍 */
	private String content;

	/** 图片URL */
	private String avatar;

	/** 是否有顾问在线：1-有，0-没有 */
	private int online;

	/**
	 * The value an Adviser's categoryId holds for advisers in this category.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}
}
