/*
 * Shows one instruction log record, passed in the intent extra "QueryInstructionLogResult", as a
 * read-only detail screen. initViews first puts localized captions from mLanguageUtil on the label
 * views, and onCreate then writes the record's fields into the value views. The record must be
 * present and must have a non-null codeName, because onCreate reads it without checks. The
 * navigation bar gets a localized title and no back button.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.command_detail_activity)
public class CommandDetailActivity extends BaseActivity {

    /**
     * Value views, filled from the record in onCreate; name also gets a caption in initViews that
     * onCreate then replaces.
     */
    @ViewInject(R.id.device_command_sos_tv)
    TextView name;
    @ViewInject(R.id.device_command_send_tv)
    TextView type;
    @ViewInject(R.id.device_command_sos_status)
    TextView status;
    @ViewInject(R.id.device_command_commands_tv)
    TextView command;
    @ViewInject(R.id.device_command_time_tv)
    TextView time;
    @ViewInject(R.id.device_command_imei_tv)
    TextView imei;
    @ViewInject(R.id.device_command_result_tv)
    TextView content;

    /**
     * Caption views, whose text comes only from mLanguageUtil in initViews.
     */
    @ViewInject(R.id.text_send_type)
    TextView mTextSendType;
    @ViewInject(R.id.text_command)
    TextView mTextCommand;
    @ViewInject(R.id.send_time)
    TextView mTextSendTime;
    @ViewInject(R.id.text_imie)
    TextView mTextImei;
    @ViewInject(R.id.text_content)
    TextView mTextContent;
    @ViewInject(R.id.text_perform)
    TextView mTextPerform;
    @ViewInject(R.id.text_sender)
    TextView mTextSender;

    @ViewInject(R.id.device_command_perform_tv)
    TextView platfrom;

    @ViewInject(R.id.device_command_down_tv)
    TextView sender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the record is read, so the record value written into name below is what
        // stays on screen.
        initViews();
        Intent intent = this.getIntent();
        // The extra must hold a QueryInstructionLogResult under this key; logResult and its
        // codeName are used below with no null check.
        QueryInstructionLogResult logResult = (QueryInstructionLogResult) intent.getSerializableExtra("QueryInstructionLogResult");

        // An empty codeName falls back to receiveDevice, so a record with codeName "" shows its
        // device id both here and in the imei view.
        if (logResult.codeName.equals("")) {
            name.setText(logResult.receiveDevice);
        } else {
            name.setText(logResult.codeName);
        }
        // Comparing on the literal copes with a null isOffLine; "0" picks the on text, "1" the off
        // text, and any other value leaves type with its layout text.
        if ("0".equals(logResult.isOffLine)) {
            type.setText(mLanguageUtil.getString("device_command_on_text"));
        } else if ("1".equals(logResult.isOffLine)) {
            type.setText(mLanguageUtil.getString("device_command_off_text"));
        }
        status.setText(logResult.status);
        command.setText(logResult.code);
        time.setText(logResult.sendTime);
        imei.setText(logResult.receiveDevice);
        content.setText(logResult.content);
        platfrom.setText(logResult.platform);
        sender.setText(logResult.sender);

    }

    private void initViews() {
        name.setText(mLanguageUtil.getString("device_command_sos_text"));
        mTextSendType.setText(mLanguageUtil.getString("device_command_send_text"));
        mTextCommand.setText(mLanguageUtil.getString("common_commond"));
        mTextSendTime.setText(mLanguageUtil.getString("device_command_time_text"));
        mTextImei.setText(mLanguageUtil.getString("common_imei"));
        mTextContent.setText(mLanguageUtil.getString("device_command_result_text"));
        mTextPerform.setText(mLanguageUtil.getString("device_command_perform_text"));
        mTextSender.setText(mLanguageUtil.getString("device_command_down_text"));
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_command_detail_text"));
    }
}
