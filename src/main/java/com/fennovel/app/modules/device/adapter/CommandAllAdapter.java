/*
 * Fills each command_log_item row from one QueryInstructionLogResult entry. The row shows the
 * command name, IMEI, send time and send mode, plus a coloured badge chosen by the isExecute code.
 * createItemView inflates the row, createAndBindViewHolder finds its views once, and
 * bindDataToView fills them on each bind. Binding writes the localized state label back into the
 * entry's status field, so the detail screen opened by tapping the row receives it inside the
 * entry. Tapping the badge of a pending entry ("3") asks for confirmation, then sends
 * CancelInstruction through the service proxy and records the row's position on
 * CommandAllFragment.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.device.CommandAllFragment;
import com.fennovel.app.modules.device.CommandDetailActivity;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.BuryingPointUtils;

public class CommandAllAdapter extends BaseViewHolderAdapter<QueryInstructionLogResult, CommandAllAdapter.ViewHolder> {
    /**
     * Caches a row's root and its text views; cancle is the state badge, which also acts as the
     * cancel button for pending entries.
     */
    class ViewHolder {
        View view;
        TextView name;
        TextView imei;
        TextView time;
        TextView status;
        TextView cancle;
    }

    /**
     * Fetched once in the constructor and used only to send CancelInstruction.
     */
    private ServiceProcessProxy mSProxy;

    /**
     * Holds the dialog that was shown last, so its button handlers can dismiss it.
     */
    private AlertDialog mDialog;

    public CommandAllAdapter(Context mCtx, ImageHelper helper) {
        super(mCtx, helper);

        this.mCtx = mCtx;
        // If getInstance throws, the trace is printed and construction still finishes with mSProxy
        // left null.
        try {
            mSProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View createItemView(LayoutInflater inflater, int type) {
        // The row is inflated with no parent, so layout parameters on the XML root are not
        // applied.
        return inflater.inflate(R.layout.command_log_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View convertView, int type) {
        ViewHolder holder = new ViewHolder();
        holder.view = convertView;
        holder.name = (TextView) convertView.findViewById(R.id.device_command_title_tv);
        holder.imei = (TextView) convertView.findViewById(R.id.device_command_imei_tv);
        holder.time = (TextView) convertView.findViewById(R.id.device_command_time_tv);
        holder.status = (TextView) convertView.findViewById(R.id.device_command_status_tv);
        holder.cancle = (TextView) convertView.findViewById(R.id.device_command_cancle_tv);
        return holder;
    }

    @Override
    public void bindDataToView(ViewHolder holder, QueryInstructionLogResult pQueryInstructionLogResult, int position) {
        holder.name.setText(pQueryInstructionLogResult.codeName);
        holder.imei.setText("IMEI:" + pQueryInstructionLogResult.receiveDevice);
        holder.time.setText(pQueryInstructionLogResult.sendTime);
        // isOffLine "1" shows the offline-send label and any other value shows online. A null
        // isOffLine throws here because equals is called on it.
        holder.status.setText(pQueryInstructionLogResult.isOffLine.equals("1") ? mLanguageUtil.getString("common_offline_send") : mLanguageUtil.getString("common_online_send"));
        // Reset to white on every bind because case "3" switches to grey, and the view may be
        // bound to another entry later.
        holder.cancle.setTextColor(mCtx.getResources().getColor(R.color.common_white));
        // A null isExecute makes this String switch throw. For codes other than 0, 1, 3 and 4, the
        // badge keeps the text and background it already had, and result keeps the label from the
        // previous bind.
        switch (pQueryInstructionLogResult.isExecute) {
            case "0":
                result = mLanguageUtil.getString("common_fail");
                holder.cancle.setText(mLanguageUtil.getString("common_fail"));
                holder.cancle.setBackgroundResource(R.drawable.common_layout_faile_shape);
                break;
            case "1":
                result = mLanguageUtil.getString("common_success");
                holder.cancle.setText(mLanguageUtil.getString("common_success"));
                holder.cancle.setBackgroundResource(R.drawable.common_item_state_running_shape);
                break;
            // The pending state moves the waiting label to the status line and turns the badge
            // into a grey "cancel" button on a bordered background.
            case "3": //待发送
                result = mLanguageUtil.getString("command_wait_send");
                holder.status.setText(mLanguageUtil.getString("command_wait_send"));
                holder.cancle.setBackgroundResource(R.drawable.common_layout_border_blue_white_shape);
                holder.cancle.setText(mLanguageUtil.getString("cancle_command"));
                holder.cancle.setTextColor(mCtx.getResources().getColor(R.color.common_color_686868));
                break;
            case "4":
                result = mLanguageUtil.getString("command_wait_cancled");
                holder.cancle.setText(mLanguageUtil.getString("command_wait_cancled"));
                holder.cancle.setBackgroundResource(R.drawable.common_item_state_offline_shape);
                break;
        }
        // The label is stored on the entry itself, so it travels with the entry in the detail
        // Intent below.
        pQueryInstructionLogResult.status = result;
        holder.cancle.setVisibility(View.VISIBLE);
        // A new listener is attached on every bind and captures the current entry, so a reused
        // view opens the entry it now shows.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuryingPointUtils.onEvent(mCtx, "c_app_tqzx_wd_zlrzss_rzdj");
                Intent intent = new Intent(mCtx, CommandDetailActivity.class);
                intent.putExtra("QueryInstructionLogResult", pQueryInstructionLogResult);
                mCtx.startActivity(intent);
            }
        });

        holder.cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is checked when the badge is tapped, so taps on any state other than
                // pending do nothing.
                if ("3".equals(pQueryInstructionLogResult.isExecute)) {
                    BuryingPointUtils.onEvent(mCtx, "c_app_tqzx_wd_zlrz_qxzlan");
                    mDialog = new AlertDialog.Builder(mCtx)
                            .setMessage(mLanguageUtil.getString("sure_to_cancle_command"))
                            .setPositiveButton(mLanguageUtil.getString("common_text_OK"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.dismiss();
                                    mSProxy.Method("CancelInstruction", pQueryInstructionLogResult.id);
                                    // The bound position goes into a static field, shared by every
                                    // CommandAllFragment instance.
                                    CommandAllFragment.itemPosition = position;
                                }
                            })
                            .setNegativeButton(mLanguageUtil.getString("common_cancel_text"), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * One field is shared by all rows and holds the label from the most recent bind.
     */
    protected String result;
}
