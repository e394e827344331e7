/*
 * Generic read-only reply wrapper: the type of data is the caller's T, and with no setters its
 * fields are filled from outside.
 */
package com.ixneto.jiemowen.bean;

/**
 * 接口返回结果：result 为 0 表示成功，errorcode 为错误码，data 为数据
 */
public class Result<T> {
    private int result;
    private int errorcode;
    private T data;

    public int getResult() {
        return result;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public T getData() {
        return data;
    }
}
