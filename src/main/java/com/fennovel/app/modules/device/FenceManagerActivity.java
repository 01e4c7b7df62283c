/*
 * Lists the signed-in user's fences and sends each row's two buttons to the screens that edit that
 * fence. The list is fetched through mSProxy, and its reply comes back on the main thread over
 * EventBus, so the activity registers in onCreate before the first request and unregisters in
 * onDestroy. Each row button carries its row index in its tag. The device screen only needs a
 * reload afterwards, while the user screen returns a fenceId and userid that this activity saves
 * with SaveFenceUser and then reloads on success.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.GEOBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.FenceAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 围栏管理 (Me tab): all of the user's fences (GetFenceList). A fence's devices are chosen in
 * DeviceAddedActivity, which saves them itself (saveGeoAlarmSetJson) and ends with 99; a user is
 * linked to it through RelevanceUserActivity (SaveFenceUser).
 */
@ContentView(R.layout.fence_manager_activity)
public class FenceManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for DeviceAddedActivity; the list reloads only when that screen ends with
     * RESULT_DEVICES.
     */
    private static final int REQUEST_DEVICES = 98;
    private static final int RESULT_DEVICES = 99;

    @ViewInject(R.id.fence_listview)
    ListView mListView;

    private FenceAdapter mAdapter;
    /**
     * Kept in step with the adapter's rows so that a row tag's index finds the same fence; each
     * successful reply replaces it whole.
     */
    private List<GEOBean> mFences = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before getFences runs, so the list reply cannot arrive before a subscriber
        // exists.
        EventBus.getDefault().register(this);
        // The activity itself is the rows' click listener, so the row buttons land in onClick.
        mAdapter = new FenceAdapter(this, false, this);
        mListView.setAdapter(mAdapter);
        getFences();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("mine_fence_text"));
    }

    private void getFences() {
        showProgressDialog(mLanguageUtil.getString("common_loading"));
        // The reply is recognised in onEventMainThread by the caller name
        // FenceManagerActivity.getFences, so renaming this method breaks that match.
        mSProxy.Method("GetFenceList", GlobalData.getUser().id, "");
    }

    @Override
    public void onClick(View v) {
        // The clicked button's tag is its row index into mFences; for example, tag 2 opens the
        // third fence.
        GEOBean geo = mFences.get((Integer) v.getTag());
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.fence_item_devices:
                bundle.putSerializable("geobean", geo);
                // The whole fence goes along, and that screen saves the devices itself, so this
                // activity only reloads on return.
                startActivity(DeviceAddedActivity.class, bundle, REQUEST_DEVICES);
                break;
            case R.id.fence_item_users:
                bundle.putString("fenceId", geo.fenceId);
                startActivity(RelevanceUserActivity.class, bundle, RelevanceUserActivity.REQUEST_RELEVANCE_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out, leaves the list unchanged.
        if (requestCode == REQUEST_DEVICES && resultCode == RESULT_DEVICES) {
            getFences();
        } else if (requestCode == RelevanceUserActivity.REQUEST_RELEVANCE_CODE
                && resultCode == RelevanceUserActivity.RESULT_RELEVANCE_CODE) {
            // Both ids come from the returned intent, and the link is saved here rather than in
            // the picking screen.
            linkUser(data.getStringExtra("fenceId"), data.getStringExtra("userid"));
        }
    }

    private void linkUser(String fenceId, String userId) {
        showProgressDialog(mLanguageUtil.getString("saving_hint"));
        mSProxy.Method("SaveFenceUser", fenceId, userId);
    }

    public void onEventMainThread(EventBusModel event) {
        // Every event posted on the bus passes through here, so both the flag and the caller must
        // match before a reply is used.
        if (event.flag.equals(C.message.getSuccessFlag("GetFenceList")) && event.caller.equals("FenceManagerActivity.getFences")) {
            closeProgressDialog();
            PackageModel data = event.getData();
            if (data.code == 0) {
                // An empty record becomes an empty list rather than null, so the adapter and
                // onClick still have a list to read.
                mFences = data.isNullRecord ? new ArrayList<GEOBean>() : (List<GEOBean>) data.getData();
                mAdapter.setData(mFences);
            } else {
                showToast(RetCode.getCodeMsg(this, data.code));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetFenceList")) && event.caller.equals("FenceManagerActivity.getFences")) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }

        // Checked apart from the list branches; a saved link triggers a reload so the change shows
        // in the rows.
        if (event.flag.equals(C.message.getSuccessFlag("SaveFenceUser")) && event.caller.equals("FenceManagerActivity.linkUser")) {
            closeProgressDialog();
            if (event.getCode() == 0) {
                showToast(mLanguageUtil.getString("common_save_success"));
                getFences();
            } else {
                showToast(RetCode.getCodeMsg(this, event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("SaveFenceUser")) && event.caller.equals("FenceManagerActivity.linkUser")) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered at destruction so that late replies no longer reach this activity.
        EventBus.getDefault().unregister(this);
    }
}
