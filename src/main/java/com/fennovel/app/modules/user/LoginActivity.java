/*
 * Checks that both fields are filled, then sends the trimmed account and password, both encrypted,
 * through mSProxy's reg_login and waits for the answer on the EventBus. On success the user
 * becomes GlobalData's current user, and its details, the typed password and the auto-login flag
 * are written to SharedPre before the screen moves on and finishes. On failure the screen shows a
 * message from RetCode or the send-failure text. mPswd carries the typed password from the click
 * to the reply handler.
 */
package com.fennovel.app.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.DeviceMineModifyPwd;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * The login screen: account and password go to reg_login DES-encrypted, as SplashActivity sends
 * them. A user logged in is saved as SplashActivity saves it, with the password and the automatic
 * login for the next start, and goes to MainActivity, or first to the password change when the
 * password is the initial one.
 */
@ContentView(R.layout.user_login_activity)
public class LoginActivity extends BaseActivity {

    /** The password a new account starts with; SplashActivity sends it back here too. */
    private static final String INITIAL_PASSWORD = "888888";

    @ViewInject(R.id.login_account)
    EditText mAccount;

    @ViewInject(R.id.login_password)
    EditText mPassword;

    @ViewInject(R.id.login_btn)
    Button mLoginBtn;

    private SharedPre mSP;
    private String mPswd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any login can be sent, so the reply is delivered here; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        mSP = SharedPre.getInstance(this);

        mAccount.setHint(mLanguageUtil.getString("common_account"));
        mPassword.setHint(mLanguageUtil.getString("common_input_pwd"));
        mLoginBtn.setText(mLanguageUtil.getString("common_login"));
    }

    @Override
    public void initNavigationBar() {

    }

    @OnClick(R.id.login_btn)
    public void onClick(View v) {
        String account = mAccount.getText().toString().trim();
        // Kept in a field because the reply handler needs it both to save and to compare with the
        // initial password.
        mPswd = mPassword.getText().toString().trim();
        // The account is checked before the password, so only one message shows at a time.
        if (TextUtils.isEmpty(account)) {
            showToast(mLanguageUtil.getString("user_account_not_null"));
            return;
        }
        if (TextUtils.isEmpty(mPswd)) {
            showToast(mLanguageUtil.getString("user_pswd__not_null"));
            return;
        }
        // The progress dialog stays up until a success or failure flag for reg_login arrives.
        showProgressDialog("");
        // Account and password are encrypted by the same Des instance with the same key.
        Des des = new Des("YOUR_DES_KEY");
        mSProxy.Method("reg_login", des.encrypt(account), des.encrypt(mPswd));
    }

    public void onEventMainThread(EventBusModel model) {
        if (model.flag.equals(C.message.getSuccessFlag("reg_login"))) {
            closeProgressDialog();
            PackageModel pack = model.getData();
            // A login counts only with code 0 and a body. Any other answer takes the else branch
            // and shows the message for its code, or for -1 when no package came.
            if (pack != null && pack.code == 0 && pack.getData() != null) {
                UserInfo user = (UserInfo) pack.getData();
                GlobalData.setUser(user);
                GlobalData.isFirstLoad = true;

                mSP.saveAccount(user.account);
                mSP.saveUserName(user.name);
                mSP.saveUserID(user.id);
                mSP.saveUserCompany(user.companyName);
                mSP.saveUserType(user.type);
                mSP.saveUserParentFlag(user.parentFlag);
                // The password as typed, not the encrypted form, is saved, along with the flag
                // that turns on automatic login.
                mSP.saveUserPswd(mPswd);
                mSP.saveAutoLogin(true);

                // The comparison is made after trimming, so " 888888 " also counts as the initial
                // password and opens the change screen with keyword initial_password.
                if (INITIAL_PASSWORD.equals(mPswd)) {
                    Intent intent = new Intent(this, DeviceMineModifyPwd.class);
                    intent.putExtra("keyword", "initial_password");
                    startActivity(intent);
                } else {
                    startActivity(MainActivity.class);
                }
                // Either way this screen finishes, so pressing back does not return to the login
                // form.
                finish();
            } else {
                showToast(RetCode.getCodeMsg(this, pack == null ? -1 : pack.code));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("reg_login"))) {
            closeProgressDialog();
            // The send failed, so no answer code exists; a fixed message is shown instead.
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
