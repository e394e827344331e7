/*
 * A mutable bean with a getter and setter for each field. The yes/no fields are ints rather than
 * booleans, so callers test for 1 or 0, and the class never checks the range. No constructor is
 * declared, so a new Adviser starts with zeros and nulls until its setters run.
 */
package com.ixneto.jiemowen.object;

/**
 * An adviser (解漠者) or, in friend and picker lists, a student; userStatus tells which.
 */
public class Adviser {

	/** id号 */
	private int id;

	/** 姓名 */
	private String name;

	/** 头像URL */
	private String avatar;

	/** 是否在线：1-在线，0-离线 */
	private int online;

	/** 身份：0-顾问，1-学生 */
	private int userStatus;

	/** 点赞数 */
	private int assessNum;

	/** 是否已关注：1-已关注，0-未关注 */
	private int attention;

	/** 性别：0-女，其他-男 */
	private int sex;

	/** 学历 */
	private String education;

	/** 专长 */
	private String speciality;

	/** 是否已点赞：0-还未点赞 */
	private int isAssess;

	/** 分类id */
	private int categoryId;

	/** 微信号 */
	private String weixinid;

	/** 简介 */
	private String infos;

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

	public int getUserStatus() {
		return userStatus;
	}

	/**
	 * 0 and 1 are the only documented values; any other int is stored unchanged.
	 */
	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	public int getAssessNum() {
		return assessNum;
	}

	/**
	 * Stores the count as given. The class keeps no link between assessNum and isAssess, so a
	 * caller changing one has to set the other too, e.g. 12 becomes 13 when isAssess turns
	 * non-zero.
	 */
	public void setAssessNum(int assessNum) {
		this.assessNum = assessNum;
	}

	public int getAttention() {
		return attention;
	}

	/**
	 * Takes any int; the follow state changes only when a caller writes 1 or 0 here, since nothing
	 * else in the class touches it.
	 */
	public void setAttention(int attention) {
		this.attention = attention;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public int getIsAssess() {
		return isAssess;
	}

	public void setIsAssess(int isAssess) {
		this.isAssess = isAssess;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getWeixinid() {
		return weixinid;
	}

	public void setWeixinid(String weixinid) {
		this.weixinid = weixinid;
	}

	public String getInfos() {
		return infos;
	}

	public void setInfos(String infos) {
		this.infos = infos;
	}
}
