/*
 * Shows the app's common-questions web page in a WebView loaded from the API host. The layout and
 * the two view fields come from xUtils annotations, and setWebSettings() configures the WebView,
 * installs a client and starts the load. A progress dialog covers the initial load, and a load
 * error shows a toast and reveals a placeholder view. The navigation back button and the hardware
 * back key both step back through the web history before leaving the activity. onDestroy clears
 * the WebView's cache and history.
 */
package com.fennovel.app.modules.device;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.Constant;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_usual_question)
public class UsualQuestionActivity extends BaseActivity {
    private String TAG = "UsualQuestionActivity...";

    @ViewInject(R.id.device_usualqusetion_webView)
    private WebView mWeb;
    @ViewInject(R.id.device_null_view)
    private View mNullView;

    private WebSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setWebSettings() uses mWeb directly, so the injected views must already be bound by the
        // time super.onCreate returns.
        setWebSettings();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("mine_question_text"));
        getNavigation().setShowBackButton(false);
        // Steps back within the page history first and closes the activity only when there is
        // nothing to go back to.
        getNavigation().findViewById(R.id.views_nav_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWeb.canGoBack()) {
                    mWeb.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Puts exactly one slash between host and path: a host that ends in "/" gets nothing added,
     * any other host gets one.
     */
    private String getUrl() {
        StringBuffer sb = new StringBuffer(Constant.API_HOST + (
                Constant.API_HOST.endsWith("/") ? "" : "/"));
        sb.append("resource/questions/index.html");

        log(sb.toString());
        return sb.toString();
    }

    /**
     * The annotation marks the API-level calls below, such as setDisplayZoomControls, as intended
     * for HONEYCOMB and later.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setWebSettings() {
        mWeb.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        settings = mWeb.getSettings();
            /*
             * 用WebView显示图片，可使用这个参数 设置网页布局类型：
			 * 1、LayoutAlgorithm.NARROW_COLUMNS ：适应内容大小
			 * 2、LayoutAlgorithm.SINGLE_COLUMN:适应屏幕，内容将自动缩放
			 */
        //支持js
        settings.setJavaScriptEnabled(true);
        //将图片调整到适合webview的大小
        settings.setUseWideViewPort(true);
        //支持缩放
        settings.setSupportZoom(true);
        //启用内置缩放装置
        settings.setBuiltInZoomControls(true);
        //显示原生的缩放控件
        settings.setDisplayZoomControls(true);
        // 缩放至屏幕的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Together with the wide viewport, this opens the page zoomed out to fit the screen width.
        settings.setLoadWithOverviewMode(true);
        // Lets page scripts use DOM storage.
        settings.setDomStorageEnabled(true);
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);


        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The dialog is shown only while the WebView has no back history, which keeps it
                // from covering navigation inside the page.
                if (!mWeb.canGoBack()){
                    showProgressDialog(mLanguageUtil.getString("common_loading"));
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the dialog on every page finish, including a finish that follows an
                // error.
                closeProgressDialog();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
                // The placeholder is revealed over the WebView and never hidden again in this
                // class.
                mNullView.setVisibility(View.VISIBLE);
            }
        });

        mWeb.loadUrl(getUrl());
    }

    @Override
    protected void onDestroy() {
        // Clears before super.onDestroy, while the WebView is still usable.
        clearWebViewCache();
        super.onDestroy();
    }


    public void clearWebViewCache(){
        // true also removes the disk cache, not just memory.
        mWeb.clearCache(true);
        mWeb.clearHistory();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the key; with no history the default handling runs,
                // which usually finishes the activity.
                if (mWeb.canGoBack()) {
                    mWeb.goBack();//返回上一页面
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
