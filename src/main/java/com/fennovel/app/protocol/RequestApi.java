/*
 * Central entry point for the app's HTTP calls, with every transfer delegated to HttpRequest.
 * Request helpers take a mutable list of name/value pairs, and most of them first append the
 * shared ver and token fields. User.login builds its own list and posts it to the /reg path. File
 * upload runs on a new thread: it writes a compressed JPEG copy next to the source and posts that
 * copy. Whichever response callback fires removes the copy, then passes the result on to the
 * caller's handler.
 */
package com.fennovel.app.protocol;

import android.content.Context;

import com.fennovel.app.GlobalData;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.HttpRequest;
import com.fennovel.app.common.TwoValues;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用以统一管理http请求
 */

public class RequestApi {

    /**
     * Parameter name under which a request names the server-side operation, as login does with the
     * value "login".
     */
    public static final String PARAMS_KEY_METHOD = "method";

    /**
     * 上传文件
     * @param mCtx 上下文
     * @param mFilePath 提交的文件
     * @param mHandler 上传后，需要返回的结果
     */
    public static void uploadFile(Context mCtx, String mFilePath, JsonHttpResponseHandler mHandler) {
        // The worker is its own response handler, so the path chosen in run is still known when a
        // callback deletes the copy; mHandler only receives the forwarded result.
        AsyncUploadFile asyncUploadFile = new AsyncUploadFile();
        asyncUploadFile.mCtx = mCtx;
        asyncUploadFile.mFilePath = mFilePath;
        asyncUploadFile.mHandler = mHandler;
        // Compression and upload run on a plain thread, so this method returns at once and results
        // arrive only through the callbacks.
        new Thread(asyncUploadFile).start();
    }

    // 先压缩文件再上传，上传后删除已有的压缩文件
    static class AsyncUploadFile extends JsonHttpResponseHandler implements Runnable {

        public Context mCtx;
        public String mFilePath;
        public JsonHttpResponseHandler mHandler;
        /**
         * Path actually uploaded, either the crop_ copy or the original file; the callbacks
         * compare it with mFilePath to decide whether a copy exists to delete.
         */
        private String mSavePath = "";

        @Override
        public void run() {

            File sFile = new File(mFilePath);
            // Example: a source /a/b/photo.png gets its copy at /a/b/crop_photo.png, in the same
            // directory.
            mSavePath = sFile.getParent() + "/crop_" + sFile.getName();
            boolean bln = Functions.compressImageToJpg(mFilePath, mSavePath); // 前面一个为原文件地址
            // When compression reports failure the original is sent unchanged, and the equality
            // check in the callbacks then keeps it from being deleted.
            if (! bln) {
                mSavePath = mFilePath;
            }
            HttpRequest.httpPostFile(mCtx, mSavePath, this);

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            File sFile = new File(mSavePath);
            // Deletion happens before forwarding, so cleanup does not depend on what the caller's
            // handler does.
            if (!mSavePath.equals(mFilePath)) {
                sFile.delete(); // 删除压缩的文件
            }
            if (mHandler != null) {
                mHandler.onSuccess(statusCode, headers, response);
            }
        }

        /**
         * Both failure overloads clean up the same way, since the JSON handler may report an error
         * with either a text body or a JSON body.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            File sFile = new File(mSavePath);
            if (!mSavePath.equals(mFilePath)) {
                sFile.delete(); // 删除压缩的文件
            }
            if (mHandler != null) {
                mHandler.onFailure(statusCode, headers, responseString, throwable);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
            File sFile = new File(mSavePath);
            if (!mSavePath.equals(mFilePath)) {
                sFile.delete(); // 删除压缩的文件
            }
            if (mHandler != null) {
                mHandler.onFailure(statusCode, headers, e, errorResponse);
            }

        }
    }

    /**
     * 文件下载
     * @param ctx 上下文
     * @param url 下载的地址
     * @param handler 回调
     */
    public static void downloadFile(Context ctx, String url, BinaryHttpResponseHandler handler) {
        HttpRequest.httpDownloadFile(ctx, url, handler);
    }

    /**
     * These helpers append ver and token into the caller's own list, so a list reused for a second
     * call would carry those fields twice.
     */
    private static void post(Context ctx, List<TwoValues<String, String>> params, JsonHttpResponseHandler responseHandler) {
        appendBaseParams(params);
        HttpRequest.httpPost(ctx, params, responseHandler);
    }

    /**
     * Same as the plain post but sent to the given server path; login passes "/reg" here.
     */
    private static void post(Context ctx, List<TwoValues<String, String>> params, JsonHttpResponseHandler responseHandler, String apiServerUrl) {
        appendBaseParams(params);
        HttpRequest.httpPost(ctx, params, responseHandler, apiServerUrl);
    }

    private static void get(Context ctx, List<TwoValues<String, String>> params, JsonHttpResponseHandler responseHandler) {
        appendBaseParams(params);
        HttpRequest.httpGet(ctx, params, responseHandler);
    }

    /**
     * Unlike the other helpers, this one sends params as given, without adding ver or token.
     */
    private static void get(Context ctx, String url, List<TwoValues<String, String>> params, JsonHttpResponseHandler responseHandler) {
        HttpRequest.httpGet(ctx, url, params, responseHandler);
    }

    private static void post(Context ctx, String url, List<TwoValues<String, String>> params, JsonHttpResponseHandler responseHandler) {
        appendBaseParams(params);
        HttpRequest.httpPost(ctx, url, params, responseHandler);
    }

    /**
     * ver is always sent as "1"; token is added only when GlobalData holds a non-empty one, so
     * requests made before login carry no token field.
     */
    private static void appendBaseParams(List<TwoValues<String, String>> params) {
        appendParams(params, "ver", 1);


        String token = GlobalData.getToken();
        if (! Functions.isEmpty(token)) {
            appendParams(params, "token", token);
        }
    }

    private static void appendParams(List<TwoValues<String, String>> params, String name, String value) {
        params.add(new TwoValues<String, String>(name, value));
    }

    /**
     * Numbers become strings through Java concatenation, e.g. 1 gives "1" and 1.5f gives "1.5".
     */
    private static void appendParams(List<TwoValues<String, String>> params, String name, int value) {
        params.add(new TwoValues<String, String>(name, value + ""));
    }

    private static void appendParams(List<TwoValues<String, String>> params, String name, float value) {
        params.add(new TwoValues<String, String>(name, value + ""));
    }

    private static void appendParams(List<TwoValues<String, String>> params, String name, double value) {
        params.add(new TwoValues<String, String>(name, value + ""));
    }

    public static class User {

        /**
         * Sends account and password as given, together with client language, appType "0" and time
         * zone, to the /reg path; the handler must be a JsonHttpResponseHandler subtype to fit
         * post.
         */
        public static void login(Context ctx, String account, String password, ObjectHttpResponseHandler<?> responseHandler) {
            List<TwoValues<String, String>> params = new ArrayList<TwoValues<String, String>>();
            appendParams(params, "account", account);
            appendParams(params, "password", password);
            appendParams(params, PARAMS_KEY_METHOD, "login");
            appendParams(params, "language", Functions.getLanguage(ctx));
            appendParams(params, "appType", "0");
            appendParams(params, "timeZones",
                    Functions.getTimeZone()+"");

            post(ctx, params, responseHandler, "/reg");
        }

    }
}
