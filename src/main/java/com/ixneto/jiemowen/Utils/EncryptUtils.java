/*
 * Wraps RSA encryption and RC4 decryption, with Base64 on the ciphertext side, and exposes a
 * native string getter. The native library encryUtilsJni loads when the class is first
 * initialized, so all of these calls fail if it can't load.
 */
package com.ixneto.jiemowen.Utils;

import com.ixneto.jiemowen.Utils.encry.RC4;
import com.ixneto.jiemowen.Utils.encry.RSAUtils;

import java.security.interfaces.RSAPublicKey;

public class EncryptUtils {
    static {
        System.loadLibrary("encryUtilsJni");
    }

    /**
     * RSA加密
     * 
     * @param key
     * @param content
     * @return
     */
    public static String encodeRsa(RSAPublicKey key, String content) {
        // getBytes and new String both use the platform default charset, and the RSA output is
        // Base64 encoded before being turned into text.
        return new String(Base64Utils.encode(RSAUtils.encryptData(content
                .getBytes(), key)));
    }

    /**
     * RC4解密
     * 
     * @param key
     * @param content Base64编码的密文
     * @return
     */
    public static String decodeRc4(String key, String content) {
        return RC4.decry_RC4(Base64Utils.decode(content), key);
    }

    /**
     * 从JNI中获取String
     * 
     * @return
     */
    public native static String getStringFromC();

}
