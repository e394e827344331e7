/*
 * Shows an article through an ArticleFragment and provides a bottom composer for replying to it.
 * The composer holds a text field, an emoji panel and one optional picture. The fragment reports
 * which target the user picked, either a single comment or the article itself, through a message
 * listener. That choice sets replyArticle and a text prefix. The send button strips the prefix,
 * then builds the reply request from replyArticle or the article and publishes it with any chosen
 * picture. The emoji panel (lnBottom) and the soft keyboard are toggled so that only one shows at
 * a time.
 */
package com.ixneto.jiemowen.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.StringUtils;
import com.ixneto.jiemowen.Utils.ViewUtils;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.base.TopActivity;
import com.ixneto.jiemowen.bean.Article;
import com.ixneto.jiemowen.common.Constant;
import com.ixneto.jiemowen.fragment.ArticleFragment;
import com.ixneto.jiemowen.http.HttpPublish;
import com.ixneto.jiemowen.listener.FragmentMessageListener;
import com.ixneto.jiemowen.view.EmoView;

import java.util.List;

public class ArticleActivity extends TopActivity {


    public EditText etContent;
    private ImageView imgCatpure;
    private ImageView imgEmo;
    //添加预览图
    private ImageView imgClose;
    private Button mComment;
    private EmoView emoView;
    private FrameLayout lnBottom;
    /**
     * Both articleId and blockId are copied from the Intent article and go into every reply
     * request.
     */
    private String articleId;
    private int blockId;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private ArticleFragment articleFragment;
    private HttpPublish httpPublish;
    /**
     * Paths returned by the image picker, holding at most one entry because the picker is capped
     * at one.
     */
    private List<String> list;
    /**
     * The comment being replied to, or null when the reply goes to the article itself.
     */
    private Article replyArticle;
    private Article article;


    @Override
    public int setLeftImageId() {
        return R.drawable.top_back_selector;
    }

    @Override
    public int setRightIamgeId() {
        return R.drawable.selector_share_button;
    }

    @Override
    public void onTopLeftImageClick() {
        finish();
    }

    @Override
    public void onTopRightImageClick() {
        ViewUtils.shareTo(this,article);
    }

    @Override
    public int setTitleId() {
        return R.string.article_detail;
    }

    @Override
    protected int setChildLayout() {
        return R.layout.a_master_article;
    }

    @Override
    protected void initChildView() {
        imgCatpure = (ImageView) bindChildId(R.id.imgCatpure);
        etContent = (EditText) bindChildId(R.id.etContent);
        imgEmo = (ImageView) bindChildId(R.id.imgEmo);
        // The send button is looked up with bindId rather than bindChildId, unlike the other views
        // here.
        mComment = (Button) bindId(R.id.comment_btn);
        emoView = (EmoView) bindChildId(R.id.emoView);
        imgClose = (ImageView) bindChildId(R.id.imgClose);
        lnBottom = (FrameLayout) bindChildId(R.id.lnBottom);
    }

    @Override
    protected void initChildEvent() {

        imgCatpure.setOnClickListener(clickListener);
        etContent.setOnClickListener(clickListener);
        imgEmo.setOnClickListener(clickListener);
        mComment.setOnClickListener(clickListener);
        imgClose.setOnClickListener(clickListener);
        etContent.setOnKeyListener(keyListener);
        etContent.setOnLongClickListener(onLongClickListener);

    }

    @Override
    protected void initChildData() {

        emoView.setUp(etContent,imgEmo);
        lnBottom.setVisibility(View.GONE);
        // The INTENT_REPLY extra must hold an Article; its id and block id are read straight away.
        article = (Article) getIntent().getSerializableExtra(Constant.INTENT_REPLY);
        articleId = article.getArticleId();
        blockId = article.getBlockId();
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        articleFragment = new ArticleFragment(article);
        transaction.replace(R.id.fragmentContainer, articleFragment).commit();
        articleFragment.setMessageListener(new FragmentMessageListener<Article>() {
            @Override
            public void messageListener(Article article) {
                // Replying to a specific comment: the field is filled with that comment's reply
                // prefix and the caret is put after it, so typing continues behind the prefix.
                replyArticle = article;
                etContent.setText(StringUtils.getReplyPre(replyArticle));
                Editable text = etContent.getText();
                etContent.setSelection(text.length());
                etContent.requestFocus();
                lnBottom.setVisibility(View.GONE);
                GlobalManager.showKeyBoard(ArticleActivity.this);

            }

            @Override
            public void messageListener(Article object, int position) {
                // Switches back to replying to the article: the comment target is cleared and the
                // field emptied.
                replyArticle = null;
                lnBottom.setVisibility(View.GONE);
                GlobalManager.showKeyBoard(ArticleActivity.this);
                etContent.setText("");
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen starts with the emoji panel hidden.
        lnBottom.setVisibility(View.GONE);
    }

    public void refresh() {
        articleFragment.refresh();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.comment_btn:
                    //启动上传
                    if (httpPublish == null) {
                        httpPublish = new HttpPublish(ArticleActivity.this);
                    }
                    // The publisher is reused across sends, so it is reset before new parameters
                    // and files are set.
                    httpPublish.reset();
                    //去掉回复前缀
                    String content = etContent.getText().toString().replace(StringUtils.getReplyPre(replyArticle), "").trim();
                    if (TextUtils.isEmpty(content)) {
                        showToast(R.string.please_input_content);
                        return;
                    }
                    //回复消息有图片则上传
                    int pic = 0;
                    if (list != null && list.size() > 0) {
                        httpPublish.setFilePaths(list);
                        pic = list.size();
                    }

                    // With no comment target, commentId stays -1 and the user id is the article
                    // author's. Otherwise the comment id and its author's id are used.
                    int commentId = -1;
                    String userId = "";
                    if (replyArticle != null) {
                        commentId = replyArticle.getContentId();
                        userId = replyArticle.getUser().getUserId();
                    } else {
                        userId = article.getUserId();
                    }
                    // The last argument is the picture count. Example: after one picture is chosen
                    // it is 1; after close() clears the list it is 0.
                    httpPublish.setParams(App.getHttpParams().replyToArticle(blockId + "", commentId + "", articleId, content, userId, pic));
                    httpPublish.load();
                    break;

                case R.id.imgCatpure:
//                  启动照片选择框
                    Intent intent = new Intent(ArticleActivity.this, MultiImageSelectorActivity.class);
                    // Asks the picker for a single picture with the camera option. The result
                    // comes back in onActivityResult under request code 1000.
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", 1);
                    intent.putExtra("select_count_mode", 0);
                    startActivityForResult(intent, 1000);
                    break;

                case R.id.imgEmo:
                    //如果软键盘没有弹出过 则直接弹出软键盘
                    if (GlobalManager.getHeight() == 0) {
                        GlobalManager.showKeyBoard(ArticleActivity.this);
                        return;
                    }
                    // Once a keyboard height is known, the emoji panel is reset and the keyboard
                    // hidden. The panel is made visible 80 ms later, after the hide request rather
                    // than in the same step.
                    emoView.initKeyBoard();
                    GlobalManager.hideKeyBoard(ArticleActivity.this);
                    lnBottom.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lnBottom.setVisibility(View.VISIBLE);
                        }
                    }, 80);
                    break;


                case R.id.etContent:
                    // Tapping the text field hides the emoji panel so the keyboard can take its
                    // place.
                    lnBottom.setVisibility(View.GONE);
                    break;

                case R.id.imgClose:
                    close();
                    break;
            }
        }


    };

    /**
     * Removes the chosen picture: the preview goes back to the picker icon and the path list is
     * emptied, so the next send carries no file.
     */
    public void close() {
        imgClose.setVisibility(View.GONE);
        imgCatpure.setImageResource(R.drawable.selector_image_picker_round);
        if (list != null && list.size() > 0) {
            list.clear();
        }
    }


    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Pressing delete with the caret at the prefix length minus one clears the whole field
            // and drops the comment target. The prefix is therefore removed as one unit rather
            // than character by character.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                int start = etContent.getSelectionStart();
                int length = StringUtils.getReplyPre(replyArticle).length() - 1;
                if (start == length) {
                    etContent.setText("");
                    replyArticle = null;
                    // Returning true consumes the key, so the field does not also delete a
                    // character.
                    return true;
                }

            }
            return false;
        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // A long press on the field only closes an open emoji panel and consumes the event.
            // Otherwise normal long-press handling goes on.
            if (lnBottom.getVisibility() == View.VISIBLE){
                lnBottom.setVisibility(View.GONE);
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the single-picture request started from imgCatpure is handled; other results are
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            list = data.getStringArrayListExtra("select_result");
            if (list != null && list.size() > 0){
                String path = list.get(0);
                // The first selected path becomes the preview, and the close button appears so the
                // picture can be removed.
                imgClose.setVisibility(View.VISIBLE);
                GlobalManager.displaySdImage(path,imgCatpure);
            }

        }
    }

}
