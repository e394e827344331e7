package com.ixneto.jiemowen.member.server;

/**
 * 用户层接口
 */
public interface MemberServStub {

	/**
	 * 用户注册
	 * @param mobile 11位手机号(用户账号)
	 * @param veriCode 验证码
	 * @return JSON
	 */
	public String Register(String mobile, String veriCode);
	
	/**
	 * 用户注册(需要验证码)
	 * @param username 用户账号
	 * @param password 密码
	 * @param veriCode 验证码
	 */
	public String Register(String username, String password, String veriCode);
	
	/**
	 * 获取验证码
	 * @param mobile 用户账号
	 * @return JSON
	 */
	public String GetVeriCode(String mobile);
	
	/**
	 * 用户登录
	 * @param loginName 用户账号
	 * @return JSON
	 */
	public String Login(String loginName);
	
	/**
	 * 检查版本更新
	 * @return JSON
	 */
	public String CheckUpdate();
	
	/**
	 * 获取我的关注顾问
	 * @param userId
	 * @param consultId
	 * @param selectNum
	 */
	public String GetMyFriends(int userId, int consultId, int selectNum);
	
	/**
	 * 获取顾问分类列表
	 * @param userId 用户id
	 * @return JSON
	 */
	public String GetAdviserCategoryList(int userId);
	
	/**
	 * 获取回答列表
	 * @param userId
	 * @param adviserId
	 * @param categoryId
	 */
	public String GetAnswersList(int userId, int adviserId, int categoryId);
	
	/**
	 * 关注顾问
	 * @param userId
	 * @param adviserId
	 * @param status
	 * @return JSON
	 */
	public String FollowAnswer(int userId, int adviserId, int status);
	
	/**
	 * 取消关注顾问
	 * @param userId
	 * @param adviserId
	 * @param status
	 * @return JSON
	 */
	public String UnfollowAnswer(int userId, int adviserId, int status);
	
	/**
	 * 点赞回答
	 * @param userId
	 * @param consultId
	 * @param adviserId
	 * @param consultAssess
	 * @return JSON
	 */
	public String SupportAnswer(int userId, int consultId, int adviserId, int consultAssess);
	
	/**
	 * 获取个人信息
	 * @param userId
	 * @param adviserId
	 * @return JSON
	 */
	public String GetPersonalInfo(int userId, int adviserId);
	
	/**
	 * 用户头像更新
	 * @param userId
	 * @param imgData
	 */
	public String SubmitImgIcon(int userId, String imgData);
	
	/**
	 * 用户昵称的设定
	 * @param userId
	 * @param name
	 */
	public String SubmitName(int userId, String name);
	
	/**
	 * 绑定或解绑新浪微博
	 * @param userId
	 * @param swStatus 绑定状态(1-绑定,2-解绑)
	 */
	public String SubmitSinaWeibo(int userId, int swStatus);
	
	/**
	 * 绑定或解绑腾讯微博
	 * @param userId
	 * @param twStatus 绑定状态(1-绑定,2-解绑)
	 */
	public String SubmitTXWeibo(int userId, int twStatus);
	
	/**
	 * 绑定或解绑人人网
	 * @param userId
	 * @param rwStatus
	 */
	public String SubmitRenRenWeibo(int userId, int rwStatus);
	
	/**
	 * 用户对顾问回答的满意度
	 * @param userId
	 * @param adviserId
	 * @param messageId
	 * @param statisfaction
	 */
	public String SubmitSatifaction(int userId, int adviserId, int messageId, int statisfaction);
	
	/**
	 * 获取我的咨询分类列表
	 * @param userId
	 * @param userStatus
	 * @param consultId
	 * @param selectNum
	 */
	public String GetMyConsultList(int userId, int userStatus, int consultId, int selectNum);
}
