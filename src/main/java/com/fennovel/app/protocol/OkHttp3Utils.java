/*
 * Builds one OkHttp client on first use. Its cookie jar keeps cookies in a static map keyed by
 * host name and serves them back on each request to that host. Each response merges its cookies
 * into that host's list, and a response from the API host also updates CookieUtils.cookie.
 * getCookies is the single read path, used by both the jar and CookieUtils.
 */
package com.fennovel.app.protocol;

import android.content.Context;

import com.fennovel.app.common.Functions;
import com.fennovel.app.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The one OkHttp client of the app. Its cookie jar keeps the session cookie that the server sets
 * at login, so every later call is made in that session.
 */
public class OkHttp3Utils {

    /**
     * Set once under the class lock by getOkHttpClient and reused after that, so the cookie jar
     * and timeouts below are fixed by the first call.
     */
    private static OkHttpClient mOkHttpClient;
    /** Cookies by host. */
    private static final Map<String, List<Cookie>> mCookieStore = new HashMap<String, List<Cookie>>();

    public static synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .cookieJar(new CookieJar() {
                        @Override
                        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                            synchronized (mCookieStore) {
                                // Builds a new list instead of editing the old one. An old cookie
                                // survives only if the response sets none of the same name, and
                                // the response's cookies are appended after it. Example: stored
                                // [A=1, B=2], response [B=3] gives [A=1, B=3]. Matching is by name
                                // alone, not path or domain.
                                List<Cookie> kept = new ArrayList<Cookie>();
                                List<Cookie> old = mCookieStore.get(url.host());
                                if (old != null) {
                                    for (Cookie c : old) {
                                        if (!containsName(cookies, c.name())) {
                                            kept.add(c);
                                        }
                                    }
                                }
                                kept.addAll(cookies);
                                mCookieStore.put(url.host(), kept);
                            }
                            // The session handed to the WebViews (CookieUtils) follows the one the client holds.
                            if (!cookies.isEmpty() && url.host().equals(HttpUrl.parse(Constant.API_HOST).host())) {
                                // The response's last cookie is taken as the session. A response
                                // that sets no cookies leaves CookieUtils.cookie as it was.
                                CookieUtils.cookie = cookies.get(cookies.size() - 1);
                            }
                        }

                        @Override
                        public List<Cookie> loadForRequest(HttpUrl url) {
                            // Requests get the same expiry-filtered copy that CookieUtils hands to
                            // the WebViews.
                            return getCookies(url);
                        }
                    })
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return mOkHttpClient;
    }

    private static boolean containsName(List<Cookie> cookies, String name) {
        for (Cookie c : cookies) {
            if (c.name().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The cookies kept for the url's host that have not expired.
     */
    public static List<Cookie> getCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<Cookie>();
        synchronized (mCookieStore) {
            List<Cookie> cookies = mCookieStore.get(url.host());
            if (cookies != null) {
                for (Cookie c : cookies) {
                    // Expired cookies are skipped here but stay in the map. The list returned is
                    // new, so a caller changing it does not touch the store.
                    if (c.expiresAt() > System.currentTimeMillis()) {
                        result.add(c);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Forgets the session (logout).
     */
    public static void clearSession() {
        synchronized (mCookieStore) {
            mCookieStore.clear();
        }
    }

    public static boolean isNetworkReachable(Context context) {
        // A network state of 0 counts as unreachable; any other value counts as reachable.
        return Functions.getNetworkState(context) != 0;
    }
}
