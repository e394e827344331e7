/*
 * Uploads at most one image, reusing the multi-file upload path with the single path from
 * setSinglePath in place of the list.
 */
package com.ixneto.jiemowen.http.base;

import com.ixneto.jiemowen.Utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HttpSingFileRunnable<T> extends HttpMulFileRunnable<T> {
    protected String filePath;

    public HttpSingFileRunnable(String url) {
        super(url);
    }

    public HttpSingFileRunnable setSinglePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    @Override
    protected void makePic(){
        if(filePath != null){
            File file = new File(filePath);
            if(file.exists()){
                List<String> filePaths = new ArrayList<>();
                filePaths.add(filePath);
                compressPic(filePaths);
            }
        }
    }

    @Override
    protected void compressPic(List<String> filePaths){
        mFile = new HashMap<String,String>();
        oldFiles = new File[1];
        newFiles = new File[1];
        oldFiles[0] = new File(filePaths.get(0));
        newFiles[0] = FileUtils.getRandomImageFile(oldFiles[0].getAbsolutePath());
        // Uses the same 3145728-byte threshold as the parent, and the only key is file0.
        if (oldFiles[0].length() >= 3145728L) {
            FileUtils.saveBitmap(oldFiles[0].getAbsolutePath(), newFiles[0].getAbsolutePath(), 85);
        } else {
            FileUtils.saveBitmap(oldFiles[0].getAbsolutePath(), newFiles[0].getAbsolutePath(), 100);
        }
        mFile.put("file" + 0, newFiles[0].getAbsolutePath());
    }
}
