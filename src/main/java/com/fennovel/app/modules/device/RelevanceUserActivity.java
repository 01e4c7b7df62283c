/*
 * Lets the user pick a user for a fence from a web page, which is loaded in a WebView and calls
 * back into the activity through a JavaScript bridge. onCreate reads the fence id, sets the
 * cookie, and then configures and loads the page. That order matters because the request URL
 * embeds the fence id. When the page calls swithUser, the chosen user and the fence are returned
 * to the caller with RESULT_RELEVANCE_CODE and the activity finishes. The back key walks the page
 * history before it leaves the screen.
 */
package com.fennovel.app.modules.device;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.protocol.CookieUtils;
import com.fennovel.app.utils.Constant;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.switch_user_activity)
public class RelevanceUserActivity extends BaseActivity {
    @ViewInject(R.id.device_switch_webView)
    private WebView mWeb;

    /**
     * Set in onDestroy so that a page load starting during teardown opens no progress dialog.
     */
    private boolean isFinish = false;
    @ViewInject(R.id.device_null_view)
    private View mNullView;

    private String fenceId = "";
    /**
     * Public so the launching screen can pass the request code and match the result code when this
     * screen returns.
     */
    public static final int REQUEST_RELEVANCE_CODE = 0X42;
    public static final int RESULT_RELEVANCE_CODE = 0X43;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fenceId = getIntent().getStringExtra("fenceId");
        // Runs before setWebSettings issues the page request, so that request can carry the
        // cookie.
        CookieUtils.setCookie(this);
        setWebSettings();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(getString(R.string.user_add));
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setWebSettings() {
        WebSettings settings = mWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(true);

        // LOAD_NO_CACHE makes each load fetch the page again instead of showing a cached copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The dialog opened here is closed in onPageFinished, so each page load shows it
                // for as long as the load lasts.
                if (!isFinish)
                    showProgressDialog(mLanguageUtil.getString("common_loading"));
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                closeProgressDialog();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
                // The empty-state view is shown over the web content once a load error is
                // reported.
                mNullView.setVisibility(View.VISIBLE);
            }
        });
        // Exposes the @JavascriptInterface methods of this activity, here swithUser, to the page
        // script under the name JimiApp.
        mWeb.addJavascriptInterface(this, "JimiApp");
        mWeb.loadUrl(getUrl(SharedPre.mSharedPre.getUserID()));
    }

    /**
     * Example: userId "42" and fenceId "7" give API_HOST followed by
     * "/api/custTree?ver=2&method=getAppFenceTree&loginUserId=42&sysType=android&fenceId=7&language="
     * and then the language code from Functions. If the fenceId extra was missing, the field is
     * null and StringBuffer appends the text "null".
     */
    private String getUrl(String userId) {
        StringBuffer stringBuffer = new StringBuffer(Constant.API_HOST);
        stringBuffer.append("/api/custTree?");
        stringBuffer.append("ver=");
        stringBuffer.append("2");
        stringBuffer.append("&method=");
        stringBuffer.append("getAppFenceTree");
        stringBuffer.append("&loginUserId=");
        stringBuffer.append(userId);
        stringBuffer.append("&sysType=");
        stringBuffer.append("android");
        stringBuffer.append("&fenceId=");
        stringBuffer.append(fenceId);
        stringBuffer.append("&language=");
        stringBuffer.append(Functions.language(this));
        log(stringBuffer.toString());
        return stringBuffer.toString();
    }

    @JavascriptInterface
    public void swithUser(String userId) {
        Intent intent = new Intent();
        intent.putExtra("userid", userId);
        intent.putExtra("fenceId", fenceId);
        setResult(RESULT_RELEVANCE_CODE, intent);
        finish();

    }

    @Override
    protected void onDestroy() {
        closeProgressDialog();
        Functions.closeIMM(this, mNullView);
        // Clears the WebView cache and its back history while the view still exists, before
        // super.onDestroy runs.
        clearWebViewCache();
        isFinish = true;
        super.onDestroy();
    }

    public void clearWebViewCache() {
        mWeb.clearCache(true);
        mWeb.clearHistory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back in the WebView history. Only when there is no earlier page
        // does the normal back handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWeb.canGoBack()) {
            mWeb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
