/*
 * Shows and edits the user's message notification settings. On creation it registers for EventBus
 * events, requests the stored configuration through mSProxy and builds the local list of alarm
 * tones. The GetConfigure reply fills the ten-slot mArgs array, which every later SetConfigure
 * call and the do-not-disturb screen send back whole. The orig* fields hold the last values the
 * server accepted, so a rejected SetConfigure can restore the check boxes. Picking a tone plays a
 * preview, sends set_alarm_tone and shows the new name at once; the label reverts to oldTone if
 * the request fails.
 */
package com.fennovel.app.modules.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.AlarmToneEntity;
import com.fennovel.app.entitys.Configure;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.DisturbWindow;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.views.LoadingView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MessageSettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_notify_settings)
    TextView tvNotifySettings;//通知设置
    @ViewInject(R.id.common_msg_alarm_tv)
    TextView tvAlarmShow;//告警提醒
    @ViewInject(R.id.common_msg_noise_tv)
    TextView tvVoice;//提示音
    @ViewInject(R.id.setting_notice3)
    TextView tvNoticeHint;//通知栏显示
    @ViewInject(R.id.common_msg_notice_tv)
    TextView tvNotifiation;//通知栏
    @ViewInject(R.id.common_msg_shake_tv)
    TextView tvShake;//振动
    @ViewInject(R.id.common_msg_disturb)
    TextView mDisturbTV;//免打扰设置
    @ViewInject(R.id.common_msg_disturb_layout)
    View mDisturbLayout;//免打扰设置
    @ViewInject(R.id.common_msg_noise_cb)
    CheckBox mSoundCB;//提示音提醒勾选框
    @ViewInject(R.id.common_msg_alarm_cb)
    CheckBox mAlarmCB;//告警提醒勾选框
    @ViewInject(R.id.common_msg_shake_cb)
    CheckBox mShakeCB;//振动提醒勾选框
    @ViewInject(R.id.common_msg_alarm_voice_cb)
    CheckBox mAlarmVoiceCB;
    @ViewInject(R.id.loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.common_msg_alarm_tone_layout)
    FrameLayout flAlarmToneLayout;//告警提示音设置容器对象
    @ViewInject(R.id.common_msg_alarm_tone_tv)
    TextView tvAlarmToneHint;
    @ViewInject(R.id.tv_no_disturb_hint)
    TextView tvNodisturbHint;
    @ViewInject(R.id.common_msg_disturb_tv)
    TextView tvNodisturb;
    @ViewInject(R.id.shake_settings_hint)
    TextView tvShakeHint;

    /**
     * Positional configuration: 0 user id, 1 message (alarm) switch, 2 dayall, 3 start time, 4 end
     * time, 5 sound, 6 shock, 7 language, 8 time zones, 9 isltAuto. Every slot stays null until
     * GetConfigure succeeds.
     */
    private String[] mArgs = new String[10];
    /**
     * Last switch values the server confirmed, as "1" or "0". They start at "0", so the boxes read
     * as unchecked before any configuration arrives.
     */
    private String origAlarmCB = "0";
    private String origSoundCB = "0";
    private String origShakeCB = "0";
    @ViewInject(R.id.current_alarm_tone)
    TextView tvAlarmTone;

    Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.setting_msg_setting_activity);
        super.onCreate(savedInstanceState);
        // Registration comes before the GetConfigure request so the reply event can be delivered
        // here; onDestroy undoes it.
        EventBus.getDefault().register(this);

        mSProxy.Method("GetConfigure", SharedPre.mSharedPre.getUserID());

        initview();
        // Both the adapter and the tone list must exist before setData appends to alarmTones and
        // before showToneDialog reads them.
        adapter=new AlarmToneSettingAdapter(this);
        alarmTones=new ArrayList<>();

        setData();
    }

    private void initview() {
        tvNodisturbHint.setText(mLanguageUtil.getString("setting_disturb"));
        tvNodisturb.setText(mLanguageUtil.getString("common_distub_text"));
        tvShakeHint.setText("提醒：部分手机不支持应用中设置的提示音！");
        tvShake.setText(mLanguageUtil.getString("common_msg_shake_text"));
        tvNoticeHint.setText(mLanguageUtil.getString("setting_notice3"));

        tvVoice.setText(mLanguageUtil.getString("common_msg_noise_text"));
        tvAlarmShow.setText(mLanguageUtil.getString("common_msg_alarm_text"));
        tvNotifiation.setText(mLanguageUtil.getString("common_msg_notice_text"));
        tvNotifySettings.setText(mLanguageUtil.getString("setting_notice1"));
        tvAlarmToneHint.setText(mLanguageUtil.getString("common_msg_tone_text"));


        mAlarmCB.setOnClickListener(this);
        mSoundCB.setOnClickListener(this);
        mShakeCB.setOnClickListener(this);
        mAlarmVoiceCB.setOnClickListener(this);
        mDisturbTV.setOnClickListener(this);
        mDisturbLayout.setOnClickListener(this);
        flAlarmToneLayout.setOnClickListener(this);

        // The voice alarm switch is kept only in SharedPre and never goes into mArgs or
        // SetConfigure.
        mAlarmVoiceCB.setChecked(SharedPre.getInstance(this).getVoiceAlarmSetting());
    }

    /**
     * Three independent if-chains handle the GetConfigure, SetConfigure and set_alarm_tone
     * replies, each by matching event.flag against that request's success or failure flag.
     */
    public void onEventMainThread(final EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("GetConfigure"))) {
            if (event.getData().code == 0) {
                Configure configure = (Configure) event.getData().getData();
                mArgs[0] = GlobalData.getUser().id;
                mArgs[1] = configure.message;
                mArgs[2] = configure.dayall;
                mArgs[3] = configure.startTime;
                mArgs[4] = configure.endTime;
                mArgs[5] = configure.sound;
                mArgs[6] = configure.shock;
                mArgs[7] = configure.language;
                mArgs[8] = configure.timeZones;
                mArgs[9] = configure.isltAuto;
                // Turns the server's tone name into its display label; see showTone for the
                // mapping.
                tvAlarmTone.setText(showTone(getResources().getStringArray(R.array.message_setting_emphasis_tones), configure.promptTone));
                // initOrigCB must run first, because initCheckBox reads the orig* fields it copies
                // from mArgs.
                initOrigCB();
                initCheckBox();
                setDisturbText();
                mLoadingView.setVisibility(View.GONE);
            } else {
                // With a non-zero code mArgs is not filled, so the loading view stays over the
                // page with a no-result message.
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetConfigure"))) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
        }
        if (event.flag.equals(C.message.getSuccessFlag("SetConfigure"))) {
            mLoadingView.setVisibility(View.GONE);
            // On code 0 the values just sent become the confirmed ones. On any other code, slots
            // 1, 5 and 6 are reset to the confirmed values and the boxes are redrawn from them.
            if (event.getCode() == 0) {
                initOrigCB();
            } else {
                showToast(RetCode.getCodeMsg(MessageSettingActivity.this, event.getCode()));
                mArgs[1] = origAlarmCB;
                mArgs[5] = origSoundCB;
                mArgs[6] = origShakeCB;
                initCheckBox();
            }
        } else if (event.flag.equals(C.message.getFailureFlag("SetConfigure"))) {
            mLoadingView.setVisibility(View.GONE);
            showToast("protocol_send_failure_and_error_code");
            // The boxes are redrawn from the confirmed orig* values, undoing the user's click on
            // screen.
            initCheckBox();
        }

        if (event.flag.equals(C.message.getSuccessFlag("set_alarm_tone"))) {
            if (event.getData().code==0){
                showToast(mLanguageUtil.getString("common_setting_success"));

            }else {
                // oldTone is captured just before each tone request, so a rejected request
                // restores the label shown before the pick. It is null until a tone has been
                // picked.
                if(oldTone!=null){
                    tvAlarmTone.setText(oldTone);
                }
                showToast(mLanguageUtil.getString("common_setting_failed"));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("set_alarm_tone"))) {
            if(oldTone!=null){
                tvAlarmTone.setText(oldTone);
            }
            showToast(mLanguageUtil.getString("common_setting_failed"));
        }

    }

    /**
     * 初始化 是否具有提醒的变量
     */
    private void initOrigCB() {
        // Only exactly "1" saves true to SharedPre here, while initCheckBox checks a box for any
        // value other than "0".
        origAlarmCB = mArgs[1];
        origSoundCB = mArgs[5];
        origShakeCB = mArgs[6];

        //提示音
        if (origSoundCB.equals("1")) {
            SharedPre.getInstance(this).saveNoise(true);
        } else {
            SharedPre.getInstance(this).saveNoise(false);
        }

        //振动
        if (origShakeCB.equals("1")) {
            SharedPre.getInstance(this).saveVibrate(true);
        } else {
            SharedPre.getInstance(this).saveVibrate(false);
        }
    }

    /**
     * 初始化 是否具有提醒的 勾选框
     */
    private void initCheckBox() {
        //告警提醒
        if (origAlarmCB.equals("0")) {
            mAlarmCB.setChecked(false);
        } else {
            mAlarmCB.setChecked(true);
        }
        //提示音提醒
        if (origSoundCB.equals("0")) {
            mSoundCB.setChecked(false);
        } else {
            mSoundCB.setChecked(true);
        }
        //振动提醒
        if (origShakeCB.equals("0")) {
            mShakeCB.setChecked(false);
        } else {
            mShakeCB.setChecked(true);
        }
    }

    @Override
    public void initNavigationBar() {
        // The back button is hidden on this screen.
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_msg_setting_text"));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any preview that is still playing so it does not outlive the screen.
        if(ringtone!=null){
            ringtone.stop();
            ringtone=null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_msg_alarm_cb://告警提醒
                // The box has already toggled when onClick runs, so isChecked gives the user's new
                // choice. The whole mArgs array is sent, and the box is reset only if the reply
                // rejects it.
                mArgs[1] = mAlarmCB.isChecked() ? "1" : "0";
                mSProxy.Method("SetConfigure", mArgs);
                break;

            case R.id.common_msg_noise_cb://提示音
                BuryingPointUtils.onEvent(this,mSoundCB.isChecked()?"c_app_tqzx_wd_xxsz_sytxkq":"c_app_tqzx_wd_xxsz_sytxgb");
                mArgs[5] = mSoundCB.isChecked() ? "1" : "0";
                // falls through so the configuration is sent
            case R.id.common_msg_shake_cb://振动
                BuryingPointUtils.onEvent(this,mShakeCB.isChecked()?"c_app_tqzx_wd_xxsz_zdtxkq":"c_app_tqzx_wd_xxsz_zdtxgb");
                mArgs[6] = mShakeCB.isChecked() ? "1" : "0";
                mSProxy.Method("SetConfigure", mArgs);
                break;

            case R.id.common_msg_alarm_voice_cb:
                // Saved locally at once; no server request is made.
                SharedPre.getInstance(this).saveVoiceAlarmSetting(mAlarmVoiceCB.isChecked());
                break;
            case R.id.common_msg_alarm_layout://告警接收方式设置
                BuryingPointUtils.onEvent(this,"c_app_tqzx_wd_xxsz_gjjsdj");
                startActivity(AlarmReceiveSettingActivity.class);
                break;
            case R.id.common_msg_alarm_tone_layout://告警提示音设置
                BuryingPointUtils.onEvent(this,"c_app_tqzx_wd_xxsz_tsydj");
                showToneDialog(tvAlarmTone.getText().toString());
                break;
            case R.id.common_msg_disturb://免打扰设置
            case R.id.common_msg_disturb_layout:
                // Opens DisturbWindow with mArgs under "arg" and request code 1. The array it
                // returns replaces mArgs in onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putStringArray("arg", mArgs);
                startActivity(DisturbWindow.class, bundle, 1);
                break;


            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The returned array replaces mArgs entirely, so it must again hold all ten slots in
            // the same order. Only the disturb text is redrawn, and the orig* fields are left as
            // they were.
            mArgs = data.getStringArrayExtra("arg");
            setDisturbText();
        }
    }

    /**
     * A dayall of "0" means the quiet period is on: the text shows set_open and the hours. Any
     * other value shows set_close alone. Hours lose a leading zero: "08:30" becomes "08" and then
     * "8", and "23:00" becomes "23", so 22:00 to 07:00 shows "… 22-7".
     */
    private void setDisturbText() {
        //免打扰设置结果 关闭或打开
        String isNotDisturb;
        if (mArgs[2].equals("0")) {
            isNotDisturb = mLanguageUtil.getString("set_open");
        } else {
            isNotDisturb = mLanguageUtil.getString("set_close");
        }
        //结果中的开始时间和结束时间
        String start = mArgs[3].split(":")[0];
        if (start.startsWith("0") && start.length() == 2) {
            start = start.substring(1, 2);
        }
        String end = mArgs[4].split(":")[0];
        if (end.startsWith("0") && end.length() == 2) {
            end = end.substring(1, 2);
        }
        if (mArgs[2].equals("0")) {
            mDisturbTV.setText(isNotDisturb + " " + start + "-" + end);
        } else {
            mDisturbTV.setText(isNotDisturb);
        }
    }

    MediaPlayer mediaPlayer;
    Ringtone ringtone;
    AlarmToneSettingAdapter adapter;
    List<AlarmToneEntity> alarmTones;
    ListView tonesList;
    String oldTone;
    /**
     * Checks each entry whose display name equals the current label and unchecks the rest. It then
     * builds a new bottom dialog on every call and keeps it in dialog, so the cancel and item
     * handlers can dismiss it.
     */
    public void showToneDialog(String tone){
        for (AlarmToneEntity alarmToneEntity:alarmTones){
            alarmToneEntity.setChecked(false);
            if(alarmToneEntity.getPromptToneShowName().equals(tone)){
                alarmToneEntity.setChecked(true);
            }
        }
        adapter.setData(alarmTones);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.frame_share_dialog_activity_Style);
        View view1 = LayoutInflater.from(this).inflate(R.layout.alarm_tone_setting_list, null);
        TextView tvCancel = (TextView) view1.findViewById(R.id.frame_tone_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        });
        tonesList = (ListView) view1.findViewById(R.id.prompt_tone_list);
        tonesList.setAdapter(adapter);
        tonesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri;
                // Position 0 plays the system default notification sound rather than emphasis[0].
                // Any other position plays the bundled raw resource at the same index, so the list
                // order must match both emphasis and the tone name array.
                if(position==0){
                    uri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }else{
                    uri=Uri.parse("android.resource://" + getPackageName()+"/"+emphasis[position]);
                }

                // Stops the previous preview first so that only one preview plays at a time.
                if(ringtone!=null){
                    ringtone.stop();
                    ringtone=null;
                }
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), uri);
                ringtone.play();
                // The old label is saved before the request is sent, and the new label is shown
                // right away without waiting for the reply.
                oldTone=tvAlarmTone.getText().toString();
                mSProxy.Method("set_alarm_tone",SharedPre.mSharedPre.getUserID(),alarmTones.get(position).getPromptToneName());
                tvAlarmTone.setText(alarmTones.get(position).getPromptToneShowName());
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        });
        // The custom layout is set on the window after show(), replacing the dialog's own content.
        dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        window.setContentView(view1);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();//获取对话框当前的参数值
        // Stretches the dialog to the full display width.
        p.width = display.getWidth(); //宽度设置为屏幕宽度
        dialog.getWindow().setAttributes(p); //设置生效
    }

    /**
     * Raw tone resources, indexed like the message_setting_emphasis_tones array. setData builds no
     * list if the two lengths differ.
     */
    int[] emphasis=new int[]{
            R.raw.ordinary_default,
            R.raw.ordinary_1,
            R.raw.ordinary_2,
            R.raw.ordinary_3,
            R.raw.ordinary_4,
            R.raw.ordinary_5,
            R.raw.ordinary_6,
            R.raw.ordinary_7
    };

    /**
     * Builds one entity per tone, carrying the server-side name and the length measured by
     * preparing a single reused MediaPlayer on each resource. If preparing throws IOException, the
     * entity is still added without a duration. Index 0 gets the default label and index i gets
     * the tone name text followed by i. On a length mismatch alarmTones stays empty and the dialog
     * shows no rows.
     */
    void setData(){
        String[]sourcePromptTones= getResources().getStringArray(R.array.message_setting_emphasis_tones);
        if(sourcePromptTones.length!=emphasis.length){
            return;
        }
        mediaPlayer=new MediaPlayer();
        for (int i = 0; i < sourcePromptTones.length; i++) {
            AlarmToneEntity toneEntity=new AlarmToneEntity();
            toneEntity.setPromptToneName(sourcePromptTones[i]);
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(getApplicationContext(), Uri.parse("android.resource://" + getPackageName()+"/"+emphasis[i]));
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mediaPlayer.prepare();
                toneEntity.setDuration(mediaPlayer.getDuration());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(i!=0){
                toneEntity.setPromptToneShowName(mLanguageUtil.getString("common_setting_tone_name")+i);
            }else{
                toneEntity.setPromptToneShowName(mLanguageUtil.getString("common_setting_tone_default_name"));
            }
            alarmTones.add(toneEntity);
        }
        // The player is released once all durations have been read.
        if(mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }

    /**
     * Null, empty, unknown and index-0 names all give the default label. For example, a
     * currentTone equal to allTones[5] returns the tone name text followed by "5", while one equal
     * to allTones[0] returns the default name.
     */
    String showTone(String[] allTones, String currentTone){
        if(currentTone==null||currentTone.equals("")){
            return mLanguageUtil.getString("common_setting_tone_default_name");
        }
        for(int i=0;i<allTones.length;i++){
            if(currentTone.equals(allTones[i]) && i!=0){
                return mLanguageUtil.getString("common_setting_tone_name")+i;
            }
        }
        return mLanguageUtil.getString("common_setting_tone_default_name");
    }
}
