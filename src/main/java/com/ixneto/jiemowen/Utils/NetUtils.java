/*
 * A connectivity check done through ConnectivityManager.
 */
package com.ixneto.jiemowen.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetUtils {
    /**
     * 是否有可用的网络连接
     */
    public static boolean checkNet(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, so that case counts as offline.
        return info != null && info.isConnected();
    }
}
