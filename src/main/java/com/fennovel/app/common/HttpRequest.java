/*
 * Sends parameter lists to the platform through one shared AsyncHttpClient that is created on
 * first use. Each public overload turns the TwoValues list into RequestParams and, unless a full
 * address is given, posts to Constant.API_HOST plus "api". The host is read on every call, so
 * switching it in GlobalData changes the address of every later request. Replies go to the
 * caller's handler. A missing upload file is reported to the handler without any request being
 * sent.
 */
package com.fennovel.app.common;

import android.content.Context;

import com.fennovel.app.utils.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONObject;

/**
 * Requests to the platform over android-async-http (RequestApi's transport). The parameters go to
 * API_HOST/api unless a full address is given.
 */
public class HttpRequest {

    private static AsyncHttpClient mClient;

    /**
     * Synchronized so that two threads cannot each create a client. The proxy is read only when
     * the client is created, so a later proxy change does not reach it.
     */
    private static synchronized AsyncHttpClient getClient() {
        if (mClient == null) {
            mClient = new AsyncHttpClient();
            // This client does not read the system proxy by itself.
            String proxyHost = System.getProperty("http.proxyHost");
            String proxyPort = System.getProperty("http.proxyPort");
            if (proxyHost != null && proxyHost.length() > 0 && proxyPort != null && proxyPort.length() > 0) {
                mClient.setProxy(proxyHost, Integer.parseInt(proxyPort));
            }
        }
        return mClient;
    }

    private static String getApiUrl() {
        // No separator is added, so API_HOST must end with "/" for a valid address.
        return Constant.API_HOST + "api";
    }

    private static RequestParams toParams(List<TwoValues<String, String>> params) {
        RequestParams requestParams = new RequestParams();
        for (TwoValues<String, String> param : params) {
            requestParams.put(param.first, param.second);
        }
        return requestParams;
    }

    public static void httpPost(Context ctx, List<TwoValues<String, String>> params, JsonHttpResponseHandler handler) {
        httpPost(ctx, getApiUrl(), params, handler);
    }

    /**
     * @param apiServerUrl the path after API_HOST/api, e.g. "/reg"
     */
    public static void httpPost(Context ctx, List<TwoValues<String, String>> params, JsonHttpResponseHandler handler,
                                String apiServerUrl) {
        // The path is appended as it is, so it needs its leading "/": "/reg" gives API_HOST +
        // "api/reg".
        httpPost(ctx, getApiUrl() + apiServerUrl, params, handler);
    }

    public static void httpPost(Context ctx, String url, List<TwoValues<String, String>> params,
                                JsonHttpResponseHandler handler) {
        // Returns at once; the handler gets the reply later.
        getClient().post(ctx, url, toParams(params), handler);
    }

    public static void httpGet(Context ctx, List<TwoValues<String, String>> params, JsonHttpResponseHandler handler) {
        httpGet(ctx, getApiUrl(), params, handler);
    }

    public static void httpGet(Context ctx, String url, List<TwoValues<String, String>> params,
                               JsonHttpResponseHandler handler) {
        // A GET sends the same parameters in the query string.
        getClient().get(ctx, url, toParams(params), handler);
    }

    /**
     * Uploads one file to API_HOST/api/upload.
     */
    public static void httpPostFile(Context ctx, String filePath, JsonHttpResponseHandler handler) {
        RequestParams requestParams = new RequestParams();
        try {
            // put throws FileNotFoundException when no file exists at the path.
            requestParams.put("file", new File(filePath));
        } catch (FileNotFoundException e) {
            // Status 0 and null headers mark a local failure, so the handler's failure path runs
            // without a network call.
            handler.onFailure(0, null, e, (JSONObject) null);
            return;
        }
        getClient().post(ctx, getApiUrl() + "/upload", requestParams, handler);
    }

    public static void httpDownloadFile(Context ctx, String url, BinaryHttpResponseHandler handler) {
        // The url is used as given, without API_HOST, and the raw bytes go to the binary handler.
        getClient().get(ctx, url, handler);
    }
}
