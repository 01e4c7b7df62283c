/*
 * Shows one tracked device: a WebView page draws the location view, and a native bottom panel
 * shows that device's detail and function menu. When the page reports a tapped device through the
 * JavaScript bridge, the handler moves to the main thread and showDeviceInfo resets the panel and
 * sends a GetCarDetail request. The reply arrives as an EventBus event; setBottomText then fills
 * the status, position, battery and menu grid. Grid and footer clicks start other screens with the
 * current device's IMEI and flags. They read both mCurrentDevice and the last reply kept in
 * mDeviceDetail.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.util.Log;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.HomeGridAdapter;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.BatteryView;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.MapControlView;
import com.fennovel.app.views.SlideBottomPanel;
import com.fennovel.map.Map;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own grid item listener, panel listener, retry listener, click listener and address
 * callback, so every callback below reads and writes the same device fields.
 */
public class DeviceSingleWebActivity extends BaseActivity implements AdapterView.OnItemClickListener, SlideBottomPanel.OnSilideBottomPanelListener, LoadingView.onNetworkRetryListener, View.OnClickListener, OnGetAddressCallback {

    @ViewInject(R.id.device_detail_battery_layout)
    LinearLayout mBatteryLayout;
    @ViewInject(R.id.device_detail_batteryView_can_use)
    TextView mBatterySurplus;
    @ViewInject(R.id.device_detail_batteryView_tv)
    TextView mBatteryText;
    @ViewInject(R.id.device_detail_batteryView)
    BatteryView mBatteryView;
    @ViewInject(R.id.control_view)
    MapControlView mMapControlView;
    @ViewInject(R.id.main_home_foot_arrow_down)
    CheckBox mFootArrowDownUp;

    /**
     * 轨迹
     */
    @ViewInject(R.id.main_home_foot_track)
    TextView textTrack;

    /**
     * 回放
     */
    @ViewInject(R.id.main_home_foot_orbit)
    TextView textPlayBack;

    @ViewInject(R.id.main_home_foot_see_addr)
    TextView mSearchAddr;

    /**
     * 停留时间
     */
    @ViewInject(R.id.main_home_foot_stitic_time)
    TextView mStaticTime;

    /**
     * 设备速度
     */
    @ViewInject(R.id.main_home_foot_device_speed)
    TextView mDeviceSpeed;

    /**
     * 定位类型
     */
    @ViewInject(R.id.main_home_foot_locate_type)
    TextView mLocateType;

    /**
     * GPS数
     */
    @ViewInject(R.id.main_home_foot_locate_num)
    TextView mGPSNumber;

    /**
     * 定位时间
     */
    @ViewInject(R.id.main_home_foot_locate_time)
    TextView mLocateTime;
    /**
     * 通信时间
     */
    @ViewInject(R.id.main_home_foot_communicate_time)
    TextView mCommunicateTime;

    @ViewInject(R.id.main_home_foot_acc_status)
    TextView mAccstatus;

    /**
     * 设备状态
     */
    @ViewInject(R.id.main_home_foot_drive_status)
    TextView mDviceStatus;

    /**
     * 地址
     */
    @ViewInject(R.id.main_home_foot_addr)
    TextView mAddress;

    /**
     * 刷新
     */
    @ViewInject(R.id.main_home_refresh_text)
    TextView mRefresh;

    /**
     * 标题
     */
    @ViewInject(R.id.main_home_foot_title)
    TextView mDeviceName;

    /**
     * 前一个
     */
    @ViewInject(R.id.main_home_foot_before_car)
    FrameLayout mBeforeDevice;

    /**
     * 后一个
     */
    @ViewInject(R.id.main_home_foot_before_next)
    FrameLayout mNextDevice;

    /**
     * 底部控制区域
     */
    @ViewInject(R.id.main_home_slideView)
    SlideBottomPanel mBottomPanel;

    /**
     * 网络状况
     */
    @ViewInject(R.id.device_home_foot_loadingview)
    LoadingView mLoadingView;

    @ViewInject(R.id.main_home_foot_controller)
    GridView mFunctions;

    /**
     * 底部标题区域
     */
    @ViewInject(R.id.main_home_foot_show)
    private LinearLayout mTitleView;

    @ViewInject(R.id.device_single_webview)
    WebView mWebView;

    public View mMapView;

    /**
     * Menu entries shown in the grid, each a map with an "icon" and a "text" key; rebuilt on every
     * detail reply and indexed by grid position in onItemClick.
     */
    private List<HashMap<String, Object>> mDatas;

    /**
     * Starts empty; getDeviceList and the previous/next buttons read its size and entries.
     */
    private List<Device> mAllDevices = new ArrayList<Device>();

    /**
     * Set to the same object as mDevice in onCreate, so clickDevice's writes also change mDevice.
     */
    private Device mCurrentDevice;

    /**
     * Last detail reply; onItemClick and the track button read its flags and model type, so they
     * reflect the most recent successful GetCarDetail.
     */
    private DeviceDetail mDeviceDetail = new DeviceDetail();

    private View mEmptView;

    /**
     * 设置透明
     */
    private boolean isAlpha = false;
    private boolean isHidden = true; // 隐藏
    private boolean isPause = false;
    private boolean isFirst = true;

    private Device mDevice;
    private final String EXPERIENCEACCOUNT = "12";
    private SharedPre mSharedPre;
    public static final String TAG_EMPT = "EMPT";
    /**
     * 用户可操作自己的用户账户
     */
    public static final String USER_CAN_CHANGE_ACCOUNT = "1";
    /**
     * 用户可以添加设备
     */
    public static final String USER_CAN_ADD_DEVICE = "3";

    /**
     * Index into mAllDevices; the previous/next buttons keep it between 0 and size - 1.
     */
    private int mShowDevice = 0;
    public static final int REQUESTCODE = 66;
    public static final int RESULTCODE = 55;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the @ViewInject fields such as mLoadingView
        // are read only after super.onCreate returns.
        setContentView(R.layout.activity_device_single_web);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The intent must carry extras, and initWebView reads this device's name and IMEI, so the
        // "device" entry has to be present.
        mDevice = (Device) getIntent().getExtras().getSerializable("device");
        // Both fields point at one Device object, not a copy.
        mCurrentDevice = mDevice;
        if (mDevice != null && mDevice.deviceName != null) {
            getNavigation().setNavTitle(mDevice.deviceName);
        }
        mLoadingView.setNetworkRetryListener(this);
        mLoadingView.getChildAt(0).setBackgroundResource(R.color.common_white);
        mSharedPre = SharedPre.getInstance(this);
        initView();
        initWebView();
    }

    private void initView() {
        mSearchAddr.setText(mLanguageUtil.getString("main_device_detail_search_addr"));
        textTrack.setText(mLanguageUtil.getString("common_track"));
        textPlayBack.setText(mLanguageUtil.getString("common_trace"));

    }

    /**
     * Configures the WebView, exposes this activity to the page's script and loads the location
     * page with the user and device in the query string.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // Page script can call the @JavascriptInterface methods of this activity, here
        // clickDevice, under the name given.
        mWebView.addJavascriptInterface(this, "JimiApp");
        String userid = mSharedPre.getUserID();
        // Query values other than userId go through URLEncoder, which turns a space into "+", so a
        // device named "My Car" is sent as deviceName=My+Car.
        String url = Constant.API_HOST + "/api/locationIndex?ver=2&userId=" + userid + "&subUserId=" + URLEncoder.encode(GlobalData.getUser().id) + "&token=" + URLEncoder.encode(GlobalData.getUser().loginToken) + "&deviceName=" + URLEncoder.encode(mDevice.deviceName) + "&imei=" + URLEncoder.encode(mDevice.imei);
        mWebView.loadUrl(url);
        Log.e("yzy", "url====: " + Constant.API_HOST + "/api/locationIndex");
        mWebView.setWebChromeClient(new WebChromeClient() {

        });
        // Links inside the page are routed here: pages on the API host stay in this WebView,
        // anything else is handed to the system.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isApiHostUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.e("yzy", "no activity for url: " + url);
                    }
                }
                // Returning true means the WebView never follows the link itself, because both
                // branches above already handled it.
                return true;
            }

        });

    }

    /**
     * Returns true only when scheme, host and port of url all match Constant.API_HOST; scheme and
     * host compare without case, and a null url or a base without host gives false.
     */
    private boolean isApiHostUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(Constant.API_HOST);
        Uri target = Uri.parse(url);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort();
    }

    /**
     * Called by page script on a WebView thread, not the main thread, so it only updates the
     * device fields and posts message 0 for the UI work.
     */
    @JavascriptInterface
    public void clickDevice(String imei, String deviceName, String icon) {
        // These writes also change mDevice, which is the same object. The page gives no position,
        // so that of the device shown before is dropped rather than looked up for this one.
        if (!imei.equals(mCurrentDevice.imei)) {
            mCurrentDevice.lat = null;
            mCurrentDevice.latLng = null;
        }
        mCurrentDevice.imei = imei;
        mCurrentDevice.deviceName = deviceName;
        mCurrentDevice.icon = icon;
        // Message 0 makes showDeviceInfo run on the main thread, where the views may be touched.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Created during field initialisation on the main thread, so its messages are handled on the
     * UI thread; what 0 shows the device, 1 resets mShowDevice, 2 is the address timeout.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showDeviceInfo();
                    break;
                case 1:
                    // Resets to the first device only for a single device list on the first pass,
                    // and only when that device has a non-empty latitude.
                    if (mAllDevices != null && mAllDevices.size() == 1 && isFirst) {
                        if (mAllDevices.get(0) == null || mAllDevices.get(0).lat == null || mAllDevices.get(0).lat.isEmpty()) {
                            return;
                        }
                        mShowDevice = 0;

                    }
                    break;
                case 2:
                    // Sent delayed by the address button; onGetAddress cancels it when a non-empty
                    // address arrives first, otherwise after 10 seconds this text replaces
                    // "getting address".
                    mAddress.setText(mLanguageUtil.getString("main_device_null_addr"));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initNavigationBar() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        // Limits the title to 180 dp converted to pixels; at density 2.0 that is 360 px, on one
        // line.
        getNavigation().getNavTitleView().setMaxWidth((int) (180 * dm.density));
        getNavigation().getNavTitleView().setMaxLines(1);
        getNavigation().setHiddenSysLeftButton();
        getNavigation().setShowRightButton(false);
        getNavigation().setShowBackButton(false);
    }


    @Override
    public void onSilideBottomPanel(boolean visibility) {
    }

    /**
     * Hides both the previous and the next device button every time it is called, whatever
     * mShowDevice holds.
     */
    private void controlChangeButton() {
        mBeforeDevice.setVisibility(View.GONE);
        mNextDevice.setVisibility(View.GONE);
    }

    /**
     * 显示设别信息
     */
    private void showDeviceInfo() {
        // Loading overlay and a disabled grid stay until setBottomText hides and enables them
        // again, or the loading view shows an error.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        mFunctions.setEnabled(false);

        if (mBottomPanel.isPanelShowing()) {
            mBottomPanel.hidePanel();
        }

        // Publishes the device globally as the one being tracked, before the detail reply comes
        // back.
        GlobalData.setDevice(mCurrentDevice);// 设置当前要跟踪的设别
        String name = mCurrentDevice.deviceName;

        if (name == null || name.isEmpty()) {
            name = mCurrentDevice.imei;
        }
        controlChangeButton();

        mDeviceName.setText(name);
        mDviceStatus.setVisibility(View.GONE);
        mStaticTime.setVisibility(View.GONE);
        mSearchAddr.setVisibility(View.VISIBLE);
        mAddress.setVisibility(View.GONE);

        mBottomPanel.showPanelTitle();

        // Clears the previous device's values so they don't stay visible while the new reply is
        // pending or after it fails.
        mStaticTime.setText("");
        mAccstatus.setText("");
        mDeviceSpeed.setText("");
        mStaticTime.setText("");
        mGPSNumber.setText("");
        mLocateTime.setText("");
        mCommunicateTime.setText("");

        // A network state of 0 shows the network error and sends nothing; otherwise the
        // GetCarDetail reply comes back through onEventMainThread.
        int networkState = Functions.getNetworkState(this);
        if (networkState == 0) {
            mLoadingView.showNetworkError();
            return;
        } else {
            mSProxy.Method("GetCarDetail", mCurrentDevice.imei);
        }
    }

    /**
     * Called by EventBus on the main thread for every EventBusModel posted while this activity is
     * registered.
     */
    public void onEventMainThread(EventBusModel message) {

        // The "isAlpha" flag is handled even while paused, so the panel title is hidden and
        // isFirst reset before the pause check.
        if (message.flag.equalsIgnoreCase("isAlpha")) {
            isAlpha = false;
            isFirst = true;
            mBottomPanel.hidePanelTitle();
        }

        if (isPause) {
            return;
        }

        // Only GetCarDetail success and failure flags are acted on; code 0 with a record fills the
        // panel, code 0 without a record or any other code shows the "no result" view.
        if (message.flag.equals(C.message.getSuccessFlag("GetCarDetail"))) {
            PackageModel _message = message.getData();

            if (message.getCode() == 0) {
                boolean data = _message.isNullRecord;
                if (!data) {
                    DeviceDetail detail = (DeviceDetail) _message.getData();
                    mCurrentDevice.status = detail.status;
                    setBottomText(detail);
                } else {
                    mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
                }
            } else {
                mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
            }
        } else if (message.flag.equals(C.message.getFailureFlag("GetCarDetail"))) {
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
            mLoadingView.showNetworkError(mLanguageUtil.getString("protocol_data_load_fail"));
        }
    }

    /**
     * Built in field initialisation, before onCreate. initDatas pairs MenuName[i] with
     * C.MenuIcon[i], so the order must match the icons and there must be at least as many names as
     * icons.
     */
    public String[] MenuName = {
            mLanguageUtil.getString("common_commond"), mLanguageUtil.getString("common_alarm"), mLanguageUtil.getString("common_fence"), mLanguageUtil.getString("common_navagation"), mLanguageUtil.getString("common_info"),
            mLanguageUtil.getString("common_recharge"), mLanguageUtil.getString("common_redio"), mLanguageUtil.getString("common_controller"), mLanguageUtil.getString("common_share"), mLanguageUtil.getString("common_vehicle_condition"),
            mLanguageUtil.getString("home_menu_remote_control"), "驾驶成就"

    };

    /**
     * 设置数据
     */
    private void setBottomText(DeviceDetail deviceDetails) {
        // Keeps the reply so onItemClick and the footer buttons use this device's flags, then
        // rebuilds the menu and fills each footer line from it.
        mDeviceDetail = deviceDetails;
        // Index 7 of the menu arrays (the console) is left out when consoleFlag is "0"; -1 matches no index and
        // hides nothing.
        int i = -1;
        if (deviceDetails.consoleFlag.equalsIgnoreCase("0")) {
            i = 7;
        }

        // Users that are not normal users lose index 2 (the fence entry); -1 removes nothing.
        int flag = -1;
        if (!GlobalData.isNormalUser) {
            flag = 2;
        }
        // A new adapter is created for each reply, so the grid always shows the menu built for the
        // latest detail.
        mDatas = initDatas(deviceDetails, i, flag);
        HomeGridAdapter _adapter = new HomeGridAdapter(mDatas, this, mFunctions);
        mFunctions.setAdapter(_adapter);
        mFunctions.setOnItemClickListener(this);

        // When the reply has no name, the IMEI is shown instead.
        String name = deviceDetails.deviceName;
        if (name == null) {
            name = deviceDetails.imei;
            mDeviceName.setText(name);
        }
        mDeviceName.setText(name);
        String activationFlag = deviceDetails.activationFlag;
        String expireFlag = deviceDetails.expireFlag;
        refreshDeviceStatus(activationFlag, expireFlag, deviceDetails.status, deviceDetails.speedType);

        mLocateType.setVisibility(View.VISIBLE);
        mGPSNumber.setVisibility(View.VISIBLE);

        // Position types are matched without case; any other value hides both the locate type and
        // the GPS count lines.
        if (deviceDetails.posType.equalsIgnoreCase("GPS")) {
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_gps"));
        } else if (deviceDetails.posType.equalsIgnoreCase("WIFI")) {
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_wifi"));
        } else if (deviceDetails.posType.equalsIgnoreCase("LBS")) {
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_lbs"));
        } else if (deviceDetails.posType.equalsIgnoreCase("BEACON")) {
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_bluetooth"));
        } else {
            mLocateType.setVisibility(View.GONE);
            mGPSNumber.setVisibility(View.GONE);
        }
        // ACC is shown only when accFlag is "0"; then acc "0" shows off, "1" shows on, and any
        // other value leaves the text cleared by showDeviceInfo.
        if (deviceDetails.accFlag == null || !deviceDetails.accFlag.equalsIgnoreCase("0")) {
            mAccstatus.setVisibility(View.GONE);
        } else {
            mAccstatus.setVisibility(View.VISIBLE);
            if (deviceDetails.acc.equalsIgnoreCase("0")) {
                setTextOrEmpty(mAccstatus, mLanguageUtil.getString("main_device_detail_acc_off"));
            } else if (deviceDetails.acc.equalsIgnoreCase("1")) {
                setTextOrEmpty(mAccstatus, mLanguageUtil.getString("main_device_detail_acc_on"));
            }
        }

        setTextOrEmpty(mDeviceSpeed, deviceDetails.getSpeed());

        // An empty idle time leaves the static line blank; otherwise Functions.getIdelTiem formats
        // it.
        if (deviceDetails.idelTiem.isEmpty()) {
            setTextOrEmpty(mStaticTime, "");
        } else {
            setTextOrEmpty(mStaticTime, Functions.getIdelTiem(deviceDetails.idelTiem));
        }

        // gpsNum must parse as an integer; a negative value such as "-1" is shown as "0", and "7"
        // is shown as is.
        String gpsNum = "0";

        if (Integer.valueOf(deviceDetails.gpsNum) >= 0) {
            gpsNum = deviceDetails.gpsNum;
        }

        setTextOrEmpty(mGPSNumber, gpsNum);
        setTextOrEmpty(mLocateTime, deviceDetails.gpsTime);
        setTextOrEmpty(mCommunicateTime, deviceDetails.hbTime);
        Log.e("yzy1", "homefragment: "+deviceDetails.electQuantity);
        // Battery level is a whole percent: "75" draws the view at 0.75 and writes "75%"; an empty
        // or null value hides the whole battery block.
        if (deviceDetails.electQuantity != null && !"".equals(deviceDetails.electQuantity)) {
            mBatteryLayout.setVisibility(View.VISIBLE);
            int electQuantity = Integer.parseInt(deviceDetails.electQuantity);
            mBatteryView.setPower(((float) electQuantity)/100);
            mBatteryText.setText(electQuantity + "%");
            if (deviceDetails.surplusTime != null && !"".equals(deviceDetails.surplusTime)) {
                mBatterySurplus.setVisibility(View.VISIBLE);
                mBatterySurplus.setText(mLanguageUtil.getString("device_battery_use_long") + Functions.getIdelTiem(deviceDetails.surplusTime));
            } else {
                mBatterySurplus.setVisibility(View.GONE);
            }
        } else {
            mBatteryLayout.setVisibility(View.GONE);
        }
        // Ends the loading state that showDeviceInfo started.
        mLoadingView.setVisibility(View.GONE);
        mFunctions.setEnabled(true);
    }

    /**
     * Builds one grid entry per index of C.MenuIcon, skipping the two given indexes; pass -1 to
     * skip none.
     */
    private List<HashMap<String, Object>> initDatas(DeviceDetail mDeviceDetail2, int notSendControl, int notShowRedio) {
        mDatas = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < C.MenuIcon.length; i++) {

            // With notSendControl 7 and notShowRedio 2, entries 2 and 7 are left out and the rest
            // keep their order.
            if (i == notSendControl || i == notShowRedio) {
                continue;
            }

            HashMap<String, Object> map = new HashMap<String, Object>();

            // For GX08 and GT300C models the radio entry keeps its icon but is labelled as a
            // recording file; onItemClick accepts both labels.
            if (mDeviceDetail2.mcType.equalsIgnoreCase("GX08") || mDeviceDetail2.mcType.equalsIgnoreCase("GT300C")) {
                if (MenuName[i].equals(mLanguageUtil.getString("common_redio"))) {
                    map.put("icon", C.MenuIcon[i]);
                    map.put("text", mLanguageUtil.getString("common_redio_file")); // 提示用户播放录音文件
                    mDatas.add(map);

                    continue;
                }
            }
            map.put("icon", C.MenuIcon[i]);
            map.put("text", MenuName[i]);
            mDatas.add(map);
        }

        return mDatas;

    }

    /**
     * 刷新设备状态
     *
     * @param activationFlag
     * @param expireFlag
     * @param _status
     * @param speedType
     */
    @SuppressWarnings("deprecation")
    private void refreshDeviceStatus(String activationFlag, String expireFlag, String _status, String speedType) {

        // Unactivated devices (activationFlag "0") show the unactivated label and no idle time,
        // and expireFlag "0" hides the panel title and leaves the label empty.
        boolean state = activationFlag.equals("0");
        String _text = "";
        if (state) {
            mDviceStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
            _text = mLanguageUtil.getString("main_device_status_unactivated");
            mStaticTime.setVisibility(View.GONE);
        } else {
            boolean exp = expireFlag.equals("0");
            if (exp) {
                mBottomPanel.hidePanelTitle();
            } else {
                mStaticTime.setVisibility(View.VISIBLE);
                int status = -1;
                // The status string is mapped to 0 offline, 1 static, 2 running; any other value
                // stays -1, matches no case and leaves the label empty.
                switch (_status) {
                    case "0":
                        status = 0;
                        break;
                    case "1":
                        status = 1;
                        break;
                    case "2":
                        status = 2;
                        break;
                }
                switch (status) {
                    case 0:
                        mDviceStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
                        mStaticTime.setVisibility(View.VISIBLE);
                        mStaticTime.setTextColor(getResources().getColorStateList(R.color.common_color_919191));
                        _text = mLanguageUtil.getString("main_device_status_offline");
                        break;
                    case 1:
                        mDviceStatus.setBackgroundResource(R.drawable.common_item_state_static_shape);
                        mStaticTime.setVisibility(View.VISIBLE);
                        mStaticTime.setTextColor(getResources().getColorStateList(R.color.common_color_ff4151));
                        _text = mLanguageUtil.getString("main_device_status_static");
                        break;
                    case 2:
                        mDviceStatus.setBackgroundResource(R.drawable.common_item_state_running_shape);
                        mStaticTime.setVisibility(View.GONE);
                        _text = mLanguageUtil.getString("main_device_status_running");
                        break;
                }

                // When speedType is not "0" and the device is not offline, the label is replaced
                // by "online" and idle time hidden; status "2" with speedType "1" therefore shows
                // online, not running.
                if (!speedType.equalsIgnoreCase("0") && !_status.equalsIgnoreCase("0")) {
                    _text = mLanguageUtil.getString("common_online");
                    mStaticTime.setVisibility(View.GONE);
                }
            }
        }

        setTextOrEmpty(mDviceStatus, _text);
        mDviceStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Shows an empty string for null so a missing field blanks the view instead of keeping old
     * text.
     */
    public void setTextOrEmpty(TextView textView, String str) {
        if (str == null) {
            str = "";
        }
        textView.setText(str);
    }

    /**
     * Actions are chosen by comparing the clicked entry's label with the localised menu strings,
     * so each label must be unique and match MenuName.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        String _text = (String) mDatas.get(position).get("text");

        if (_text.equals(mLanguageUtil.getString("common_commond"))) {
            // Trial accounts and devices with activationFlag "0" get a toast instead of the
            // command screen.
            if (Functions.isTasteAccount(this)) {
                showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
            } else if (mDeviceDetail.activationFlag.equalsIgnoreCase("0")) {
                showToast(mLanguageUtil.getString("device_expired"));
            } else {
                bundle.putString("imei", mCurrentDevice.imei);
                bundle.putString("icon", mCurrentDevice.icon);
                startActivity(CommandActivity.class, bundle);
            }
        } else if (_text.equals(mLanguageUtil.getString("common_alarm"))) {
            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(AlarmActivity.class, bundle);

        } else if (_text.equals(mLanguageUtil.getString("common_fence"))) {
            bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
            bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
            bundle.putString("imei", mCurrentDevice.imei);
            // The position is only passed when latLng has been built, for example by the address
            // button; clickDevice clears it when the IMEI changes.
            if (mCurrentDevice.latLng != null) {
                bundle.putParcelable("latlng", mCurrentDevice.latLng.mLatLng);
            }
            startActivity(FenceApplyActivity.class, bundle);

        } else if (_text.equals(mLanguageUtil.getString("common_navagation"))) {
            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(NavigationActivity.class, bundle);

        } else if (_text.equals(mLanguageUtil.getString("common_info"))) {
            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(DeviceDetailActivity.class, bundle);

        } else if (_text.equals(mLanguageUtil.getString("common_redio")) || _text.equals(mLanguageUtil.getString("common_redio_file"))) {
            bundle.putString("mctype", mDeviceDetail.mcType);
            bundle.putString("imei", mCurrentDevice.imei);
            bundle.putString("longRecordValue", mCurrentDevice.longTimeRecordFlag);
            startActivity(DeviceRecordActivity.class, bundle);

        } else if (_text.equals(mLanguageUtil.getString("common_controller"))) {
            bundle.putString("tripflag", mDeviceDetail.tripFlag);
            bundle.putString("imei", mCurrentDevice.imei);
            bundle.putString("icon", mCurrentDevice.icon);
            bundle.putString("devicename", mCurrentDevice.deviceName);
            bundle.putString("Status", mCurrentDevice.status);
            bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
            bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
            bundle.putString("isobd", mDeviceDetail.isOBDflag);
            if (mCurrentDevice.latLng != null) {
                bundle.putParcelable("latlng", mCurrentDevice.latLng.mLatLng);
            }
            if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                bundle.putSerializable("userid", GlobalData.getUser().id);
            }

            // getDeviceList clears latLng and marker on the devices in mAllDevices before they are
            // put in the bundle.
            bundle.putSerializable("arraylist", getDeviceList());

            // The control screen is chosen from the model type in the current device's details
            // (mDeviceDetail).
            if (mDeviceDetail.mcType.equalsIgnoreCase("V50+")) {
                startActivity(DeviceControlActivity.class, bundle);
            } else if (mDeviceDetail.mcType.equalsIgnoreCase("TL310")) {
                startActivity(TLDeviceControlActivity.class, bundle);
            } else {
                startActivity(DeviceControlActivity.class, bundle);
            }

        }
    }

    /**
     * 将地图标记的数据转化为设备bean
     *
     * @return 设备集合
     */
    private Serializable getDeviceList() {

        // Fresh list holding the same Device objects as mAllDevices; an empty mAllDevices gives an
        // empty list.
        List<Device> mLst = new ArrayList<Device>();

        if (mAllDevices.size() > 0) {
            for (Device _device : mAllDevices) {
                // These writes change the shared Device objects themselves, so later reads on
                // mAllDevices also see null here.
                _device.latLng = null;
                _device.marker = null;

                mLst.add(_device);
            }
        }

        return (Serializable) mLst;
    }

    /**
     * Retry from the loading view re-sends the request for the current IMEI without checking the
     * network state first.
     */
    @Override
    public void onNetworkRetryEvent() {
        mSProxy.Method("GetCarDetail", mCurrentDevice.imei);
        mLoadingView.showLoadingView();
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    @OnClick({R.id.main_home_foot_arrow_down, R.id.main_home_foot_orbit, R.id.main_home_foot_see_addr, R.id.main_home_foot_track, R.id.main_home_foot_close, R.id.main_home_foot_before_car, R.id.main_home_foot_before_next, R.id.main_home_refresh_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_home_foot_close: {
                mBottomPanel.hidePanelTitle();
                isAlpha = false;
                break;
            }

            case R.id.main_home_foot_arrow_down: {
                if (mBottomPanel.isPanelShowing()) {
                    mBottomPanel.hidePanel();
                } else {
                    mBottomPanel.displayPanel();
                }
                break;
            }

            case R.id.main_home_foot_before_car: {
                // Hidden as INVISIBLE, not GONE, so the layout keeps its space while another
                // device is picked.
                if (mBatteryLayout.getVisibility() == View.VISIBLE) {
                    mBatteryLayout.setVisibility(View.INVISIBLE);
                }
                // Moves back one place only if the index stays at or above 0; with mShowDevice 0
                // nothing changes.
                int showDevice = mShowDevice;
                if ((showDevice - 1) >= 0) {
                    showDevice -= 1;

                    if (showDevice < mAllDevices.size()) {
                        mShowDevice--;
                    }
                }
                controlChangeButton();
                break;
            }

            case R.id.main_home_foot_before_next: {
                if (mBatteryLayout.getVisibility() == View.VISIBLE) {
                    mBatteryLayout.setVisibility(View.INVISIBLE);
                }
                int showDevice = mShowDevice;
                // Moves forward only while the new index is below the list size; with 3 devices
                // and mShowDevice 2, 3 is not below 3 so it stays 2.
                if ((showDevice + 1) >= 0) {
                    showDevice += 1;
                    if (showDevice < mAllDevices.size()) {
                        mShowDevice++;
                    }
                }
                controlChangeButton();
                break;
            }

            case R.id.main_home_foot_track: { // 显示设备实时位置
                Bundle bundle = new Bundle();
                bundle.putString("imei", mCurrentDevice.imei);
                bundle.putString("devicename", mCurrentDevice.deviceName);
                bundle.putString("speedType", mCurrentDevice.speedType);
                bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
                bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);

                // The track screen gets the device list, and the user id when one is set.
                bundle.putSerializable("arraylist", getDeviceList());

                if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                    bundle.putSerializable("userid", GlobalData.getUser().id);
                }
                startActivity(DeviceTrackWebActivity.class, bundle);
                break;
            }

            case R.id.main_home_foot_orbit: { // 回放设备历史位置
                Bundle bundle = new Bundle();
                bundle.putString("imei", mCurrentDevice.imei);
                bundle.putString("devicename", mCurrentDevice.deviceName);
                bundle.putString("icon", mCurrentDevice.icon);
                // Trip flag comes from mDevice, the object that mCurrentDevice points to.
                bundle.putString("tripflag", mDevice.tripFlag);
                startActivity(DevicePointWebActivity.class, bundle);
                break;
            }

            case R.id.main_home_foot_see_addr: {
                mSearchAddr.setVisibility(View.INVISIBLE);
                // A null or empty latitude, or an empty longitude, ends here with the "no address"
                // text and no lookup.
                if (mCurrentDevice.lat == null || mCurrentDevice.lat.isEmpty() || mCurrentDevice.lng.isEmpty()) {
                    mAddress.setVisibility(View.VISIBLE);
                    mAddress.setText(mLanguageUtil.getString("main_device_no_addr"));
                    return;
                }
                // Converted position is built once and cached on the device, so later taps reuse
                // it until clickDevice clears it.
                if (mCurrentDevice.latLng == null) {
                    mCurrentDevice.latLng = new MyLatLng(mCurrentDevice.latitudeAsDouble(), mCurrentDevice.longitudeAsDouble());
                    mCurrentDevice.latLng = mCurrentDevice.latLng.gpsConversion(mCurrentDevice.latLng);
                }

                mAddress.setVisibility(View.VISIBLE);
                mAddress.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
                // 超时后显示无地址
                mHandler.sendEmptyMessageDelayed(2, 10000);

                Map mapUtil = new Map();
                MyLatLng gcj02ToBd09 = mCurrentDevice.latLng;
                // Sends "lat,lng" of the converted position to the geocoder; the result comes back
                // through onGetAddress on this activity.
                ConnectServiceImpl.geocoderForBaiDu(gcj02ToBd09.latitude + "," + gcj02ToBd09.longitude, this);

                break;
            }
        }
    }

    @Override
    public void onResume() {
        // Resets the flag that makes onEventMainThread ignore detail events while the screen is
        // paused.
        isPause = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        isPause = true;
        super.onPause();
    }


    @Override
    public void onDestroy() {
        isPause = true;
        // Pairs with the register call in onCreate, so no EventBus events reach this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * An empty address is ignored, which leaves the pending timeout message to show "no address";
     * a non-empty one cancels that timeout and replaces the text.
     */
    @Override
    public void onGetAddress(String Address) {
        if (!Address.isEmpty()) {
            mHandler.removeMessages(2);
            mSearchAddr.setVisibility(View.GONE);
            mAddress.setText(Address);
        }

    }

}
