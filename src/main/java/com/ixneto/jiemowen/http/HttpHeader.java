/*
 * Uploads one file as the user's new avatar through the single-file upload base. On success it
 * saves the returned user and shows the header again in the given ImageView. A progress dialog is
 * shown in prepare and dismissed in finish.
 */
package com.ixneto.jiemowen.http;

import android.widget.ImageView;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.bean.Result;
import com.ixneto.jiemowen.bean.User;
import com.ixneto.jiemowen.common.FormatType;
import com.ixneto.jiemowen.common.Urls;
import com.ixneto.jiemowen.http.base.HttpSingFileRunnable;
import com.ixneto.jiemowen.view.dialog.MyProgressBar;

/**
 * 描述:
 * 更新头像
 *
 */
public class HttpHeader extends HttpSingFileRunnable<User> {

    /**
     * setProgress must be called before the request runs, since prepare and finish use bar without
     * a null check.
     */
    private MyProgressBar bar;
    private ImageView mHeaderImage;

    public HttpHeader() {
        super(Urls.USERINFO_HEADER);
        setType(FormatType.USER_TYPE);

        setParams(App.getHttpParams().upHeader());
    }

    @Override
    protected void resultSuccess(Result<User> result) {
        super.resultSuccess(result);
        GlobalManager.saveUserInfo(result);

        // Runs after saveUserInfo, so the header is shown again only once the returned user has
        // been stored.
        GlobalManager.displayHeader(GlobalManager.getImageUrl(), mHeaderImage);
    }

    @Override
    protected void finish() {
        super.finish();
        bar.dismiss();
    }

    public HttpHeader setHeaderImage(ImageView headerImage) {
        mHeaderImage = headerImage;

        return this;
    }

    public HttpHeader setProgress(MyProgressBar progress) {
        bar = progress;
        // The dialog text is fixed when the bar is attached.
        bar.setMessage(R.string.modify_header_ing);
        return this;
    }

    @Override
    protected void prepare() {
        super.prepare();
        bar.show();
    }
}
