/*
 * Holds the global request fields in one lazily created instance shared by the whole process. The
 * fields are a timestamp, a token, an RSA-encoded value, two flags fixed at 1, and the app version
 * code, which is read once when the instance is built. reset() refreshes the first three together
 * from the clock, GlobalManager and the RSA helpers. The static helpers read the version code and
 * version name from the package manager.
 */
package com.ixneto.jiemowen.http.param;

import android.content.pm.PackageManager;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.Utils.EncryptUtils;
import com.ixneto.jiemowen.Utils.encry.RSAUtils;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.common.Constant;

/**
 * HTTP请求参数类，全局参数信息类
 */
public class Gparam {
    /**
     * 时间戳，请求发送时的毫秒时间
     */
    private String etp;
    /**
     * 令牌
     */
    private String token;
    /**
     * RSA公钥加密参数
     */
    private String ddjm;

    private int at = 1;
    private int dt = 1;
    /**
     * 应用版本号
     */
    private int av = getAppVersionCode();

    /**
     * Created lazily by getInstance() and shared for the life of the process.
     */
    private static volatile Gparam instance;

    private Gparam() {
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
     * second check inside the lock stops two racing threads from each building one. volatile makes
     * the finished object visible to other threads.
     */
    public static Gparam getInstance() {
        if (instance == null) {
            synchronized (Gparam.class) {
                if (instance == null) {
                    instance = new Gparam();
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前应用程序版本号
     *
     * @return versionCode
     */
    public static int getAppVersionCode() {
        int versionCode = 0;
        try {
            // Any failure is swallowed, including an Error caught as Throwable, and the result
            // stays at 0.
            versionCode = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {

        } catch (Throwable e) {

        }
        return versionCode;
    }

    public static String getAppVersionName() {
        String versionName = "";
        try {
            // Unlike getAppVersionCode, this catches only NameNotFoundException, and returns the
            // empty string when it occurs.
            versionName = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public void setDdjm(String ddjm) {
        this.ddjm = ddjm;
    }

    public void setEtp(String etp) {
        this.etp = etp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 刷新时间戳、令牌和加密参数
     */
    public void reset() {
        // The timestamp is the current time in milliseconds written as a decimal string; for
        // example, 1234 ms becomes "1234".
        setEtp(System.currentTimeMillis() + "");
        setToken(GlobalManager.getAppToken());
        // ddjm is Constant.PPRIVATE_KEY encoded by EncryptUtils.encodeRsa under the key from
        // RSAUtils.getPublicKey(), and it is computed again on every reset.
        setDdjm(EncryptUtils.encodeRsa(RSAUtils.getPublicKey(), Constant.PPRIVATE_KEY));
    }
}
