/*
 * Static text helpers for users, articles and manifest settings. A display name prefers the
 * nickname and falls back to the username, and the reply prefix is built from that name.
 * getTimeForChar turns a seconds timestamp into a relative age label. The content and title
 * cleaners strip ▓ markers and line breaks. getMetaValue reads values from the application's
 * manifest meta-data, and the QQ and WeChat key getters call it with fixed keys.
 */
package com.ixneto.jiemowen.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixneto.jiemowen.bean.Article;
import com.ixneto.jiemowen.bean.User;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
    /**
     * This instance is shared by every getTimeForChar call. SimpleDateFormat is not synchronized,
     * so those calls must not run concurrently.
     */
    public static final SimpleDateFormat sdfyyyMMddChar = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * Returns the nickname unless it is null or empty, in which case it returns the username. A
     * null user gives an empty string.
     */
    public static String getUserName(User user) {
        return user != null ? (TextUtils.isEmpty(user.getNickName()) ? user.getUsername() : user.getNickName()) : "";
    }

    public static String getReplyPre(Article reply) {
        // Builds "@name：" with a full-width colon from getUserName. A null reply gives an empty
        // string, and a reply whose user is null gives "@：" because getUserName(null) returns an
        // empty string.
        return reply != null ? ("@" + getUserName(reply.getUser()) + "：") : "";
    }

    /**
     * Takes a Unix time in seconds and splits the gap between it and now into whole days, hours
     * and minutes, each net of the larger units. Example: 26 hours ago gives days 1 and hours 2,
     * and 40 minutes ago gives "40分钟前". A time in the future makes every part zero or negative, so
     * it falls through to "刚刚". A null time returns an empty string.
     */
    public static String getTimeForChar(Long time) {
        String timeText = new String();
        if (time != null) {
            Date date = new Date();
            // Converts seconds to milliseconds. The Long is unboxed, so the multiply is done in
            // long arithmetic.
            Long t = time * 1000;
            Date datev = new Date(t);
            long diff = date.getTime() - datev.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff / (1000 * 60 * 60)) - (days * 24);
            long minutes = (diff / (1000 * 60)) - (days * 24 * 60) - (hours * 60);
            long second = diff / 1000 - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60);
            if (days > 0) {
                // Fewer than 4 days shows a day count such as "3天前". For 4 or more days the
                // absolute date t is printed with the yyyy年MM月dd日 pattern.
                timeText = days < 4 ? days + "天前" : sdfyyyMMddChar.format(t);
            } else {
                if (hours > 0) {
                    timeText = hours + "小时前";
                } else if (minutes > 0) {
                    // Gaps of 1 to 15 minutes read "刚刚", the same as under a minute. Only 16 or
                    // more minutes show a minute count.
                    timeText = minutes <= 15 ? "刚刚" : minutes + "分钟前";
                } else {
                    timeText = "刚刚";
                }
            }
        }
        return timeText;
    }


    /**
     * Looks up this app's own ApplicationInfo with GET_META_DATA and returns the toString form of
     * the value stored under metaKey, so a numeric value comes back as text. A null context or key
     * returns null. A missing package or a missing meta-data bundle leaves value null, and that is
     * returned.
     */
    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String value = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                value = metaData.get(metaKey).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return value;
    }

    public static String getQQAPPKEYMetaValue(Context context) {
        // Reads the QQ_APPKEY manifest entry through getMetaValue.
        return getMetaValue(context, "QQ_APPKEY");
    }

    public static String getWechatMetaValue(Context context) {
        // Reads the WECHAT_APPKEY manifest entry through getMetaValue.
        return getMetaValue(context, "WECHAT_APPKEY");
    }

    /**
     * ViewUtils.shareTo runs share descriptions through this before cutting them to 40 characters.
     */
    public static String dealWithContent(String content) {
        if (content != null && content.length() > 40) {
            content = content.replace("▓", "");
        }
        // Removes image markers, line breaks and <br/> tags so the text fits on one line. Null stays null.
        return content == null ? null : content.replace("▓", "").replace("\r", "").replace("\n", "").replace("<br/>", "").replace("<br />", "");
    }

    /**
     * Strips the same characters as dealWithContent but has no null check, so title must be
     * non-null.
     */
    public static String dealWithTitle(String title) {
        return title.replace("▓", "").replace("\r", "").replace("\n", "").replace("<br/>", "").replace("<br />", "");
    }


    /**
     * Returns head as given; no prefix or other change is applied.
     */
    public static String getHeadUrl(String head){

        return head;
    }
    /**
     * True only for null. An empty string or an empty collection counts as non-empty.
     */
    public static boolean isEmpty(Object object) {
        if (object == null)
            return true;
        return false;
    }

}
