/*
 * Builds every server endpoint address once, when the class loads. IS_MAIN picks either fixed
 * main-site hosts or a base read from the app's meta-data under JIEMOWEN_API_URL. Every endpoint
 * is BASE_URL plus a path, so all of them follow one host choice.
 */
package com.ixneto.jiemowen.common;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.Utils.StringUtils;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;

public class Urls {
    /**
     * Static initialisers run in declaration order, so IS_MAIN must stay above the fields that
     * read it. App.getContext() must already work when this class is first used.
     */
    public static final boolean IS_MAIN = GlobalManager.isMain();
    public static final String USER_APPLY_URL = "file:///android_asset/user_protocol.html";
    public static final String URL_ANSWER_BOTHER = IS_MAIN?"http://www.main-site.example/appKuaiZhu/second":StringUtils.getMetaValue(App.getContext(), "JIEMOWEN_API_URL") + "/appKuaiZhu/second";
    public static final String JULIUXUE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.juliuxue";
    /**
     * Example: with IS_MAIN false and a meta value M, BASE_URL is M + "/v2" and LOGIN_URL becomes
     * M + "/v2/user/login".
     */
    public static final String BASE_URL = IS_MAIN?"http://innerapi.main-site.example/v2":StringUtils.getMetaValue(App.getContext(), "JIEMOWEN_API_URL") + "/v2";
    public static final String URL_SHARE_ICON = BASE_URL + "/ic_shares.png";
    public static final String LOGIN_URL = BASE_URL + "/user/login";
    public static final String CODE_URL = BASE_URL + "/user/getCaptcha";
    public static final String FINDPASS_URL = BASE_URL + "/user/findPass";
    public static final String REGISTER_URL = BASE_URL + "/user/register";
    public static final String USERINFO_URL = BASE_URL + "/user/updateUser";
    public static final String USERINFO_HEADER = BASE_URL + "/Upload/uploadHeader";
    public static final String ANSWER_URL = BASE_URL + "/forum/getAllHotArticles1";
    public static final String PRAISE_URL = BASE_URL + "/Forum/addPraise";
    public static final String CONFIG_URL = BASE_URL + "/User/getConfig";
    public static final String ARTICLE_URL = BASE_URL + "/forum/addArticleNew";
    public static final String REPLY_URL = BASE_URL + "/Forum/getMyReply";
    public static final String ARTICLE_DETAIL_URL = BASE_URL + "/Forum/getArticles";
    public static final String ARTICLE_REPLY_URL = BASE_URL + "/Forum/getUserReply";
    public static final String DOWN_URL = BASE_URL + "/Config/commandInfo";
    public static final String USER_DETAIL_URL = BASE_URL + "/user/getUserDetail";
}
