/*
 * Pages the message list by reusing AnswerManager's startIndex and upFailed step-back, but builds
 * requests with replyMsg instead of answerHome.
 */
package com.ixneto.jiemowen.manager;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixneto.jiemowen.App;

import java.util.Map;

public class ReplyManager extends AnswerManager {

    public ReplyManager(Context context, ViewGroup container, BaseAdapter mAdapter) {
        super(context, container, mAdapter);
    }

    @Override
    protected Map<String, String> downParams() {
        startIndex = 0;
        return App.getHttpParams().replyMsg(startIndex);
    }

    @Override
    protected Map<String, String> upParams() {
        // Steps by 20, the page size replyMsg asks for. DataManager appends to a
        // ReplyMessageAdapter when getStartIndex() is not 0.
        startIndex += 20;
        return App.getHttpParams().replyMsg(startIndex);
    }
}
