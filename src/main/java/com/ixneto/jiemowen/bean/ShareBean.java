/*
 * Pairs two int ids, titleId and mipmapId, which are set through the constructor or the setters
 * with no checks. The no-arg constructor leaves both at 0.
 */
package com.ixneto.jiemowen.bean;

public class ShareBean {

    private int titleId;
    private int mipmapId;

    public ShareBean(int titleId, int mipmapId) {
        this.titleId = titleId;
        this.mipmapId = mipmapId;
    }

    public ShareBean() {
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getMipmapId() {
        return mipmapId;
    }

    public void setMipmapId(int mipmapId) {
        this.mipmapId = mipmapId;
    }
}
