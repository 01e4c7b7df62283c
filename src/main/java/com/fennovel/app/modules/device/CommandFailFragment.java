/*
 * Shows a paged, pull-to-refresh list of instruction log records for one IMEI. When PageHelper
 * asks for a page it calls getNetData, which sends a QueryInstructionLog request through mSProxy
 * with "0" as the fourth argument. The reply comes back as an EventBus event, and
 * onEventMainThread handles it only when the caller string belongs to this fragment, then passes
 * it to the inherited doOnSucc or doOnFail. setImei should be called before the first fetch.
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

public class CommandFailFragment extends BaseCommandFragment {

    private CommandAllAdapter mCommandAllAdapter;

    /**
     * Stays empty until setImei is called; an empty value is sent as is.
     */
    private String mImei = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_commont_list_item_fragment, container, false);
        // The adapter starts with no data; doOnSucc fills it once the first page arrives.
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

        // The caller check makes the fragment ignore QueryInstructionLog replies that carry the
        // same flag but were requested by other screens.
        if (object.flag.equals(C.message.getSuccessFlag("QueryInstructionLog")) && object.caller.equals("CommandFailFragment.getNetData")) {
            PackageModel model = object.getData();

            if (model.code == 0) {
                // A code 0 reply flagged isNullRecord is treated like an error code: doOnFail gets
                // the model rather than null.
                if (!model.isNullRecord) {
                    mLogList = (ArrayList) model.getData();
                    doOnSucc(mCommandAllAdapter);
                } else {
                    doOnFail(model);
                }
            } else {
                doOnFail(model);
            }

            // Ends the pull gesture for every success-flag reply, whether it held data or not.
            mRefreshView.onRefreshComplete();
        } else if (object.flag.equals(C.message.getFailureFlag("QueryInstructionLog")) && object.caller.equals("CommandFailFragment.getNetData")) {
            mRefreshView.onRefreshComplete();
            // A null model tells doOnFail that the failure was in transport, not in the server's
            // reply.
            doOnFail(null);
        }
    }

    @Override
    public void getNetData(String page, String pageSize) {
        // The page is parsed as a float, so "1" gives 1.0 and shows the loading view only for the
        // first page; a page that is not a number would throw NumberFormatException.
        if (!TextUtils.isEmpty(page) && Float.parseFloat(page) == 1) {
            mLoadingView.showLoadingView();
        }

        // Arguments go in the order QueryInstructionLog expects: IMEI, an empty string, "0", then
        // page and page size as strings.
        mSProxy.Method("QueryInstructionLog", mImei, "", "0", page, pageSize);
    }

    public void setImei(String imei) {
        mImei = imei;
    }
}
