/*
 * Shows a dialog for editing a geofence's entry and exit alarm delays and turning each one on or
 * off, and reports the result through a listener. The caller sets the status, the delays and the
 * user-fence flag with the setters before show(), and show() copies those values into the views
 * each time. When the fence is a user fence, the number fields are disabled, checkbox clicks are
 * undone with a hint toast, and confirm only shows the hint before closing.
 */
package com.fennovel.app.modules.device;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fennovel.app.R;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.GEOBean;

public class DelayAlarmSettingDialog extends Dialog implements View.OnClickListener {
    private EditText mInNum, mOutNum;
    private CheckBox mInCb,mOutCb;
    /**
     * Delays are shown by show() and overwritten by confirm with the parsed values; they keep
     * these values if the dialog is shown again.
     */
    private int      delayIn,delayOut;
    public CheckBox inCheck,outCheck,allCheck;
    /**
     * Both default to true, so the checkboxes start checked unless setFenceStatus says otherwise.
     */
    private boolean inStatus = true ;
    private boolean outStatus = true;
    public String vFenceId ;
    public GEOBean geoBean;
    /**
     * Defaults to true, which locks the dialog until setUserFence(false) is called.
     */
    private boolean isUserFence = true;

    public DelayAlarmSettingDialog(@NonNull Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    public void setFenceStatus(boolean inStatus,boolean outStatus){
        this.inStatus = inStatus ;
        this.outStatus = outStatus;
    }

    public void setFenceDelay(int delayIn,int delayOut) {
        this.delayIn = delayIn;
        this.delayOut = delayOut;
    }

    public void setUserFence(boolean userFence) {
        isUserFence = userFence;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delay_alarm_setting);
        mInNum = (EditText) findViewById(R.id.in_num);
        mOutNum = (EditText) findViewById(R.id.out_num);
        mInCb = (CheckBox) findViewById(R.id.in_cb);
        mOutCb = (CheckBox) findViewById(R.id.out_cb);
        findViewById(R.id.tv_cancel).setOnClickListener(this) ;
        findViewById(R.id.tv_confirm).setOnClickListener(this) ;
        mInCb.setOnClickListener(this);
        mOutCb.setOnClickListener(this);
    }

    @Override
    public void show() {
        // super.show() must run first, because the first show triggers onCreate, which looks up
        // the views that the next lines write to.
        super.show();
        mInNum.setText(String.valueOf(delayIn));
        mOutNum.setText(String.valueOf(delayOut));
        mInCb.setChecked(inStatus);
        mOutCb.setChecked(outStatus);
        if (isUserFence){
            mInNum.setEnabled(false);
            mOutNum.setEnabled(false);
        }else {
            mInNum.setEnabled(true);
            mOutNum.setEnabled(true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                cancel() ;
                break;
            case R.id.tv_confirm:
                if (isUserFence) {
                    ToastUtil.showToast(getContext(),getContext().getString(R.string.apply_fence_error_hint));
                }else{
                    // A delay is sent only when its box is checked and its field is not blank;
                    // otherwise it becomes 0, e.g. box checked with " 30 " gives 30, while an
                    // unchecked box gives 0 whatever was typed.
                    delayIn = mInCb.isChecked() && !TextUtils.isEmpty(mInNum.getText().toString().trim()) ? Integer.parseInt(mInNum.getText().toString().trim()) :  0;
                    delayOut = mOutCb.isChecked() && !TextUtils.isEmpty(mOutNum.getText().toString().trim()) ? Integer.parseInt(mOutNum.getText().toString().trim()) :  0;

                    if (onDelayAlarmSettingListener != null) {
                        onDelayAlarmSettingListener.onDelayAlarmSettiongClick(delayIn, delayOut,mInCb.isChecked(),mOutCb.isChecked());
                    }
                }
                // cancel() runs in both branches, so on a user fence confirm closes the dialog
                // without calling the listener.
                cancel() ;
                break ;
            case R.id.in_cb:
                if (isUserFence){
                    ToastUtil.showToast(getContext(),getContext().getString(R.string.apply_fence_error_hint));
                    // user fences can't be changed, so undo the toggle
                    mInCb.setChecked(!mInCb.isChecked());
                }
                break ;
            case R.id.out_cb:
                if (isUserFence){
                    ToastUtil.showToast(getContext(),getContext().getString(R.string.apply_fence_error_hint));
                    mOutCb.setChecked(!mOutCb.isChecked());
                }
                break;
            default:
                break;
        }
    }

    public void setOnDelayAlarmSettingListener(OnDelayAlarmSettingListener onDelayAlarmSettingListener) {
        this.onDelayAlarmSettingListener = onDelayAlarmSettingListener;
    }

    /**
     * When it is null, confirm still stores the delays and closes the dialog, but reports nothing.
     */
    private OnDelayAlarmSettingListener onDelayAlarmSettingListener;

    /**
     * Receives the delays, which are 0 for an unchecked box or an empty field, together with both
     * checkbox states, so the receiver can tell "off" apart from "on with 0".
     */
    public interface OnDelayAlarmSettingListener {
        public void onDelayAlarmSettiongClick(int delayIn, int delayOut,boolean isInDelayCheck,boolean isOutDelayCheck);
    }
}
