/*
 * Shows a web page of the customer tree for the logged-in user and lets that page switch the app's
 * current user through a JavaScript bridge. onCreate sets cookies, configures the WebView and
 * loads the tree URL built from the stored user ID. The WebViewClient records each page URL in
 * mPageUrl and drives the progress dialog. swithUser, called from page script, acts only while
 * that URL is on the API host: it updates the shared user fields in GlobalData, sets a result and
 * finishes the activity after a short delay. Back presses step through web history before leaving.
 */
package com.fennovel.app.modules.device;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.protocol.CookieUtils;
import com.fennovel.app.utils.Constant;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @Description 切换用户
 */
@ContentView(R.layout.switch_user_activity)
public class SwitchUserActivity extends BaseActivity {
    @ViewInject(R.id.device_switch_webView)
    private WebView mWeb;
    @ViewInject(R.id.device_null_view)
    private View mNullView;
    private boolean isFinish = false;
    /**
     * Written by the WebViewClient callbacks and read by swithUser, which the WebView invokes on
     * its own background thread rather than the UI thread, hence volatile.
     */
    private volatile String mPageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cookies are set before setWebSettings, which issues the first loadUrl, so the first
        // request can carry them.
        CookieUtils.setCookie(this);
        setWebSettings();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("main_home_tree_user"));
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    private void setWebSettings() {
        WebSettings settings = mWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mPageUrl = url;
                // isFinish becomes true only in onDestroy, so no dialog is opened for pages that
                // start while the activity is being torn down.
                if (isFinish == false) {
                    showProgressDialog(mLanguageUtil.getString("common_loading"));
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mPageUrl = url;
                closeProgressDialog();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
                mNullView.setVisibility(View.VISIBLE);
            }
        });
        // The activity itself is exposed to page script under this name; only methods marked
        // @JavascriptInterface, here swithUser, are callable from the page.
        mWeb.addJavascriptInterface(this, "JimiApp");
        mWeb.loadUrl(getUrl(SharedPre.mSharedPre.getUserID()));
    }

    /**
     * For id 42 the result is API_HOST followed by
     * /api/custTree?ver=2&method=queryCustomerTree&loginUserId=42&sysType=android&language= and
     * the value from Functions.language.
     */
    private String getUrl(String id) {
        StringBuffer sb = new StringBuffer(Constant.API_HOST);
        sb.append("/api/custTree?");
        sb.append("ver=");
        sb.append("2");
        sb.append("&method=");
        sb.append("queryCustomerTree");
        sb.append("&loginUserId=");
        sb.append(id);
        sb.append("&sysType=");
        sb.append("android");
        sb.append("&language=");
        sb.append(Functions.language(this));
        log(sb.toString());
        return sb.toString();
    }

    private boolean isApiHostPage(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri host = Uri.parse(String.valueOf(Constant.API_HOST));
        return host.getScheme() != null && host.getScheme().equalsIgnoreCase(page.getScheme())
                && host.getHost() != null && host.getHost().equalsIgnoreCase(page.getHost())
                && host.getPort() == page.getPort();
    }

    @JavascriptInterface
    public void swithUser(String userid, String nickname, String account) {
        // Calls from a page that has navigated away from the API host are ignored.
        if (!isApiHostPage(mPageUrl)) {
            return;
        }
        if (SharedPre.mSharedPre.getUserID().equalsIgnoreCase(userid)) {
            // 切从普通账户切换到自己，重置当前用户为普通用户
            GlobalData.isNormalUser = true;
        } else {
            GlobalData.isNormalUser = false;
        }
        // Switching to the user already shown only updates isNormalUser and still closes the
        // screen, but sets no result.
        if (!userid.equalsIgnoreCase(GlobalData.getUser().id)) {
            // The object returned by getUser gets the new id, name and account and is then passed
            // to setUser.
            UserInfo info = GlobalData.getUser();
            info.id = userid;
            info.name = nickname;
            info.account = account;
            GlobalData.setUser(info);
            GlobalData.isChangeUser = true;
            GlobalData.isChangeForListFragment = true;
            GlobalData.resumeNo = 0;
            Intent data = new Intent();
            data.putExtra("nickname", nickname);
            data.putExtra("userid", userid);
            // Result code 55, with the nickname and userid extras, is delivered to the activity
            // that started this one.
            setResult(55, data);
        }
        // finish is posted through mHadler, created on the main thread, so it runs there after 100
        // ms instead of on the bridge thread.
        mHadler.sendEmptyMessageDelayed(0, 100);
    }

    Handler mHadler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        closeProgressDialog();
        Functions.closeIMM(this, mNullView);
        // Cache and history are cleared on every destroy, so the next opening of this screen loads
        // fresh.
        clearWebViewCache();
        isFinish = true;
        super.onDestroy();
    }

    /**
     * 清空APP获取的所有WEB缓存
     */
    public void clearWebViewCache() {
        mWeb.clearCache(true);
        mWeb.clearHistory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back returns to the previous web page first; the activity's own back handling runs
            // only when the history is empty.
            if (mWeb.canGoBack()) {
                mWeb.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
