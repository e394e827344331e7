/*
 * Builds and sends each member-area request declared in MemberServDefine. Every method logs its
 * name, starts from the endpoint's URL, appends each argument as "&key=value" in a fixed order,
 * and hands the string to a request helper inherited from ServImpl, returning that helper's String
 * unchanged. Most calls go through doGet; SubmitImgIcon uses doPost with a body, and the
 * three-argument Register uses doPostForm. The class keeps no state of its own, so calls are
 * independent and may come in any order.
 */
package com.ixneto.jiemowen.member.server;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.member.server.MemberServDefine.*;
import com.ixneto.jiemowen.server.ServImpl;

public class MemberServImpl extends ServImpl implements MemberServStub {

	@Override
	public String SubmitSatifaction(int params_user_id, int params_consult_id, int params_adviser_id, int params_consult_assess) {
		MLog.v(TAG, "do SubmitSatifaction()");
		String apiName = SubmitSatifaction.URL;
		String params_user_id_str	= SubmitSatifaction.Params.USER_ID + "=" + params_user_id;
		String params_consult_id_str	= SubmitSatifaction.Params.CONSULT_ID + "=" + params_consult_id;
		String params_adviser_id_str	= SubmitSatifaction.Params.ADVISER_ID + "=" + params_adviser_id;
		String params_consult_assess_str	= SubmitSatifaction.Params.CONSULT_ASSESS + "=" + params_consult_assess;
		// With user 5, consult 12, adviser 3 and assess 1 this yields
		// /api_xp/person.php?act=pingjia&user_id=5&consult_id=12&adviser_id=3&consult_assess=1;
		// ints are written in decimal, so a negative value appears with a leading minus.
		String sParams = apiName 
			+ "&" + params_user_id_str
			+ "&" + params_consult_id_str
			+ "&" + params_adviser_id_str
			+ "&" + params_consult_assess_str;
		return doGet(sParams);
	}

	@Override
	public String GetAnswersList(int params_user_id, int params_adviser_id, int params_category_id) {
		MLog.v(TAG, "do GetAnswersList()");
		String apiName = GetAnswersList.URL;
		String params_user_id_str	= GetAnswersList.Params.USER_ID + "=" + params_user_id;
		String params_adviser_id_str	= GetAnswersList.Params.ADVISER_ID + "=" + params_adviser_id;
		String params_category_id_str	= GetAnswersList.Params.CATEGORY_ID + "=" + params_category_id;
		String sParams = apiName 
			+ "&" + params_user_id_str
			+ "&" + params_adviser_id_str
			+ "&" + params_category_id_str;
		return doGet(sParams);
	}

	@Override
	public String FollowAnswer(int params_user_id, int params_adviser_id, int params_user_status) {
		MLog.v(TAG, "do FollowAnswer()");
		String apiName = FollowAnswer.URL;
		String params_user_id_str	= FollowAnswer.Params.USER_ID + "=" + params_user_id;
		String params_adviser_id_str	= FollowAnswer.Params.ADVISER_ID + "=" + params_adviser_id;
		String params_user_status_str	= FollowAnswer.Params.USER_STATUS + "=" + params_user_status;
		String sParams = apiName 
			+ "&" + params_user_id_str
			+ "&" + params_adviser_id_str
			+ "&" + params_user_status_str;
		// Produces the same query as UnfollowAnswer apart from the act value inside the URL.
		return doGet(sParams);
	}

	@Override
	public String UnfollowAnswer(int params_user_id, int params_adviser_id, int params_user_status) {
		MLog.v(TAG, "do UnfollowAnswer()");
		String apiName = UnfollowAnswer.URL;
		String params_user_id_str	= UnfollowAnswer.Params.USER_ID + "=" + params_user_id;
		String params_adviser_id_str	= UnfollowAnswer.Params.ADVISER_ID + "=" + params_adviser_id;
		String params_user_status_str	= UnfollowAnswer.Params.USER_STATUS + "=" + params_user_status;
		String sParams = apiName 
			+ "&" + params_user_id_str
			+ "&" + params_adviser_id_str
			+ "&" + params_user_status_str;
		return doGet(sParams);
	}
	
	@Override
	public String SupportAnswer(int params_user_id, int params_consult_id, int params_adviser_id, int params_consult_assess) {
		MLog.v(TAG, "do SupportAnswer()");
		String apiName = SupportAnswer.URL;
		String params_user_id_str	= SupportAnswer.Params.USER_ID + "=" + params_user_id;
		String params_consult_id_str	= SupportAnswer.Params.CONSULT_ID + "=" + params_consult_id;
		String params_adviser_id_str	= SupportAnswer.Params.ADVISER_ID + "=" + params_adviser_id;
		String params_consult_assess_str	= SupportAnswer.Params.CONSULT_ASSESS + "=" + params_consult_assess;
		String sParams = apiName 
			+ "&" + params_user_id_str
			+ "&" + params_consult_id_str
			+ "&" + params_adviser_id_str
			+ "&" + params_consult_assess_str;
		// Sends exactly the request SubmitSatifaction sends, because the URL and the keys match.
		return doGet(sParams);
	}
	
	@Override
	public String GetAdviserCategoryList(int params_user_id) {
		MLog.v(TAG, "do GetAdviserCategoryList()");
		String apiName = GetAdviserCategoryList.URL;
		String params_user_id_str	= GetAdviserCategoryList.Params.USER_ID + "=" + params_user_id;
		String sParams = apiName 
			+ "&" + params_user_id_str;
		return doGet(sParams);
	}
	
	@Override
	public String GetMyConsultList(int params_user_id, int params_user_status, int params_consult_id, int params_select_num) {
		MLog.v(TAG, "do GetMyConsultList()");
		String apiName = GetMyConsultList.URL;
		String params_user_id_str	= GetMyConsultList.Params.USER_ID + "=" + params_user_id;
		String params_user_status_str	= GetMyConsultList.Params.USER_STATUS + "=" + params_user_status;
		String params_consult_id_str	= GetMyConsultList.Params.CONSULT_ID + "=" + params_consult_id;
		String params_select_num_str	= GetMyConsultList.Params.SELECT_NUM + "=" + params_select_num;
		// All four ints are always sent, zero included; no branch leaves a pair out.
		String sParams = apiName 
				+ "&" + params_user_id_str
				+ "&" + params_user_status_str
				+ "&" + params_consult_id_str
				+ "&" + params_select_num_str;
		return doGet(sParams);
	}
	
	@Override
	public String GetMyFriends(int params_user_id, int params_consult_id, int params_select_num) {
		MLog.v(TAG, "do GetMyFriends()");
		String apiName = GetMyFriends.URL;
		String params_user_id_str	= GetMyFriends.Params.USER_ID + "=" + params_user_id;
		String params_consult_id_str	= GetMyFriends.Params.CONSULT_ID + "=" + params_consult_id;
		String params_select_num_str	= GetMyFriends.Params.SELECT_NUM + "=" + params_select_num;
		String sParams = apiName 
				+ "&" + params_user_id_str
				+ "&" + params_consult_id_str
				+ "&" + params_select_num_str;
		return doGet(sParams);
	}	
	
	@Override
	public String GetPersonalInfo(int params_user_id, int params_adviser_id) {
		MLog.v(TAG, "do GetPersonalInfo()");
		String apiName = GetPersonalInfo.URL;
		String params_user_id_str	= GetPersonalInfo.Params.USER_ID + "=" + params_user_id;
		String params_adviser_id_str	= GetPersonalInfo.Params.ADVISER_ID + "=" + params_adviser_id;
		String sParams = apiName 
				+ "&" + params_user_id_str
				+ "&" + params_adviser_id_str;
		return doGet(sParams);
	}
	
	@Override
	public String SubmitName(int params_user_id, String params_user_name) {
		MLog.v(TAG, "do SubmitName()");
		String apiName = SubmitName.URL;
		String params_user_id_str	= SubmitName.Params.USER_ID + "=" + params_user_id;
		// The name is the only query value here run through encode(); the ints need none, and the
		// mobile and code strings further down are appended as given.
		String params_user_name_str	= SubmitName.Params.USER_NAME + "=" + encode(params_user_name);
		String sParams = apiName 
				+ "&" + params_user_id_str
				+ "&" + params_user_name_str;
		return doGet(sParams);
	}	

	@Override
	public String SubmitImgIcon(int params_user_id, String params_user_avatar) {
		MLog.v(TAG, "do SubmitImgIcon()");
		String apiName = SubmitImgIcon.URL;
		String params_user_id_str	= SubmitImgIcon.Params.USER_ID + "=" + params_user_id;
		// Only user_id goes into the query string.
		String sParams = apiName 
				+ "&" + params_user_id_str;
		// the avatar data goes in the request body
		return doPost(sParams, params_user_avatar);
	}	

	@Override
	public String SubmitSinaWeibo(int params_user_id, int params_sina_binding) {
		MLog.v(TAG, "do SubmitSinaWeibo()");
		String apiName = SubmitSinaWeibo.URL;
		String params_user_id_str	= SubmitSinaWeibo.Params.USER_ID + "=" + params_user_id;
		String params_sina_binding_str	= SubmitSinaWeibo.Params.SINA_BINDING + "=" + params_sina_binding;
		String sParams = apiName 
				+ "&" + params_user_id_str
				+ "&" + params_sina_binding_str;
		// Each binding call sends a single int next to user_id; the TX and RenRen methods below
		// differ only in URL and key.
		return doGet(sParams);
	}
	
	@Override
	public String SubmitTXWeibo(int params_user_id, int params_tx_binding) {
		MLog.v(TAG, "do SubmitTXWeibo()");
		String apiName = SubmitTXWeibo.URL;
		String params_user_id_str	= SubmitTXWeibo.Params.USER_ID + "=" + params_user_id;
		String params_tx_binding_str	= SubmitTXWeibo.Params.TX_BINDING + "=" + params_tx_binding;
		String sParams = apiName 
				+ "&" + params_user_id_str
				+ "&" + params_tx_binding_str;
		return doGet(sParams);
	}	

	@Override
	public String SubmitRenRenWeibo(int params_user_id, int params_renren_binding) {
		MLog.v(TAG, "do SubmitRenRenWeibo()");
		String apiName = SubmitRenRenWeibo.URL;
		String params_user_id_str	= SubmitRenRenWeibo.Params.USER_ID + "=" + params_user_id;
		String params_renren_binding_str	= SubmitRenRenWeibo.Params.RENREN_BINDING + "=" + params_renren_binding;
		String sParams = apiName 
				+ "&" + params_user_id_str
				+ "&" + params_renren_binding_str;
		return doGet(sParams);
	}
	
	
	@Override
	public String GetVeriCode(String params_user_mobile) {
		MLog.v(TAG, "do GetVeriCode()");
		String apiName = GetVeriCode.URL;
		// A null mobile is appended as the text "null", as Java string concatenation does.
		String params_user_mobile_str	= GetVeriCode.Params.USER_MOBILE + "=" + params_user_mobile;
		String sParams = apiName 
			+ "&" + params_user_mobile_str;
		return doGet(sParams);
	}	

	@Override
	public String Register(String params_user_mobile, String params_veri_code) {
		MLog.v(TAG, "do Register()");
		String apiName = Register.URL;
		String params_user_mobile_str	= Register.Params.USER_MOBILE + "=" + params_user_mobile;
		String params_veri_code_str	= Register.Params.VERI_CODE + "=" + params_veri_code;
		// Uses URL (act=reg) and puts both mobile and code in the query, with no password.
		String sParams = apiName 
			+ "&" + params_user_mobile_str
			+ "&" + params_veri_code_str;
		return doGet(sParams);
	}
	
	@Override
	public String Register(String params_user_mobile, String params_veri_code, String sPassword) {
		MLog.v(TAG, "do Register()");
		String apiName = Register.URL2;
		// A builder is used because one pair is conditional: mobile "123" with a null code gives
		// /api_xp/message.php?act=new_reg&user_mobile=123&dt=4, and with code "9" gives
		// ...&user_mobile=123&veri_code=9&dt=4.
		StringBuilder buf = new StringBuilder();
		buf.append(apiName);
		buf.append("&");
		buf.append(Register.Params.USER_MOBILE + "=" + params_user_mobile);
		// the verification code is optional
		if (params_veri_code != null) {
			buf.append("&");
			buf.append(Register.Params.VERI_CODE + "=" + params_veri_code);
		} 
		buf.append("&");
		// dt is always 4 in this call and is placed after the optional code.
		buf.append(Register.Params.DEVICE_TYPE + "=" + 4);

		String sParams = buf.toString(); 
		// The password never enters the query: it is encoded and sent as the form body "pass=...",
		// through doPostForm rather than doGet.
		return doPostForm(sParams, Register.Params.PASS_CODE + "=" + encode(sPassword));
	}	
	
	@Override
	public String Login(String params_mobile_phone) {
		MLog.v(TAG, "do Login()");
		String apiName = Login.URL;
		String params_mobile_phone_str	= Login.Params.MOBILE_PHONE + "=" + params_mobile_phone;
		String sParams = apiName 
			+ "&" + params_mobile_phone_str;
		// Only the mobile number is sent, under the "mobile_phone" key.
		return doGet(sParams);
	}	

	@Override
	public String CheckUpdate() {
		MLog.v(TAG, "do CheckUpdate()");
		String apiName = CheckUpdate.URL;
		// The request is the bare URL with no extra pairs.
		String sParams = apiName; 
		return doGet(sParams);
	}	
	
}
