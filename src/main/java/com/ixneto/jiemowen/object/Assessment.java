/*
 * A mutable bean holding one assessment record: an id, time, read flag and result, plus the
 * student's form answers. Every value is text except id and isRead, so scores and dates are stored
 * and returned unparsed. No constructor is declared, so unset fields stay null or 0.
 */
package com.ixneto.jiemowen.object;

/**
 * One online assessment: what the student submitted and the adviser's result.
 */
public class Assessment {

	/** id号 */
	private int id;

	/** 评估时间 */
	private String time;

	/** 结果是否已读：1-已读，0-未读 */
	private int isRead;

	/** 评估结果 */
	private String result;

	/** 姓名 */
	private String name;

	/** 所在城市 */
	private String city;

	/** QQ或邮箱 */
	private String qqEmail;

	/** 专业 */
	private String speciallity;

	/** 学校 */
	private String school;

	/** 平均成绩 */
	private String avgScore;

	/** 预计出国时间 */
	private String hopeTime;

	/** 语言水平 */
	private String languageLvl;

	/** 意向国家 */
	private String hopeCountry;

	/** 意向课程 */
	private String hopeLesson;

	/** 意向专业 */
	private String hopeSpec;

	/** 其他说明 */
	private String others;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getIsRead() {
		return isRead;
	}

	/**
	 * Stores the flag as given; marking a result as read on the device means setting 1 here.
	 */
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * The form fields match the parameters of AssessServStub.SubmitOnlineAssess by name, including
	 * the speciallity spelling. The exceptions are that the form's username is called name here
	 * and that edulv has no field in this class.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getQqEmail() {
		return qqEmail;
	}

	public void setQqEmail(String qqEmail) {
		this.qqEmail = qqEmail;
	}

	public String getSpeciallity() {
		return speciallity;
	}

	public void setSpeciallity(String speciallity) {
		this.speciallity = speciallity;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	/**
	 * A String, so a score such as 85.5 is kept exactly as entered, and any arithmetic needs
	 * parsing first.
	 */
	public String getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}

	public String getHopeTime() {
		return hopeTime;
	}

	public void setHopeTime(String hopeTime) {
		this.hopeTime = hopeTime;
	}

	public String getLanguageLvl() {
		return languageLvl;
	}

	public void setLanguageLvl(String languageLvl) {
		this.languageLvl = languageLvl;
	}

	public String getHopeCountry() {
		return hopeCountry;
	}

	public void setHopeCountry(String hopeCountry) {
		this.hopeCountry = hopeCountry;
	}

	public String getHopeLesson() {
		return hopeLesson;
	}

	public void setHopeLesson(String hopeLesson) {
		this.hopeLesson = hopeLesson;
	}

	public String getHopeSpec() {
		return hopeSpec;
	}

	public void setHopeSpec(String hopeSpec) {
		this.hopeSpec = hopeSpec;
	}

	public String getOthers() {
		return others;
	}

	public void setOthers(String others) {
		this.others = others;
	}
}
