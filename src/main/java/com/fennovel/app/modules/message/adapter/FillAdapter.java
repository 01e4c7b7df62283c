/*
 * Lists the alarm types as rows of the filtrate_item layout, each showing its name and a check box
 * that reflects its alarmConfig. The holder is filled once per row, and the name and box are bound
 * again on each bind.
 */
package com.fennovel.app.modules.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.AlarmTypeEntity;
import com.fennovel.app.modules.BaseViewHolderAdapter;

/**
 * The alarm types of the filter, one row each with its name and a tick when its alarmConfig is
 * "1"; the row click is handled by FiltrateActivity.
 */
public class FillAdapter extends BaseViewHolderAdapter<AlarmTypeEntity, FillAdapter.ViewHolder> {

    public FillAdapter(Context context) {
        // No image helper is given, since a row holds only text and a box.
        super(context, null);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.filtrate_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int position) {
        ViewHolder holder = new ViewHolder();
        holder.name = (TextView) view.findViewById(R.id.fill_item_name);
        holder.check = (CheckBox) view.findViewById(R.id.fill_item_cb);
        return holder;
    }

    @Override
    public void bindDataToView(ViewHolder holder, AlarmTypeEntity entity, int position) {
        holder.name.setText(entity.getName());
        // Comparing from the literal side leaves a null alarmConfig unticked instead of throwing;
        // any value other than "1", such as "0", leaves the box clear.
        holder.check.setChecked("1".equals(entity.getAlarmConfig()));
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        TextView name;
        CheckBox check;
    }
}
