/*
 * Fills each command_log_item row from one QueryInstructionLogResult entry and lets the user
 * cancel commands that are still waiting to send. The service proxy is passed in by the caller
 * instead of being looked up. bindDataToView picks the badge text, colour and background from
 * isExecute. It stores the chosen label in the entry's status field before attaching listeners.
 * Tapping a row opens CommandDetailActivity with the entry. Tapping the badge of a pending entry
 * ("3") asks for confirmation, sends CancelInstruction through the proxy, and records the position
 * on MineCommandFragmentOffline.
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
import com.fennovel.app.modules.device.CommandDetailActivity;
import com.fennovel.app.modules.device.MineCommandFragmentOffline;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.BuryingPointUtils;

public class CommandListAdapter extends BaseViewHolderAdapter<QueryInstructionLogResult, CommandListAdapter.ViewHolder> {

    /**
     * Supplied by the constructor's caller and used only to send CancelInstruction.
     */
    private ServiceProcessProxy mSProxy;

    /**
     * Holds the dialog that was shown last, so its button handlers can dismiss it.
     */
    private AlertDialog mDialog;

    public CommandListAdapter(Context mCtx, ImageHelper helper, ServiceProcessProxy sproxy) {
        super(mCtx, helper);

        this.mCtx = mCtx;
        mSProxy = sproxy;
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
        // The IMEI is shown with a literal "IMEI:" prefix, for example "IMEI:123" for
        // receiveDevice "123".
        holder.imei.setText("IMEI:" + pQueryInstructionLogResult.receiveDevice);
        holder.time.setText(pQueryInstructionLogResult.sendTime);

        // Starts empty so an unmatched isExecute stores "" as the item status, and the views are
        // cleared to match.
        String status = "";
        // A null isExecute makes this String switch throw; only 0, 1, 3 and 4 restyle the row,
        // other values clear it.
        switch (pQueryInstructionLogResult.isExecute) {
            case "0":
                status = mLanguageUtil.getString("common_fail");
                // Every state except "3" writes the offline-send label on the status line; only
                // the pending state puts its own label there.
                holder.status.setText(mLanguageUtil.getString("common_offline_send"));
                holder.cancle.setText(status);
                holder.cancle.setTextColor(mCtx.getResources().getColor(R.color.common_white));
                holder.cancle.setBackgroundResource(R.drawable.common_item_state_static_shape);
                break;
            case "1":
                status = mLanguageUtil.getString("common_success");
                holder.status.setText(mLanguageUtil.getString("common_offline_send"));
                holder.cancle.setText(status);
                holder.cancle.setTextColor(mCtx.getResources().getColor(R.color.common_white));
                holder.cancle.setBackgroundResource(R.drawable.common_item_state_running_shape);
                break;
            case "3":
                status = mLanguageUtil.getString("command_wait_send");
                holder.cancle.setText(mLanguageUtil.getString("cancle_command"));
                // Blue text on a bordered white background marks the badge as a cancel button,
                // which is the only state where tapping it acts.
                holder.cancle.setTextColor(mCtx.getResources().getColor(R.color.common_blue));
                holder.status.setText(status);
                holder.cancle.setBackgroundResource(R.drawable.common_layout_border_blue_white_shape);
                break;
            case "4":
                status = mLanguageUtil.getString("command_wait_cancled");
                holder.status.setText(mLanguageUtil.getString("common_offline_send"));
                holder.cancle.setText(status);
                holder.cancle.setTextColor(mCtx.getResources().getColor(R.color.common_white));
                holder.cancle.setBackgroundResource(R.drawable.common_item_state_offline_shape);
                break;
            // For any other code, both texts are set to "". Background resource 0 removes the
            // badge background, so a reused view does not keep an earlier state's look.
            default:
                holder.status.setText(status);
                holder.cancle.setText(status);
                holder.cancle.setBackgroundResource(0);
                break;
        }

        // For example, isExecute "1" stores the success label and "2" stores "". The detail Intent
        // then carries that value inside the entry.
        pQueryInstructionLogResult.status = status;

        holder.cancle.setVisibility(View.VISIBLE);
        // A new listener is attached on every bind and captures the current entry, so a reused
        // view opens the entry it now shows.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryingPointUtils.onEvent(mCtx, "c_app_tqzx_wd_zlrzss_rzdj");
                Intent intent = new Intent(mCtx, CommandDetailActivity.class);
                intent.putExtra("QueryInstructionLogResult", pQueryInstructionLogResult);
                mCtx.startActivity(intent);
            }
        });

        holder.cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                                    // MineCommandFragmentOffline instance.
                                    MineCommandFragmentOffline.itemPosition = position;
                                }
                            })
                            .setNegativeButton(mLanguageUtil.getString("common_cancel_text"), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.dismiss();
                                }
                            }).show();
                }
            }
        });
    }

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
}
