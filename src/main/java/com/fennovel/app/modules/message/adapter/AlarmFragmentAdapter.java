/*
 * Binds AlarmInfo entries into alarm list rows and returns a tap on a row's recharge button to a
 * listener. For SIM-card alarms (status cardExpires or cardFlow) a row shows a recharge button and
 * the SIM number, and for other alarms it shows the device name. A row can also show a selection
 * icon. showSelect turns these icons on or off, and each entry's isSelect flag picks the icon's
 * image. The three getters read the first entry in the list.
 */
package com.fennovel.app.modules.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.message.AlarmFragment;

import java.util.Iterator;

public class AlarmFragmentAdapter extends BaseViewHolderAdapter<AlarmInfo,AlarmFragmentAdapter.ViewHolder> {

    /**
     * While true, rows whose account is empty show the selection icon.
     */
    private boolean isShowSelect = false;
    private AlarmFragment mAlarmFragment;

    public AlarmFragmentAdapter(Context ctx, ImageHelper mImgCache, AlarmFragment mAlarmFragment) {
        super(ctx, mImgCache);
        this.mAlarmFragment = mAlarmFragment;
    }

    @Override
    public View createItemView(LayoutInflater mInflater, int position) {
        return mInflater.inflate(R.layout.device_alarm_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View convertView, int i) {
        ViewHolder holder = new ViewHolder();

        holder.select = (ImageView) convertView.findViewById(R.id.device_alarm_item_check);
        holder.name = (TextView) convertView.findViewById(R.id.device_alarm_title_tv);
        holder.titleImei = (TextView) convertView.findViewById(R.id.tv_imei);
        holder.imei = (TextView) convertView.findViewById(R.id.device_alarm_imei_tv2);
        holder.time = (TextView) convertView.findViewById(R.id.device_alarm_time_tv);
        holder.device = (TextView) convertView.findViewById(R.id.device_alarm_device_tv);
        holder.belonguser = (TextView) convertView.findViewById(R.id.belong_user); //用户名
        holder.pay = (TextView) convertView.findViewById(R.id.device_alarm_pay_tv); //充值

        return holder;
    }

    /**
     * Turning selection off also clears isSelect on every entry, so the next selection starts with
     * nothing chosen.
     */
    public void showSelect(boolean isShowSelect) {  //显示item 选择图标
        this.isShowSelect = isShowSelect;
        notifyDataSetChanged();
        if (!isShowSelect) {
            if (getList() != null) {
                Iterator<AlarmInfo> iterator = getList().iterator();
                while (iterator.hasNext()) {
                    AlarmInfo info = iterator.next();
                    info.isSelect = false;
                }
            }
        }
    }
    @SuppressLint("NewApi")
    @Override
    public void bindDataToView(final ViewHolder holder,final AlarmInfo alarmInfo, int i) {
        holder.imei.setText(alarmInfo.imei);
        // The IMEI caption is shown only when there is an IMEI, so an empty IMEI leaves no lone
        // label.
        if (alarmInfo.imei != null && !alarmInfo.imei.isEmpty()){
            holder.titleImei.setText(mLanguageUtil.getString("common_imei_i"));
        }else {
            holder.titleImei.setText("");
        }

        // A status is matched without regard to case, so CARDEXPIRES counts as cardExpires.
        if (alarmInfo.status.equalsIgnoreCase("cardExpires") ||
                alarmInfo.status.equalsIgnoreCase("cardFlow")) { // 卡到期  // 卡流量不足
            holder.pay.setVisibility(View.VISIBLE);
            holder.device.setVisibility(View.GONE); // 设备名称不显示
            holder.pay.setText("充值");

            // When the SIM number is empty the row keeps the IMEI caption and value set above.
            if (!TextUtils.isEmpty(alarmInfo.sim)){ //SIM卡号不为空时
                holder.titleImei.setText("SIM卡："); //替换IMEI 为 SIM卡号
                holder.imei.setText(alarmInfo.sim); //替换IMEI 为 SIM卡号
            }
            String simName = alarmInfo.statusName + "（如已充值请忽略）"; //报警名称 + （如已充值请忽略）
            holder.name.setText(simName);
        } else {
            holder.name.setText(alarmInfo.statusName);
            holder.pay.setVisibility(View.GONE); //不显示充值
            if (!TextUtils.isEmpty(alarmInfo.devName)) { //设备名称不为空时
                holder.device.setVisibility(View.VISIBLE);
                holder.device.setText(alarmInfo.devName);
            } else {
                holder.device.setVisibility(View.GONE); // 设备名称不显示
            }
        }
        holder.time.setText(alarmInfo.pushTime);

        //给充值添加点击事件
        holder.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAlarmPayClickListener != null) {
                    onAlarmPayClickListener.onAlarmPayClick(alarmInfo.sim,alarmInfo.imei);
                }

            }
        });

        if (isShowSelect && (alarmInfo.account == null || alarmInfo.account.isEmpty())) {
            holder.select.setVisibility(View.VISIBLE);
        } else {
            holder.select.setVisibility(View.GONE);
        }

        // The icon's image follows isSelect even while the icon is hidden, so it is already right
        // when showSelect(true) makes it visible.
        if (alarmInfo.isSelect) {
            holder.select.setBackground(mCtx.getResources().getDrawable(R.drawable.delete_record_item_select));
        } else {
            holder.select.setBackground(mCtx.getResources().getDrawable(R.drawable.delete_record_item_normal));
        }

        // Entries with an account show its name and never show the selection icon, even in
        // selection mode.
        if (alarmInfo.account != null && !alarmInfo.account.isEmpty()) {
            holder.belonguser.setVisibility(View.VISIBLE);
            holder.belonguser.setText(alarmInfo.account);
        } else {
            holder.belonguser.setVisibility(View.GONE);
        }
    }

    public interface OnAlarmPayClickListener{
        void onAlarmPayClick(String sim,String imei);
    }

    private OnAlarmPayClickListener onAlarmPayClickListener;

    public void setOnAlarmPayClickListener(OnAlarmPayClickListener listener){
        this.onAlarmPayClickListener = listener;
    }

    /**
     * Returns the first entry's id, or an empty string when the list is null or empty.
     */
    public String getAlarmId() {
        if (mDatas == null || mDatas.size() == 0)
            return "";
        else
            return mDatas.get(0).id;
    }

    /**
     * Reads the first entry with no empty check, so the list must hold at least one entry; the
     * same holds for getStatusName.
     */
    public String getImei() {
        return mDatas.get(0).imei;
    }

    public String getStatusName(){
        return mDatas.get(0).statusName;
    }

    /**
     * Holds a row's child views, found once in createAndBindViewHolder, for use in each call to
     * bindDataToView.
     */
    class ViewHolder {

        ImageView select;
        TextView name;
        TextView titleImei;
        TextView imei;
        TextView time;
        TextView device;
        TextView belonguser; //用户名字
        TextView pay; //充值按钮
    }
}
