/*
 * The app's HTTP layer on one shared OkHttp client. Every call builds a request (GET with no body,
 * form POST, or multipart with image files) and enqueues it asynchronously with the caller's
 * callback. Request parameters carry a "jsonParams" JSON field and a "sign" field. Callers read
 * the JSON with getJsonParams, change it, and write it back with getJsonParamsMap, which also
 * recomputes the signature. getErrorMsg turns server codes into user messages.
 */
package com.ixneto.jiemowen.Utils;

import com.google.gson.Gson;
import com.ixneto.jiemowen.Utils.encry.MD5Util;
import com.ixneto.jiemowen.http.param.JsonParams;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.Map;

/**
 * 网络请求工具类(okhttp)：GET、表单POST、文件上传，以及请求参数的解析与重新签名
 */
public class HttpUtils {
    private static HttpUtils instance;
    /**
     * One client for all requests, so connections and the dispatcher are shared.
     */
    private OkHttpClient client = new OkHttpClient();
    private Gson gson = new Gson();

    private HttpUtils() {
    }

    /**
     * Synchronized, so threads racing on the first call still get a single instance.
     */
    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    private void enqueue(String url, RequestBody body, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url);
        // With no body the builder stays a GET.
        if (body != null) {
            builder.post(body);
        }
        // Asynchronous; OkHttp runs the callback on a worker thread, so callbacks must switch to
        // the main thread before touching views.
        client.newCall(builder.build()).enqueue(callback);
    }

    /**
     * GET请求(文件下载)
     */
    public void loadGetData(String url, Callback callback) {
        enqueue(url, null, callback);
    }

    /**
     * 表单POST请求
     */
    public void loadPostData(String url, Map<String, String> params, Callback callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The fields are written in the map's iteration order.
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.add(e.getKey(), e.getValue());
        }
        enqueue(url, builder.build(), callback);
    }

    /**
     * 多文件上传：参数加文件(键 file0, file1 ... -> 文件路径)，files 可为 null
     */
    public void loadFileData(String url, Map<String, String> params, Map<String, String> files, Callback callback) {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addFormDataPart(e.getKey(), e.getValue());
        }
        if (files != null) {
            for (Map.Entry<String, String> e : files.entrySet()) {
                File file = new File(e.getValue());
                // Each file goes in as an image/jpeg part named by its map key, with the file's
                // own name as the filename, whatever the file's real type.
                builder.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
            }
        }
        enqueue(url, builder.build(), callback);
    }

    /**
     * 从请求参数中解析出 JsonParams
     */
    public JsonParams getJsonParams(Map<String, String> map) {
        // Gives null when the map has no "jsonParams" entry.
        return gson.fromJson(map.get("jsonParams"), JsonParams.class);
    }

    /**
     * 将修改后的 JsonParams 写回请求参数，并重新签名
     */
    public Map<String, String> getJsonParamsMap(Map<String, String> map, JsonParams jsonParams) {
        // The sign covers the exact JSON written into the map, so any change to jsonParams must go
        // through here or the server check fails.
        String json = gson.toJson(jsonParams);
        map.put("jsonParams", json);
        // The sign is the MD5 of the string from EncryptUtils.getStringFromC() followed directly
        // by the JSON. The map is changed in place and also returned.
        map.put("sign", MD5Util.MD5(EncryptUtils.getStringFromC() + json));
        return map;
    }

    /**
     * 服务器错误码对应的提示
     */
    public String getErrorMsg(int errorcode) {
        // Any other code falls through to the default message; for example, 500 gives "请求失败(500)".
        switch (errorcode) {
            case 9100:
                return "请求参数错误";
            case 9101:
                return "签名验证失败";
            case 9103:
                return "数据解密失败";
            case 1001:
                return "用户名或密码错误";
            case 1002:
                return "该手机号已注册";
            case 1003:
                return "验证码错误";
            case 1004:
                return "用户不存在";
            case 1005:
                return "内容不存在或已删除";
            default:
                return "请求失败(" + errorcode + ")";
        }
    }
}
