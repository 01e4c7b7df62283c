package com.fennovel.app.protocol;

import android.content.Context;
import android.webkit.CookieManager;

import com.fennovel.app.utils.Constant;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Hands the session of the app's HTTP client to its WebViews, so that the server's web pages open
 * in the logged-in session.
 */
public class CookieUtils {

    /** The session cookie of the app's HTTP client (OkHttp3Utils keeps it current). */
    public static Cookie cookie;

    /**
     * Copies each unexpired cookie the client holds for API_HOST's host into the WebView cookie
     * store. With none kept, nothing is set and cookie keeps its earlier value.
     */
    public static void setCookie(Context context) {
        HttpUrl url = HttpUrl.parse(Constant.API_HOST);
        List<Cookie> cookies = OkHttp3Utils.getCookies(url);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Cookie c : cookies) {
            cookieManager.setCookie(Constant.API_HOST, c.toString());
            // Ends as the last cookie of the list.
            cookie = c;
        }
    }
}
