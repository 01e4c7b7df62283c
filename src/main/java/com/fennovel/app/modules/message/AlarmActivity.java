/*
 * Shows the current user's alarm records as a paged pull-to-refresh list, filtered by the imei
 * extra, which becomes the request keyword. The activity registers as PageHelper's listener and
 * sends each request from onNextPage, passing GetAlarmInfo the page index and size through
 * mSProxy. initView, onRefresh, the retry callback and type 3 events drive it through reset and
 * nextPage. Replies arrive as EventBusModel posts in onEventMainThread and go to doOnSucc or
 * doOnFail, which update the adapter and LoadingView and report back with pageDone or pageFail.
 * Tapping an alarm that has coordinates opens AlarmDetailActivity, and the adapter's pay callback
 * requests SIM data whose reply opens PayActivity.
 */
package com.fennovel.app.modules.message;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.SimIsCardOperatorBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.adapter.AlarmFragmentAdapter;
import com.fennovel.app.modules.setting.PayActivity;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

@ContentView(R.layout.activity_alarm)
public class AlarmActivity extends BaseActivity  implements PullToRefreshBase.OnRefreshListener,
        AdapterView.OnItemClickListener, PageHelper.onPageHelperListener,
        LoadingView.onNetworkRetryListener, AlarmFragmentAdapter.OnAlarmPayClickListener {

    @ViewInject(R.id.common_listview)
    private PullToRefreshListView mRefreshView;
    @ViewInject(R.id.common_loadingview)
    private LoadingView mLoadingView;

    private PageHelper mPageHelper;
    private AlarmFragmentAdapter mAdapter;
    /**
     * Holds only the most recent page from the server, not the whole list; the adapter keeps the
     * accumulated rows.
     */
    private List<AlarmInfo> mAlarmInfoList;

    /**
     * Sent as the last GetAlarmInfo argument; onCreate overwrites it from the imei extra, so it is
     * null when that extra is absent.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册EventBus
        EventBus.getDefault().register(this);
        // The keyword must be read before initView, because initView immediately requests page 1
        // and onNextPage sends the keyword with it.
        keyword = getIntent().getStringExtra("imei");
        Log.e("devlog", "onCreate: " + keyword);
        initView();
        closeRedPoint();
        // When SharedPre's app status flag is false, every activity with this task's affinity is
        // finished and MainApplication.reInitApp is called; the rest of onCreate still runs.
        if(!SharedPre.getInstance(this).getAppstatus())
        {
            ActivityCompat.finishAffinity(activity);
            MainApplication.getInstance().reInitApp();
        }

        getNavigation().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryingPointUtils.onEvent(AlarmActivity.this, "c_app_tqzx_sbczxq_gjym_fhan");
                finish();
            }
        });
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("alarm_title"));   // 消息
    }


    /**
     * Wires the adapter, list, paging and retry listeners, then starts loading page 1 with the
     * full-screen loading view shown.
     */
    private void initView() {
        // 设置分割线高度
        mRefreshView.getRefreshableView().setDividerHeight(16);

        // 加载适配器
        mAdapter = new AlarmFragmentAdapter(this, null, null);
        mAdapter.setOnAlarmPayClickListener(this);
        mRefreshView.setOnItemClickListener(this);
        mRefreshView.setAdapter(mAdapter);
        // BOTH enables the pull-down header for reloading and the pull-up footer for the next
        // page; onRefresh tells them apart.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);

        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);
        mRefreshView.setOnRefreshListener(this);
        mLoadingView.setNetworkRetryListener(this);

        // Calling reset then nextPage is the pattern used everywhere to load from page 1, and
        // doOnSucc treats page index 1 as replacing the list rather than appending to it.
        mPageHelper.reset();
        mPageHelper.nextPage();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
    }

    /**
     * EventBus delivers every posted EventBusModel here, so each block checks flag, and for alarms
     * also caller, before acting. The blocks are independent, so one event can match an alarm
     * branch and the type 3 branch.
     */
    public void onEventMainThread(EventBusModel result) {
        // Any event, even an unrelated one, ends a running pull-to-refresh animation.
        mRefreshView.onRefreshComplete();

        if (result.flag.equals(C.message.getSuccessFlag("GetAlarmInfo"))) {
            // GetAlarmInfo replies tagged with a different caller are ignored here.
            if (result.caller.equals("AlarmActivity.onNextPage")) {
                PackageModel data = result.getData();
                // Code 0 with records stores and applies the page; code 0 with no record goes to
                // doOnFail with the model (no-data view or no-more toast); a non-zero code goes to
                // doOnFail(null), handled like a network error.
                if (data.code == 0) {
                    if (!data.isNullRecord) {
                        mAlarmInfoList = (List<AlarmInfo>) data.getData();
                        doOnSucc();
                    } else {
                        doOnFail(data);
                    }
                } else {
                    doOnFail(null);
                }
                mRefreshView.onRefreshComplete();
            }
        } else if (result.flag.equals(C.message.getFailureFlag("GetAlarmInfo"))) {
            mRefreshView.onRefreshComplete();
            // On a transport failure the error view replaces the content only when the current
            // page index, read after pageFail, is 1; otherwise the list stays visible.
            mPageHelper.pageFail();
            mLoadingView.setVisibility(View.GONE);
            if (mPageHelper.getCurPageIdx() == 1) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNetworkError();
            }
        }

        if (result.flag.equals(C.message.getSuccessFlag("getSimIsCardOperator"))) {
            // The reply is used only while the dialog opened by onAlarmPayClick is showing, so a
            // reply after the dialog has closed is dropped.
            if (mProgressDialog.isShow()) {
                closeProgressDialog();
                PackageModel data = result.getData();
                if (data.code == 0) {
                    if (!data.isNullRecord) {
                        SimIsCardOperatorBean simIsCardOperatorBean = (SimIsCardOperatorBean) data.getData();
                        Bundle bundle = new Bundle();
                        bundle.putString("simNo", simIsCardOperatorBean.iccid);
                        // simType is parsed as a float and truncated, so "2.0" gives 2; a null or
                        // empty simType defaults to 1, and a non-numeric value throws
                        // NumberFormatException.
                        bundle.putInt("sim_type", TextUtils.isEmpty(simIsCardOperatorBean.simType) ? 1 : (int) Float.parseFloat(simIsCardOperatorBean.simType));
                        startActivity(PayActivity.class, bundle);
                    }
                }
            }
        } else if (result.flag.equals(C.message.getFailureFlag("getSimIsCardOperator"))) {
            if (mProgressDialog.isShow()) {
                closeProgressDialog();
                showToast(mLanguageUtil.getString("common_check_net_hint"));
            }
        }
        // 收到新推送时刷新列表
        if (result.type == 3) {
            // A type 3 event reloads from page 1 and clears the red dot, and setRefreshing shows
            // the header spinner while the request runs.
            mRefreshView.setRefreshing();
            mPageHelper.reset();
            mPageHelper.nextPage();
            closeRedPoint();
        }
    }


    /**
     * On page 1 the rows replace the adapter data, or the no-result view appears when the page is
     * empty; later pages are appended. The row count then goes to pageDone.
     */
    private void doOnSucc() {
        if (mPageHelper.getCurPageIdx() == 1) {
            if (mAlarmInfoList.size() == 0) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            } else {
                mAdapter.setData(mAlarmInfoList);
                mLoadingView.setVisibility(View.GONE);
            }
        } else {
            mAdapter.addData(mAlarmInfoList);
        }
        mPageHelper.pageDone(mAlarmInfoList.size());
    }

    /**
     * A null argument means the request failed and a non-null one means the server answered with
     * no records. Page 1 shows the network-error or no-data view; later pages show a toast
     * instead. pageFail is called on every path.
     */
    private void doOnFail(PackageModel pkgModel) {
        if (mPageHelper.getCurPageIdx() == 1) {
            mLoadingView.setVisibility(View.VISIBLE);
            if (pkgModel == null) {
                mLoadingView.showNetworkError();
            } else {
                mLoadingView.showNoResultData();
            }
        } else {
            if (pkgModel == null) {
                showToast(mLanguageUtil.getString("common_check_net_hint"));
            } else {
                if (pkgModel.code == 0) {
                    showToast(mLanguageUtil.getString("data_nomore"));
                } else {
                    showToast(RetCode.getCodeMsg(this, pkgModel.code));
                }
            }
        }
        mPageHelper.pageFail();
    }

    @Override
    public void onNextPage(int curPage, int pageSize) {
        // Without a logged-in user id no request is sent, so no reply event arrives and the
        // loading view is left as it is.
        if (GlobalData.getUser() == null || GlobalData.getUser().id == null) {
            return;
        }
        // 获取报警信息
        mSProxy.Method("GetAlarmInfo", GlobalData.getUser().id, curPage + "", pageSize + "", keyword);
    }

    /**
     * Called from the LoadingView's network-error state; restarts from page 1.
     */
    @Override
    public void onNetworkRetryEvent() {
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (refreshView.isHeaderShown()) {
            mPageHelper.reset();
            mPageHelper.nextPage();
        } else if (refreshView.isFooterShown()) {
            // When no page remains, the footer is closed here, because no request is sent and so
            // no event will close it.
            if (!mPageHelper.hasNextPage()) {
                showToast(mLanguageUtil.getString("data_nomore"));
                mRefreshView.onRefreshComplete();
            } else {
                mPageHelper.nextPage();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BuryingPointUtils.onEvent(this, "c_app_tqzx_sbczxq_gjym_lbdj");
        // The item is read from the parent's adapter, so the position maps to the right row even
        // when the list view adds header views.
        AlarmInfo info = (AlarmInfo) parent.getAdapter().getItem(position);
        // An alarm with a missing, empty or "0" latitude or longitude opens nothing, because
        // AlarmDetailActivity parses both values into a map position.
        if (info.lat == null || "".equals(info.lat) || "0".equals(info.lat) ||
                (info.lng == null || "".equals(info.lng) || "0".equals(info.lng))) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("alarm", info);
        // AlarmDetailActivity passes this value to MapControlView.setBuryingSource and uses 2 when
        // it is absent.
        bundle.putInt("source", 7);
        startActivity(AlarmDetailActivity.class, bundle);
    }

    /**
     * 关闭消息中心红点
     */
    private void closeRedPoint() {
        // Acts only while GlobalData.isPush is set, and clears it first so repeated calls do
        // nothing until it is set again. The posted type 4 event also reaches this activity, where
        // it matches no branch.
        if (GlobalData.isPush) {
            GlobalData.isPush = false;
            EventBusModel eventBusInfo = new EventBusModel(4);
            eventBusInfo.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            eventBusInfo.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            EventBus.getDefault().post(eventBusInfo);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes every notification this app has posted, not only alarm notifications.
            manager.cancelAll();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * 跳转支付页面
     * @param imei
     * @param version
     */
    @Override
    public void onAlarmPayClick(String imei, String version) {
        // The dialog also serves as the check in onEventMainThread: the getSimIsCardOperator reply
        // is used only while it is showing.
        showProgressDialog(mLanguageUtil.getString("common_wait_text"));
        mSProxy.Method("getSimIsCardOperator", imei, version);
    }

}
