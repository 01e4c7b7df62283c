/*
 * Shows the track points a device recorded between a start and end time, all passed in through the
 * launching Intent. onCreate reads the extras, shows the loading view, sets up the adapter and
 * sends a "TrackByTime" request through mSProxy. The reply is matched in onEventMainThread by its
 * success or failure flag, and either fills the adapter or switches mLoadingView to its no-data or
 * network-error state. Pressing retry on the loading view sends the same request again. The
 * activity stays registered with EventBus from onCreate until onDestroy.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.TrackGeom;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.DeviceTraceDetailsAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

/**
 * 描述 设备行踪详情点列表
 */
@ContentView(R.layout.activity_achieve_car)
public class DeviceTraceDetailsActivity extends BaseActivity implements LoadingView.onNetworkRetryListener {

    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;

    private DeviceTraceDetailsAdapter deviceTraceDetailsAdapter;

    private String imei;
    private String startTime;
    private String endTime;
    private String selectType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before getNetData runs, so a reply posted for the request can be delivered
        // here.
        EventBus.getDefault().register(this);
        imei = getIntent().getStringExtra("imei");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        selectType = getIntent().getStringExtra("selectType");
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        initview();
        getNetData();
    }

    private void getNetData() {
        // Without an IMEI or both time bounds, no request is sent and the no-data state is shown
        // directly. selectType is passed along unchecked.
        if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            handlerData();
        } else {
            mSProxy.Method("TrackByTime", imei, startTime, endTime,selectType);
        }
    }

    public void onEventMainThread(EventBusModel model) {
        mRefreshView.onRefreshComplete();
        // Only the TrackByTime success and failure flags are handled. Any other event just stops
        // the refresh indicator.
        if (model.flag.equals(C.message.getSuccessFlag("TrackByTime"))) {
            PackageModel packageModel = (PackageModel) model.getData();
            // Code 0 counts as success. Both isNullRecord and a missing or empty points list lead
            // to the no-data state, so a TrackGeom whose points has size 0 never shows an empty
            // list.
            if (packageModel != null && packageModel.code == 0) {
                if (packageModel.isNullRecord) {
                    handlerData();
                } else {
                    PackageModel jsonResult = (PackageModel) model.getData();
                    if (jsonResult == null || jsonResult.getData() == null || ((TrackGeom) jsonResult.getData()).points == null || ((TrackGeom) jsonResult.getData()).points.size() == 0) {
                        handlerData();
                    } else {
                        mLoadingView.setVisibility(View.GONE);
                        deviceTraceDetailsAdapter.setData(((TrackGeom) jsonResult.getData()).points);
                    }
                }
            } else {
                // A non-zero code is shown as a toast through RetCode. The no-result view replaces
                // the list only when the adapter holds nothing, so points already shown stay
                // visible.
                if (packageModel != null) {
                    showToast(RetCode.getCodeMsg(this, packageModel.code));
                }
                if (deviceTraceDetailsAdapter.getList() == null || deviceTraceDetailsAdapter.getList().size() == 0) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
            }
            mRefreshView.onRefreshComplete();
        } else if (model.flag.equals(C.message.getFailureFlag("TrackByTime"))) {
            // The toast always appears on failure. The network-error view, whose retry calls
            // getNetData, is shown only when the list is empty.
            showToast(mLanguageUtil.getString("common_network_error1"));
            if (deviceTraceDetailsAdapter.getList() == null || deviceTraceDetailsAdapter.getList().size() == 0) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNetworkError();
            }
            mRefreshView.onRefreshComplete();
        }
    }

    /**
     * 没有数据
     */
    private void handlerData() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showNoResultData();
    }

    private void initview() {
        mLoadingView.setNetworkRetryListener(this);
        // The adapter has to exist before getNetData runs, because onEventMainThread reads it.
        // That is why initview is called before the request in onCreate.
        deviceTraceDetailsAdapter = new DeviceTraceDetailsAdapter(this);
        mRefreshView.getRefreshableView().setDividerHeight(0);
        mRefreshView.setAdapter(deviceTraceDetailsAdapter);
        // With refresh DISABLED, the list is loaded only by getNetData and not by pulling.
        mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(getString(R.string.device_point_details));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops a late reply from reaching the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNetworkRetryEvent() {
        getNetData();
    }
}
