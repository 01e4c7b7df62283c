/*
 * Collects feedback through eight category checkboxes, a description and optional contact name and
 * phone, and sends it as an AddSuggestion request through mSProxy. initView localises every label
 * through mLanguageUtil and fixes the checkbox order, and that order turns checked boxes into
 * numeric category indices. Tapping a checkbox and focusing a field only log analytics events; all
 * validation and sending happen in confirm. The reply comes back as an EventBus event in
 * onEventMainThread, which closes the progress dialog and finishes the screen on success. EventBus
 * registration lasts from onCreate to onDestroy.
 */
package com.fennovel.app.modules.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.BuryingPointUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ContentView(R.layout.user_opinion_activity)
public class OpinionActivity extends BaseActivity {

    @ViewInject(R.id.account_name)
    TextView tvAccountName;
    @ViewInject(R.id.tv_phone_num)
    TextView tvPhoneNumber;
    @ViewInject(R.id.user_option_contacts)
    EditText mContacts;
    @ViewInject(R.id.user_option_phone)
    EditText mPhone;
    @ViewInject(R.id.user_option_content)
    EditText mContent;
    @ViewInject(R.id.user_opinion_list_item_track)
    CheckBox mCheckBox0;
    @ViewInject(R.id.user_opinion_list_item_in)
    CheckBox mCheckBox1;
    @ViewInject(R.id.user_opinion_list_item_command)
    CheckBox mCheckBox2;
    @ViewInject(R.id.user_opinion_list_item_1)
    CheckBox mCheckBox3;
    @ViewInject(R.id.device_list_item_2)
    CheckBox mCheckBox4;
    @ViewInject(R.id.user_opinion_list_item_3)
    CheckBox mCheckBox5;
    @ViewInject(R.id.user_opinion_list_item_4)
    CheckBox mCheckBox6;
    @ViewInject(R.id.device_list_item_5)
    CheckBox mCheckBox7;
    @ViewInject(R.id.bt_submit)
    Button buSubmit;
    /**
     * Position in this list is the category index sent to the server, so it must match the order
     * filled in initView.
     */
    private ArrayList<CheckBox> mCheckBoxes;
    /**
     * Rebuilt on each confirm call and used only there to join the checked indices.
     */
    private StringBuffer mString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {

        // These listeners ignore hasFocus, so the event is logged on every focus change, whether
        // the field gains or loses focus.
        mContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                BuryingPointUtils.onEvent(OpinionActivity.this, "c_app_tqzx_wd_yjfk_yjsr");
            }
        });

        mContacts.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                BuryingPointUtils.onEvent(OpinionActivity.this, "c_app_tqzx_wd_yjfk_lxr");
            }
        });

        mPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                BuryingPointUtils.onEvent(OpinionActivity.this, "c_app_tqzx_wd_yjfk_dh");
            }
        });
        // Every label and the hint come from mLanguageUtil keys, so the layout's own text is
        // replaced at start-up.
        tvPhoneNumber.setText(mLanguageUtil.getString("my_app_phone"));
        tvAccountName.setText(mLanguageUtil.getString("my_app_pepole"));
        mContent.setHint(mLanguageUtil.getString("my_app_feedback"));
        mCheckBox0.setText(mLanguageUtil.getString("common_track_text"));
        mCheckBox1.setText(mLanguageUtil.getString("common_trace_text"));
        mCheckBox2.setText(mLanguageUtil.getString("common_command_text"));
        mCheckBox3.setText(mLanguageUtil.getString("common_fence_text"));
        mCheckBox4.setText(mLanguageUtil.getString("common_alarm_text"));
        mCheckBox5.setText(mLanguageUtil.getString("common_my_question_text"));
        mCheckBox6.setText(mLanguageUtil.getString("common_func_text"));
        mCheckBox7.setText(mLanguageUtil.getString("common_other_text"));
        buSubmit.setText(mLanguageUtil.getString("common_commit_text"));
        // The add order fixes each box's index: mCheckBox0 is 0 and mCheckBox7 is 7, and
        // reordering these lines changes the category numbers sent.
        mCheckBoxes = new ArrayList<>();
        mCheckBoxes.add(mCheckBox0);
        mCheckBoxes.add(mCheckBox1);
        mCheckBoxes.add(mCheckBox2);
        mCheckBoxes.add(mCheckBox3);
        mCheckBoxes.add(mCheckBox4);
        mCheckBoxes.add(mCheckBox5);
        mCheckBoxes.add(mCheckBox6);
        mCheckBoxes.add(mCheckBox7);
    }

    @OnClick({R.id.user_opinion_list_item_track, R.id.user_opinion_list_item_in, R.id.user_opinion_list_item_command,
            R.id.user_opinion_list_item_1, R.id.device_list_item_2, R.id.user_opinion_list_item_3,
            R.id.user_opinion_list_item_4, R.id.device_list_item_5})
    public void onClick(View view) {
        // Each case only logs an analytics event; the CheckBox toggles its own checked state,
        // which confirm reads later.
        switch (view.getId()) {
            case R.id.user_opinion_list_item_track:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_yjfk_zzfk");
                break;
            case R.id.user_opinion_list_item_in:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_yjfk_gjwt");
                break;
            case R.id.user_opinion_list_item_command:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_yjfk_zlwt");
                break;
            case R.id.user_opinion_list_item_1:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_yjfk_wlwt");
                break;
            case R.id.device_list_item_2:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_yjfk_gjwt_2");
                break;
            case R.id.user_opinion_list_item_3:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_yjfk_wyyw");
                break;
            case R.id.user_opinion_list_item_4:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_yjfk_gnjy");
                break;
            case R.id.device_list_item_5:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_yjfk_qt");
                break;
        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_opinion_feedback_text"));
    }

    public void onEventMainThread(EventBusModel event) {
        closeProgressDialog();
        if (event.flag.equals(C.message.getSuccessFlag("AddSuggestion"))) {
            // Success is judged from event.getData().code, while the failure message is looked up
            // from event.getCode().
            if (event.getData().code == 0) {
                showToast(mLanguageUtil.getString("opinion_fed_back_success"));
                finish();
            } else
                showToast(RetCode.getCodeMsg(this, event.getCode()));
        } else if (event.flag.equals(C.message.getFailureFlag("AddSuggestion"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }

    /**
     * Validates the form and starts the AddSuggestion request, showing a toast instead when no
     * category is checked or the description is blank.
     */
    public void confirm(View view) {

        BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_yjfk_tjan");

        // The flag ends true if any box is checked; the loop does not stop early.
        boolean flag = false;
        for (CheckBox cb : mCheckBoxes)
            if (cb.isChecked())
                flag = true;
        if (!flag) {
            showToast(mLanguageUtil.getString("opinion_not_less_one"));
            return;
        }

        // The blank check trims the text, but the description is sent untrimmed below.
        if (!(mContent.getText().toString().trim().equals(""))) {
            mString = new StringBuffer();
            for (int i = 0; i < mCheckBoxes.size(); i++) {
                if (mCheckBoxes.get(i).isChecked())
                    mString.append(i+",");
            }
            // The last character, a trailing comma, is dropped: with boxes 0 and 3 checked the
            // buffer holds "0,3," and the type becomes "0,3". The box check above ensures the
            // buffer is not empty.
            String type = mString.substring(0, mString.length() - 1);
            String content = mContent.getText().toString();
            String contacts = mContacts.getText().toString();
            String contacModel = mPhone.getText().toString();
            showProgressDialog(mLanguageUtil.getString("common_sending_request"));
            // Four arguments are sent: category list, description, phone and contact name; this
            // form has no attachment argument.
            mSProxy.Method("AddSuggestion", type, content, contacModel, contacts);
        } else
            showToast(mLanguageUtil.getString("opinion_input_please"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the registration in onCreate, so a finished activity no longer
        // receives events.
        EventBus.getDefault().unregister(this);
    }
}
