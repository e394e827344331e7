/*
 * Computes the MD5 digest of a string and returns it as a 32-character lowercase hex string, or
 * null if hashing fails.
 */
package com.ixneto.jiemowen.Utils.encry;

import java.security.MessageDigest;

/** 
 * MD5加密方法 
 *  
 */  
public class MD5Util {  
    public final static String MD5(String s) {  
        char hexDigits[]={'0','1','2','3','4','5','6','7','8','9',  
                'a','b','c','d','e','f'};         
        try {  
            // getBytes() uses the platform default charset, so the digest of non-ASCII input such
            // as "加密" depends on that charset.
            byte[] btInput = s.getBytes();  
            // 获得MD5摘要算法的 MessageDigest 对象  
            MessageDigest mdInst = MessageDigest.getInstance("MD5");  
            // 使用指定的字节更新摘要  
            mdInst.update(btInput);  
            // 获得密文  
            byte[] md = mdInst.digest();  
            // 把密文转换成十六进制的字符串形式  
            int j = md.length;  
            char str[] = new char[j * 2];  
            int k = 0;  
            for (int i = 0; i < j; i++) {  
                byte byte0 = md[i];  
                // The byte is sign-extended to an int before the shift, so the mask keeps only the
                // high nibble; for byte 0xAB this picks 'a', then the next line picks 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];  
                str[k++] = hexDigits[byte0 & 0xf];  
            }  
            // 返回经过加密后的字符串  
            return new String(str);  
        } catch (Exception e) {  
            e.printStackTrace();  
            // Callers get null rather than an exception when hashing fails.
            return null;  
        }  
    } 
    
    public static void main(String[] args) {
		System.out.println(MD5("20121221"));
		System.out.println(MD5("加密"));
	}
}
