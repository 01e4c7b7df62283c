/*
 * Shows one localised text block under a title bar with no back button. The layout comes from
 * @ContentView and the TextView from @ViewInject, so onCreate only fills the text after the base
 * onCreate, and initNavigationBar sets up the bar.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * What the app does (About screen, "Features").
 */
@ContentView(R.layout.activity_new_function)
public class NewFunctionActivity extends BaseActivity {

    @ViewInject(R.id.new_function_tv)
    private TextView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContent.setText(mLanguageUtil.getString("new_function_content"));
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_function_text"));
    }
}
