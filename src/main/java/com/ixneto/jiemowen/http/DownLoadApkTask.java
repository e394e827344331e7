/*
 * Downloads one file at a time through a lazily created singleton. excute claims the idle flag,
 * bumps the download counter, picks the target file and hands the task to the thread pool; run
 * then issues a GET and streams the body into that file, sending progress, success or failure
 * messages to the handler given by setHandler. stop marks the task idle and deletes the file, and
 * the copy loop breaks on its next chunk. Each callback keeps the counter value from its start and
 * stays silent once a newer excute has moved it on. setHandler must come before excute, since
 * every callback sends through mHander.
 */
package com.ixneto.jiemowen.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ixneto.jiemowen.Utils.FileUtils;
import com.ixneto.jiemowen.Utils.HttpUtils;
import com.ixneto.jiemowen.common.EventId;
import com.ixneto.jiemowen.http.base.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Single shared download task. isIdle is true while no download is running, and false while one
 * is in progress.
 */
public class DownLoadApkTask implements Runnable {

    /**
     * Double-checked locking: volatile makes a fully built instance visible to threads that skip
     * the synchronized block.
     */
    private static volatile DownLoadApkTask instance = null;

    /**
     * Written from the caller's thread by excute and stop and from the OkHttp callback thread,
     * hence volatile.
     */
    private volatile boolean isIdle = true;

    /** Counts excute's downloads: a loop whose number is no longer the last one was stopped and replaced. */
    private volatile int downloads;

    private String mUrl;

    private Handler mHander;

    private DownLoadApkTask apkTask;

    private DownLoadApkTask(){

    }

    public static DownLoadApkTask getInstance(){

        if (instance == null){
            synchronized (DownLoadApkTask.class){
                if (instance == null){
                    instance = new DownLoadApkTask();
                }
            }
        }
        return instance;
    }

    public boolean isIdle(){

        return isIdle;
    }

    public DownLoadApkTask setHandler(Handler handler){

        mHander = handler;

        return this;
    }

    /**
     * A fresh Message is built for every send, because a Message already handed to a Handler must
     * not be reused.
     */
    private Message message;



    public String getApkFilePath(){

        // file stays null until the first excute, so calling this earlier throws
        // NullPointerException.
        return file.getAbsolutePath();
    }

    private File file;

    @Override
    public void run() {
        // Snapshot of the counter: each callback compares it with the live value to tell whether
        // this run is still the current one.
        final int download = downloads;
        HttpUtils.getInstance().loadGetData(mUrl, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("h_bl","onFailure");
                // A newer excute has already started, so this failure belongs to a replaced run
                // and must not touch isIdle or the handler.
                if (download != downloads)
                    return;
                // Frees the task so the next excute call is accepted.
                isIdle = true;

                message = new Message();
                message.what = EventId.FAIL_UPDATE_ID;
                mHander.sendMessage(message);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                long total = 0;
                try {
                    is = response.body().byteStream();
                    long length = response.body().contentLength();
                    // Opening the stream truncates any earlier file at this path.
                    fos = new FileOutputStream(file);
                    // isIdle is set back to true by stop(), which cancels the download; a later
                    // excute starts a new one, which this loop leaves alone
                    while ((len = is.read(buf)) != -1) {
                        if (isIdle || download != downloads)
                            break;
                        fos.write(buf, 0, len);
                        total += len;
                        // Percentage of the expected length, e.g. 4096 of 8192 bytes gives (4096 /
                        // 8192) * 100 = 50.
                        int progress = (int) (total * 1.0f / length * 100);
                        Log.d("h_bl", "progress=" + progress);
                        message = new Message();
                        message.what = EventId.PROGRESS_UPDATE_ID;
                        message.obj = progress;
                        mHander.sendMessage(message);
                    }
                    fos.flush();
                    // A newer download now owns isIdle and the file, so this run sends nothing and
                    // leaves the flag alone.
                    if (download != downloads)
                        return;
                    // isIdle true here means stop() ended the loop, so no success is reported;
                    // false means the stream ran to its end.
                    if(!isIdle){
                        message = new Message();
                        message.what = EventId.SUC_UPDATE_ID;
                        mHander.sendMessage(message);
                    }
                    isIdle = true;

                    Log.d("h_bl","文件下载成功");

                } catch (Exception e) {
                    // Same rule as in onFailure: a replaced run reports nothing.
                    if (download != downloads)
                        return;
                    isIdle = true;
                    message = new Message();
                    message.what = EventId.FAIL_UPDATE_ID;
                    mHander.sendMessage(message);
                    Log.d("h_bl","文件下载失败");

                } finally {
                    // Each stream is closed in its own try, so a failure closing one still lets
                    // the other close.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });

    }

    /**
     * Calls made while a download runs are ignored, not queued.
     */
    public void excute(String url){
        if (isIdle){
            isIdle = false;
            // Bumped before the run starts, so callbacks of any older run see a mismatch from now
            // on.
            downloads++;
            this.mUrl = url;
            file = FileUtils.getApkFile(mUrl);
            ThreadPool.getInstance().load(this);
        }

    }

    /**
     * Does not bump the counter, so the stopped run still sets isIdle and skips the success
     * message; deleting the file drops whatever was written.
     */
    public void stop(){
        isIdle = true;
        if (file.exists())
            file.delete();
    }
}
