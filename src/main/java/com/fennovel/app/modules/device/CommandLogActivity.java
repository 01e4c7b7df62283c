/*
 * Hosts two instruction log lists, online and offline, in one frame, switched by two radio
 * buttons, plus a search box. The IMEI from the "imei" extra is given to both fragments and placed
 * in the search box. The online fragment is added at startup and the offline one only on its first
 * tap; after that, taps just hide one and show the other. Searching opens
 * CommandSearchResultActivity with the trimmed text as "keyword". Taps and focus also report
 * events through BuryingPointUtils.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.KeyBoardUtils;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.BuryingPointUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.command_log_activity)
public class CommandLogActivity extends BaseActivity {
    @ViewInject(R.id.common_search_text)
    EditText mSearch;
    @ViewInject(R.id.tv_search)
    TextView mSearchBtn;
    @ViewInject(R.id.status_bar_view)
    View mStatusBar;

    @ViewInject(R.id.device_command_log_btn)
    private RadioButton mOnlineLog;
    @ViewInject(R.id.device_command_off_btn)
    private RadioButton mOfflineLog;

    /**
     * Both fragments are created once in initView and kept for the activity's life, so switching
     * tabs keeps each list's loaded state.
     */
    private MineCommandFragmentOnline mFragmentOnline;
    private MineCommandFragmentOffline mFragmentOffline;

    /**
     * True until the offline fragment has been added, so a second tap does not add the same
     * fragment again.
     */
    private boolean isFrist = true;

    private String mImei = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @OnClick handler, so it must run before initView
        // touches any view.
        ViewUtils.inject(this);

        // getExtras() must not be null; if "imei" is missing, mImei becomes null and that null
        // goes to both fragments and to the search box.
        mImei = getIntent().getExtras().getString("imei");
        initView();
    }

    private void initView() {
        mSearch.setHint(mLanguageUtil.getString("common_input_imei"));
        // Starts checked to match the online fragment, which is the only one added below.
        mOnlineLog.setChecked(true);
        mOnlineLog.setText(mLanguageUtil.getString("device_command_log_text"));
        mOfflineLog.setText(mLanguageUtil.getString("device_command_off_text"));

        mFragmentOnline = new MineCommandFragmentOnline();
        // The IMEI is set before the fragments are added, so they already have it when they fetch
        // their first page.
        mFragmentOnline.setImei(mImei);
        mFragmentOffline = new MineCommandFragmentOffline();
        mFragmentOffline.setImei(mImei);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.command_frame_layout, mFragmentOnline, "online");
        transaction.commit();

        // 初始化按键监听
        mOnlineLog.setOnClickListener(new View.OnClickListener() {
            // Shows the online list and hides the offline one in a single transaction.
            public void onClick(View v) {
                BuryingPointUtils.onEvent(CommandLogActivity.this, "c_app_tqzx_wd_zlrz_qxrzan");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(mFragmentOffline);
                transaction.show(mFragmentOnline);
                transaction.commit();
            }
        });
        mOfflineLog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BuryingPointUtils.onEvent(CommandLogActivity.this, "c_app_tqzx_wd_zlrz_lxzlan");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(mFragmentOnline);
                // On the first tap the offline fragment is added in the same transaction that
                // hides the online one; later taps only show it. For example, the first tap adds
                // "offline", and the next tap on this button skips the add.
                if (isFrist) {
                    transaction.add(R.id.command_frame_layout, mFragmentOffline, "offline");
                    isFrist = false;
                }
                transaction.show(mFragmentOffline);
                transaction.commit();
            }
        });

        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves the
                // editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return false;
            }
        });

        mSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reports an event only when the field gains focus, not when it loses it.
                if (hasFocus)
                    BuryingPointUtils.onEvent(CommandLogActivity.this, "c_app_tqzx_wd_zlrzss_xxsr");
            }
        });

        mSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The search button is shown only for text that is not blank after trimming, so
                // typing "  " keeps it hidden.
                if (TextUtils.isEmpty(mSearch.getText().toString().trim())) {
                    mSearchBtn.setVisibility(View.GONE);
                } else {
                    mSearchBtn.setVisibility(View.VISIBLE);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // The watcher is already attached, so a non-empty IMEI makes the search button visible
        // straight away.
        mSearch.setText(mImei);
        setStatusBarView(mStatusBar);
    }

    @OnClick({R.id.common_search_back, R.id.common_search_button, R.id.tv_search})
    public void onClick(View view) {
        // Back closes the screen; common_search_button searches without reporting an event, while
        // tv_search reports one and then searches.
        switch (view.getId()) {
            case R.id.common_search_back:
                BuryingPointUtils.onEvent(CommandLogActivity.this, "c_app_tqzx_wd_zlrz_fhan");
                CommandLogActivity.this.finish();
                break;
            case R.id.common_search_button:
                search();
                break;
            case R.id.tv_search:
                BuryingPointUtils.onEvent(CommandLogActivity.this, "c_app_tqzx_wd_zlrzss_ssqd");
                search();
                break;
            default:
                break;
        }

    }

    /**
     * Closes the keyboard, then opens the result screen with the trimmed text; an empty keyword is
     * still sent when search comes from the keyboard action or common_search_button.
     */
    private void search() {
        KeyBoardUtils.closeKeybord(mSearch, this);
        String keyword = mSearch.getText().toString().trim();
        Intent intent = new Intent(this, CommandSearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
    }

    /**
     * Left empty because this screen's layout brings its own search header and status bar view.
     */
    @Override
    public void initNavigationBar() {

    }
}
