/*
 * Loads a server page into an injected WebView under a title bar with no back button. The address
 * is built by joining the API host, the privacy path constant and a trailing "2" as plain strings,
 * so any separator must already be part of the constants.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.webkit.WebView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.Constant;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * The privacy policy (About screen, Google map edition): the platform's page that About's privacy
 * link also opens.
 */
@ContentView(R.layout.activity_privacy_policy)
public class PrivacyPolicyActivity extends BaseActivity {

    @ViewInject(R.id.privacy_policy_webView)
    private WebView mWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWeb.loadUrl(Constant.API_HOST + Constant.PRIVACY_AGREEMENT_PATH + "2");
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("privacy_policy_text"));
    }
}
