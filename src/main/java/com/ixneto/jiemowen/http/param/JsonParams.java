/*
 * Collects the arguments of one request. Callers set only the fields that request needs and call
 * reset to attach fresh global parameters, and the object is then turned into JSON. Only sortId
 * and startIndex can be read back; every other field is write-only here.
 */
package com.ixneto.jiemowen.http.param;

import android.provider.Settings;

import com.ixneto.jiemowen.App;

/**
 * 请求参数(jsonParams)，由Gson序列化，字段名即参数名；gparam 为全局参数
 */
public class JsonParams {
    /**
     * String fields stay null unless set, and with Gson's default settings a null field is left
     * out of the JSON, so an unset parameter is simply absent.
     */
    private String username;
    private String password;
    private String phoneNum;
    private String areaCode;
    private String captcha;
    private String nickName;
    private String userId;
    private String id;
    private String sortId;
    private String articleId;
    private String blockId;
    private String contentId;
    private String title;
    private String content;
    private String d_replyUserId;
    private String friendId;
    /**
     * The int fields default to 0 and are always serialized, so a request that never sets one
     * still sends 0 for it, e.g. "pageSize":0.
     */
    private int type;
    private int pictureCount;
    private int searchType;
    private int startIndex;
    private int pageSize;
    private int loadType;
    private int timeOrder;
    /**
     * Null until reset runs, so a request built without reset carries no global parameters.
     */
    private Gparam gparam;

    /**
     * 设备id(ANDROID_ID)
     */
    public static String getDeviceId() {
        // Static: it takes its resolver from App.getContext() rather than from a caller.
        return Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 刷新全局参数(时间戳、令牌、加密参数)并带入本次请求
     */
    public void reset() {
        // Refreshed at call time, so call reset right before the request goes out rather than when
        // the object is first built.
        gparam = Gparam.getInstance();
        gparam.reset();
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setD_replyUserId(String d_replyUserId) {
        this.d_replyUserId = d_replyUserId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPictureCount(int pictureCount) {
        this.pictureCount = pictureCount;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public void setTimeOrder(int timeOrder) {
        this.timeOrder = timeOrder;
    }
}
