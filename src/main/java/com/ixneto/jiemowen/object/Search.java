/*
 * Holds one entry of a search result or collection list as plain data, and style tells which kind
 * of entry it is. The adviser and pictures holders are nested objects that stay null until their
 * setters are called. No field is checked or given a default, so an int that is never set reads 0.
 */
package com.ixneto.jiemowen.object;

/**
 * One search result or collected item: a consult (style 1) or a news item (style 0).
 */
public class Search {

	/** 类型：1-咨询，0-资讯 */
	private int style;

	/** id号 */
	private int id;

	/** 标题 */
	private String title;

	/** 内容 */
	private String content;

	/** 时间 */
	private String time;

	/** 分类id */
	private int categoryId;

	/** 分类名称 */
	private String categoryName;

	/** 是否已收藏：1-已收藏，0-未收藏 */
	private int collected;

	/** 点赞数 */
	private int supportNum;

	/** 顾问 */
	private Adviser adviser;

	/** 图片 */
	private Pictures pictures;

	/**
	 * 1 means a consult and 0 a news item; a style that was never set also reads 0, so a missing
	 * value looks like a news item.
	 */
	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getCollected() {
		return collected;
	}

	public void setCollected(int collected) {
		this.collected = collected;
	}

	/**
	 * Spelled supportNum here, while News uses suppportNum, so code that reads both must call each
	 * class's own accessor.
	 */
	public int getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(int supportNum) {
		this.supportNum = supportNum;
	}

	/**
	 * Null unless setAdviser was called; callers should check before reading an adviser for a
	 * news-style entry.
	 */
	public Adviser getAdviser() {
		return adviser;
	}

	public void setAdviser(Adviser adviser) {
		this.adviser = adviser;
	}

	public Pictures getPictures() {
		return pictures;
	}

	public void setPictures(Pictures pictures) {
		this.pictures = pictures;
	}
}
