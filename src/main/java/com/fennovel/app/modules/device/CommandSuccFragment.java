/*
 * Shows a paged, pull-to-refresh list of instruction log records for one IMEI, in the same way as
 * CommandFailFragment but with "1" as the fourth request argument. getNetData sends
 * QueryInstructionLog through mSProxy when PageHelper asks for a page, and onEventMainThread
 * handles the EventBus reply only when the caller string is this fragment's. Successful and empty
 * replies go to the inherited doOnSucc and doOnFail, while a transport failure is handled here
 * through pageFail and the loading view.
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

public class CommandSuccFragment extends BaseCommandFragment {

    private CommandAllAdapter mCommandAllAdapter;

    /**
     * Empty until setImei is called, and sent as is in every request.
     */
    private String mImei = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_commont_list_item_fragment, container, false);
        // The adapter starts with no data and is filled by doOnSucc.
        mCommandAllAdapter = new CommandAllAdapter(getActivity(), null);
        mLogList = new ArrayList<>();
        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);
        mLoadingView = (LoadingView) view.findViewById(R.id.common_loadingview);
        mLoadingView.setNetworkRetryListener(this);
        mRefreshView = (PullToRefreshListView) view.findViewById(R.id.common_listview);
        mRefreshView.getRefreshableView().setDividerHeight(16);
        mRefreshView.setAdapter(mCommandAllAdapter);
        mRefreshView.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onEventMainThread(EventBusModel object) {
        super.onEventMainThread(object);
        // The caller string keeps this fragment from acting on replies requested by sibling
        // screens that share the flag.
        if (object.flag.equals(C.message.getSuccessFlag("QueryInstructionLog")) && object.caller.equals("CommandSuccFragment.getNetData")) {
            PackageModel model = object.getData();
            if (model.code == 0) {
                // A code 0 reply with isNullRecord goes to doOnFail with the model, just as an
                // error code does.
                if (!model.isNullRecord) {
                    mLogList = (ArrayList) model.getData();
                    doOnSucc(mCommandAllAdapter);
                } else {
                    doOnFail(model);
                }
            } else {
                doOnFail(model);
            }
            // Ends the pull gesture for every success-flag reply.
            mRefreshView.onRefreshComplete();
        } else if (object.flag.equals(C.message.getFailureFlag("QueryInstructionLog")) && object.caller.equals("CommandSuccFragment.getNetData")) {
            mRefreshView.onRefreshComplete();
            // pageFail keeps the failed page's index, so the page tested below is the one that
            // failed.
            mPageHelper.pageFail();
            // Hiding first keeps the list visible when a later page fails; only a failed first
            // page brings the loading view back with the network error.
            mLoadingView.setVisibility(View.GONE);
            if (mPageHelper.getCurPageIdx() == 1) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNetworkError();
            }

        }
    }

    @Override
    public void getNetData(String page, String pageSize) {
        // The page is parsed as a float, so "1" shows the loading view only for the first page; a
        // page that is not a number would throw NumberFormatException.
        if (!TextUtils.isEmpty(page) && Float.parseFloat(page) == 1) {
            mLoadingView.showLoadingView();
        }

        // The arguments are IMEI, an empty string, "1", page and page size, all as strings.
        mSProxy.Method("QueryInstructionLog", mImei, "", "1", page, pageSize);
    }

    /**
     * Must be called before the fragment fetches its first page for the request to carry the IMEI.
     */
    public void setImei(String imei) {
        mImei = imei;
    }
}
