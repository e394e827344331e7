package com.ixneto.jiemowen.object;

/**
 * One question paired with its answer and both participants. isCollected here is a boolean, unlike
 * the int in Consult.
 */
public class Conversation {

	/**
	 * 问题Id号
	 */
	private int askId;

	/**
	 * 问题提出者Id
	 */
	private int studentId;
	
	/**
	 * 问题提出者头像
	 */
	private String studentAvatar;

	/**
	 * 问题内容
	 */
	private String askContent;

	/**
	 * 问题提出时间
	 */
	private String askTime;

	/**
	 * 解漠者id
	 */
	private int adviserId;
	
	/**
	 * 解漠者头像
	 */
	private String adviserAvatar;

	/**
	 * 回答id
	 */
	private int answerId;

	/**
	 * 回答内容
	 */
	private String answerContent;

	/**
	 * 回答时间
	 */
	private String answerTime;

	/**
	 * 是否收藏
	 */
	private boolean isCollected;

	/**
	 * 标识
	 */
	private int flag;
}
