/*
 * Hosts the device search results. It reads the keyword and type extras from the intent and adds a
 * DeviceSearchResultListViewFragment built from them into frame_layout. The search field only
 * displays the keyword. Tapping it, like tapping the back control, finishes this screen and
 * returns to the search page.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;

/**
 * 车辆搜索结果
 */
public class DeviceSearchResultActivity extends BaseActivity {

    private String mKeyWord;
    private View mStatusBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_search_relult_actvity);
        super.onCreate(savedInstanceState);
        MainApplication.getInstance().addListActivitys(this);
        // Null when the activity is started without the KeyWord extra. The value is passed to the
        // fragment and shown in the field as is.
        mKeyWord = getIntent().getStringExtra("KeyWord");
        initView();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The type default of 2 matches the default DeviceSearchActivity uses when it forwards the
        // extra.
        fragmentTransaction.add(R.id.frame_layout, DeviceSearchResultListViewFragment.newInstance(mKeyWord, getIntent().getIntExtra("type", 2)));
        fragmentTransaction.commit();
    }

    private void initView() {
        findViewById(R.id.common_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mStatusBar = findViewById(R.id.status_bar_view);
        EditText mEditText = (EditText) findViewById(R.id.common_search_et);
        mEditText.setHint(mLanguageUtil.getString("common_input_imei_text"));
        mEditText.setText(mKeyWord);

        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setStatusBarView(mStatusBar);
    }

    @Override
    public void initNavigationBar() {
    }
}
