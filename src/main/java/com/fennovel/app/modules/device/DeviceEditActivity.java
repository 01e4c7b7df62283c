/*
 * Fills the edit fields and an icon grid from the EditBean passed in. On save, it writes the edits
 * back into that same bean and sends them as one UpdateDeviceInfo request. The reply comes through
 * EventBus to onEventMainThread, matched by flag and by the caller DeviceEditActivity.save, and a
 * success sets the result and closes. Toolbar back, system back and a successful save all leave
 * through close(), which decides whether a fresh MainActivity starts first. The chosen icon is
 * held twice: as the select flags on the bean's icon list, and as the bean's icon string.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EditBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.IconBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.utils.Constant;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * 设备编辑: name, icon, SIM, colour, remark and, for cars and motorbikes, plate, driver and mileage,
 * as the EditBean of DeviceDetailActivity or DeviceAddActivity holds them ("imei", "editbean",
 * "deviceType"). Saving (UpdateDeviceInfo) ends with DeviceDetailActivity.RESULTCODE. After adding a
 * device ("isAddDeviceFlag" "1") opened right after registration ("DeviceAddActivity" is
 * "MainActivity"), closing goes to a fresh MainActivity, as DeviceAddActivity's back does.
 */
@ContentView(R.layout.device_edit_activity)
public class DeviceEditActivity extends BaseActivity {

    @ViewInject(R.id.edit_device_name_et)
    EditText mNameEt;
    @ViewInject(R.id.edit_sim_et)
    EditText mSimEt;
    @ViewInject(R.id.edit_color_et)
    EditText mColorEt;
    @ViewInject(R.id.edit_car_layout)
    View mCarLayout;
    @ViewInject(R.id.edit_plate_et)
    EditText mPlateEt;
    @ViewInject(R.id.edit_driver_name_et)
    EditText mDriverNameEt;
    @ViewInject(R.id.edit_driver_phone_et)
    EditText mDriverPhoneEt;
    @ViewInject(R.id.edit_total_km_et)
    EditText mTotalKmEt;
    @ViewInject(R.id.edit_remark_et)
    EditText mRemarkEt;
    @ViewInject(R.id.edit_icon_grid)
    GridView mIconGrid;
    @ViewInject(R.id.edit_save_btn)
    Button mSaveBtn;

    private String mImei;
    private EditBean mEditBean;
    private boolean mIsAddDevice;
    private String mRegisterSuccessActivity;
    private IconAdapter mIconAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The extras and the editbean are read without checks, and initViews uses mEditBean at
        // once, so the starter must pass both.
        Bundle bundle = getIntent().getExtras();
        mImei = bundle.getString("imei");
        mEditBean = (EditBean) bundle.getSerializable("editbean");
        // Only the exact string "1" marks the add flow. A null or any other value counts as
        // editing an existing device.
        mIsAddDevice = "1".equals(bundle.getString("isAddDeviceFlag"));
        mRegisterSuccessActivity = bundle.getString("DeviceAddActivity");
        String deviceType = bundle.getString("deviceType");
        // Only the types car and motor show the vehicle fields. Any other or missing type hides
        // them.
        initViews("car".equals(deviceType) || "motor".equals(deviceType));
        // Sends the toolbar back button through close(), so it behaves like the system back key.
        getNavigation().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("device_edit_text"));
    }

    private void initViews(boolean isCar) {
        mNameEt.setHint(mLanguageUtil.getString("common_device_text"));
        mSimEt.setHint("SIM");
        mColorEt.setHint(mLanguageUtil.getString("common_car_color_text"));
        mPlateEt.setHint(mLanguageUtil.getString("common_edit_car_text"));
        mDriverNameEt.setHint(mLanguageUtil.getString("common_edit_drivers_text"));
        mDriverPhoneEt.setHint(mLanguageUtil.getString("common_communication_text"));
        mTotalKmEt.setHint(mLanguageUtil.getString("common_distance"));
        mRemarkEt.setHint(mLanguageUtil.getString("common_remark_text"));
        mSaveBtn.setText(mLanguageUtil.getString("common_save_text"));

        // The fields start from the bean's values as given. A null value leaves the field empty.
        mNameEt.setText(mEditBean.getDeviceName());
        mSimEt.setText(mEditBean.getSim());
        mColorEt.setText(mEditBean.getVehicleColor());
        mPlateEt.setText(mEditBean.getVehicleNumber());
        mDriverNameEt.setText(mEditBean.getDriverName());
        mDriverPhoneEt.setText(mEditBean.getDriverPhone());
        mTotalKmEt.setText(mEditBean.getTotalKm());
        mRemarkEt.setText(mEditBean.getReMark());
        // Plate, driver and mileage belong to cars and motorbikes only, as on the detail screen.
        mCarLayout.setVisibility(isCar ? View.VISIBLE : View.GONE);

        // The adapter is handed the bean's own icon list. Changing the select flags on that list
        // is what the grid shows after notifyDataSetChanged.
        mIconAdapter = new IconAdapter();
        mIconAdapter.setData(mEditBean.getAllIcon());
        mIconGrid.setAdapter(mIconAdapter);
        mIconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every flag is cleared first so that only one icon shows as selected. The tapped
                // position indexes the same list the adapter shows, and the chosen source goes
                // into the bean for save to send.
                for (IconBean icon : mEditBean.getAllIcon()) {
                    icon.setSelect(false);
                }
                IconBean icon = mEditBean.getAllIcon().get(position);
                icon.setSelect(true);
                mEditBean.setIcon(icon.getIconSrc());
                mIconAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick(R.id.edit_save_btn)
    public void onClick(View view) {
        save();
    }

    private void save() {
        // Each field is trimmed and written into the bean before sending, so the bean holds the
        // edits even if the request fails. For devices other than cars and motorbikes, the hidden
        // vehicle fields are still sent with the values the bean was loaded with.
        mEditBean.setDeviceName(mNameEt.getText().toString().trim());
        mEditBean.setSim(mSimEt.getText().toString().trim());
        mEditBean.setVehicleColor(mColorEt.getText().toString().trim());
        mEditBean.setVehicleNumber(mPlateEt.getText().toString().trim());
        mEditBean.setDriverName(mDriverNameEt.getText().toString().trim());
        mEditBean.setDriverPhone(mDriverPhoneEt.getText().toString().trim());
        mEditBean.setTotalKm(mTotalKmEt.getText().toString().trim());
        mEditBean.setReMark(mRemarkEt.getText().toString().trim());
        showProgressDialog(mLanguageUtil.getString("saving_hint"));
        // The arguments follow the request's parameter order: imei, name, plate, driver name,
        // driver phone, SIM, colour, mileage, icon and remark.
        mSProxy.Method("UpdateDeviceInfo", mImei, mEditBean.getDeviceName(), mEditBean.getVehicleNumber(),
                mEditBean.getDriverName(), mEditBean.getDriverPhone(), mEditBean.getSim(), mEditBean.getVehicleColor(),
                mEditBean.getTotalKm(), mEditBean.getIcon(), mEditBean.getReMark());
    }

    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("UpdateDeviceInfo")) && event.caller.equals("DeviceEditActivity.save")) {
            closeProgressDialog();
            if (event.getCode() == 0) {
                showToast(mLanguageUtil.getString("common_save_success"));
                // The result is set before close() calls finish, so the starting screen receives
                // RESULTCODE.
                setResult(DeviceDetailActivity.RESULTCODE);
                close();
            } else {
                // A non-zero code shows RetCode's text, and the screen stays open so the user can
                // retry.
                showToast(RetCode.getCodeMsg(this, event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("UpdateDeviceInfo")) && event.caller.equals("DeviceEditActivity.save")) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }

    private void close() {
        // Both tests must hold. equalsIgnoreCase on a missing extra returns false, so a normal
        // edit, or an add started from elsewhere, only finishes.
        if (mIsAddDevice && "MainActivity".equalsIgnoreCase(mRegisterSuccessActivity)) {
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK removes the screens left in the task, so back from
            // the new MainActivity cannot return to the add or edit screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // There is no super call, so system back never finishes the activity directly; close()
        // decides.
        close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** The icons to choose from; the chosen one is shown selected. */
    private class IconAdapter extends BaseViewHolderAdapter<IconBean, ImageView> {

        IconAdapter() {
            super(DeviceEditActivity.this, mImageHelper);
        }

        @Override
        public View createItemView(LayoutInflater inflater, int position) {
            return inflater.inflate(R.layout.device_edit_icon_item, null);
        }

        @Override
        public ImageView createAndBindViewHolder(View convertView, int position) {
            // The item layout's root must itself be an ImageView, because the view serves as its
            // own holder.
            return (ImageView) convertView;
        }

        @Override
        public void bindDataToView(ImageView view, IconBean icon, int position) {
            view.setSelected(icon.isSelect());
            // A background of 0 clears the highlight a recycled view may still carry from a
            // previously selected icon.
            view.setBackgroundResource(icon.isSelect() ? R.color.common_blue : 0);
            // The URL is ICON_HOST + "list_" + the source + "_3.png" when GlobalData.mScreenWidth
            // is above 720, and "_2.png" otherwise. For example, source "car" at a width of 1080
            // gives ICON_HOST + "list_car_3.png".
            mImageHelper.loadImage(Constant.ICON_HOST + "list_" + icon.getIconSrc()
                    + (GlobalData.mScreenWidth > 720 ? "_3.png" : "_2.png"), view);
        }
    }
}
