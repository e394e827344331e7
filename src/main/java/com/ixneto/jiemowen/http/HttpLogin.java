/*
 * Holds a login request's phone, password and the string resource shown while logging in, and adds
 * no result handling of its own.
 */
package com.ixneto.jiemowen.http;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.bean.User;
import com.ixneto.jiemowen.http.base.HttpPostRunnable;

public class HttpLogin extends HttpPostRunnable<User> {

    private String phone, pwd;
    /**
     * Defaults to the log-in message unless setMsg replaces it.
     */
    private int msg = R.string.log_in_ing;

    public HttpLogin(String url) {
        super(url);
    }

    /**
     * The phone and password setters return this so they can be chained; setMsg does not.
     */
    public HttpLogin setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public HttpLogin setPassWord(String pwd) {
        this.pwd = pwd;
        return this;
    }

    public String getPassWord() {
        return pwd;
    }

    /**
     * @param resID 提示信息
     */
    public void setMsg(int resID) {
        this.msg = resID;
    }

    public int getMsg() {
        return msg;
    }
}
