/*
 * Implements ConsultServStub by turning each call's arguments into a GET request URL and returning
 * what doGet, inherited from ServImpl, gives back. Every method follows the same steps: log its
 * name through MLog.v, start from the endpoint's URL in ConsultServDefine, append each argument as
 * "&key=value" in signature order, then call doGet once. Int arguments become decimal text by
 * string concatenation, and only keyWord and askContent pass through encode. The class declares no
 * fields, so calls share no state here.
 */
package com.ixneto.jiemowen.consult.server;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.server.ServImpl;

public class ConsultServImpl extends ServImpl implements ConsultServStub {
    @Override
    public String GetCategory(int userId, int searchStyle) {
        String funcName = "GetCategory()";
        MLog.v(TAG, "do " + funcName);
        String url = ConsultServDefine.GetCategory.URL;
        String userIdPara = ConsultServDefine.GetCategory.Params.USER_ID + "=" + userId;
        String searchStylePara = ConsultServDefine.GetCategory.Params.SEARCH_STYLE + "=" + searchStyle;
        // With userId 5 and searchStyle 2 the result is
        // "/api_xp/question.php?act=get_fenli&user_id=5&search_style=2". The leading "&" works
        // only because URL already holds a query.
        url += "&" + userIdPara + "&" + searchStylePara;
        
        // The response string is returned as is. This class never reads the Attrs keys, so
        // interpreting the reply is left to callers.
        return doGet(url);
    }
    
    @Override
    public String GetConsultList(int categoryId, int consultId, int selectNum) {
        String funcName = "GetConsultList()";
        MLog.v(TAG, "do " + funcName);
        String url = ConsultServDefine.GetConsultList.URL;
        String categoryIdPara = ConsultServDefine.GetConsultList.Params.CATEGORY_ID + "=" + categoryId;
        String consultIdPara = ConsultServDefine.GetConsultList.Params.CONSULT_ID + "=" + consultId;
        String selectNumPara = ConsultServDefine.GetConsultList.Params.SELECT_NUM + "=" + selectNum;
        // With categoryId 3, consultId 0 and selectNum 10 the URL ends
        // "&category_id=3&consult_id=0&select_num=10". A negative int is written with its minus
        // sign.
        url += "&" + categoryIdPara + "&" + consultIdPara + "&" + selectNumPara;
        
        return doGet(url);
    }
    
    @Override
    public String GetConsultDetail(int userId, int consultId) {
        String funcName = "GetConsultDetail()";
        MLog.v(TAG, "do " + funcName);
        String url = ConsultServDefine.GetConsultDetail.URL;
        String userIdPara = ConsultServDefine.GetConsultDetail.Params.USER_ID + "=" + userId;
        String consultIdPara = ConsultServDefine.GetConsultDetail.Params.CONSULT_ID + "=" + consultId;
        // Appends user_id and then consult_id, in the same shape as CollectConsult.
        url += "&" + userIdPara + "&" + consultIdPara;
        
        return doGet(url);
    }
    
    @Override
    public String CollectConsult(int userId, int consultId) {
        String funcName = "CollectConsult()";
        MLog.v(TAG, "do " + funcName);
        String url = ConsultServDefine.CollectConsult.URL;
        String userIdPara = ConsultServDefine.CollectConsult.Params.USER_ID + "=" + userId;
        String consultIdPara = ConsultServDefine.CollectConsult.Params.CONSULT_ID + "=" + consultId;
        url += "&" + userIdPara + "&" + consultIdPara;
        
        return doGet(url);
    }
    
    @Override
    public String GetTopConsultList(int userId) {
        String funcName = "GetTopConsultList()";
        MLog.v(TAG, "do " + funcName);
        String url = ConsultServDefine.GetTopConsultList.URL;
        String userIdPara = ConsultServDefine.GetTopConsultList.Params.USER_ID + "=" + userId;
        // A single parameter, so the URL ends "&user_id=" followed by the id.
        url += "&" + userIdPara;
        
        return doGet(url);
    }
    
    @Override
    public String GetAnswerHistory(int userId, int adviserId, int userStatus, int consultId, int selectNum) {
        String funcName = "GetAnswerHistory()";
        MLog.v(TAG, "do " + funcName);
        String url = ConsultServDefine.GetAnswerHistory.URL;
        String userIdPara = ConsultServDefine.GetAnswerHistory.Params.USER_ID + "=" + userId;
        String adviserIdPara = ConsultServDefine.GetAnswerHistory.Params.ADVISER_ID + "=" + adviserId;
        String userStatusPara = ConsultServDefine.GetAnswerHistory.Params.USER_STATUS + "=" + userStatus;
        String consultIdPara = ConsultServDefine.GetAnswerHistory.Params.CONSULT_ID + "=" + consultId;
        String selectNumPara = ConsultServDefine.GetAnswerHistory.Params.SELECT_NUM + "=" + selectNum;
        // The five parameters are appended in the same order as the method's arguments.
        url += "&" + userIdPara + "&" + adviserIdPara + "&" + userStatusPara
                    + "&" + consultIdPara + "&" + selectNumPara;
        
        return doGet(url);
    }
    
    @Override
    public String GetSearchResultList(int userId, String keyWord, int consultId,int selectNum) {
        String funcName = "GetSearchResultList()";
        MLog.v(TAG, "do " + funcName);
        String url = ConsultServDefine.GetSearchResultList.URL;
        String userIdPara = ConsultServDefine.GetSearchResultList.Params.USER_ID + "=" + userId;
        // keyWord is percent-encoded; if it is null, "key_word=null" is sent.
        String keyWordPara = ConsultServDefine.GetSearchResultList.Params.KEY_WORD + "=" + encode(keyWord);
        String consultIdPara = ConsultServDefine.GetSearchResultList.Params.CONSULT_ID + "=" + consultId;
        String selectNumPara = ConsultServDefine.GetSearchResultList.Params.SELECT_NUM + "=" + selectNum;
        // Ints need no encoding, because their text holds only digits and possibly a minus sign.
        url += "&" + userIdPara + "&" + keyWordPara + "&" + consultIdPara + "&" + selectNumPara;
        
        return doGet(url);
    }
    
    @Override
    public String AskOnline(int userId, int consultId, int adviserId, String askContent,
            int categoryId, int userStatus, int flag) {
        String funcName = "AskOnline()";
        MLog.v(TAG, "do " + funcName);
        String url = ConsultServDefine.AskOnline.URL;
        String userIdPara = ConsultServDefine.AskOnline.Params.USER_ID + "=" + userId;
        String consultIdPara = ConsultServDefine.AskOnline.Params.CONSULT_ID + "=" + consultId;
        String adviserIdPara = ConsultServDefine.AskOnline.Params.ADVISER_ID + "=" + adviserId;
        // askContent is percent-encoded; if it is null, "ask_content=null" is sent.
        String askContentPara = ConsultServDefine.AskOnline.Params.ASK_CONTENT + "=" + encode(askContent);
        String categoryIdPara = ConsultServDefine.AskOnline.Params.CATEGORY_ID + "=" + categoryId;
        String userStatusPara = ConsultServDefine.AskOnline.Params.USER_STATUS + "=" + userStatus;
        String flagPara = ConsultServDefine.AskOnline.Params.FLAG + "=" + flag;
        // Seven parameters in signature order. askContent is the only one that may hold characters
        // needing escapes, hence encode above.
        url += "&" + userIdPara + "&" + consultIdPara + "&" + adviserIdPara
                    + "&" + askContentPara + "&" + categoryIdPara + "&" + userStatusPara
                    + "&" + flagPara;
        
        return doGet(url);
    }
    
    @Override
    public String SubmitPushInfo(int userId, int deviceType, String pushUserId, String pushChannelId, String mobilePhone) {
        String funcName = "SubmitPushInfo()";
        MLog.v(TAG, "do " + funcName);
        String url = ConsultServDefine.SubmitPushInfo.URL;
        String userIdPara = ConsultServDefine.SubmitPushInfo.Params.USER_ID + "=" + userId;
        String deviceTypePara = ConsultServDefine.SubmitPushInfo.Params.DEVICE_TYPE + "=" + deviceType;
        // pushUserId, pushChannelId and mobilePhone are concatenated as given, without encode. A
        // null one is written as "null".
        String pushUserIdPara = ConsultServDefine.SubmitPushInfo.Params.PUSH_USER_ID + "=" + pushUserId;
        String pushChannelIdPara = ConsultServDefine.SubmitPushInfo.Params.PUSH_CHANNEL_ID + "=" + pushChannelId;
        String mobilePhonePara = ConsultServDefine.SubmitPushInfo.Params.MOBILE_PHONE + "=" + mobilePhone;
        url += "&" + userIdPara + "&" + deviceTypePara + "&" + pushUserIdPara
                    + "&" + pushChannelIdPara + "&" + mobilePhonePara;
        
        return doGet(url);
    }
    
    @Override
    public String GetPushMessage(int userId) {
        String funcName = "GetPushMessage()";
        MLog.v(TAG, "do " + funcName);
        String url = ConsultServDefine.GetPushMessage.URL;
        String userIdPara = ConsultServDefine.GetPushMessage.Params.USER_ID + "=" + userId;
        // Same single-parameter shape as GetTopConsultList, but the request goes to the my.php
        // script.
        url += "&" + userIdPara;
        
        return doGet(url);
    }
}
