/*
 * Extends CommandAllAdapter by replacing each row's cancel listener after the parent has bound the
 * row. A tap on a pending command logs an analytics event and asks for confirmation. On OK it
 * sends CancelInstruction with the command's id through the shared ServiceProcessProxy and stores
 * the row's position in the static field on CommandSearchResultActivity.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.modules.device.CommandSearchResultActivity;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.BuryingPointUtils;

/**
 * CommandAllAdapter for the search results: a confirmed cancel records its row in
 * CommandSearchResultActivity.itemPosition, which that screen marks when the reply comes.
 */
public class SearchCommandAllAdapter extends CommandAllAdapter {

    /**
     * Kept in a field so the OK handler can dismiss it; each tap replaces it with a new dialog.
     */
    private AlertDialog mCancelDialog;

    public SearchCommandAllAdapter(Context mCtx) {
        super(mCtx, null);
    }

    @Override
    public void bindDataToView(ViewHolder holder, final QueryInstructionLogResult pQueryInstructionLogResult, final int position) {
        // The parent binds first, so the listener set below overrides whatever cancel listener the
        // parent attached.
        super.bindDataToView(holder, pQueryInstructionLogResult, position);
        holder.cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only pending commands ("3") can be cancelled.
                if ("3".equals(pQueryInstructionLogResult.isExecute)) {
                    BuryingPointUtils.onEvent(mCtx, "c_app_tqzx_wd_zlrz_qxzlan");
                    mCancelDialog = new AlertDialog.Builder(mCtx)
                            .setMessage(mLanguageUtil.getString("sure_to_cancle_command"))
                            .setPositiveButton(mLanguageUtil.getString("common_text_OK"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mCancelDialog.dismiss();
                                    ServiceProcessProxy.getInstance().Method("CancelInstruction", pQueryInstructionLogResult.id);
                                    // Set right after the request goes out, so another confirmed
                                    // cancel before the reply overwrites it.
                                    CommandSearchResultActivity.itemPosition = position;
                                }
                            })
                            .setNegativeButton(mLanguageUtil.getString("common_cancel_text"), null)
                            .show();
                }
            }
        });
    }
}
