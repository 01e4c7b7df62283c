/*
 * Shows the alarm tones as text rows, each with the tone's display name. Every row after the first
 * also shows its duration in whole seconds. The checked tone is drawn in blue (#3e99ff) and the
 * others in grey (#7d7d7d).
 */
package com.fennovel.app.modules.setting;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.AlarmToneEntity;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class AlarmToneSettingAdapter extends BaseViewHolderAdapter<AlarmToneEntity, AlarmToneSettingAdapter.ViewHolder> {

    private Context mContext;

    public AlarmToneSettingAdapter(Context context) {
        super(context, null);
        mContext = context;
    }

    // 加载布局和对象
    @Override
    public View createItemView(LayoutInflater inflater, int i) {
        return inflater.inflate(R.layout.alarm_tone_setting_list_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int i) {
        ViewHolder h = new ViewHolder();
        h.alarmTone = (TextView) view.findViewById(R.id.alarm_tone_name);
        return h;
    }

    // 设置值
    @Override
    public void bindDataToView(ViewHolder holder, AlarmToneEntity entity, int position) {
        // The duration is scaled by 0.001 and rounded half up; for example, 2500 becomes 2.5,
        // which rounds to 3 and shows as "Name(3s)".
        Long number = Math.round(entity.getDuration() * 0.001);
        // The first row shows only the name, with no duration.
        if (position == 0) {
            holder.alarmTone.setText(String.format("%s", entity.getPromptToneShowName()));
        } else {
            holder.alarmTone.setText(String.format("%s(%ss)", entity.getPromptToneShowName(), number.intValue()));
        }

        if (entity.isChecked()) {
            holder.alarmTone.setTextColor(Color.parseColor("#3e99ff"));
        } else {
            holder.alarmTone.setTextColor(Color.parseColor("#7d7d7d"));
        }
    }

    class ViewHolder {
        TextView alarmTone;
    }
}
