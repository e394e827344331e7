/*
 * A standalone main that prints, without separators, the index of the last slash in a sample APK
 * URL, the URL's length, and the file name that follows that slash.
 */
package com.ixneto.jiemowen.Utils;

public class TestUtils {
    public static void main(String[] args){
        String str = "http://files.example/apktest/app-release.apk";
        int i = str.lastIndexOf("/");
        int length = str.length();
        System.out.print(i);
        System.out.print(length);
        String substring = str.substring(i + 1, length);
        System.out.print(substring);
    }
}
