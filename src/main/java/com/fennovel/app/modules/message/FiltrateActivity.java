/*
 * Shows every alarm type as a checkable row so the user can choose which alarm types stay on, then
 * saves that choice to the server. Both requests go out through mSProxy, and their replies come
 * back as EventBusModel events to onEventMainThread, so the activity registers on the default
 * EventBus in onCreate and unregisters in onDestroy. A GetAlarmType reply fills mList, which the
 * adapter shows. Row taps and the select-all box change each entry's alarm config in place, and
 * excuAllSelect then brings the count on the confirm button and the select-all box back in line
 * with mList. Confirm sends SetAlarmType with every id and config, and the activity closes once
 * the server accepts it.
 */
package com.fennovel.app.modules.message;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.AlarmTypeEntity;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.adapter.FillAdapter;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

@ContentView(R.layout.activity_filtrate)
public class FiltrateActivity extends BaseActivity  implements AdapterView.OnItemClickListener, LoadingView.onNetworkRetryListener {

    @ViewInject(R.id.fill_select_all)
    CheckBox mSelectAll;
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshListView;
    @ViewInject(R.id.fill_confirm)
    TextView mConfirm;
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;

    /**
     * Draws mList; after each change to the list it is given the data again through setData so the
     * rows redraw.
     */
    private FillAdapter mAdapter;
    private int mSelected;
    /**
     * Alarm types from the last GetAlarmType reply; each entry's alarm config is "1" when selected
     * and "0" when not.
     */
    private List<AlarmTypeEntity> mList;
    private List<AlarmTypeEntity> mCopyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initview();
    }

    private void initview() {

        mSelectAll.setText(mLanguageUtil.getString("common_all_text")); //全选
        mConfirm.setText(mLanguageUtil.getString("common_ok")); //确定

        mAdapter = new FillAdapter(this);
        // The loading view stays visible until a GetAlarmType reply arrives; its retry button
        // calls onNetworkRetryEvent, which requests the list again.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setNetworkRetryListener(this);
        mRefreshListView.getRefreshableView().setDividerHeight(1);
        mRefreshListView.setOnItemClickListener(this);
        getNetData();
    }

    private void getNetData() {
        mSProxy.Method("GetAlarmType");
    }

    public void onEventMainThread(final EventBusModel event) {

        // A success event is handled only when its caller is this activity's getNetData, while
        // failure events are matched by flag alone.
        if (event.flag.equals(C.message.getSuccessFlag("GetAlarmType")) && event.caller.equals("FiltrateActivity.getNetData")) {
            PackageModel packageModel = event.getData();

            if (packageModel.code == 0) {
                // A code of 0 with an empty record shows the no-data view; any other code shows
                // the network error view, because doOnFail is passed null.
                if (!packageModel.isNullRecord) {
                    mList = (List<AlarmTypeEntity>) packageModel.getData();
                    mCopyList = (List<AlarmTypeEntity>) packageModel.getData();
                    doOnSucc();
                } else {
                    doOnFail(packageModel);
                }
            } else {
                doOnFail(null);
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetAlarmType"))) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
        }

        if (event.flag.equals(C.message.getSuccessFlag("SetAlarmType"))) {
            PackageModel packageModel = event.getData();
            showToast(RetCode.getCodeMsg(this, packageModel.code));
            mLoadingView.setVisibility(View.GONE);
            // On code 0 the saved alarm id is set to an empty string and the screen closes; on any
            // other code it stays open, with only the toast shown.
            if (packageModel.code == 0) {
                SharedPre.getInstance(this).saveAlarmId("");
                mCopyList = mList;
                finish();
            }
        } else if (event.flag.equals(C.message.getFailureFlag("SetAlarmType"))) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
        }

    }

    private void doOnSucc() {
        mLoadingView.setVisibility(View.GONE);
        mAdapter.setData(mList);
        mRefreshListView.setAdapter(mAdapter);
        excuAllSelect();
    }

    /**
     * Counts the entries whose config is "1". For example, 3 of 5 entries gives a confirm label of
     * OK(3) and an unchecked select-all box. With an empty list the count 0 equals the size 0, so
     * the box shows as checked.
     */
    private void excuAllSelect() {
        int count = 0;
        for (AlarmTypeEntity alarmTypeEntity : mList) {
            if ("1".equals(alarmTypeEntity.getAlarmConfig()))
                count++;
        }
        mSelected = count;
        mConfirm.setText(mLanguageUtil.getString("common_ok") + "(" + count + ")");
        if (count == (mList.size())) {
            mSelectAll.setChecked(true);
            mSelectAll.setText(mLanguageUtil.getString("cancel_check_all")); //取消全选
        } else {
            mSelectAll.setChecked(false);
            mSelectAll.setText(mLanguageUtil.getString("common_all_text")); //全选
        }
    }

    private void doOnFail(PackageModel packageModel) {
        mLoadingView.setVisibility(View.VISIBLE);
        if (packageModel == null)
            mLoadingView.showNetworkError();
        else
            mLoadingView.showNoResultData();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setShowRightImage(true);
        getNavigation().getLeftView().setText(mLanguageUtil.getString("common_cancel_text")); //取消
        getNavigation().setNavTitle(mLanguageUtil.getString("common_filtrate_text")); //筛选
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BuryingPointUtils.onEvent(this, "c_app_tqzx_xx_sbxx_gjgx");
        // The click position is one greater than the index into mList, so it is lowered by one
        // before use; this assumes exactly one row sits ahead of the data rows.
        position--;
        String value = "";
        // Only "0" turns into "1"; any other config, null included, turns into "0".
        if ("0".equals(mList.get(position).getAlarmConfig())) {
            value = "1";
        } else {
            value = "0";
        }
        mList.get(position).setAlarmConfig(value);
        mAdapter.setData(mList);
        excuAllSelect();
    }

    public void onClick(View v) {
        String value;
        switch (v.getId()) {
            case R.id.fill_confirm:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_xx_sbxx_gjqd");
                StringBuffer typeid = new StringBuffer();
                StringBuffer config = new StringBuffer();
                // Ids and configs are appended in the same order, so the nth id pairs with the nth
                // config. For example, ids 3 and 7 with configs 1 and 0 give "3,7" and "1,0" once
                // the trailing commas are removed.
                for (AlarmTypeEntity alarmTypeEntity : mList) {
                    typeid.append(alarmTypeEntity.getId());
                    typeid.append(",");
                    config.append(alarmTypeEntity.getAlarmConfig());
                    config.append(",");
                }
                if (typeid.length() > 0)
                    typeid.deleteCharAt(typeid.length() - 1);
                if (config.length() > 0)
                    config.deleteCharAt(config.length() - 1);
                mSProxy.Method("SetAlarmType", typeid.toString(), config.toString());
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            case R.id.fill_select_all:
                // By the time this runs the click has already toggled the checkbox, so isChecked
                // gives the new state, and every entry is set to match it.
                if (mSelectAll.isChecked()) {
                    BuryingPointUtils.onEvent(this, "c_app_tqzx_xx_sbxx_gjqx");

                    mSelectAll.setText(mLanguageUtil.getString("cancel_check_all")); //取消全选
                    value = "1";
                    mSelected = mList.size();
                    mConfirm.setText(mLanguageUtil.getString("common_ok") + "(" + mSelected + ")");
                } else {
                    BuryingPointUtils.onEvent(this, "c_app_tqzx_xx_sbxx_gjqxan");
                    mSelectAll.setText(mLanguageUtil.getString("common_all_text")); //全选
                    value = "0";
                    mSelected = 0;
                    mConfirm.setText(mLanguageUtil.getString("common_ok") + "(" + mSelected + ")");
                }
                for (AlarmTypeEntity alarmTypeEntity : mList) {
                    alarmTypeEntity.setAlarmConfig(value);
                }
                mAdapter.setData(mList);
                break;
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        getNetData();
    }
}
