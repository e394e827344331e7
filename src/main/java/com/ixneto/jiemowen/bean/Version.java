/*
 * Read-only. versionCode is an int, so it can be compared numerically with an installed build's
 * code, unlike the text fields.
 */
package com.ixneto.jiemowen.bean;

/**
 * The newest version of the app, read from the "version" config entry.
 */
public class Version {
    private int versionCode;
    private String updateContent;
    private String downLoadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }
}
