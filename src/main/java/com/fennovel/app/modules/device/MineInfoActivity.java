/*
 * Shows the signed-in user's profile, with account and nickname read from shared preferences and
 * phone and email from GlobalData, and lets the user open editors for these or sign out. initView
 * runs in onResume, so labels and values are rewritten each time the screen returns from an
 * editor. Sign-out uses the EventBus registration made in onCreate. After the dialog is confirmed,
 * notifyServer sends push_haiwei first when the room type is "1", and that reply, success or
 * failure, triggers reg_Logout; for other room types reg_Logout is sent directly. The reg_Logout
 * reply, success or failure, closes the progress dialog and calls logout, which clears local
 * session state and restarts at LoginActivity.
 */
package com.fennovel.app.modules.device;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.protocol.OkHttp3Utils;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.FileSaveUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * 我的资料界面
 */
@ContentView(R.layout.device_mine_info)
public class MineInfoActivity extends BaseActivity{
    @ViewInject(R.id.mine_account_tv)
    TextView mAccount;
    @ViewInject(R.id.mine_nick_tv)
    TextView mNick;
    @ViewInject(R.id.mine_tel_tv)
    TextView mTel;
    @ViewInject(R.id.mine_email_tv)
    TextView mEmail;
    @ViewInject(R.id.mine_pwd_tv)
    TextView tvMinePwd;
    @ViewInject(R.id.mine_exit_bt)
    TextView tvExit;
    /**
     * Bound to the same view id as mAccount; initView writes a label here first, and mAccount's
     * account text then replaces it on the same view.
     */
    @ViewInject(R.id.mine_account_tv)
    TextView tvAccountName;
    @ViewInject(R.id.mine_email_text)
    TextView tvEmail;
    @ViewInject(R.id.mine_tel_text)
    TextView tvPhone;
    @ViewInject(R.id.mine_account_text)
    TextView tvAccount;
    @ViewInject(R.id.mine_command_text)
    TextView tvName;
    @ViewInject(R.id.tv_replace_icon)
    TextView tvReplaceIcon;

    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    private void initView(){
        //更新页面语言
        tvExit.setText(mLanguageUtil.getString("common_exit_text"));
        tvMinePwd.setText(mLanguageUtil.getString("common_modify_pwd"));
        tvEmail.setText(mLanguageUtil.getString("common_email"));
        tvPhone.setText(mLanguageUtil.getString("common_tel"));
        tvName.setText(mLanguageUtil.getString("common_nick"));
        tvAccountName.setText(mLanguageUtil.getString("mine_server_text"));
        tvAccount.setText(mLanguageUtil.getString("common_account"));
        tvReplaceIcon.setText(mLanguageUtil.getString("mine_icon_text"));

        mAccount.setText(SharedPre.getInstance(this).getAccount());
        mNick.setText(SharedPre.getInstance(this).getUserName());
        // Phone and email come from GlobalData's user, while account and nickname come from
        // preferences.
        mTel.setText(GlobalData.getUser().phone);
        mEmail.setText(GlobalData.getUser().email);
    }

    @Override
    public void initNavigationBar(){
        getNavigation().setShowBackButton(false);
        getNavigation().setShowRightImage(true);
        getNavigation().setNavTitle(mLanguageUtil.getString("person_res"));
    }

    @OnClick({R.id.mine_icon_layout, R.id.mine_command_layout, R.id.mine_tel_layout, R.id.mine_email_layout, R.id.mine_feedback_layout, R.id.mine_exit_bt, R.id.mine_account_layout})
    public void onClick(View v){
        // One bundle per click; the editor cases put "modify" as 0 for mine_command_layout, 1 for
        // mine_tel_layout and 2 for mine_email_layout.
        Bundle bundle = new Bundle();
        switch (v.getId()){
            // The account row only records an event; it opens no screen.
            case R.id.mine_account_layout:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_grzl_zh");
                break;
            case R.id.mine_command_layout:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_grzl_ncan");
                // Trial accounts get a toast, and the break skips opening the editor after the
                // event has been recorded.
                if(Functions.isTasteAccount(this)){
                    showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    break;
                }
                bundle.putInt("modify",0);
                startActivity(MineInfoModifyActivity.class, bundle);
                break;
            case R.id.mine_email_layout:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_grzl_yxan");
                if(Functions.isTasteAccount(this)){
                    showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    break;
                }
                bundle.putInt("modify", 2);
                startActivity(MineInfoModifyActivity.class, bundle);

                break;
            case R.id.mine_tel_layout:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_grzl_dhan");
                if(Functions.isTasteAccount(this)){
                    showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    break;
                }
                bundle.putInt("modify", 1);
                startActivity(MineInfoModifyActivity.class, bundle);
                break;
            case R.id.mine_exit_bt:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_grzl_tcdlan");
                com.fennovel.app.views.AlertDialog alertDialog = new com.fennovel.app.views.AlertDialog(this);
                alertDialog.createDialog();
                alertDialog.setMsg(mLanguageUtil.getString("is_exit_current_account"));
                alertDialog.setWarnIconVisibity(true);
                // Only the OK button notifies the server, and the actual logout waits for the
                // reply event.
                alertDialog.setOkOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        notifyServer();
                    }
                });
                alertDialog.show();
                break;
            // Despite its id, this row opens DeviceMineModifyPwd, after the same trial-account
            // check.
            case R.id.mine_feedback_layout:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_grzl_xgmman");
                if(Functions.isTasteAccount(this)){
                    showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    break;
                }
                startActivity(DeviceMineModifyPwd.class);

                break;
        }
    }

    private void logout(){
        // Turns auto-login off and saves the quit flag, so the next start goes through the login
        // screen's own flow.
        SharedPre.getInstance(this).saveAutoLogin(false);
        SharedPre.getInstance(this).setShowpanorama(true);
        SharedPre.getInstance(this).saveQuitApp(true);
        MainApplication.getInstance().token_huawei = "";
        MainActivity.instance.finish();
        NotificationManager mNotificationManager = (NotificationManager) activity.getSystemService(NOTIFICATION_SERVICE);
        // Removes every notification the app has posted.
        mNotificationManager.cancelAll();
        OkHttp3Utils.clearSession();
        // Overwrites the saved object with null, so no stored user data outlives the session.
        FileSaveUtil.saveObject(MineInfoActivity.this,null);
        boolean profesationalRoom = "5".equals(GlobalData.ROOM_TYPE);
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the task, so LoginActivity becomes its only
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        finish();
        // finish() only schedules the close, so this call still runs after it.
        GlobalData.logout();
    }

    public void notifyServer(){
        showProgressDialog("");
        // Room type "1" takes the two-step path; every other value, null included, sends
        // reg_Logout at once.
        if("1".equals(GlobalData.ROOM_TYPE)){
            mSProxy.Method("push_haiwei",GlobalData.getUser().id,"aaaaaaaa");
        }else {
            mSProxy.Method("reg_Logout", "");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy(), so no further events reach this activity during
        // teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(EventBusModel model) {
        // Success and failure are handled the same way, so a failed server call still signs the
        // user out locally.
        if(model.flag.equals(C.message.getSuccessFlag("reg_Logout")) ||
                model.flag.equals(C.message.getFailureFlag("reg_Logout"))){
            closeProgressDialog();
            logout();
        }
        // The progress dialog from notifyServer stays open through this first reply and is closed
        // by the reg_Logout reply that follows.
        if(model.flag.equals(C.message.getSuccessFlag("push_haiwei")) ||
                model.flag.equals(C.message.getFailureFlag("push_haiwei"))){
            mSProxy.Method("reg_Logout", "");
        }
    }
}
