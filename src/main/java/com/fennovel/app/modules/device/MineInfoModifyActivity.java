/*
 * Lets the user edit one profile field (nickname, phone number or email), chosen by the integer
 * "modify" extra: 0, 1 or 2, with a missing extra meaning 0. onCreate registers for EventBus
 * events and reads the mode. initview then fills in the title, label, hint, length limit and
 * current value for that mode. The confirm handler checks the text and sends an "editUser" request
 * that carries all four user fields, with only the edited one replaced. The reply arrives in
 * onEventMainThread, which on success copies the new value into local user state and closes the
 * screen.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

/**
 * 修改用户信息界面
 */
@ContentView(R.layout.device_mine_info_modify)
public class MineInfoModifyActivity extends BaseActivity {

    @ViewInject(R.id.bt_confirm)
    Button btConfirm;

    @ViewInject(R.id.mine_account_text)
    TextView tvAccount;

    //头布局标题
    private String mTitle;
    //用户信息
    @ViewInject(R.id.mine_account_text)
    private TextView mAccountTitle;
    //用户信息
    @ViewInject(R.id.mine_account_content_text)
    private ContainsEmojiEditText mAccountContent;

    //修改类型（0：昵称  1：手机号  2：邮箱）
    private int mModify;

    //用户名验证 中文、字母、数字、下位线
    private final String USERNAME_TYPE = "[\\u4e00-\\u9fa5\\w@\\u0020]*";
    //手机号验证 数字
    private final String PHONE_TYPE = "0123456789";
    //邮箱验证
    private final String EMAIL_TYPE = "\\w+?@[a-zA-Z\\d-]+(\\.[a-zA-Z\\d-]+)+";

    /**
     * Registration happens before any request can be sent, so the reply to a request made from
     * this screen can reach onEventMainThread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // A missing extra gives 0, so the screen falls back to nickname mode.
        mModify = getIntent().getIntExtra("modify", 0);
        initview();
        // Must run after initview, because the navigation title is mTitle, which initview sets;
        // called earlier it would show null.
        initNavigationBar();
    }

    /**
     * initview 初始化
     */
    private void initview() {
        btConfirm.setText(mLanguageUtil.getString("common_ok"));
        tvAccount.setText(mLanguageUtil.getString("common_account"));
        mAccountContent.setHint(mLanguageUtil.getString("mine_server_text"));

        // Tapping the field logs one analytics event for the current mode; a mode other than 0, 1
        // or 2 logs nothing.
        mAccountContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mModify == 0) {
                    BuryingPointUtils.onEvent(MineInfoModifyActivity.this, "c_app_tqzx_wd_grzl_ncsr");
                } else if (mModify == 1) {
                    BuryingPointUtils.onEvent(MineInfoModifyActivity.this, "c_app_tqzx_wd_grzl_dhsr");
                } else if (mModify == 2) {
                    BuryingPointUtils.onEvent(MineInfoModifyActivity.this, "c_app_tqzx_wd_grzl_yxsr");
                }
            }
        });


        // Each mode sets its own title, label, hint, length limit and prefilled value; any other
        // mode keeps the generic hint set above and leaves mTitle null.
        switch (mModify) {
            case 0://昵称
                mTitle = mLanguageUtil.getString("common_client_text");
                mAccountTitle.setText(mLanguageUtil.getString("common_nick_text"));
                mAccountContent.setHint(mLanguageUtil.getString("nick_name_hint"));
                // The limit of 50 matches the upper bound that comfirm checks for nicknames.
                mAccountContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                mAccountContent.setText(SharedPre.getInstance(this).getUserName());
                break;
            case 1:
                //手机号
                mTitle = mLanguageUtil.getString("common_clientphone_text");
                mAccountTitle.setText(mLanguageUtil.getString("common_phone_text"));
                mAccountContent.setHint(mLanguageUtil.getString("please_enter_phone"));
                // Eleven characters is exactly the length the phone pattern in comfirm accepts: a
                // 3-digit prefix plus 8 digits.
                mAccountContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                mAccountContent.setText(GlobalData.getUser().phone);
                break;

            case 2:
                //邮箱
                mTitle = mLanguageUtil.getString("common_clientemail_text");
                mAccountTitle.setText(mLanguageUtil.getString("common_email_text"));
                mAccountContent.setHint(mLanguageUtil.getString("please_enter_email"));
                mAccountContent.setText(GlobalData.getUser().email);
                mAccountContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                break;
            default:
                break;
        }

        // Puts the cursor after the prefilled value, so typing continues from its end.
        if (!mAccountContent.getText().toString().isEmpty()){
            mAccountContent.setSelection(mAccountContent.getText().length());
        }
    }

    /**
     * Only events whose flag is the success or failure flag for "editUser" are handled; any other
     * event is ignored.
     */
    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("editUser"))) {
            closeProgressDialog();
            // Code 0 means the server accepted the change. The value stored locally is read from
            // the field at reply time, without the trim that comfirm applied.
            if (event.getCode() == 0) {
                showToast(mLanguageUtil.getString("revise_success_hint"));
                switch (mModify) {
                    case 0:
                        // The nickname is always saved in SharedPre, but it is copied into the
                        // GlobalData user only when GlobalData.isNormalUser is true.
                        SharedPre.getInstance(this).saveUserName(mAccountContent.getText().toString());
                        if (GlobalData.isNormalUser) {
                            UserInfo user = GlobalData.getUser();
                            user.name = mAccountContent.getText().toString();
                            GlobalData.setUser(user);
                        }
                        break;
                    case 1:
                        GlobalData.getUser().phone = mAccountContent.getText().toString();
                        break;
                    case 2:
                        GlobalData.getUser().email = mAccountContent.getText().toString();
                        break;
                    default:
                        break;
                }
                // The screen closes only on success; for a non-zero code it stays open with the
                // server message shown, so the user can edit and retry.
                finish();
            } else {
                showToast(RetCode.getCodeMsg(getApplicationContext(), event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("editUser"))) {
            // The request itself failed, so no local state changes.
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mTitle);
    }


    /*
   OnClick
     */
    public void comfirm(View view) {
        // The trimmed text is used both for checking and for the request, so leading or trailing
        // spaces are never sent.
        String mAccountContent = this.mAccountContent.getText().toString().trim();
        switch (mModify) {
            case 0:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_grzl_ncxgqd");
                // Nicknames must be 3 to 50 characters after trimming; for example, "ab " trims to
                // "ab", which has length 2 and is rejected before any request.
                if (mAccountContent.length()<3 || mAccountContent.length()>50){
                    showToast(mLanguageUtil.getString("nick_name_long"));
                    return;
                }
                showProgressDialog(mLanguageUtil.getString("common_sending_request"));
                // The arguments are id, name, phone and email in that order; each case passes the
                // current GlobalData values for the fields it does not edit.
                mSProxy.Method("editUser", GlobalData.getUser().id, mAccountContent, GlobalData.getUser().phone, GlobalData.getUser().email);
                break;
            case 1:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_grzl_dhxgqd");
                // The number must be 11 digits starting with an accepted prefix: "13812345678"
                // passes, while "15412345678" fails because the 15 prefix excludes a third digit
                // of 4.
                if (!mAccountContent.matches("^((13[0-9])|(15[^4,\\D])|(18[0-9])|170|147|176|175|145)\\d{8}$")) {
                    ToastUtil.showToast("请填写正确的手机号码");
                    return;
                }
                showProgressDialog(mLanguageUtil.getString("common_sending_request"));
                mSProxy.Method("editUser", GlobalData.getUser().id, GlobalData.getUser().name, mAccountContent, GlobalData.getUser().email);
                break;
            case 2:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_grzl_yxxgqd");
                if (!mAccountContent.matches(EMAIL_TYPE)) {
                    showToast(mLanguageUtil.getString("please_enter_right_email"));
                    return;
                }
                showProgressDialog(mLanguageUtil.getString("common_sending_request"));
                mSProxy.Method("editUser", GlobalData.getUser().id, GlobalData.getUser().name, GlobalData.getUser().phone, mAccountContent);
                break;
            default:
                // An unknown mode sends no request.
                closeProgressDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate, so a destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }
}
