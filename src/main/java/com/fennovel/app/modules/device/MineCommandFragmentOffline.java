/*
 * Pages the device's offline-sent commands from the server and keeps a cancel reply in step with
 * the list on screen. getNetData sends a QueryInstructionLog request through the shared proxy, and
 * onEventMainThread picks the reply out of the event stream by flag and caller. Each page is
 * appended to mSumLogList, which the base class then shows. A CancelInstruction reply from an
 * adapter row updates the entry at itemPosition, so that index must be set before the reply
 * arrives and must still point into mSumLogList.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.device.adapter.CommandListAdapter;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * The offline tab of the command log (beside MineCommandFragmentOnline): the commands sent while
 * the device was offline, paged; a waiting one can be cancelled, and CommandListAdapter records
 * its row in itemPosition for the reply.
 */
public class MineCommandFragmentOffline extends BaseCommandFragment {

    /**
     * Index into mSumLogList of the row whose cancel is pending. It is static, so every instance
     * of this fragment shares it.
     */
    public static int itemPosition;

    private CommandListAdapter mCommandListAdapter;

    /**
     * Empty until setImei runs, so setImei must be called before the first load to query a given
     * device.
     */
    private String mImei = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_commont_list_item_fragment, container, false);
        mCommandListAdapter = new CommandListAdapter(getActivity(), null, ServiceProcessProxy.getInstance());
        mLogList = new ArrayList<>();
        mSumLogList = new ArrayList<>();
        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);
        mLoadingView = (LoadingView) view.findViewById(R.id.common_loadingview);
        mLoadingView.setNetworkRetryListener(this);
        mRefreshView = (PullToRefreshListView) view.findViewById(R.id.common_listview);
        mRefreshView.getRefreshableView().setDividerHeight(16);
        mRefreshView.setAdapter(mCommandListAdapter);
        mRefreshView.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void getNetData(String page, String pageSize) {
        // Only the first page shows the full loading view. Example: page "1" shows it and page "2"
        // does not; an empty or null page skips the check.
        if (!TextUtils.isEmpty(page) && Float.parseFloat(page) == 1) {
            mLoadingView.showLoadingView();
        }
        // "1": only the commands sent offline.
        mSProxy.Method("QueryInstructionLog", mImei, "1", "", page, pageSize);
    }

    public void setImei(String imei) {
        mImei = imei;
    }

    @Override
    public void onEventMainThread(EventBusModel event) {
        super.onEventMainThread(event);
        // Both the flag and the caller must match, so QueryInstructionLog replies meant for other
        // screens are skipped here.
        if (event.flag.equals(C.message.getSuccessFlag("QueryInstructionLog"))
                && event.caller.equals("MineCommandFragmentOffline.getNetData")) {
            PackageModel model = event.getData();
            // Code 0 with records appends this page to the running total. A nonzero code or an
            // empty record set goes to doOnFail with the model.
            if (model.code == 0 && !model.isNullRecord) {
                mLogList = (ArrayList) model.getData();
                mSumLogList.addAll(mLogList);
                doOnSucc(mCommandListAdapter);
            } else {
                doOnFail(model);
            }
            // Stops the pull-to-refresh indicator whatever the outcome.
            mRefreshView.onRefreshComplete();
        } else if (event.flag.equals(C.message.getFailureFlag("QueryInstructionLog"))
                && event.caller.equals("MineCommandFragmentOffline.getNetData")) {
            mRefreshView.onRefreshComplete();
            // A transport failure carries no model, so doOnFail gets null.
            doOnFail(null);
        }
        // Only the cancels sent from this list's rows: itemPosition indexes them.
        if (event.caller == null || !event.caller.startsWith("CommandListAdapter")) {
            return;
        }
        if (event.flag.equals(C.message.getSuccessFlag("CancelInstruction"))) {
            if (event.getCode() == 0) {
                ToastUtil.showToast(getActivity(), mLanguageUtil.getString("cancle_suss"));
                // Updates the entry in place and rebinds the whole list, so the row shows its new
                // state without a reload.
                mSumLogList.get(itemPosition).isExecute = "4";
                mCommandListAdapter.setData(mSumLogList);
            } else if (event.getCode() == 100001) {
                ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(), event.getCode()));
            } else {
                ToastUtil.showToast(getActivity(), mLanguageUtil.getString("cancle_fail"));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("CancelInstruction"))) {
            ToastUtil.showToast(getActivity(), mLanguageUtil.getString("cancle_fail"));
        }
    }
}
