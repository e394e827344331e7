/*
 * Saves a picture from a URL into the device gallery and tells the user the outcome by toast.
 * excute stores the URL and queues the task; run fetches it, decodes the body to a Bitmap, writes
 * it as a JPEG to a timestamped file on the SD card, registers that file with MediaStore,
 * broadcasts a media scan and then deletes the local file. Every outcome is sent as one of three
 * private message codes to a main-looper handler, which shows the matching toast on the UI thread.
 * The context passed to the constructor supplies the content resolver and the broadcast.
 */
package com.ixneto.jiemowen.http;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ixneto.jiemowen.Utils.FileUtils;
import com.ixneto.jiemowen.Utils.HttpUtils;
import com.ixneto.jiemowen.base.BaseActivity;
import com.ixneto.jiemowen.http.base.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 描述:
 * 下载图片任务
 *
 */
public class DownLoadImageTask implements Runnable {

    private String mUrl;

    private Context mContext;

    /**
     * The three codes are only read by mHander below.
     */
    private static final int MESSAGE_CODE_SUCCESS = 288;

    private static final int MESSAGE_CODE_FAILED = 289;

    private static final int MESSAGE_CODE_NOSDCARD = 290;

    public DownLoadImageTask(Context context) {

        mContext = context;
    }

    @Override
    public void run() {
        HttpUtils.getInstance().loadGetData(mUrl, new Callback() {
            @Override
            public void onResponse(Response response) {
                InputStream stream = null;
                try {
                    stream = response.body().byteStream();

                    BitmapFactory.Options options = new BitmapFactory.Options();

                    // false decodes the whole image rather than only its size.
                    options.inJustDecodeBounds = false;

                    Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
                    // An error page or a body that is no picture decodes to null: the save fails.
                    if (bitmap == null) {
                        mHander.sendEmptyMessage(MESSAGE_CODE_FAILED);
                        return;
                    }

                    // null means no external storage, which is reported as the no-SD-card case.
                    if (FileUtils.getSdCard() != null) {

                        final String path = FileUtils.getSdCard() + "/DownLoad/jiemowen/";
                        // Named after the current millisecond, so each save gets its own file
                        // unless two land in the same millisecond.
                        String fileName = System.currentTimeMillis() + ".jpg";
                        File file = new File(path);
                        // mkdirs creates every missing folder along the path.
                        if (!file.exists())
                            file.mkdirs();
                        file = new File(file, fileName);

                        if (!file.exists()) {
                            file.createNewFile();
                        }

                        FileOutputStream out = new FileOutputStream(file);
                        // Quality 100 is the highest JPEG setting.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();

                        // Must run before the delete below, since it reads the JPEG from this
                        // path.
                        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getAbsolutePath(), fileName, null);

                        //扫描系统图库更新
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(file.getAbsolutePath())));
                        mContext.sendBroadcast(intent);


                        // The local JPEG is removed once it has been handed to the gallery.
                        if (file.exists())
                            file.delete();

                       mHander.sendEmptyMessage(MESSAGE_CODE_SUCCESS);
                    } else {

                        mHander.sendEmptyMessage(MESSAGE_CODE_NOSDCARD);
                    }

                } catch (IOException e) {
                    // Errors while reading the stream or creating and writing the file all end as
                    // a failure toast.
                    e.printStackTrace();
                    mHander.sendEmptyMessage(MESSAGE_CODE_FAILED);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
               mHander.sendEmptyMessage(MESSAGE_CODE_FAILED);
            }
        });
    }

    /**
     * Bound to the main looper, so toasts show on the UI thread whichever callback thread sends
     * the code.
     */
    private Handler mHander = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CODE_SUCCESS: {
                    // The cast needs mContext to be a BaseActivity; the toast itself goes through
                    // the static showToaster.
                    BaseActivity activity = (BaseActivity) mContext;
                    BaseActivity.showToaster("下载成功");
                }
                break;
                case MESSAGE_CODE_FAILED: {
                    BaseActivity activity = (BaseActivity) mContext;
                    BaseActivity.showToaster("下载失败");
                }
                break;
                case MESSAGE_CODE_NOSDCARD: {
                    BaseActivity activity = (BaseActivity) mContext;
                    BaseActivity.showToaster("请插入SD卡");
                }
                break;
            }
        }
    };


    /**
     * No busy guard: each call queues another run, and run reads mUrl only when it starts, so two
     * quick calls on one instance can both fetch the second URL.
     */
    public void excute(String url) {
        mUrl = url;

        ThreadPool.getInstance().load(this);
    }
}
