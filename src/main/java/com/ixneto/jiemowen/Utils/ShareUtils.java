/*
 * A single Umeng social service configured for sign-on with Sina, WeChat, WeChat moments and QQ.
 * Screens get it through getInstance and call a share method per platform. The same controller is
 * exposed so screens can pass sign-on results back to it. Thumbnails for WeChat are built from a
 * drawable resource using the stored application context.
 */
package com.ixneto.jiemowen.Utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.ixneto.jiemowen.base.BaseActivity;
import com.ixneto.jiemowen.common.Constant;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Shares through Umeng social to Sina Weibo, WeChat (a friend or the moments) and QQ. The WeChat
 * and QQ keys come from the manifest (WECHAT_APPKEY, QQ_APPKEY).
 */
public class ShareUtils {
    /**
     * Built with the first activity passed in; activities passed on later calls are ignored.
     */
    private static ShareUtils instance;
    private UMSocialService mController;
    private Context mCx;

    private ShareUtils(BaseActivity activity) {
        // Only the application context is kept, so the singleton does not hold on to the first
        // activity.
        mCx = activity.getApplicationContext();
        mController = new UMSocialService(Constant.PACKAGE_UMENG);
        SocializeConfig config = mController.getConfig();
        // The Sina handler is created without a key; WeChat and QQ read theirs from manifest
        // meta-data through the helper calls below.
        config.setSsoHandler(new UMSsoHandler(SHARE_MEDIA.SINA, null));
        config.setSsoHandler(new UMSsoHandler(SHARE_MEDIA.WEIXIN, StringUtils.getWechatMetaValue(mCx)));
        config.setSsoHandler(new UMSsoHandler(SHARE_MEDIA.WEIXIN_CIRCLE, StringUtils.getWechatMetaValue(mCx)));
        config.setSsoHandler(new UMSsoHandler(SHARE_MEDIA.QQ, StringUtils.getQQAPPKEYMetaValue(mCx)));
    }

    public static ShareUtils getInstance(BaseActivity activity) {
        if (instance == null) {
            instance = new ShareUtils(activity);
        }
        return instance;
    }

    /**
     * The service; screens hand sign-on results to its handlers.
     */
    public UMSocialService getmController() {
        return mController;
    }

    public void shareToSina(String text, String desc, String url, String imageUrl) {
        mController.postShare(SHARE_MEDIA.SINA, text, desc, url, imageUrl);
    }

    /**
     * scene 1 shares to the moments, 0 to a friend. The icon is sent as a png thumbnail.
     */
    public void shareWeChat(String title, String desc, String url, int iconRes, int scene) {
        byte[] thumb = BitmapDrawableUtils.bmpToByteArray(BitmapFactory.decodeResource(mCx.getResources(), iconRes), true);
        // Only scene 1 selects the moments; 0, or any other value, shares to a friend.
        mController.postShare(scene == 1 ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN, title, desc, url, thumb);
    }

    public void shareToQQ(String title, String desc, String url, String imageUrl) {
        mController.postShare(SHARE_MEDIA.QQ, title, desc, url, imageUrl);
    }
}
