/*
 * Shows a web page of the user's devices in a WebView and, when the page's script reports a tapped
 * device, fills a slide-up panel with that device's details and a grid of function shortcuts. The
 * page calls clickDevice through the "JimiApp" JavaScript bridge, which stores the device in
 * mCurrentDevice and posts to mHandler. On the main thread, showDeviceInfo then resets the panel
 * and sends a "GetCarDetail" request through mSProxy. The reply comes back as an EventBus event to
 * onEventMainThread, which calls setBottomText to fill the labels and rebuild the grid. Grid taps
 * and footer buttons then start other screens, using mCurrentDevice together with the fetched
 * mDeviceDetail.
 */
package com.fennovel.app.modules.device;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.adapter.HomeGridAdapter;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.BatteryView;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.SlideBottomPanel;
import com.fennovel.map.Map;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for grid taps, panel slides, loading-view retries, footer clicks and
 * reverse-geocoding results, so every callback reads and writes the same instance fields.
 */
public class HomeFragmentWeb extends BaseFragment implements AdapterView.OnItemClickListener,
        SlideBottomPanel.OnSilideBottomPanelListener, LoadingView.onNetworkRetryListener, View.OnClickListener,
        OnGetAddressCallback {

    /**
     * 可添加设备和切换账号权限
     */
    public static final String USER_CAN_CHANGE_ACCOUNT = "1";
    /**
     * Compared, ignoring case, with SharedPre's user type. This test is checked before the
     * parent-flag test, so a user of this type always gets the add-device button.
     */
    public static final String USER_CAN_ADD_DEVICE = "3";

    public View mMapView;
    /**
     * Request code for SwitchUserActivity; onActivityResult reloads the page only when it sees
     * this code together with RESULTCODE.
     */
    public static final int REQUESTCODE = 66;
    public static final int RESULTCODE = 55;

    @ViewInject(R.id.device_detail_batteryView_tv)
    TextView mBatteryText;
    @ViewInject(R.id.device_detail_battery_layout)
    LinearLayout mBatteryLayout;
    @ViewInject(R.id.device_detail_batteryView)
    BatteryView mBatteryView;
    @ViewInject(R.id.main_home_foot_controller)
    GridView mFunctions;

    @ViewInject(R.id.main_home_foot_orbit)
    TextView tvTrace;
    @ViewInject(R.id.main_home_foot_see_addr)
    TextView mSearchAddr;
    @ViewInject(R.id.main_home_foot_track)
    TextView tvFootTrack;
    @ViewInject(R.id.main_home_slideView)
    SlideBottomPanel mBottomPanel;
    @ViewInject(R.id.main_home_foot_title)
    TextView mDeviceName;
    @ViewInject(R.id.main_home_foot_drive_status)
    TextView mDviceStatus;
    @ViewInject(R.id.main_home_foot_stitic_time)
    TextView mStaticTime;
    @ViewInject(R.id.main_home_foot_addr)
    TextView mAddress;
    @ViewInject(R.id.main_home_foot_acc_status)
    TextView mAccstatus;
    @ViewInject(R.id.main_home_foot_device_speed)
    TextView mDeviceSpeed;
    @ViewInject(R.id.main_home_foot_locate_type)
    TextView mLocateType;
    @ViewInject(R.id.main_home_foot_locate_num)
    TextView mGPSNumber;
    @ViewInject(R.id.main_home_foot_locate_time)
    TextView mLocateTime;
    @ViewInject(R.id.main_home_foot_communicate_time)
    TextView mCommunicateTime;
    @ViewInject(R.id.main_home_foot_before_car)
    FrameLayout mBeforeDevice;
    @ViewInject(R.id.main_home_foot_before_next)
    FrameLayout mNextDevice;
    @ViewInject(R.id.main_home_foot_arrow_down)
    CheckBox mFootArrowDownUp;

    @ViewInject(R.id.device_home_foot_loadingview)
    LoadingView mLoadingView;

    @ViewInject(R.id.account_swich) //切换账号
    private ImageButton mAccountSwich;

    MainActivity mMainActivity;
    /**
     * Grid rows that setBottomText builds through initDatas, each holding "icon" and "text".
     * Positions match the grid adapter, so onItemClick reads its row from here by position.
     */
    private List<HashMap<String, Object>> mDatas;
    private List<Device> mAllDevices = new ArrayList<>();
    public static final String TAG_EMPT = "EMPT";
    private DeviceDetail mDeviceDetail = new DeviceDetail();
    /**
     * The device the page last reported through clickDevice. Footer buttons, the address lookup
     * and the network retry all read it, so they expect clickDevice to have run first.
     */
    private Device mCurrentDevice;
    private View mEmptView;
    private SharedPre mSharedPre;

    /**
     * 是否点击了透明度（是和否）的弹出层
     */
    private boolean isAlpha = false; // 默认是否
    private boolean isHidden = true;
    private boolean isPause = false;
    /**
     * 初始化展开弹出层
     */
    private boolean isFirst = true;

    /**
     * Index into mAllDevices of the device chosen by the previous and next footer buttons; kept
     * within 0 to size minus 1.
     */
    private int mShowDevice = 0;

    private WebView mWebView;

    private final String EXPERIENCEACCOUNT = "12";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE && resultCode == RESULTCODE) {
            isFirst = true;
            mCurrentDevice = null;
            String nickName = data.getStringExtra("nickname");
            if (nickName != null)
                getNavigation().setNavTitle(nickName);
            mBottomPanel.hidePanelTitle();
            initWebView();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout's own size attributes are not applied
        // against a container.
        return inflater.inflate(R.layout.homefragment_web_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = (WebView) view.findViewById(R.id.homefragment_webview);
        // BaseFragment injects only in onActivityCreated, after this; the labels need their views now.
        ViewUtils.inject(this, view);

        // These three footer labels come from mLanguageUtil rather than from layout text, so they
        // follow the app's chosen language.
        tvTrace.setText(mLanguageUtil.getString("common_trace"));
        mSearchAddr.setText(mLanguageUtil.getString("main_device_detail_search_addr"));
        tvFootTrack.setText(mLanguageUtil.getString("common_track"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here is paired with the unregister call in onDestroy; events are delivered
        // only between the two.
        EventBus.getDefault().register(this);
        mLoadingView.setNetworkRetryListener(this);
        // Gives the loading view's first child a white background, so the panel behind it is
        // hidden while details load.
        mLoadingView.getChildAt(0).setBackgroundResource(R.color.common_white);

        mSharedPre = SharedPre.getInstance(getActivity());
        // 判断是否显示切换账号
        if (SharedPre.getInstance(getMainActivity()).getUserType().equalsIgnoreCase(USER_CAN_ADD_DEVICE))
            mAccountSwich.setBackgroundResource(R.drawable.main_adddevice);
        else if (SharedPre.getInstance(getMainActivity()).getUserParentFlag().equalsIgnoreCase(USER_CAN_CHANGE_ACCOUNT))
            mAccountSwich.setBackgroundResource(R.drawable.account_swich);
        else mAccountSwich.setVisibility(View.INVISIBLE);

        // The click handler checks the user type and parent flag again at click time, in the same
        // order as the icon choice above. If neither matches, the click does nothing; the button
        // is invisible then, but it still takes up layout space.
        mAccountSwich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPre.getInstance(getMainActivity()).getUserType().equalsIgnoreCase(USER_CAN_ADD_DEVICE)) {
                    // Test accounts are refused with a toast before any screen opens. The same
                    // check appears in the account-switch branch and in the command menu.
                    if (Functions.isTasteAccount(getActivity()))
                        showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    else
                        startActivity(DeviceAddActivity.class);
                } else if (SharedPre.getInstance(getMainActivity()).getUserParentFlag().equalsIgnoreCase(USER_CAN_CHANGE_ACCOUNT)) {
                    if (Functions.isTasteAccount(getActivity()))
                        showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    else
                        startActivity(SwitchUserActivity.class, REQUESTCODE);
                }
            }
        });

        // This first page load happens after mSharedPre is set above, because initWebView reads
        // the user ID from it.
        initWebView();
    }

    private void initWebView() {
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.addJavascriptInterface(this, "JimiApp");
        String userID = mSharedPre.getUserID();
        // The query carries the stored user ID, the current user's id as subUserId and the login
        // token, each URL-encoded with the one-argument encoder. GlobalData.getUser() must be
        // non-null here, since its fields are read directly.
        String url = Constant.API_HOST + "/api/index?ver=2&userId=" + URLEncoder.encode(userID) + "&subUserId=" + URLEncoder.encode(GlobalData.getUser().id) + "&token=" + URLEncoder.encode(GlobalData.getUser().loginToken);
        mWebView.loadUrl(url);
        // 日志中不输出登录令牌
        Log.e("dbg", "url====: " + Constant.API_HOST + "/api/index?ver=2");
        mWebView.setWebChromeClient(new WebChromeClient());
        // Returning true for every URL means the WebView never follows a link on its own. Links to
        // the API host reload inside this WebView, other http or https links go to an external
        // app, and links with any other scheme are dropped.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isApiHostUrl(url)) {
                    view.loadUrl(url);
                } else if (isWebUrl(url)) {
                    try {
                        // Without a browser or other app to handle the link, the exception is
                        // caught and logged, and nothing opens.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.e("dbg", "no activity for url");
                    }
                }
                return true;
            }
        });

    }

    /**
     * Returns true only for URLs whose scheme is http or https, ignoring case; a null URL or one
     * without a scheme gives false.
     */
    private boolean isWebUrl(String url) {
        if (url == null) return false;
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Compares only the host part, ignoring case, so the port, path and query don't matter. A link
     * to the same host as Constant.API_HOST on another port still counts as the API host. A URL
     * that is not http or https never matches.
     */
    private boolean isApiHostUrl(String url) {
        if (!isWebUrl(url)) return false;
        String host = Uri.parse(url).getHost();
        String apiHost = Uri.parse(String.valueOf(Constant.API_HOST)).getHost();
        return host != null && host.equalsIgnoreCase(apiHost);
    }

    @JavascriptInterface // 供网页JS调用
    public void clickDevice(String imei, String deviceName, String icon, String lat, String lng) {
        mCurrentDevice = new Device();
        mCurrentDevice.imei = imei;
        mCurrentDevice.deviceName = deviceName;
        mCurrentDevice.icon = icon;
        mCurrentDevice.lat = lat;
        mCurrentDevice.lng = lng;
        mHandler.sendEmptyMessage(0);

    }

    /**
     * Switches work onto the looper of the thread that built this fragment. Message 0 shows the
     * tapped device. Message 2 is the ten-second timeout for the address lookup. Case 1 sets
     * mShowDevice to 0 only when exactly one device is stored, isFirst is true and that device has
     * a non-empty latitude.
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
                    if (mAllDevices != null) {
                        if (mAllDevices != null && mAllDevices.size() == 1 && isFirst) {
                            if (mAllDevices.get(0) == null) return;
                            if (mAllDevices.get(0).lat == null || mAllDevices.get(0).lat.isEmpty())
                                return;
                            mShowDevice = 0;
                        }
                    }
                    break;
                case 2:
                    // Shown only if the timeout message was not removed by onGetAddress first.
                    mAddress.setText(mLanguageUtil.getString("main_device_null_addr"));
                    break;
            }
        }
    };

    @Override
    public void initNavigationBar() {
    }

    /**
     * Names of the grid functions, indexed in step with C.MenuIcon; initDatas reads MenuName[i]
     * for every icon index, so it needs at least that many entries. Index 2 is the fence and index
     * 7 the controller, the two indices setBottomText can remove. The array is filled by a field
     * initializer, so mLanguageUtil must already be set when the fragment is constructed.
     */
    public String[] MenuName = {
            mLanguageUtil.getString("common_commond"),
            mLanguageUtil.getString("common_alarm"),
            mLanguageUtil.getString("common_fence"),
            mLanguageUtil.getString("common_navagation"),
            mLanguageUtil.getString("common_info"),
            mLanguageUtil.getString("common_recharge"),
            mLanguageUtil.getString("common_redio"),
            mLanguageUtil.getString("common_controller"),
            mLanguageUtil.getString("common_share"),
            mLanguageUtil.getString("common_vehicle_condition"),
            mLanguageUtil.getString("home_menu_remote_control"),
            "驾驶成就"
    };

    /**
     * onHiddenChanged
     * 隐藏或显示Fragment都会调用！
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stores the hidden state; the navigation bar is set up again whenever the fragment
        // becomes visible.
        isHidden = hidden;
        if (!hidden) {
            initNavigationBar();
        }
    }

    @Override
    public void onResume() {
        // isPause blocks onEventMainThread from updating views while the fragment is not resumed.
        isPause = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        isPause = true;
        super.onPause();
    }

    /**
     * Both device-switch buttons are always hidden, including right after the previous and next
     * buttons change mShowDevice.
     */
    private void controlChangeButton() {
        mBeforeDevice.setVisibility(View.GONE);
        mNextDevice.setVisibility(View.GONE);
    }

    /**
     * Puts the panel into its loading state. It disables the grid, clears the labels left by the
     * previous device and shows the name, falling back to the IMEI when the name is null or empty.
     * It then requests details unless there is no network. The grid is enabled again only at the
     * end of setBottomText, so it stays disabled if the request fails.
     */
    private void showDeviceInfo() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        mFunctions.setEnabled(false);
        if (mBottomPanel.isPanelShowing()) mBottomPanel.hidePanel();
        // Publishes the tapped device through GlobalData, so other screens can read it.
        GlobalData.setDevice(mCurrentDevice);
        String deviceName = mCurrentDevice.deviceName;
        if (deviceName == null || deviceName.isEmpty()) deviceName = mCurrentDevice.imei;
        controlChangeButton();
        mDeviceName.setText(deviceName);
        mDviceStatus.setVisibility(View.GONE);
        mStaticTime.setVisibility(View.GONE);
        mSearchAddr.setVisibility(View.VISIBLE);
        mAddress.setVisibility(View.GONE);
        mBottomPanel.showPanelTitle();
        mStaticTime.setText("");
        mAccstatus.setText("");
        mDeviceSpeed.setText("");
        mStaticTime.setText("");
        mGPSNumber.setText("");
        mLocateTime.setText("");
        mCommunicateTime.setText("");
        // A network state of 0 shows the error view without sending a request; its retry button
        // leads to onNetworkRetryEvent.
        if (Functions.getNetworkState(getMainActivity()) == 0) {
            mLoadingView.showNetworkError();
        } else {
            // The answer arrives asynchronously as an EventBus event carrying the GetCarDetail
            // success or failure flag.
            mSProxy.Method("GetCarDetail", mCurrentDevice.imei);
        }
    }

    /**
     * EventBus calls this method on the main thread, going by its name. The "isAlpha" reset is
     * handled even while the fragment is hidden or paused. Detail replies that arrive while it is
     * hidden or paused are dropped, so the loading view stays until the user retries.
     */
    public void onEventMainThread(EventBusModel eventModel) {
        if (eventModel.flag.equalsIgnoreCase("isAlpha")) {
            isAlpha = false;
            isFirst = true;
            mBottomPanel.hidePanelTitle();
        }
        if (isHidden() || isPause) return;
        if (eventModel.flag.equals(C.message.getSuccessFlag("GetCarDetail"))) {
            PackageModel model = eventModel.getData();
            // Code 0 with a real record fills the panel; code 0 with an empty record, and any
            // other code, both show the no-result message.
            if (eventModel.getCode() == 0) {
                if (!model.isNullRecord) {
                    DeviceDetail device = (DeviceDetail) model.getData();
                    // Copies the fetched status onto mCurrentDevice, because the controller screen
                    // reads the status from the device rather than from the detail.
                    mCurrentDevice.status = device.status;
                    setBottomText(device);
                } else mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
            } else {
                mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
            }
        } else if (eventModel.flag.equals(C.message.getFailureFlag("GetCarDetail"))) {
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
            mLoadingView.showNetworkError(mLanguageUtil.getString("protocol_data_load_fail"));
        }
    }

    /**
     * Takes a fetched detail and fills the whole panel: it rebuilds the grid, sets the status,
     * location type, ACC, speed, idle time, satellite count, times and battery, then hides the
     * loading view and enables the grid. For example, consoleFlag "0" for a user who is not a
     * normal user removes grid indices 7 and 2.
     */
    private void setBottomText(DeviceDetail deviceDetail) {
        mDeviceDetail = deviceDetail;
        // A value of -1 matches no menu index, so that entry is kept. When consoleFlag is "0",
        // menu index 7 (the console) is removed. For users who are not normal users, index 2 is removed.
        int infoIndex = -1;
        int isOBDIndex = -1;
        if (mDeviceDetail.consoleFlag.equalsIgnoreCase("0")) {
            infoIndex = 7;
        }
        if (!GlobalData.isNormalUser) {
            isOBDIndex = 2;
        }
        initDatas(deviceDetail, infoIndex, isOBDIndex);
        // A new adapter is built on each load, so the grid's rows always match the freshly built
        // mDatas.
        HomeGridAdapter adapter = new HomeGridAdapter(mDatas, getMainActivity(), mFunctions);
        mFunctions.setAdapter(adapter);
        mFunctions.setOnItemClickListener(this);

        // Falls back to the IMEI only when the fetched name is null; an empty name is shown as it
        // is.
        String deviceName = mDeviceDetail.deviceName == null ? mDeviceDetail.imei : mDeviceDetail.deviceName;
        mDeviceName.setText(deviceName);
        refreshDeviceStatus(mDeviceDetail.activationFlag, mDeviceDetail.expireFlag, mDeviceDetail.status, mDeviceDetail.speedType);

        mLocateType.setVisibility(View.VISIBLE);
        mGPSNumber.setVisibility(View.VISIBLE);

        // Location types are matched ignoring case. Any value other than GPS, WIFI, LBS or BEACON
        // hides both the type label and the satellite count.
        if (mDeviceDetail.posType.equalsIgnoreCase("GPS")) {
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_gps"));
        } else if (mDeviceDetail.posType.equalsIgnoreCase("WIFI")) {
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_wifi"));
        } else if (mDeviceDetail.posType.equalsIgnoreCase("LBS")) {
            setTextOrEmpty(mLocateType, (mLanguageUtil.getString("main_device_list_locate_lbs")));
        } else if (mDeviceDetail.posType.equalsIgnoreCase("BEACON")) {
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_bluetooth"));
        } else {
            mLocateType.setVisibility(View.GONE);
            mGPSNumber.setVisibility(View.GONE);
        }

        // The ACC label appears only when accFlag is "0". An acc value other than "0" or "1"
        // leaves the label empty, since showDeviceInfo cleared it.
        if (mDeviceDetail.accFlag != null && mDeviceDetail.accFlag.equalsIgnoreCase("0")) {  // 是否显示ACC
            mAccstatus.setVisibility(View.VISIBLE);
            if (mDeviceDetail.acc.equalsIgnoreCase("0")) {
                setTextOrEmpty(mAccstatus, mLanguageUtil.getString("main_device_detail_acc_off"));
            } else if (mDeviceDetail.acc.equalsIgnoreCase("1")) {
                setTextOrEmpty(mAccstatus, mLanguageUtil.getString("main_device_detail_acc_on"));
            }
        } else mAccstatus.setVisibility(View.GONE);

        setTextOrEmpty(mDeviceSpeed, mDeviceDetail.getSpeed());

        if (mDeviceDetail.idelTiem.isEmpty()) {
            setTextOrEmpty(mStaticTime, "");
        } else {
            setTextOrEmpty(mStaticTime, Functions.getIdelTiem(mDeviceDetail.idelTiem));
        }

        // gpsNum must be a decimal integer string; negative values are shown as "0". For example,
        // "-1" becomes "0", while "7" stays "7".
        String GPSNumber = Integer.valueOf(mDeviceDetail.gpsNum) >= 0 ? mDeviceDetail.gpsNum : "0";
        setTextOrEmpty(mGPSNumber, GPSNumber);
        setTextOrEmpty(mLocateTime, mDeviceDetail.gpsTime);
        setTextOrEmpty(mCommunicateTime, mDeviceDetail.hbTime);
        Log.e("dbg1", "homefragment: " + mDeviceDetail.electQuantity);
        //电池电量
        if (mDeviceDetail.electQuantity != null && !("").equals(mDeviceDetail.electQuantity)) {
            mBatteryLayout.setVisibility(View.VISIBLE);
            int electQuantity = Integer.parseInt(mDeviceDetail.electQuantity);
            mBatteryView.setPower(electQuantity / 100f);
            mBatteryText.setText(electQuantity + "%");
        } else
            mBatteryLayout.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mFunctions.setEnabled(true);
    }

    /**
     * Builds a grid row for each icon index except the two skipped ones; pass -1 to skip none. For
     * example, if C.MenuIcon has 12 entries and indices 7 and 2 are skipped, the grid gets 10
     * rows, and every later entry moves down in position. The result is also stored in mDatas,
     * which onItemClick reads.
     */
    private List<HashMap<String, Object>> initDatas(DeviceDetail deviceDetail, int infoIndex, int isOBDIndex) {
        mDatas = new ArrayList<>();

        for (int i = 0; i < C.MenuIcon.length; i++) {
            if (i == infoIndex) {
                continue;
            } else if (i == isOBDIndex) {
                continue;
            }
            HashMap<String, Object> map = new HashMap<>();

            // 录像功能需要使用 mcType
            if ((deviceDetail.mcType.equalsIgnoreCase("GX08") || deviceDetail.mcType.equalsIgnoreCase("GT300C")) && MenuName[i].equals(mLanguageUtil.getString("common_redio"))) {
                map.put("icon", C.MenuIcon[i]);// 添加图标
                map.put("text", mLanguageUtil.getString("common_redio_file"));
                mDatas.add(map);
            } else {
                map.put("icon", C.MenuIcon[i]);// 添加图标
                map.put("text", MenuName[i]); // 添加文本
                mDatas.add(map);
            }

        }
        return mDatas;
    }

    /**
     * The checks run in order, so an unactivated device shows the unactivated text even if it has
     * also expired. When expireFlag is "0", the status text stays empty, but the label is still
     * made visible and the panel title is hidden. For a status other than "2", "1" or "0", the
     * background is left as it was.
     */
    private void refreshDeviceStatus(String activationFlag, String expireFlag, String status, String speedtype) {
        String menuText = "";
        if (activationFlag.equals("0")) {
            mDviceStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
            menuText = mLanguageUtil.getString("main_device_status_unactivated");
            mStaticTime.setVisibility(View.GONE);
        } else if (expireFlag.equals("0")) {
            mBottomPanel.hidePanelTitle();
        } else {
            mStaticTime.setVisibility(View.VISIBLE);
            switch (status) {
                case "2":
                    mDviceStatus.setBackgroundResource(R.drawable.common_item_state_running_shape);
                    mStaticTime.setVisibility(View.GONE);
                    menuText = mLanguageUtil.getString("main_device_status_running");
                    break;
                case "1":
                    mDviceStatus.setBackgroundResource(R.drawable.common_item_state_static_shape);
                    mStaticTime.setVisibility(View.VISIBLE);
                    mStaticTime.setTextColor(getResources().getColorStateList(R.color.common_color_ff4151));
                    menuText = mLanguageUtil.getString("main_device_status_static");
                    break;
                case "0":
                    mDviceStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
                    mStaticTime.setVisibility(View.VISIBLE);
                    mStaticTime.setTextColor(getResources().getColorStateList(R.color.common_color_919191));
                    menuText = mLanguageUtil.getString("main_device_status_offline");
                    break;
            }
            // A non-zero speed type overrides the text for any status except offline. For example,
            // status "1" with speedType "1" keeps the static background but shows the online text
            // and hides the idle time.
            if (!speedtype.equalsIgnoreCase("0") && !status.equalsIgnoreCase("0")) {
                menuText = mLanguageUtil.getString("common_online");
                mStaticTime.setVisibility(View.GONE);
            }
        }
        setTextOrEmpty(mDviceStatus, menuText);
        mDviceStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Turns null into an empty string, so a missing value clears the old text instead of showing
     * "null".
     */
    public void setTextOrEmpty(TextView textView, String text) {
        if (text == null)
            text = "";
        textView.setText(text);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        String menuText = (String) mDatas.get(position).get("text");
        if (menuText.equals(mLanguageUtil.getString("common_commond"))) {
            if (Functions.isTasteAccount(getActivity())) {
                showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
            } else {
                // An unactivated device gets a toast, and the command screen does not open.
                if (mDeviceDetail.activationFlag.equalsIgnoreCase("0")) {
                    showToast(mLanguageUtil.getString("device_expired"));
                    return;
                }
                bundle.putString("imei", mCurrentDevice.imei);
                bundle.putString("icon", mCurrentDevice.icon);
                startActivity(CommandActivity.class, bundle);
            }
            // 报警
        } else if (menuText.equals(mLanguageUtil.getString("common_alarm"))) {
            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(AlarmActivity.class, bundle);
            // 电子围栏
        } else if (menuText.equals(mLanguageUtil.getString("common_fence"))) {
            bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
            bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
            bundle.putString("imei", mCurrentDevice.imei);
            // The converted coordinates exist only after an address lookup on this device; without
            // one, the fence screen gets no "latlng".
            if (mCurrentDevice.latLng != null) {
                bundle.putParcelable("latlng", mCurrentDevice.latLng.mLatLng);
            }
            startActivity(FenceApplyActivity.class, bundle);
            // 导航
        } else if (menuText.equals(mLanguageUtil.getString("common_navagation"))) {
            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(NavigationActivity.class, bundle);
            // 详细资料
        } else if (menuText.equals(mLanguageUtil.getString("common_info"))) {
            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(DeviceDetailActivity.class, bundle);
            // 收听
        } else if (menuText.equals(mLanguageUtil.getString("common_redio")) || menuText.equals(mLanguageUtil.getString("common_redio_file"))) {
            bundle.putString("mctype", mDeviceDetail.mcType);
            bundle.putString("imei", mCurrentDevice.imei);
            bundle.putString("longRecordValue", mCurrentDevice.longTimeRecordFlag);
            startActivity(DeviceRecordActivity.class, bundle);
            // 控制器
        } else if (menuText.equals(mLanguageUtil.getString("common_controller"))) {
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
            if (GlobalData.getUser() != null) {
                if (GlobalData.getUser().id != null) {
                    bundle.putSerializable("userid", GlobalData.getUser().id);
                }
            }
            bundle.putSerializable("arraylist", getDeviceList());
            // Only TL310 gets its own control screen; V50+ and every other type open the same
            // general one.
            if (mDeviceDetail.mcType.equalsIgnoreCase("V50+"))
                startActivity(DeviceControlActivity.class, bundle);
            else if (mDeviceDetail.mcType.equalsIgnoreCase("TL310"))
                startActivity(TLDeviceControlActivity.class, bundle);
            else
                startActivity(DeviceControlActivity.class, bundle);
        }
    }

    /**
     * Returns a new list holding the stored Device objects themselves. It clears latLng and marker
     * on each one before adding it, and that change also shows through mAllDevices. An empty store
     * gives an empty list.
     */
    private Serializable getDeviceList() {
        List<Device> devices = new ArrayList<>();
        if (mAllDevices.size() > 0) {
            for (Device device : mAllDevices) {
                device.latLng = null;
                device.marker = null;
                devices.add(device);
            }
        }
        return (Serializable) devices;
    }

    @Override
    public void onNetworkRetryEvent() {
        // Sends the detail request again for the current device and shows the loading view while
        // it waits.
        mSProxy.Method("GetCarDetail", mCurrentDevice.imei);
        mLoadingView.showLoadingView();
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    @OnClick({R.id.main_home_foot_arrow_down, R.id.main_home_foot_close, R.id.main_home_foot_see_addr,
            R.id.main_home_foot_before_car, R.id.main_home_foot_before_next,
            R.id.main_home_foot_track, R.id.main_home_foot_orbit})
    public void onClick(View v) {
        // Shared by several footer buttons. The address, trace and track buttons read
        // mCurrentDevice, so they expect a device to have been tapped on the page.
        Bundle bundle = null;
        int showDevice;
        switch (v.getId()) {
            case R.id.main_home_foot_arrow_down:
                if (mBottomPanel.isPanelShowing()) {
                    mBottomPanel.hidePanel();
                    break;
                }
                mBottomPanel.displayPanel();
                break;
            // Reverse-geocodes the device position. It converts the raw coordinates with
            // gpsConversion once and caches the result on the device, then starts a ten-second
            // timeout (message 2) and asks ConnectServiceImpl for an address, which comes back
            // through onGetAddress. For example, a reply after 3 seconds removes the timeout; no
            // reply within 10 seconds shows the no-address text.
            case R.id.main_home_foot_see_addr:
                mSearchAddr.setVisibility(View.INVISIBLE);
                // 注意这里mCurrentDevice.lat为null的情况
                if (mCurrentDevice.lat == null || mCurrentDevice.lat.isEmpty() || mCurrentDevice.lng.isEmpty()) {
                    mAddress.setVisibility(View.VISIBLE);
                    mAddress.setText(mLanguageUtil.getString("main_device_no_addr"));
                    return;
                }
                if (mCurrentDevice.latLng == null) {
                    mCurrentDevice.latLng = new MyLatLng(mCurrentDevice.latitudeAsDouble(), mCurrentDevice.longitudeAsDouble());
                    mCurrentDevice.latLng = mCurrentDevice.latLng.gpsConversion(mCurrentDevice.latLng);
                }

                mAddress.setVisibility(View.VISIBLE);
                mAddress.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
                mHandler.sendEmptyMessageDelayed(2, 10000);

                new Map();
                ConnectServiceImpl.geocoderForBaiDu(mCurrentDevice.latLng.latitude + "," + mCurrentDevice.latLng.longitude, this);
                break;
            case R.id.main_home_foot_before_car:
                // Switching devices hides the battery row, since it belongs to the device that was
                // shown before.
                if (mBatteryLayout.getVisibility() == View.VISIBLE)
                    mBatteryLayout.setVisibility(View.INVISIBLE);
                showDevice = mShowDevice;
                // Steps back only while the index stays at 0 or above; at 0, the previous button
                // leaves mShowDevice unchanged.
                if ((showDevice - 1) >= 0) {
                    showDevice--;
                    if (showDevice < mAllDevices.size()) {
                        mShowDevice--;
                    }
                }
                controlChangeButton();
                break;

            case R.id.main_home_foot_before_next:
                if (mBatteryLayout.getVisibility() == View.VISIBLE)
                    mBatteryLayout.setVisibility(View.INVISIBLE);
                showDevice = mShowDevice;
                // Steps forward only while the new index stays below the list size. For example,
                // with 3 devices and mShowDevice at 2, the next button leaves it at 2.
                if ((showDevice + 1) >= 0) {
                    showDevice++;
                    if (showDevice < mAllDevices.size()) {
                        mShowDevice++;
                    }
                }
                controlChangeButton();
                break;
            // 轨迹回放
            case R.id.main_home_foot_orbit:
                bundle = new Bundle();
                bundle.putString("imei", mCurrentDevice.imei);
                bundle.putString("devicename", mCurrentDevice.deviceName);
                bundle.putString("icon", mCurrentDevice.icon);
                bundle.putString("tripflag", mCurrentDevice.tripFlag);
                startActivity(DevicePointWebActivity.class, bundle);
                break;
            // 追踪
            case R.id.main_home_foot_track:
                bundle = new Bundle();
                bundle.putString("imei", mCurrentDevice.imei);
                bundle.putString("devicename", mCurrentDevice.deviceName);
                bundle.putString("speedType", mCurrentDevice.speedType);
                bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
                bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
                // The track screen receives the same device list as the controller screen, with
                // positions and markers cleared by getDeviceList.
                bundle.putSerializable("arraylist", getDeviceList());
                if (GlobalData.getUser() != null) {
                    if (GlobalData.getUser().id != null) {
                        bundle.putSerializable("userid", GlobalData.getUser().id);
                    }
                }
                startActivity(DeviceTrackWebActivity.class, bundle);
                break;
            case R.id.main_home_foot_close:
                // Closing hides the panel title and resets isAlpha, like the reset done for an
                // "isAlpha" event.
                mBottomPanel.hidePanelTitle();
                isAlpha = false;
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Marked paused before unregistering, so any event delivered during teardown is ignored.
        isPause = true;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSilideBottomPanel(boolean isDown) {
    }

    @Override
    public void onGetAddress(String addr) {
        // An empty address is ignored, so the pending timeout still fires and shows the no-address
        // text. A non-empty address cancels the timeout and replaces the "getting address" text.
        if (addr.isEmpty()) return;
        mHandler.removeMessages(2);
        mSearchAddr.setVisibility(View.INVISIBLE);
        mAddress.setText(addr);
    }

}
