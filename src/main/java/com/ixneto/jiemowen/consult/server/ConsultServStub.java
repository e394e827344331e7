/*
 * Declares the consult server calls, one method for each of the ten endpoint classes in
 * ConsultServDefine, each returning the response as a String. ConsultServImpl implements every
 * method with a single doGet call.
 */
package com.ixneto.jiemowen.consult.server;

public interface ConsultServStub {
    String GetCategory(int userId, int searchStyle);
    String GetConsultList(int categoryId, int consultId, int selectNum);
    String GetConsultDetail(int userId, int consultId);
    String CollectConsult(int userId, int consultId);
    String GetTopConsultList(int userId);
    String GetAnswerHistory(int userId, int adviserId, int userStatus, int consultId, int selectNum);
    String GetSearchResultList(int userId, String keyWord, int consultId, int selectNum);
    String AskOnline(int userId, int consultId, int adviserId, String askContent,
            int categoryId, int userStatus, int flag);
    String SubmitPushInfo(int userId, int deviceType, String pushUserId, String pushChannelId, String mobilePhone);
    String GetPushMessage(int userId);
}
