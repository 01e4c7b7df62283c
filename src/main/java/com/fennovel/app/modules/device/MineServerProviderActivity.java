/*
 * Shows the service providers linked to the current user in a list with pull-to-refresh turned
 * off. initView attaches an empty adapter, sends a "GetMyServiceProvider" request for the stored
 * user ID, and shows the loading view, which also handles retries. onCreate then registers for
 * EventBus. The reply reaches onEventMainThread, which either fills the adapter and hides the
 * loading view, or switches that view to an empty or network-error state.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.ServiceProvider;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.MineServerAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 用户服务商
 */
@ContentView(R.layout.device_mine_server)
public class MineServerProviderActivity extends BaseActivity implements LoadingView.onNetworkRetryListener {
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    private MineServerAdapter mMineServerAdapter;
    private List<ServiceProvider> mProviderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mRefreshView.getRefreshableView().setDividerHeight(3);
        mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        mRefreshView.setPadding(0, 16, 0, 16);
        // The adapter starts with null data; it is filled only when the provider list arrives.
        mMineServerAdapter = new MineServerAdapter(this, null);
        mRefreshView.setAdapter(mMineServerAdapter);
        // The first load uses the same request as a retry.
        onNetworkRetryEvent();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        // Pressing retry on the loading view calls onNetworkRetryEvent, which sends the request
        // again.
        mLoadingView.setNetworkRetryListener(this);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("mine_server_text"));
        getNavigation().setShowBackButton(false);
        getNavigation().setShowRightImage(true);
    }

    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("GetMyServiceProvider"))) {
            PackageModel packageModel = event.getData();
            if (packageModel.code == 0) {
                // If the server reports no record, the screen shows the "no_up_user" message and
                // returns without touching the adapter.
                if (packageModel.isNullRecord) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData(mLanguageUtil.getString("no_up_user"));
                    return;
                }
                mProviderList = (List<ServiceProvider>) packageModel.getData();
                mMineServerAdapter.setData(mProviderList);
                // An empty list still shows an empty-result view, rather than a blank list.
                if(mProviderList.size() == 0){
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }else {
                    mLoadingView.setVisibility(View.GONE);
                }

            } else {
                // For a non-zero code only a toast appears, and the loading view keeps its current
                // state.
                showToast(RetCode.getCodeMsg(this, packageModel.code));
            }

        } else if (event.flag.equals(C.message.getFailureFlag("GetMyServiceProvider"))) {
            // A failed request switches the loading view to its network-error state, which offers
            // a retry.
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNetworkRetryEvent() {
        // Uses the user ID stored in SharedPre, so every retry asks for the same user.
        mSProxy.Method("GetMyServiceProvider", SharedPre.mSharedPre.getUserID());
    }

}
