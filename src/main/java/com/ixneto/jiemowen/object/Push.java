/*
 * Data holder for push settings: ids for the device and push channel, int flags for which messages
 * to receive, and a message count, each with a getter and setter.
 */
package com.ixneto.jiemowen.object;

public class Push {

	private String deviceId;
	/**
	 * 监听推送消息的userID
	 */
	private String pushUserId;

	private String pushChannelId;

	/**
	 * 是否接受咨询信息推送
	 */
	private int consultMessage;

	/**
	 * 是否接受评价信息推送
	 */
	private int assessMessage;

	/**
	 * 推送消息数
	 */
	private int consultNum;

	/**
	 * 是否需要更新：0-不需要，1-需要
	 */
	private int isUpdate;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getPushUserId() {
		return pushUserId;
	}

	public void setPushUserId(String pushUserId) {
		this.pushUserId = pushUserId;
	}

	public String getPushChannelId() {
		return pushChannelId;
	}

	public void setPushChannelId(String pushChannelId) {
		this.pushChannelId = pushChannelId;
	}

	public int getConsultMessage() {
		return consultMessage;
	}

	public void setConsultMessage(int consultMessage) {
		this.consultMessage = consultMessage;
	}

	public int getAssessMessage() {
		return assessMessage;
	}

	public void setAssessMessage(int assessMessage) {
		this.assessMessage = assessMessage;
	}

	public int getConsultNum() {
		return consultNum;
	}

	public void setConsultNum(int consultNum) {
		this.consultNum = consultNum;
	}

	public int getIsUpdate() {
		return isUpdate;
	}

	/**
	 * Only 0 (no update needed) and 1 (update needed) are described; other values are stored as
	 * given.
	 */
	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}

}
