/*
 * Reports whether a package with the given name is installed: it asks PackageManager for its info
 * and treats NameNotFoundException as absent, so the parameter named uri is used as a package
 * name.
 */
package com.ixneto.jiemowen.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtils {


    public static boolean isApkInstalled(Context context,String uri) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, 0);
            installed = true;
        } catch(PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
