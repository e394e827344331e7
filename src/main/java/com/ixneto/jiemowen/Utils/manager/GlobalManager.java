/*
 * Static facade that hands user session data, app settings and the keyboard height to the
 * CacheUtils singleton, image display to ImageLoaderManager, and event registration and posting to
 * the EventBusUtils singleton. init must run before any cache or event method, because those
 * methods read the static fields that only init assigns; calling them earlier throws
 * NullPointerException. saveUserInfo fills the cache from a login result, and later getters read
 * the same values back. Keyboard helpers and isMain talk to Android system services and swallow or
 * log their failures.
 */
package com.ixneto.jiemowen.Utils.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.Utils.CacheUtils;
import com.ixneto.jiemowen.Utils.EventBusUtils;
import com.ixneto.jiemowen.Utils.ImageLoaderManager;
import com.ixneto.jiemowen.base.BaseActivity;
import com.ixneto.jiemowen.bean.Block;
import com.ixneto.jiemowen.bean.Config;
import com.ixneto.jiemowen.bean.Result;
import com.ixneto.jiemowen.bean.User;
import com.ixneto.jiemowen.bean.Version;
import com.ixneto.jiemowen.common.FormatType;

import java.util.List;

/**
 * 类描述：全局管理类
 */
public class GlobalManager {
    /**
     * Both fields are null until init runs, and every cache or event method below dereferences
     * them.
     */
    private static CacheUtils mCacheUtils;
    private static EventBusUtils mEventBusUtils;

    /**
     * 初始化缓存、图片加载与事件总线
     * @param context
     */
    public static void init(Context context){
        // Assigns the shared cache and event-bus instances and initializes the image loader, so it
        // is normally called once at startup.
        mCacheUtils = CacheUtils.getInstance();
        ImageLoaderManager.initImageLoader(context);
        mEventBusUtils = EventBusUtils.getInstance();
    }

    /**
     * 保存用户的信息
     * @param result
     */
    public static void saveUserInfo(Result<User> result){
        // The result itself must not be null; a result whose data is null leaves the cache
        // unchanged, including the login flag.
        User user = result.getData();
        if(null != user){
            // The login flag is set before the individual fields are written, so isLogin turns
            // true as soon as a user object is present.
            mCacheUtils.setIslogin();
            String id = user.getUserId();
            String nickName = user.getNickName();
            String imageUrl = user.getImageUrl();
            boolean vip = user.isCloudVIP();
            String token = user.getToken();
            // An empty or null token keeps the previously cached token, while the other fields
            // below are written even when they are null.
            if(!TextUtils.isEmpty(token)){
                mCacheUtils.setAppToken(token);
            }
            mCacheUtils.setUserId(id);
            mCacheUtils.setNickName(nickName);
            mCacheUtils.setCloudVip(vip);
            mCacheUtils.setImageUrl(imageUrl);
        }
    }

    /**
     * 清除用户信息
     */
    public static void clearUserInfo(){
        // Logging out relies on CacheUtils.clearCache to remove whatever saveUserInfo and
        // saveNameWithPwd wrote.
        mCacheUtils.clearCache();
    }

    /**
     * 判断用户是否已登录
     * @return
     */
    public static boolean isLogin(){
        return mCacheUtils.isLogin();
    }

    /**
     * 设置用户名称
     * @param userName
     */
    public static void setUserName(String userName){
        mCacheUtils.setUserName(userName);
    }

    /**
     * 保存用户名称和密码
     * @param pwd
     */
    public static void saveNameWithPwd(String account,String pwd){
        // The account goes into the same user-name entry that setUserName writes, so each call
        // replaces the other's value.
        mCacheUtils.setUserName(account);
        mCacheUtils.setPassWord(pwd);
    }

    /**
     * 设置用户是否是云服务VIp
     * @param vip
     */
    public static void setCloudVip(boolean vip){
        mCacheUtils.setCloudVip(vip);
    }

    /**
     * 判断用户是否是云服务会员
     *
     * @return
     */
    public static boolean isCloudVip() {
        return mCacheUtils.isCloudVip();
    }

    /**
     * 获得用户名称
     * @return
     */
    public static String getUserName(){
        return mCacheUtils.getUserName();
    }

    /**
     * 获得用户昵称
     * @return
     */
    public static String getNickName(){
        return mCacheUtils.getNickName();
    }

    /**
     * 获得用户密码
     * @return
     */
    public static String getPwd(){
        return mCacheUtils.getPassWord();
    }

    /**
     * 获得用户id
     * @return
     */
    public static String getUserId(){
        return mCacheUtils.getUserId();
    }

    /**
     * 获得用户头像地址
     * @return
     */
    public static String getImageUrl(){
        return mCacheUtils.getImageUrl();
    }

    /**
     * 设置软键盘的高度
     * @param height
     */
    public static void setHeight(int height){
        // The stored height lets screens size layouts to the soft keyboard without waiting for it
        // to open again.
        mCacheUtils.setKeyHeight(height);
    }

    /**
     * 获得软键盘高度
     * @return
     */
    public static int getHeight(){
        return mCacheUtils.getKeyHeight();
    }

    /**
     * 缓存配置信息
     * @param list
     */
    public static void setConfig(List<Config> list){
        mCacheUtils.setConfig(list);
    }

    /**
     * 获得最新版本
     * @return
     */
    public static Version getVersion(){
        return mCacheUtils.getVersion();
    }


    /**
     * 得到块区刷新数据
     * @param key
     * @return
     */
    public static List<Block> getBlock(String key) {
        // Reads the JSON stored under key and parses it into a list of Block; a missing entry
        // gives a null json string, which Gson turns into a null list.
        String json = mCacheUtils.getConfig(key);
        return App.getGson().fromJson(json, FormatType.BLOCK_TYPE);
    }

    /**
     * 获得AppToken
     * @return
     */
    public static String getAppToken(){
        return mCacheUtils.getAppToken();
    }

    /**
     * imageLoader显示头像
     * @param url
     * @param iv
     */
    public static void displayHeader(String url,ImageView iv){
        ImageLoaderManager.displayHeaderImage(url,iv);
    }

    /**
     * imaerLoader显示sd卡图片
     * @param uri
     * @param iv
     */
    public static void displaySdImage(String uri,ImageView iv){
        ImageLoaderManager.dispalySdImage(uri,iv);
    }

    /**
     * imageloader显示图片
     * @param url
     * @param iv
     */
    public static void displayIamge(String url,ImageView iv){
        ImageLoaderManager.displayImage(url,iv);
    }

    /**
     * 显示drawable图片
     * @param id
     * @param iv
     */
    public static void displayDrawable(int id,ImageView iv){
        ImageLoaderManager.displayImage("drawable://"+id,iv);
    }

    /**
     * 自动填充图片
     * @param url
     * @param iv
     * @param context
     */
    public static void displayImageFill(String url,ImageView iv,Context context){
        ImageLoaderManager.displayImageFill(url,iv,context);
    }

    /**
     * 显示软件盘
     * @param context
     */
    public static void showKeyBoard(Context context){
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the current state, so calling this while the keyboard is
            // already visible hides it; any exception is ignored.
            imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏软件盘
     * @param context
     */
    public static void hideKeyBoard(Context context){
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Requires a BaseActivity context with a focused view; otherwise the cast or
            // getCurrentFocus fails, the exception is swallowed and the keyboard stays as it is.
            imm.hideSoftInputFromWindow(((BaseActivity) context).getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }


    /**
     * Subscribers registered here should be passed to unRegisterEvent when done, because both go
     * through the same EventBusUtils instance.
     */
    public static void registerEvent(Object obj){
        mEventBusUtils.register(obj);
    }

    public static void unRegisterEvent(Object obj){
        mEventBusUtils.unRegister(obj);
    }

    /**
     * Sends object with the eventWhat code through the shared event bus, so subscribers can tell
     * messages apart by that code.
     */
    public static void postEvent(int eventWhat,Object object){
        mEventBusUtils.postMsg(eventWhat,object);
    }

    /**
     * 是否是正式版本
     * @return
     */
    public static boolean isMain() {
        boolean isMain = false;
        ApplicationInfo appInfo;
        try {
            // Reads the application meta-data flag; parseBoolean yields true only for "true" in
            // any letter case, and any other value yields false.
            appInfo = App.getContext().getPackageManager().getApplicationInfo(App.getContext().getPackageName(), PackageManager.GET_META_DATA);
            isMain = Boolean.parseBoolean(appInfo.metaData.get("JIEMOWEN_IS_CORRECT").toString());
        } catch (PackageManager.NameNotFoundException e) {
            // Only an unknown package name is caught here, and in that case the method returns
            // false.
            e.printStackTrace();
        }
        return isMain;
    }
}
