/*
 * Reuses the AskQuestionActivity form as a reply screen. The image and group views are hidden, and
 * the target Article comes from the intent. chooseNation is overridden so that publishing sends
 * reply params built from that article.
 */
package com.ixneto.jiemowen.activity;

import android.view.View;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.bean.Article;
import com.ixneto.jiemowen.common.Constant;

public class ReplyActivity extends AskQuestionActivity
{
    private Article article;
    private String articleId;
    private String  d_replyUserId;
    private String contentId;

    @Override
    public int setTitleId()
    {
        return R.string.reply_title;
    }

    @Override
    protected void initChildData()
    {
        // super must run first, because it binds imgGroup and lnGroup and sets up the fields
        // changed below.
        super.initChildData();
        imgGroup.setVisibility(View.GONE);
        lnGroup.setVisibility(View.GONE);
        defaultCount=1;
        // The starting intent must carry an Article under INTENT_REPLY. Without one, article is
        // null and the next line throws.
        article=(Article)getIntent().getSerializableExtra(Constant.INTENT_REPLY);
        // The + "" turns the numeric id into the String that blockId and contentId hold.
        blockId=article.getBlockId()+"";
        articleId=article.getArticleId();
        d_replyUserId=article.getUserId();
        contentId=article.getContentId()+"";
    }

    @Override
    protected boolean chooseNation(String content)
    {
        // The ADD entry is removed first, so it is not counted in list.size() below.
        list.remove(ADD);
        // content is sent twice, in two parameter positions.
        httpPublish.setParams(App.getHttpParams().article(blockId,contentId,articleId,content,content,d_replyUserId,list.size()));
        return true;
    }
}
