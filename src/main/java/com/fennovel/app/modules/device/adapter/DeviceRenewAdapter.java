/*
 * Binds SIM card renewal rows: each DeviceRenewBean.Result shows its SIM number, remaining data
 * and card expiry, with the labels written in Chinese. As overrides of BaseViewHolderAdapter,
 * createItemView inflates a row, createAndBindViewHolder looks up its views and bindDataToView
 * fills them. The recharge button is shown only when the adapter was built with isPermitted, and
 * tapping it opens PayActivity with the SIM number in the extras under "simNo".
 */
package com.fennovel.app.modules.device.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.DeviceRenewBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.setting.PayActivity;

public class DeviceRenewAdapter extends BaseViewHolderAdapter<DeviceRenewBean.Result, DeviceRenewAdapter.ViewHolder> {

    /**
     * Fixed at construction; decides whether every row shows the recharge button.
     */
    private boolean isPermitted;

    public DeviceRenewAdapter(Context vCtx, boolean isPermitted) {
        super(vCtx, null);
        this.isPermitted = isPermitted;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.item_device_renew, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int position) {
        ViewHolder holder = new ViewHolder();
        holder.sim = view.findViewById(R.id.sim);
        holder.surplusFlow = view.findViewById(R.id.surplusFlow);
        holder.surplusFlowStr = view.findViewById(R.id.surplusFlowStr);
        holder.expiryTime = view.findViewById(R.id.expiryTime);
        holder.expiryTimeStr = view.findViewById(R.id.expiryTimeStr);
        holder.recharge = view.findViewById(R.id.recharge);
        return holder;
    }

    @SuppressLint("NewApi")
    @Override
    public void bindDataToView(ViewHolder holder, final DeviceRenewBean.Result result, int position) {
        holder.sim.setText("SIM卡：" + result.sim);
        holder.surplusFlow.setText("剩余流量：" + result.surplusFlow);
        holder.surplusFlowStr.setText(result.surplusFlowStr);
        holder.expiryTime.setText("卡到期时间：" + result.expiryTime);
        holder.expiryTimeStr.setText(result.expiryTimeStr);
        // Visibility is set both ways on every bind, because a recycled row may carry the previous
        // setting.
        if (isPermitted) {
            holder.recharge.setVisibility(View.VISIBLE);
        } else {
            holder.recharge.setVisibility(View.GONE);
        }
        // The listener captures this row's result, so a reused view opens payment for the SIM it
        // now shows; it is attached even while the button is hidden.
        holder.recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, PayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("simNo", result.sim);
                intent.putExtras(bundle);
                mCtx.startActivity(intent);
            }
        });
    }

    class ViewHolder {

        TextView sim; // SIM卡
        TextView surplusFlow; // 剩余流量
        TextView surplusFlowStr;
        TextView expiryTime; // 卡到期时间
        TextView expiryTimeStr;
        TextView recharge; // 充值

    }

}
