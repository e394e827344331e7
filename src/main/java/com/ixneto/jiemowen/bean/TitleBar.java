/*
 * Holds a title bar's settings: the title, the right-side button's function string, its
 * visibility, its type flag and its label. All are stored and returned exactly as given.
 */
package com.ixneto.jiemowen.bean;

public class TitleBar {

    /**
     * Arguments fill the fields one to one. btnShow and ifFunc are adjacent booleans, so swapping
     * them still compiles.
     */
    public TitleBar(String title, String rtFunc, boolean btnShow, boolean ifFunc, String btnTitle) {
        this.title = title;
        this.rtFunc = rtFunc;
        this.btnShow = btnShow;
        this.ifFunc = ifFunc;
        this.btnTitle = btnTitle;
    }

    /**
     * Leaves title, rtFunc and btnTitle null and both flags false, so btnShow starts out false.
     */
    public TitleBar() {
    }

    /**
     * 标题名称
     */
    private String title;
    /**
     * 右侧按钮功能
     */
    private String rtFunc;
    /**
     * 右侧按钮是否显示
     */
    private boolean btnShow;
    /**
     * btn 的类型是 true : 图片  false : 字符
     */
    private boolean ifFunc;
    /**
     * button 显示的是 btn 还是图片
     */
    private String btnTitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRtFunc() {
        return rtFunc;
    }

    public void setRtFunc(String rtFunc) {
        this.rtFunc = rtFunc;
    }

    public boolean isBtnShow() {
        return btnShow;
    }

    public void setBtnShow(boolean btnShow) {
        this.btnShow = btnShow;
    }

    public boolean isIfFunc() {
        return ifFunc;
    }

    public void setIfFunc(boolean ifFunc) {
        this.ifFunc = ifFunc;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

}
