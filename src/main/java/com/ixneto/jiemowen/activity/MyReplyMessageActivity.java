/*
 * Lists the user's reply messages. ReplyManager loads REPLY_URL from page 0 into mContainer, taken
 * from TopCommonActivity, and fills it through ReplyMessageAdapter. The back image finishes the
 * screen.
 */
package com.ixneto.jiemowen.activity;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.adapter.ReplyMessageAdapter;
import com.ixneto.jiemowen.base.TopCommonActivity;
import com.ixneto.jiemowen.common.FormatType;
import com.ixneto.jiemowen.common.Urls;
import com.ixneto.jiemowen.manager.ReplyManager;

public class MyReplyMessageActivity extends TopCommonActivity
{
    private ReplyMessageAdapter mAdapter;
    private ReplyManager replyManager;

    @Override
    public int setTitleId()
    {
        return R.string.msg_label_my_comment;
    }

    @Override
    public int setLeftImageId()
    {
        return R.drawable.top_back_selector;
    }

    @Override
    public void onTopLeftImageClick()
    {
        finish();
    }

    @Override
    protected void initChild()
    {
          mAdapter=new ReplyMessageAdapter(this);
          replyManager=new ReplyManager(this,mContainer,mAdapter);
          // The format type is ANSWER_TYPE, the same one MainActivity uses for its answer list, so
          // both parse their replies the same way.
          replyManager.setType(FormatType.ANSWER_TYPE).setUrl(Urls.REPLY_URL).setParams(App.getHttpParams().replyMsg(0)).load();
    }
}
