/*
 * Holds one picture's two ids, its description and two image URLs as a Serializable data object.
 * The full constructor or the setters fill these fields, and the getters read them back unchanged.
 */
package com.ixneto.jiemowen.bean;

import java.io.Serializable;

/**
 * 述物上传图片接口
 */
public class Picture implements Serializable {

    /**
     * An int here, while Article keeps its own articleId as a String, so matching a Picture to an
     * Article needs a conversion.
     */
    private int articleId;
    private int pictureId;
    private String descript;
    private String largeUrl;
    private String thumbUrl;

    public Picture(int articleId, int pictureId, String descript, String largeUrl, String thumbUrl) {
        this.articleId = articleId;
        this.pictureId = pictureId;
        this.descript = descript;
        this.largeUrl = largeUrl;
        this.thumbUrl = thumbUrl;
    }

    /**
     * Leaves both ids at 0 and the three strings null until the setters run.
     */
    public Picture() {
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public int getPictureId() {
        return pictureId;
    }

    public void setPictureId(int pictureId) {
        this.pictureId = pictureId;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }


    /**
     * Prints all five fields on one line, wrapping the string fields in single quotes; a null
     * string appears as 'null'.
     */
    @Override
    public String toString() {
        return "Picture{" +
                "articleId=" + articleId +
                ", pictureId=" + pictureId +
                ", descript='" + descript + '\'' +
                ", largeUrl='" + largeUrl + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                '}';
    }
}
