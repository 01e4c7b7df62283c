/*
 * Shows geofences with either one alarm action or two actions for devices and users, chosen once
 * by the forDevice flag. Holder setup fixes which actions are visible and attaches the single
 * shared listener. bindDataToView fills the text and tags each action with the row's position, so
 * the listener reads getTag() as an Integer to find the fence.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.GEOBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;

/**
 * The fences of FenceApplyActivity (one device's fences, with their alarm setting) and of
 * FenceManagerActivity (all of the user's fences, with their devices and users). The row's actions
 * go to the listener with the row's position as the view's tag.
 */
public class FenceAdapter extends BaseViewHolderAdapter<GEOBean, FenceAdapter.ViewHolder> {

    private final boolean mForDevice;
    private final View.OnClickListener mListener;

    public FenceAdapter(Context ctx, boolean forDevice, View.OnClickListener listener) {
        super(ctx, null);
        mForDevice = forDevice;
        mListener = listener;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.fence_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View convertView, int position) {
        ViewHolder holder = new ViewHolder();
        holder.name = (TextView) convertView.findViewById(R.id.fence_item_name);
        holder.info = (TextView) convertView.findViewById(R.id.fence_item_info);
        holder.alarm = (TextView) convertView.findViewById(R.id.fence_item_alarm);
        holder.devices = (TextView) convertView.findViewById(R.id.fence_item_devices);
        holder.users = (TextView) convertView.findViewById(R.id.fence_item_users);
        holder.alarm.setVisibility(mForDevice ? View.VISIBLE : View.GONE);
        holder.devices.setVisibility(mForDevice ? View.GONE : View.VISIBLE);
        holder.users.setVisibility(mForDevice ? View.GONE : View.VISIBLE);
        // One listener serves all three actions, so it must tell them apart by view and find the
        // row from the tag.
        holder.alarm.setOnClickListener(mListener);
        holder.devices.setOnClickListener(mListener);
        holder.users.setOnClickListener(mListener);
        return holder;
    }

    @Override
    public void bindDataToView(ViewHolder holder, GEOBean geo, int position) {
        holder.name.setText(geo.fenName);
        // Example: a radius of 200 reads as the localised radius label followed by ": 200m".
        holder.info.setText(mLanguageUtil.getString("fence_radius_text") + ": " + geo.radius + "m");
        holder.alarm.setText(mLanguageUtil.getString("fence_alarm_setting"));
        holder.devices.setText(mLanguageUtil.getString("fence_devices_text") + "("
                + (geo.configureList == null ? 0 : geo.configureList.size()) + ")");
        holder.users.setText(mCtx.getString(R.string.user_add));
        // Set on every bind, so a recycled view reports the row it now shows.
        holder.alarm.setTag(position);
        holder.devices.setTag(position);
        holder.users.setTag(position);
    }

    public static class ViewHolder {
        TextView name;
        TextView info;
        TextView alarm;
        TextView devices;
        TextView users;
    }
}
