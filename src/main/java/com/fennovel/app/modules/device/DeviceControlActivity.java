/*
 * Shows the control panel for one tracked device. It reads the device's identity, status and
 * position from the launching intent, labels the controls, and asks the server through mSProxy
 * which quick commands the device supports. Replies arrive in onEventMainThread: a
 * QueryFastInstruction reply feeds reSetRadioGroup, which reveals command buttons, sets the
 * oil/power toggle and the voltage text, and stores a password flag for each command. Command
 * buttons go through sendCommand, which either sends FastSendIns at once or first asks for the
 * login password. After a successful send, mHandler runs three re-queries so the panel catches up
 * with the device.
 */
package com.fennovel.app.modules.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.gyf.immersionbar.ImmersionBar;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.QueryFastInstructionModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.CommandDialog;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyLatLng;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * @功能描述 [设备详情页面 - 控制]
 */
@ContentView(R.layout.device_control_activity)
public class DeviceControlActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only carries the LatLng parcelled in the intent; the converted position is kept separately
     * in mLatLng.
     */
    private MyLatLng mLat = new MyLatLng(0, 0);
    /**
     * Shows the voltage text; tapping it requests a reading only while the server reports an empty
     * value.
     */
    @ViewInject(R.id.device_data_value)
    TextView mPowerV;
    @ViewInject(R.id.bar_view)
    View mView;

    private SharedPre mSp;

    // 设置设防按钮
    @ViewInject(R.id.device_control_rb_set)
    RadioButton mSet;
    // 撤防按钮
    @ViewInject(R.id.device_control_rb_unset)
    RadioButton mCancleSet;
    // 断电按钮
    @ViewInject(R.id.device_control_rb_cutedwon)
    RadioButton mCuteDown;
    //设备锁定图标
    @ViewInject(R.id.device_menu_item_icon)
    ImageView mDeviceLock;
    // 车辆寻找按钮
    @ViewInject(R.id.device_control_rb_findcar)
    RadioButton mTraceCar;

    /**
     * Used as the navigation title: the device name, or the IMEI when the name is empty.
     */
    private String vDeviceName = "";

    private String mName;

    private String mImei = "";

    private MyBitmapDescriptor vRunningDescriptor; //行驶状态点Description
    private MyBitmapDescriptor vStaticDescriptor; //停车状态点Description
    private MyBitmapDescriptor vOfflineDescriptor; //脱机状态点Description

    private boolean isMapShow = false;

    private boolean isMapInitOK = false;

    @ViewInject(R.id.tv_nav)
    TextView tvNav;
    @ViewInject(R.id.tv_zilin)
    TextView tvCommand;
    @ViewInject(R.id.tv_trace)
    TextView tvTrace;
    @ViewInject(R.id.tv_warn)
    TextView tvWarn;
    @ViewInject(R.id.device_control_status)
    TextView mDeviceStatus;

    @ViewInject(R.id.radio_group)
    RadioGroup mRadioGroup;

    @ViewInject(R.id.tv_track)
    TextView tvTrack;
    @ViewInject(R.id.tv_status)
    TextView tvStatus;
    @ViewInject(R.id.tv_fence)
    TextView mFence;
    @ViewInject(R.id.device_lock_status)
    ImageView mDeviceLockStatus;

    /**
     * 为true时下一次操作为断油电，为false时为恢复油电
     */
    private boolean flag = true;

    /**
     * 设备当前的设防状态
     */
    private boolean fortifyStatus = false;

    /**
     * 轨迹使用
     */
    private String mTripFlag = "";
    /**
     * Stays null when the intent carries no "latlng" extra; otherwise holds the result of
     * gpsConversion on the parcelled position.
     */
    private MyLatLng mLatLng;
    /**
     * These defaults are overwritten in getIntentDatas and can become null if the extras lack the
     * keys, which is why initView checks mIcon for null.
     */
    private String mIcon = "other", mIsOBD = "0";

    /**
     * Latest query reply that held a record; it stays null until the first such reply, and the
     * voltage click checks for that.
     */
    private QueryFastInstructionModel mFastIns;


    private String mStatus;
    private String carName = "car";

    /**
     * Read once in onCreate from the "web_map_shared" preferences; it selects the web or native
     * map screen for trace and track.
     */
    private boolean mIsShowWebMap;
    private SharedPreferences mSharedPreferences;

    /**
     * Both flags are compared with "0" to show the unactivated or arrears status; activation is
     * checked first.
     */
    private String mExpireFlag;
    private String mActivationFlag;
    /**
     * Both values are forwarded only to the native DevicePointActivity.
     */
    private  String defPosType;
    private int supportPosType;
    private String fortifyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without registration, no query or send reply would
        // reach onEventMainThread.
        EventBus.getDefault().register(this);
        mSp = SharedPre.getInstance(this);
        // Must run before initView and the query, because both read mImei, mIcon and mStatus,
        // which are filled here.
        getIntentDatas();
        mSharedPreferences = getSharedPreferences("web_map_shared", Context.MODE_PRIVATE);
        mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
        // 初始化界面
        initView();
        // This dialog is closed by the success or failure handler for the query reply in
        // onEventMainThread.
        showProgressDialog(mLanguageUtil.getString("check_command"), true);
        getFastInstruction();
        ImmersionBar.setStatusBarView(this, mView);
    }

    /**
     * Also called by mHandler for the delayed refreshes. A network state of 0 gives a toast and
     * sends no request, and an empty IMEI sends nothing.
     */
    private void getFastInstruction() {

        if (Functions.getNetworkState(this) == 0) {
            showToast(mLanguageUtil.getString("protocol_network_none"));
            return;
        }

        if (!mImei.isEmpty()) {
            // The reply comes back as a QueryFastInstruction success or failure event, matched by
            // flag in onEventMainThread.
            mSProxy.Method("QueryFastInstruction", mImei);
        }

    }

    //初始化数据显示
    private void initView() {
        //关于设防
        mSet.setText(mLanguageUtil.getString("device_command_arm"));
        mCancleSet.setText(mLanguageUtil.getString("device_command_disarm"));
        //关于断油电
        mCuteDown.setText(mLanguageUtil.getString("device_command_oilpower"));
        //寻车
        mTraceCar.setText(mLanguageUtil.getString("device_control_search"));

        tvStatus.setText(mLanguageUtil.getString("main_device_status"));
        tvCommand.setText(mLanguageUtil.getString("main_list_commond"));
        tvNav.setText(mLanguageUtil.getString("common_navagation"));
        tvTrace.setText(mLanguageUtil.getString("common_trace"));
        tvWarn.setText(mLanguageUtil.getString("common_alarm"));
        tvTrack.setText(mLanguageUtil.getString("common_track"));
        mFence.setText(mLanguageUtil.getString("common_fence")); //围栏
        // Users who are not normal users cannot see the fence entry, but INVISIBLE keeps its
        // layout space so the other tabs do not shift.
        if(!GlobalData.isNormalUser){
            mFence.setVisibility(View.INVISIBLE);
        }

        // Builds the icon URL from ICON_HOST, the icon name and the online state. For example,
        // icon "car" with status "2" gives ICON_HOST + "console_car_online_3.png", and status "0"
        // gives "console_car_offline_3.png". With a null status no image is loaded.
        if (mIcon != null && !mIcon.isEmpty()) {
            StringBuffer buffer = new StringBuffer(Constant.ICON_HOST);
            if (mStatus != null) {
                if (mStatus.equals("0")) {
                    buffer.append("console_");
                    buffer.append(mIcon);
                    buffer.append("_");
                    buffer.append("offline");
                    buffer.append("_3" + ".png");
                } else {
                    buffer.append("console_");
                    buffer.append(mIcon);
                    buffer.append("_");
                    buffer.append("online");
                    buffer.append("_3" + ".png");
                }
                mImageHelper.loadImage(buffer.toString(), mDeviceLock);
            }
        }

    }

    //获得从上一个页面传递过来的数据
    private void getIntentDatas() {
        // Expects the launching intent to carry extras; each value is read by key from that
        // bundle.
        mImei = getIntent().getExtras().getString("imei");
        mTripFlag = getIntent().getExtras().getString("tripflag");
        mStatus = getIntent().getExtras().getString("Status");
        mIcon = getIntent().getExtras().getString("icon");
        mIsOBD = getIntent().getExtras().getString("isobd");
        mName = getIntent().getExtras().getString("devicename");
        mLat.mLatLng = getIntent().getParcelableExtra("latlng");
        mExpireFlag =getIntent().getExtras().getString("ExpireFlag");
        mActivationFlag =getIntent().getExtras().getString("ActivationFlag");
        defPosType =getIntent().getExtras().getString("defPosType");
        // Bundle.getInt returns 0 when the key is absent, so a missing extra is forwarded as 0.
        supportPosType =getIntent().getExtras().getInt("supportPosType");
        // The "devicename" extra must be present here, since isEmpty is called on it directly.
        vDeviceName = mName.isEmpty() ? mImei : mName;
        // Called only after vDeviceName is set, because the title comes from it.
        initNavigationBar();
        if (mLat.mLatLng != null) {
            mLatLng = new MyLatLng(mLat.mLatLng.latitude, mLat.mLatLng.longitude);
            mLatLng = mLatLng.gpsConversion(mLatLng);
        }
        // Status priority: unactivated first, then arrears, then the live state. Both flags must
        // be non-null here. A status other than "0", "1" or "2" leaves the text unchanged, and a
        // null status would fail in the switch.
        if (mActivationFlag.equalsIgnoreCase("0")){
            mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_unactivated"));
        }else if (mExpireFlag.equalsIgnoreCase("0")){
            mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_arrearage"));
        }else {
            switch (mStatus) {
                case "0":
                    mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_offline"));
                    break;
                case "1":
                    mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_static"));
                    break;
                case "2":
                    mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_running"));
                    break;
            }
        }
    }

    /**
     * Left empty; the status bar spacing is set up by ImmersionBar.setStatusBarView at the end of
     * onCreate.
     */
    @Override
    public void setStatusBarView(View statePlaceView) {
    }

    @Override
    public void initNavigationBar() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Caps the title at 210 dp converted to pixels on one line; for example, a density of 3.0
        // gives 630 px.
        getNavigation().getNavTitleView().setMaxWidth((int) (dm.density * 210));
        getNavigation().getNavTitleView().setMaxLines(1);
        // Custom right-bar view whose image button opens DeviceDetailActivity for this IMEI.
        LinearLayout vLayout = (LinearLayout) getLayout(R.layout.device_control_title_imgbtn);
        ImageButton vImageBtn = vLayout.findViewById(R.id.img_vedio);
        if (!vDeviceName.isEmpty()) {
            mNavigation.setNavTitle(vDeviceName);
        }
        mNavigation.setShowRightButton(false);

        vImageBtn.setImageResource(R.drawable.device_control_title_right);
        vImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("imei", mImei);
                startActivity(DeviceDetailActivity.class, bundle);
            }
        });
        // The menu button acts as back and closes this screen.
        mNavigation.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clearing first keeps repeated calls from stacking several copies of the right-bar view.
        mNavigation.clearRightBar();
        mNavigation.addRightBar(vLayout);
        mNavigation.setNavBackgroundImageRes(R.color.common_transparent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no reply is delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Per-command password flags filled by reSetRadioGroup. "1" makes sendCommand open the
     * password dialog; "0" (used in place of null) or any other value sends at once.
     */
    private String intrOilElePassword;
    private String recOilElePassword;
    private String findCarPassword;
    private String setFortifyPassword;
    private String cancelFortifyPassword;

    /**
     * xUtils binds these view ids to this method through the annotation, so each listed view
     * dispatches here.
     */
    @OnClick({R.id.device_control_rb_set, R.id.device_control_rb_unset,
            R.id.device_control_rb_findcar, R.id.device_control_rb_cutedwon, R.id.tv_nav,
            R.id.device_data_value, R.id.tv_zilin, R.id.tv_trace, R.id.tv_track,
            R.id.tv_warn, R.id.tv_fence})
    @Override
    public void onClick(View v) {
        // Shared by the navigation cases; each case puts only the extras its target screen reads.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            //设防
            case R.id.device_control_rb_set:
                commandType = 0;
                sendCommand("setDefence", mLanguageUtil.getString("device_command_arm"), setFortifyPassword);
                break;
            // 撤防
            case R.id.device_control_rb_unset:
                commandType = 1;
                sendCommand("cancelDefence", mLanguageUtil.getString("device_command_disarm"), cancelFortifyPassword);
                break;
            // 断油电
            case R.id.device_control_rb_cutedwon:
                // flag picks the direction of the oil/power command and is set from oilEleStatus
                // on each query reply, so the button always sends the opposite of the reported
                // state.
                if (flag) {// 断油电
                    commandType = 2;
                    sendCommand("interruptOilAndElect", mLanguageUtil.getString("device_command_oilpower"), intrOilElePassword);
                } else {// 恢复油电
                    commandType = 3;
                    sendCommand("recoveryOilAndElect", mLanguageUtil.getString("device_command_restoreoli"), recOilElePassword);
                }
                break;
            // 车辆寻找
            case R.id.device_control_rb_findcar:
                commandType = 3;
                sendCommand("findCar", mLanguageUtil.getString("device_control_search"), findCarPassword);
                break;
            //导航
            case R.id.tv_nav:
                bundle.putString("imei", mImei);
                startActivity(NavigationActivity.class, bundle);
                break;
            // 指令
            case R.id.tv_zilin:
                // Test accounts get a toast instead of the command list screen.
                if (Functions.isTasteAccount(DeviceControlActivity.this)) {
                    showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    return;
                }
                bundle.putString("imei", mImei);
                bundle.putString("icon", mIcon);
                startActivity(CommandActivity.class, bundle);
                break;
            //追踪
            case R.id.tv_trace:
                bundle.putString("imei", mImei);
                bundle.putString("icon", mIcon);
                bundle.putString("devicename", mName);
                bundle.putString("tripflag", mTripFlag);
                bundle.putString("isobd", mIsOBD);
                  // The web map screen gets the common extras only; the native one also gets the
                  // position type values from the intent.
                  if(mIsShowWebMap) {
                    startActivity(DevicePointWebActivity.class, bundle);
                   }else{
                      bundle.putString("defPosType", defPosType);
                      bundle.putInt("supportPosType", supportPosType);
                      startActivity(DevicePointActivity.class, bundle);
                  }
                break;
            //轨迹
            case R.id.tv_track:
                if (mIsShowWebMap) {
                    // Both track screens receive the complete original extras, not the bundle
                    // built above.
                    startActivity(DeviceTrackWebActivity.class, getIntent().getExtras());
                } else {
                    startActivity(DeviceTrackActivity.class, getIntent().getExtras());
                }
                break;
            //警情
            case R.id.tv_warn:
                bundle.putString("imei", mImei);
                startActivity(AlarmActivity.class, bundle);
                break;
            case R.id.tv_fence:
                // The fence screen also receives the complete original extras.
                startActivity(FenceApplyActivity.class, getIntent().getExtras());
                break;
            // An empty powerValue means the panel shows the request prompt, so a tap sends
            // "powerValue" with password flag "0", which never opens the dialog. A non-empty value
            // shows the reading and the tap does nothing. A null value hides the view.
            case R.id.device_data_value:
                if (mFastIns != null && mFastIns.powerValue != null) {
                    if (mFastIns.powerValue.isEmpty()) {
                        sendCommand("powerValue", mLanguageUtil.getString("device_command_getvoltage"), "0");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送控制命令
     */
    private void sendCommand(String type, final String msg, String pswd) {
        Log.e("APi", "findCarPassword:  = " + findCarPassword);
        Log.e("APi", "setFortifyPassword:  = " + setFortifyPassword);
        Log.e("APi", "intrOilElePassword:  = " + intrOilElePassword);
        Log.e("APi", "recOilElePassword:  = " + recOilElePassword);
        Log.e("APi", "findCarPassword:  = " + findCarPassword);

        // With no logged-in user the call returns silently, without a toast.
        if (GlobalData.getUser() == null) {
            return;
        }
        // Test accounts only get a toast; nothing is sent and no dialog opens.
        if (Functions.isTasteAccount(DeviceControlActivity.this)) {
            showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
        } else if ("1".equals(pswd)) {
            showDialog(type, msg);
        } else {
            // This dialog is closed by either FastSendIns handler in onEventMainThread.
            showProgressDialog(mLanguageUtil.getString("send_command"));
            mSProxy.Method("FastSendIns", mImei, type, msg);
        }

    }

    private int commandType = 0;

    /**
     * EventBus calls this on the main thread. The send and query checks are separate if chains,
     * and each event is tested against the success and failure flags built from its method name.
     */
    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("FastSendIns"))) {
            closeProgressDialog();
            PackageModel mPackage = event.getData();
            // For FastSendIns, code 255 counts as success; any other code is shown through RetCode
            // as a message.
            if (event.getCode() == 255) {
                // 发送指令成功
                // step:刷新控制面板中的数据
                String string = (String) mPackage.getData();
                showToast(string);
                // Starts the immediate and delayed re-queries so the new device state shows up.
                respondCommand();
            } else {
                showToast(RetCode.getCodeMsg(getApplication(), event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("FastSendIns"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }

        if (event.flag.equals(C.message.getSuccessFlag("QueryFastInstruction"))) {
            closeProgressDialog();
            PackageModel mPackage = event.getData();
            // For QueryFastInstruction, code 0 counts as success. A null record leaves the panel
            // and mFastIns as they were.
            if (event.getCode() == 0) {
                // 查询成功
                // step:刷新控制面板中的数据
                if (!mPackage.isNullRecord) {
                    mFastIns = (QueryFastInstructionModel) mPackage.getData();
                    reSetRadioGroup(mFastIns);
                }
            } else {
                showToast(RetCode.getCodeMsg(getApplication(), event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("QueryFastInstruction"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }

    /**
     * 收到消息后重新查询控制面板的数据
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Log.e("lzx", "handleMessage: 显示电压...");
                getFastInstruction();
            }
        }
    };

    /**
     * 发送指令后立即、2秒后和4秒后各刷新一次
     */
    private void respondCommand() {
        // Queries now, after 2000 ms and after 4000 ms. Each reply goes through onEventMainThread
        // and refreshes the panel again.
        mHandler.sendEmptyMessage(0);
        mHandler.sendEmptyMessageDelayed(0, 2000);
        mHandler.sendEmptyMessageDelayed(0, 2000 * 2);
    }

    /**
     * Applies a query reply to the panel. A fortifyStatus of "0" shows the unlocked icon and "1"
     * the locked one; any other value leaves the icon as it was.
     */
    private void reSetRadioGroup(QueryFastInstructionModel queryFastIns) {
        if ("0".equals(queryFastIns.fortifyStatus)) {
            mDeviceLockStatus.setImageResource(R.drawable.device_unlock_icon);
        } else if ("1".equals(queryFastIns.fortifyStatus)) {
            mDeviceLockStatus.setImageResource(R.drawable.device_locked_icon);
        }

        // Three cases: null hides the voltage view, empty shows the request prompt, and any other
        // value is formatted into the text.
        if (queryFastIns.powerValue == null) {
            mPowerV.setVisibility(View.GONE);
        } else {
            if (queryFastIns.powerValue.isEmpty()) {
                mPowerV.setVisibility(View.VISIBLE);
                mPowerV.setText(mLanguageUtil.getString("show_power_value"));
            } else {
                mPowerV.setVisibility(View.VISIBLE);
                mPowerV.setText(String.format(mLanguageUtil.getString("device_date_value_text"), queryFastIns.powerValue));
            }
        }

        // These visibility checks only reveal buttons and never hide them. The show fields must be
        // non-null, since equals is called on them directly.
        if (queryFastIns.setFortifyShow.equals("1")) {
            mSet.setVisibility(View.VISIBLE);
        }
        if (queryFastIns.cancelFortifyShow.equals("1")) {
            mCancleSet.setVisibility(View.VISIBLE);
        }
        if (queryFastIns.oilEleShow.equals("1")) {
            mCuteDown.setVisibility(View.VISIBLE);
        }
        // An oilEleStatus of "1" makes the button offer restore (flag false); null or any other
        // value offers cut-off (flag true).
        if (queryFastIns.oilEleStatus != null && queryFastIns.oilEleStatus.equals("1")) {
            mCuteDown.setText(mLanguageUtil.getString("device_command_restoreoli"));
            flag = false;
        } else {
            mCuteDown.setText(mLanguageUtil.getString("device_command_oilpower"));
            flag = true;
        }

        if (queryFastIns.findCarShow.equals("1")) {
            mTraceCar.setVisibility(View.VISIBLE);
        }

        if (queryFastIns.fortifyStatus != null && queryFastIns.fortifyStatus.equals("0")) {
            fortifyStatus = true;
        }

        Log.e("Api", "mFastIns.setFortifyPassword:  = " + queryFastIns.setFortifyPassword);
        Log.e("Api", "mFastIns.cancelFortifyPassword:  = " + queryFastIns.cancelFortifyPassword);
        Log.e("Api", "mFastIns.intrOilElePassword:  = " + queryFastIns.intrOilElePassword);
        Log.e("Api", "mFastIns.recOilElePassword:  = " + queryFastIns.recOilElePassword);

        // A null password flag becomes "0", so that command is sent without the password dialog.
        setFortifyPassword = queryFastIns.setFortifyPassword == null ? "0" : queryFastIns.setFortifyPassword;
        cancelFortifyPassword = queryFastIns.cancelFortifyPassword == null ? "0" : queryFastIns.cancelFortifyPassword;
        intrOilElePassword = queryFastIns.intrOilElePassword == null ? "0" : queryFastIns.intrOilElePassword;
        recOilElePassword = queryFastIns.recOilElePassword == null ? "0" : queryFastIns.recOilElePassword;
        findCarPassword = queryFastIns.findCarPassword == null ? "0" : queryFastIns.findCarPassword;
    }

    /**
     * Builds a console icon URL from mcUseScrope and fortifyStatus, using "0" when the status is
     * null. For example, "car" with status "1" gives ICON_HOST + "console_car_1_3.png". Sets
     * deviceType to 1 when mcUseScrope is non-null.
     */
    private String appendIconSrc(QueryFastInstructionModel fastIns) {
        StringBuffer buffer = new StringBuffer(Constant.ICON_HOST);
        if (fastIns.fortifyStatus == null) {
            buffer.append("console_");
            buffer.append(fastIns.mcUseScrope);
            buffer.append("_");
            buffer.append("0");
            buffer.append("_3" + ".png");
        } else {
            buffer.append("console_");
            buffer.append(fastIns.mcUseScrope);
            buffer.append("_");
            buffer.append(fastIns.fortifyStatus);
            buffer.append("_3" + ".png");
        }
        if (fastIns.mcUseScrope != null) {
            deviceType = 1;
        }
        return buffer.toString();
    }

    /**
     * Same URL pattern, but with the given suffix in place of the status; mFastIns must be
     * non-null when this is called.
     */
    private String responseImgUrl(String string) {
        StringBuffer buffer = new StringBuffer(Constant.ICON_HOST);

        buffer.append("console_");
        buffer.append(mFastIns.mcUseScrope);
        buffer.append("_");
        buffer.append(string);
        buffer.append("_3" + ".png");

        return buffer.toString();
    }


    /**
     * Starts at 0 and is set to 1 by appendIconSrc.
     */
    private int deviceType = 0;

    /**
     * 命令密码输入框
     */
    private void showDialog(final String commandTypeArgs, final String commandArgs) {
        // The listener attached below checks the typed password against the saved login password
        // before sending.
        final CommandDialog dialog = new CommandDialog(this);
        dialog.createDialog();
        dialog.setButtonNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mPswd = dialog.getCommandPassword();
                // An empty entry gives a toast and leaves the dialog open.
                if (TextUtils.isEmpty(mPswd)) {
                    showToast(mLanguageUtil.getString("common_input_pwd"));
                    return;
                }

                // A match closes the dialog, shows a progress dialog that cannot be cancelled, and
                // sends the command. A mismatch gives a toast and keeps the dialog open for
                // another try.
                if (mPswd.equals(mSp.getUserPswd())) {
                    //验证成功
                    dialog.dismiss();
                    showProgressDialog(mLanguageUtil.getString("send_command"), false);
                    mSProxy.Method("FastSendIns", mImei, commandTypeArgs, commandArgs);
                } else {
                    showToast(mLanguageUtil.getString("wrong_commmand_password"));
                    return;
                }
            }
        });
        dialog.show();
    }
}
