package com.fennovel.app.modules.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * The platform's system notice, fetched by SplashActivity and passed as "top_title"; shown over
 * the screen the app starts on until it is confirmed.
 */
@ContentView(R.layout.user_system_notice_activity)
public class SystemNoticeActivity extends BaseActivity {

    @ViewInject(R.id.notice_content)
    TextView mContent;

    @ViewInject(R.id.notice_confirm)
    Button mConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra shows empty text.
        mContent.setText(getIntent().getStringExtra("top_title"));
        mConfirm.setText(mLanguageUtil.getString("common_ok"));
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("system_notice"));
    }

    @OnClick(R.id.notice_confirm)
    public void onClick(View v) {
        // Confirming only closes this screen; the screen beneath is shown again.
        finish();
    }
}
