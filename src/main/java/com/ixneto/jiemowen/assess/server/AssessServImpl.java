/*
 * Turns each assessment call into a GET path by appending "&key=value" pairs to a URL from
 * AssessServDefine. It returns the raw response text from the inherited doGet and leaves JSON
 * parsing to the task classes. Integer arguments are inserted as decimal text. Only
 * SubmitOnlineAssess takes free-text arguments, and it passes each one through encode first. No
 * fields are declared here.
 */
package com.ixneto.jiemowen.assess.server;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.assess.server.AssessServDefine.DelHistoryItem;
import com.ixneto.jiemowen.assess.server.AssessServDefine.GetAssessMobile;
import com.ixneto.jiemowen.assess.server.AssessServDefine.GetHistoryDetail;
import com.ixneto.jiemowen.assess.server.AssessServDefine.GetHistoryList;
import com.ixneto.jiemowen.assess.server.AssessServDefine.SubmitOnlineAssess;
import com.ixneto.jiemowen.server.ServImpl;

/**
 * Tasks hold this class as AssessServStub but create it directly with new.
 */
public class AssessServImpl extends ServImpl implements AssessServStub {

	/**
	 * Example: userId 5, assessId 0 and selectNum 10 give
	 * "/api_xp/message.php?act=get_my_quick_evaluate_list&user_id=5&assess_id=0&select_num=10".
	 */
	@Override
	public String GetHistoryList(int userId, int assessId, int selectNum) {
		MLog.v(TAG, "do GetHistoryList()");
		String requestUrl = GetHistoryList.URL;
		String userIdParam = GetHistoryList.Params.USER_ID + "=" + userId;
		String assessIdParam = GetHistoryList.Params.ASSESS_ID + "=" + assessId;
		String selectNumParam = GetHistoryList.Params.SELECT_NUM + "=" + selectNum;
		String suffixRequestUrl = requestUrl + "&" + userIdParam + "&" + assessIdParam + "&" + selectNumParam;
		// The body returned by doGet is handed back unchanged, and GetHistoryListTask parses it.
		return doGet(suffixRequestUrl);
	}
	
	@Override
	public String GetHistoryDetail(int userId, int assessId) {
		MLog.v(TAG, "do GetHistoryDetail()");
		String requestUrl = GetHistoryDetail.URL;
		String userIdParam = GetHistoryDetail.Params.USER_ID + "=" + userId;
		String assessIdParam = GetHistoryDetail.Params.ASSESS_ID + "=" + assessId;
		String suffixRequestUrl = requestUrl + "&" + userIdParam + "&" + assessIdParam;
		return doGet(suffixRequestUrl);
	}
	
	/**
	 * The delete is sent as a GET like the other calls. DelHistoryItemTask reads only the result
	 * code and message from the reply.
	 */
	@Override
	public String DelHistoryItem(int userId, int assessId) {
		MLog.v(TAG, "do DelHistoryItem()");
		String requestUrl = DelHistoryItem.URL;
		String userIdParam = DelHistoryItem.Params.USER_ID + "=" + userId;
		String assessIdParam = DelHistoryItem.Params.ASSESS_ID + "=" + assessId;
		String suffixRequestUrl = requestUrl + "&" + userIdParam + "&" + assessIdParam;
		return doGet(suffixRequestUrl);
	}
	
	@Override
	public String GetAssessMobile(int userId) {
		MLog.v(TAG, "do GetAssessMobile()");
		String requestUrl = GetAssessMobile.URL;
		String userIdParam = GetAssessMobile.Params.USER_ID + "=" + userId;
		String suffixRequestUrl = requestUrl + "&" + userIdParam;
		return doGet(suffixRequestUrl);
	}
	
	/**
	 * Fourteen parameters go out in one query string in a fixed order: user_id first as plain
	 * digits, then the thirteen string fields.
	 */
	@Override
	public String SubmitOnlineAssess(int userId, String username, String city, String qqEmail, String speciallity, String school,
			String avgScore, String hopeTime, String languageLvl, String hopeCountry, String hopeLesson,
			String hopeSpec, String others, String edulv) {
		// Each String argument is percent-encoded; a null argument is sent as the text "null".
		MLog.v(TAG, "do SubmitOnlineAssess()");
		String requestUrl = SubmitOnlineAssess.URL;
		String userIdParam = SubmitOnlineAssess.Params.USER_ID + "=" + userId;
		// Without encoding, a "&" or "=" typed into a field would split it into extra pairs.
		String usernameParam = SubmitOnlineAssess.Params.USERNAME + "=" + encode(username);
		String cityParam = SubmitOnlineAssess.Params.CITY + "=" + encode(city);
		String qqEmailParam = SubmitOnlineAssess.Params.QQ_EMAIL + "=" + encode(qqEmail);
		String speciallityParam = SubmitOnlineAssess.Params.SPECIALLITY + "=" + encode(speciallity);
		String schoolParam = SubmitOnlineAssess.Params.SCHOOL + "=" + encode(school);
		String avgScoreParam = SubmitOnlineAssess.Params.AVG_SCORE + "=" + encode(avgScore);
		String hopeTimeParam = SubmitOnlineAssess.Params.HOPE_TIME + "=" + encode(hopeTime);
		String languageLvlParam = SubmitOnlineAssess.Params.LANGUAGE_LVL + "=" + encode(languageLvl);
		String hopeCountryParam = SubmitOnlineAssess.Params.HOPE_COUNTRY + "=" + encode(hopeCountry);
		String hopeLessonParam = SubmitOnlineAssess.Params.HOPE_LESSON + "=" + encode(hopeLesson);
		String hopeSpecParam = SubmitOnlineAssess.Params.HOPE_SPEC + "=" + encode(hopeSpec);
		String othersParam = SubmitOnlineAssess.Params.OTHERS + "=" + encode(others);
		String edulvParam = SubmitOnlineAssess.Params.EDULV + "=" + encode(edulv);
		String suffixRequestUrl = requestUrl + "&" + userIdParam + "&" + usernameParam 
				+ "&" + cityParam + "&" + qqEmailParam + "&" + speciallityParam + "&" + schoolParam
				+ "&" + avgScoreParam + "&" + hopeTimeParam + "&" + languageLvlParam
				+ "&" + hopeCountryParam + "&" + hopeLessonParam + "&" + hopeSpecParam
				+ "&" + othersParam + "&" + edulvParam;
		return doGet(suffixRequestUrl);
	}
	
}
