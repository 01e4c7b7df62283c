/*
 * Shows a paged, pull-to-refresh list of SIM recharge records for the logged-in user. onNextPage,
 * the PageHelper listener registered in initview, sends a "listSimRecharge" request through
 * ServiceProcessProxy with the page index and size. The reply arrives on the main thread through
 * EventBus in onEventMainThread. That method fills the adapter for page 1, appends for later
 * pages, and reports pageDone or pageFail back to PageHelper. On page 1, LoadingView covers the
 * list with a loading, empty or network-error state.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.DeviceRenewBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.DeviceRenewAdapter;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值续费列表
 */
@ContentView(R.layout.activity_device_renew)
public class DeviceRenewActivity extends BaseActivity implements LoadingView.onNetworkRetryListener, PageHelper.onPageHelperListener, PullToRefreshBase.OnRefreshListener<ListView> {
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;

    private PageHelper mPageHelper;
    private DeviceRenewAdapter deviceRenewAdapter;
    private List<DeviceRenewBean.Result> mDeviceRenewList;
    private boolean isPermitted;
    private String simAlarmStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first request so the reply event is not missed; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        // Passed unchanged as a request parameter in onNextPage.
        simAlarmStatus = getIntent().getStringExtra("simAlarmStatus");
        //权限状态
        isPermitted = GlobalData.getPermitted();
        // Must run before the paging calls below, since it creates mPageHelper.
        initview();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        //请求接口
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle("充值续费");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("NewApi")
    private void initview() {
        mDeviceRenewList = new ArrayList<>();
        mLoadingView.setNetworkRetryListener(this);
        mRefreshView.setOnRefreshListener(this);
        // isPermitted is read once in onCreate, so the adapter keeps that value for this screen's
        // lifetime.
        deviceRenewAdapter = new DeviceRenewAdapter(DeviceRenewActivity.this, isPermitted);
        mRefreshView.setAdapter(deviceRenewAdapter);
        // Removes the divider between rows.
        mRefreshView.getRefreshableView().setDividerHeight(0);
        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(DeviceRenewActivity.this);
    }

    /**
     * 获取充值续费列表
     */
    public void onEventMainThread(final EventBusModel model) {
        // Runs first for every event, so the pull header or footer stops spinning whatever the
        // outcome.
        mRefreshView.onRefreshComplete();
        // Only the success and failure flags of "listSimRecharge" are handled; other events are
        // ignored.
        if (model.flag.equals(C.message.getSuccessFlag("listSimRecharge"))) {
            PackageModel packageModel = model.getData();
            if (packageModel.code == 0) {
                // A code of 0 with no records is treated as a failure, which on page 1 shows the
                // no-result view.
                if (packageModel.isNullRecord) {
                    doOnFail(packageModel);
                } else {
                    // Holds only this page's records; doOnSucc decides whether they replace or
                    // extend the adapter data.
                    DeviceRenewBean deviceRenewBean = (DeviceRenewBean) packageModel.getData();
                    mDeviceRenewList = deviceRenewBean.result;
                    doOnSucc();
                }
            } else {
                showToast(RetCode.getCodeMsg(this, packageModel.code));
                doOnFail(packageModel);
            }
        } else if (model.flag.equals(C.message.getFailureFlag("listSimRecharge"))) {
            showToast(mLanguageUtil.getString("common_network_error1"));
            mPageHelper.pageFail();
            mLoadingView.setVisibility(View.GONE);
            // Only on page 1 is the network error shown in place of the list; on later pages the
            // toast is the only sign.
            if (mPageHelper.getCurPageIdx() == 1) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNetworkError();
            }

        }
    }

    /**
     * 接口响应成功
     */
    private void doOnSucc() {
        // Page 1 replaces the adapter contents, so a pull-down refresh does not keep stale rows;
        // an empty first page shows the no-result view instead.
        if (mPageHelper.getCurPageIdx() == 1) {
            if (mDeviceRenewList.size() == 0) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            } else {
                deviceRenewAdapter.setData(mDeviceRenewList);
                mLoadingView.setVisibility(View.GONE);
            }
        } else {
            deviceRenewAdapter.addData(mDeviceRenewList);
        }
        // Receives the number of records in this page.
        mPageHelper.pageDone(mDeviceRenewList.size());
    }

    /**
     * 接口响应错误
     */
    private void doOnFail(PackageModel packageModel) {
        // Both callers here pass a non-null model, so page 1 shows the no-result view; the
        // network-error branch is for a null model.
        if (mPageHelper.getCurPageIdx() == 1) {
            mLoadingView.setVisibility(View.VISIBLE);

            if (packageModel == null) {
                mLoadingView.showNetworkError();
            } else {
                mLoadingView.showNoResultData();
            }

        }
        mPageHelper.pageFail();
    }

    @Override
    public void onNetworkRetryEvent() {
        // Retry starts over from the first page.
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads from page 1. Pull-up asks for the next page only while PageHelper
        // reports one; otherwise it ends the refresh at once so the footer stops.
        if (refreshView.isHeaderShown()) {
            mPageHelper.reset();
            mPageHelper.nextPage();
        } else if (refreshView.isFooterShown()) {
            if (mPageHelper.hasNextPage()) {
                mPageHelper.nextPage();
            } else {
                showToast(LanguageUtil.getInstance().getString("data_nomore"));
                mRefreshView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onNextPage(int curPageIdx, int pageSize) {
        // Skips the request when no user or user id is available, leaving the list as it is.
        if (GlobalData.getUser() == null) return;
        String userId = GlobalData.getUser().id;
        if (userId == null) return;
        try {
            // Page index and size are sent as strings.
            ServiceProcessProxy.getInstance().Method("listSimRecharge", GlobalData.getUser().id, simAlarmStatus, curPageIdx + "", pageSize + "");
        } catch (Exception e) {
            // A failure to send is only printed, so no failure handling runs for it in this class.
            e.printStackTrace();
        }
    }
}
