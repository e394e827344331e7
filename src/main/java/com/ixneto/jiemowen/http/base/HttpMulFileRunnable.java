/*
 * Uploads form parameters together with image files. runNet() first calls makePic(), which drops
 * paths to missing files, records the picture count in params and calls compressPic() to write a
 * re-encoded copy of each image. mFile then maps keys to those copies for loadFileData. finish()
 * deletes the copies on a separate thread.
 */
package com.ixneto.jiemowen.http.base;

import com.ixneto.jiemowen.Utils.FileUtils;
import com.ixneto.jiemowen.bean.Result;
import com.ixneto.jiemowen.http.param.JsonParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpMulFileRunnable<T> extends HttpCommonRunnable<T> {


    protected File[]       oldFiles;
    protected File[]       newFiles;

    /**
     * setParams here fills params, not the inherited map, and runNet sends params.
     */
    protected Map<String, String>  params;
    protected Map<String, String> mFile;

    protected List<String> filePaths;

    public HttpMulFileRunnable(String url) {
        super(url);
    }

    @Override
    public HttpMulFileRunnable setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpMulFileRunnable setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
        return this;
    }

    /**
     * mFile survives across loads; clearing it stops a reused runnable with no pictures from
     * sending the previous run's files.
     */
    public void reset(){
        mFile = null;
    }

    @Override
    protected void runNet() {
        makePic();
        httpUtils.loadFileData(url, params, mFile, new ReponseCallBack());
    }

    @Override
    protected void resultString(String json){};

    @Override
    protected void resultSuccess(Result<T> result){};

    @Override
    protected void prepare(){};

    @Override
    protected void finish() {
        // finish() runs on the handler's thread, so the file deletion is moved off that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteNewFiles();
            }
        }).start();

    };

    /**
     * 将图片的处理抽出来，单独有需求可以进行处理，例如删除
     */
    protected void makePic(){
        // pics2UpLoads is the same list object as filePaths, so the caller's list loses its
        // missing paths; iterating over a copy avoids ConcurrentModificationException while
        // removing.
        List<String> pics2UpLoads = filePaths;
        if(filePaths != null){
            for(String f : new ArrayList<>(filePaths)){
                File file = new File(f);
                if(!file.exists()){
                    pics2UpLoads.remove(f);
                }
            }
        }

        JsonParams jsonParams = httpUtils.getJsonParams(params);
        if(pics2UpLoads != null && pics2UpLoads.size() > 0){
            jsonParams.setPictureCount(pics2UpLoads.size());
            httpUtils.getJsonParamsMap(params, jsonParams);
            compressPic(pics2UpLoads);
        }
    }

    /**
     * 压缩图片
     * @param filePaths   图片的路径链表
     */
    protected void compressPic(List<String> filePaths){
        mFile = new HashMap<String,String>();
        oldFiles = new File[filePaths.size()];
        newFiles = new File[filePaths.size()];

        for (int i = 0; i < filePaths.size(); i++) {
            oldFiles[i] = new File(filePaths.get(i));
            newFiles[i] = FileUtils.getRandomImageFile(oldFiles[i].getAbsolutePath());
            // Files of 3145728 bytes or more are passed 85 instead of 100. Keys run file0, file1
            // and so on, so two paths give file0 and file1.
            if (oldFiles[i].length() >= 3145728L) {
                FileUtils.saveBitmap(oldFiles[i].getAbsolutePath(), newFiles[i].getAbsolutePath(), 85);
            } else {
                FileUtils.saveBitmap(oldFiles[i].getAbsolutePath(), newFiles[i].getAbsolutePath(), 100);
            }
            mFile.put("file" + i, newFiles[i].getAbsolutePath());
        }
    }

    private void deleteNewFiles(){
        if(newFiles != null){
            for(int i = 0 ; i < newFiles.length;i++){
                if(newFiles[i].exists()){
                    newFiles[i].delete();
                }
            }
        }
    }
}
