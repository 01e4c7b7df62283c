/*
 * Shows a device's achievement records in a pull-to-refresh list. Records come from the
 * "getAchievement" proxy call, which takes a time window, the device imei and a period type, and
 * results come back as EventBus events on the main thread. The activity therefore registers for
 * events in onCreate and unregisters in onDestroy. The title bar has two controls: a period
 * picker, which swaps the adapter and resets the window to end now, and a calendar, which anchors
 * the window at the end of a chosen day. Pull-down and pull-up move the window using boundary
 * times from the current adapter, and isReqStatus tells the adapter and the empty-state logic
 * which kind of request is pending.
 */
package com.fennovel.app.modules.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.AchieveBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.AchieveCarDayAdapter;
import com.fennovel.app.modules.device.adapter.AchieveCarPublicAdapter;
import com.fennovel.app.modules.device.adapter.AchieveCarWeekAdapter;
import com.fennovel.app.modules.misc.ui.ActivityDialogInBottom;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

@ContentView(R.layout.activity_achieve_car)
public class AchieveCarActivity extends BaseActivity implements LoadingView.onNetworkRetryListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * These two request codes let onActivityResult tell a period-picker result from a calendar
     * result.
     */
    private static final int REQUESDATETCODE = 0x89;
    private static final int REQUESTCODE = 0x99;
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;
    /**
     * A request window normally sets only one bound: a fresh load or a pull-up leaves startTime
     * empty, and a pull-down with a known boundary leaves endTime empty.
     */
    private String endTime;
    private String startTime = "";
    private AchieveCarPublicAdapter mAdapter;
    private String imei;
    private SimpleDateFormat format;
    private TextView mTvRight;
    /**
     * The picker returns an index into this list, and that index plus one becomes dateType.
     */
    private ArrayList<String> chooseDateList;
    /**
     * The period type sent with each request is 1-based and starts at 1, which matches the day
     * adapter created in initview.
     */
    private int dateType;
    /**
     * 0 means a fresh load, 1 a pull-down for newer data and 2 a pull-up for older data; the value
     * goes to the adapter with each result and gates the empty-state view in handlerData.
     */
    private int isReqStatus;
    private ImageView mIvRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        imei = getIntent().getStringExtra("imei");
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        endTime = format.format(new Date());
        // The labels are copied into an ArrayList because putStringArrayListExtra needs that type.
        chooseDateList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.item_achieve_choose)));
        dateType = 1;
        // The adapter and retry listener must exist before the first request, because the event
        // handler reads mAdapter.
        initview();
        getNetData();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
    }

    private void getNetData() {
        mSProxy.Method("getAchievement", startTime, endTime, imei, String.valueOf(dateType));
    }

    private void initview() {
        mLoadingView.setNetworkRetryListener(this);
        // The adapter starts with null data and is filled when the first success event arrives.
        mAdapter = new AchieveCarDayAdapter(AchieveCarActivity.this, null, imei);
        mRefreshView.getRefreshableView().setDividerHeight(0);
        mRefreshView.setAdapter(mAdapter);
        mRefreshView.setOnRefreshListener(this);
        // BOTH enables pull-down and pull-up, which lead to onPullDownToRefresh and
        // onPullUpToRefresh.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void initNavigationBar() {

        LinearLayout.LayoutParams rightViewParams = new LinearLayout.LayoutParams(dip2px(80), dip2px(25));
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(getString(R.string.achieve_car));
        View inflate = LayoutInflater.from(this).inflate(R.layout.title_achieve_car, null);
        mTvRight = (TextView) inflate.findViewById(R.id.views_nav_right_btn);
        mIvRight = (ImageView) inflate.findViewById(R.id.views_nav_right_iv);
        mTvRight.setText(getString(R.string.day_click));
        // The calendar icon opens CalendarActivity, and the day it returns is handled under
        // REQUESTCODE.
        mIvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AchieveCarActivity.this, CalendarActivity.class);
                intent.putExtra("achieve", true);
                startActivityForResult(intent,
                        REQUESTCODE);

            }
        });
        // The text button opens a bottom menu of period labels, and the chosen index is handled
        // under REQUESDATETCODE.
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AchieveCarActivity.this, ActivityDialogInBottom.class);
                intent.putStringArrayListExtra("menulist", chooseDateList);
                startActivityForResult(intent, REQUESDATETCODE);
            }
        });
        inflate.setLayoutParams(rightViewParams);
        getNavigation().addRightBar(inflate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //用户选择日期后，跳转该日信息
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE) {
            // A null day leaves the list and window untouched.
            String cliclTime = data.getStringExtra("clickTime");
            if (cliclTime == null) return;
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoadingView();
            // Current rows are cleared so that only the chosen day's records appear once the
            // response arrives.
            mAdapter.setData(null);
            // The time suffix makes the window end at the last second of the chosen day, and the
            // empty startTime keeps the lower bound open.
            endTime = cliclTime + " 23:59:59";
            startTime = "";
            isReqStatus = 0;
            getNetData();
        } else if (requestCode == REQUESDATETCODE && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra("dialogPosition", -1);
            // For example, the first menu entry (position 0) gives dateType 1.
            dateType = position + 1;
            String str = chooseDateList.get(position);
            endTime = format.format(new Date());
            startTime = "";
            isReqStatus = 0;
            mTvRight.setText(str);
            // Month and week both use the week adapter and pass dateType so it can tell them
            // apart; only month hides the calendar icon.
            if (str.equals(getString(R.string.month_click))) {
                mIvRight.setVisibility(View.GONE);
                mAdapter = new AchieveCarWeekAdapter(this, null, dateType, imei);
            } else if (str.equals(getString(R.string.week_click))) {
                mIvRight.setVisibility(View.VISIBLE);
                mAdapter = new AchieveCarWeekAdapter(this, null, dateType, imei);
            } else {
                mIvRight.setVisibility(View.VISIBLE);
                mAdapter = new AchieveCarDayAdapter(this, null, imei);
            }
            // Installing a new adapter drops the previous rows, so the loading view covers the
            // list until data returns.
            mRefreshView.setAdapter(mAdapter);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoadingView();
            getNetData();
        }
    }

    public void onEventMainThread(EventBusModel eventBusModel) {
        mRefreshView.onRefreshComplete();
        // Events for other proxy methods match neither flag and are ignored.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("getAchievement"))) {
            PackageModel data = eventBusModel.getData();
            if (data != null && data.code == 0) {
                if (!data.isNullRecord) {
                    AchieveBean achieveBean = (AchieveBean) data.getData();
                    // An empty zone list is treated like a null record.
                    if (achieveBean.zoneList.size() == 0) {
                        handlerData();
                    } else {
                        for (int i = 0; i < achieveBean.zoneList.size(); i++) {
                            if (achieveBean.zoneList.get(i).subZoneList != null) {
                                // Each zone's sub-list is reversed in place before it reaches the
                                // adapter, which reverses the order that came from the server.
                                Collections.reverse(achieveBean.zoneList.get(i).subZoneList);
                            }
                        }
                        mAdapter.setData(achieveBean.zoneList, isReqStatus);
                        mLoadingView.setVisibility(View.GONE);
                    }
                } else {
                    handlerData();
                }
            } else {
                // An error code shows its message and switches to the no-data view only when the
                // list is empty, so rows already shown stay visible.
                if (data != null) {
                    showToast(RetCode.getCodeMsg(this, data.code));
                }
                if (mAdapter.getList() == null || mAdapter.getList().size() == 0) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
            }
            mRefreshView.onRefreshComplete();
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("getAchievement"))) {
            showToast(mLanguageUtil.getString("common_network_error1"));
            if (mAdapter.getList() == null || mAdapter.getList().size() == 0) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNetworkError();
            }
            mRefreshView.onRefreshComplete();
        }
    }

    /**
     * An empty result shows the no-data view only on a fresh load; an empty page from pull-down or
     * pull-up keeps the current rows.
     */
    private void handlerData() {
        if (isReqStatus != 0) return;
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showNoResultData();
    }


    @Override
    public void onNetworkRetryEvent() {
        // A retry repeats the request with the current window, treated as a fresh load.
        isReqStatus = 0;
        getNetData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // If the adapter has no pull-down boundary, the list reloads up to now; otherwise it asks
        // for records from that boundary onward with an open end.
        if (TextUtils.isEmpty(mAdapter.getDownToEndTime())) {
            endTime = format.format(new Date());
            startTime = "";
            isReqStatus = 0;
        } else {
            isReqStatus = 1;
            startTime = mAdapter.getDownToEndTime();
            endTime = "";
        }
        getNetData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isReqStatus = 2;
        // The adapter's earliest start time becomes the new upper bound, so the next page holds
        // older records.
        endTime = mAdapter.getUpToStartTime();
        startTime = "";
        getNetData();
    }
}
