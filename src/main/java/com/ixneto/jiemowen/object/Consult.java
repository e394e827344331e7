/*
 * Plain data holder for one consultation. It holds its title, content, time, counters and int
 * flags, and links to an Adviser and a User, with a getter and setter for each of these.
 */
package com.ixneto.jiemowen.object;

/**
 * Flags such as isRead and isCollected are ints, not booleans, and the setters accept any value
 * without checking it.
 */
public class Consult {

	/**
	 * id号
	 */
	private int id;

	/**
	 * 咨询标题
	 */
	private String title;

	/**
	 * 咨询内容
	 */
	private String content;

	/**
	 * 咨询时间
	 */
	private String time;

	/**
	 * 评价
	 */
	private int assess;

	/**
	 * 点赞数
	 */
	private int supportNum;

	/**
	 * 搜索类型：0-搜标题，1-搜内容
	 */
	private int searchstyle;

	/**
	 * 分类id
	 */
	private int categoryId;

	/**
	 * 是否有未读过的私信：0-没有，1-有
	 */
	private int isRead;

	/**
	 * 解漠者
	 */
	private Adviser adviser;

	/**
	 * 咨询用户
	 */
	private User user;

	/**
	 * Defaults to 0 until set.
	 */
	private int messNum; // 共有多少条对话
	
	private int isCollected;//是否已收藏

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

	public int getAssess() {
		return assess;
	}

	public void setAssess(int assess) {
		this.assess = assess;
	}

	public int getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(int supportNum) {
		this.supportNum = supportNum;
	}

	public int getSearchstyle() {
		return searchstyle;
	}

	public void setSearchstyle(int searchstyle) {
		this.searchstyle = searchstyle;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getIsRead() {
		return isRead;
	}

	/**
	 * Only 0 (none) and 1 (has unread) are described; other values are stored unchanged.
	 */
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public Adviser getAdviser() {
		return adviser;
	}

	public void setAdviser(Adviser adviser) {
		this.adviser = adviser;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public int getMessNum() {
		return messNum;
	}

	public void setMessNum(int messNum) {
		this.messNum = messNum;
	}

	public int getIsCollected() {
		return isCollected;
	}

	/**
	 * Stored as an int flag, unlike the boolean used in Conversation.
	 */
	public void setIsCollected(int isCollected) {
		this.isCollected = isCollected;
	}

}
