/*
 * Callback for passing a result between fragments, with or without a list position.
 */
package com.ixneto.jiemowen.listener;

/**
 * Fragment之间发送消息回调接口
 *
 * @param <T>
 */
public interface FragmentMessageListener<T> {

    public void messageListener(T result);

    public void messageListener(T result, int position);
}
