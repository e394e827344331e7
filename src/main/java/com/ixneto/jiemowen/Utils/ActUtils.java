/*
 * Keeps a static key-to-activity registry, so that registering a screen under a key already in use
 * finishes the older screen, and so that logOut or finishAll can close many screens at once. The
 * registry holds only what callers pass to addAct and loses entries only through removeAct or
 * finishAll. The other methods wrap startActivity and put an Article, or an image list and
 * position, into the Intent under Constant keys.
 */
package com.ixneto.jiemowen.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.activity.AdvertActivity;
import com.ixneto.jiemowen.activity.ArticleActivity;
import com.ixneto.jiemowen.activity.LogInActivity;
import com.ixneto.jiemowen.activity.ReplyActivity;
import com.ixneto.jiemowen.bean.Article;
import com.ixneto.jiemowen.common.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity和Fragment跳转的帮助类
 * 
 */
public class ActUtils {
    
    /**
     * Shared by every static method here. logOut treats the entry whose key equals LogInActivity's
     * simple name as the login screen and leaves it open.
     */
    private static HashMap<String,FragmentActivity> acts = new HashMap<String,FragmentActivity>();
	
	/**
	 * At most one activity is tracked per key. For example, addAct("Main", a) then addAct("Main",
	 * b) finishes a and leaves only b in the map.
	 */
	public static void addAct(String key , FragmentActivity activity){
	    if(acts.containsKey(key)){
	        acts.get(key).finish();
	    }
		acts.put(key, activity);
	}
	
	public static void removeAct(String key){
	    if(acts.containsKey(key)){
	        acts.remove(key);
	    }
	}
	
	/**
	 * Collects the keys to close first, then finishes each of those activities, so every screen
	 * except the login entry is finished before GlobalManager clears the user data.
	 */
	public static void logOut(){
	    List<String> list = new ArrayList<String>();
        for(Map.Entry<String, FragmentActivity> entry : acts.entrySet()){
            if(!entry.getKey().equals(LogInActivity.class.getSimpleName())){
                list.add(entry.getKey());
            }
        }
        for(String key:list){
            acts.get(key).finish();
        }
        GlobalManager.clearUserInfo();
	}
	
	/**
	 * Unlike logOut, this also finishes the login entry, then empties the registry.
	 */
	public static void finishAll(){
	    for(Map.Entry<String, FragmentActivity> entry : acts.entrySet()){
	        entry.getValue().finish();
	    }
	    acts.clear();
	}
	
    /**
     * 跳转到指定activity页面，不关闭当前页面
     * 
     * @param context
     * @param destAct 目标Activity
     */
    public static void intentAct(Context context, Class<?> destAct) {
        Intent intent = new Intent(context, destAct);
        context.startActivity(intent);
    }
    
    /**
     * 跳转到指定activity页面，关闭当前页面
     * 
     * @param context
     * @param destAct 目标Activity
     */
    public static void intentActOut(Context context, Class<?> destAct){
        // The context must be an Activity, because the cast after startActivity throws
        // ClassCastException otherwise, after the destination has already been launched.
        Intent intent = new Intent(context,destAct);
        context.startActivity(intent);
        ((Activity)context).finish();
    }
    
    /**
     * 跳转到评论页面
     * 
     * @param context
     * @param article 文章
     */
    public static void intentReplyActivity(Context context , Article article) {
        Intent intent = new Intent();
        intent.setClass(context, ReplyActivity.class);
        // ReplyActivity and ArticleActivity both receive the article under the same key,
        // Constant.INTENT_REPLY.
        intent.putExtra(Constant.INTENT_REPLY, article);
        context.startActivity(intent);
    }
    
    /**
     * 跳转到文章主页页面
     * 
     * @param context
     * @param article 文章
     */
    public static void intentMasterActivity(Context context , Article article) {
        Intent intent = new Intent();
        intent.setClass(context, ArticleActivity.class);
        intent.putExtra(Constant.INTENT_REPLY, article);
        context.startActivity(intent);
    }
    
    /**
     * 跳转到广告页面
     * 
     * @param context
     * @param list 图片列表
     * @param position 当前位置
     */
    public static void intentAdvertActivity(Context context , ArrayList<String> list , int position) {
        Intent intent = new Intent();
        intent.setClass(context, AdvertActivity.class);
        // The receiving screen gets the full image list plus the index to show first.
        intent.putStringArrayListExtra(Constant.INTENT_IMAGE, list);
        intent.putExtra(Constant.INTENT_POSITION, position);
        context.startActivity(intent);
    }
 }
