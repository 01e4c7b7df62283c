/*
 * Shows one FailureList per row of the device_malfunction_item layout. The base adapter works with
 * three hooks: createItemView inflates a row, createAndBindViewHolder finds the row's three text
 * views once and keeps them in a holder, and bindDataToView fills that holder for a position.
 */
package com.fennovel.app.modules.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.FailureList;
import com.fennovel.app.modules.BaseViewHolderAdapter;

/**
 * The rows of DeviceMalfunctionActivity: one fault each, its code, what it means and when it was
 * reported.
 */
public class DeviceMaifunctionAdapter extends BaseViewHolderAdapter<FailureList, DeviceMaifunctionAdapter.ViewHolder> {

    /**
     * imageLoad is passed on to the base adapter unchanged; these rows show text only.
     */
    public DeviceMaifunctionAdapter(Context ctx, ImageHelper imageLoad) {
        super(ctx, imageLoad);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        // Inflated with no parent, so the layout params on the XML root are not applied here.
        return inflater.inflate(R.layout.device_malfunction_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View convertView, int position) {
        ViewHolder holder = new ViewHolder();
        // The views are looked up once per row and kept in the holder, so binding does not search
        // the layout again.
        holder.code = (TextView) convertView.findViewById(R.id.malfunction_code_tv);
        holder.desc = (TextView) convertView.findViewById(R.id.malfunction_desc_tv);
        holder.time = (TextView) convertView.findViewById(R.id.malfunction_time_tv);
        return holder;
    }

    @Override
    public void bindDataToView(ViewHolder holder, FailureList failure, int position) {
        // The code, description and time are shown exactly as stored on the entity, with no
        // formatting of the time.
        holder.code.setText(failure.failureCode);
        holder.desc.setText(failure.failureDesc);
        holder.time.setText(failure.failureTime);
    }

    public static class ViewHolder {
        TextView code;
        TextView desc;
        TextView time;
    }
}
