/*
 * Shows a SIM card recharge web page. The sim_type extra, which defaults to 1, picks the address.
 * Type 1 encrypts a JSON order (account, app type and SIM number) with Des and appends it to
 * Constant.GOODS_DEVICEPATH; any other type appends the raw SIM number to a fixed card package
 * address. Navigating to any other address opens AdWebViewActivity with request code 1, and a
 * RESULT_OK reply from it reloads the start page. On destroy, the WebView's caches, history and
 * form data are cleared before it is destroyed.
 */
package com.fennovel.app.modules.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.ad.AdWebViewActivity;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;

public class PayActivity extends BaseActivity {
    public static final String LiuXin_GOODS_DEVICEPATH = "https://emp.cardpay.example/app/cardPackageList?iccid=";

    public static final String LIUXIN_WEIXIN_PAY_APPID = "YOUR_WECHAT_APP_ID";
    private int simType;//流量卡充值页面，根据 sim_type 如果 等于1 则为 原充值页面
    private WebView mWebView;
    private String mUrl = "";

    private ProgressBar mProgressBar;
    private View mEmptyView;
    private OrderBean orderBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay);
        super.onCreate(savedInstanceState);
        // The value is also saved to SharedPre and later passed on to AdWebViewActivity.
        simType = getIntent().getIntExtra("sim_type", 1);
        SharedPre.getInstance(this).saveSimType(simType);
        orderBean = new OrderBean();
        orderBean.simNo = getIntent().getStringExtra("simNo");

        if (simType == 1) {
            orderBean.account = GlobalData.getUser().account;
            orderBean.appType = "jimi.sim.tqapp";
            // If encryption throws, json stays empty and the URL is the base path with nothing
            // appended.
            String json = "";
            try {
                Des des = new Des("YOUR_DES_KEY");
                json = des.encrypt(new Gson().toJson(orderBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mUrl = Constant.GOODS_DEVICEPATH + json;
        } else {
            mUrl = LiuXin_GOODS_DEVICEPATH + orderBean.simNo;
        }
        initView();
        getNavigation().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryingPointUtils.onEvent(PayActivity.this,"c_app_tqzx_llkym_fhan");
                finish();
            }
        });
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle("充值");
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.web_view);
        mProgressBar = (ProgressBar) findViewById(R.id.pay_progress);
        mEmptyView = findViewById(R.id.mall_fragment_empty);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不对web页面进行缓存
        mWebView.getSettings().setJavaScriptEnabled(true);//支持js
        mWebView.getSettings().setUserAgentString("JimiApp/tujun/Android");
        //适配5.0不允许http和https混合使用情况
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Exposes JsBind to page scripts as the object "JimiApp". Its one method does nothing.
        mWebView.addJavascriptInterface(new JsBind(), "JimiApp");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar shows while a page loads and hides once progress reaches 100.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    //开始加载网页
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the start address (compared case-insensitively) loads in this view. Any
                // other link opens a separate screen, so this WebView stays on the start page.
                if (url.equalsIgnoreCase(mUrl)) {
                    mWebView.loadUrl(mUrl);
                    return true;
                }
                Intent intent = new Intent(PayActivity.this, AdWebViewActivity.class);
                intent.putExtra("mUrl", url);
                intent.putExtra("sim_type", simType);
                intent.putExtra("clear", false);
                startActivityForResult(intent, 1);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame errors show the empty view; failed sub-resources are ignored.
                if (request.isForMainFrame()) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Deletes the WebView database files and clears all stored page data before destroying
            // the view. destroy() is wrapped in a catch so that a throw from it cannot stop the
            // cleanup from finishing.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearMatches();
            mWebView.clearFormData();
            mWebView.clearSslPreferences();
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mWebView = null;
        }
        // super.onDestroy runs only after the WebView has been torn down.
        super.onDestroy();
    }

    public class JsBind {
        @JavascriptInterface
        public void shareAdvertisement(String shareTitle, String shareContent) {
        }
    }


    /**
     * Gson serializes this into JSON under these three field names. simNo is null if the intent
     * lacks "simNo", and Gson leaves null fields out by default.
     */
    private class OrderBean {
        /*流量卡指令json格式
        {"account":...,"appType":...,"simNo":...}
        * */
        // 用户账号
        public String account;
        //appType  消息来源类型
        public String appType;
        //  ICCID、号码
        public String simNo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the start page after AdWebViewActivity (request code 1) returns RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mWebView.loadUrl(mUrl);
        }
    }
}
