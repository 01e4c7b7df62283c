/*
 * Keeps one editable circle (mCenter, mRadius, mEditGeo) alongside the loaded fence list mFences,
 * and drawFences rebuilds the whole map from these fields on every change. After onCreate, the
 * circle is changed by the seek bar, by a list tap (edit) and by a successful save, and each of
 * these leads to a redraw. Network calls go out through mSProxy and come back to
 * onEventMainThread, which acts only on events whose caller is one of this activity's own methods.
 * A saved fence or a saved alarm reloads the list through getFences.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.GEOBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.FenceAdapter;
import com.fennovel.app.utils.Constant;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyCircleOptions;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarkerOptions;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 围栏: one device's fences (GetFenceList), drawn on the map around the device's position
 * ("latlng", map coordinates). A circular fence is drawn around that position, or around a listed
 * fence's centre when the fence is picked to be edited, with a name and a radius, and saved
 * (SaveFence); a new fence applies to the device. A fence's entry and exit alarms for the device
 * are set with DelayAlarmSettingDialog (SetFenceAlarm). Started by the device menus with
 * "ActivationFlag", "ExpireFlag", "imei" and "latlng"; a device not activated or expired gets no
 * fence.
 */
@ContentView(R.layout.fence_apply_activity)
public class FenceApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The seek bar spans MAX_RADIUS - MIN_RADIUS = 4900 steps, so a progress of p means a radius
     * of 100 + p metres.
     */
    private static final int MIN_RADIUS = 100;
    private static final int MAX_RADIUS = 5000;
    private static final int DEFAULT_RADIUS = 500;

    @ViewInject(R.id.fence_name_et)
    EditText mNameEt;
    @ViewInject(R.id.fence_radius_tv)
    TextView mRadiusTv;
    @ViewInject(R.id.fence_radius_sb)
    SeekBar mRadiusSb;
    @ViewInject(R.id.fence_save_btn)
    Button mSaveBtn;
    @ViewInject(R.id.fence_listview)
    ListView mListView;

    private Map mMap;
    private FenceAdapter mAdapter;
    /**
     * Replaced by each GetFenceList answer; list rows and alarm buttons index into it.
     */
    private List<GEOBean> mFences = new ArrayList<>();
    private String mImei;
    private String mActivationFlag;
    /**
     * "0" in either flag blocks saving.
     */
    private String mExpireFlag;
    /** The device's position; null when the menu had none. */
    private MyLatLng mDeviceLatLng;
    /** The fence being drawn: its centre and radius, and the listed fence it edits (null: a new one). */
    private MyLatLng mCenter;
    private int mRadius = DEFAULT_RADIUS;
    private GEOBean mEditGeo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mImei = getIntent().getStringExtra("imei");
        mActivationFlag = getIntent().getStringExtra("ActivationFlag");
        mExpireFlag = getIntent().getStringExtra("ExpireFlag");
        LatLng latLng = getIntent().getParcelableExtra("latlng");
        if (latLng != null) {
            mDeviceLatLng = new MyLatLng(latLng);
        }
        // A new fence starts centred on the device; with no "latlng" there is no circle until a
        // listed fence is picked.
        mCenter = mDeviceLatLng;

        mMap = new Map();
        // The map must exist before initViews, because setting the seek bar's progress there can
        // call drawFences.
        mMap.getMap(this, findViewById(R.id.map), savedInstanceState);
        if (mCenter != null) {
            mMap.moveCamera(new MyCameraUpdate().newLatLngZoom(mCenter, 15));
        }
        initViews();
        // Drawn once with no fences, then again when the list arrives.
        drawFences();
        getFences();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_fence"));
    }

    private void initViews() {
        mNameEt.setHint(mLanguageUtil.getString("fence_name_hint"));
        mSaveBtn.setText(mLanguageUtil.getString("common_save_text"));
        mSaveBtn.setOnClickListener(this);
        mRadiusSb.setMax(MAX_RADIUS - MIN_RADIUS);
        mRadiusSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change, whether by drag or by setProgress, updates the radius and redraws
                // the map.
                mRadius = MIN_RADIUS + progress;
                showRadius();
                drawFences();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The default radius of 500 m is progress 400.
        mRadiusSb.setProgress(mRadius - MIN_RADIUS);
        showRadius();

        mAdapter = new FenceAdapter(this, true, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes mFences, the same list given to the adapter.
                edit(mFences.get(position));
            }
        });
    }

    private void showRadius() {
        mRadiusTv.setText(mLanguageUtil.getString("fence_radius_text") + ": " + mRadius + "m");
    }

    /** The device, the other fences, and the fence being drawn. */
    private void drawFences() {
        mMap.clear();
        if (mDeviceLatLng != null) {
            mMap.addMarker(new MyMarkerOptions().position(mDeviceLatLng)
                    .icon(new MyBitmapDescriptor(R.drawable.device_home_mark_online)));
        }
        for (GEOBean geo : mFences) {
            // The fence being edited is skipped here because it is drawn below at its new centre
            // and radius; fences without points are not drawn.
            if (geo != mEditGeo && geo.points != null && !geo.points.isEmpty()) {
                // The first point is the centre; the radius string is parsed as a float and
                // truncated, so "500.0" draws 500 m.
                mMap.addCircelOverlay(new MyCircleOptions().center(new MyLatLng(geo.points.get(0).getLatLng()))
                        .radius((int) Float.parseFloat(geo.radius)).fillColor(0x2290A4AE).stroke(2, 0xFF90A4AE));
            }
        }
        if (mCenter != null) {
            mMap.addCircelOverlay(new MyCircleOptions().center(mCenter).radius(mRadius)
                    .fillColor(0x334A90E2).stroke(2, 0xFF4A90E2));
        }
    }

    /** Draws a listed fence to be changed: its centre, radius and name. */
    private void edit(GEOBean geo) {
        // A fence without points has no centre and cannot be edited, so nothing changes.
        if (geo.points == null || geo.points.isEmpty()) {
            return;
        }
        mEditGeo = geo;
        mCenter = new MyLatLng(geo.points.get(0).getLatLng());
        mNameEt.setText(geo.fenName);
        // Setting the progress redraws the fences with the new radius.
        mRadius = (int) Float.parseFloat(geo.radius);
        mRadiusSb.setProgress(mRadius - MIN_RADIUS);
        drawFences();
        // Moves the view to the fence's centre.
        mMap.location(mCenter);
    }

    private void getFences() {
        // Requested for the logged-in user and this device.
        mSProxy.Method("GetFenceList", GlobalData.getUser().id, mImei);
    }

    private void saveFence() {
        // Checked in this order: activation or expiry, then a name, then a centre.
        if ("0".equals(mActivationFlag) || "0".equals(mExpireFlag)) {
            showToast(getString(R.string.device_unactivated_or_expired));
            return;
        }
        String name = mNameEt.getText().toString().trim();
        if (name.isEmpty()) {
            showToast(mLanguageUtil.getString("fence_name_hint"));
            return;
        }
        if (mCenter == null) {
            showToast(mLanguageUtil.getString("device_check_failed"));
            return;
        }
        showProgressDialog(mLanguageUtil.getString("saving_hint"));
        // An empty fence id saves a new fence, while an edited fence keeps its id; the centre, the
        // map type and the current zoom, truncated to an integer, are sent with it.
        mSProxy.Method("SaveFence", GlobalData.getUser().id, mImei, mEditGeo == null ? "" : mEditGeo.fenceId, name,
                String.valueOf(mRadius), String.valueOf(mCenter.latitude), String.valueOf(mCenter.longitude),
                Constant.MAP_TYPE, String.valueOf((int) mMap.getZoom()));
    }

    private void showDelaySetting(final GEOBean geo) {
        final DelayAlarmSettingDialog dialog = new DelayAlarmSettingDialog(this);
        dialog.geoBean = geo;
        dialog.vFenceId = geo.fenceId;
        // Without alarmParam, both alarms show as off.
        dialog.setFenceStatus(geo.alarmParam != null && geo.alarmParam.isFenceIn(),
                geo.alarmParam != null && geo.alarmParam.isFenceOut());
        dialog.setFenceDelay(geo.getDelayIn(), geo.getDelayOut());
        dialog.setUserFence(geo.getFenceType());
        dialog.setOnDelayAlarmSettingListener(new DelayAlarmSettingDialog.OnDelayAlarmSettingListener() {
            @Override
            public void onDelayAlarmSettiongClick(int delayIn, int delayOut, boolean isInDelayCheck, boolean isOutDelayCheck) {
                // Uses the dialog's own vFenceId, which was set above from the fence.
                setFenceAlarm(dialog.vFenceId, delayIn, delayOut, isInDelayCheck, isOutDelayCheck);
            }
        });
        dialog.show();
    }

    private void setFenceAlarm(String fenceId, int delayIn, int delayOut, boolean in, boolean out) {
        showProgressDialog(mLanguageUtil.getString("saving_hint"));
        // The switches are sent as the strings "true" or "false", and the delays as decimal
        // numbers.
        mSProxy.Method("SetFenceAlarm", mImei, fenceId, String.valueOf(in), String.valueOf(out),
                String.valueOf(delayIn), String.valueOf(delayOut));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fence_save_btn:
                saveFence();
                break;
            case R.id.fence_item_alarm:
                // The button's tag is read as an Integer index into mFences.
                showDelaySetting(mFences.get((Integer) v.getTag()));
                break;
        }
    }

    public void onEventMainThread(EventBusModel event) {
        // Matching the caller as well ignores the same answers to requests made from other
        // screens.
        if (event.flag.equals(C.message.getSuccessFlag("GetFenceList")) && event.caller.equals("FenceApplyActivity.getFences")) {
            PackageModel data = event.getData();
            if (data.code == 0) {
                // An empty record gives an empty list, which clears the rows and the grey circles.
                mFences = data.isNullRecord ? new ArrayList<GEOBean>() : (List<GEOBean>) data.getData();
                mAdapter.setData(mFences);
                drawFences();
            } else {
                showToast(RetCode.getCodeMsg(this, data.code));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetFenceList")) && event.caller.equals("FenceApplyActivity.getFences")) {
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }

        if (event.flag.equals(C.message.getSuccessFlag("SaveFence")) && event.caller.equals("FenceApplyActivity.saveFence")) {
            closeProgressDialog();
            if (event.getCode() == 0) {
                showToast(mLanguageUtil.getString("common_save_success"));
                // Back to drawing a new fence around the device.
                mEditGeo = null;
                mCenter = mDeviceLatLng;
                // The radius of the last fence is kept for the next new one.
                mNameEt.setText("");
                // The reload draws the saved fence among the others.
                getFences();
            } else {
                showToast(RetCode.getCodeMsg(this, event.getCode()));
            }
        } else if (event.flag.equals(C.message.getSuccessFlag("SetFenceAlarm")) && event.caller.equals("FenceApplyActivity.setFenceAlarm")) {
            closeProgressDialog();
            if (event.getCode() == 0) {
                showToast(mLanguageUtil.getString("common_save_success"));
                // Reloads so the rows show the new alarm settings.
                getFences();
            } else {
                showToast(RetCode.getCodeMsg(this, event.getCode()));
            }
        } else if ((event.flag.equals(C.message.getFailureFlag("SaveFence")) && event.caller.equals("FenceApplyActivity.saveFence"))
                || (event.flag.equals(C.message.getFailureFlag("SetFenceAlarm")) && event.caller.equals("FenceApplyActivity.setFenceAlarm"))) {
            // Either failure closes the progress dialog opened by saveFence or setFenceAlarm.
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMap.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMap.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
