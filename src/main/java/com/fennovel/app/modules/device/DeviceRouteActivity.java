/*
 * Shows the trips of one device for one day and lets the user change the day. onCreate subscribes
 * to EventBus and asks for today's trips. getRoutes sends GetRouteList, and the answer comes back
 * to onEventMainThread, which either fills the adapter or shows the loading view's empty or error
 * state. The calendar's chosen day and the loading view's retry both go back through getRoutes, so
 * mDay is always the day both shown and requested.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CalendarHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Segment;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.DeviceRouteAdapter;
import com.fennovel.app.views.LoadingView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The trips of a device on one day (today at first), opened from the history screen of a device
 * that keeps trips: one DeviceRouteAdapter row per trip (GetRouteList). The calendar
 * (CalendarActivity, which marks the days with mileage) picks another day.
 */
@ContentView(R.layout.device_route_activity)
public class DeviceRouteActivity extends BaseActivity implements LoadingView.onNetworkRetryListener {

    /**
     * Matched in onActivityResult so that only the calendar's answer changes the day.
     */
    private static final int REQUEST_DAY = 1;

    @ViewInject(R.id.route_date)
    TextView mDate;
    @ViewInject(R.id.route_list)
    ListView mListView;
    @ViewInject(R.id.route_loadingview)
    LoadingView mLoadingView;

    private DeviceRouteAdapter mAdapter;
    private String mImei;
    private String mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before getRoutes sends its request, so the answer has a subscriber when it is
        // posted.
        EventBus.getDefault().register(this);
        mImei = getIntent().getStringExtra("imei");
        // The adapter's flag is true only when the "isobd" extra is exactly "1"; a missing extra
        // gives false.
        mAdapter = new DeviceRouteAdapter(this, "1".equals(getIntent().getStringExtra("isobd")), mImageHelper);
        mListView.setAdapter(mAdapter);
        mLoadingView.setNetworkRetryListener(this);
        mDay = CalendarHelper.getCurrentDate();
        getRoutes();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("route_list_title"));
        getNavigation().setShowRightImage(true);
        getNavigation().getRightIv().setImageResource(R.drawable.shijian);
        getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceRouteActivity.this, CalendarActivity.class);
                intent.putExtra("device_imei", mImei);
                startActivityForResult(intent, REQUEST_DAY);
            }
        });
    }

    private void getRoutes() {
        mDate.setText(mDay);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        // The whole day is requested: a day D is sent as D 00:00:00 to D 23:59:59.
        mSProxy.Method("GetRouteList", mImei, mDay + " 00:00:00", mDay + " 23:59:59");
    }

    public void onEventMainThread(EventBusModel model) {
        if (model.flag.equals(C.message.getSuccessFlag("GetRouteList"))) {
            PackageModel data = model.getData();
            // An error code, an empty record or an empty list all clear the rows and show the
            // no-result view; only an error code also shows a toast.
            if (model.getCode() == 0 && !data.isNullRecord && ((List<Segment>) data.getData()).size() > 0) {
                mAdapter.setData((List<Segment>) data.getData());
                mLoadingView.setVisibility(View.GONE);
            } else {
                mAdapter.setData(null);
                mLoadingView.showNoResultData();
                if (model.getCode() != 0) {
                    showToast(RetCode.getCodeMsg(this, model.getCode()));
                }
            }
        } else if (model.flag.equals(C.message.getFailureFlag("GetRouteList"))) {
            // On a network failure the loading view offers a retry, which leads to
            // onNetworkRetryEvent.
            mLoadingView.showNetworkError();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled calendar, or one returned without "clickTime", keeps the current day and
        // sends nothing.
        if (requestCode == REQUEST_DAY && resultCode == RESULT_OK && data.getStringExtra("clickTime") != null) {
            mDay = data.getStringExtra("clickTime");
            getRoutes();
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        // Retries the day already in mDay.
        getRoutes();
    }

    @Override
    protected void onDestroy() {
        // Unregistered so that answers arriving after destruction are not delivered to this
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
