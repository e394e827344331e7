/*
 * Supplies paging parameters for the answer list. A pull-down asks for startIndex 0 with sort id
 * "0". Each next page steps startIndex by 20 and takes the last sort id from the AnswerAdapter.
 * DataManager's result handler chooses between addData and addLoadData by whether getSortId() is
 * "0", and upFailed undoes the step when a next page fails.
 */
package com.ixneto.jiemowen.manager;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.adapter.AnswerAdapter;
import com.ixneto.jiemowen.bean.Article;
import com.ixneto.jiemowen.bean.PagerList;

import java.util.Map;

public class AnswerManager extends DataManager<PagerList<Article>> {

    protected int startIndex = 0;
    private String sortId = "0"; //排序ID

    public AnswerManager(Context context, ViewGroup container, BaseAdapter mAdapter) {
        super(context, container, mAdapter);
    }

    @Override
    protected Map<String, String> downParams() {
        startIndex = 0;
        sortId = "0";
        return App.getHttpParams().answerHome(startIndex, sortId);
    }

    @Override
    protected Map<String, String> upParams() {
        // Example: after a pull-down at 0, two next pages ask for 20 and then 40; if the second
        // fails, startIndex goes back to 20.
        startIndex += 20;
        sortId = getAdapter().getLastSortId();
        return App.getHttpParams().answerHome(startIndex, sortId);

    }

    @Override
    protected void upFailed() {
        // The page asked for didn't come: the next try asks for it again.
        startIndex -= 20;
    }

    public AnswerAdapter getAdapter() {
        // The cast is unchecked, so this works only when the constructor was given an
        // AnswerAdapter. ReplyManager's upParams does not call it.
        return (AnswerAdapter) mAdapter;
    }
}
