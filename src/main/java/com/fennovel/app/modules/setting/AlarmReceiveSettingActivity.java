/*
 * Alarm push settings screen: it shows a list of per-type alarm switches plus one master checkbox.
 * GetAppSet loads the list into the adapter, and changeMCB then derives the master state from it.
 * A row tap comes back from the adapter into onAlarmClick. That method remembers the row in
 * currentPosition and mEntity and sends SetAppSet; the SetAppSet reply then updates that same row.
 * The master checkbox sends SetAppSetAll and, on success, reloads the whole list. Failed replies
 * undo the visible toggle with resetClick or resetAll.
 */
package com.fennovel.app.modules.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.AlarmReceiveEntity;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ContentView(R.layout.activity_alarm_receive_setting)
public class AlarmReceiveSettingActivity extends BaseActivity implements View.OnClickListener, LoadingView.onNetworkRetryListener {

    /**
     * Content container; it is shown on a successful load and hidden whenever the loading view
     * shows an error or an empty state.
     */
    @ViewInject(R.id.alarm_receive_setting_layout)
    View layoutView;
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshListView;
    private AlarmReceiveSettingAdapter mAdapter;
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.alarm_receive_setting_item_cb)
    CheckBox mAlarmCB;
    @ViewInject(R.id.alarm_receive_setting_item_tv)
    TextView tvSettingsItem;
    @ViewInject(R.id.tv_alert_notify)
    TextView tvAlertNotify;
    /**
     * Holds the configure id; the SetAppSet reply's data is stored here and written into the
     * changed row.
     */
    private String mConfigId;
    private ArrayList<AlarmReceiveEntity> mList;
    private AlarmReceiveEntity mEntity;
    /**
     * Stays -1 until the first row click; the SetAppSet reply uses it to find which row to update.
     */
    private int currentPosition = -1;//报警消息当前Item选项;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initview();
    }

    private void initview() {
        tvAlertNotify.setText(mLanguageUtil.getString("setting_notice2"));
        tvSettingsItem.setText(mLanguageUtil.getString("common_msg_alarm_text"));
        // Clicks on the master checkbox go to onClick below.
        mAlarmCB.setOnClickListener(this);
        mAdapter = new AlarmReceiveSettingAdapter(this);
        mRefreshListView.setAdapter(mAdapter);
        // Pull-to-refresh is turned off, so the list only scrolls.
        mRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mRefreshListView.getRefreshableView().setDividerHeight(0);

        // The loading view stays up until the GetAppSet reply replaces it with the content, an
        // empty state or a network error.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        mLoadingView.setNetworkRetryListener(this);

        getNetData();
    }

    private void getNetData() {
        mSProxy.Method("GetAppSet");
    }

    public void onEventMainThread(EventBusModel mEvent) {
        if (mEvent.flag.equals(C.message.getSuccessFlag("GetAppSet"))) {
            PackageModel model = mEvent.getData();
            // Only code 0 binds the list; any other code shows the no-data state and hides the
            // content.
            if (model.code == 0) {
                mList = (ArrayList<AlarmReceiveEntity>) model.getData();
                mAdapter.setData(mList);
                changeMCB();

                mLoadingView.setVisibility(View.GONE);
                layoutView.setVisibility(View.VISIBLE);
            } else {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
                layoutView.setVisibility(View.GONE);
            }
            closeProgressDialog();
        } else if (mEvent.flag.equals(C.message.getFailureFlag("GetAppSet"))) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
            layoutView.setVisibility(View.GONE);
        }
        if (mEvent.flag.equals(C.message.getSuccessFlag("SetAppSet"))) {
            PackageModel model = mEvent.getData();
            if (mEvent.getCode() == 0) {
                // The row's appConfig is flipped from its old value: "0" becomes "1", and anything
                // else becomes "0".
                mList.set(currentPosition, mEntity);
                // Item报警消息的设置；
                if ("0".equals(mEntity.getAppConfig())) {
                    mAdapter.setAppconfig(currentPosition, "1");
                } else {
                    mAdapter.setAppconfig(currentPosition, "0");
                }
                // The reply's data is turned into a string and used as the row's new configure id.
                mConfigId = model.getData().toString();
                ((AlarmReceiveEntity) mAdapter.getItem(currentPosition)).setConfigureId(mConfigId);
                changeMCB();
            } else {
                // A non-zero code rebinds from mList, which puts the row checkbox back to its
                // stored appConfig.
                showToast(RetCode.getCodeMsg(this, mEvent.getCode()));
                resetClick();
            }
            closeProgressDialog();
        } else if (mEvent.flag.equals(C.message.getFailureFlag("SetAppSet"))) {
            resetClick();
            showToast(mLanguageUtil.getString("protocol_network_none"));
            closeProgressDialog();
        }

        // 全部消息的设置
        if (mEvent.flag.equals(C.message.getSuccessFlag("SetAppSetAll"))) {
            // Success reloads the whole list, and changeMCB then sets the master checkbox from the
            // new data; on failure resetAll flips the master back.
            if (mEvent.getCode() == 0) {
                getNetData();
            } else {
                showToast(RetCode.getCodeMsg(this, mEvent.getCode()));
                resetAll();
            }
            closeProgressDialog();
        } else if (mEvent.flag.equals(C.message.getFailureFlag("SetAppSetAll"))) {
            closeProgressDialog();
            resetAll();
            showToast(mLanguageUtil.getString("protocol_network_none"));
        }
    }

    // 比较 消息推送列表Item 中的报警消息；
    private void changeMCB() {
        // The master is checked as soon as any row has appConfig "1", and unchecked when the last
        // row is reached without one. For example, ["0","1","0"] stops at index 1 with the master
        // checked, while an empty list leaves the master unchanged.
        for (int i = 0; i < mList.size(); i++) {
            if ("1".equals(mList.get(i).getAppConfig())) {
                mAlarmCB.setChecked(true);
                return;
            }
            if (i == mList.size() - 1) {
                mAlarmCB.setChecked(false);
            }
        }
    }

    /**
     * Called from the adapter's row checkbox listener. A CheckBox has already toggled when its
     * click listener runs, so isChecked gives the new state.
     */
    public void onAlarmClick(AlarmReceiveEntity entity, int position, CheckBox alarmStatu) {

        BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_xxsz_gjjsxdj");
        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
        this.currentPosition = position;
        if (this.currentPosition != position) {
            mConfigId = null;
        }
        // The requested state is recorded on the entity as "1" for on and "0" for off.
        if (alarmStatu.isChecked()) {
            // 改为1
            entity.setFlag("1");
        } else {
            // 改为0
            entity.setFlag("0");
        }
        mEntity = entity;
        setAppSet(entity);
    }

    // 重置报警消息的值；
    public void resetClick() {
        // Rebinding redraws every row from appConfig, undoing the toggle the user just made.
        mAdapter.setData(mList);
    }

    // 重置全部消息推送的值
    public void resetAll() {
        // The master checkbox already toggled on click, so inverting it restores the state it had
        // before.
        if (mAlarmCB.isChecked()) {
            mAlarmCB.setChecked(false);
        } else {
            mAlarmCB.setChecked(true);
        }
    }

    private void setAppSet(AlarmReceiveEntity entity) {
        // mConfigId is filled from the entity only when it is still null.
        if (null == mConfigId) {
            mConfigId = entity.getConfigureId();
        }

        mSProxy.Method("SetAppSet", entity.getId(), entity.getParentId(), entity.getConfigureId());
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("common_msg_alarm_text"));
        getNavigation().setShowBackButton(false);
        getNavigation().setShowRightImage(true);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the master checkbox uses this listener; its state after the toggle decides the
        // flag, "1" to enable every alarm and "0" to disable them all.
        String flag = "";

        if (mAlarmCB.isChecked()) {
            // 改为1
            flag = "1";
            BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_xxsz_gjjskq");
        } else {
            // 改为0
            flag = "0";
            BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_xxsz_gjjsgb");
        }
        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
        mSProxy.Method("SetAppSetAll", flag);
    }

    @Override
    public void onNetworkRetryEvent() {
        // Retrying from the error view simply repeats the GetAppSet load.
        getNetData();
    }
}
