/*
 * Builds the form parameters for each API call. Each builder sets fields on a shared JsonParams,
 * serializes it to JSON with Gson, and puts that JSON and an MD5 signature into a shared map,
 * which it returns. clearParams must run first, because it alone creates the map and the
 * JsonParams. Fields set by one builder stay in the JSON for later builders until clearParams runs
 * again. Every builder returns the same map object, so a later call also changes a map that an
 * earlier caller still holds.
 */
package com.ixneto.jiemowen.http.param;

import com.google.gson.Gson;
import com.ixneto.jiemowen.Utils.EncryptUtils;
import com.ixneto.jiemowen.Utils.HttpUtils;
import com.ixneto.jiemowen.Utils.encry.MD5Util;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 参数设置类
 */
public class HttpParams {

    private static final String SIGN = "sign";
    private static final String JSONPARAMS = "jsonParams";

    private Gson gson;
    private JsonParams mJsonParams;
    private Map<String, String> map;

    public HttpParams() {
        gson = HttpUtils.getInstance().getGson();
    }

    public void clearParams() {
        // The map is replaced rather than cleared, so a map handed out earlier keeps its last
        // values.
        map = new HashMap<String, String>();
        mJsonParams = new JsonParams();
        // reset() runs on the new JsonParams before any builder fills it.
        mJsonParams.reset();
    }

	/*
     * 获取JsonParams参数的map集合
	 */

    public void getJsonMap(JsonParams jsonParams) {
        // The same JSON string is both put in the map and signed, so the signed text is exactly
        // the sent text.
        String json = gson.toJson(jsonParams);
        map.put(JSONPARAMS, json);
        // The sign value is the MD5 of the string from EncryptUtils.getStringFromC() followed by
        // the JSON. Any change to the JSON after this line would no longer match the signature.
        map.put(SIGN, MD5Util.MD5(EncryptUtils.getStringFromC() + json));
    }

    public Map<String, String> loginParams(String phone, String passWord) {
        mJsonParams.setUsername(phone);
        mJsonParams.setPassword(passWord);
        getJsonMap(mJsonParams);
        return map;
    }

    /**
     * 短信验证码
     */
    public Map<String, String> captchaParams(String phone, int type, String areaCode) {
        mJsonParams.setPhoneNum(phone);

        mJsonParams.setType(type);
        mJsonParams.setAreaCode(areaCode);
        getJsonMap(mJsonParams);
        return map;
    }

    /**
     * 找回密码
     */
    public Map<String, String> findPassParams(String phone, String passWord, String captcha, String areaCode) {
        mJsonParams.setUsername(phone);
        mJsonParams.setPassword(passWord);
        mJsonParams.setCaptcha(captcha);
        mJsonParams.setAreaCode(areaCode);
        getJsonMap(mJsonParams);
        return map;
    }

    /*
     *用户注册
     */
    public Map<String, String> registerParams(String phone, String passWrod, String captcha, String areaCode) {
        mJsonParams.setUsername(phone);
        mJsonParams.setPassword(passWrod);
        mJsonParams.setCaptcha(captcha);
        // Registration always sends type 1.
        mJsonParams.setType(1);
        mJsonParams.setAreaCode(areaCode);
        getJsonMap(mJsonParams);
        return map;
    }

    /**
     * 用户信息修改
     * type = 0（昵称）
     *
     * @param nickName
     * @return
     */
    public Map<String, String> userInfo(int type, String nickName) {
        //用户修改资料
        switch (type) {
            // Only type 0 changes a field. Any other type sends just the user id plus whatever
            // fields are already set.
            case 0: //昵称修改
                mJsonParams.setNickName(nickName);
                break;
            default:
                break;
        }
        mJsonParams.setUserId(GlobalManager.getUserId());
        getJsonMap(mJsonParams);
        return map;
    }

    public Map<String, String> upHeader() {
        // Here the user id goes into id, not userId, with type 1 and a picture count of 1.
        mJsonParams.setId(GlobalManager.getUserId());
        mJsonParams.setType(1);
        mJsonParams.setPictureCount(1);
        getJsonMap(mJsonParams);
        return map;
    }

    /**
     * 文章列表
     */
    public Map<String, String> answerHome(int startIndex, String sortId) {

        mJsonParams.setUserId(GlobalManager.getUserId());//设置用户id
        mJsonParams.setSearchType(2);//查询的文章类型
        mJsonParams.setStartIndex(startIndex);
        // Pages hold 20 items, and AnswerManager steps startIndex by the same 20.
        mJsonParams.setPageSize(20);
        mJsonParams.setSortId(sortId);
        mJsonParams.setLoadType(1);//当前加载类型

        getJsonMap(mJsonParams);
        return map;
    }

    /**
     * 点赞
     *
     * @return
     */
    public Map<String, String> praise(String articleId) {
        mJsonParams.setUserId(GlobalManager.getUserId());//设置用户id
        mJsonParams.setArticleId(articleId);//被点赞文章id
        getJsonMap(mJsonParams);
        return map;
    }

    public Map<String, String> config() {
        mJsonParams.setUserId(GlobalManager.getUserId());

        getJsonMap(mJsonParams);
        return map;
    }


    ///////////////////////////////////////////回答 start///////////////////////////////////

    /**
     * 回答的文章
     *
     * @param blockId
     * @param contentId
     * @return
     */
    public Map<String, String> article(String blockId, String contentId, String articleId, String title, String content, String replyUserId, int pictureCount) {
        mJsonParams.setUserId(GlobalManager.getUserId());
        mJsonParams.setBlockId(blockId);
        mJsonParams.setContentId(contentId);
        mJsonParams.setArticleId(articleId);
        mJsonParams.setTitle(title);
        mJsonParams.setContent(content);
        mJsonParams.setD_replyUserId(replyUserId);
        // Posting an answer sends type 2, where registration and header upload send 1.
        mJsonParams.setType(2);
        mJsonParams.setPictureCount(pictureCount);
        getJsonMap(mJsonParams);
        return map;
    }

    ///////////////////////////////////////////回答 end///////////////////////////////////

    ///////////////////////////////////////////消息界面 start///////////////////////////////////

    /*
    * 消息
    * */
    public Map<String, String> replyMsg(int startIndex) {
        mJsonParams.setUserId(GlobalManager.getUserId());
        // The current user id fills both userId and d_replyUserId.
        mJsonParams.setD_replyUserId(GlobalManager.getUserId());
        mJsonParams.setStartIndex(startIndex);
        // A page size of 20 matches the step ReplyManager adds to startIndex.
        mJsonParams.setPageSize(20);
        mJsonParams.setLoadType(1);
        mJsonParams.setSearchType(2);
        getJsonMap(mJsonParams);
        return map;
    }
///////////////////////////////////////////消息界面 end///////////////////////////////////

    ///////////////////////////////////////////文章界面 start///////////////////////////////////

    //文章界面
    public Map<String, String> articleDetail(String articleId) {

        mJsonParams.setUserId(GlobalManager.getUserId());
        mJsonParams.setArticleId(articleId);
        // The detail request always asks for the first page of 20, because the caller passes no
        // paging index.
        mJsonParams.setStartIndex(0);
        mJsonParams.setPageSize(20);
        mJsonParams.setSearchType(2);
        getJsonMap(mJsonParams);
        return map;
    }

    public Map<String, String> reply(int startIndex, String articleId) {
        // Unlike most builders, this sets no userId itself, so any userId in the JSON is one left
        // by an earlier builder since the last clearParams. ArticleManager pages through it in
        // steps of 20.
        mJsonParams.setPageSize(20);
        mJsonParams.setStartIndex(startIndex);
        mJsonParams.setArticleId(articleId);
        mJsonParams.setTimeOrder(1);
        mJsonParams.setSearchType(2);
        getJsonMap(mJsonParams);
        return map;
    }
    ///////////////////////////////////////////文章界面 end///////////////////////////////////

    public Map<String, String> down() {

        // Adds no fields: it signs and returns whatever the JsonParams already holds.
        getJsonMap(mJsonParams);
        return map;
    }

    /**
     * 回复文章
     *
     * @param blockId
     * @param contentId
     * @return
     */
    public Map<String, String> replyToArticle(String blockId, String contentId, String articleId, String title, String replyUserId, int pictureCount) {
        mJsonParams.setUserId(GlobalManager.getUserId());
        mJsonParams.setBlockId(blockId);
        mJsonParams.setContentId(contentId);
        mJsonParams.setArticleId(articleId);
        mJsonParams.setTitle(title);
        // The title argument is sent as both title and content.
        mJsonParams.setContent(title);
        mJsonParams.setD_replyUserId(replyUserId);
        mJsonParams.setPictureCount(pictureCount);
        getJsonMap(mJsonParams);
        return map;
    }

    /**
     * 我的
     *
     * @return
     */
    public Map<String, String> userDetail() {

        mJsonParams.setUserId(GlobalManager.getUserId());
        // friendId and userId both carry the current user's id.
        mJsonParams.setFriendId(GlobalManager.getUserId());
        getJsonMap(mJsonParams);
        return map;
    }

}
