/*
 * Turns the nine count fields of an AchieveZoneBean into rows of icon, label and count, and hands
 * them to the base adapter through setData. notifyDataSetChanged(AchieveZoneBean) builds the list.
 * bindDataToView then draws each entry's icon above its name and sets its count text. Only
 * counters with a positive value get a row, so the list holds from zero to nine entries.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.AchieveCarStatusBean;
import com.fennovel.app.entitys.AchieveZoneBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;

import java.util.ArrayList;

public class AchieveCarStatusAdapter extends BaseViewHolderAdapter<AchieveCarStatusBean, AchieveCarStatusAdapter.ViewHolder> {

    public AchieveCarStatusAdapter(Context ctx, ImageHelper imageHelper) {
        super(ctx, imageHelper);
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, int viewType) {
        return null;
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, ViewGroup viewGroup, int resPos) {
        // attachToRoot is false, so the parent supplies layout params without the row being added
        // here.
        return layoutInflater.inflate(R.layout.item_achieve_car_status, viewGroup, false);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View itemView, int position) {
        // Only the count and name views are looked up; the icon has no view of its own and is
        // drawn on name.
        final ViewHolder holder = new ViewHolder();

        holder.num = (TextView) itemView.findViewById(R.id.num);
        holder.name = (TextView) itemView.findViewById(R.id.name);

        return holder;
    }

    @Override
    public void bindDataToView(final ViewHolder holder, final AchieveCarStatusBean data, final int position) {
        holder.name.setText(data.name);
        // Places data.icon above the label at the drawable's own size; the null sides clear any
        // left, right or bottom icon set earlier on this view.
        holder.name.setCompoundDrawablesWithIntrinsicBounds(null, data.icon, null, null);
        // num holds the counter as text, copied straight from the zone bean, so it is shown
        // without formatting.
        holder.num.setText(data.num);
    }

    /**
     * Rebuilds the whole list from one AchieveZoneBean in a fixed order: acceZone, deceZone,
     * turnZone, stabZone, laneZone, sattZone, collZone, rollZone, ubiCountZone. Each field must be
     * empty or an integer string; empty or 0 skips the row, and non-integer text throws
     * NumberFormatException. For example, acceZone "3" with every other field "0" gives one row
     * with count "3".
     */
    public void notifyDataSetChanged(AchieveZoneBean bean) {
        ArrayList<AchieveCarStatusBean> list = new ArrayList<>();
        // The emptiness check runs first, so empty fields never reach Integer.parseInt.
        if (!TextUtils.isEmpty(bean.acceZone) && Integer.parseInt(bean.acceZone) > 0) {
            AchieveCarStatusBean dataBean = new AchieveCarStatusBean();
            dataBean.icon = ContextCompat.getDrawable(mCtx, R.drawable.achieve_acce);
            dataBean.name = mCtx.getString(R.string.achieve_acce);
            dataBean.num = bean.acceZone;
            list.add(dataBean);
        }
        if (!TextUtils.isEmpty(bean.deceZone) && Integer.parseInt(bean.deceZone) > 0) {
            AchieveCarStatusBean dataBean = new AchieveCarStatusBean();
            dataBean.icon = ContextCompat.getDrawable(mCtx, R.drawable.achieve_dece);
            dataBean.name = mCtx.getString(R.string.achieve_dece);
            dataBean.num = bean.deceZone;
            list.add(dataBean);
        }
        if (!TextUtils.isEmpty(bean.turnZone) && Integer.parseInt(bean.turnZone) > 0) {
            AchieveCarStatusBean dataBean = new AchieveCarStatusBean();
            dataBean.icon = ContextCompat.getDrawable(mCtx, R.drawable.achieve_turn);
            dataBean.name = mCtx.getString(R.string.achieve_turn);
            dataBean.num = bean.turnZone;
            list.add(dataBean);
        }
        if (!TextUtils.isEmpty(bean.stabZone) && Integer.parseInt(bean.stabZone) > 0) {
            AchieveCarStatusBean dataBean = new AchieveCarStatusBean();
            dataBean.icon = ContextCompat.getDrawable(mCtx, R.drawable.achieve_stab);
            dataBean.name = mCtx.getString(R.string.achieve_stab);
            dataBean.num = bean.stabZone;
            list.add(dataBean);
        }
        if (!TextUtils.isEmpty(bean.laneZone) && Integer.parseInt(bean.laneZone) > 0) {
            AchieveCarStatusBean dataBean = new AchieveCarStatusBean();
            dataBean.icon = ContextCompat.getDrawable(mCtx, R.drawable.achieve_lane);
            dataBean.name = mCtx.getString(R.string.achieve_lane);
            dataBean.num = bean.laneZone;
            list.add(dataBean);
        }
        if (!TextUtils.isEmpty(bean.sattZone) && Integer.parseInt(bean.sattZone) > 0) {
            AchieveCarStatusBean dataBean = new AchieveCarStatusBean();
            dataBean.icon = ContextCompat.getDrawable(mCtx, R.drawable.achieve_satt);
            dataBean.name = mCtx.getString(R.string.achieve_satt);
            dataBean.num = bean.sattZone;
            list.add(dataBean);
        }
        if (!TextUtils.isEmpty(bean.collZone) && Integer.parseInt(bean.collZone) > 0) {
            AchieveCarStatusBean dataBean = new AchieveCarStatusBean();
            dataBean.icon = ContextCompat.getDrawable(mCtx, R.drawable.achieve_coll);
            dataBean.name = mCtx.getString(R.string.achieve_coll);
            dataBean.num = bean.collZone;
            list.add(dataBean);
        }
        if (!TextUtils.isEmpty(bean.rollZone) && Integer.parseInt(bean.rollZone) > 0) {
            AchieveCarStatusBean dataBean = new AchieveCarStatusBean();
            dataBean.icon = ContextCompat.getDrawable(mCtx, R.drawable.achieve_roll);
            dataBean.name = mCtx.getString(R.string.achieve_roll);
            dataBean.num = bean.rollZone;
            list.add(dataBean);
        }
        // Unlike the other counters, this one uses the shijian drawable and the achieve_event
        // label.
        if (!TextUtils.isEmpty(bean.ubiCountZone) && Integer.parseInt(bean
                .ubiCountZone) > 0) {
            AchieveCarStatusBean dataBean = new AchieveCarStatusBean();
            dataBean.icon = ContextCompat.getDrawable(mCtx, R.drawable.shijian);
            dataBean.name = mCtx.getString(R.string.achieve_event);
            dataBean.num = bean.ubiCountZone;
            list.add(dataBean);
        }
        // The list is passed even when empty, so setData receives no rows when no counter is
        // positive.
        setData(list);
    }

    /**
     * A plain holder for the two views found in createAndBindViewHolder.
     */
    class ViewHolder {
        TextView num;
        TextView name;
    }
}
