/*
 * Maps a numeric result code to the message shown to the user.
 */
package com.ixneto.jiemowen.task;

/**
 * Texts for the "result" codes of a reply other than 1 (success) and 0 (the server's own "msg").
 */
public class JsonUtil {

	/** 网络请求失败：ServImpl 在连接或读写出错时返回此代码 */
	public static final int ERR_NETWORK = 101;
	/** 返回数据无法解析 */
	public static final int ERR_JSON = 102;

	public static String getErrMsg(int code) {
		switch (code) {
		case ERR_NETWORK:
			// MainActivity compares with this exact text to show its offline dialog.
			return "网络错误，请稍候重试！";
		case ERR_JSON:
			return "数据解析错误，请稍候重试！";
		default:
			// Codes without their own text include the number, so 500 gives "服务器错误(500)，请稍候重试！".
			return "服务器错误(" + code + ")，请稍候重试！";
		}
	}
}
