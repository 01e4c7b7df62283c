/*
 * Shows a device's track in a WebView by loading a page from Constant.API_HOST, built from the
 * device IMEI, the time range, the login token and user ids. initDatas reads the intent extras and
 * builds the point-view URL, then initView configures the WebView and loads it, so initDatas must
 * run first. The navigation bar button switches between the point view and the line view,
 * rebuilding mUrl each time and reloading it.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.DataString;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.Constant;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;

public class DevicePointWebActivity extends BaseActivity {
    @ViewInject(R.id.device_point_webview)
    WebView mWebView;

    /**
     * mEndTime and mStartTime are static and are not set in this class; whatever they hold when a
     * URL is built goes into the query.
     */
    public static String mIcon = "", mImei = "", mDeviceName = "", mEndTime = "", mStartTime = "";
    public DataString mDataString;

    private SharedPre mSharedPre;
    /**
     * Starts in point view, matching the URL built in initDatas.
     */
    private boolean isPoints = true;
    private String mUrl;
    private String mMainUserID;
    private String mTipFlag = "";

    /**
     * Already carries a query, so every further parameter starts with "&".
     */
    private final String LINE = "/api/trajectory?ver=2&isTrack=1";
    /**
     * Ends with "endTime=", so the end time is appended directly after it.
     */
    private final String POINT = "/api/trajectory_track?ver=2&endTime=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_device_point_web);
        super.onCreate(savedInstanceState);
        initDatas();
        initView();
    }

    @Override
    public void initNavigationBar() {
        final ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.device_change_line);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Functions.isFastClick())
                    return;

                // Each tap flips the mode and swaps the button image, then builds the URL for the
                // mode just entered.
                if (isPoints) {
                    isPoints = false;
                    imageView.setImageResource(R.drawable.device_change_points);
                    // The single-argument URLEncoder.encode uses the platform default charset for
                    // each value.
                    mUrl = Constant.API_HOST + LINE
                            + "&endTime=" + URLEncoder.encode(mEndTime)
                            + "&startTime=" + URLEncoder.encode(mStartTime)
                            + "&imei=" + URLEncoder.encode(mImei)
                            + "&token=" + URLEncoder.encode(GlobalData.getUser().loginToken)
                            + "&userId=" + URLEncoder.encode(mMainUserID)
                            + "&subUserId=" + URLEncoder.encode(GlobalData.getUser().id);

                } else {
                    isPoints = true;
                    imageView.setImageResource(R.drawable.device_change_line);
                    // Uses the same parameters as initDatas, so switching back gives the URL first
                    // loaded.
                    mUrl = Constant.API_HOST + POINT
                            + mEndTime
                            + "&startTime=" + URLEncoder.encode(mStartTime)
                            + "&imei=" + URLEncoder.encode(mImei)
                            + "&token=" + URLEncoder.encode(GlobalData.getUser().loginToken)
                            + "&userId=" + URLEncoder.encode(mMainUserID)
                            + "&subUserId=" + URLEncoder.encode(GlobalData.getUser().id);
                }
                mWebView.loadUrl(mUrl);
            }
        });

        getNavigation().setNavTitle(mLanguageUtil.getString("device_trace_display_track"));
        getNavigation().clearRightBar();
        getNavigation().addRightBar(imageView);
        getNavigation().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initDatas() {
        mDataString = new DataString(this);
        Intent intent = getIntent();
        mIcon = intent.getStringExtra("icon");
        mImei = intent.getExtras().getString("imei");
        mDeviceName = intent.getExtras().getString("devicename");
        mTipFlag = intent.getExtras().getString("tripflag");
        mSharedPre = SharedPre.getInstance(this);
        // The main user id comes from SharedPre, while subUserId is the logged-in user's id from
        // GlobalData.
        mMainUserID = mSharedPre.getUserID();

        mUrl = Constant.API_HOST + POINT
                + mEndTime
                + "&startTime=" + URLEncoder.encode(mStartTime)
                + "&imei=" + URLEncoder.encode(mImei)
                + "&token=" + URLEncoder.encode(GlobalData.getUser().loginToken)
                + "&userId=" + URLEncoder.encode(mMainUserID)
                + "&subUserId=" + URLEncoder.encode(GlobalData.getUser().id);
    }

    private void initView() {
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        mWebView.getSettings().setAllowFileAccess(true); //设置可以访问文件
        mWebView.getSettings().setAppCacheEnabled(true);  //设置可以使用APP Caching机制，使用存储缓存
        mWebView.getSettings().setDomStorageEnabled(true); //启用或禁用DOM Storage API
        mWebView.getSettings().setDatabaseEnabled(true);
        // Loaded before the clients are set; the WebViewClient below applies to later navigations.
        mWebView.loadUrl(mUrl);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }


}
