/*
 * Lists one device's cancelled instruction logs in a paged pull-to-refresh list. getNetData sends
 * QueryInstructionLog with status filter "4". onEventMainThread accepts only replies tagged with
 * this fragment's caller name and passes each page to the base class's doOnSucc or doOnFail. Page
 * results go only into mLogList, and cancel replies are not handled here.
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
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.device.adapter.CommandAllAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 设备管理--指令下发查询选择fragment--已取消指令
 *
 */

public class CommandCancleFragment extends BaseCommandFragment {
    private String mImei = "";
    private CommandAllAdapter mCommandAllAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.device_commont_list_item_fragment, container, false);
        mCommandAllAdapter = new CommandAllAdapter(getActivity(), null);
        // Only mLogList is created; each loaded page replaces it.
        mLogList = new ArrayList<>();
        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);
        mLoadingView = (LoadingView) mView.findViewById(R.id.common_loadingview);
        mLoadingView.setNetworkRetryListener(this);
        mRefreshView = (PullToRefreshListView) mView.findViewById(R.id.common_listview);
        mRefreshView.getRefreshableView().setDividerHeight(16);
        mRefreshView.setAdapter(mCommandAllAdapter);
        mRefreshView.setOnRefreshListener(this);
        return mView;
    }

    @Override
    public void getNetData(String pageit, String startDate) {
        // Page one shows the full loading view; pageit is parsed as a float, so non-numeric text
        // throws NumberFormatException.
        if (!TextUtils.isEmpty(pageit) && Float.parseFloat(pageit) == 1.0) {
            mLoadingView.showLoadingView();
        }
        // "4" is the filter value for cancelled instructions, the state CommandAllFragment writes
        // into isExecute after a successful cancel.
        mSProxy.Method("QueryInstructionLog", mImei, "", "4", pageit, startDate);
    }

    public void setImei(String imei) {
        mImei = imei;
    }

    @Override
    public void onEventMainThread(EventBusModel event) {
        super.onEventMainThread(event);
        // The caller check ignores QueryInstructionLog replies meant for other fragments.
        if (event.flag.equals(C.message.getSuccessFlag("QueryInstructionLog"))
            && event.caller.equals("CommandCancleFragment.getNetData")) {
            PackageModel mPackageModel = event.getData();
            if (mPackageModel.code == 0) {
                if (!mPackageModel.isNullRecord) {
                    // The reply list replaces mLogList; nothing is accumulated here across pages.
                    mLogList = (ArrayList) mPackageModel.getData();
                    doOnSucc(mCommandAllAdapter);
                } else {
                    doOnFail(mPackageModel);
                }
            } else {
                doOnFail(mPackageModel);
            }
            // The refresh animation ends whether the reply held records, was empty, or had a
            // non-zero code.
            mRefreshView.onRefreshComplete();
        } else if (event.flag.equals(C.message.getFailureFlag("QueryInstructionLog"))
            && event.caller.equals("CommandCancleFragment.getNetData")) {
            mRefreshView.onRefreshComplete();
            doOnFail(null);
        }
    }
}
