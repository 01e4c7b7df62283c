/*
 * Turns one AchieveTrackBean into a set of fixed-width tiles, one for each driving-event count
 * above zero, each showing an icon, a label and the count. notifyDataSetChanged(AchieveTrackBean)
 * checks nine count fields in a fixed order, builds an AchieveCarStatusBean for each positive one,
 * swaps the result into beanList and tells the RecyclerView to redraw. onBindViewHolder then reads
 * beanList by position and applies the tile width computed once in the constructor.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.entitys.AchieveCarStatusBean;
import com.fennovel.app.entitys.AchieveTrackBean;

import java.util.ArrayList;
import java.util.List;

public class AchieveRouteAdapter extends RecyclerView.Adapter<AchieveRouteAdapter.ViewHolder> {

    /**
     * Tiles currently shown; empty until notifyDataSetChanged(AchieveTrackBean) first runs, and
     * replaced only by that method.
     */
    private List<AchieveCarStatusBean> beanList;

    private Context mCtx;

    private int width;

    public AchieveRouteAdapter(Context ctx){
        mCtx = ctx;
        beanList = new ArrayList<>();
        // Tile width is sized so 4.5 tiles fill four fifths of the screen: for a 1080 px wide
        // screen, 1080 / 5 * 4 = 864 and 864 / 4.5 = 192 px.
        width = (int) ((Functions.getScreenWidth(ctx) / 5 * 4) / 4.5f);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false builds the layout's own params without adding the
        // view; the RecyclerView attaches it later.
        View itemAlarm= LayoutInflater.from(mCtx.getApplicationContext()).inflate(R.layout.item_achieve_car_status, parent, false);
        return new ViewHolder(itemAlarm);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Set on every bind, so recycled views get the same width as new ones.
        holder.route_layout.getLayoutParams().width = width;
        holder.name.setText(beanList.get(position).name);
        // The icon goes above the label text at its intrinsic size.
        holder.name.setCompoundDrawablesWithIntrinsicBounds(null, beanList.get(position).icon, null, null);
        holder.num.setText(beanList.get(position).num);
    }

    @Override
    public int getItemCount() {
        return beanList.size();
    }

    /**
     * The new list is fully built before beanList is touched, so if Integer.parseInt throws on
     * non-numeric text the old tiles stay as they were; bean must not be null.
     */
    public void notifyDataSetChanged(AchieveTrackBean bean){
        List<AchieveCarStatusBean> temp = new ArrayList<>();

        // Each field is skipped when null, empty, zero or negative; for example acce "3" adds a
        // tile showing "3". The order of these checks is the order in which tiles appear.
        if(!TextUtils.isEmpty(bean.acce) && Integer.parseInt(bean.acce) > 0){
            AchieveCarStatusBean b1 = new AchieveCarStatusBean();
            b1.icon = ContextCompat.getDrawable(mCtx, R.drawable.achieve_acce);
            b1.name = mCtx.getString(R.string.achieve_acce);
            b1.num = bean.acce;
            temp.add(b1);
        }

         if(!TextUtils.isEmpty(bean.dece) && Integer.parseInt(bean.dece) > 0){
             AchieveCarStatusBean b1 = new AchieveCarStatusBean();
             b1.icon = ContextCompat.getDrawable(mCtx, R.drawable.achieve_dece);
             b1.name = mCtx.getString(R.string.achieve_dece);
             b1.num = bean.dece;
             temp.add(b1);
         }

         if(!TextUtils.isEmpty(bean.turn) && Integer.parseInt(bean.turn) > 0){
             AchieveCarStatusBean b1 = new AchieveCarStatusBean();
             b1.icon = ContextCompat.getDrawable(mCtx, R.drawable.achieve_turn);
             b1.name = mCtx.getString(R.string.achieve_turn);
             b1.num = bean.turn;
             temp.add(b1);
        }

         if(!TextUtils.isEmpty(bean.stab) && Integer.parseInt(bean.stab) > 0){
             AchieveCarStatusBean b1 = new AchieveCarStatusBean();
             b1.icon = ContextCompat.getDrawable(mCtx, R.drawable.achieve_stab);
             b1.name = mCtx.getString(R.string.achieve_stab);
             b1.num = bean.stab;
             temp.add(b1);
        }

         if(!TextUtils.isEmpty(bean.lane) && Integer.parseInt(bean.lane) > 0){
             AchieveCarStatusBean b1 = new AchieveCarStatusBean();
             b1.icon = ContextCompat.getDrawable(mCtx, R.drawable.achieve_lane);
             b1.name = mCtx.getString(R.string.achieve_lane);
             b1.num = bean.lane;
             temp.add(b1);
        }

         if(!TextUtils.isEmpty(bean.satt) && Integer.parseInt(bean.satt) > 0){
             AchieveCarStatusBean b1 = new AchieveCarStatusBean();
             b1.icon = ContextCompat.getDrawable(mCtx, R.drawable.achieve_satt);
             b1.name = mCtx.getString(R.string.achieve_satt);
             b1.num = bean.satt;
             temp.add(b1);
        }

        if(!TextUtils.isEmpty(bean.coll) && Integer.parseInt(bean.coll) > 0){
            AchieveCarStatusBean b1 = new AchieveCarStatusBean();
            b1.icon = ContextCompat.getDrawable(mCtx, R.drawable.achieve_coll);
            b1.name = mCtx.getString(R.string.achieve_coll);
            b1.num = bean.coll;
            temp.add(b1);
        }

        if(!TextUtils.isEmpty(bean.roll) && Integer.parseInt(bean.roll) > 0){
            AchieveCarStatusBean b1 = new AchieveCarStatusBean();
            b1.icon = ContextCompat.getDrawable(mCtx, R.drawable.achieve_roll);
            b1.name = mCtx.getString(R.string.achieve_roll);
            b1.num = bean.roll;
            temp.add(b1);
        }

        // Unlike the fields above, ubiCount uses the shijian icon and the achieve_event label
        // rather than ones named after the field.
        if(!TextUtils.isEmpty(bean.ubiCount) && Integer.parseInt(bean.ubiCount) > 0){
            AchieveCarStatusBean b1 = new AchieveCarStatusBean();
            b1.icon = ContextCompat.getDrawable(mCtx, R.drawable.shijian);
            b1.name = mCtx.getString(R.string.achieve_event);
            b1.num = bean.ubiCount;
            temp.add(b1);
        }

        // Clear then addAll keeps the same list instance, and the plain notifyDataSetChanged
        // rebinds every position because the number of tiles can change.
        beanList.clear();
        beanList.addAll(temp);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView num;
        TextView name;
        RelativeLayout route_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            num = (TextView) itemView.findViewById(R.id.num);
            name = (TextView) itemView.findViewById(R.id.name);
            // route_layout is the tile container whose width onBindViewHolder overrides.
            route_layout = (RelativeLayout) itemView.findViewById(R.id.route_layout);
        }

    }
}
