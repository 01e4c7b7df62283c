/*
 * Shows the driving score for one device trip: a header with a score ring, the trip time and its
 * distance, above a list of events. The start time, end time, imei, score, time label and distance
 * all come from the launching Intent. The imei, times and score are sent to the "getDriveScore"
 * proxy call, and the result arrives as an EventBus event on the main thread. The activity
 * therefore registers for events in onCreate and unregisters in onDestroy. Pull-to-refresh is off,
 * so the list loads once, and the loading view's retry sends the same request again.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.AchieveGradeBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.AchieveGradeAdapter;
import com.fennovel.app.views.CompletedView;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_achieve_grade)
public class AchieveGradeActivity extends BaseActivity implements LoadingView.onNetworkRetryListener {


    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;
    /**
     * The score string both sets the header ring and is sent as the last request argument.
     */
    private String score;
    private String startTime;
    private String endTime;
    private String imei;
    private CompletedView mScoreZone;
    private AchieveGradeAdapter mAdapter;
    private TextView mTime;
    private TextView mDistance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        imei = getIntent().getStringExtra("imei");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        score = getIntent().getStringExtra("score");
        initview();
        getNetData();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
    }

    public void onEventMainThread(EventBusModel eventBusModel) {
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("getDriveScore"))) {
            PackageModel data = eventBusModel.getData();
            // On success the loading view is hidden even when no events come back, so the header
            // still shows.
            if (data != null && data.code == 0) {
                mLoadingView.setVisibility(View.GONE);
                if (!data.isNullRecord) {
                    AchieveGradeBean achieveGradeBean = (AchieveGradeBean) data.getData();
                    // An empty event list leaves the adapter as it was and does not show a no-data
                    // view.
                    if (achieveGradeBean.eventList.size() != 0) {
                        mAdapter.setData(achieveGradeBean.eventList);
                    }
                }
            } else {
                if (data != null) {
                    showToast(RetCode.getCodeMsg(this, data.code));
                }
                // An error code shows its message and switches to the no-data view only when the
                // list is empty.
                if (mAdapter.getList() == null || mAdapter.getList().size() == 0) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
            }
            mRefreshView.onRefreshComplete();
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("getDriveScore"))) {
            showToast(mLanguageUtil.getString("common_network_error1"));
            if (mAdapter.getList() == null || mAdapter.getList().size() == 0) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNetworkError();
            }
        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(getString(R.string.achieve_grade));
        getNavigation().setShowRightImage(true);
        getNavigation().setShowRightButton(false);
    }

    private void initview() {
        mLoadingView.setNetworkRetryListener(this);
        mAdapter = new AchieveGradeAdapter(this);
        mRefreshView.setAdapter(mAdapter);
        mRefreshView.getRefreshableView().setDividerHeight(0);
        // With refresh disabled, the list only displays the events from the single request.
        mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);

        // The header is built from the Intent extras and added before any data arrives, so it
        // appears even while loading or on error.
        View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.header_achieve_grade, null);
        mScoreZone = (CompletedView) inflate.findViewById(R.id.scoreZone);
        // An empty or missing score shows as 0; any other value must be integer text for parseInt.
        mScoreZone.setProgress(TextUtils.isEmpty(score) ? 0 : Integer.parseInt(score));
        mTime = (TextView) inflate.findViewById(R.id.time);
        mTime.setText(getIntent().getStringExtra("zoneTime"));
        mDistance = (TextView) inflate.findViewById(R.id.distance);
        // The distance extra is placed into the achieve_go format string.
        mDistance.setText(getString(R.string.achieve_go, getIntent().getStringExtra("distance")));
        mRefreshView.addHeaderView(inflate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getNetData() {
        // The request values are fixed in onCreate, so every call, including retries, asks for the
        // same trip.
        mSProxy.Method("getDriveScore", startTime, endTime, imei, score);
    }

    @Override
    public void onNetworkRetryEvent() {
        getNetData();
    }
}
