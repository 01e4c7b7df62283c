/*
 * Binds a tracking device to the logged-in user by its IMEI, which is typed into a field or read
 * by the camera scanner. confirtImei sends a BindDevice request through mSProxy, and replies come
 * back as EventBus messages to onEventMainThread, matched by flag and caller. A successful bind
 * triggers GetDeviceInfo. That reply fills an EditBean, which is handed to DeviceEditActivity, and
 * then this activity finishes. When the activity was opened with the RegisterSuccessActivity extra
 * "MainActivity", both the back button and the system back key restart MainActivity in a fresh
 * task instead of just closing this screen.
 */
package com.fennovel.app.modules.device;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.DeviceInfoDetail;
import com.fennovel.app.entitys.EditBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.IconBean;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ning.app.zxing.MipcaActivityCapture;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceAddActivity extends BaseActivity implements View.OnClickListener
{
    public static final int REQUESTCODE = 78;
    public static final int RESULTCODE = 77;

	@ViewInject(R.id.common_search_icon) ImageView mScan;
    public static final String SCANKEY = "scan_interface" ;
    /**
     * Maps label keys to localized strings so the scanner screen can show texts in the app's
     * language; it is attached to mIntent under SCANKEY.
     */
    private HashMap<String,String>scanMap = new HashMap<> ();
    private Intent mIntent ;

    @ViewInject(R.id.common_search_text) EditText mImeiInputET;
    @ViewInject(R.id.device_add_confirm) Button   mConfirm;
    @ViewInject(R.id.device_add_confirm) Button   mButton;
    private String mImei = "";
    private EditBean mEditBean;
    private String mRegisterSuccessActivity = "";
    private Animation mAnimaShake;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.device_add_activity);
        super.onCreate(savedInstanceState);
        initScanWork();

        mEditBean = new EditBean();
        // The registration lets onEventMainThread receive the proxy replies; onDestroy undoes it.
        EventBus.getDefault().register(this);
        initViews();
        // This extra may be null, which is why both back handlers check for null before comparing
        // it.
        mRegisterSuccessActivity = getIntent().getStringExtra("RegisterSuccessActivity");

        mAnimaShake = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.common_shake);
        getNavigation().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mRegisterSuccessActivity!=null
                        &&mRegisterSuccessActivity.equalsIgnoreCase("MainActivity"))
                {
                    Intent intent = new Intent(DeviceAddActivity.this,MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    private void initScanWork()
    {
        scanMap.put("back",mLanguageUtil.getString("back"));
        scanMap.put("item_text_scan",mLanguageUtil.getString("item_text_scan"));
        scanMap.put("light_on",mLanguageUtil.getString("light_on"));
        scanMap.put("light_off",mLanguageUtil.getString("light_off"));
        scanMap.put("item_text_hint",mLanguageUtil.getString("item_text_hint"));

        // Built once and reused by every scan launch, including the launch after the camera
        // permission is granted.
        mIntent = new Intent(this,MipcaActivityCapture.class);
        mIntent.putExtra(SCANKEY,scanMap);
    }

    @Override public void initNavigationBar()
    {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_device_add_text"));
    }

    private void initViews()
    {
        mImeiInputET.setHint(mLanguageUtil.getString("device_add_hint_15_imei"));
        mButton.setText(mLanguageUtil.getString("common_device_add_text"));
    }

    @Override @OnClick({ R.id.device_add_confirm, R.id.common_search_icon })
    @TargetApi(Build.VERSION_CODES.M)
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.device_add_confirm:
                mImei = mImeiInputET.getText().toString();
                // An empty field shakes the input and shows a toast, while a wrong length only
                // shows the toast; e.g. "86123" has 5 characters and is rejected. The text is not
                // trimmed, so spaces count toward the 15.
                if(TextUtils.isEmpty(mImei) ){
                    showToast(mLanguageUtil.getString("device_add_hint_15_imei"));
                    mImeiInputET.startAnimation(mAnimaShake);
                    return ;
                }
                if(mImei.length()!=15){
                    showToast(mLanguageUtil.getString("device_add_hint_15_imei"));
                    return ;
                }
                confirtImei();
                break;

            case R.id.common_search_icon:
                // From Android M onward the camera permission is checked at runtime. Request code
                // 1 here must match the check in onRequestPermissionsResult, or the scanner never
                // opens after the grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                    } else {
                        startActivityForResult(mIntent,REQUESTCODE);
                    }
                }else{
                    startActivityForResult(mIntent,REQUESTCODE);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, does nothing, so the user has
        // to tap the scan icon again.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(mIntent,REQUESTCODE);
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                showToast(getString(R.string.please_allow_cammra_permisssion));
            }
        }

    }

    private void confirtImei()
    {
        // Without a user id no request is sent and nothing is shown, so the confirm tap has no
        // effect.
        if(GlobalData.getUser() != null && GlobalData.getUser().id != null)
        {
            showProgressDialog(mLanguageUtil.getString("common_device_add"));
            // The reply is expected to come back with caller "DeviceAddActivity.confirtImei",
            // which onEventMainThread checks.
            mSProxy.Method("BindDevice", mImei, GlobalData.getUser().id);
        }
    }

    private void getInfo()
    {
        mSProxy.Method("GetDeviceInfo", mImei);
    }

    /**
     * The BindDevice and GetDeviceInfo blocks are separate if chains, so each message is checked
     * against both. Messages from other callers with the same flags are ignored.
     */
    public void onEventMainThread(EventBusModel message)
    {
        if(message.flag.equals(C.message.getSuccessFlag("BindDevice")) && message.caller.equals("DeviceAddActivity.confirtImei"))
        {
            closeProgressDialog();
            // Only code 0 moves on to fetching the device info. Any other code is turned into a
            // message by RetCode, and the user stays on this screen.
            if(message.getData().code == 0)
            {
                getInfo();
            }
            else
            {
                showToast(RetCode.getCodeMsg(getApplication(),message.getData().code));
            }
        }
        else if(message.flag.equals(C.message.getFailureFlag("BindDevice")) && message.caller.equals("DeviceAddActivity.confirtImei"))
        {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }

        if(message.flag.equals(C.message.getSuccessFlag("GetDeviceInfo")) && message.caller.equals("DeviceAddActivity.getInfo"))
        {
            closeProgressDialog();
            DeviceInfoDetail           detail   = (DeviceInfoDetail) message.getData().getData();
            if(detail != null)
            {
                setEditBean(detail);
            }
        }
        else if(message.flag.equals(C.message.getFailureFlag("GetDeviceInfo")) && message.caller.equals("DeviceAddActivity.getInfo"))
        {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }

    private void setEditBean(DeviceInfoDetail detail)
    {
        mEditBean.setDeviceName(detail.deviceName) ;
        mEditBean.setDriverName(detail.driverName);
        mEditBean.setSim(detail.sim);
        mEditBean.setDriverPhone(detail.driverPhone);
        mEditBean.setVehicleNumber(detail.vehicleNumber);
        // An empty icon falls back to "other" and a null color to "", and the total distance
        // always starts blank.
        mEditBean.setIcon(detail.icon.isEmpty()?"other":detail.icon);
        mEditBean.setVehicleColor(detail.vehicleColor==null?"":detail.vehicleColor);
        mEditBean.setTotalKm("");
        // allIcon is comma-separated; e.g. "car,truck,other" gives three IconBeans, and only the
        // one matching the current icon (ignoring case) is selected. setIcon above must run before
        // this loop, because getIconBean compares against mEditBean.getIcon().
        String[]        icon   = detail.allIcon.split(",");
        ArrayList<IconBean> iconList = new ArrayList<>();
        for(int i=0;i<icon.length;i++)
        {
            iconList.add(getIconBean(icon[i]));
        }
        mEditBean.setAllIcon(iconList);

        // The edit screen receives the IMEI, the filled bean, the caller marker and "1" as the add
        // flag. Calling finish() right after means going back from the edit screen does not return
        // here.
        Bundle bundle=new Bundle();
        bundle.putString("imei", mImei);
        bundle.putSerializable("editbean", mEditBean);
        bundle.putString("DeviceAddActivity",mRegisterSuccessActivity);
        bundle.putString("isAddDeviceFlag", "1");
        bundle.putString("deviceType", detail.deviceType);
        startActivity(DeviceEditActivity.class,bundle);
        finish();
    }

    private IconBean getIconBean(String iconName)
    {
        IconBean iconBean = new IconBean();
        iconBean.setIconSrc(iconName);
        iconBean.setSelect(iconName.equalsIgnoreCase(mEditBean.getIcon()));
        return iconBean ;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanned text is bound directly whenever it is not empty. Unlike a typed IMEI, it
        // skips the 15-character check.
        if(requestCode ==REQUESTCODE && resultCode == RESULT_OK)
        {
            mImei = data.getExtras().getString("result");
            mImeiInputET.setText(mImei);
            if(mImei.isEmpty() == false)
            {
                confirtImei();
            }
        }

    }

    @Override public void onBackPressed()
    {
        // Has the same logic as the navigation back button set up in onCreate, so the hardware
        // back key and that button behave the same.
        if(mRegisterSuccessActivity!=null
                &&mRegisterSuccessActivity.equalsIgnoreCase("MainActivity"))
        {
            Intent intent = new Intent(DeviceAddActivity.this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a destroyed activity stops receiving proxy
        // replies.
        EventBus.getDefault().unregister(this);
    }
}
