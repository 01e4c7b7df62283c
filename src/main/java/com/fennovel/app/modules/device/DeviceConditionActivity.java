/*
 * Loads the condition readings of one device and shows each as a labelled line. onCreate registers
 * with EventBus and sends GetCarCondition through mSProxy. onEventMainThread matches the reply by
 * flag and caller, stores it in mCondition and fills the text views through showCondition and
 * reading. mCondition stays null until a successful, non-empty reply arrives, and the fault line
 * opens the fault list only after that.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.DeviceCondition;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * 车况: the OBD readings the device reports (GetCarCondition) and the number of its faults, which
 * opens their list (DeviceMalfunctionActivity). Started by the device menus with "imei" and
 * "devicename".
 */
@ContentView(R.layout.device_condition_activity)
public class DeviceConditionActivity extends BaseActivity {

    @ViewInject(R.id.condition_device_name_tv)
    TextView mNameTv;
    @ViewInject(R.id.condition_mileage_tv)
    TextView mMileageTv;
    @ViewInject(R.id.condition_fuel_tv)
    TextView mFuelTv;
    @ViewInject(R.id.condition_rpm_tv)
    TextView mRpmTv;
    @ViewInject(R.id.condition_water_tv)
    TextView mWaterTv;
    @ViewInject(R.id.condition_voltage_tv)
    TextView mVoltageTv;
    @ViewInject(R.id.condition_speed_tv)
    TextView mSpeedTv;
    @ViewInject(R.id.condition_time_tv)
    TextView mTimeTv;
    @ViewInject(R.id.condition_failure_tv)
    TextView mFailureTv;

    private String mImei;
    private String mName;
    private DeviceCondition mCondition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before getCondition sends the request, so the reply event has a
        // receiver; onDestroy unregisters.
        EventBus.getDefault().register(this);
        mImei = getIntent().getStringExtra("imei");
        mName = getIntent().getStringExtra("devicename");
        // Uses the IMEI as the title when no device name was passed or the name is empty.
        mNameTv.setText(mName == null || mName.isEmpty() ? mImei : mName);
        getCondition();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_vehicle_condition"));
    }

    private void getCondition() {
        showProgressDialog(mLanguageUtil.getString("common_loading"));
        // The handler below accepts only events whose caller is
        // DeviceConditionActivity.getCondition, so that caller string and the one in
        // onEventMainThread must stay in step.
        mSProxy.Method("GetCarCondition", mImei);
    }

    public void onEventMainThread(EventBusModel event) {
        // Both branches also test the caller, so GetCarCondition replies meant for other screens
        // are ignored here.
        if (event.flag.equals(C.message.getSuccessFlag("GetCarCondition")) && event.caller.equals("DeviceConditionActivity.getCondition")) {
            closeProgressDialog();
            PackageModel data = event.getData();
            // When code is 0 but isNullRecord is set, the dialog closes, no message is shown,
            // every line keeps its layout text, and mCondition stays null.
            if (data.code == 0) {
                if (!data.isNullRecord) {
                    // The cast relies on the GetCarCondition reply data having been parsed as a
                    // DeviceCondition.
                    mCondition = (DeviceCondition) data.getData();
                    showCondition();
                }
            } else {
                // A non-zero code is shown as the local text that RetCode gives for it.
                showToast(RetCode.getCodeMsg(this, data.code));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetCarCondition")) && event.caller.equals("DeviceConditionActivity.getCondition")) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }

    private void showCondition() {
        mMileageTv.setText(reading("common_distance", mCondition.totalMileage, "km"));
        mFuelTv.setText(reading("condition_fuel_consumption", mCondition.fuelConsumption, "L/100km"));
        mRpmTv.setText(reading("condition_engine_speed", mCondition.engineSpeed, "rpm"));
        mWaterTv.setText(reading("condition_water_temperature", mCondition.waterTemperature, "℃"));
        mVoltageTv.setText(reading("common_voltage", mCondition.batteryVoltage, "V"));
        mSpeedTv.setText(reading("common_speed", mCondition.speed, "km/h"));
        mTimeTv.setText(reading("device_detail_location_time_text", mCondition.gpsTime, ""));
        // failureNum is an int, so this line is never "--". With no faults it reads as the label
        // followed by ": 0".
        mFailureTv.setText(reading("common_vehicle_malfunction", String.valueOf(mCondition.failureNum), ""));
    }

    /** "Label: value unit"; a reading the device has not reported shows as "--". */
    private String reading(String key, String value, String unit) {
        // Example: key common_speed, value "60" and unit "km/h" give the label + ": 60km/h", with
        // no space before the unit. A null or empty value gives the label + ": --".
        return mLanguageUtil.getString(key) + ": " + (value == null || value.isEmpty() ? "--" : value + unit);
    }

    @OnClick(R.id.condition_failure_tv)
    public void onClick(View view) {
        // The faults open only once the readings are in, since the screen shows their number.
        if (mCondition == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("imei", mImei);
        // A missing name is passed on as an empty string rather than null.
        bundle.putString("devicename", mName == null ? "" : mName);
        bundle.putInt("failureNum", mCondition.failureNum);
        startActivity(DeviceMalfunctionActivity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
