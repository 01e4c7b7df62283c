/*
 * Shows the details of one device, identified by the IMEI passed in the launching intent, and
 * opens an edit screen for it. onCreate registers with EventBus, fills the row captions from
 * localized strings, and sends a GetDeviceInfo request through mSProxy. The reply comes back as an
 * EventBusModel in onEventMainThread, which builds an EditBean from the detail and fills the rows,
 * showing or hiding them by field content. A missing address is reverse-geocoded, and the result
 * arrives in onGetAddress. The edit screen is started with REQUESTCODE, and a return with
 * RESULTCODE runs the request again.
 */
package com.fennovel.app.modules.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.DeviceInfoDetail;
import com.fennovel.app.entitys.EditBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.IconBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.KeyboardUtil;
import com.fennovel.map.Map;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ContentView(R.layout.device_detail_activity)
public class DeviceDetailActivity extends BaseActivity implements OnGetAddressCallback {
    /**
     * Request code passed when the edit screen is opened; onActivityResult compares against it to
     * decide whether to reload the details.
     */
    public final static int REQUESTCODE = 89;

    /**
     * Result code expected back from the edit screen; the reload happens only when this value and
     * REQUESTCODE both match.
     */
    public final static int RESULTCODE = 88;

    /**
     * Caption views that initViews fills with localized labels; the matching value views further
     * down are filled in setDeviceDetails.
     */
    @ViewInject(R.id.tv_Name)
    TextView tvDeviceName;
    @ViewInject(R.id.tv_imei)
    TextView tvImei;
    @ViewInject(R.id.tv_sim)
    TextView tvSim;
    @ViewInject(R.id.tv_iccid)
    TextView tvIccid;
    @ViewInject(R.id.tv_imsi)
    TextView tvImsi;
    @ViewInject(R.id.tv_voltage)
    TextView tvVoltage;
    @ViewInject(R.id.tv_status)
    TextView tvStatus;
    @ViewInject(R.id.tv_acc)
    TextView tvAcc;
    @ViewInject(R.id.tv_position_time)
    TextView tvPositionTime;
    @ViewInject(R.id.tv_update_time)
    TextView tvUpdateTime;
    @ViewInject(R.id.tv_speed)
    TextView tvSpeed;
    @ViewInject(R.id.tv_lat)
    TextView tvLat;
    @ViewInject(R.id.tv_lng)
    TextView tvLng;
    @ViewInject(R.id.device_type_info)
    TextView tvTypeInfo;
    @ViewInject(R.id.tv_address)
    TextView tvAddress;
    @ViewInject(R.id.tv_expiration)
    TextView tvExpiration;
    @ViewInject(R.id.tv_car_tim)
    TextView tvCarTim;
    @ViewInject(R.id.tv_diver_name)
    TextView tvDiverName;
    @ViewInject(R.id.tv_phone_num)
    TextView tvPhone;

    /**
     * Value views for ICCID and IMSI; a null field is shown as an empty string.
     */
    @ViewInject(R.id.device_detail_iccid_tv)
    TextView device_detail_iccid_tv;

    @ViewInject(R.id.device_detail_imsi_tv)
    TextView device_detail_imsi_tv;

    /**
     * Voltage row and its separator, shown only when powerValue is non-null and non-empty.
     */
    @ViewInject(R.id.device_detail_voltage_layout)
    View device_detail_voltage_layout;
    @ViewInject(R.id.line_device_detail_voltage_tv)
    View lineDeviceDetailVoltageTv;
    @ViewInject(R.id.device_detail_voltage_tv)
    TextView device_detail_voltage_tv;

    /**
     * Driver block, shown only for the device types "car" and "motor".
     */
    @ViewInject(R.id.ll_car_drivers_info)
    View llCarDriversInfo;

    @ViewInject(R.id.tv_device_type)
    TextView tvDeviceType;
    @ViewInject(R.id.tvLeftDeviceCarColor)
    TextView tvLeftDeviceCarColor;
    @ViewInject(R.id.tvRightDeviceCarColor)
    TextView tvRightDeviceCarColor;


    /**
     * Value views filled from the DeviceInfoDetail in setDeviceDetails.
     */
    @ViewInject(R.id.device_detail_device_tv)
    TextView mDeviceNameTv;
    @ViewInject(R.id.device_detail_imei_tv)
    TextView mDeviceImeiTv;
    @ViewInject(R.id.device_detail_sim_tv)
    TextView mDeviceSimTv;
    @ViewInject(R.id.device_detail_state_tv)
    TextView mDeviceStausTv;
    @ViewInject(R.id.device_detail_location_tv)
    TextView mDeviceLocateTv;
    @ViewInject(R.id.device_detail_communication_tv)
    TextView mDeviceCommuTv;
    @ViewInject(R.id.device_detail_v_tv)
    TextView mDeviceSpeedTv;
    @ViewInject(R.id.device_detail_lng_tv)
    TextView mDeviceLngTv;
    @ViewInject(R.id.device_detail_lat_tv)
    TextView mDeviceLatTv;
    @ViewInject(R.id.device_detail_setting_tv)
    TextView mDeviceAddrTv;
    @ViewInject(R.id.device_detail_end_tv)
    TextView mDeviceExpTv;
    @ViewInject(R.id.device_detail_num_tv)
    TextView mDevicePlateTv;
    @ViewInject(R.id.device_detail_drivers_tv)
    TextView mDriverNameTv;
    @ViewInject(R.id.device_detail_communications_tv)
    TextView mPhoneNoTv;
    /**
     * Its top margin is enlarged by the status bar height in initViews.
     */
    @ViewInject(R.id.scroll_view)
    ScrollView mScrollView;
    @ViewInject(R.id.device_detail_deadline_tv)
    TextView tvDeadline;
    @ViewInject(R.id.device_detail_deadline_line)
    View vDeadlineLine;
    @ViewInject(R.id.device_detail_activation_tv)
    TextView tvActivation;
    @ViewInject(R.id.device_detail_activation_line)
    View vActivationLine;
    @ViewInject(R.id.device_detail_remarks_tv)
    TextView tvRemarks;

    /**
     * For one package name, initViews hides these layouts and their separator lines together.
     */
    @ViewInject(R.id.device_detail_activation_layout)
    LinearLayout mActivationLayout;

    @ViewInject(R.id.device_detail_activation_line)
    View mActivationLine;

    @ViewInject(R.id.device_detail_deadline_layout)
    LinearLayout mDeadlineLayout;

    @ViewInject(R.id.expiration_layout)
    LinearLayout mExpirationLayout;

    @ViewInject(R.id.device_detail_deadline_line)
    View mDeadlineLine;

    /**
     * SIM row and separator, toggled in onEventMainThread depending on whether the detail carries
     * a sim value.
     */
    @ViewInject(R.id.device_detail_sim_layout)
    View mSimLayout;

    @ViewInject(R.id.device_detail_sim_line)
    View mSimLine;

    @ViewInject(R.id.tv_battery)
    TextView tvBattery;

    /**
     * Battery percentage text; its row mBatteryFL and line mViewLine are shown only when
     * electQuantity is non-empty.
     */
    @ViewInject(R.id.device_detail_batteryView_can_use)
    TextView mCanuseTv;

    @ViewInject(R.id.v_line)
    View mViewLine;
    @ViewInject(R.id.device_detail_battery_layout)
    View mBatteryFL;

    @ViewInject(R.id.tv_install_position)
    TextView tv_install_position;
    @ViewInject(R.id.device_detail_install_position_tv)
    TextView device_detail_install_position_tv;

    /**
     * ACC row, visible only when accFlag equals "0" ignoring case.
     */
    @ViewInject(R.id.device_detail_acc_layout)
    View mAccFL;
    @ViewInject(R.id.device_detail_acc_tv)
    TextView mDeviceAccTv;

    @ViewInject(R.id.lineKm)
    View lineKm;
    /**
     * Power-state caption, value, row and separator, driven by powerStatus.
     */
    @ViewInject(R.id.tv_device_power)
    TextView tv_device_power;
    @ViewInject(R.id.device_power_state_tv)
    TextView device_power_state_tv;
    @ViewInject(R.id.device_power_state_layout)
    LinearLayout device_power_state_layout;
    @ViewInject(R.id.line_power_state)
    View line_power_state;

    /**
     * Total distance row, shown only for "car" and "motor" devices.
     */
    @ViewInject(R.id.tv_totalKm)
    TextView tv_totalKm;
    @ViewInject(R.id.device_detail_totalKm_layout)
    LinearLayout device_detail_totalKm_layout;
    @ViewInject(R.id.device_detail_totalKm_tv)
    TextView device_detail_totalKm_tv;

    @ViewInject(R.id.device_detail_activation_layout)
    LinearLayout llActivationLayout;
    @ViewInject(R.id.device_detail_deadline_layout)
    LinearLayout llDeadlineLayout;

    @ViewInject(R.id.lineAcc)
    View lineAcc;
    /**
     * Long-pressing this row copies the IMEI text to the clipboard.
     */
    @ViewInject(R.id.device_detail_imei_layout)
    View mDeviceDetailImeiLayout;


    /**
     * Last loaded detail; null before the first successful reply or when the reply has a null
     * record.
     */
    private DeviceInfoDetail mDetail;
    /**
     * IMEI from the launching intent; when it is empty, getDeviceDetails sends no request.
     */
    private String mImei = "";
    /**
     * Copied from the detail in setEditBean and handed to the edit screen.
     */
    private String mDeviceType;
    /**
     * Editable fields built from the detail; getDeviceDetails replaces it with an empty bean, so
     * the edit button does nothing until setEditBean has stored an icon.
     */
    private EditBean mEditBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the request is sent so that the GetDeviceInfo reply can reach
        // onEventMainThread; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        // getExtras returns null when the intent has no extras, so the launching intent must carry
        // an extras bundle with the "imei" key.
        mImei = getIntent().getExtras().getString("imei");
        initViews();
        getDeviceDetails();
        // The back action logs an analytics event and then closes the screen.
        getNavigation().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryingPointUtils.onEvent(DeviceDetailActivity.this, "c_app_tqzx_sbczxq_xqym_fhan");
                finish();
            }
        });
    }

    private void initViews() {
        // Each caption comes from a key in mLanguageUtil; the SIM caption is fixed text.
        tvDeviceName.setText(mLanguageUtil.getString("common_device_text"));
        tvImei.setText(mLanguageUtil.getString("common_imei"));
        tvSim.setText("SIM");
        tvIccid.setText(mLanguageUtil.getString("common_iccid"));
        tvImsi.setText(mLanguageUtil.getString("common_imsi"));
        tvVoltage.setText(mLanguageUtil.getString("common_voltage"));
        tvBattery.setText(mLanguageUtil.getString("device_battery"));
        tvStatus.setText(mLanguageUtil.getString("common_state_text"));
        tvAcc.setText(mLanguageUtil.getString("common_acc_text"));
        tvPositionTime.setText(mLanguageUtil.getString("device_detail_location_time_text"));
        tvUpdateTime.setText(mLanguageUtil.getString("device_detail_communicate_time_text"));  //设备通讯时间
        tvSpeed.setText(mLanguageUtil.getString("common_speed"));
        tvLat.setText(mLanguageUtil.getString("common_lat"));
        tvLng.setText(mLanguageUtil.getString("common_lng"));
        tvAddress.setText(mLanguageUtil.getString("device_detail_address_text"));
        tvExpiration.setText(mLanguageUtil.getString("common_end_time_text"));
        tvCarTim.setText(mLanguageUtil.getString("common_edit_car_text"));
        tvDiverName.setText(mLanguageUtil.getString("common_edit_drivers_text"));
        tvPhone.setText(mLanguageUtil.getString("common_communication_text"));
        tv_install_position.setText(mLanguageUtil.getString("device_install_position"));
        tvDeviceType.setText(mLanguageUtil.getString("common_device_type"));
        tv_device_power.setText(mLanguageUtil.getString("main_device_power_state"));
        tvLeftDeviceCarColor.setText(mLanguageUtil.getString("common_car_color_text"));
        tv_totalKm.setText(mLanguageUtil.getString("common_distance"));
        // Copies the trimmed IMEI text and shows a centred toast; returning false leaves the long
        // click unconsumed.
        mDeviceDetailImeiLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                KeyboardUtil.clip(getContext(), mDeviceImeiTv.getText().toString().trim());
                Toast toast = Toast.makeText(getContext(), mLanguageUtil.getString("clip_success"), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
        });




        // The package comparison ignores case; for the matching package, the expiration,
        // activation and deadline rows and their lines are hidden.
        if (getPackageName().equalsIgnoreCase("com.fennovel.tuqiang.beijixing")) {
            //北极星去掉SIM信息
            mExpirationLayout.setVisibility(View.GONE);

            //去掉激活，停用
            mActivationLayout.setVisibility(View.GONE);
            mActivationLine.setVisibility(View.GONE);
            mDeadlineLayout.setVisibility(View.GONE);
            mDeadlineLine.setVisibility(View.GONE);
        }



        // The cast requires the scroll view's parent to be a RelativeLayout. Adding the status bar
        // height pushes the content below it; for example, a margin of 48 and a bar of 24 give 72.
        RelativeLayout.LayoutParams scrolLP = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
        scrolLP.topMargin = scrolLP.topMargin + ImmersionBar.getStatusBarHeight(this);

        // Setting the params again is what makes the changed margin take effect in layout.
        mScrollView.setLayoutParams(scrolLP);
    }

    /**
     * Shows a progress dialog and sends GetDeviceInfo only for a non-empty IMEI. The reply is
     * matched in onEventMainThread by flag and by the caller string
     * "DeviceDetailActivity.getDeviceDetails". onActivityResult calls this method again to reload.
     */
    private void getDeviceDetails() {
        if (!mImei.isEmpty()) {
            showProgressDialog(mLanguageUtil.getString("main_device_detail_get_ing"));
            mSProxy.Method("GetDeviceInfo", mImei);
        }
        // A fresh bean drops any earlier icon, so editing stays blocked until the new reply has
        // been applied.
        mEditBean = new EditBean();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_detail_text"));
        getNavigation().setShowRightImage(true);
        // The right-hand image is the edit button; its handler logs an event before checking the
        // bean.
        getNavigation().getRightIv().setImageResource(R.drawable.device_detail_edter);
        getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryingPointUtils.onEvent(DeviceDetailActivity.this, "c_app_tqzx_sbczxq_xq_sbbjan");
                Bundle bundle;
                // Without an icon the click does nothing. Otherwise the bundle carries the IMEI,
                // the device type and the serialized EditBean.
                if (mEditBean.getIcon() != null) {
                    bundle = new Bundle();
                    bundle.putString("imei", mImei);
                    bundle.putString("deviceType", mDeviceType);
                    bundle.putSerializable("editbean", mEditBean);
                    // REQUESTCODE lets onActivityResult recognise the return from this screen.
                    startActivity(DeviceEditActivity.class, bundle, REQUESTCODE);
                }
            }
        });
    }

    private void setDeviceDetails(DeviceInfoDetail mDetail) {
        // Without an address description, reverse-geocode the device coordinates
        if (mDetail.locDesc.isEmpty()) {
            MyLatLng mMyLatLng = null;
            // A latitude or longitude of exactly 0 counts as no position; no geocoding is
            // requested and the address view is left unchanged.
            if (mDetail.latitudeAsDouble() != 0 && mDetail.longitudeAsDouble() != 0) {
                mMyLatLng = new MyLatLng(mDetail.latitudeAsDouble(), mDetail.longitudeAsDouble());
            }
            if (mMyLatLng != null) {
                Map mMap = new Map();
                // The coordinates are converted with gpsConversion first, then sent as a "lat,lng"
                // string.
                MyLatLng toTryLatLng = mMyLatLng.gpsConversion(mMyLatLng);

                String latlng = toTryLatLng.latitude + "," + toTryLatLng.longitude;
                // This activity is the callback, so the resolved address arrives in onGetAddress.
                ConnectServiceImpl.geocoderForBaiDu(latlng, DeviceDetailActivity.this);

            }

        } else {
            mDeviceAddrTv.setText(mDetail.locDesc);
        }
        // A null or empty colour is shown as an empty string.
        tvRightDeviceCarColor.setText(TextUtils.isEmpty(mDetail.vehicleColor) ? "" : mDetail.vehicleColor);
        mDeviceNameTv.setText(mDetail.deviceName);
        mDeviceImeiTv.setText(mDetail.imei);
        String sim = "";
        // Appends a localized status in parentheses for "1", "0" and "-1"; any other value adds
        // nothing. For example, sim "123" with status "1" shows "123(" followed by the normal text
        // and ")".
        switch (mDetail.simStatus) {
            case "1":
                sim = "(" + LanguageUtil.getInstance().getString("common_normal") + ")";
                break;
            case "0":
                sim = "(" + LanguageUtil.getInstance().getString("stop_use") + ")";
                break;
            case "-1":
                sim = "(" + LanguageUtil.getInstance().getString("unactivated_available") + ")";
                break;

        }

        mDeviceSimTv.setText(String.format("%s%s", mDetail.sim,sim));
        mDeviceLocateTv.setText(mDetail.locationTime);
        //最后通讯（心跳）时间
        mDeviceCommuTv.setText(mDetail.hbTime);
        mDeviceSpeedTv.setText(mDetail.getSpeed());
        mDeviceLatTv.setText(mDetail.lng);
        mDeviceLngTv.setText(mDetail.lat);
        // Only the exact text "true" shows the probation string; otherwise the expiration value is
        // shown.
        if (!TextUtils.isEmpty(mDetail.isProbation) && mDetail.isProbation.equals("true")) {
            mDeviceExpTv.setText(getString(R.string.probation));
        } else {
            mDeviceExpTv.setText(mDetail.expiration);
        }
        mDevicePlateTv.setText(mDetail.vehicleNumber);
        mDriverNameTv.setText(mDetail.driverName);
        mPhoneNoTv.setText(mDetail.driverPhone);
        tvTypeInfo.setText(mDetail.mcType);
        device_detail_iccid_tv.setText(mDetail.iccid == null ? "" : mDetail.iccid);
        device_detail_imsi_tv.setText(mDetail.imsi == null ? "" : mDetail.imsi);
        // The voltage gets a "V" suffix, so "12.5" shows as "12.5V".
        if (mDetail.powerValue != null && !"".equals(mDetail.powerValue)) {
            device_detail_voltage_layout.setVisibility(View.VISIBLE);
            lineDeviceDetailVoltageTv.setVisibility(View.VISIBLE);
            device_detail_voltage_tv.setText(mDetail.powerValue == null ? "" : String.format("%sV", mDetail.powerValue));
        } else {
            device_detail_voltage_layout.setVisibility(View.GONE);
            lineDeviceDetailVoltageTv.setVisibility(View.INVISIBLE);
            device_detail_voltage_tv.setText(mDetail.powerValue == null ? "" : String.format("%sV", mDetail.powerValue));
        }
        device_detail_install_position_tv.setText(mDetail.installPosition == null ? "" : mDetail.installPosition);
        String str = "";
        // The base text comes from status 0, 1 or 2. A speedType other than "0" on a non-offline
        // device replaces it with "online", and an activationFlag of "0" overrides both. For
        // example, status 2 with speedType "1" shows "online".
        if (mDetail.status == 0) {
            str = mLanguageUtil.getString("main_device_status_offline");
        } else if (mDetail.status == 1) {
            str = mLanguageUtil.getString("main_device_status_static");
        } else if (mDetail.status == 2) {
            str = mLanguageUtil.getString("main_device_status_running");
        }

        if (!mDetail.speedType.equalsIgnoreCase("0") && mDetail.status != 0) {
            str = mLanguageUtil.getString("common_online");
        }
        if (mDetail.activationFlag.equalsIgnoreCase("0")) {
            str = mLanguageUtil.getString("main_device_status_unactivated");
        }
        mDeviceStausTv.setText(str);

        if (mDetail.accFlag != null && mDetail.accFlag.equalsIgnoreCase("0")) {
            mAccFL.setVisibility(View.VISIBLE);
            lineAcc.setVisibility(View.VISIBLE);
        } else {
            mAccFL.setVisibility(View.GONE);
            lineAcc.setVisibility(View.GONE);
        }

        // The distance shows "0" when totalKm is empty; otherwise it gets a "km" suffix, so "1234"
        // becomes "1234km".
        if (mDetail.deviceType != null && !"".equals(mDetail.deviceType) && (mDetail.deviceType.equals("car") || mDetail.deviceType.equals("motor"))) {
            llCarDriversInfo.setVisibility(View.VISIBLE);
            device_detail_totalKm_layout.setVisibility(View.VISIBLE);
            lineKm.setVisibility(View.VISIBLE);
            device_detail_totalKm_tv.setText(mDetail.totalKm.isEmpty() ? "0" : mDetail.totalKm + "km");
        } else {
            llCarDriversInfo.setVisibility(View.GONE);
            device_detail_totalKm_layout.setVisibility(View.GONE);
            lineKm.setVisibility(View.GONE);
        }

        // Null or empty activation, deadline and remark values become empty strings.
        tvActivation.setText(TextUtils.isEmpty(mDetail.simActivaction) ? "" : mDetail.simActivaction);
        tvDeadline.setText(TextUtils.isEmpty(mDetail.simExpiration) ? "" : mDetail.simExpiration);
        tvRemarks.setText(TextUtils.isEmpty(mDetail.reMark) ? "" : mDetail.reMark);

        String accStatusStr = "";
        // Only "0" and "1" map to ACC off and ACC on; any other value leaves the text empty.
        switch (mDetail.accStatus) {
            case "0":
                accStatusStr = mLanguageUtil.getString("main_device_detail_acc_off");
                break;
            case "1":
                accStatusStr = mLanguageUtil.getString("main_device_detail_acc_on");
                break;
        }
        mDeviceAccTv.setText(accStatusStr);
        Log.e("yzy1", "DeviceDetails: " + mDetail.electQuantity);
//        电量展示判断
        if (mDetail.electQuantity != null && !"".equals(mDetail.electQuantity)) {
            mBatteryFL.setVisibility(View.VISIBLE);
            mViewLine.setVisibility(View.VISIBLE);
            int canUse = 0;
            if (mDetail.electQuantity.contains(".")) {
                canUse = (int) Float.parseFloat(mDetail.electQuantity);
            } else
                canUse = Integer.parseInt(mDetail.electQuantity);

            mCanuseTv.setText(canUse + "%");
        } else {
            mBatteryFL.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }

        // "1" shows the connected text. "0" hides the row and its line, while the view text is
        // still set. A missing value also hides the row.
        if (mDetail.powerStatus != null && !"".equals(mDetail.powerStatus)) {
            device_power_state_layout.setVisibility(View.VISIBLE);
            line_power_state.setVisibility(View.VISIBLE);
            tv_device_power.setText(mLanguageUtil.getString("main_device_power_state"));
            if ("1".equals(mDetail.powerStatus)) {
                device_power_state_tv.setText(mLanguageUtil.getString("main_device_power_state_connected"));
            } else if ("0".equals(mDetail.powerStatus)) {
                device_power_state_layout.setVisibility(View.GONE);
                line_power_state.setVisibility(View.INVISIBLE);
                device_power_state_tv.setText(mLanguageUtil.getString("main_device_power_state_disconnected"));
            }
        } else {
            device_power_state_layout.setVisibility(View.GONE);
            line_power_state.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * EventBus delivers this method on the main thread. Both the success and failure branches also
     * require this screen's caller string, so GetDeviceInfo replies meant for other screens are
     * ignored. Both branches close the progress dialog.
     */
    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("GetDeviceInfo")) && event.caller.equals("DeviceDetailActivity.getDeviceDetails")) {
            closeProgressDialog();
            PackageModel resData = (PackageModel) event.getData();
            if (event.getCode() == 0) {
                // A null-record reply gives a null detail, so neither the bean nor the rows are
                // updated.
                mDetail = resData.isNullRecord ? null : (DeviceInfoDetail) resData.getData();
                // The SIM row is hidden when there is no detail or its sim field is null.
                if (mDetail == null || mDetail.sim == null) {
                    mSimLayout.setVisibility(View.GONE);
                    mSimLine.setVisibility(View.GONE);
                } else {
                    mSimLayout.setVisibility(View.VISIBLE);
                    mSimLine.setVisibility(View.VISIBLE);
                }
                if (mDetail != null) {
                    // Filling the bean is what enables the edit button; setDeviceDetails then
                    // fills the rows.
                    setEditBean(mDetail);
                    setDeviceDetails(mDetail);
                }
            } else {
                // A non-zero code is turned into a message by RetCode and shown as a toast.
                showToast(RetCode.getCodeMsg(getApplication(), event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetDeviceInfo")) && event.caller.equals("DeviceDetailActivity.getDeviceDetails")) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }

    /**
     * Copies the editable fields into mEditBean and uses "other" for an empty icon. The icon must
     * be stored before the list below is built, because getIconBean compares each entry with
     * mEditBean's icon.
     */
    private void setEditBean(DeviceInfoDetail mDetail) {
        mDeviceType = mDetail.deviceType;
        mEditBean.setDeviceName(mDetail.deviceName);
        mEditBean.setDriverName(mDetail.driverName);
        mEditBean.setSim(mDetail.sim);
        mEditBean.setDriverPhone(mDetail.driverPhone);
        mEditBean.setVehicleNumber(mDetail.vehicleNumber);
        mEditBean.setIcon(mDetail.icon.isEmpty() ? "other" : mDetail.icon);
        mEditBean.setVehicleColor(mDetail.vehicleColor == null ? "" : mDetail.vehicleColor);
        mEditBean.setTotalKm(mDetail.totalKm);
        mEditBean.setReMark(mDetail.reMark);
        // The comma-separated icon names become one IconBean each. For example, "car,bus,other"
        // with an empty icon marks "other" as selected. An empty allIcon yields a single entry
        // with an empty name.
        String[] strings = mDetail.allIcon.split(",");
        ArrayList<IconBean> iconBeanArrayList = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            iconBeanArrayList.add(getIconBean(strings[i]));
        }
        mEditBean.setAllIcon(iconBeanArrayList);
    }

    private IconBean getIconBean(String src) {
        IconBean mIconBean = new IconBean();
        mIconBean.setIconSrc(src);
        // Selection compares the names ignoring case.
        mIconBean.setSelect(src.equalsIgnoreCase(mEditBean.getIcon()));
        return mIconBean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The details are reloaded only when the edit screen returns RESULTCODE for REQUESTCODE.
        if (requestCode == REQUESTCODE && RESULTCODE == (resultCode)) {
            getDeviceDetails();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so that no further events reach this activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGetAddress(String address) {
        // Receives the reverse-geocoded address requested in setDeviceDetails and shows it in the
        // address row.
        mDeviceAddrTv.setText(address);
    }

    /**
     * Returns the activity itself for use inside anonymous listeners, where "this" refers to the
     * listener.
     */
    private Context getContext() {
        return this;
    }

}
