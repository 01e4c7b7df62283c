/*
 * Lets the user change the account password. confirm(View) checks the three fields locally and
 * then sends "EditPassword" through mSProxy, and the reply arrives as an EventBus event. On
 * success, the trimmed new password is saved in SharedPre both as the user password and in an
 * account-to-password map loaded at creation. When the "keyword" extra equals "initial_password",
 * the screen runs in first-login mode: back navigation is removed, and success opens MainActivity
 * instead of just closing.
 */
package com.fennovel.app.modules.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码
 */
@ContentView(R.layout.device_mine_info_code)
public class DeviceMineModifyPwd extends BaseActivity {
    /**
     * Compared with the "keyword" intent extra in isinitialPassword.
     */
    private final String KEYWORD = "initial_password";  //首次登录
    /**
     * Both patterns are used with find(), so one matching character anywhere in the password is
     * enough.
     */
    private final String NUMBERREGEX = "\\d";
    private final String CHARACTERRREGEX = "[A-Za-z]";

    @ViewInject(R.id.mine_oldpwd_tv)
    ContainsEmojiEditText mOldpwd;
    @ViewInject(R.id.mine_newpwd_tv)
    ContainsEmojiEditText mNewpwd;
    @ViewInject(R.id.mine_confirmpwd_tv)
    ContainsEmojiEditText mConfirmpwd;
    @ViewInject(R.id.password_set_error)
    TextView mError;
    @ViewInject(R.id.bt_confirm)
    Button mButtonConfirm;

    @ViewInject(R.id.mine_account_text)
    TextView tvAccount;
    @ViewInject(R.id.mine_command_text)
    TextView tvCommand;
    @ViewInject(R.id.mine_tel_text)
    TextView tvComit;


    private String initialPassword;
    private Map<String, String> mLocalAccountMap;
    private SharedPre mSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOldpwd.setFilteringChinese(true);
        mNewpwd.setFilteringChinese(true);
        mConfirmpwd.setFilteringChinese(true);
        // mSp must be set before getLocalAccount, which reads from it.
        mSp = SharedPre.getInstance(this);
        mLocalAccountMap = getLocalAccount();
        // Registered before any request can be sent from confirm, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
    }

    private void initViews() {
        tvAccount.setText(mLanguageUtil.getString("common_old_pwd"));
        mOldpwd.setHint(mLanguageUtil.getString("common_input_opwd"));
        tvCommand.setText(mLanguageUtil.getString("common_new_pwd"));
        mNewpwd.setHint(mLanguageUtil.getString("common_input_npwd"));
        tvComit.setText(mLanguageUtil.getString("common_confirm_pwd"));
        mConfirmpwd.setHint(mLanguageUtil.getString("common_input_apwd"));
        mError.setText(mLanguageUtil.getString("set_no_too_simple_password"));
        mButtonConfirm.setText(mLanguageUtil.getString("common_ok"));

        // The three focus listeners only record analytics events when their field gains focus;
        // they do no validation.
        mOldpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    BuryingPointUtils.onEvent(DeviceMineModifyPwd.this,"c_app_tqzx_wd_grzl_jmmsr");
                }
            }
        });

        mNewpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    BuryingPointUtils.onEvent(DeviceMineModifyPwd.this,"c_app_tqzx_wd_grzl_xmmsr");
                }
            }
        });

        mConfirmpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    BuryingPointUtils.onEvent(DeviceMineModifyPwd.this,"c_app_tqzx_wd_grzl_qrmmsr");
                }
            }
        });
    }

    /**
     * initialPassword is filled only here, called from initNavigationBar, so isinitialPassword is
     * false until that has run.
     */
    private void getIntentDate() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            initialPassword = bundle.getString("keyword");
        }

    }

    @Override
    public void initNavigationBar() {
        getIntentDate();
        // In first-login mode the left navigation view is hidden and swipe-back is disabled, so
        // the screen can only be left through a successful change.
        if (isinitialPassword()) {
            getNavigation().setNavTitle(mLanguageUtil.getString("modify_primary_pwd"));
            getNavigation().hiddenLeftView(true);
            setSwipeBackEnable(false);
        } else {
            getNavigation().setNavTitle(mLanguageUtil.getString("common_modify_pwd"));
            setSwipeBackEnable(true);
        }
        getNavigation().setShowBackButton(false);
    }

    /**
     * Every event closes the progress dialog, including unrelated ones. On code 0, both branches
     * save the trimmed new password the same way. They differ only in that first-login mode also
     * starts MainActivity. A non-zero code shows the text RetCode gives for msg.getCode().
     */
    public void onEventMainThread(EventBusModel msg) {
        closeProgressDialog();
        if (msg.flag.equals(C.message.getSuccessFlag("EditPassword"))) {
            PackageModel model = msg.getData();
            if (model.code == 0) {
                showToast(mLanguageUtil.getString("revise_success_hint"));
                if (isinitialPassword()) {
                    String pwd_new = mNewpwd.getText().toString().trim();
                    mSp.saveUserPswd(pwd_new);
                    // The map is keyed by the user's account, and the whole map is written back by
                    // saveLocalAccounts.
                    mLocalAccountMap.put(GlobalData.getUser().account, pwd_new);
                    mSp.saveLocalAccounts(mLocalAccountMap);
                    startActivity(MainActivity.class);
                    finish();
                } else {
                    String pwd_new = mNewpwd.getText().toString().trim();
                    mSp.saveUserPswd(pwd_new);
                    mLocalAccountMap.put(GlobalData.getUser().account, pwd_new);
                    mSp.saveLocalAccounts(mLocalAccountMap);
                    finish();
                }

            } else {
                mError.setText(RetCode.getCodeMsg(this, msg.getCode()));
            }

        }else if (msg.flag.equals(C.message.getFailureFlag("EditPassword"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_network_none"));
        }


    }

    private Map<String, String> getLocalAccount() {
        String localAccountJson = mSp.getLocalAccounts();
        // Empty or missing stored JSON yields a new empty map; otherwise the JSON is parsed by
        // Gson as a String-to-String map.
        Map<String, String> map = TextUtils.isEmpty(localAccountJson) ? new HashMap<String, String>() : (Map<String, String>) new Gson().fromJson(localAccountJson, new TypeToken<Map<String, String>>() {
        }.getType());
        return map;
    }

    /**
     * 确认新密码
     *
     * @param view
     */
    public void confirm(View view) {
        // The checks run in order and the first failure stops the method: old or new empty,
        // confirm differs from new, trimmed length below 6, missing a digit or a letter, same as
        // the old password. For example, "12345" fails on length, "123456" fails as too simple,
        // and "abc123" passes when it differs from the old one.
        BuryingPointUtils.onEvent(this,"c_app_tqzx_wd_grzl_xgmmqr");
        boolean isEmpty = Functions.isEmptys(mOldpwd.getText().toString(), mNewpwd.getText().toString());
        boolean isNoCheckPwd = Functions.isEquals(mConfirmpwd.getText().toString(), mNewpwd.getText().toString());
        // The error text is cleared and the shake starts on every tap, before any check, so a
        // failing check's message appears on the shaking view.
        mError.setText("");
        Animation shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.common_shake);

        mError.startAnimation(shakeAnimation);
        if (isEmpty) {
            mError.setText(mLanguageUtil.getString("user_pswd__not_null"));
            return;
        } else if (!isNoCheckPwd) {
            mError.setText(mLanguageUtil.getString("user_password_not_equ"));
            return;
        } else if (mConfirmpwd.getText().toString().trim().length() < 6) {
            mError.setText(mLanguageUtil.getString("common_password_length_hint"));
            return;
        } else if (!checkPassword(mConfirmpwd.getText().toString().trim())) {
            mError.setText(mLanguageUtil.getString("too_simple_password"));
            return;
        } else if (mConfirmpwd.getText().toString().trim().equals(mOldpwd.getText().toString())) {
            mError.setText(mLanguageUtil.getString("tip_new_old_password_identical"));
            return;
        }

        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
        // Sends the user's phone with the trimmed old and new passwords; the result returns in
        // onEventMainThread.
        mSProxy.Method("EditPassword",
                GlobalData.getUser().phone,
                mOldpwd.getText().toString().trim(),
                mNewpwd.getText().toString().trim());
    }

    /**
     * find() looks for any occurrence, not a whole-string match, so "a1" matches both the digit
     * pattern and the letter pattern.
     */
    private boolean matchPassword(String newPswd, String regex) {
        Pattern compile = Pattern.compile(regex);
        Matcher matcher1 = compile.matcher(newPswd);
        if (matcher1.find()) {
            return true;
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }




    private boolean isinitialPassword() {
        return initialPassword != null && initialPassword.equals(KEYWORD);
    }


    /**
     * Cannot be dismissed by back or an outside touch. The positive button only closes the dialog,
     * and the negative button also closes this screen.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("尊敬的客户,由于您的账户密码设置过于简单,存在极大的账户安全问题。为保障您的账户安全,请及时修改密码!选择确认键继续修改密码,选择取消将退出应用。");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DeviceMineModifyPwd.this.finish();
            }
        });

        builder.setCancelable(false);
        builder.show();

    }

    /**
     * Requires at least one ASCII digit and one ASCII letter: "abcdef" is rejected and "abc123"
     * accepted.
     */
    private boolean checkPassword(String pwd) {
        return matchPassword(pwd, NUMBERREGEX) && matchPassword(pwd, CHARACTERRREGEX);
    }
}
