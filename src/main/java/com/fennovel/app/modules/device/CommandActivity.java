/*
 * Shows a device's command page in a WebView loaded from a signed query URL built from the IMEI,
 * user identity, icon key and timestamp. After each load, injected JavaScript returns the first
 * pre element's text and the whole html through the HTMLOUT bridge; login parses that text as JSON
 * with a code field. Code 405 starts a background re-login through the service proxy, whose result
 * arrives on EventBus in onEventMainThread, which reloads the page once the session cookie value
 * has changed. Code 0, or a page that doesn't contain the captured pre text, hides the placeholder
 * view, and showSource also closes the progress dialog.
 */
package com.fennovel.app.modules.device;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.protocol.CookieUtils;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.httpcrypt.utils.HttpCrypto;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.device_command_activity)
public class CommandActivity extends BaseActivity {

    @ViewInject(R.id.device_command_webView)
    private WebView mWeb;
    private String mImei = "";
    /**
     * Replaced in onCreate by the "icon" extra and sent as vehIcon in the request URL.
     */
    private String mIcom = "other";
    private ServiceProcessProxy serviceProcessProxy;
    private SharedPre mSP;
    private Des mDes;
    @ViewInject(R.id.device_null_view)
    private View mNullView;
    /**
     * Last parsed response; onEventMainThread reads it to decide whether a login success belongs
     * to a 405 retry.
     */
    private Status status;
    private String errorStr = "";    //获取到的报错信息原始字符串
    /**
     * Cookie value at the last page load, used as the baseline to tell whether a re-login produced
     * a new session.
     */
    private String sessionValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras holding "imei" and "icon".
        mImei = getIntent().getExtras().getString("imei");
        mIcom = getIntent().getExtras().getString("icon");
        EventBus.getDefault().register(this);
        mSP = SharedPre.getInstance(this);
        try {
            serviceProcessProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The placeholder stays visible until a response reports success.
        mNullView.setVisibility(View.VISIBLE);
        // The cookie is set and its value recorded before setWebSettings, because setWebSettings
        // also issues the first load.
        CookieUtils.setCookie(this);
        sessionValue = CookieUtils.cookie.value();
        setWebSettings();
        getNavigation().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryingPointUtils.onEvent(CommandActivity.this, "c_app_tqzx_sbczxq_zlym_fhan");
                finish();
            }
        });
    }

    /**
     * 获取URL
     * 此处对参数进行MD5签名，并传递车辆对应的图标键vehIcon
     *
     * @return String
     */
    private String getUrl(String imei) {
        StringBuffer mURL = new StringBuffer(Constant.API_HOST);
        mURL.append("/api/insPage");
        Map<String, String> map = new HashMap<String, String>();
        map.put("ver", "4"); // 协议版本号
        map.put("method", "queryInstruction"); // 接口名称
        map.put("imei", imei); // 车辆IMEI
        map.put("loginUserId", SharedPre.getInstance(this).getUserID()); // 用户ID
        map.put("vehIcon", mIcom); //车辆的图标键
        map.put("loginUserAccount", SharedPre.getInstance(this).getAccount()); // 用户账号
        map.put("language", Functions.language(CommandActivity.this)); // 语言
        // The sign is computed over every entry put before it, so it must be added last and any
        // new parameter must go above it.
        map.put("app_key", "YOUR_APP_KEY");
        map.put("timestamp",
            DateToStringUtils.timeStamp2Date(System.currentTimeMillis(),
                null)); // 时间戳
        map.put("sign", HttpCrypto.getInstance(this).signRequest(map, "YOUR_SIGN_SECRET", "md5"));
        mURL.append(getApi(map));
        log(mURL.toString());
        return mURL.toString();
    }

    /**
     * url添加api
     * 
     * @param map
     * @return String
     */
    private String getApi(Map<String, String> map) {
        // An empty map yields no query string at all.
        if (map == null || map.size() <= 0) {
            return "";
        }
        // i counts entries so "&" is written only between pairs, e.g. {a=1, b=2} gives "?a=1&b=2";
        // HashMap order is unspecified, so pairs may come in any order.
        int i = 0;
        StringBuffer buffer = new StringBuffer();
        buffer.append("?");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            buffer.append(entry.getKey());
            buffer.append("=");
            buffer.append(entry.getValue());
            if (i < (map.size() - 1)) {
                buffer.append("&");
            }
            i++;
        }
        return buffer.toString();
    }

    /**
     * 初始化导航栏
     */
    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("main_list_commond"));
        final android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(dip2px(25),
            dip2px(25));
        // The back button is hidden here and handled through the listener set in onCreate; the
        // right icon is a 25dp square that opens the command log.
        getNavigation().setShowBackButton(false);
        getNavigation().setShowRightImage(true);
        getNavigation().setShowRightButton(false);
        getNavigation().getRightIv().setLayoutParams(lp);
        getNavigation().getRightIv().setScaleType(ImageView.ScaleType.FIT_CENTER);
        getNavigation().getRightIv().setImageResource(R.drawable.nav_record_icon);
        getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BuryingPointUtils.onEvent(CommandActivity.this, "c_app_tqzx_sbczxq_zl_zlss");
                Bundle bundle = new Bundle();
                bundle.putString("imei", mImei);
                startActivity(CommandLogActivity.class, bundle);
            }
        });
    }

    private void setWebSettings() {
        android.webkit.WebSettings webSettings = mWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//将图片调整到适应webview的大小
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件
        webSettings.setDisplayZoomControls(true);//显示缩放控件
        // No caching, so each load, including reloads after re-login, fetches a fresh response.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//无缓存
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown on every page start; it is closed by showSource on success or by
                // onReceivedError.
                showProgressDialog(mLanguageUtil.getString("common_loading"));
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Both calls are queued in this order, so getSource stores errorStr before
                // showSource compares the html against it.
                mWeb.loadUrl("javascript:window.HTMLOUT.getSource( document.getElementsByTagName('pre')[0].innerHTML);");
                //两句都是异步执行，这里不好判断是否请求成功了
                mWeb.loadUrl("javascript:window.HTMLOUT.showSource(document.getElementsByTagName('html')[0].innerHTML);");
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error the dialog closes but the placeholder stays visible.
                closeProgressDialog();
                showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
            }
        });
        // The name "HTMLOUT" must match the javascript: calls in onPageFinished; "hello" exposes
        // BaseClass to the page's own script.
        mWeb.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        mWeb.addJavascriptInterface(new BaseClass(), "hello");
        mWeb.loadUrl(getUrl(mImei));
    }

    class MyJavaScriptInterface {
        @JavascriptInterface
        public void getSource(String html) {
            // Bridge methods run off the UI thread, which is why view changes here go through
            // runOnUiThread.
            errorStr = html;
            login(html);
        }

        @JavascriptInterface
        public void showSource(String html) {
            /*  页面中含有 errorStr 时，说明返回的是报错内容，可能正在重新登录后刷新页面，
             *  此时不关闭进度框；否则视为请求成功。
             */
            if (TextUtils.isEmpty(errorStr) || !html.contains(errorStr)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        mNullView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    public class BaseClass {
        @JavascriptInterface
        public void getSendStatus(String content) {
            // Send-status JSON from the page goes through the same code handling as the loaded
            // response.
            login(content);
        }
    }

    private void login(String html) {
        try {
            Gson gson = new Gson();
            // A parse failure, or a null result reaching status.code, lands in the catch, so no
            // view changes.
            status = gson.fromJson(html, new TypeToken<Status>() {

            }.getType());
            // 405 triggers a re-login with the DES-encrypted account and password; the outcome
            // comes back as an EventBus event.
            if (status.code == 405) {
                mDes = new Des("YOUR_DES_KEY");
                serviceProcessProxy.Method("reg_login", mDes.encrypt(mSP.getAccount()),
                    mDes.encrypt(mSP.getUserPswd()));
            } else if (status.code == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mNullView.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * greenrobot EventBus delivers to this method on the main thread by its name; it acts only
     * while the last status was 405.
     */
    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("reg_login"))) {
            if (status != null && status.code == 405) {
                // An unchanged cookie counts as a session still expired, so a synthetic 405 runs
                // login again, which sends another reg_login; this repeats until the cookie
                // changes or login fails.
                if (sessionValue.equals(CookieUtils.cookie.value())) {
                    login("{\"code\":405}");
                } else {
                    // The new cookie becomes the baseline, and the page reloads with a freshly
                    // signed URL.
                    CookieUtils.setCookie(this);
                    sessionValue = CookieUtils.cookie.value();
                    mWeb.loadUrl(getUrl(mImei));
                }
            }
        } else if (event.flag.equals(C.message.getFailureFlag("reg_login"))) {
            // A failed re-login only shows a session-expired toast; the placeholder stays up.
            ToastUtil.showToast(this, LanguageUtil.getInstance().getString("protocol_session_overdue"));
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the WebView cache and history before unregistering from EventBus and finishing
        // teardown.
        clearWebViewCache();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void clearWebViewCache() {
        // 清除缓存 
        mWeb.clearCache(true);
        // 清除网页访问记录
        mWeb.clearHistory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history first and leaves the activity only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWeb.canGoBack()) {
                mWeb.goBack();// 返回上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Target of the Gson parse in login; fields are filled by matching JSON names, and code drives
     * the 405 and 0 branches.
     */
    public class Status {
        public int code;
        public String msg;
    }
}
