/*
 * Publishes an article or question through the multi-file upload base. The constructor that takes
 * an activity builds a progress dialog, shown in prepare and dismissed in finish; the no-argument
 * one leaves bar null, so only the activity form can run. What a success does depends on the
 * activity's type: a question screen posts ASK_UPDATE_ID and closes itself, while an article
 * screen refreshes, clears its input and calls close.
 */
package com.ixneto.jiemowen.http;

import android.util.Log;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.activity.ArticleActivity;
import com.ixneto.jiemowen.activity.AskQuestionActivity;
import com.ixneto.jiemowen.base.TopActivity;
import com.ixneto.jiemowen.bean.Article;
import com.ixneto.jiemowen.bean.Result;
import com.ixneto.jiemowen.common.EventId;
import com.ixneto.jiemowen.common.FormatType;
import com.ixneto.jiemowen.common.Urls;
import com.ixneto.jiemowen.http.base.HttpMulFileRunnable;
import com.ixneto.jiemowen.view.dialog.MyProgressBar;

/**
 * 发帖
 */
public class HttpPublish extends HttpMulFileRunnable<Article> {
    private static final String TAG = "HttpPublish";
    private TopActivity topActivity;
    private MyProgressBar bar;

    public HttpPublish() {
        super(Urls.ARTICLE_URL);
        setType(FormatType.ANSWER_SINGLE_TYPE);
    }

    public HttpPublish(TopActivity activity) {
        // this() sets the URL and result type before the dialog is built.
        this();

        topActivity = activity;

        bar = new MyProgressBar(topActivity);
        bar.setMessage(R.string.publish_article_ing);
    }

    @Override
    protected void prepare() {
        super.prepare();
        bar.show();
    }

    @Override
    protected void finish() {
        super.finish();
        bar.dismiss();
    }

    @Override
    protected void resultString(String result) {
        super.resultString(result);
        // Logs only the method name, not the response text.
        Log.i(TAG, "resultString: ");
    }

    @Override
    protected void resultSuccess(Result<Article> result) {
        super.resultSuccess(result);

        // Any other TopActivity gets nothing beyond the base class's handling.
        if (topActivity instanceof AskQuestionActivity) {
            GlobalManager.postEvent(EventId.ASK_UPDATE_ID, null);
            // The question screen closes only after the event has been posted.
            topActivity.finish();
        } else if (topActivity instanceof ArticleActivity) {
            ((ArticleActivity) topActivity).refresh();
            ((ArticleActivity) topActivity).etContent.setText("");
            ((ArticleActivity) topActivity).close();
        }
    }
}
