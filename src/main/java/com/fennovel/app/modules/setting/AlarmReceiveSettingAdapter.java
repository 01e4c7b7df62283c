/*
 * Binds alarm settings to rows that each have a label and a checkbox. A row is checked unless its
 * appConfig is "0". Each checkbox click is forwarded to the owning activity's onAlarmClick with
 * the entity, its position and the checkbox. setAppconfig lets the activity change a row's stored
 * value after the server accepts the change.
 */
package com.fennovel.app.modules.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.AlarmReceiveEntity;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class AlarmReceiveSettingAdapter extends BaseViewHolderAdapter<AlarmReceiveEntity, AlarmReceiveSettingAdapter.ViewHolder> {

    /**
     * The activity type is used instead of a plain Context so that row clicks can call
     * onAlarmClick.
     */
    private AlarmReceiveSettingActivity mActivity;

    public AlarmReceiveSettingAdapter(AlarmReceiveSettingActivity context) {
        super(context, null);
        mActivity = context;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int i) {
        return inflater.inflate(R.layout.alarm_receive_setting_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int i) {
        ViewHolder holder = new ViewHolder();
        holder.alarmType = (TextView) view.findViewById(R.id.alarm_receive_setting_item_tv);
        holder.alarmStatu = (CheckBox) view.findViewById(R.id.alarm_receive_setting_item_cb);
        // This placeholder label is replaced by the entity value in bindDataToView.
        holder.alarmType.setText(mLanguageUtil.getString("common_msg_alarm_text"));

        return holder;
    }

    @Override
    public void bindDataToView(final ViewHolder holder, final AlarmReceiveEntity pEntity, final int position) {
        holder.alarmType.setText(pEntity.getValue());
        // Any appConfig other than "0", null included, shows as checked.
        if ("0".equals(pEntity.getAppConfig())) {
            holder.alarmStatu.setChecked(false);
        } else {
            holder.alarmStatu.setChecked(true);
        }

        // The listener is set again on every bind, so a recycled row reports the entity and
        // position it currently shows.
        holder.alarmStatu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.onAlarmClick(pEntity, position, holder.alarmStatu);
            }
        });
    }

    class ViewHolder {
        TextView alarmType;
        CheckBox alarmStatu;
    }

    public void setAppconfig(int position, String appconfig) {
        // This only changes the stored item and does not refresh the list; the new value shows the
        // next time the row is bound.
        mDatas.get(position).setAppConfig(appconfig);
    }

}
