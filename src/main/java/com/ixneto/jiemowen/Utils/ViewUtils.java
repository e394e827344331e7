/*
 * Static UI helpers called from the app's screens. Toasts forward to BaseActivity, several methods
 * build CustomDialog prompts (ask success, unfinished publish, update, alert, share), and others
 * wire the area drawer, the praise icon and WebView cookies. The emoji panel pages through
 * reslist, a static list of names from ee_1 to ee_<SIZE_MAX_EMO>. emoClick inserts the matching
 * SmileUtils text or deletes a whole [..] token. Article bodies are laid out by splitting the
 * content at each ▓ marker and interleaving text views with image views, which take the article's
 * images in order.
 */
package com.ixneto.jiemowen.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.adapter.ExpressionAdapter;
import com.ixneto.jiemowen.adapter.holder.ListHolder;
import com.ixneto.jiemowen.base.BaseActivity;
import com.ixneto.jiemowen.base.BaseLoginFragment;
import com.ixneto.jiemowen.bean.Article;
import com.ixneto.jiemowen.common.Constant;
import com.ixneto.jiemowen.common.Urls;
import com.ixneto.jiemowen.http.HttpPraise;
import com.ixneto.jiemowen.listener.ShareToThirdListener;
import com.ixneto.jiemowen.view.ScrollGridView;
import com.ixneto.jiemowen.view.dialog.CustomDialog;
import com.ixneto.jiemowen.view.dialog.UpdateDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewUtils {
    /**
     * Both toast overloads pass their argument straight to BaseActivity's static showToaster.
     */
    public static void showToast(String content) {
        BaseActivity.showToaster(content);
    }

    public static void showToast(int content) {
        BaseActivity.showToaster(content);
    }

    /**
     * Fills a right-side drawer with the areaName strings and starts with position 0 checked, so
     * showItem gives the screen's own title until another row is picked. Tapping tv_land opens the
     * drawer. Picking a row closes it and applies the choice through showItem.
     */
    public static void initCountryView(final BaseLoginFragment topFragment, View view) {

        TextView land = (TextView) view.findViewById(R.id.tv_land);
        final DrawerLayout mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawer);
        final ListView mListView = (ListView) view.findViewById(R.id.listview);

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mListView.setAdapter(new ArrayAdapter<String>(view.getContext(),
                R.layout.c_checkedtextview, view.getResources().getStringArray(R.array.areaName)));
        mListView.setItemChecked(0, true);

        land.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_land:
                        mDrawerLayout.openDrawer(Gravity.RIGHT);
                        break;
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                // showItem reads the list's checked position, not the position argument of this
                // callback.
                showItem(topFragment, mListView);
            }
        });
    }

    /**
     * areaNo and areaName are read with the same index, so both arrays must keep the same order
     * and length. Position 0 shows the screen's own title instead of an area name.
     */
    public static void showItem(BaseLoginFragment fragment, ListView mListView) {
        int position = mListView.getCheckedItemPosition();
        String[] nos = mListView.getContext().getResources().getStringArray(R.array.areaNo);
        String[] areas = mListView.getContext().getResources().getStringArray(R.array.areaName);
        // The area code comes from areaNo for every position, including 0; only the title choice
        // depends on the position.
        fragment.setAreaCode(nos[position]);
        if (position == 0) {
            fragment.setTitle(fragment.setTitleId());
        } else {
            fragment.setTitle(areas[position]);
        }
    }

    /**
     * Two-button dialog. The positive button opens Urls.JULIUXUE_URL with an ACTION_VIEW intent.
     * The negative button opens a QQ chat with the given number through the mqqwpa scheme, but
     * only when isQQ finds the QQ package; otherwise a short toast asks the user to install QQ.
     */
    public static void showQQ(final Context context, final String qq) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.msg_dialog_title_ask_suc)
                .setMessage(R.string.msg_label_ask_success)
                .setPositiveButton(R.string.msg_label_online_download, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Uri uri = Uri.parse(Urls.JULIUXUE_URL);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.button_qq, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The qq value is appended to the query string exactly as passed in.
                        String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
                        if(isQQ(context)){
                            context.startActivity(intent);
                        }else{
                            Toast.makeText(context,"请安装qq",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Confirmation before leaving an unfinished post. The positive button, labelled cancel, only
     * dismisses the dialog. The negative button also finishes the screen, so context must be a
     * BaseActivity for that cast.
     */
    public static void showUnFinish(final Context context) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.msg_dialog_title_cancel_publish)
                .setMessage(R.string.msg_label_cancel_publish)
                .setPositiveButton(R.string.msg_label_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.tv_sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((BaseActivity) context).finish();
                    }
                });
        builder.create().show();
    }


    /**
     * Shows the update notes from GlobalManager.getVersion(), which must be non-null because
     * getUpdateContent is called on it. The positive button carries the cancel label and only
     * dismisses. The negative button dismisses and then starts UpdateDialog.showUpdate with the
     * same context.
     */
    public static void showUpdate(final Context context) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.msg_dialog_title_update)
                .setMessage(GlobalManager.getVersion().getUpdateContent())
                .setBottomMessage(context.getString(R.string.msg_dialog_title_content_tail))
                .setPositiveButton(R.string.msg_dialog_title_negative_button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .setNegativeButton(R.string.msg_dialog_title_positive_button_update, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new UpdateDialog(context).showUpdate();

                    }
                });
        builder.create().show();
    }

    /**
     * A single-button message dialog with a fixed title resource; confirming only dismisses it.
     */
    public static void alert(String content, final BaseActivity context) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.msg_dialog_content_loading_page)
                .setMessage(content)
                .setPositiveButton(R.string.msg_label_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Sets two cookies for url ahead of a WebView load: userid from GlobalManager and dt=1.
     * createInstance must run before CookieSyncManager.getInstance(), which throws otherwise.
     * sync() then flushes the cookies.
     */
    public static void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "userid=" + GlobalManager.getUserId());
        cookieManager.setCookie(url, "dt=" + 1);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Opens the share sheet. On each tap it builds a title and a description from the article and
     * sends them to the chosen target: 0 shareToSina, 1 shareWeChat with last argument 1, 2
     * shareWeChat with last argument 0, 3 shareToQQ. The context must be a BaseActivity for
     * ShareUtils.
     */
    public static void shareTo(final Context context, final Article bean) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setShare(new ShareToThirdListener() {
            @Override
            public void itemClick(int which) {
                String content = bean.getContent();
                String title = bean.getTitle();
                // When the full content is empty, the short content is used as the description;
                // either way markers and line breaks are stripped next.
                String desc = TextUtils.isEmpty(bean.getContent()) ? bean.getShortContent() : content;
                desc = StringUtils.dealWithContent(desc);
                title = StringUtils.dealWithTitle(title);
                // For isActivity 0 the title replaces the description only when the description
                // came out empty. For 2 the description is always the title. Any other value keeps
                // the description.
                switch (bean.getIsActivity()) {
                    case 0:
                        desc = TextUtils.isEmpty(desc) ? title : desc;
                        break;
                    case 2:
                        desc = title;
                        break;
                }
                // Keeps at most 40 characters. Example: a 100-character description keeps indices
                // 0 to 39, while 40 characters or fewer are left unchanged.
                if(desc != null && desc.length() > 40){
                    desc = desc.substring(0, 40);
                }
                // A null article URL becomes an empty string, so the concatenation below never
                // includes the text "null".
                String url = bean.getArticleUrl() == null ? "" : bean.getArticleUrl();
                switch (which) {
                    case 0:
                        // The Sina text uses the raw title rather than the cleaned one, followed
                        // by a newline and the URL.
                        ShareUtils.getInstance((BaseActivity) context).shareToSina(bean.getTitle() + "\n" + url, desc, url, Urls.URL_SHARE_ICON);
                        break;
                    case 1:
                        // For isActivity 0, 4, 5 or 8 the WeChat title is the cleaned title. Any
                        // other value sends the trimmed description in that slot.
                        switch (bean.getIsActivity()) {
                            case 0:
                            case 4:
                            case 5:
                            case 8:
                                ShareUtils.getInstance((BaseActivity) context).shareWeChat(title, context.getString(R.string.msg_label_share), url, R.mipmap.jiemowen_logo, 1);
                                break;
                            default:
                                ShareUtils.getInstance((BaseActivity) context).shareWeChat(desc, context.getString(R.string.msg_label_share), url, R.mipmap.jiemowen_logo, 1);
                        }
                        break;
                    case 2:
                        ShareUtils.getInstance((BaseActivity) context).shareWeChat(title, desc, url, R.mipmap.jiemowen_logo, 0);
                        break;
                    case 3:
                        ShareUtils.getInstance((BaseActivity) context).shareToQQ(title, desc, url, Urls.URL_SHARE_ICON);
                        break;
                }
            }
        });
        builder.createShare().show();
    }

    /**
     * Lists every installed package and compares each name with
     * Constant.PACKAGE_COM_TENCENT_MOBILEQQ. The loop runs over the whole list, and the result is
     * true if any entry matched; a null list gives false.
     */
    public static boolean isQQ(Context context) {
        boolean isQQ = false;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo info = packageInfos.get(i);
                if (info.packageName.equals(Constant.PACKAGE_COM_TENCENT_MOBILEQQ))
                    isQQ = true;
            }
        }
        return isQQ;
    }



    public static void updatePariseView(ImageView praise, int isPraised) {
        if (isPraised == 1) {
            praise.setImageResource(R.mipmap.ic_nozan);
        } else {
            praise.setImageResource(R.mipmap.ic_zan);
        }
    }

    /**
     * Gives the article and its row holder to a new HttpPraise and then calls load. setData must
     * come first so the request has its data.
     */
    public static void clickPraise(Article bean, ListHolder holder) {
        HttpPraise http = new HttpPraise();
        http.setData(bean, holder);
        http.load();
    }

    /**
     * Returns "ee_1" through "ee_<count>". A count of 0 or less gives an empty list.
     */
    public static List<String> getExpressionRes(int count) {
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= count; x++) {
            String filename = "ee_" + x;

            reslist.add(filename);

        }
        return reslist;

    }

    /**
     * Built once when the class loads, with Constant.SIZE_MAX_EMO names. getGridChildView slices
     * this list into pages.
     */
    private static List<String> reslist = getExpressionRes(Constant.SIZE_MAX_EMO);

    /**
     * Builds one page of the emoji grid. Page 1 holds the first 20 names, so reslist needs at
     * least 20 entries for subList(0, 20). Page 2 holds everything from index 20 on, and any other
     * position gets no emoji at all. A delete_expression item is always appended last.
     */
    public static View getGridChildView(final Context ctx, int position, final EditText mEtContent) {

        View view = View.inflate(ctx, R.layout.expression_gridview, null);
        ScrollGridView gv = (ScrollGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        if (position == 1) {
            list.addAll(reslist.subList(0, 20));

        } else if (position == 2) {
            list.addAll(reslist.subList(20, reslist.size()));

        }


        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new
                ExpressionAdapter(ctx, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // This position is the tapped cell within the grid, not the page number passed to
                // getGridChildView.
                emoClick(ctx, mEtContent, expressionAdapter, position);

            }
        });
        return view;
    }

    /**
     * Acts either as emoji input or as backspace. For an ee_ name, the SmileUtils field with that
     * name gives the emoji text, and getSmiledText turns it into a span that is inserted at the
     * selection start. Any exception, such as a name with no matching field, is caught and
     * ignored, so the tap then changes nothing.
     */
    public static void emoClick(Context ctx, EditText mEtContent, ExpressionAdapter expressionAdapter, int position) {
        try {
            String filename = expressionAdapter.getItem(position);
            if (filename != "delete_expression") {
                // The emoji text is held in a SmileUtils field named after the item
                Class clz = Class.forName("com.ixneto.jiemowen.Utils.SmileUtils");
                Field field = clz.getField(filename);
                String emojiKey = (String) field.get(null);
                Spannable smiledText = SmileUtils.getSmiledText(ctx,
                        emojiKey);

                mEtContent.getText().insert(
                        mEtContent.getSelectionStart(), smiledText);

            } else {
                // Backspace path. It finds the last '[' before the cursor and removes the whole
                // token up to the cursor if SmileUtils knows it, otherwise one character. Example:
                // body "hi[ab]" with the cursor at 6 gives lastindex 2 and checks "[ab]"; a known
                // key deletes 2..6 to leave "hi", and an unknown one deletes only the ']' at 5.
                if (!TextUtils.isEmpty(mEtContent.getText())) {
                    int selectionStart = mEtContent.getSelectionStart();
                    // A cursor at 0, or -1 when there is no selection, deletes nothing.
                    if (selectionStart > 0) {
                        String body = mEtContent.getText().toString();
                        String tempstr = body.substring(0, selectionStart);
                        int lastindex = tempstr.lastIndexOf("[");
                        if (lastindex != -1) {


                            boolean isUsing = SmileUtils
                                    .containsKey(tempstr.substring(lastindex,
                                            selectionStart).toString());
                            if (isUsing) {
                                mEtContent.getEditableText().delete(lastindex,
                                        selectionStart);

                            } else {
                                mEtContent.getEditableText().delete(
                                        selectionStart - 1, selectionStart);
                            }
                        } else {
                            mEtContent.getEditableText().delete(
                                    selectionStart - 1, selectionStart);
                        }


                    }
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Empty or null content clears the view. When SmileUtils.indexHtmlTag reports true, <br/> tags
     * are removed and the raw text goes to getSmiledText. Otherwise the text is parsed with
     * Html.fromHtml first. The result is set as SPANNABLE in both cases.
     */
    public static void addSupportEmo(Context context, String content, TextView textView) {
        if (TextUtils.isEmpty(content)) {
            textView.setText("");
        } else {
            Spannable span;
            if (SmileUtils.indexHtmlTag(content)) {
                content = content.replaceAll("<br/>", "");
                span = SmileUtils
                        .getSmiledText(context, content);
            } else {
                span = SmileUtils
                        .getSmiledText(context, Html.fromHtml(content));
            }
            textView.setText(span, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * For previews: createFullEmo first drops a trailing unclosed '[' fragment, then ▓ markers are
     * removed before rendering. Null content clears the view.
     */
    public static void addShortSupportText(Context context, String content, TextView textView) {
        if (content != null) {
            content = createFullEmo(content);
            addSupportEmo(context, content.replace("▓", ""), textView);
        } else {
            textView.setText("");
        }
    }

    /**
     * Example: "ok [sm" has its last '[' at 3 and no ']' after it, so it becomes "ok ". "ok [sm]"
     * is returned unchanged. When a '[' is found, the tail always starts with it, so the isEmpty
     * check never trips.
     */
    private static String createFullEmo(String content) {
        int index = content.lastIndexOf('[');
        if (index != -1) {
            String subTail = content.substring(index);
            if (!TextUtils.isEmpty(subTail) && subTail.lastIndexOf(']') == -1) {
                content = content.substring(0, index);
            }
        }
        return content;
    }

    /**
     * Applies FrameLayout params, so lin must sit inside a FrameLayout for the height to take
     * effect; the width matches the parent.
     */
    public static void showHeight(LinearLayout lin, int height) {
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height);
        lin.setLayoutParams(linearParams);
    }

    /**
     * Clears the layout and rebuilds it from the article. Text between ▓ markers becomes
     * TextViews, and each marker takes the next entry from images, so there must be at least as
     * many images as markers. Empty content stops right after the clear. With null images the
     * markers are not split, and the whole content, markers included, becomes one text block.
     */
    public static void createArticleImageAndTextViews(final Activity ctx, LinearLayout mLinearlayout,
                                                      final Article article, boolean selectable) {
        mLinearlayout.removeAllViews();
        final List<String> images = article.getImages();
        // A copy of images that is passed to the viewer on an image tap.
        final ArrayList<String> imageList = new ArrayList<>();
        if (images != null) {
            for (String img : images) {
                imageList.add(img);
            }
        }
        int index_content = 0;
        String content = article.getContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins on LayoutParams are in pixels.
        lp.topMargin = 5;
        lp.bottomMargin = 5;
        // Each "▓" in the content marks where the next image goes
        Matcher matcher = Pattern.compile("▓").matcher(content);
        int end_index = 0;
        int start = 0;
        if (images != null) {
            Iterator<String> iterator = images.iterator();
            while (matcher.find()) {
                start = matcher.start();
                end_index = matcher.end();
                String text = content.substring(index_content, start);
                if (!TextUtils.isEmpty(text)) {
                    TextView childTextView = createTextView(ctx, text, selectable);
                    mLinearlayout.addView(childTextView, lp);
                }
                // Moves the text cursor past the marker, so the next segment starts right after
                // it.
                index_content = end_index;
                String image = iterator.next();
                // An empty image entry still uses up its marker but adds no view.
                if (!TextUtils.isEmpty(image)) {
                    final ImageView imageView = new ImageView(ctx);
                    imageView.setAdjustViewBounds(true);
                    imageView.setLayoutParams(lp);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mLinearlayout.addView(imageView, lp);
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The viewer opens at images.indexOf(image). With duplicate URLs, this
                            // is the first occurrence, not the tapped one.
                            ActUtils.intentAdvertActivity(ctx, imageList, images
                                    .indexOf(image));
                        }
                    });
                    GlobalManager.displayImageFill(image, imageView, ctx);
                }
            }
        }
        // Text after the last marker. end_index stays 0 when nothing matched or images is null,
        // which gives the whole content.
        String text = content.substring(end_index, content.length());
        if (!TextUtils.isEmpty(text)) {
            TextView childTextView = createTextView(ctx, text, selectable);
            mLinearlayout.addView(childTextView, lp);
        }
    }

    /**
     * Inflated without a parent; the caller adds it with its own params. selectable controls whether
     * the text is selectable.
     */
    private static TextView createTextView(Activity activity, String text,
                                           boolean selectable) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        TextView childTextView = (TextView) layoutInflater.inflate(R.layout.c_content, null);
        childTextView.setTextIsSelectable(selectable);
        ViewUtils.addSupportEmo(activity, text, childTextView);
        return childTextView;
    }

    /**
     * The non-selectable entry point, routed through the reply layout. That layout uses
     * MATCH_PARENT height and ImageLoaderManager instead of the article version's WRAP_CONTENT and
     * GlobalManager.
     */
    public static void createImageAndTextViews(Activity ctx, LinearLayout mLinearlayout, Article article) {
        createReplyImageAndTextViews(ctx, mLinearlayout, article, false);
    }

    /**
     * The same marker-by-marker walk as createArticleImageAndTextViews. Each ▓ consumes the next
     * image in order, so there must be at least as many images as markers. Empty content returns
     * after the clear.
     */
    public static void createReplyImageAndTextViews(final Activity ctx, LinearLayout mLinearlayout,
                                                    final Article article, boolean selectable) {
        mLinearlayout.removeAllViews();

        final List<String> images = article.getImages();
        final ArrayList<String> imageList = new ArrayList<>();
        if (images != null) {
            for (String img : images) {
                imageList.add(img);
            }
        }
        int index_content = 0;
        String content = article.getContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // One params object is shared by every text and image child, so each of them gets
        // MATCH_PARENT height and 5 px vertical margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = 5;
        lp.bottomMargin = 5;

        Matcher matcher = Pattern.compile("▓").matcher(content);
        int end_index = 0;
        int start = 0;
        if (images != null) {
            Iterator<String> iterator = images.iterator();
            while (matcher.find()) {
                start = matcher.start();
                end_index = matcher.end();
                String text = content.substring(index_content, start);
                if (!TextUtils.isEmpty(text)) {
                    TextView childTextView = createTextView(ctx, text, selectable);
                    mLinearlayout.addView(childTextView, lp);
                }
                index_content = end_index;
                String image = iterator.next();
                if (!TextUtils.isEmpty(image)) {
                    final ImageView imageView = new ImageView(ctx);
                    imageView.setAdjustViewBounds(true);
                    imageView.setLayoutParams(lp);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mLinearlayout.addView(imageView, lp);
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ActUtils.intentAdvertActivity(ctx, imageList, images
                                    .indexOf(image));
                        }
                    });
                    // Images here load through ImageLoaderManager rather than GlobalManager.
                    ImageLoaderManager.displayImageFill(image, imageView, ctx);
                }
            }
        }
        // The remaining text after the last marker, or the full content when no marker was
        // consumed.
        String text = content.substring(end_index, content.length());
        if (!TextUtils.isEmpty(text)) {
            TextView childTextView = createTextView(ctx, text, selectable);
            mLinearlayout.addView(childTextView, lp);
        }
    }

}
