/*
 * A mutable bean with no logic. Fields an entry does not use keep their defaults of 0 or null, so
 * a reader should know which kind of entry it holds before trusting them.
 */
package com.ixneto.jiemowen.object;

/**
 * One entry of a consult thread: the header (avatars, collected, read) or a message (flag, content, time).
 */
public class ConItem {

	/** 发言者id：提问为学生id，回答为顾问id */
	private int id;

	/** 消息类型：1-提问，2-回答 */
	private int flag;

	/** 内容 */
	private String content;

	/** 时间 */
	private String time;

	/** 提问者头像URL */
	private String studentAvatar;

	/** 顾问头像URL */
	private String adviserAvatar;

	/** 是否已收藏：1-已收藏，0-未收藏 */
	private int collected;

	/** 是否已读 */
	private int isRead;

	/**
	 * Whose id this is depends on flag: with flag 1 it is a student and with flag 2 an adviser, so
	 * id alone cannot tell them apart.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Any value other than 1 or 2 is stored as is; nothing here rejects it.
	 */
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStudentAvatar() {
		return studentAvatar;
	}

	public void setStudentAvatar(String studentAvatar) {
		this.studentAvatar = studentAvatar;
	}

	public String getAdviserAvatar() {
		return adviserAvatar;
	}

	public void setAdviserAvatar(String adviserAvatar) {
		this.adviserAvatar = adviserAvatar;
	}

	public int getCollected() {
		return collected;
	}

	public void setCollected(int collected) {
		this.collected = collected;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
