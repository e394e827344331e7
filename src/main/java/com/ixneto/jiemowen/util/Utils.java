/*
 * Holds app-wide constants and static helpers: category tables, page sizes, search and user-status
 * codes, push keys, broadcast action strings, and wrappers around one SharedPreferences file. Each
 * notify method builds an Intent with one FILTER action, adds any extras under literal keys, and
 * calls sendBroadcast, so a receiver must register that exact action and read the same extra keys.
 * The preference helpers all open SP_FILE in MODE_PRIVATE and write with commit. The user id is
 * also cached in a static field, and the login flag lives only in memory.
 */
package com.ixneto.jiemowen.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.widget.Toast;

public class Utils {

    public static final String PACKAGE_NAME = "com.ixneto.jiemowen";
	public static final String ASSESS_PHONE = "jiemoMobile";
	// 分类的名称
	public static final String[] CONTRYS_NAME = { "全部", "日本", "美国", "英国",
			"德国", "澳大利亚", "新西兰", "法国", "加拿大", "新加坡" };
	// 分类的ID
	public static final int[] CONTRYS_ID = {0, 5, 6, 7, 8, 9, 10 ,11 ,12 ,13};
	// 是在更新还是删除列表
	public static final String ASSESS_UPDATE = "update";

	/** 新闻获取一次性最多获取个数 */
	public static final int LEN_PER_NEWS = 10;
	/** 咨询获取一次性最多获取个数 */
	public static final int LEN_PER_CONSULT = 10;
	/** 测评获取一次性最多获取个数 */
	public static final int LEN_PER_ASSESS = 10;
	/** 留言获取一次性最多获取个数 */
	public static final int LEN_PER_COMMENT = 10;
	/** 顾问获取一次性最多获取个数 */
	public static final int LEN_PER_ADVISER = 10;
	/** 回答获取一次性最多获取个数 */
	public static final int LEN_PER_REPLY = 10;

	/** 移动端设备代码 */
	public static int DEVICE_TYPE = 3;

	/** 搜索方式：新闻 */
	public static final int SEARCH_STYLE_NEWS = 0;
	/** 搜索方式：咨询 */
	public static final int SEARCH_STYLE_CONSULT = 1;
	/** 搜索方式：一人有关 */
	public static final int SEARCH_STYLE_ONE_PERSON = 2;
	/** 搜索方式：新的咨询 */
	public static final int SEARCH_STYLE_NEW_CONSULT = 0;
	/** 搜索方式：旧的咨询 */
	public static final int SEARCH_STYLE_OLD_CONSULT = 1;
	/** 搜索方式：我的咨询 */
	public static final int SEARCH_STYLE_MY_CONSULT = 3;
	/** 创建者身份：顾问 */
	public static final int USER_STATUS_ADVISER = 0;
	/** 创建者身份：学生 */
	public static final int USER_STATUS_STUDENT = 1;

	// 百度推送
	protected static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";
	protected static final String EXTRA_ACCESS_TOKEN = "access_token";
	public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
	public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";
	public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";
	public static final String RESPONSE_ERRCODE = "errcode";
	public static final String RESPONSE_CONTENT = "content";
	public static final String RESPONSE_METHOD = "method";

	public static final String METHOD_BIND = "method_bind";
	public static final String METHOD_SET_TAGS = "method_set_tags";
	public static final String METHOD_DEL_TAGS = "method_del_tags";

	public static final int PARAM_DELETE = 0;
	public static final int PARAM_CATEGORY = 1;

	/**
	 * Every preference in this class shares this one file, opened MODE_PRIVATE, so keys passed to
	 * saveMessage and saveInfo must not clash with "user_id" or "firststart".
	 */
	public final static String SP_FILE = "jiemo2.0";
	/**
	 * Cached user id, where 0 means "not loaded yet" as well as "no user". saveUserId sets it
	 * directly, and getUserId reloads it from SP_FILE whenever it is still 0.
	 */
	private static int sUserId = 0;
	/**
	 * Hold the value from the latest getMessage or getInfo call. Each call overwrites them before
	 * returning, so they carry no state between calls.
	 */
	private static int sMessage = 0;
	private static String sInfos = "";

	/**
	 * Lives only in memory and is never written to SP_FILE. It starts as false in every new
	 * process until makeLogged is called.
	 */
	private static boolean sLogged = false;
	
	public static final String NEWS_ID = "news_id";
	public static final String CONSULT_ID = "consult_id";
	public static final String ASSESSMENT_ID = "assessment_id";
	
	public static final String CATEGORY_ID = "category_id";

	public static final String ID = "id";
	
	/**
	 * The prefix and suffix are joined with no separator, giving the action
	 * "com.ixneto.jiemowenFILTER.login_state_changed_receiver". The same holds for every FILTER
	 * constant below, so receivers should register the constant rather than retype the text.
	 */
	public final static String FILTER_LOGIN_STATE_RECEIVER = "com.ixneto.jiemowen"
			+ "FILTER.login_state_changed_receiver";
	/** 用于通知在线翻译 */
	public final static String FILTER_ONLINE_TRANSLATION_RECEIVER = "com.ixneto.jiemowen"
			+ "FILTER.online_translation_receiver";
	public final static String FILTER_TAB_HOST_STATE_RECEIVER = "com.ixneto.jiemowen"
			+ "FILTER.tab_host_state_changed_receiver";
	
	public final static String FILTER_NEWS_TAB_HOST_STATE_RECEIVER = "com.ixneto.jiemowen"
			+ "FILTER.news_tab_host_state_receiver";
	public final static String FILTER_CONSULT_TAB_HOST_STATE_RECEIVER = "com.ixneto.jiemowen"
			+ "FILTER.consult_tab_host_state_receiver";

	public final static String FILTER_CHANGE_NICKNAME_RECEIVER = "com.ixneto.jiemowen"
			+ "FILTER.change_nickname_receiver";
	public final static String FILTER_DELETE_FRIEND_RECEIVER = "com.ixneto.jiemowen"
			+ "FILTER.delete_friend_receiver";

	public final static String FILTER_MAIN_TAB_CHANGE_RECEIVER = "com.ixneto.jiemowen"
			+ "FILTER.main_tab_change_receiver";
	public final static String FILTER_CONSULT_TAB_CHANGE_RECEIVER = "com.ixneto.jiemowen"
			+ "FILTER.consult_tab_change_receiver";
	public final static String FILTER_UPDATE_LIST_RECEIVER = "com.ixneto.jiemowen"
			+ "FILTER.update_list_receiver";
	public final static String FILTER_CHOICE_CATEGORY_RECEIVER = "com.ixneto.jiemowen"
			+ "FILTER.choice_category_receiver";
	public final static String FILTER_NESFENLEI_CATEGORY_RECEIVER = "com.ixneto.jiemowen"
			+ "FILTER.newsfenlei_category_receiver";
	public final static String FILTER_TAB_MESSAGE_CHANGE_RECEIVER = "com.ixneto.jiemowen"
			+ "FILTER.tab_message_change_receiver";

	public final static String FILTER_DISMISS_DIALOG_RECEIVER = "com.ixneto.jiemowen"
			+ "FILTER.dismiss_dialog_receiver";
	
	public final static String FILTER_SUPPORT_NUM_CHANGE_RECEIVER = "com.ixneto.jiemowen"
			+ "FILTER.support_num_change_receiver";
	
	public final static String FILTER_FAV_SUPPORT_NUM_CHANGE_RECEIVER = "com.ixneto.jiemowen"
			+ "FILTER.fav_support_num_change_receiver";

	/**
	 * Sends a bare broadcast with no extras. Receivers only learn that the state changed and must
	 * look up the new state themselves, for example through isLogged.
	 */
	public static void notifyLoginStateChanged(Context context) {
		Intent intent = new Intent(Utils.FILTER_LOGIN_STATE_RECEIVER);
		context.sendBroadcast(intent);
	}

	public static void notifyOnlineTranslation(Context context) {
		Intent intent = new Intent(Utils.FILTER_ONLINE_TRANSLATION_RECEIVER);
		context.sendBroadcast(intent);
	}

	/**
	 * The int goes under the extra key "visibility". The two methods below use the same key but
	 * different actions, so each tab host gets only its own broadcast.
	 */
	public static void notifyTabHostStateChanged(Context context, int visibility) {
		Intent intent = new Intent(Utils.FILTER_TAB_HOST_STATE_RECEIVER);
		intent.putExtra("visibility", visibility);
		context.sendBroadcast(intent);
	}
	
	public static void notifyNewsTabHostStateChanged(Context context, int visibility) {
		Intent intent = new Intent(Utils.FILTER_NEWS_TAB_HOST_STATE_RECEIVER);
		intent.putExtra("visibility", visibility);
		context.sendBroadcast(intent);
	}
	
	public static void notifyConsultTabHostStateChanged(Context context, int visibility) {
		Intent intent = new Intent(Utils.FILTER_CONSULT_TAB_HOST_STATE_RECEIVER);
		intent.putExtra("visibility", visibility);
		context.sendBroadcast(intent);
	}

	/**
	 * The extra key is the camel-case literal "nickName", and a receiver must use exactly this
	 * spelling to read it.
	 */
	public static void notifyUpdateNickname(Context context, String nickName) {
		Intent intent = new Intent(Utils.FILTER_CHANGE_NICKNAME_RECEIVER);
		intent.putExtra("nickName", nickName);
		context.sendBroadcast(intent);
	}

	public static void notifyDeleteFriend(Context context) {
		Intent intent = new Intent(Utils.FILTER_DELETE_FRIEND_RECEIVER);
		context.sendBroadcast(intent);
	}

	public static void notifyMainTabChange(Context context, int tab) {
		Intent intent = new Intent(Utils.FILTER_MAIN_TAB_CHANGE_RECEIVER);
		intent.putExtra("tab", tab);
		context.sendBroadcast(intent);
	}

	public static void notifyConsultTabChange(Context context, int tab) {
		Intent intent = new Intent(Utils.FILTER_CONSULT_TAB_CHANGE_RECEIVER);
		intent.putExtra("tab", tab);
		context.sendBroadcast(intent);
	}

	public static void notifyUpdateList(Context context) {
		Intent intent = new Intent(Utils.FILTER_UPDATE_LIST_RECEIVER);
		context.sendBroadcast(intent);
	}

	/**
	 * Puts the same two extras, "categoryId" and "categoryName", as notifyNewsfenleiCategory. Only
	 * the action differs, which decides which receivers see the choice.
	 */
	public static void notifyChoiceCategory(Context context, int categoryId,
			String categoryName) {
		Intent intent = new Intent(Utils.FILTER_CHOICE_CATEGORY_RECEIVER);
		intent.putExtra("categoryId", categoryId);
		intent.putExtra("categoryName", categoryName);
		context.sendBroadcast(intent);
	}
	
	public static void notifyNewsfenleiCategory(Context context, int categoryId,
			String categoryName) {
		Intent intent = new Intent(Utils.FILTER_NESFENLEI_CATEGORY_RECEIVER);
		intent.putExtra("categoryId", categoryId);
		intent.putExtra("categoryName", categoryName);
		context.sendBroadcast(intent);
	}

	/**
	 * Both counts travel in one broadcast, under "consultMessage" and "assessMessage", so a
	 * receiver can refresh both tab badges at once.
	 */
	public static void notifyTabChangeMessage(Context context, int consultMessage, int assessMessage) {
		Intent intent = new Intent(Utils.FILTER_TAB_MESSAGE_CHANGE_RECEIVER);
		intent.putExtra("consultMessage", consultMessage);
		intent.putExtra("assessMessage", assessMessage);
		context.sendBroadcast(intent);
	}

	public static void notifyDismissDialog(Context context) {
		Intent intent = new Intent(Utils.FILTER_DISMISS_DIALOG_RECEIVER);
		context.sendBroadcast(intent);
	}
	
	/**
	 * The two ints go under "adviserId" and "userStatus". userStatus is meant to carry
	 * USER_STATUS_ADVISER or USER_STATUS_STUDENT.
	 */
	public static void notifySupportNumChange(Context context, int adviserId,
			int userStatus) {
		Intent intent = new Intent(Utils.FILTER_SUPPORT_NUM_CHANGE_RECEIVER);
		intent.putExtra("adviserId", adviserId);
		intent.putExtra("userStatus", userStatus);
		context.sendBroadcast(intent);
	}
	
	/**
	 * The extra key is the literal "id", which has the same text as the ID constant.
	 */
	public static void notifyFavSupportNumChange(Context context, int id) {
		Intent intent = new Intent(Utils.FILTER_FAV_SUPPORT_NUM_CHANGE_RECEIVER);
		intent.putExtra("id", id);
		context.sendBroadcast(intent);
	}

	/**
	 * Shows a short toast, while toast below shows the same kind of message with LENGTH_LONG.
	 */
	public static void showToast(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Both accessors lock on the Utils class, so a write from one thread is seen by a later read
	 * on another.
	 */
	public static synchronized void makeLogged(boolean logged) {
		sLogged = logged;
	}

	public static synchronized boolean isLogged() {
		return sLogged;
	}

	/**
	 * ACTION_CALL places the call at once instead of opening the dialer. It needs the CALL_PHONE
	 * permission, or startActivity throws SecurityException. The number is appended after "tel:"
	 * with no encoding.
	 */
	public static void phoneAsking(Context context, String phoneNum) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ phoneNum));
		context.startActivity(intent);
	}

	/**
	 * Uses the legacy android.text.ClipboardManager. The cast works because the clipboard service
	 * object extends that class. After copying, the toast repeats the copied text followed by a
	 * fixed notice.
	 */
	@SuppressWarnings("deprecation")
	public static void copy(Context context, String content) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content);
		Utils.showToast(context, content + " 已经被复制到剪切板");
	}

	/**
	 * The cache is updated before the write, so getUserId returns the new id even if commit fails.
	 * commit writes synchronously, and its boolean result is ignored.
	 */
	public static void saveUserId(Context context, int userId) {
		sUserId = userId;
		SharedPreferences.Editor editor = context.getSharedPreferences(
				SP_FILE, Context.MODE_PRIVATE).edit();
		editor.putInt("user_id", userId);
		editor.commit();
	}

	/**
	 * key is caller-chosen and shares the file with "user_id" and "firststart". Saving under one
	 * of those keys would overwrite them.
	 */
	public static void saveMessage(Context context, String key, int message) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				SP_FILE, Context.MODE_PRIVATE).edit();
		editor.putInt(key, message);
		editor.commit();
	}

	/**
	 * Returns 0 when the key was never saved, so a stored 0 and a missing key look the same.
	 */
	public static int getMessage(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				SP_FILE, Context.MODE_PRIVATE);
		sMessage = sp.getInt(key, 0);
		return sMessage;
	}

	public static void saveInfo(Context context, String key, String infos) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				SP_FILE, Context.MODE_PRIVATE).edit();
		editor.putString(key, infos);
		editor.commit();
	}

	/**
	 * Returns an empty string when the key was never saved.
	 */
	public static String getInfo(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				SP_FILE, Context.MODE_PRIVATE);
		sInfos = sp.getString(key, "");
		return sInfos;
	}

	/**
	 * Reads SP_FILE lazily, only while the cache is 0. For example, in a fresh process with 42
	 * stored, the first call reads 42 and caches it, and later calls skip the file. With nothing
	 * stored, every call reads the file again and returns 0.
	 */
	public static int getUserId(Context context) {
		if (sUserId == 0) {
			sUserId = context
					.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE)
					.getInt("user_id", 0);
		}
		return sUserId;
	}

	/**
	 * Returns 0 until setFirstStarted has stored 1. Callers can treat 0 as the first launch.
	 */
	public static int getFirstStarted(Context context){
		return
				context.getSharedPreferences(
						SP_FILE, Context.MODE_PRIVATE).getInt("firststart", 0);
	}
	
	/**
	 * Always stores 1, and nothing here resets it, so the first-start state cannot return without
	 * clearing the app's data.
	 */
	public static void setFirstStarted(Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences(
				SP_FILE, Context.MODE_PRIVATE).edit();
		editor.putInt("firststart", 1);
		editor.commit();
	}
	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Reads a meta-data value from the app's own manifest entry. It returns null when context or
	 * metaKey is null, the package lookup fails, there is no meta-data bundle, or the key is
	 * missing. Bundle.getString also returns null when the value is not a String, such as a
	 * meta-data number.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		if (context == null || metaKey == null) {
			return null;
		}
		// NameNotFoundException is caught with an empty block, so a lookup failure reaches the
		// caller only as a null result.
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return apiKey;
	}

}
