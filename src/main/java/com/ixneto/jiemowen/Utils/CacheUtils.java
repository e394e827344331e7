/*
 * Stores login state, user profile fields, keyboard height, an app token and server-sent config
 * entries in one private SharedPreferences file. Access goes through a lazily created singleton,
 * whose constructor needs App.getContext() to be ready on first use. Every setter commits at once
 * through one shared editor, and getters return null, false, 0 or "" when nothing is stored.
 * setConfig and getVersion also compare the cached "version" JSON with the installed version code,
 * and they only ever set App.hasNewVersion to true.
 */
package com.ixneto.jiemowen.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.bean.Config;
import com.ixneto.jiemowen.bean.Version;
import com.ixneto.jiemowen.http.param.Gparam;

import java.util.List;

/**
 * 缓存数据帮助类
 * 
 */
public class CacheUtils {

	private static final String CACHE_NAME = "jiemowen_cache";
	private SharedPreferences preferences;
	/**
	 * One editor is reused for every write, and each put or remove is followed by its own commit.
	 */
	private SharedPreferences.Editor editor;
	
	private static final String JIEMOWEN_USERID = "jiemowen_userid";
	private static final String JIEMOWEN_USERNAME = "jiemowen_username";
	private static final String JIEMOWEN_PWD = "jiemowen_pwd";
	private static final String JIEMOWEN_ISLOGIN = "jiemowen_islogin";
	private static final String JIEMOWEN_NICKNAME = "jiemowen_nickname";
	private static final String JIEMOWEN_HEADERURL = "jiemowen_headerurl";
	private static final String JIEMOWEN_CLOUDVIP = "jiemowen_cloudvip";
	private static final String JIEMOWEN_KEYBOARD = "jiemowen_keyboard";
	private static final String JIEMOWEN_APP_TOKEN = "jiemowen_app_token";
	
	/**
	 * volatile makes the double-checked locking in getInstance hand other threads a fully
	 * constructed instance.
	 */
	private static volatile CacheUtils instance;

	private CacheUtils() {
		preferences = App.getContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public static CacheUtils getInstance() {
		if (instance == null) {
			synchronized (CacheUtils.class) {
				if (instance == null)
					instance = new CacheUtils();
			}
		}
		return instance;
	}
	
	/**
	 * 登陆状态
	 */
	public void setIslogin(){
		// Only ever writes true. Logging out goes through clearCache, which removes the key so
		// that isLogin falls back to false.
		editor.putBoolean(JIEMOWEN_ISLOGIN, true).commit();
	}
	public boolean isLogin(){
		return preferences.getBoolean(JIEMOWEN_ISLOGIN, false);
	}

	/**
	 * 用户id
	 * 
	 * @param str
	 */
	public void setUserId(String str) {
		editor.putString(JIEMOWEN_USERID, str).commit();
	}
	public String getUserId() {
		return preferences.getString(JIEMOWEN_USERID, null);
	}
	
	/**
	 * 用户名
	 * 
	 * @param str
	 */
	public void setUserName(String str) {
		editor.putString(JIEMOWEN_USERNAME, str).commit();
	}
	public String getUserName() {
		return preferences.getString(JIEMOWEN_USERNAME, null);
	}
	
	/**
	 * 用户密码
	 * 
	 * @param str
	 */
	public void setPassWord(String str) {
        editor.putString(JIEMOWEN_PWD, str).commit();
    }
	public String getPassWord() {
		return preferences.getString(JIEMOWEN_PWD, null);
	}
	
	/**
	 * 用户昵称
	 * 
	 * @param str
	 */
	public void setNickName(String str) {
        editor.putString(JIEMOWEN_NICKNAME, str).commit();
    }
	public String getNickName(){
	    return preferences.getString(JIEMOWEN_NICKNAME, null);
	}
	
	/**
     * 用户的头像地址
     * 
     * @param str
     */
    public void setImageUrl(String str) {
        editor.putString(JIEMOWEN_HEADERURL, str).commit();
    }
    public String getImageUrl(){
        return preferences.getString(JIEMOWEN_HEADERURL, null);
    }
    
	/**
     * 用户是否是VIP
     * 
     * @param vip
     */
    public void setCloudVip(boolean vip) {
	    editor.putBoolean(JIEMOWEN_CLOUDVIP, vip).commit();
	}
    public boolean isCloudVip(){
	    return preferences.getBoolean(JIEMOWEN_CLOUDVIP, false);
	}
	
    /**
     * 键盘高度
     * 
     * @param height
     */
    public void setKeyHeight(int height) {
        editor.putInt(JIEMOWEN_KEYBOARD, height).commit();
    }
    public int getKeyHeight() {
        // Returns 0 when no height has ever been stored.
        return preferences.getInt(JIEMOWEN_KEYBOARD, 0);
    }
    
    /**
     * 获取Version的json串，并做版本号比较
     * 
     * @return Version，无缓存时为null
     */
    public Version getVersion() {
        // Returns null when there is no "version" entry. For example, a cached versionCode of 12
        // against an installed code of 10 sets hasNewVersion, while 10 or lower leaves the flag as
        // it was.
        Version vers = null;
        String versionCache = getConfig("version");
        if (!TextUtils.isEmpty(versionCache)) {
            vers = App.getGson().fromJson(versionCache, Version.class);
            if (vers.getVersionCode() > Gparam.getAppVersionCode()) {
                App.hasNewVersion = true;
            }
        }
        return vers;
    }
        
    /**
     * 根据key值获取缓存
     * 
     * @param key
     * @return
     */
    public String getConfig(String key){
        // Reads the same file as the fixed user keys, so config names share one key space with
        // them.
        return preferences.getString(key, null);
    }
    
  	/**
  	 * Each entry is committed separately, and a null list throws NullPointerException in the loop.
  	 * An empty list only runs the version check again.
  	 */
  	public void setConfig(List<Config> configs){
  		for(Config c : configs){
  			String key = c.getConfigName();
  			String value = c.getConfigValue();
  			editor.putString(key, value).commit();
  		}
  		// Runs the same version comparison as getVersion, so the new-version flag reflects config
  		// that just arrived.
  		String versionCache = getConfig("version");
        if (!TextUtils.isEmpty(versionCache)) {
            if (App.getGson().fromJson(versionCache, Version.class).getVersionCode() > Gparam.getAppVersionCode()) {
                App.hasNewVersion = true;
            }
        }
  	}
  	
    /**
     * app校验码
     * 
     * @param token
     */
    public void setAppToken(String token) {
        editor.putString(JIEMOWEN_APP_TOKEN, token).commit();
    }
    public String getAppToken() {
        // Unlike the other string getters, this one defaults to "" instead of null.
        return preferences.getString(JIEMOWEN_APP_TOKEN, "");
    }
    
    /**
     * 清空缓存
     */
    public void clearCache(){
    	// Removes only the login and user keys. Keyboard height, the app token and config entries
    	// survive.
    	editor.remove(JIEMOWEN_ISLOGIN).commit();
		editor.remove(JIEMOWEN_USERID).commit();
		editor.remove(JIEMOWEN_USERNAME).commit();
		editor.remove(JIEMOWEN_PWD).commit();
		editor.remove(JIEMOWEN_NICKNAME).commit();
		editor.remove(JIEMOWEN_HEADERURL).commit();
		editor.remove(JIEMOWEN_CLOUDVIP).commit();
    }
}
