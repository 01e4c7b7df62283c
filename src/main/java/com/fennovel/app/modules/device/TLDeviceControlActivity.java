/*
 * Shows a control panel for one tracked device and sends it commands. Identity, status, icon and
 * position come from the intent extras, and the screen then asks the server for the device's
 * quick-instruction settings. The user can arm, disarm, cut or restore oil and power, find the
 * car, ask for the voltage, or send one of four fixed custom instructions. Requests go out by
 * method name through mSProxy.Method. Replies come back as EventBus events to onEventMainThread,
 * matched by success and failure flags built from the same name. A QueryFastInstruction reply
 * refreshes buttons, labels and password flags through reSetRadioGroup. A successful FastSendIns
 * reply starts three timed re-queries through mHandler.
 */
package com.fennovel.app.modules.device;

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
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.CommandDialog;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyLatLng;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_device_control)
public class TLDeviceControlActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.radio_group)
    RadioGroup mRadioGroup;
    //电压
    @ViewInject(R.id.device_data_value)
    TextView mPowerV;
    // 设防
    @ViewInject(R.id.device_control_rb_set)
    RadioButton mSet;
    // 撤防
    @ViewInject(R.id.device_control_rb_unset)
    RadioButton mCancleSet;
    // 断油电
    @ViewInject(R.id.device_control_rb_cutedwon)
    RadioButton mCuteDown;
    // 寻车
    @ViewInject(R.id.device_control_rb_findcar)
    RadioButton mTraceCar;
    //车辆图标
    @ViewInject(R.id.device_menu_item_icon)
    ImageView mDeviceLock;
    //设防状态图标
    @ViewInject(R.id.device_lock_status)
    ImageView mDeviceLockStatus;

    /**
     * Each of these four labels sends one fixed custom instruction string in onClick.
     */
    @ViewInject(R.id.tv_command_1)
    TextView tvCommand;
    @ViewInject(R.id.tv_command_2)
    TextView tvCommand2;
    @ViewInject(R.id.tv_command_3)
    TextView tvCommand3;
    @ViewInject(R.id.tv_command_4)
    TextView tvCommand4;
    /**
     * Passed to ImmersionBar.setStatusBarView in onCreate to fill the space behind the status bar.
     */
    @ViewInject(R.id.bar_view)
    View mView;
    /**
     * Set once in getIntentDatas from the activation, expiry and status extras; query replies do
     * not change it.
     */
    @ViewInject(R.id.device_control_status)
    TextView mDeviceStatus;


    //纠偏后的设备位置
    private MyLatLng mLatLng;
    private MyBitmapDescriptor vOfflineDescriptor;
    private MyBitmapDescriptor vRunningDescriptor;
    private MyBitmapDescriptor vStaticDescriptor;
    private String mName;
    /**
     * Starts at (0, 0) so the holder itself is never null. Only its mLatLng is filled, and it may
     * be null if the "latlng" extra is missing.
     */
    private MyLatLng mLat = new MyLatLng(0, 0);
    /**
     * Falls back to the IMEI when the device name extra is empty, and becomes the navigation
     * title.
     */
    private String vDeviceName = "";// 设备名称--> 设备imei
    /**
     * getFastInstruction sends no query while this is empty.
     */
    private String mImei = "";// 设备IMEI
    private boolean isMapShow = false;
    private boolean isMapInitOK = false;
    // 操作集合模型
    private QueryFastInstructionModel mFastIns;
    // 油电状态标志 true: 点击为断油电 false: 点击为恢复油电
    private boolean flag = true;
    private boolean fortifyStatus = false;
    private String mTripFlag = "";
    /**
     * getIntentDatas overwrites this default with the "icon" extra, which can be null, so initView
     * checks for null before building the URL.
     */
    private String mIcon = "other";
    /**
     * "0" offline, "1" static, "2" running, as read by the switch in getIntentDatas.
     */
    private String mStatus;
    private String mActivationFlag;
    private String mExpireFlag;
    private String mIsOBD = "0";
    private String carName = "car";
    private int commandType = 0;
    private int deviceType = 0; // 1: 返回了 mcUseScrope
    /**
     * These five flags are copied from each query reply, with "0" when the reply field is null.
     * "1" makes sendCommand ask for a password first. Until the first reply they are null, so
     * "1".equals fails and commands are sent directly.
     */
    private String setFortifyPassword;
    private String cancelFortifyPassword;
    private String intrOilElePassword;
    private String recOilElePassword;
    private String findCarPassword;
    /**
     * Read from the "web_map_shared" preferences under "is_show_web_map", defaulting to false.
     */
    private boolean mIsShowWebMap;
    private SharedPreferences mSharedPreferences;
    /**
     * Supplies the stored user password that showDialog checks typed input against.
     */
    private SharedPre mSp;

    /**
     * 每收到一次消息重新获取一次快捷指令参数
     */
    Handler mHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity, so
        // each re-query starts on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 0 triggers a query; respondCommand posts exactly these messages.
            if (msg.what == 0) {
                Log.e("lzx", "handleMessage: 显示电压...");
                getFastInstruction();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first query goes out so its reply is not missed; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        mSp = SharedPre.getInstance(this);
        // Must run before initView, because initView builds the icon URL from mIcon and mStatus
        // set here.
        getIntentDatas();
        mSharedPreferences = getSharedPreferences("web_map_shared", MODE_PRIVATE);
        mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
        initView();
        // Closed by either the success or the failure QueryFastInstruction event in
        // onEventMainThread.
        showProgressDialog(mLanguageUtil.getString("check_command"), true);
        getFastInstruction();
        //状态栏占位view
        ImmersionBar.setStatusBarView(this, mView);
    }

    /**
     * 获取设备快捷指令参数
     */
    private void getFastInstruction() {
        // A network state of 0 is treated as no connection, so the user sees a toast and nothing
        // is sent.
        if (Functions.getNetworkState(this) == 0) {
            showToast(mLanguageUtil.getString("protocol_network_none"));
            return;
        }
        if (!mImei.isEmpty()) {
            // The reply arrives later as a QueryFastInstruction event, not as a return value.
            mSProxy.Method("QueryFastInstruction", mImei);
        }
    }

    /**
     * 初始化页面
     */
    private void initView() {
        mSet.setText(mLanguageUtil.getString("device_command_arm"));
        mCancleSet.setText(mLanguageUtil.getString("device_command_disarm"));
        mCuteDown.setText(mLanguageUtil.getString("device_command_oilpower"));
        mTraceCar.setText(mLanguageUtil.getString("device_control_search"));
        // For example, icon "car" with status "0" gives ICON_HOST + "console_car_offline_3.png".
        // Any other status, including "1" or "2", gives "console_car_online_3.png". A null status
        // loads no image.
        if (mIcon != null && !mIcon.isEmpty()) {
            StringBuffer buffer = new StringBuffer(Constant.ICON_HOST);
            if (mStatus != null) {
                if (mStatus.equals("0")) {//离线
                    buffer.append("console_").append(mIcon).append("_").append("offline").append("_3.png");
                } else {//在线
                    buffer.append("console_").append(mIcon).append("_").append("online").append("_3.png");
                }
                mImageHelper.loadImage(buffer.toString(), mDeviceLock);
            }
        }
    }

    /**
     * 获取传入的值
     */
    private void getIntentDatas() {
        // getExtras must not be null. The name, status, expiry and activation extras are
        // dereferenced below, so a missing key among them throws a NullPointerException.
        mImei = getIntent().getExtras().getString("imei");
        mTripFlag = getIntent().getExtras().getString("tripflag");
        mStatus = getIntent().getExtras().getString("Status");
        mIcon = getIntent().getExtras().getString("icon");
        mIsOBD = getIntent().getExtras().getString("isobd");
        mName = getIntent().getExtras().getString("devicename");
        mLat.mLatLng = (LatLng) getIntent().getParcelableExtra("latlng");
        mExpireFlag = getIntent().getExtras().getString("ExpireFlag");
        mActivationFlag = getIntent().getExtras().getString("ActivationFlag");
        vDeviceName = mName.isEmpty() ? mImei : mName;

        // Called only after vDeviceName is set, because it uses that value as the title.
        initNavigationBar();
        if (mLat.mLatLng != null) {
            // mLatLng stays null when no position extra was passed.
            MyLatLng oldData = new MyLatLng(mLat.mLatLng.latitude, mLat.mLatLng.longitude);
            mLatLng = oldData.gpsConversion(oldData);
        }
        //-->状态
        // [mActivationFlag]: 0-未激活
        if (mActivationFlag.equalsIgnoreCase("0")) {
            mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_unactivated"));
        } else {
            // [mExpireFlag]: 0-表示欠费
            if (mExpireFlag.equalsIgnoreCase("0")) {
                mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_arrearage"));
            } else {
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
    }

    /**
     * 导航栏设置
     */
    @Override
    public void initNavigationBar() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 210 dp converted to pixels: at density 3.0 the title is capped at 630 px.
        getNavigation().getNavTitleView().setMaxWidth((int) (210 * dm.density));
        getNavigation().getNavTitleView().setMaxLines(1);
        // This layout's img_vedio button becomes the right-side button and opens
        // DeviceDetailActivity with the IMEI.
        LinearLayout title_right_bar = (LinearLayout) getLayout(R.layout.device_control_title_imgbtn);
        ImageButton sih = (ImageButton) title_right_bar.findViewById(R.id.img_vedio);
        if (!vDeviceName.isEmpty()) {
            mNavigation.setNavTitle(vDeviceName);
        }
        mNavigation.setShowRightButton(false);
        sih.setImageResource(R.drawable.device_control_title_right);
        sih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("imei", mImei);
                TLDeviceControlActivity.this.startActivity(DeviceDetailActivity.class, bundle);
            }
        });
        mNavigation.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu button simply closes this screen.
                TLDeviceControlActivity.this.finish();
            }
        });
        // Clearing first keeps a repeat call from adding a second copy of the right bar.
        mNavigation.clearRightBar();
        mNavigation.addRightBar(title_right_bar);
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
        // Unregistered before super.onDestroy so no further events reach the closing activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * xUtils routes clicks on these ids to this method; the class also declares
     * View.OnClickListener.
     */
    @OnClick({R.id.device_control_rb_unset, //撤防
            R.id.device_control_rb_set, //设防
            R.id.device_control_rb_cutedwon,//断油电
            R.id.device_control_rb_findcar,//寻车
            R.id.device_data_value,//电压
            R.id.tv_command_1,
            R.id.tv_command_2,
            R.id.tv_command_3,
            R.id.tv_command_4,
    })
    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.device_control_rb_set:
                commandType = 0;
                sendCommand("setDefence", mLanguageUtil.getString("device_command_arm"), setFortifyPassword);
                break;
            case R.id.device_control_rb_unset:
                commandType = 1;
                sendCommand("cancelDefence", mLanguageUtil.getString("device_command_disarm"), cancelFortifyPassword);
                break;
            case R.id.device_control_rb_cutedwon:
                // flag mirrors the last reply's oilEleStatus, so the same button cuts or restores.
                if (flag) {
                    commandType = 2;
                    sendCommand("interruptOilAndElect", mLanguageUtil.getString("device_command_oilpower"), intrOilElePassword);
                } else {
                    commandType = 3;
                    sendCommand("recoveryOilAndElect", mLanguageUtil.getString("device_command_restoreoli"), recOilElePassword);
                }
                break;
            case R.id.device_control_rb_findcar:
                commandType = 3;
                sendCommand("findCar", mLanguageUtil.getString("device_control_search"), findCarPassword);
                break;
            case R.id.device_data_value:
                // Voltage is requested only when powerValue is non-null and empty, which is when
                // the label reads "click to get". Passing "0" means no password dialog.
                if (mFastIns != null && mFastIns.powerValue != null && mFastIns.powerValue.isEmpty()) {
                    sendCommand("powerValue", mLanguageUtil.getString("device_command_getvoltage"), "0");
                }
                break;
            case R.id.tv_command_1:
                // These four skip the user and test-account checks in sendCommand. Their replies
                // come back under the send_Custom_Instruct flags.
                showProgressDialog("发送指令");
                mSProxy.Method("send_Custom_Instruct", mImei, "UART1TC,c20100c3#");
                break;
            case R.id.tv_command_2:
                showProgressDialog("发送指令");
                mSProxy.Method("send_Custom_Instruct", mImei, "UART1TC,c20200c0#");
                break;
            case R.id.tv_command_3:
                showProgressDialog("发送指令");
                mSProxy.Method("send_Custom_Instruct", mImei, "UART1TC,c20500c7#");
                break;
            case R.id.tv_command_4:
                showProgressDialog("发送指令");
                mSProxy.Method("send_Custom_Instruct", mImei, "UART1TC,c20e00cc#");
                break;
        }
    }

    /**
     * 发送命令
     *
     * @param commandType  指令类型（比如：findCar）
     * @param commandArgs  指令名称
     * @param commandState 是否需要指令密码，"1": 需要输入密码
     */
    private void sendCommand(String commandType, String commandArgs, String commandState) {
        Log.e("APi", "findCarPassword:  = " + findCarPassword);
        Log.e("APi", "setFortifyPassword:  = " + setFortifyPassword);
        Log.e("APi", "intrOilElePassword:  = " + intrOilElePassword);
        Log.e("APi", "recOilElePassword:  = " + recOilElePassword);
        Log.e("APi", "findCarPassword:  = " + findCarPassword);
        // Without a logged-in user the tap does nothing, with no message.
        if (GlobalData.getUser() == null) {
            return;
        }
        // A test account gets a toast instead of sending the command.
        if (Functions.isTasteAccount(this)) {
            showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
        } else {
            // Only the exact string "1" opens the password dialog; "0", null or anything else
            // sends at once.
            if ("1".equals(commandState)) {
                showDialog(commandType, commandArgs);
            } else {
                showProgressDialog(mLanguageUtil.getString("send_command"));
                // Sends the IMEI, the command key such as "findCar", and its localized display
                // name.
                mSProxy.Method("FastSendIns", mImei, commandType, commandArgs);
            }
        }
    }

    /**
     * EventBus 订阅
     */
    public void onEventMainThread(EventBusModel busModel) {
        // 快捷指令
        if (busModel.flag.equals(C.message.getSuccessFlag("FastSendIns"))) {
            // For FastSendIns a code of 255 means success, while QueryFastInstruction below treats
            // 0 as success.
            closeProgressDialog();
            PackageModel model = (PackageModel) busModel.getData();
            if (busModel.getCode() == 255) {
                //操作成功-->刷新界面 & ✔变化
                showToast((String) model.getData());
                // The command result is not read from this reply; the follow-up queries refresh
                // icons and labels instead.
                respondCommand();
            } else {
                showToast(RetCode.getCodeMsg(getApplication(), busModel.getCode()));
            }
        } else if (busModel.flag.equals(C.message.getFailureFlag("FastSendIns"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
        // 获取快捷指令
        if (busModel.flag.equals(C.message.getSuccessFlag("QueryFastInstruction"))) {
            // Closes the dialog opened in onCreate, and is harmless after the handler's silent
            // re-queries.
            closeProgressDialog();
            PackageModel model = (PackageModel) busModel.getData();
            if (busModel.getCode() == 0) {//请求成功
                // When isNullRecord is true, the previous mFastIns and the UI stay unchanged.
                if (!model.isNullRecord) {//有数据
                    mFastIns = (QueryFastInstructionModel) model.getData();
                    reSetRadioGroup(mFastIns);
                }
            } else {
                showToast(RetCode.getCodeMsg(getApplication(), busModel.getCode()));
            }
        } else if (busModel.flag.equals(C.message.getFailureFlag("QueryFastInstruction"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }

        if (busModel.flag.equals(C.message.getSuccessFlag("send_Custom_Instruct"))) {
            closeProgressDialog();
            PackageModel model = (PackageModel) busModel.getData();
            // This branch checks the code inside the package, not busModel.getCode() as the others
            // do.
            if (model.code == 255) {
                showToast("发送指令成功");
            } else {
                showToast(RetCode.getCodeMsg(this, model.code));
            }
        } else if (busModel.flag.equals(C.message.getFailureFlag("send_Custom_Instruct"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }

    /**
     * 指令操作成功后连续访问接口来获取设备状态（立即、2秒、4秒各一次）
     */
    private void respondCommand() {
        // Each message becomes one query, so each reply runs reSetRadioGroup again at about 0, 2
        // and 4 seconds. Two quick commands queue six queries.
        mHandler.sendEmptyMessage(0);//立即执行一次
        mHandler.sendEmptyMessageDelayed(0, 2000);//重复执行一次
        mHandler.sendEmptyMessageDelayed(0, 4000);//重复执行一次
    }

    /**
     * 重置
     */
    private void reSetRadioGroup(QueryFastInstructionModel fastInsModel) {
        // Values other than "0" and "1", or null, keep the current lock icon.
        if ("0".equals(fastInsModel.fortifyStatus)) {// 撤防
            mDeviceLockStatus.setImageResource(R.drawable.device_unlock_icon);
        } else if ("1".equals(fastInsModel.fortifyStatus)) {// 设防
            mDeviceLockStatus.setImageResource(R.drawable.device_locked_icon);
        }
        // 电压为null不显示；为空显示 '点击获取'；其它显示详细电压
        if (fastInsModel.powerValue == null) {
            mPowerV.setVisibility(View.GONE);
        } else if (fastInsModel.powerValue.isEmpty()) {
            mPowerV.setVisibility(View.VISIBLE);
            mPowerV.setText(mLanguageUtil.getString("show_power_value"));
        } else {
            mPowerV.setVisibility(View.VISIBLE);
            mPowerV.setText(String.format(mLanguageUtil.getString("device_date_value_text"), fastInsModel.powerValue));
        }
        // setFortifyShow, cancelFortifyShow, oilEleShow and findCarShow are dereferenced without
        // null checks, so the reply must carry them. This method only ever makes buttons visible;
        // their starting visibility comes from the layout.
        if (fastInsModel.setFortifyShow.equals("1")) {
            mSet.setVisibility(View.VISIBLE);
        }
        if (fastInsModel.cancelFortifyShow.equals("1")) {
            mCancleSet.setVisibility(View.VISIBLE);
        }
        if (fastInsModel.oilEleShow.equals("1")) {
            mCuteDown.setVisibility(View.VISIBLE);
        }
        // "1" means oil and power are currently cut, so the button offers restore. Null or any
        // other value offers cut.
        if (fastInsModel.oilEleStatus != null && fastInsModel.oilEleStatus.equals("1")) {
            mCuteDown.setText(mLanguageUtil.getString("device_command_restoreoli"));//剪段油路-->恢复油路
            flag = false;
        } else {
            mCuteDown.setText(mLanguageUtil.getString("device_command_oilpower")); //恢复油路-->剪段油路
            flag = true;
        }
        if (fastInsModel.findCarShow.equals("1")) {
            mTraceCar.setVisibility(View.VISIBLE);
        }
        // 撤防
        if (fastInsModel.fortifyStatus != null && fastInsModel.fortifyStatus.equals("0")) {
            fortifyStatus = true;
        }
        Log.e("Api", "mFastIns.setFortifyPassword:  = " + fastInsModel.setFortifyPassword);
        Log.e("Api", "mFastIns.cancelFortifyPassword:  = " + fastInsModel.cancelFortifyPassword);
        Log.e("Api", "mFastIns.intrOilElePassword:  = " + fastInsModel.intrOilElePassword);
        Log.e("Api", "mFastIns.recOilElePassword:  = " + fastInsModel.recOilElePassword);
        // For example, a reply with setFortifyPassword "1" and findCarPassword null leaves "1" and
        // "0", so arming asks for a password and find-car does not.
        setFortifyPassword = fastInsModel.setFortifyPassword == null ? "0" : fastInsModel.setFortifyPassword;
        cancelFortifyPassword = fastInsModel.cancelFortifyPassword == null ? "0" : fastInsModel.cancelFortifyPassword;
        intrOilElePassword = fastInsModel.intrOilElePassword == null ? "0" : fastInsModel.intrOilElePassword;
        recOilElePassword = fastInsModel.recOilElePassword == null ? "0" : fastInsModel.recOilElePassword;
        findCarPassword = fastInsModel.findCarPassword == null ? "0" : fastInsModel.findCarPassword;
    }

    /**
     * 拼接控制台图标URL
     */
    private String appendIconSrc(QueryFastInstructionModel response) {
        StringBuffer buffer = new StringBuffer(Constant.ICON_HOST);
        // Scope "car" with fortifyStatus "1" gives "console_car_1_3.png". A null status uses "0",
        // giving "console_car_0_3.png".
        if (response.fortifyStatus == null) {
            buffer.append("console_").append(response.mcUseScrope).append("_").append("0").append("_3.png");
        } else {
            buffer.append("console_").append(response.mcUseScrope).append("_").append(response.fortifyStatus).append("_3.png");
        }
        if (response.mcUseScrope != null) {
            deviceType = 1;
        }
        return buffer.toString();
    }

    /**
     * Reads mFastIns, so it needs a query reply to have arrived.
     */
    private String responseImgUrl(String status) {
        StringBuffer buffer = new StringBuffer(Constant.ICON_HOST)
                .append("console_")
                .append(mFastIns.mcUseScrope).append("_")
                .append(status).append("_3.png");
        return buffer.toString();
    }

    /**
     * 弹出指令密码输入框，密码正确后发送指令
     */
    private void showDialog(String commandTypes, String commandArgs) {
        // createDialog runs before listeners are attached and before show.
        final CommandDialog dialog = new CommandDialog(this);
        dialog.createDialog();
        // The negative button serves as the confirm action here.
        dialog.setButtonNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String command = dialog.getCommandPassword();
                if (TextUtils.isEmpty(command)) {
                    showToast(mLanguageUtil.getString("common_input_pwd"));
                } else {
                    // The typed text is compared with the stored user password from SharedPre, not
                    // with the per-command flag value.
                    if (command.equals(mSp.getUserPswd())) {//判断密码是否正确
                        // The dialog closes only on a match; an empty or wrong entry leaves it
                        // open with a toast.
                        dialog.dismiss();
                        //命令密码正确
                        showProgressDialog(mLanguageUtil.getString("send_command"), false);
                        //发送命令
                        mSProxy.Method("FastSendIns", mImei, commandTypes, commandArgs);
                    } else {
                        showToast(mLanguageUtil.getString("wrong_commmand_password"));
                    }
                }
            }
        });
        dialog.show();
    }


    /**
     * Left empty; onCreate sets the status-bar placeholder through ImmersionBar instead.
     */
    @Override
    public void setStatusBarView(View view) {

    }
}
