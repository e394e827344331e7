/*
 * Holds shared string and number constants and builds the list of share targets for a share
 * dialog. getShareList empties and refills one static list on every call, so every caller gets the
 * same list object.
 */
package com.ixneto.jiemowen.common;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.bean.ShareBean;
import com.ixneto.jiemowen.http.param.JsonParams;

import java.util.ArrayList;
import java.util.List;

public class Constant {
    public static final String INTENT_REPLY = "intent_reply";
    public static final String INTENT_IMAGE = "intent_image";
    public static final String INTENT_POSITION = "intent_position";
    public static final String PACKAGE_UMENG = "com.umeng.share";
    public static final int SIZE_MAX_EMO = 35;
    public static final String patter = "\u2593";
    /**
     * Evaluated once, when the class is first loaded, so it appends whatever device id JsonParams
     * returns at that moment.
     */
    public static final String PPRIVATE_KEY = "YOUR_KEY_PREFIX"+ JsonParams.getDeviceId();
    public static final String PACKAGE_COM_TENCENT_MOBILEQQ = "com.tencent.mobileqq";
    public static final String QQ = "1234567890";
    private static List<ShareBean> shareList = new ArrayList<>();
    /**
     * Clearing first keeps the list at exactly four entries however often this is called. A list a
     * caller got earlier is rebuilt in place, and the add order below sets each item's position.
     */
    public static List<ShareBean> getShareList(){
        shareList.clear();
        ShareBean sina = new ShareBean(R.string.msg_dialog_share_item_sina,R.mipmap.ic_weibo);
        ShareBean friendGroup = new ShareBean(R.string.msg_dialog_share_item_friend_group,R.mipmap.ic_circlefriends);
        ShareBean weChatFriend = new ShareBean(R.string.msg_dialog_share_item_wexin_friend,R.mipmap.ic_weixin);
        ShareBean qqFriend = new ShareBean(R.string.msg_dialog_share_item_qq_friend,R.mipmap.ic_qq);
        shareList.add(sina);
        shareList.add(friendGroup);
        shareList.add(weChatFriend);
        shareList.add(qqFriend);
        return shareList;
    }
}
