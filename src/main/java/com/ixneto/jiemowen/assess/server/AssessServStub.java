package com.ixneto.jiemowen.assess.server;

/**
 * @Description 评估模块接口. Every method returns the server reply as JSON text.
 */
public interface AssessServStub {

	/**
	 * 获取评估历史列表
	 * @param assessId offset of the first item
	 * @param selectNum 每次获取个数
	 */
	public String GetHistoryList(int userId, int assessId, int selectNum);

	/** 获取评估结果 */
	public String GetHistoryDetail(int userId, int assessId);

	/** 删除评估记录 */
	public String DelHistoryItem(int userId, int assessId);

	/** 获取评估热线电话 */
	public String GetAssessMobile(int userId);

	/** 提交在线评估 */
	public String SubmitOnlineAssess(int userId, String username, String city, String qqEmail, String speciallity, String school,
			String avgScore, String hopeTime, String languageLvl, String hopeCountry, String hopeLesson,
			String hopeSpec, String others, String edulv);
}
