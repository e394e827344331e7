/*
 * Holds one news item as plain data, filled through its setters and read through its getters, with
 * no logic and no shared state. Its flags are ints rather than booleans, using 1 and 0 for the two
 * states.
 */
package com.ixneto.jiemowen.object;

/**
 * One news item, from the list (title, time, pictures) or the detail (url, counters).
 */
public class News {

	/** id号 */
	private int id;

	/** 标题 */
	private String title;

	/** 发布时间 */
	private String time;

	/** 分类id */
	private int categoryId;

	/** 分类名称 */
	private String categoryName;

	/** 图片URL，多张以逗号分隔 */
	private String pic;

	/** 正文页面URL */
	private String url;

	/** 是否已收藏：1-已收藏，0-未收藏 */
	private int collected;

	/** 点赞数 */
	private int suppportNum;

	/** 是否可以点赞：1-可以，0-已赞过 */
	private int isSupport;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	/**
	 * Returns the raw comma-separated text; a single picture has no comma, and splitting it into
	 * separate URLs is left to the caller.
	 */
	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getCollected() {
		return collected;
	}

	public void setCollected(int collected) {
		this.collected = collected;
	}

	public int getSuppportNum() {
		return suppportNum;
	}

	public void setSuppportNum(int suppportNum) {
		this.suppportNum = suppportNum;
	}

	/**
	 * The sense is the reverse of collected: 1 means the item can still be liked and 0 means it
	 * has already been liked.
	 */
	public int getIsSupport() {
		return isSupport;
	}

	public void setIsSupport(int isSupport) {
		this.isSupport = isSupport;
	}
}
