/*
 * Runs the home screen. Two header rows open the ask and apply screens. The answer list is loaded
 * through AnswerManager into mContainer with AnswerAdapter, starting from page 0. The two header
 * labels depend on the user's cloud VIP status. Events arriving in upDateMsg refresh the list, the
 * labels, the top-right icon or one article in place.
 */
package com.ixneto.jiemowen.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.ActUtils;
import com.ixneto.jiemowen.Utils.ViewUtils;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.activity.apply.ApplyActivity;
import com.ixneto.jiemowen.adapter.AnswerAdapter;
import com.ixneto.jiemowen.base.TopActivity;
import com.ixneto.jiemowen.bean.Article;
import com.ixneto.jiemowen.common.EventId;
import com.ixneto.jiemowen.common.FormatType;
import com.ixneto.jiemowen.common.Urls;
import com.ixneto.jiemowen.http.HttpDown;
import com.ixneto.jiemowen.http.HttpUserDetail;
import com.ixneto.jiemowen.manager.AnswerManager;

public class MainActivity extends TopActivity
{
    private RelativeLayout  reQuestion;
    private RelativeLayout reSearchTeacher;
    private LinearLayout mContainer;
    private TextView mAsk;
    private TextView mProgress;
    private AnswerAdapter mAdapter;
    private AnswerManager answerManager;
    private HttpUserDetail httpUserDetail;
    private HttpDown httpDown;

    /**
     * One listener serves both header rows and tells them apart by view id. Each branch opens a
     * screen, and neither waits for a result.
     */
    private View.OnClickListener click=new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
             switch(v.getId()){
                case R.id.lnSearchAnswer:
                    httpUserDetail=new HttpUserDetail();
                    ActUtils.intentAct(MainActivity.this,AskQuestionActivity.class);
                     break;
                case R.id.lnQuestion:
                    httpUserDetail=new HttpUserDetail();
                    ActUtils.intentAct(MainActivity.this,ApplyActivity.class);
                     break;
            }
        }
    };

    @Override
    protected int setChildLayout()
    {
        return R.layout.activity_main;
    }

    @Override
    protected void initChildView()
    {
        reQuestion=(RelativeLayout)bindChildId(R.id.lnQuestion);
        reSearchTeacher=(RelativeLayout)bindChildId(R.id.lnSearchAnswer);
        mAsk=(TextView)bindChildId(R.id.txt_ask_student);
        mProgress=(TextView)bindChildId(R.id.text_min);
        // Bound with bindId rather than bindChildId, unlike the views above.
        mContainer=(LinearLayout)bindId(R.id.lin_container);
    }

    @Override
    protected void initChildEvent()
    {
        reQuestion.setOnClickListener(click);
        reSearchTeacher.setOnClickListener(click);
    }

    @Override
    protected void initChildData()
    {
        // HttpDown is created and loaded here on every start of this screen, before the answer
        // list is set up.
        httpDown=new HttpDown();
        httpDown.load();
        // This has to come after initChildView, because initProgress writes into mAsk and
        // mProgress.
        initProgress();
        mAdapter=new AnswerAdapter(this);
        answerManager=new AnswerManager(this,mContainer,mAdapter);
        // The chained setters set type, URL and page 0 params, and must run before load() because
        // they set what it fetches.
        answerManager.setType(FormatType.ANSWER_TYPE).setUrl(Urls.ANSWER_URL).setParams(App.getHttpParams().answerHome(0,"0")).load();

        // The update prompt shows on start only when App.hasNewVersion is true.
        if(App.hasNewVersion){
            ViewUtils.showUpdate(this);
        }
    }

    /**
     * Picks one of two label pairs by GlobalManager.isCloudVip(). It runs again on
     * APPLY_UPDATE_ID, so the labels change without recreating the screen.
     */
    private void initProgress()
    {
        if(GlobalManager.isCloudVip()){
            mAsk.setText(R.string.msg_study_progress);
            mProgress.setText(R.string.msg_study_progress_follow);
        }else{
            mAsk.setText(R.string.msg_label_answer_brother);
            mProgress.setText(R.string.msg_label_ask_student_descript);
        }
    }

    @Override
    public int setTitleId()
    {
        return R.string.main_title;
    }

    @Override
    public int setLeftImageId(){
        return R.mipmap.person_center;
    }

    @Override
    public void onTopRightImageClick(){
        ViewUtils.showQQ(MainActivity.this,"123456789");
    }

    @Override
    public void onTopLeftImageClick()
    {
        ActUtils.intentAct(MainActivity.this,MyDetailActivity.class);
    }

    @Override
    protected void upDateMsg(int msgId, Object msg)
    {
        // super runs first, so base-class handling of every event id still happens before the
        // cases below.
        super.upDateMsg(msgId,msg);
        switch(msgId){
            case EventId.ASK_UPDATE_ID:
                // The list scrolls back to the top first, so the user sees the refreshed first
                // rows.
                answerManager.getListView().setSelection(0);
                answerManager.handleRefresh();
                break;
            case EventId.APPLY_UPDATE_ID:
                initProgress();
                break;

            case EventId.QQ_UPDATE_ID:
                setRightImage(R.mipmap.icon_qq_icon);
                break;

            case EventId.PRAISE_UPDATE_ID:
                // The sender of PRAISE_UPDATE_ID must pass an Article as msg, or this cast throws
                // ClassCastException.
                answerManager.getAdapter().upDateArticle((Article)msg);
                break;
        }
    }
}
