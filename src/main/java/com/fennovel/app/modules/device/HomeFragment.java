package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.mapapi.map.Marker;
import com.gyf.immersionbar.ImmersionBar;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.SplashActivity;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.ADListBean;
import com.fennovel.app.entitys.ADbean;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.MyAngleLatLng;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.ad.AdWebViewActivity;
import com.fennovel.app.modules.device.adapter.HomeMenuViewPagerGridAdapter;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.modules.setting.PayActivity;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.FileSaveUtil;
import com.fennovel.app.views.BatteryView;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.MapControlView;
import com.fennovel.app.views.MarkerView;
import com.fennovel.app.views.SlideBottomPanel;
import com.fennovel.app.views.slide.ViewPagerAdapter;
import com.fennovel.map.Map;
import com.fennovel.map.MapChange;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyCircleOverlay;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyLocation;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.MyProjection;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMapStatusChangeCallBack;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.fennovel.map.listener.OnPanoramaReadyCallback;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the callback interfaces of the map wrapper, bottom panel, loading view, share helper,
 * panorama view, overlay manager and marker movement, so each of those components reports back
 * straight into this fragment.
 */
public class HomeFragment extends BaseFragment implements OnMapReadyCallback, View.OnClickListener,
        OnGetAddressCallback, SlideBottomPanel.OnSilideBottomPanelListener, LoadingView.onNetworkRetryListener,
        OnMapStatusChangeCallBack, OnLocationListener, SlideBottomPanel.OnSlideBottomPanelTitleListiner,
        ShareHelper.SharePlatformActionListener, ShareHelper.ShareConfirmListener, CompoundButton.OnCheckedChangeListener, ViewTreeObserver.OnGlobalLayoutListener, OnPanoramaReadyCallback, DeviceOverlayManager.OnClickPositionNodeListener, HandlerMoveMarker.OnStopMarkerLsitener, MyMoveManager.OnGetDrivingRouteResultListener {

    /**
     * Request code for the account-switch screen; onActivityResult resets the map state only when
     * this code and RESULTCODE both match.
     */
    public static final int REQUESTCODE = 0x42;
    public static final int RESULTCODE = 0x37;
    public static final String TAG_EMPT = "EMPT";
    /**
     * Compared case-insensitively with the stored user type and parent flag, in initView and in
     * the account button's click handler, to choose between an add-device button, a switch-account
     * button or no button.
     */
    public static final String USER_CAN_ADD_DEVICE = "3";
    public static final String USER_CAN_CHANGE_ACCOUNT = "1";

    /**
     * Set in onPause and cleared in onResume. While it is true, onEventMainThread ignores list and
     * detail results, and onResume uses it to tell that the fragment is coming back from the
     * background.
     */
    private boolean isPause;
    private SharedPre mSp;
    public View mMapView;
    private List<View> mPagerList;
    /**
     * Measured once in onGlobalLayout. It serves as the slide distance of the panorama view and as
     * the extra top offset for the map and controls while the panorama is open.
     */
    private int mPanoramaheight;
    private boolean isErroPanoramaOpen;
    /**
     * Mirrors the full-screen switch; while it is true, a new device list does not bring back the
     * previous/next buttons that full-screen mode hid.
     */
    private boolean isPanoramaFullScreen;
    /**
     * showDeviceInfo opens the panel only while this is true and then clears it, so re-selecting
     * devices does not reopen a panel the user collapsed; it becomes true again when the panel
     * title hides.
     */
    private boolean isFirstDisplayPanel = true;
    /**
     * hidePanoramaView only animates the panorama away when it is shown, or before the first list
     * has loaded.
     */
    private boolean isShowPanoramaView;

    @ViewInject(R.id.homeViewpPager)
    ViewPager mPager;
    @ViewInject(R.id.main_home_foot_controller)
    RelativeLayout mFunctions;
    @ViewInject(R.id.main_home_refresh_text)
    TextView mRefresh;
    @ViewInject(R.id.main_home_foot_orbit)
    TextView tvTrace;
    @ViewInject(R.id.main_home_foot_track)
    TextView tvTrack;
    @ViewInject(R.id.main_home_foot_stitic_time)
    TextView mStaticTime;
    @ViewInject(R.id.main_home_foot_arrow_down)
    CheckBox mFootArrowDownUp;
    @ViewInject(R.id.main_home_slideView)
    SlideBottomPanel mBottomPanel;

    @ViewInject(R.id.notice_anim_image)
    ImageView imageNotice;

    @ViewInject(R.id.device_detail_batteryView)
    BatteryView mBatteryView;
    @ViewInject(R.id.device_detail_battery_chongdian)
    ImageView mDeviceDetailBatteryChongdian;
    @ViewInject(R.id.device_detail_batteryView_tv)
    TextView mBatteryText;
    @ViewInject(R.id.device_detail_battery_layout)
    LinearLayout mBatteryLayout;
    @ViewInject(R.id.main_home_foot_locate_time)
    TextView mLocateTime;
    @ViewInject(R.id.main_home_foot_communicate_time)
    TextView mCommunicateTime;
    @ViewInject(R.id.main_home_foot_title)
    TextView mDeviceName;
    @ViewInject(R.id.expiryTimeStr)
    TextView mExpiryTimeStr;
    @ViewInject(R.id.main_home_foot_drive_status)
    TextView mDviceStatus;
    @ViewInject(R.id.main_home_foot_see_addr)
    TextView mSearchAddr;
    @ViewInject(R.id.main_home_foot_addr)
    TextView mAddress;

    @ViewInject(R.id.control_view)
    MapControlView mMapControlView;

    @ViewInject(R.id.panorama_view)
    PanoramaView mPanoramaView;

    @ViewInject(R.id.panorama_full_screen_switch)
    CheckBox screenSwitch;

    @ViewInject(R.id.ll_top_view)
    View mLlTopView;

    @ViewInject(R.id.rl_switch_device)
    View mRlSwitchDevice;

    @ViewInject(R.id.iv_refresh)
    ImageView mIvRefresh;
    @ViewInject(R.id.iv_sousuo)
    ImageView mIvSousuo;

    //滚动显示的功能菜单
    private List<HashMap<String, Object>> mDatas;
    private View mEmptView;

    /**
     * Parts of the vehicle info line. setBottomText fills them from the device detail, and
     * setVehicleInfo joins them with accstatus, deviceSpeed and locateType.
     */
    private String main_home_foot_voltage;
    private String main_home_foot_power_state;
    private String oilAndElectricity;
    @ViewInject(R.id.iv_main_home_foot_before_car)
    ImageView mBeforeDevice;
    @ViewInject(R.id.iv_main_home_foot_before_next)
    ImageView mNextDevice;
    @ViewInject(R.id.ll_dot)
    LinearLayout mLlDot;
    @ViewInject(R.id.device_home_foot_loadingview)
    LoadingView mLoadingView;
    /**
     * Set in onAttach only when the host is MainActivity; onActivityCreated reads mShareHelper
     * from it and passes it to the map, so the fragment relies on that host.
     */
    MainActivity mMainActivity;
    private DeviceOverlayManager mDeviceOverlayManager;
    /**
     * Main-thread dispatcher for the list cycle: 0 requests a list, 1 redraws markers from
     * mAllDevices, 2 marks an address lookup as timed out, and 3 restarts the countdown task.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // With no logged-in user no request is made; only a running refresh animation
                    // is stopped.
                    if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                        // The first request after creation or a user switch sends "0" for all four
                        // bounds instead of the visible map rectangle. isCopyAllDevice is raised
                        // so that this result is copied wholesale into mCopyAllDevices.
                        if (isFirstShow) {
                            isCopyAllDevice = true;//当前轨迹刷新是否复制了一份，防止切换用户重复请求了多余的标志
                            getCarList("0", "0", "0", "0");
                            isFirstShow = false;
                        } else {
                            getDeviceListInfo();
                        }
                    } else {
                        if (isRefreshing) {
                            stopRefreshRotate();
                        }
                    }
                    break;
                case 1:
                    // When exactly one device came back on the first load, the map centres on it
                    // and its panel opens. If that device has no latitude, the method returns
                    // early and skips the redraw for this message.
                    if (mAllDevices != null && mAllDevices.size() == 1 && isFirst) {
                        if (mAllDevices.get(0) == null || mAllDevices.get(0).lat == null || mAllDevices.get(0).lat.isEmpty()) {
                            return;
                        }
                        mMap.location(mAllDevices.get(0).latLng);
                        showDeviceInfo(mAllDevices.get(0), true);
                        mShowDevice = 0;
                    }
                    // Every redraw rebuilds mPoints. Fitting the map to all points happens only
                    // while isFirst is true, and setAllinVisibleRange clears isFirst, so later
                    // refreshes keep the user's zoom.
                    refreshMaker(mPoints, mAllDevices);
                    if (isFirst && !mMap.isNull()) {
                        setAllinVisibleRange(mPoints);
                    }
                    break;
                // Sent with a 10 second delay when an address lookup starts; onGetAddress removes
                // it when a non-empty address arrives first.
                case 2://地址获取超时
                    mAddress.setText(mLanguageUtil.getString("main_device_null_addr"));
                    break;
                // Sent after a countdown expires or a manual refresh ends, so a new TimerTask is
                // built outside the runnable of the task that just fired.
                case 3:
                    initTask();
                    break;
                default:
                    break;
            }
        }
    };

    private ShareHelper mShareHelper;
    /**
     * Built from the GetDeviceinfoDes result and used by onSystemShare; it keeps its last value if
     * the map type matches neither branch.
     */
    private String shareUrl;//分享连接url
    /**
     * Validity in hours sent with GetDeviceinfoDes. It is reset to 1 each time the share window
     * opens and set from the chosen duration in onActivityResult.
     */
    private int mValidhour = 1;
    /**
     * Status bar height in pixels, added to every top padding so the top bar and controls sit
     * below the status bar.
     */
    private int statusBarNum;
    /**
     * Toggles the location button between showing the phone's own position and fitting all
     * devices; setAllinVisibleRange sets it true.
     */
    private boolean switchFlag = false;

    /**
     * While true, selecting another device also moves the open panorama to that device's position.
     */
    private boolean mIsShowPanoramaing = false;

    private boolean isDisplayPanel = true;

    /**
     * True until the first GetCarList result, which lets the panorama-hiding animation run at
     * first layout.
     */
    private boolean isFirtIn = true;

    private String accstatus;
    private String locateType;
    private String deviceSpeed;

    /**
     * Last seen Device per IMEI, kept across redraws. refreshMaker compares it with fresh data to
     * decide whether a car marker should animate, and stopMarker writes the final animated
     * position back into it. It is cleared after the screen was hidden for over two minutes.
     */
    private HashMap<String, Device> mLineDeviceMap;
    /**
     * Devices whose position changed during the current redraw; after all markers exist,
     * refreshMaker starts one MyMoveManager for each.
     */
    private List<Device> mMoveDeviceList;
    private List<MyMoveManager> myMoveManagerList;
    /**
     * Failed move attempts per IMEI. stopMarker resets a count to 0 once it passes 2, and
     * refreshMaker uses a count above 2 to recentre the map on the selected device.
     */
    private HashMap<String, Integer> moreThanNumMap;
    /**
     * Handler on a background HandlerThread that runs HandlerMoveMarker.moveCar; both exist only
     * when isOpenMove is true in onActivityCreated.
     */
    private Handler mMoveHandler;
    private HandlerThread mMoveHandlerThread;

    private boolean isOpenMove = false;//需要展示移动动画，把这个开关打开

    /**
     * Menu labels in the same order as C.MenuIcon: initDatas pairs entry i of both arrays, and
     * setBottomText hides entries by these indices. dealWithOnItemClick dispatches on the label
     * text, so each label must stay distinct.
     */
    public String[] MenuName = {mLanguageUtil.getString("common_commond")
            , mLanguageUtil.getString("common_alarm"),
            mLanguageUtil.getString("common_fence"),
            mLanguageUtil.getString("common_navagation"),
            mLanguageUtil.getString("common_info"),
            mLanguageUtil.getString("common_recharge"), mLanguageUtil.getString("common_redio"),
            mLanguageUtil.getString("common_controller"), mLanguageUtil.getString("common_share"),
            mLanguageUtil.getString("common_vehicle_condition"),
            mLanguageUtil.getString("home_menu_remote_control"),
            "驾驶成就"};

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // This merges the latest list into the copy by IMEI. Each copied device is replaced by
            // the refreshed one with the same IMEI, and copied devices missing from the new list
            // are kept. Setting isInterruptMerge stops the inner scan early.
            int size = mCopyAllDevices.size();
            // Only devices that match an entry already in the copy are taken from mAllDevices;
            // devices new to mAllDevices are not added. The copy therefore keeps the membership it
            // got at the last wholesale copy.
            int length = mAllDevices.size();
            List<Device> arraylist = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                Device copydevice = mCopyAllDevices.get(i);
                arraylist.add(copydevice);
                for (int l = 0; l < length; l++) {
                    Device device = mAllDevices.get(l);
                    if (isInterruptMerge) {
                        break;
                    }
                    if (copydevice.imei.equals(device.imei)) {
                        arraylist.remove(copydevice);
                        arraylist.add(device);
                    }
                }
            }
            mCopyAllDevices.clear();
            mCopyAllDevices.addAll(arraylist);
            // Rebuilds mCopyPoints from the merged list so the location button can fit all copied
            // devices.
            getCopyDevicePoints();
        }
    };

    /**
     * True when the server reports more than 50 devices. In that case the list is fetched per
     * visible area on every pan or zoom, a full copy is kept for the location button, and the
     * previous/next buttons stay hidden.
     */
    private boolean mIsNeedChangeMapListen = true;
    /**
     * Converted positions of the markers drawn by the last refreshMaker call on mAllDevices.
     */
    List<MyLatLng> mPoints = new ArrayList<>();
    List<MyLatLng> mCopyPoints = new ArrayList<>();
    /**
     * Latest device list from GetCarList, with devices lacking coordinates removed; mShowDevice
     * indexes into it.
     */
    private List<Device> mAllDevices = new ArrayList<>();
    private List<Device> mCopyAllDevices = new ArrayList<>();

    /**
     * Markers from the last redraw; handlerMarkerImg searches it by IMEI when an icon finishes
     * loading.
     */
    private List<MyMarker> allMarkerList = new ArrayList<>();

    // 每隔一段时间重新获取 设备信息
    private Timer mTimer = new Timer();
    private TimerTask mTask;
    /**
     * Time the fragment was hidden, used by onHiddenChanged to decide whether movement history is
     * stale (older than two minutes).
     */
    private long oldStopTime;

    private MyLatLng mNortheast = new MyLatLng(0, 0); // 东北区域
    private MyLatLng mSouthwest = new MyLatLng(0, 0); // 西南区域

    /**
     * Device shown in the panel. refreshMaker swaps it for the refreshed object with the same
     * IMEI, and showDeviceInfo publishes it through GlobalData.setDevice.
     */
    private Device mCurrentDevice;
    /**
     * Detail of the device last shown; menu clicks read the activation, expiry, type and
     * capability flags from here.
     */
    private DeviceDetail mDeviceDetail = new DeviceDetail();
    /**
     * Set in onAttach for one specific package name. The refresh label then shows the user's
     * company (or is hidden) instead of the countdown text.
     */
    private boolean isAppointedPackageName = false;
    private boolean isAlpha = false;//选择设备后其余点透明
    private boolean isHidden = true;
    /**
     * Starts true and is set true again on a user switch or an "isAlpha" event;
     * setAllinVisibleRange clears it after fitting all points once.
     */
    private boolean isFirst = true;
    /**
     * When true, the next message 0 sends the all-account request instead of the visible-area one.
     */
    private boolean isFirstShow = false;
    private boolean isMapLoaded = false; // 地图初始化完成
    private boolean isCopyAllDevice = true;//是否复制数据
    /**
     * Raised by getCarList so a merge still queued on mHandler stops its inner scan;
     * updateSomeDeviceInfo lowers it before posting a new merge.
     */
    private boolean isInterruptMerge = false;
    private boolean isRefreshing = false; // 是否正在刷新
    /**
     * Index in mAllDevices of the device in the panel. Marker clicks, node clicks and the
     * previous/next buttons set it, and controlChangeButtonInRefresh re-derives it by IMEI after
     * each redraw.
     */
    private int mShowDevice = 0;
    /**
     * Seconds left before the next automatic list refresh; reset to 20 when the timer stops or
     * expires.
     */
    private int mInterval = 20;
    private Map mMap;
    private AlertDialog boxAddialog;
    /**
     * Opacity given to unselected markers while a device is selected; the selected marker gets 1.
     */
    private float MARKER_ALPHA = 0.6f;
    @ViewInject(R.id.vehicle_info)
    TextView mVehicleInfo;
    @ViewInject(R.id.account_swich)
    private ImageButton mAccountSwich;
    /**
     * Time of the last location button tap, used for a 500 ms debounce.
     */
    private long mLastClickTime = 0;
    private String des = "";
    /**
     * Menu paging: pageCount is the number of grid pages, pageSize is 8 items per page, and
     * curIndex is the page now shown, which item clicks use to rebuild the absolute position.
     */
    private int pageCount;
    private int pageSize = 8;
    private int curIndex = 0;
    private LayoutInflater inflater;
    /**
     * Circle drawn around the selected device for LBS fixes; it is removed before each new detail
     * is shown.
     */
    private MyCircleOverlay mCircleOverlay;
    /**
     * Main-thread handler for share results (2, 4, 6) and for showing the top ad banner (7) with
     * the text passed in msg.obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2:
                    showToast(mLanguageUtil.getString("wechat_share_succ"));
                    break;
                case 4:
                    showToast(mLanguageUtil.getString("qq_share_succ"));
                    break;
                case 6:
                    showToast(mLanguageUtil.getString("share_fail"));
                    break;
                case 7://设置顶部广告条
                    lineADLayout.setVisibility(View.VISIBLE);
                    mTvLineADcontent.setText(msg.obj.toString());
                    mTvLineADcontent.requestFocus();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @ViewInject(R.id.home_text_top_ad_content)
    TextView mTvLineADcontent;
    @ViewInject(R.id.linear_ad_click)
    LinearLayout lineADClick;
    @ViewInject(R.id.main_home_line_ad_layout)
    LinearLayout lineADLayout;
    @ViewInject(R.id.home_close_top_ad)
    ImageView mIvCloseLineAD;
    private SharedPre sharedPre;
    private boolean isShowDialog = true;
    // 全景
    Handler mPanoramaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PANORAMA_BEGIN:
                    break;
                case PANORAMA_END:
                    isErroPanoramaOpen = false;
                    break;
                case PANORAMA_ERRO:
                    mMapControlView.getPanoramaControl().setChecked(false);
                    isErroPanoramaOpen = true;
                    closeProgressDialog();
                    mIsShowPanoramaing = false;
                    hidePanoramaView();
                    if (!isPause)
                        showToast(mLanguageUtil.getString("no_fullview"));
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Message codes that the panorama callbacks send to mPanoramaHandler.
     */
    private static final int PANORAMA_BEGIN = 10;
    private static final int PANORAMA_END = 11;
    private static final int PANORAMA_ERRO = 12;

    /**
     * Receives the vertical centre of the account button in pixels once it has been laid out.
     */
    public interface OnSetTopNumListener {
        void setTopNum(double num);
    }

    private OnSetTopNumListener onSetTopNumListener;

    public void setOnSetTopNumListener(OnSetTopNumListener onSetTopNumListener) {
        this.onSetTopNumListener = onSetTopNumListener;
    }

    /**
     * Runs before onActivityCreated and keeps the host activity and SharedPre that it reads.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            mMainActivity = (MainActivity) activity;
        }
        sharedPre = SharedPre.getInstance(activity);

        // Only an exact package-name match sets the flag.
        if ("com.fennovel.tuqiang.ecar".equals(activity.getPackageName())) {
            isAppointedPackageName = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_home_menu_viewpager_page, null);
    }

    /**
     * Sets up everything in a fixed order. EventBus is registered first so request results reach
     * onEventMainThread. The movement lists are created before anything can call refreshMaker. The
     * map, its panorama and the overlay manager are created after initView. The countdown starts
     * at once through initTask.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        //初始化数据
        mShareHelper = mMainActivity.mShareHelper;
        mSp = SharedPre.getInstance(getContext());
        isFirstShow = true;
        mMoveDeviceList = new ArrayList<>();
        mLineDeviceMap = new HashMap<>();
        myMoveManagerList = new ArrayList<>();
        moreThanNumMap = new HashMap<>();
        statusBarNum = ImmersionBar.getStatusBarHeight(this);

        initView();      //初始化View

        // For the flagged package the refresh label is shown; it is hidden again when the stored
        // company is empty, and otherwise shows the company name instead of the countdown.
        if (isAppointedPackageName) {
            mRefresh.setVisibility(View.VISIBLE);
        }
        if (isAppointedPackageName) {
            if ("".equals(sharedPre.getUserCompany())) {
                mRefresh.setVisibility(View.GONE);
            } else {
                mRefresh.setText(sharedPre.getUserCompany());
            }
        }

        //地图
        mMap = new Map();
        // The returned view is kept in mMapView so onHiddenChanged can toggle its visibility and
        // the panorama code can shift it.
        mMapView = mMap.getMap(mMainActivity, findViewById(R.id.map), savedInstanceState);
        mMap.setOnMapReadyCallback(this); //地图初始化完成回调
        mMap.initPanorama(getActivity(), mPanoramaView, savedInstanceState);
        mMap.setOnPanoramaReadyCallback(this); //全景初始化完成回调

        mFootArrowDownUp.setOnCheckedChangeListener(this);
        mBottomPanel.setOnSlideBottomPanelTitleListiner(this);
        initTask();
        isRefreshing = false;
        mIsShowPanoramaing = false;
        // Starts with the map controls in their no-panorama layout.
        rePaddingMapControlView(false);

        // The overlay manager receives marker clicks and reports chosen nodes back through
        // clickPositionNode.
        mDeviceOverlayManager = new DeviceOverlayManager(mMap);
        mMap.setOnMarkerClickListener(mDeviceOverlayManager);
        mDeviceOverlayManager.setOnClickPositionNodeListener(this);

        // The movement thread and its handler exist only when isOpenMove is true;
        // getDrivingRouteResult posts to this handler.
        if (isOpenMove) {
            mMoveHandlerThread = new HandlerThread("MyHandlerThread");
            mMoveHandlerThread.start();
            //获取到线程的looper用于创建handler
            mMoveHandler = new Handler(mMoveHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    HandlerMoveMarker handlerMoveMarker = (HandlerMoveMarker) msg.obj;
                    handlerMoveMarker.moveCar();
                }
            };
        }
        // Pushes the top bar and the map controls down by the status bar height.
        mLlTopView.setPadding(0, statusBarNum, 0, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMapControlView.getLayoutParams();
        params.topMargin += statusBarNum;
        mMapControlView.setLayoutParams(params);
    }


    /**
     * 设置标注点居中
     *
     * @param latLng
     */
    private void setMarkerCenter(MyLatLng latLng) {
        // Does nothing until the map has a projection or when no position is given.
        MyProjection projection = mMap.getProjection();
        if (projection.mProjection == null || latLng == null) {
            return;
        }
        // Moves the camera target below the marker by half of the panel content height, so the
        // marker shows above the panel. For a 400 px panel and a marker at y = 900, the camera
        // centres on y = 1100 and the marker sits 200 px above the screen centre.
        Point point = projection.toScreenLocation(latLng);
        View view = mBottomPanel.findViewById(R.id.main_home_foot_show_content);
        int H = view.getHeight();
        // Before the first layout the height is 0, so the view is measured with unspecified specs
        // to get its natural height.
        if (H == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            H = view.getMeasuredHeight();
        }
        point.y += (H / 2);
        MyLatLng location = projection.fromScreenLocation(point);
        mMap.animateCamera(new MyCameraUpdate().newLatLng(location));

        // 移动当前标注点到屏幕中心
        mMap.location(latLng);
    }

    @Override
    public void onMapReady() {

        mMapControlView.setMap(mMap, false);
        mMapControlView.setBuryingSource(1);

        mMap.setOnMapStatusChangeCallBack(this);
        mMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                log("onMapLoaded" + mInterval);
                isMapLoaded = true;

            }
        });

        // 根据当前是否隐藏,重启定时器
        onHiddenChanged(false);
        //获取我的手机当前位置
        if (GlobalData.getLatLng() != null) {
            mMap.location(GlobalData.getLatLng());
        } else {
            new MyLocation(getActivity(), new OnLocationListener() {

                @Override
                public void onLocationResult(MyLatLng latlng, String locationAddr) {
                    latlng.address = locationAddr;
                    GlobalData.setLatLng(latlng);
                    mMap.location(GlobalData.getLatLng());

                }
            }).onLocation();
        }
        mMap.locationString = LanguageUtil.getInstance().getString("map_mark_my_location");
        mMap.myLocation();
        mMap.setOnLocationListener(this);
        mMapControlView.getPanoramaControl().setChecked(false);

        mMap.setIsShowPhone(true);

        // Each device marker carries its IMEI under the key "marker" (see refreshMaker); markers
        // whose value is "1" are ignored here.
        mMap.setOnMarkerClickListener(new OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(MyMarker myMarker) {
                String marker = myMarker.getExtraInfo().getString("marker");
                if (marker != null && !marker.equals("1")) {
                    BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_dw_sbxq_djsb");
                    // Clicking the device that is already shown in the panel title changes
                    // nothing.
                    if (mCurrentDevice != null && mBottomPanel.isPanelTitleShowing()
                            && marker.equalsIgnoreCase(mCurrentDevice.imei))
                        return false;
                    if (mCurrentDevice != null)
                        mCurrentDevice.isShowScreen = false;
                    // Walks all devices once: the clicked one becomes current, is flagged
                    // isShowScreen and is shown; every other marker is dimmed and lowered.
                    for (int i = 0; i < mAllDevices.size(); i++) {
                        Device pDevice = mAllDevices.get(i);
                        if (marker != null && pDevice.imei.equals(marker)) {
                            mShowDevice = i;
                            pDevice.isShowScreen = true;
                            setMoveDevice(pDevice);
                            // 控制上一台/下一台 按钮,并且设置为不可用
                            controlChangeButton();
                            showDeviceInfo(pDevice, true);
                            // With the panorama open, the panorama follows the newly selected
                            // device.
                            if (mIsShowPanoramaing) {
                                MyLatLng latlng = new MyLatLng(mCurrentDevice.latitudeAsDouble(), mCurrentDevice.longitudeAsDouble());
                                MyLatLng gpsLatlng = latlng.gpsConversion(latlng);
                                mMap.showPanorama(gpsLatlng.longitude, gpsLatlng.latitude);
                            }
                        } else {
                            if (pDevice.marker != null) {
                                pDevice.marker.setAlpha(MARKER_ALPHA);
                                pDevice.marker.removeToTop();
                            }
                        }
                    }
                    isAlpha = true;
                }
                return false;
            }

        });

        if (!mMap.isNull()) {
            mMap.hideZoomControls();
        }

    }

    /**
     * Only active with isOpenMove. It passes the selected device to the move manager animating the
     * same IMEI, and shows the unlock button while the device is flagged isShowScreen.
     */
    private void setMoveDevice(Device vDevice) {
        if (!isOpenMove) {
            return;
        }
        for (int i = 0; i < myMoveManagerList.size(); i++) {
            if (myMoveManagerList.get(i).getHandlerMoveMarker() != null) {
                if (myMoveManagerList.get(i).getHandlerMoveMarker().getImei().equals(vDevice.imei)) {
                    myMoveManagerList.get(i).getHandlerMoveMarker().setCurrentDevice(vDevice);
                }
            }
        }
        if (vDevice != null) {
            mMapControlView.getUnlockCar().setVisibility(vDevice.isShowScreen ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Restores full opacity on every marker; used when the panel is closed and no device stays
     * selected.
     */
    private void resetMarkerAlpha() {
        for (int i = 0; i < mAllDevices.size(); i++) {
            Device pDevice = mAllDevices.get(i);
            if (pDevice != null && pDevice.marker != null) {
                pDevice.marker.setAlpha(1f);
            }
        }
    }

    //判断上一台，下一台按钮，不能点击改为不可识别
    private void controlChangeButton(boolean isNext) {
        if (mIsNeedChangeMapListen) {
            mBeforeDevice.setEnabled(false);
            mNextDevice.setEnabled(false);
            mBeforeDevice.setVisibility(View.GONE);
            mNextDevice.setVisibility(View.GONE);
        } else {
            if (mDeviceOverlayManager.isFirstNode() && !isNext) {
                mDeviceOverlayManager.setLastOverNode();
            }
            mDeviceOverlayManager.node(isNext);
            controlChangeButton();
        }
    }

    //判断上一台，下一台按钮，不能点击改为不可识别
    public void controlChangeButton() {
        if (mShowDevice == 0) {
            mBeforeDevice.setEnabled(false);
            mBeforeDevice.setVisibility(View.GONE);
        } else {
            mBeforeDevice.setEnabled(true);
            mBeforeDevice.setVisibility(View.VISIBLE);
        }
        if (mShowDevice == mAllDevices.size() - 1) {
            mNextDevice.setEnabled(false);
            mNextDevice.setVisibility(View.GONE);
        } else {
            mNextDevice.setEnabled(true);
            mNextDevice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After a redraw it re-finds the selected IMEI in the new list to restore mShowDevice. If the
     * panel title is showing and the device is gone, the panel is hidden; otherwise the buttons
     * are set as in controlChangeButton.
     */
    private void controlChangeButtonInRefresh() {
        if (mAllDevices == null || mCurrentDevice == null)
            return;
        boolean isClean = false;
        for (int i = 0; i < mAllDevices.size(); i++) {
            Device pDevice = mAllDevices.get(i);
            if (mCurrentDevice.imei.equalsIgnoreCase(pDevice.imei)) {
                mShowDevice = i;
                isClean = true;
                break;
            }
        }
        if (!mBottomPanel.isPanelTitleShowing()) {
            return;
        }
        if (!isClean) {
            mBottomPanel.hidePanelTitle();
            return;
        }
        if (mShowDevice == 0) {
            mBeforeDevice.setEnabled(false);
            mBeforeDevice.setVisibility(View.GONE);
        } else {
            mBeforeDevice.setEnabled(true);
            mBeforeDevice.setVisibility(View.VISIBLE);
        }
        if (mShowDevice == mAllDevices.size() - 1) {
            mNextDevice.setEnabled(false);
            mNextDevice.setVisibility(View.GONE);
        } else {
            mNextDevice.setEnabled(true);
            mNextDevice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selects a device and asks for its detail. The loading view covers the panel and mFunctions
     * is disabled until setBottomText re-enables them. changeMarkerAlpha runs before
     * mCurrentDevice is reassigned so it can lower the previous device's marker. Without network,
     * the error view is shown, no request is made and the functions stay disabled until the user
     * retries.
     */
    private void showDeviceInfo(Device pDevice, boolean displayPanel) {

        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        mFunctions.setEnabled(false);

        setMarkerCenter(pDevice.latLng);
        changeMarkerAlpha(pDevice);

        mCurrentDevice = pDevice;
        LogUtil.d("csy==赋值mCurrentDevice");
        LogUtil.d("csy===赋值pDevice:" + pDevice.rvcFlag + "=photoFlag:" + pDevice.photoFlag + "==Camera flag:" + pDevice.cameraFlag + "==V:" + pDevice.videoFlag);
        LogUtil.d("csy===赋值mCurrentDevice:" + mCurrentDevice.rvcFlag + "=photoFlag:" + mCurrentDevice.photoFlag + "==Camera flag:" + mCurrentDevice.cameraFlag + "==V:" + mCurrentDevice.videoFlag);
        GlobalData.setDevice(mCurrentDevice);
        // When a SIM expiry note is shown, the name is limited to 3 ems to leave room for it;
        // otherwise it may use 7.
        if (!TextUtils.isEmpty(pDevice.simAlarmStr) && GlobalData.getPermitted()) {
            mExpiryTimeStr.setVisibility(View.VISIBLE);
            mExpiryTimeStr.setText("(" + pDevice.simAlarmStr + ")");
            mDeviceName.setMaxEms(3);
        } else {
            mExpiryTimeStr.setVisibility(View.GONE);
            mExpiryTimeStr.setText("");
            mDeviceName.setMaxEms(7);
        }

        // Devices without a name show their IMEI.
        String name = pDevice.deviceName == null ? pDevice.imei : pDevice.deviceName;
        mDeviceName.setText(name);// 设备名称

        mDviceStatus.setVisibility(View.GONE);
        mStaticTime.setVisibility(View.GONE);
        mSearchAddr.setVisibility(View.VISIBLE);
        mAddress.setVisibility(View.GONE);

        //如果是当前界面，刚打开就显示Panel
        if (isFirstDisplayPanel) {
            // 底层uI 显示
            if (displayPanel) {
                mBottomPanel.displayPanel();
            } else {
                mBottomPanel.showPanelTitle();
            }
        }
        isFirstDisplayPanel = false;

        // Clears the previous device's fields so none of them shows while the new detail loads.
        mStaticTime.setText("");
        accstatus = "";
        deviceSpeed = "";
        mStaticTime.setText("");
        mLocateTime.setText("");
        mCommunicateTime.setText("");
        //* 全屏状态回到首页
        curIndex = 0;
        pageCount = 0;

        if (Functions.getNetworkState(getMainActivity()) == 0) {
            mLoadingView.showNetworkError();
            return;
        }
        // The reply arrives in onEventMainThread under the GetCarDetail flag and is passed to
        // setBottomText.
        mSProxy.Method("GetCarDetail", pDevice.imei);
    }

    //根据接口返回状态，判断状态显示与字体颜色
    private void refreshDeviceStatus(String activationFlag, String expireFlag, String status, String speedType) {
        String str = "";
        if (activationFlag.equals("0")) {
            str = mLanguageUtil.getString("main_device_status_unactivated"); // 显示停用
            mDviceStatus.setTextColor(getResources().getColorStateList(R.color.common_color_919191));
            mStaticTime.setVisibility(View.GONE);
        } else if (expireFlag.equals("0")) {
            mBottomPanel.hidePanelTitle();
        } else {
            mStaticTime.setVisibility(View.VISIBLE);
            int statusCode = -1;
            // Any status other than "0", "1" or "2" stays -1, so no colour changes and the label
            // stays empty unless the online override below applies.
            switch (status) {
                case "0":
                    statusCode = 0;
                    break;
                case "1":
                    statusCode = 1;
                    break;
                case "2":
                    statusCode = 2;
                    break;
                default:
                    break;
            }
            switch (statusCode) {
                case 0: // 0表示设备 离线
                    mDviceStatus.setTextColor(getResources().getColorStateList(R.color.common_color_919191));
                    mStaticTime.setVisibility(View.VISIBLE);
                    mStaticTime.setTextColor(getResources().getColorStateList(R.color.common_color_919191));
                    str = mLanguageUtil.getString("main_device_status_offline");

                    break;
                case 1: // 1表示静止
                    mDviceStatus.setTextColor(getResources().getColorStateList(R.color.common_color_ff4151));
                    mStaticTime.setVisibility(View.VISIBLE);
                    mStaticTime.setTextColor(getResources().getColorStateList(R.color.common_color_ff4151));
                    str = mLanguageUtil.getString("main_device_status_static");
                    break;
                case 2: // 2表示行驶
                    mDviceStatus.setTextColor(getResources().getColorStateList(R.color.common_item_state_going));
                    mStaticTime.setVisibility(View.GONE);
                    str = (mLanguageUtil.getString("main_device_status_running"));
                    break;
                default:
                    break;
            }
            if (!speedType.equalsIgnoreCase("0") && !status.equalsIgnoreCase("0")) {
                str = mLanguageUtil.getString("common_online");
                mStaticTime.setVisibility(View.GONE);
            }
        }
        setTextOrEmpty(mDviceStatus, str);
        mDviceStatus.setVisibility(View.VISIBLE);

    }

    /**
     * Dims every other device's marker, lowers the marker of the device still held in
     * mCurrentDevice, then brings the new device's marker to full opacity on top.
     */
    private void changeMarkerAlpha(Device pDevice) {
        for (Device pTemp : mAllDevices) {
            if (pTemp.marker != null && !pTemp.imei.equals(pDevice.imei)) {
                pTemp.marker.setAlpha(MARKER_ALPHA);
            }
        }
        if (mCurrentDevice != null && mCurrentDevice.marker != null) {
            mCurrentDevice.marker.removeToTop();
        }
        if (pDevice.marker != null) {
            pDevice.marker.setAlpha(1f);
            pDevice.marker.setToTop();
        }
        isAlpha = true;
    }

    /**
     * Rebuilds mDatas from the menu arrays, skipping every index equal to any of the seven
     * arguments; -1 skips nothing. The arguments act as one set, so their order does not matter.
     * For GX08 and GT300C models the recording entry is relabelled as a recording-file entry.
     */
    private List<HashMap<String, Object>> initDatas(DeviceDetail pDetail, int hide_commond, int hide_recode,
                                                    int hide_controller, int hide_jonle, int remoteMonitor, int hide_sim, int phoneCall) {
        mDatas = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < C.MenuIcon.length; i++) {
            if (i == hide_commond || i == hide_recode || i == hide_controller || i == hide_jonle || i == remoteMonitor
                    || i == hide_sim || i == phoneCall) {
                continue;
            }
            else {
                HashMap<String, Object> map = new HashMap<String, Object>();
                if (pDetail.mcType.equalsIgnoreCase("GX08") || pDetail.mcType.equalsIgnoreCase("GT300C")) {
                    if (MenuName[i].equals(mLanguageUtil.getString("common_redio"))) {
                        map.put("icon", C.MenuIcon[i]);
                        map.put("text", mLanguageUtil.getString("common_redio_file"));

                    } else {
                        map.put("icon", C.MenuIcon[i]);
                        map.put("text", MenuName[i]);

                    }

                } else {

                    map.put("icon", C.MenuIcon[i]);
                    map.put("text", MenuName[i]);

                }
                mDatas.add(map);
            }

        }
        return mDatas;
    }

    /**
     * isOBDflag comes from the last detail; only "1" keeps the vehicle-condition menu item.
     * buryingSourceStr tags the analytics events sent from this screen.
     */
    private String isOBDflag = "";
    private String isRemoteControlflag = "";
    private String buryingSourceStr = "dwsbxqy";

    /**
     * Fills the panel from a GetCarDetail result and stores it in mDeviceDetail. tripFlag is
     * copied onto mCurrentDevice so that refreshMaker can carry it over to the refreshed device
     * object.
     */
    private void setBottomText(DeviceDetail pDetail) {

        mDeviceDetail = pDetail;
        LogUtil.d("=======mCurrentDevice tripFlag : " + mCurrentDevice.tripFlag);
        mCurrentDevice.tripFlag = pDetail.tripFlag;
        LogUtil.d("=======pDetail tripFlag : " + pDetail.tripFlag);
        // 按设备能力决定需要隐藏的菜单项
        int hideCommond = -1;
        if (pDetail.consoleFlag.equalsIgnoreCase("0")) {
            hideCommond = 7;
        }
        int hideRecode = -1;
        if (pDetail.recordFlag != null && pDetail.recordFlag.equalsIgnoreCase("0")) {
            hideRecode = 6;
        }
        int hideSim = -1;
        if (!pDetail.isShowSim()) {
            hideSim = 5;
        }

        int hideJoe = -1;
        if (!GlobalData.isNormalUser) {
            hideJoe = 2;
        }
        int hideRaController = -1;
        if (!isOBDflag.equals("1")) {
            hideRaController = 9;
        }
        int phoneCall = -1;
        if (!pDetail.rmonFlag) {
            LogUtil.d("=======不显示远程监控");
            phoneCall = 10;
        }
        int isSupportUIBY = -1;
        if (!pDetail.getIsSupportUBI()) {
            isSupportUIBY = 11;
        }
        initDatas(pDetail, hideCommond, hideRecode, hideJoe, hideRaController, phoneCall, hideSim, isSupportUIBY);

        // Rebuilds the menu pages from the filtered list each time a detail arrives.
        initBottomSlideMenu(mDatas);

        // A circle is drawn only for an LBS fix on a device that is not offline.
        if (mCircleOverlay != null) {
            mCircleOverlay.remove();
        }
        if (!pDetail.status.equals("0") && pDetail.posType.equalsIgnoreCase("LBS")) {
            if (mCurrentDevice.latLng != null && mCurrentDevice.latLng.mLatLng != null) {
                mCircleOverlay = mMap.drawCircle(mCurrentDevice.latLng);
            }
        }
        //名字 + 到期时间
        if (!TextUtils.isEmpty(pDetail.simAlarmStr) && GlobalData.getPermitted()) {
            mExpiryTimeStr.setVisibility(View.VISIBLE);
            mExpiryTimeStr.setText("(" + pDetail.simAlarmStr + ")");
            mDeviceName.setMaxEms(3);
        } else {
            mExpiryTimeStr.setVisibility(View.GONE);
            mExpiryTimeStr.setText("");
            mDeviceName.setMaxEms(7);
        }
        String name = pDetail.deviceName == null ? pDetail.imei : pDetail.deviceName;
        mDeviceName.setText(name);// 设备名称

        //名字下方显示状态于颜色判断
        refreshDeviceStatus(pDetail.activationFlag, pDetail.expireFlag, pDetail.status, pDetail.speedType);

        //定位方式
        if (pDetail.posType.equalsIgnoreCase("GPS")) {
            int gpsNum = Integer.valueOf(pDetail.gpsNum);
            locateType = String.format("%s:%s", mLanguageUtil.getString("main_device_list_locate_gps"), gpsNum < 0 ? "0" : pDetail.gpsNum);
        } else if (pDetail.posType.equalsIgnoreCase("WIFI")) {
            locateType = mLanguageUtil.getString("main_device_list_locate_wifi");
        } else if (pDetail.posType.equalsIgnoreCase("LBS")) {
            locateType = mLanguageUtil.getString("main_device_list_locate_lbs");
        } else if (pDetail.posType.equalsIgnoreCase("BEACON")) {
            locateType = mLanguageUtil.getString("main_device_list_locate_bluetooth");
        } else {
            locateType = "";
        }
        //点火
        if (pDetail.accFlag != null && pDetail.accFlag.equalsIgnoreCase("0")) {
            if (pDetail.acc.equalsIgnoreCase("0")) {
                accstatus = mLanguageUtil.getString("main_device_detail_acc_off");
            } else if (pDetail.acc.equalsIgnoreCase("1")) {
                accstatus = mLanguageUtil.getString("main_device_detail_acc_on");
            }
        } else {
            accstatus = "";
        }
        // 设备车速
        deviceSpeed = pDetail.getSpeed();

        //静止时间
        if (pDetail.idelTiem.isEmpty()) {
            setTextOrEmpty(mStaticTime, "");
        } else {
            setTextOrEmpty(mStaticTime, Functions.getIdelTiem(pDetail.idelTiem));
        }

        //定位时间
        setTextOrEmpty(mLocateTime, pDetail.gpsTime);
        //通讯
        setTextOrEmpty(mCommunicateTime, pDetail.hbTime);

        //电量显示
        mDeviceDetailBatteryChongdian.setVisibility(View.GONE);

        // The voltage part is built only when a power value is present.
        if (pDetail.powerValue != null && !"".equals(pDetail.powerValue)) {
            main_home_foot_voltage = String.format("电压 %sV", pDetail.powerValue);
        } else {
            main_home_foot_voltage = "";
        }

        // Defaults to 100 so the charging icon stays hidden when no battery level is sent. A value
        // of "87.6" truncates to 87, draws the battery at 0.87 and shows "87%".
        int electQuantityInt = 100;
        if (pDetail.electQuantity != null && !"".equals(pDetail.electQuantity)) {
            mBatteryLayout.setVisibility(View.VISIBLE);
            electQuantityInt = (int) Double.parseDouble(pDetail.electQuantity);
            mBatteryView.setPower(electQuantityInt / 100f);
            mBatteryText.setText(electQuantityInt + "%");
        } else {
            mBatteryLayout.setVisibility(View.GONE);
        }

        //断电情况
        if (TextUtils.isEmpty(pDetail.powerStatus)) {
            main_home_foot_power_state = "";
        } else if ("0".equals(pDetail.powerStatus)) {
            main_home_foot_power_state = String.format("%s:%s", mLanguageUtil.getString("main_device_power_state"),
                    mLanguageUtil.getString("main_device_power_state_disconnected"));
        } else {
            main_home_foot_power_state = String.format("%s:%s", mLanguageUtil.getString("main_device_power_state"),
                    mLanguageUtil.getString("main_device_power_state_connected"));
            // 当电量低于100的时候显示
            if (electQuantityInt < 100)
                mDeviceDetailBatteryChongdian.setVisibility(View.VISIBLE);

        }

        //油电断开情况
        if (TextUtils.isEmpty(pDetail.oilEleStatus)) {
            oilAndElectricity = "";
        } else if (!TextUtils.isEmpty(pDetail.oilEleStatus) && "0".equals(pDetail.oilEleStatus)) {
            oilAndElectricity = getString(R.string.oil_and_electricity, mLanguageUtil.getString("main_device_power_state_connected"));
        } else if (!TextUtils.isEmpty(pDetail.oilEleStatus) && "1".equals(pDetail.oilEleStatus)) {
            oilAndElectricity = getString(R.string.oil_and_electricity, mLanguageUtil.getString("main_device_power_state_disconnected"));
        } else {
            oilAndElectricity = "";
        }


        // TL310设备显示指令按钮
        if (!pDetail.mcType.equals("") && pDetail.mcType.equalsIgnoreCase("TL310")) {
            mLlBottomOperate3.setVisibility(View.GONE);
            mLlBottomCommand3.setVisibility(View.VISIBLE);
        } else {
            mLlBottomOperate3.setVisibility(View.VISIBLE);
            mLlBottomCommand3.setVisibility(View.GONE);
        }
        // Ends the loading state that showDeviceInfo started.
        mLoadingView.setVisibility(View.GONE);
        mFunctions.setEnabled(true);

        setVehicleInfo();
    }

    /**
     * Joins the non-empty parts with the separator from getEmpty, in a fixed order, with the oil
     * part last. The oil part goes on a new line when five parts already precede it. The trailing
     * separator is cut only when the oil part is missing, so "ACC on  |  GPS:8  |  " becomes "ACC
     * on  |  GPS:8".
     */
    private void setVehicleInfo() {
        StringBuilder buffer = new StringBuilder();
        int count = 0;
        boolean isEmpty = true;
        if (!TextUtils.isEmpty(accstatus)) {
            buffer.append(accstatus);
            addEmpty(buffer);
            count++;
        }

        if (!TextUtils.isEmpty(deviceSpeed)) {
            buffer.append(deviceSpeed);
            addEmpty(buffer);
            count++;

        }

        if (!TextUtils.isEmpty(locateType)) {
            buffer.append(locateType);
            addEmpty(buffer);
            count++;

        }

        if (!TextUtils.isEmpty(main_home_foot_power_state)) {
            buffer.append(main_home_foot_power_state);
            addEmpty(buffer);
            count++;
        }

        if (!TextUtils.isEmpty(main_home_foot_voltage)) {
            buffer.append(main_home_foot_voltage);
            addEmpty(buffer);
            count++;
        }

        if (!TextUtils.isEmpty(oilAndElectricity)) {
            if (count >= 5) {
                buffer.append(String.format("\n"));
            }
            buffer.append(oilAndElectricity);
            isEmpty = false;
        }
        // 末尾是分隔符时去掉
        if (isEmpty && buffer.length() >= getEmpty().length()) {
            mVehicleInfo.setText(buffer.substring(0, buffer.length() - getEmpty().length()));
        } else {
            mVehicleInfo.setText(buffer);
        }
        // Posted so the panel reopens after the new text has been laid out.
        mBottomPanel.post(new Runnable() {
            @Override
            public void run() {
                mBottomPanel.showPanel();
            }
        });

    }

    private void addEmpty(StringBuilder builder) {
        builder.append(getEmpty());
    }

    public void setTextOrEmpty(TextView view, String s) {
        view.setText(s == null ? "" : s);
    }

    /**
     * Sets texts and paint on the panel widgets and wires the map-control, account, share, panel
     * and panorama listeners; onActivityCreated calls it before the map exists.
     */
    private void initView() {
        imageNotice.setImageResource(R.drawable.slide_bottom_panel_up_animalist);

        mSearchAddr.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mSearchAddr.getPaint().setAntiAlias(true);
        mSearchAddr.getPaint().setColor(getResources().getColor(R.color.addr_color));
        mSearchAddr.setText(mLanguageUtil.getString("main_device_detail_search_addr")); // 查看地址
        tvTrace.setText(mLanguageUtil.getString("common_trace"));
        tvTrack.setText(mLanguageUtil.getString("common_track"));

        // Posted so getTop and getHeight are read after layout; the listener receives the button's
        // top plus half its height.
        mAccountSwich.post(new Runnable() {
            @Override
            public void run() {
                if (onSetTopNumListener != null) {
                    onSetTopNumListener.setTopNum(mAccountSwich.getTop() + (double) mAccountSwich.getHeight() / 2);
                }
            }
        });

        mMapControlView.setMap(mMap, false);
        // Taps less than 500 ms after the previous tap are ignored, and every tap updates the
        // time. If switchFlag is set, the map goes to the phone position and the flag clears.
        // Otherwise, in area mode with copied points, the copy is redrawn and fitted. In area mode
        // without points, it goes to the phone and sets switchFlag. Outside area mode, all shown
        // points are fitted.
        mMapControlView.setLocationCallback(new MapControlView.LocationCallback() {

            @Override
            public void location() {
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_dw_sbdw_rcwzqh");
                long currentClickTime = System.currentTimeMillis();
                if (currentClickTime - mLastClickTime > 500) {
                    if (switchFlag) {
                        if (mCurrentDevice != null) {
                            mCurrentDevice.isShowScreen = false;
                            setMoveDevice(mCurrentDevice);
                        }
                        mMap.location(GlobalData.getLatLng());
                        switchFlag = false;
                    } else {
                        if (mIsNeedChangeMapListen) {
                            if (mCopyPoints.size() > 0) {
                                refreshMaker(mCopyPoints, mCopyAllDevices);
                                setAllinVisibleRange(mCopyPoints);
                            } else {
                                if (mCurrentDevice != null) {
                                    mCurrentDevice.isShowScreen = false;
                                    setMoveDevice(mCurrentDevice);
                                }
                                mMap.location(GlobalData.getLatLng());
                                switchFlag = true;
                            }
                        } else {
                            setAllinVisibleRange(mPoints);
                        }
                    }
                }
                mLastClickTime = currentClickTime;
            }
        });

        // Opening the panorama needs a selected device and a network connection; closing it also
        // restores the control padding.
        mMapControlView.setPanoramaCallback(new MapControlView.PanoramaCallback() {

            @Override
            public void openPanorama() {

                if (mCurrentDevice == null) {
                    ToastUtil.showToast(mLanguageUtil.getString("select_device_open_street_view"));
                    return;
                }
                isRefreshing = false;
                mIsShowPanoramaing = true;
                if (Functions.getNetworkState(getContext()) == 0) {
                    showToast(mLanguageUtil.getString("protocol_network_none"));
                    return;
                }
                showPanorama(true);
            }

            @Override
            public void closePanorama() {
                if (mCurrentDevice == null) {
                    return;
                }
                isRefreshing = false;
                mIsShowPanoramaing = false;
                showPanorama(false);
                rePaddingMapControlView(false);
            }
        });
        // Clears isShowScreen on the selected device; with no selected device and movement
        // enabled, the unlock button is simply hidden.
        mMapControlView.setOnUnlockCarListener(new MapControlView.OnUnlockCarListener() {
            @Override
            public void unlockCar() {
                if (mCurrentDevice != null) {
                    mCurrentDevice.isShowScreen = false;
                    setMoveDevice(mCurrentDevice);
                    return;
                }
                if (isOpenMove)
                    mMapControlView.getUnlockCar().setVisibility(View.GONE);
            }
        });
        mShareHelper.setShareConfirmListener(this);
        mShareHelper.setSharePlatformActionListener(this);
        mBottomPanel.setOnSilideBottomPanelListener(this);
        mLoadingView.setNetworkRetryListener(this);
        mLoadingView.getChildAt(0).setBackgroundResource(R.color.common_white);

        //地图页面 添加 车辆或切换账号
        if (SharedPre.getInstance(getMainActivity()).getUserType().equalsIgnoreCase(USER_CAN_ADD_DEVICE)) {
            mAccountSwich.setBackgroundResource(R.drawable.main_adddevice);
        } else if (SharedPre.getInstance(getMainActivity()).getUserParentFlag().equalsIgnoreCase(USER_CAN_CHANGE_ACCOUNT)) {
            mAccountSwich.setBackgroundResource(R.drawable.account_swich);
        } else {
            mAccountSwich.setVisibility(View.GONE);
        }
        mAccountSwich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click handler re-reads the same preferences. Test accounts only get a toast,
                // and the account switch opens with REQUESTCODE so onActivityResult can reset the
                // map.
                if (SharedPre.getInstance(getMainActivity()).getUserType().equalsIgnoreCase(USER_CAN_ADD_DEVICE)) {
                    if (Functions.isTasteAccount(getActivity())) {
                        showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    } else {
                        startActivity(DeviceAddActivity.class);//主页添加车辆
                    }
                } else if (SharedPre.getInstance(getMainActivity()).getUserParentFlag().equalsIgnoreCase(USER_CAN_CHANGE_ACCOUNT)) {
                    if (Functions.isTasteAccount(getActivity())) {
                        showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    } else {
                        BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_dw_qhyh_an");
                        startActivity(SwitchUserActivity.class, REQUESTCODE);//跳转账户管理页面
                    }

                }
            }
        });
        screenSwitch.setOnCheckedChangeListener(this);
        // The global layout listener runs once, to measure the panorama height.
        mPanoramaView.getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    /**
     * When shown, it restarts the countdown, drops movement history if the fragment was hidden for
     * more than 2 * 60 * 1000 ms (two minutes), and asks for a list at once. When hidden, it stops
     * the countdown, records the time and stops marker movement. Nothing is restarted if the map
     * is not ready.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isHidden = false;
            if (mMapView != null)
                mMapView.setVisibility(View.VISIBLE);

            if (mMap.isNull())
                return;
            initNavigationBar();
            initTask();
            if (System.currentTimeMillis() - oldStopTime > 2 * 60 * 1000) {
                mLineDeviceMap.clear();
                mMoveDeviceList.clear();
                if (mCurrentDevice != null) {
                    mCurrentDevice.isShowScreen = false;
                    if (isOpenMove)
                        mMapControlView.getUnlockCar().setVisibility(mCurrentDevice.isShowScreen ? View.VISIBLE : View.GONE);
                }

            }
            log("onHiddenChanged" + mInterval);
            mHandler.sendEmptyMessage(0);
            mTvLineADcontent.requestFocus();
        } else {
            isHidden = true;
            // 切换到后台,不在进行定时访问车的最新状态
            if (mMapView != null)
                mMapView.setVisibility(View.INVISIBLE);
            stopTimeTask();
            oldStopTime = System.currentTimeMillis();
            moveManagerDestroy(false);
        }
    }

    @Override
    public void onResume() {
        // The countdown restarts and a list is requested only when coming back from a pause while
        // the fragment is visible.
        mMap.onResume();
        if (isPause && !isHidden) {// fragment 从后台切换到前台
            initTask();
            log("onResume" + mInterval);
            mHandler.sendEmptyMessage(0);
        }
        isPause = false;
        super.onResume();
    }

    /**
     * Stops movement and the countdown so no requests run while the fragment is in the background.
     */
    @Override
    public void onPause() {
        mMap.onPause();
        moveManagerDestroy(false);
        stopTimeTask();
        isPause = true;
        super.onPause();
    }

    /**
     * EventBus delivers on the main thread. The "isAlpha" event is handled even while the fragment
     * is hidden or paused: it clears the selection and marks the next refresh as a full first
     * load. All other results are dropped while hidden or paused.
     */
    @SuppressWarnings("unchecked")
    public void onEventMainThread(EventBusModel message) {
        if (message.flag.equalsIgnoreCase("isAlpha")) {
            isAlpha = false;
            isFirst = true;
            isFirstShow = true;
            mBottomPanel.hidePanelTitle();
        }
        if (isHidden() || isPause)
            return;

        // 成功请求车辆信息
        if (message.flag.equals(C.message.getSuccessFlag("GetCarList"))) {
            PackageModel pPackageModel = message.getData();
            // Markers are not drawn here; message 1 redraws them a second later from the
            // mAllDevices set below.
            if (message.getCode() == 0) {
                Message pMessage = new Message();
                pMessage.what = 1;
                mHandler.sendMessageDelayed(pMessage, 1 * 1000);
                // A total of "51" rows turns area mode on; "50" or an empty total turns it off.
                if (!"".equals(pPackageModel.dataTotalRows) && Integer.parseInt(pPackageModel.dataTotalRows) > 50)
                    mIsNeedChangeMapListen = true;
                else
                    mIsNeedChangeMapListen = false;
                isFirtIn = false;
                // An empty result leaves only the selected device when its panel title is showing,
                // so the panel keeps a backing entry.
                if (pPackageModel.isNullRecord) {
                    mAllDevices = new ArrayList<>();
                    if (mBottomPanel.isPanelTitleShowing()) {
                        mAllDevices.add(mCurrentDevice);
                    }
                } else {
                    mAllDevices = (List<Device>) pPackageModel.getData();
                    // Devices without both coordinates are removed through the iterator, since
                    // removing from a list inside a for-each loop throws
                    // ConcurrentModificationException.
                    for (Iterator<Device> iterator = mAllDevices.iterator(); iterator.hasNext(); ) { //在遍历集合中的元素的时候删除值;
                        Device pDevice = iterator.next();
                        if (pDevice.lat == null || pDevice.lat.isEmpty() || pDevice.lng == null || pDevice.lng.isEmpty()) {
                            iterator.remove();
                        }
                    }
                    // While a panel is open, the selected device is appended if the area query no
                    // longer returned it, so the panel and mShowDevice stay valid.
                    if (mBottomPanel.isPanelTitleShowing()) {
                        boolean fleg = false;
                        for (Device pDevice : mAllDevices) {
                            if (mCurrentDevice == null || mCurrentDevice.imei.equalsIgnoreCase(pDevice.imei)) {
                                fleg = true;
                            }
                        }
                        if (!fleg) {
                            mAllDevices.add(mCurrentDevice);
                        }
                    }
                    if (mIsNeedChangeMapListen) {
                        // Only the first result after a user or list reset is copied wholesale.
                        // Later results are merged into the copy on the UI thread by
                        // mRunnable.
                        if (isCopyAllDevice) {
                            mCopyAllDevices.clear();
                            mCopyAllDevices.addAll(mAllDevices);
                            isCopyAllDevice = false;
                            getCopyDevicePoints();
                        } else {
                            updateSomeDeviceInfo();
                        }
                    }
                    // Refreshes the open panel's detail and returns the address field to its "see
                    // address" link.
                    if (mBottomPanel.isPanelTitleShowing()) {
                        mSearchAddr.setVisibility(View.VISIBLE);
                        mAddress.setVisibility(View.GONE);
                        if (mCurrentDevice != null && mCurrentDevice.imei != null) {
                            mSProxy.Method("GetCarDetail", mCurrentDevice.imei);
                        }
                    }
                }
                // Previous/next make no sense with one device; in full-screen panorama they stay
                // hidden.
                if (mAllDevices.size() <= 1) {
                    mNextDevice.setVisibility(View.GONE);
                    mBeforeDevice.setVisibility(View.GONE);
                } else {
                    if (!isPanoramaFullScreen) {
                        mNextDevice.setVisibility(View.VISIBLE);
                        mBeforeDevice.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                showToast(RetCode.getCodeMsg(getActivity(), message.getCode()));
            }
            // The refresh animation stops after a success or an error code; the failure flag below
            // stops it too.
            stopRefreshRotate();
        } else if (message.flag.equals(C.message.getFailureFlag("GetCarList"))) {
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
            stopRefreshRotate();
        }
        // 获取单台车信息
        if (message.flag.equals(C.message.getSuccessFlag("GetCarDetail"))
                && message.caller.contains("HomeFragment")) {
            PackageModel pPackageModel = message.getData();
            if (message.getCode() == 0) {
                if (!pPackageModel.isNullRecord) {
                    DeviceDetail vDevice = (DeviceDetail) pPackageModel.getData();
                    LogUtil.d("csy===获取vDevice:" + vDevice.rvcFlag + "=photoFlag:" + vDevice.photoFlag + "==Camera flag:" + vDevice.cameraFlag + "==V:" + vDevice.videoFlag);
                    isOBDflag = vDevice.isOBDflag;
                    setBottomText(vDevice);
                    // mDevice keeps the raw detail for the controller and command-4 actions. The
                    // map recentres on the device unless its status is "2".
                    mDevice = vDevice;
                    if (!vDevice.status.equalsIgnoreCase("2")) {
                        setMarkerCenter(mCurrentDevice.latLng);
                    }
                } else {
                    mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
                }
            } else {
                mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
            }
        } else if (message.flag.equals(C.message.getFailureFlag("GetCarDetail"))
                && message.caller.contains("HomeFragment")) {
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
            mLoadingView.showNetworkError(mLanguageUtil.getString("protocol_data_load_fail"));
        }
        // The share link is built from the returned token, with a different base for each map
        // type; an empty token leaves the previous link.
        if (message.flag.equals(C.message.getSuccessFlag("GetDeviceinfoDes"))) {
            PackageModel pPackageModel = message.getData();
            if (message.getCode() == 0) {
                des = (String) pPackageModel.getData();
                if (des == null || des.isEmpty())
                    return;
                if (Constant.MAP_TYPE.equalsIgnoreCase("google")) {
                    shareUrl = Constant.SHARE_TRACK_URL + "/api/share?ver=2&method=" + Constant.MEATHD_NAME + "&deviceinfo=" + des;
                } else if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")) {
                    shareUrl = Constant.API_HOST + "api/share?ver=2&method=trackDevice&deviceinfo=" + des;
                }
                mShareHelper.contorlShareStyle(shareUrl);
            } else {

                showToast(RetCode.getCodeMsg(getMainActivity(), pPackageModel.code));
            }
        } else if (message.flag.equals(C.message.getFailureFlag("GetDeviceinfoDes"))) {
            showToast(RetCode.getCodeMsg(getMainActivity(), message.getCode()));
        }

        //发送自定义调试指令
        if (message.flag.equals(C.message.getSuccessFlag("send_Custom_Instruct"))) {
            closeProgressDialog();
            PackageModel vPackageModel = message.getData();
            if (vPackageModel.code == 255) {
                showToast("发送指令成功");
            } else {
                showToast(RetCode.getCodeMsg(getMainActivity(), vPackageModel.code));
            }
        } else if (message.flag.equals(C.message.getFailureFlag("send_Custom_Instruct"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }

    private void updateSomeDeviceInfo() {

        // The merge is posted to the UI thread, so it never runs alongside the marker redraw or
        // other changes to the shared lists.
        isInterruptMerge = false;
        // Lowering the flag first re-arms the merge in case getCarList raised it for an earlier
        // request.
        mHandler.post(mRunnable);
    }

    /**
     * Rebuilds mCopyPoints from mCopyAllDevices. Each kept device's raw coordinates go through
     * gpsConversion, and the result is stored back on the device. In the skip condition && binds
     * before ||, so "activated and expired" is a single case.
     */
    private void getCopyDevicePoints() {

        mCopyPoints.clear();
        for (Device pDevice : mCopyAllDevices) {

            // 跳过停用、过期或没有坐标的设备
            if (pDevice.lat == null || pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")
                    || pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0") ||
                    pDevice.lat.length() == 0 || pDevice.lng.length() == 0) {
                continue;
            }

            MyLatLng pLatLng = new MyLatLng(pDevice.latitudeAsDouble(), pDevice.longitudeAsDouble());
            pLatLng = pLatLng.gpsConversion(pLatLng);
            pDevice.latLng = pLatLng;
            mCopyPoints.add(pLatLng);
        }
    }

    /**
     * Stops the countdown and cancels the Timer before tearing down the map, share SDK, movement
     * managers and thread, and unregisters from EventBus last.
     */
    @Override
    public void onDestroy() {
        isPause = true;
        stopTimeTask();
        mTimer.cancel();
        mMap.onDestroy();
        mShareHelper.stopSDK();
        moveManagerDestroy(true);
        if (mMoveHandlerThread != null) {
            mMoveHandlerThread.quit();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * With isDestroy each manager is destroyed and nothing else happens. Otherwise each is stopped
     * and its last animated position is passed to stopMarker, so the next redraw starts that
     * marker from where the animation stopped.
     */
    private void moveManagerDestroy(boolean isDestroy) {
        if (myMoveManagerList == null) {
            return;
        }
        for (int i = 0; i < myMoveManagerList.size(); i++) {
            if (!isDestroy) {
                myMoveManagerList.get(i).stopMove();
                continue;
            }
            myMoveManagerList.get(i).destroy();
        }
        if (isDestroy) {
            return;
        }
        for (int i = 0; i < myMoveManagerList.size(); i++) {
            if (myMoveManagerList.get(i).getHandlerMoveMarker() != null) {
                String imei = myMoveManagerList.get(i).getHandlerMoveMarker().getImei();
                MyLatLng latLng = myMoveManagerList.get(i).getHandlerMoveMarker().getLastLatLng();
                if (!TextUtils.isEmpty(imei) && latLng != null)
                    stopMarker(imei, latLng, false, false);
            }
        }
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, which is why initTask always builds a new
     * one; the interval is reset only when a task exists.
     */
    private void stopTimeTask() {
        if (mTask != null) {
            mInterval = 20;
            mTask.cancel();
        }
    }

    /**
     * Schedules a task that runs every 1000 ms, the first time at once. Starting at 20, the ticks
     * show 20 down to 1. On the next tick the value is 0, so the task cancels itself, sends
     * message 0 to refresh and message 3 to start a fresh task. A refresh therefore happens about
     * every 21 seconds.
     */
    private void initTask() {
        if (mTask != null) {
            stopTimeTask();
            mTask = null;
        }
        mTask = new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The timer thread can outlive the view, so a detached fragment does
                        // nothing.
                        if (isDetached())
                            return;
                        if (mInterval <= 0) {
                            mTask.cancel();
                            mInterval = 20;
                            if (isAdded() && !isAppointedPackageName) {
                                mRefresh.setText(String.format(mLanguageUtil.getString("main_refresh_time"), mInterval));
                            }
                            log("TimerTask" + mInterval);
                            mHandler.sendEmptyMessage(0);
                            mHandler.sendEmptyMessageDelayed(3, 0);
                        } else {
                            if (isAdded() && !isAppointedPackageName) {
                                mRefresh.setText(String.format(mLanguageUtil.getString("main_refresh_time"), mInterval));

                            }
                        }
                        mInterval--;

                    }
                });
            }
        };
        mTimer.schedule(mTask, 0, 1000);// 每秒倒计时一次，倒计时结束时重新获取车的最新信息
    }

    /**
     * Requests devices inside the visible map area. Without network, or before the map has a
     * projection and bounds, it only stops the refresh animation.
     */
    public void getDeviceListInfo() {

        if (Functions.getNetworkState(getMainActivity()) == 0) {
            stopRefreshRotate();
            showToast(mLanguageUtil.getString("protocol_network_none"));
            return;
        }
        if (mMap.isNull() || mMap.getProjection().mProjection == null || mMap.getMainMap().getMapStatus() == null ||
                mMap.getMainMap().getMapStatus().bound == null) {
            stopRefreshRotate();
            return;
        }
        mNortheast.mLatLng = mMap.getLatLngBounds().mLatLngBounds.northeast; // 东北
        mSouthwest.mLatLng = mMap.getLatLngBounds().mLatLngBounds.southwest; // 西南


        // Both corners are moved outward through getEnlargeLatLng, the northeast one with 45 and
        // the southwest one with 225, so the requested box is larger than the screen.
        MyAngleLatLng northeast = new MyAngleLatLng(mNortheast.mLatLng.longitude, mNortheast.mLatLng.latitude);
        northeast = northeast.getEnlargeLatLng(northeast, 10, 45);
        MyAngleLatLng southwest = new MyAngleLatLng(mSouthwest.mLatLng.longitude, mSouthwest.mLatLng.latitude);
        southwest = southwest.getEnlargeLatLng(southwest, 10, 225);


        // Corners are passed through convertBaiduToGPS before they are sent as the max and min
        // latitude/longitude strings.
        MyLatLng north = new MyLatLng(northeast.getLat(), northeast.getLng());
        north = north.convertBaiduToGPS(north);

        MyLatLng south = new MyLatLng(southwest.getLat(), southwest.getLng());
        south = south.convertBaiduToGPS(south);

        getCarList("" + north.latitude, "" + north.longitude, ""
                + south.latitude, "" + south.longitude);
    }

    private void getCarList(String maxLat, String maxLng, String minLat, String minLng) {
        // This signals a pending merge to stop its scan before a new list request is sent, so a
        // stale merge does not keep running.
        isInterruptMerge = true;
        // Marker movement stops before each request, and the zoom level is sent truncated to an
        // int.
        moveManagerDestroy(false);
        mSProxy.Method("GetCarList", GlobalData.getUser().id + "", maxLat, maxLng,
                minLat, minLng, "" + (int) mMap.getZoom());
    }

    /**
     * Redraws from scratch: the map, marker list, passed points list and movement lists are all
     * cleared first, so every call draws every kept device again. Devices lacking coordinates are
     * skipped; disabled or activated-but-expired ones are also removed from both device lists
     * after the loop.
     */
    private void refreshMaker(List<MyLatLng> points, List<Device> allDevices) {

        mMap.clear();
        allMarkerList.clear();
        points.clear();
        mMoveDeviceList.clear();
        myMoveManagerList.clear();
        List<Device> removVDevice = new ArrayList<>();
        if (allDevices != null && allDevices.size() > 0) {
            for (Device pDevice : allDevices) {
                if (pDevice.lat == null) {
                    continue;
                }
                // 停用或已过期的设备从列表中移除
                if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE") || (pDevice.activationFlag.equalsIgnoreCase("1")
                        && pDevice.expireFlag.equalsIgnoreCase("0"))) {
                    removVDevice.add(pDevice);
                    continue;
                }
                if (pDevice.lat.length() == 0 || pDevice.lng.length() == 0) {
                    continue;
                }
                // Shows the unlock button again if the selected device was locked to the screen
                // before the redraw.
                if (mCurrentDevice != null && pDevice.imei.equals(mCurrentDevice.imei)) {
                    if (mCurrentDevice.isShowScreen && isOpenMove) {
                        mMapControlView.getUnlockCar().setVisibility(View.VISIBLE);
                    }
                }

                MyLatLng pLatLng = new MyLatLng(pDevice.latitudeAsDouble(), pDevice.longitudeAsDouble());
                pLatLng = pLatLng.gpsConversion(pLatLng);
                pDevice.latLng = pLatLng;

                points.add(pLatLng);
                String name = pDevice.deviceName == null ? pDevice.imei : pDevice.deviceName;
                MarkerView markerView = new MarkerView(getMainActivity());
                String state;
                // Status "0" draws the offline style, "1" the static style, and anything else the
                // online style.
                if (pDevice.status.equalsIgnoreCase("0")) {
                    markerView.setIcon(MarkerView.mOffineDevice);
                    markerView.setMarkerContent(name, R.drawable.device_home_mark_bg_offline, R.color.common_color_919191);
                    state = "offline";
                } else if (pDevice.status.equalsIgnoreCase("1")) {
                    markerView.setIcon(MarkerView.mStaticDevice);
                    markerView.setMarkerContent(name, R.drawable.device_home_mark_bg_static, R.color.common_color_ff4151);
                    state = "static";
                } else {
                    markerView.setIcon(MarkerView.mOnlineDevice);
                    markerView.setMarkerContent(name, R.drawable.device_home_mark_bg_online, R.color.common_color_56c332);
                    state = "online";
                    // For moving car-type icons seen before, the marker starts at the previous
                    // stored position when both coordinates changed, and the device is queued to
                    // animate. Positions saved by stopMarker are already converted, so
                    // isGpsConversion skips a second conversion.
                    if (mLineDeviceMap.get(pDevice.imei) != null && !TextUtils.isEmpty(pDevice.icon) &&
                            (pDevice.icon.equalsIgnoreCase("automobile")
                                    || pDevice.icon.equalsIgnoreCase("truck")
                                    || pDevice.icon.equalsIgnoreCase("bus")
                                    || pDevice.icon.equalsIgnoreCase("taxi ")) && isOpenMove) {
                        Device device = mLineDeviceMap.get(pDevice.imei);
                        if (device.latitudeAsDouble() != pDevice.latitudeAsDouble()
                                && device.longitudeAsDouble() != pDevice.longitudeAsDouble()) {
                            mMoveDeviceList.add(pDevice);
                            pLatLng = new MyLatLng(device.latitudeAsDouble(), device.longitudeAsDouble());
                            if (!device.isGpsConversion) {
                                pLatLng = pLatLng.gpsConversion(pLatLng);
                            }
                        }
                    }
                }
                // The fresh device replaces the stored one only after the comparison above.
                mLineDeviceMap.put(pDevice.imei, pDevice);
                final String deviceImei = pDevice.imei;

                // The icon image loads from a URL asynchronously. When it arrives, the marker
                // created below already exists, so handlerMarkerImg finds it by IMEI and swaps its
                // bitmap.
                markerView.setIcon(getPngName(pDevice, state), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        markerView.setIcon(loadedImage);
                        handlerMarkerImg(deviceImei, markerView);
                    }
                });
                markerView.setDegree(pDevice.getDirection());

                MyBitmapDescriptor myBitmapDescriptor = new MyBitmapDescriptor(markerView);
                MyMarkerOptions overlayOptions = new MyMarkerOptions().position(pLatLng).icon(myBitmapDescriptor);
                overlayOptions.anchor(0.5f, 0.5f);
                MyMarker marker = mMap.addMarker(overlayOptions);
                if (marker != null) {
                    marker.mMyLatLng = pLatLng;
                    // Keeps unselected markers dimmed across refreshes while a selection is
                    // active.
                    if (isAlpha && mCurrentDevice != null && !pDevice.imei.equalsIgnoreCase(mCurrentDevice.imei)) {
                        marker.setAlpha(MARKER_ALPHA);
                    }
                    Bundle extra = new Bundle();
                    extra.putString("marker", pDevice.imei);
                    marker.setExtraInfo(extra);
                    pDevice.marker = marker;
                    pDevice.markerView = markerView;
                    allMarkerList.add(marker);
                }
                // 用刷新后的数据替换当前选中的设备
                if (mCurrentDevice != null && pDevice.imei.equalsIgnoreCase(mCurrentDevice.imei)) {
                    // The refreshed object takes over the state that only the app keeps (screen
                    // lock, trip flag, long recording flag) before it becomes mCurrentDevice.
                    pDevice.isShowScreen = mCurrentDevice.isShowScreen;
                    pDevice.tripFlag = mCurrentDevice.tripFlag;
                    pDevice.longTimeRecordFlag = mCurrentDevice.longTimeRecordFlag;
                    mCurrentDevice = pDevice;
                    if (mCurrentDevice.marker != null) {
                        mCurrentDevice.marker.setToTop();
                    }
                    if (mBottomPanel.isPanelTitleShowing()) {
                        mMap.location(pLatLng);
                    }
                }

            }

            // Movements start only after every marker exists, because each manager animates the
            // marker stored on its device.
            for (int i = 0; i < mMoveDeviceList.size(); i++) {
                moveCar(mMoveDeviceList.get(i).marker.mMyLatLng, mMoveDeviceList.get(i).latLng, mMoveDeviceList.get(i).marker.mMarker,
                        mMoveDeviceList.get(i));
            }
            // Removal happens after the loop, since allDevices may be one of these lists and is
            // being iterated above.
            mCopyAllDevices.removeAll(removVDevice);
            mAllDevices.removeAll(removVDevice);
        }

        // If the locked device has failed to move more than twice, its count is reset and the map
        // refocuses on it.
        if (mCurrentDevice != null) {
            if (mCurrentDevice.isShowScreen) {
                int count = moreThanNumMap.get(mCurrentDevice.imei) == null ? 0 : moreThanNumMap.get(mCurrentDevice.imei);
                if (count > 2) {
                    moreThanNumMap.put(mCurrentDevice.imei, 0);
                    MapUtil.showScreen(mMap, mCurrentDevice.latLng);
                }
            }
        }
        controlChangeButtonInRefresh();
    }


    /**
     * Replaces the icon of the first marker whose stored IMEI matches; markers already cleared by
     * a newer redraw are no longer in the list.
     */
    private void handlerMarkerImg(final String deviceImei, final MarkerView markerView) {
        for (MyMarker marker : allMarkerList) {
            if (getMarkerStringExtraInfo(marker).equals(deviceImei)) {
                marker.setIcon(new MyBitmapDescriptor(markerView));
                break;
            }
        }
    }

    /**
     * Returns "" for a missing marker or a missing extra bundle, so callers can call equals on the
     * result.
     */
    private String getMarkerStringExtraInfo(MyMarker marker) {
        if (marker == null) {
            return "";
        }
        if (marker.getExtraInfo() == null) {
            return "";
        }
        return marker.getExtraInfo().getString("marker");
    }

    /**
     * Builds the icon URL from the icon name, state and screen width. For the icon "truck", state
     * "static" and a 1080 px screen it gives ICON_HOST + "new_truck_static_3.png"; an empty icon
     * name uses "other", and widths of 720 or less use the "_2" image.
     */
    private String getPngName(Device pDevice, String state) {
        StringBuffer png = new StringBuffer(Constant.ICON_HOST);
        png.append("new_");
        png.append(pDevice.icon.isEmpty() ? "other" : pDevice.icon);
        png.append("_");
        png.append(state);
        if (GlobalData.mScreenWidth > 720) {
            png.append("_3.png");
        } else {
            png.append("_2.png");
        }
        return png.toString();
    }

    // 设置点集合为可见区域
    private void setAllinVisibleRange(List<MyLatLng> points) {
        // With an empty list the map is not moved, but switchFlag and isFirst are still updated.
        if (points.size() > 0) {
            // 设置所有标注点 区域可见，并且居中显示
            MapUtil.setLatLngBounds(points, mMap, true);
        }
        switchFlag = true;
        isFirst = false;
    }

    /**
     * Creates a manager for one car, passes its failure count to the route search, and keeps it so
     * pause, hide or destroy can stop it.
     */
    private void moveCar(MyLatLng myLatLng, MyLatLng myLatLng1, Marker marker, Device pDevice) {
        MyMoveManager manager = new MyMoveManager(mMap, marker, pDevice, mCurrentDevice, this);
        int count = moreThanNumMap.get(pDevice.imei) == null ? 0 : moreThanNumMap.get(pDevice.imei);
        manager.drivingSearch(myLatLng, myLatLng1, this, count);
        myMoveManagerList.add(manager);
    }

    @Override
    public void getDrivingRouteResult(HandlerMoveMarker handlerMoveMarker) {
        if (handlerMoveMarker == null) {
            return;
        }
        Message message = new Message();
        message.obj = handlerMoveMarker;
        mMoveHandler.sendMessage(message);
    }

    @Override
    public void stopMarker(String imei, MyLatLng myLatLng, boolean isMoveError, boolean isErrorNum) {
        if (isMoveError) {
            int count = moreThanNumMap.get(imei) == null ? 0 : moreThanNumMap.get(imei);
            count++;
            if (count > 2) {
                moreThanNumMap.put(imei, 0);
                mLineDeviceMap.remove(imei);
            } else {
                moreThanNumMap.put(imei, count);
            }
        }
        if (isErrorNum) {
            moreThanNumMap.put(imei, 0);
        }
        Device device = mLineDeviceMap.get(imei);
        if (device != null) {
            device.isGpsConversion = true;
            device.lat = String.valueOf(myLatLng.latitude);
            device.lng = String.valueOf(myLatLng.longitude);
            device.direction = String.valueOf(myLatLng.trackIndex);
        }
    }

    @Override
    @OnClick({R.id.main_home_foot_orbit, R.id.main_home_foot_see_addr, R.id.main_home_foot_track,
            R.id.iv_refresh, R.id.iv_main_home_foot_before_car, R.id.iv_main_home_foot_before_next, R.id.bottom_panel_close,
            R.id.iv_sousuo, R.id.main_home_foot_arrow_down, R.id.tv_command_1, R.id.tv_command_2, R.id.tv_command_3,
            R.id.tv_command_4, R.id.linear_ad_click, R.id.home_close_top_ad})
    public void onClick(View v) {
        // One handler for every view bound by the OnClick annotation, chosen by view id.
        switch (v.getId()) {
            case R.id.bottom_panel_close:
                // Closing the panel also ends the selection, so every marker returns to full
                // opacity.
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_dw_sbxq_ymgban");
                mBottomPanel.hidePanelTitle();
                isAlpha = false;
                resetMarkerAlpha();
                break;
            case R.id.iv_main_home_foot_before_car:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_dw_sbdw_sbqh");
                if (mBatteryLayout.getVisibility() == View.VISIBLE) {
                    mBatteryLayout.setVisibility(View.GONE);
                }
                // Steps back only when the previous index is in range; at index 2 of five devices
                // it shows index 1.
                if (mShowDevice - 1 >= 0 && (mShowDevice - 1) < mAllDevices.size()) {
                    mShowDevice--;
                    if (mCurrentDevice != null) {
                        mCurrentDevice.isShowScreen = false;
                    }
                    Device pDevice = mAllDevices.get(mShowDevice);
                    pDevice.isShowScreen = true;
                    setMoveDevice(pDevice);
                    showDeviceInfo(pDevice, true);

                    if (mIsShowPanoramaing) {
                        MyLatLng latlng = new MyLatLng(mAllDevices.get(mShowDevice).latitudeAsDouble(), mAllDevices.get(mShowDevice).longitudeAsDouble());
                        MyLatLng gpsLatlng = latlng.gpsConversion(latlng);
                        // The panorama is set up again before it moves to the newly selected
                        // device.
                        mMap.initPanorama(getActivity(), mPanoramaView, null);
                        mMap.showPanorama(gpsLatlng.longitude, gpsLatlng.latitude);
                    }
                }

                controlChangeButton(false);

                break;

            case R.id.iv_main_home_foot_before_next:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_dw_sbdw_sbqh");
                if (mBatteryLayout.getVisibility() == View.VISIBLE) {
                    mBatteryLayout.setVisibility(View.GONE);
                }
                // Steps forward only when the next index exists in mAllDevices.
                if (mShowDevice + 1 >= 0 && (mShowDevice + 1) < mAllDevices.size()) {

                    mShowDevice++;
                    if (mCurrentDevice != null) {
                        mCurrentDevice.isShowScreen = false;
                    }
                    Device pDevice = mAllDevices.get(mShowDevice);
                    pDevice.isShowScreen = true;
                    setMoveDevice(pDevice);
                    showDeviceInfo(pDevice, true);

                    if (mIsShowPanoramaing) {
                        MyLatLng latlng = new MyLatLng(mAllDevices.get(mShowDevice).latitudeAsDouble(), mAllDevices.get(mShowDevice).longitudeAsDouble());
                        MyLatLng gpsLatlng = latlng.gpsConversion(latlng);
                        mMap.initPanorama(getActivity(), mPanoramaView, null);
                        mMap.showPanorama(gpsLatlng.longitude, gpsLatlng.latitude);
                    }
                }
                controlChangeButton(true);
                break;

            case R.id.iv_refresh: // 刷新
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_dw_sbdw_sxan");
                // Starts an immediate refresh; the next GetCarList result stops the animation.
                startRefreshRotate();
                break;
            case R.id.main_home_foot_orbit:// 设备轨迹
                // Opens the position screen for the selected device with its identity, icon, trip
                // flag and supported position types.
                BuryingPointUtils.onDeviceEvent(getActivity(), buryingSourceStr, "gj");
                LogUtil.d("DevicePointActivity tripFlag : " + mCurrentDevice.tripFlag);
                Bundle pDeviceControllerBundle = new Bundle();
                pDeviceControllerBundle.putString("imei", mCurrentDevice.imei);
                pDeviceControllerBundle.putString("devicename", mCurrentDevice.deviceName);
                pDeviceControllerBundle.putString("icon",mCurrentDevice.icon);
                pDeviceControllerBundle.putString("tripflag",mCurrentDevice.tripFlag);
                pDeviceControllerBundle.putString("defPosType",mCurrentDevice.getDefPosType()); //判断设备的主要类型
                pDeviceControllerBundle.putInt("supportPosType",mCurrentDevice.getSupportPosType());
                pDeviceControllerBundle.putString("isobd", isOBDflag);
                startActivity(DevicePointActivity.class, pDeviceControllerBundle);
                break;

            case R.id.main_home_foot_track:// 设备轨迹回放
                BuryingPointUtils.onDeviceEvent(getActivity(), buryingSourceStr, "zz");
                Bundle pDeviceTrackBundle = new Bundle();
                pDeviceTrackBundle.putString("imei", mCurrentDevice.imei);
                pDeviceTrackBundle.putString("devicename", mCurrentDevice.deviceName);
                pDeviceTrackBundle.putString("speedType", mCurrentDevice.speedType);
                pDeviceTrackBundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
                pDeviceTrackBundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
                // Passes the device list stripped of map objects, which cannot be serialized.
                pDeviceTrackBundle.putSerializable("arraylist", getDeviceList());
                //设备列表的获取
                if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                    pDeviceTrackBundle.putSerializable("userid", GlobalData.getUser().id);
                }
                startActivity(DeviceTrackActivity.class, pDeviceTrackBundle);
                break;

            case R.id.iv_sousuo:// 设备搜索
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_dw_sbss_tb");
                Bundle pDeviceSearchBundle = new Bundle();
                pDeviceSearchBundle.putInt("type", 2);
                startActivity(DeviceSearchActivity.class, pDeviceSearchBundle);
                break;
            case R.id.main_home_foot_see_addr: // 查看地址
                // Shows a "no address" note when coordinates are missing. Otherwise it uses the
                // stored description, or starts a geocoder lookup with a 10 second timeout
                // (message 2).
                mSearchAddr.setVisibility(View.INVISIBLE);
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_dw_sbxq_ckdz");
                if (mCurrentDevice.lat == null || mCurrentDevice.lat.isEmpty() || mCurrentDevice.lng.isEmpty()) {
                    mAddress.setVisibility(View.VISIBLE);
                    mAddress.setText(mLanguageUtil.getString("main_device_no_addr"));
                    return;
                }
                if (mCurrentDevice.latLng == null) {

                    mCurrentDevice.latLng = new MyLatLng(mCurrentDevice.latitudeAsDouble(), mCurrentDevice.longitudeAsDouble());
                    mCurrentDevice.latLng.gpsConversion(mCurrentDevice.latLng);
                }
                mAddress.setVisibility(View.VISIBLE);

                if (mCurrentDevice.locDesc.isEmpty()) {
                    mAddress.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
                    mHandler.sendEmptyMessageDelayed(2, 10 * 1000);
                    ConnectServiceImpl.geocoderForBaiDu(
                            mCurrentDevice.latLng.latitude
                                    + "," + mCurrentDevice.latLng.longitude,
                            this);
                } else {
                    mAddress.setText(mCurrentDevice.locDesc);
                }
                break;

            case R.id.main_home_foot_arrow_down:

                // The arrow toggles the full panel; onSilideBottomPanel keeps the checkbox in
                // step.
                if (mBottomPanel.isPanelShowing()) {
                    mBottomPanel.hidePanel();
                } else {
                    mBottomPanel.displayPanel();
                }
                break;
            case R.id.linear_ad_click:
                // Opens the stored ad link only when ad data is saved and the link is not empty.
                if (FileSaveUtil.getObject(getMainActivity()) != null) {
                    if (sharedPre.getHomeDialogAdUrl() != null && !sharedPre.getHomeDialogAdUrl().equals("")) {
                        Intent intent = new Intent(getActivity(), AdWebViewActivity.class);
                        intent.putExtra("mUrl", sharedPre.getHomeDialogAdUrl());
                        intent.putExtra("clear", true);
                        startActivity(intent);
                    }
                }
                break;

            case R.id.home_close_top_ad:
                lineADLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_command_1:
                // Sends a fixed custom instruction string to the selected device; the reply is
                // handled under the send_Custom_Instruct flags.
                showProgressDialog("发送指令");
                mSProxy.Method("send_Custom_Instruct", mCurrentDevice.imei, "UART1TC,c20100c3#");
                break;

            case R.id.tv_command_2:
                showProgressDialog("发送指令");
                mSProxy.Method("send_Custom_Instruct", mCurrentDevice.imei, "UART1TC,c20200c0#");
                break;
            case R.id.tv_command_3:
                showProgressDialog("发送指令");
                mSProxy.Method("send_Custom_Instruct", mCurrentDevice.imei, "UART1TC,c20500c7#");
                break;
            case R.id.tv_command_4:
                // Unlike the trace button, this reads the trip and OBD flags from mDevice, the
                // last raw detail.
                Bundle bundle = new Bundle();
                bundle.putString("imei", mCurrentDevice.imei);
                bundle.putString("devicename", mCurrentDevice.deviceName);
                bundle.putString("icon",mCurrentDevice.icon);
                bundle.putString("tripflag",mDevice.tripFlag);
                bundle.putString("isobd", mDevice.isOBDflag);
                bundle.putString("defPosType",mCurrentDevice.getDefPosType()); //判断设备的主要类型
                bundle.putInt("supportPosType",mCurrentDevice.getSupportPosType());
                startActivity(DevicePointActivity.class, bundle);
                break;

            default:
                break;
        }
    }

    /**
     * The new list holds the same Device objects as mAllDevices, so clearing these fields also
     * clears them on the displayed devices until refreshMaker assigns them again.
     */
    private Serializable getDeviceList() {
        List<Device> list = new ArrayList<>(mAllDevices);
        if (list.size() > 0) {
            for (Device device : list) {
                device.latLng = null;
                device.marker = null;
                device.markerView = null;
            }
        }
        return (Serializable) list;
    }

    @Override
    public void onGetAddress(String address) {
        if (!address.isEmpty()) {
            mHandler.removeMessages(2);
            mSearchAddr.setVisibility(View.GONE);
            mAddress.setVisibility(View.VISIBLE);
            mAddress.setText(address);
        }
    }

    @Override
    public void onSilideBottomPanel(boolean open) {
        mFootArrowDownUp.setChecked(open);
    }

    @Override
    public void onNetworkRetryEvent() {
        getDeviceDetail();
    }

    public void getDeviceDetail() {
        mSProxy.Method("GetCarDetail", mCurrentDevice.imei);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE && resultCode == RESULTCODE) {
            isFirst = true;
            isFirstShow = true;
            mCurrentDevice = null;
            mMoveDeviceList.clear();
            myMoveManagerList.clear();
            if (mMap != null && !mMap.isNull()) {
                mMap.clear();
                mPoints.clear();
                mAllDevices.clear();
            }
            String domain = data.getStringExtra("nickname");
            if (domain != null) {
                getNavigation().setNavTitle(domain);
            }
            mBottomPanel.hidePanelTitle();
            isAlpha = false;
        }

        // 请求分享
        if (requestCode == 2) {
            if (data == null) {
                return;
            }
            try {
                int dialogPosition = data.getIntExtra("dialogPosition", 0);
                mShareHelper.setSelectTiem(dialogPosition);
                // Maps the share duration choice to hours: 0 gives 1, 4 gives 24, and 5 gives 24 *
                // 30 = 720. Other values keep the current setting.
                switch (dialogPosition) {
                    case 0: // 1 小时
                        mValidhour = 1;
                        break;
                    case 1: // 3小时
                        mValidhour = 3;
                        break;
                    case 2: // 6小时
                        mValidhour = 6;
                        break;
                    case 3: // 12小时
                        mValidhour = 12;
                        break;
                    case 4: // 24小时
                        mValidhour = 24;
                        break;
                    case 5:// 30天
                        mValidhour = 24 * 30;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Spins the refresh icon, stops the countdown and requests a list at once; isRefreshing stays
     * false when the animation or icon is missing.
     */
    public void startRefreshRotate() {
        Animation pAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.view_wait_progress_dialog);
        pAnimation.setInterpolator(new LinearInterpolator()); // 设置插入器,如果不设置就是默认的

        if (pAnimation != null && mIvRefresh != null) {
            mIvRefresh.startAnimation(pAnimation);

            if (mHandler == null) {
                return;
            }
            stopTimeTask();
            mHandler.sendEmptyMessage(0);
            isRefreshing = true;
        }
    }

    /**
     * Acts only during a manual or automatic refresh. It clears the spin and restarts the
     * countdown through message 3.
     */
    public void stopRefreshRotate() {
        if (isRefreshing) {
            if (mIvRefresh != null) {
                mIvRefresh.clearAnimation();
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(3, 0);
            }
            isRefreshing = false;
        }
    }


    @Override
    public void onMapStatusChange(MapChange mapStatus) {

        mMapControlView.controlZoom();
    }

    /**
     * In area mode each pan or zoom cancels the pending request and schedules a new one 2000 ms
     * later. Three quick drags therefore lead to one request, two seconds after the last.
     */
    @Override
    public void onMapStatusChangeFinish(MapChange mapStatus) {
        if (mMap.isNull()) {
            return;
        }
        // 移动 地图 或者放大 重新建立通信获取车的最新信息
        if (mIsNeedChangeMapListen) {
            log("onMapStatusChangeFinish" + mInterval);
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapChange mapStatus) {

    }

    @Override
    public void onMoveEnd() {

    }

    @Override
    public void onMoveStart() {

    }

    @Override
    public void onLocationResult(MyLatLng latlng, String locationAddr) {
        latlng.address = locationAddr;
        GlobalData.setLatLng(latlng);
    }

    @Override
    public void onSlidBottomPanelTitleShow(int panelTitleWindowHeight) {
        imageNotice.setImageResource(R.drawable.slide_bottom_panel_up_animalist);
        AnimationDrawable mAnimal = (AnimationDrawable) imageNotice.getDrawable();
        mAnimal.start();
        int toplocation = mMapControlView.getMeasuredHeight();
        int viewsHeight = mMapControlView.getChildViewTotalHeight();
    }

    @Override
    public void onSlidBottomPanelTitleHide() {
        isFirstDisplayPanel = true;
        mDeviceOverlayManager.setAllMarkerAlpha(1f);
        if (mDeviceOverlayManager.getCurrentSmoothMoveMarker() != null) {
            mDeviceOverlayManager.getCurrentSmoothMoveMarker().setShowScreen(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // The arrow checkbox swaps between the down and up animation lists and restarts the
            // animation.
            case R.id.main_home_foot_arrow_down:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_dw_sbxq_zkss");
                if (isChecked) {
                    imageNotice.clearAnimation();
                    imageNotice.setImageResource(R.drawable.slide_bottom_panel_down_animalist);
                    AnimationDrawable mAnimal = (AnimationDrawable) imageNotice.getDrawable();
                    mAnimal.start();
                } else {
                    imageNotice.clearAnimation();
                    imageNotice.setImageResource(R.drawable.slide_bottom_panel_up_animalist);
                    AnimationDrawable mAnimal = (AnimationDrawable) imageNotice.getDrawable();
                    mAnimal.start();
                }

                break;
            case R.id.panorama_full_screen_switch:
                // Full screen makes the panorama fill the parent and hides the panel, buttons,
                // controls and top bar.
                isPanoramaFullScreen = isChecked;
                if (isChecked) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    mPanoramaView.setLayoutParams(params);
                    mBottomPanel.hidePanelTitle();
                    mBeforeDevice.setVisibility(View.GONE);
                    mNextDevice.setVisibility(View.GONE);
                    mMapControlView.setVisibility(View.GONE);
                    mLlTopView.setVisibility(View.GONE);
                } else {
                    // With the panorama open, rePaddingMapControlView had set the controls' top
                    // padding to mPanoramaheight + 6, so this gives the panorama back its measured
                    // height.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            mMapControlView.getPaddingTop() - 6);
                    mPanoramaView.setLayoutParams(params);
                    mBottomPanel.showPanelTitle();
                    mBeforeDevice.setVisibility(View.VISIBLE);
                    mNextDevice.setVisibility(View.VISIBLE);
                    mMapControlView.setVisibility(View.VISIBLE);
                    mLlTopView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // 分享成功回调
        if (platform.getName().equals(SinaWeibo.NAME)) {// 新浪微博
            handler.sendEmptyMessage(1);
        } else if (platform.getName().equals(Wechat.NAME)) {// 微信好友
            handler.sendEmptyMessage(1);
        } else if (platform.getName().equals(WechatMoments.NAME)) {// 微信朋友圈
            handler.sendEmptyMessage(3);
        } else if (platform.getName().equals(QQ.NAME)) {// qq
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // 分享失败回调
        throwable.printStackTrace();
        Message message = new Message();
        message.what = 6;
        message.obj = throwable.getMessage();
        handler.sendMessage(message);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // 分享取消回调
        handler.sendEmptyMessage(5);
    }

    @Override
    public void onConfirmShare() {
        mSProxy.Method("GetDeviceinfoDes", mCurrentDevice.imei, mValidhour + "");
    }

    @Override
    public void onSystemShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT,
                mLanguageUtil.getString("my_position"));
        intent.putExtra(Intent.EXTRA_TEXT,
                mLanguageUtil.getString("point_me_my_position") + shareUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, mLanguageUtil.getString("my_share")));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击后退按钮，并且当前分享弹框显示点击后退隐藏分享框
        if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_DOWN == event.getAction()) {
            if (mShareHelper != null && mShareHelper.isShow()) {
                mShareHelper.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a modal ad dialog at 80 percent of screen width and 70 percent of height. Closing it
     * or tapping the image records the current time, and a tap also opens the stored ad link.
     */
    public void showBoxAdDialog(Context context, Bitmap imgPath) {
        if (isShowDialog) {
            LinearLayout pLinearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.dialog_home_show_boxad, null);
            boxAddialog = new AlertDialog.Builder(context, R.style.home_ad_AlertDialogStyle).create();
            boxAddialog.setCancelable(false);
            // The dialog is not shown if the activity is finishing; its content and size are set
            // afterwards.
            if (!getActivity().isFinishing()) {
                boxAddialog.show();
            }
            boxAddialog.getWindow().setContentView(pLinearLayout);
            //这里获取屏幕的分辨率来设置Dialog的大小
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int width = windowManager.getDefaultDisplay().getWidth();
            int height = windowManager.getDefaultDisplay().getHeight();

            WindowManager.LayoutParams p = boxAddialog.getWindow().getAttributes();
            p.width = (int) (width * 0.80);
            p.height = (int) (height * 0.70);
            boxAddialog.getWindow().setAttributes(p);

            ImageView imgClose = (ImageView) pLinearLayout.findViewById(R.id.img_close_boxad);
            imgClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boxAddialog.cancel();
                    if (sharedPre != null) {
                        sharedPre.saveHomeDialogAdShowtime(String.valueOf(System.currentTimeMillis()));
                    }
                }
            });
            ImageView img = (ImageView) pLinearLayout.findViewById(R.id.img_boxad);
            img.setImageBitmap(imgPath);
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boxAddialog.cancel();
                    if (sharedPre != null) {
                        sharedPre.saveHomeDialogAdShowtime(String.valueOf(System.currentTimeMillis()));
                    }
                    if (FileSaveUtil.getObject(getMainActivity()) != null) {
                        if (sharedPre.getHomeDialogAdUrl() != null && !sharedPre.getHomeDialogAdUrl().equals("")) {
                            Intent intent = new Intent(getActivity(), AdWebViewActivity.class);
                            intent.putExtra("mUrl", sharedPre.getHomeDialogAdUrl());
                            intent.putExtra("clear", true);
                            startActivity(intent);
                        }

                    }
                }
            });
        }
    }

    /**
     * 根据图片名称获取广告图片
     *
     * @param chatName
     * @return
     */
    public Bitmap getADBitmap(String chatName) {

        // Reads the ad image named chatName from the folder in SplashActivity.adPath; returns null
        // when the file cannot be opened.
        Bitmap bitmap = null;
        FileInputStream fis = null;
        LogUtil.e("++++++++++++++++++++++++++++++++++++++++++++++++++++++\n--");
        try {
            String fileName = SplashActivity.adPath + chatName;
            fis = new FileInputStream(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fis = null;
        }
        if (fis != null) {
            bitmap = BitmapFactory.decodeStream(fis);
        }
        return bitmap;
    }

    /**
     * 广告详情弹窗展示
     */
    public void getADdata() {
        // Picks the next ad in rotation. With three ads and a stored last index of 2 it wraps to
        // 0; with a last index of 0 it picks 1. The chosen index is saved. Outside the ad's
        // start/end window nothing is shown.
        if (sharedPre != null) {
            sharedPre = SharedPre.getInstance(getActivity());
        }
        ADListBean adListBean = FileSaveUtil.getObject(getActivity());
        if (adListBean != null) {
            //拿到上次储存的version数字
            long version = adListBean.getVersion();
            //拿到集合的数据
            ArrayList<ADbean> aDlist = adListBean.getBeans(2);
            int index = 0;
            //拿到session里上一个广告的下标
            int lastAdIndex = sharedPre.getLastAdIndex(2);
            if (aDlist != null && aDlist.size() != 0) {
                //下一个ad的下标
                if (aDlist != null && aDlist.size() > 0 && lastAdIndex < aDlist.size() - 1) {
                    index = lastAdIndex + 1;
                } else {
                    index = 0;
                }

                ADbean model = aDlist.get(index);
                if (model != null) {
                    //保存当前广告下标
                    sharedPre.saveCurrentAdIndex(2, index);

                    //获取当前时间
                    long curTime = System.currentTimeMillis();
                    //获取记录的上次展示广告时间
                    long iTime = 0;
                    // An empty stored time counts as 0.
                    if (!sharedPre.getHomeDialogAdShowtime().equals("")) {
                        iTime = Long.parseLong(sharedPre.getHomeDialogAdShowtime());
                    }
                    //广告在有效期内
                    if ((curTime > model.getStartTime()) && (curTime < model.getEndTime())) {
                        // The banner runs only when more than 12L * 30 * 24 * 60 * 60 * 1000 ms
                        // have passed since the stored time; it also saves the click link and may
                        // open the image dialog.
                        if ((curTime - iTime) > 12L * 30 * 24 * 60 * 60 * 1000) {
                            Message message = new Message();
                            message.what = 7;
                            message.obj = model.getContent();
                            if (handler != null) {
                                handler.sendMessage(message);
                            }

                            sharedPre.saveHomeDialogAdUrl(model.getClickUrl());

                            if ((curTime - iTime) < 12 * 30 * 24 * 60 * 60 * 1000) {
                                return;
                            }
                            sharedPre.saveCurrentAdVersion(2, version);
                            if (model.getPics() != null && !model.getPics().equals("")) {
                                // The image file name is the last path segment of the ad's picture
                                // URL.
                                String[] titleList = model.getPics().split("/");
                                Bitmap bitmap = getADBitmap(titleList[titleList.length - 1]);
                                if (bitmap != null) {
                                    showBoxAdDialog(getActivity(), bitmap);
                                }
                            }
                        }
                    }

                }
            }
        }

    }

    @ViewInject(R.id.ll_bottom_operate_3)
    private View mLlBottomOperate3;
    @ViewInject(R.id.ll_bottom_command_3)
    private View mLlBottomCommand3;
    private DeviceDetail mDevice;

    /**
     * Splits the menu items into grid pages of pageSize. Ten items give ceil(10 / 8) = 2 pages. A
     * click at position 1 on page 1 becomes absolute position 1 + 1 * 8 = 9. Page dots are shown
     * only when there is more than one page.
     */
    private void initBottomSlideMenu(List<HashMap<String, Object>> pData) {
        mPager.removeAllViews();
        curIndex = 0;

        inflater = LayoutInflater.from(getActivity());

        //总的页数=总数/每页数量，并取整
        pageCount = (int) Math.ceil(mDatas.size() * 1.0 / pageSize);

        mPagerList = new ArrayList<View>();

        for (int i = 0; i < pageCount; i++) {
            final GridView gridView = (GridView) inflater.inflate(R.layout.main_home_menu_gridview, mPager, false);
            //gridView的adapter
            gridView.setAdapter(new HomeMenuViewPagerGridAdapter(pData, getMainActivity(), gridView, i, pageSize));
            mPagerList.add(gridView);
            // 添加点击事件
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    position = position + curIndex * pageSize;
                    dealWithOnItemClick(position);
                }
            });
        }

        mPager.setAdapter(new ViewPagerAdapter(mPagerList));

        if (pageCount > 1) {
            setOvalLayout();
        } else {
            if (mLlDot.getChildCount() > 0) {
                mLlDot.removeAllViews();

            }
        }
    }

    /**
     * Dispatches on the clicked label text rather than its index, since hidden items shift the
     * positions.
     */
    private void dealWithOnItemClick(int position) {
        Bundle pDeviceControllerBundle = new Bundle();
        String text = (String) mDatas.get(position).get("text");

        // 指令
        if (text.equals(mLanguageUtil.getString("common_commond"))) {
            BuryingPointUtils.onDeviceEvent(getActivity(), buryingSourceStr, "zl");
            // Commands are refused for test accounts and for devices that are activated but
            // expired.
            if (Functions.isTasteAccount(getActivity())) {
                showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                return;
            }
            if (mDeviceDetail.activationFlag.equalsIgnoreCase("1")
                    && mDeviceDetail.expireFlag.equalsIgnoreCase("0")) {
                showToast(mLanguageUtil.getString("device_expired"));
                return;
            }
            // 指令
            pDeviceControllerBundle.putString("imei", mCurrentDevice.imei);
            pDeviceControllerBundle.putString("icon", mCurrentDevice.icon);

            startActivity(CommandActivity.class, pDeviceControllerBundle);
        } else if (text.equals(mLanguageUtil.getString("common_alarm"))) {// 报警信息
            BuryingPointUtils.onDeviceEvent(getActivity(), buryingSourceStr, "gaoj");
            Bundle pDeviceDetailBundle = new Bundle();
            pDeviceDetailBundle.putString("imei", mCurrentDevice.imei);
            startActivity(AlarmActivity.class, pDeviceDetailBundle);
        } else if (text.equals(mLanguageUtil.getString("common_fence"))) {// 围栏设置
            BuryingPointUtils.onDeviceEvent(getActivity(), buryingSourceStr, "wl");
            Bundle pFenceApplyBundle = new Bundle();
            pFenceApplyBundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
            pFenceApplyBundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
            pFenceApplyBundle.putString("imei", mCurrentDevice.imei);
            if (mCurrentDevice.latLng != null) {
                pFenceApplyBundle.putParcelable("latlng", mCurrentDevice.latLng.mLatLng);
            }
            startActivity(FenceApplyActivity.class, pFenceApplyBundle);
        } else if (text.equals(mLanguageUtil.getString("common_navagation"))) {// 设备导航
            BuryingPointUtils.onDeviceEvent(getActivity(), buryingSourceStr, "dh");
            Bundle pNavigationBundle = new Bundle();
            pNavigationBundle.putString("imei", mCurrentDevice.imei);
            startActivity(NavigationActivity.class, pNavigationBundle);
        } else if (text.equals(mLanguageUtil.getString("common_info"))) {// 设备信息
            BuryingPointUtils.onDeviceEvent(getActivity(), buryingSourceStr, "xq");
            Bundle pDeviceDetailBundle = new Bundle();
            pDeviceDetailBundle.putString("imei", mCurrentDevice.imei);
            startActivity(DeviceDetailActivity.class, pDeviceDetailBundle);
        } else if (text.equals(mLanguageUtil.getString("common_redio")) || text.equals(mLanguageUtil.getString("common_redio_file"))) {// 录音
            BuryingPointUtils.onDeviceEvent(getActivity(), buryingSourceStr,
                    text.equals(mLanguageUtil.getString("common_redio")) ? "ly" : "skwj");

            Bundle mRecord = new Bundle();
            mRecord.putString("mctype", mDeviceDetail.mcType);
            mRecord.putString("isSetTime", mDeviceDetail.isSetTime);
            mRecord.putString("imei", mCurrentDevice.imei);
            mRecord.putString("longRecordValue", mCurrentDevice.longTimeRecordFlag);
            startActivity(DeviceRecordActivity.class, mRecord);
        } else if (text.equals(mLanguageUtil.getString("common_controller"))) {// 控制器
            BuryingPointUtils.onDeviceEvent(getActivity(), buryingSourceStr, "kzt");
            pDeviceControllerBundle.putString("tripflag", mDeviceDetail.tripFlag);
            pDeviceControllerBundle.putString("imei", mCurrentDevice.imei);
            pDeviceControllerBundle.putString("icon", mCurrentDevice.icon);
            pDeviceControllerBundle.putString("devicename", mCurrentDevice.deviceName);
            pDeviceControllerBundle.putString("Status", mCurrentDevice.status);
            pDeviceControllerBundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
            pDeviceControllerBundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
            pDeviceControllerBundle.putString("isobd", isOBDflag);
            if (mCurrentDevice.latLng != null) {
                pDeviceControllerBundle.putParcelable("latlng", mCurrentDevice.latLng.mLatLng);
            }

            if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                pDeviceControllerBundle.putSerializable("userid", GlobalData.getUser().id);
            }
            pDeviceControllerBundle.putSerializable("arraylist", getDeviceList());

            // The control screen depends on model: TL310 gets its own activity; V50+ and the
            // others use DeviceControlActivity, and only the others also receive their position
            // types.
            if (mDevice.mcType.equalsIgnoreCase("V50+")) {
                startActivity(DeviceControlActivity.class, pDeviceControllerBundle);
            } else if (mDevice.mcType.equalsIgnoreCase("TL310")) {
                startActivity(TLDeviceControlActivity.class, pDeviceControllerBundle);
            } else {
                pDeviceControllerBundle.putString("defPosType", mCurrentDevice.getDefPosType());
                pDeviceControllerBundle.putInt("supportPosType", mCurrentDevice.getSupportPosType());
                startActivity(DeviceControlActivity.class, pDeviceControllerBundle);
            }

        } else if (text.equals(mLanguageUtil.getString("common_share"))) {// 实时分享
            BuryingPointUtils.onDeviceEvent(getActivity(), buryingSourceStr, "xcfx");
            mValidhour = 1;
            mShareHelper.showShareWindow(HomeFragment.this, mBottomPanel, 1);


        }  else if (text.equals(mLanguageUtil.getString("common_vehicle_condition"))) {//车辆状况
            BuryingPointUtils.onDeviceEvent(getActivity(), buryingSourceStr, "ck");
            Bundle bundle = new Bundle();
            bundle.putString("imei", mCurrentDevice.imei);
            bundle.putString("devicename", mCurrentDevice.deviceName);
            startActivity(DeviceConditionActivity.class, bundle);
        } else if (text.equals(mLanguageUtil.getString("home_menu_remote_control"))) {//远程监控
            BuryingPointUtils.onDeviceEvent(getActivity(), buryingSourceStr, "yckz");
            Bundle bundle = new Bundle();
            bundle.putString("imei", mCurrentDevice.imei);
            bundle.putBoolean("rvcFlag", mDeviceDetail.rvcFlag);
            bundle.putBoolean("photoFlag", mDeviceDetail.photoFlag);
            bundle.putBoolean("cameraFlag", mDeviceDetail.cameraFlag);
            bundle.putBoolean("videoFlag", mDeviceDetail.videoFlag);
            bundle.putBoolean("c18", mDeviceDetail.getType18());
            LogUtil.d("csy===远程监控rvcFlag:" + mDeviceDetail.rvcFlag + "=photoFlag:" + mDeviceDetail.photoFlag + "==Camera flag:" + mDeviceDetail.cameraFlag + "==V:" + mDeviceDetail.videoFlag);
            startActivity(RemoteControlActivity.class, bundle);
        } else if (text.equals(mLanguageUtil.getString("common_recharge"))) {//流量卡充值
            BuryingPointUtils.onDeviceEvent(getActivity(), buryingSourceStr, "llk");
            // The SIM type is 2 only when simType parses to exactly 2 (for example "2.0"); any
            // other number gives 1.
            int simType = 1;
            if (Float.parseFloat(mDeviceDetail.simType) == 2f) {
                simType = 2;
            }
            Bundle bundle = new Bundle();
            bundle.putString("simNo", mDeviceDetail.iccid);
            bundle.putInt("sim_type", simType);
            startActivity(PayActivity.class, bundle);
        } else if (text.equals(getString(R.string.achieve_car))) {//驾驶成就
            BuryingPointUtils.onDeviceEvent(getActivity(), buryingSourceStr, "jscj");
            Bundle bundle = new Bundle();
            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(AchieveCarActivity.class, bundle);
        }
    }

    /**
     * Adds one dot per page and highlights the first. Page changes move the highlight and update
     * curIndex, which item clicks use to compute absolute positions.
     */
    public void setOvalLayout() {
        mLlDot.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            mLlDot.addView(inflater.inflate(R.layout.main_home_menu_dot, null));
        }
        // 默认选中第一页
        mLlDot.getChildAt(0).findViewById(R.id.v_dot)
                .setBackgroundResource(R.drawable.main_home_menu_dot_selected);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mLlDot.getChildAt(curIndex)
                        .findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.main_home_menu_dot_normal);
                mLlDot.getChildAt(position)
                        .findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.main_home_menu_dot_selected);
                curIndex = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Slides the panorama up out of view by its measured height and lets the map fill the parent
     * again.
     */
    private void hidePanoramaView() {
        if (isFirtIn || isShowPanoramaView) {
            isShowPanoramaView = false;
            Functions.moveAnimatorView(mPanoramaView, 0, -mPanoramaheight, false);
            FrameLayout.LayoutParams params;
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = 0;
            mMapView.setLayoutParams(params);
        }

    }

    /**
     * Slides the panorama down into view and pushes the map down by the panorama height.
     */
    private void showPanoramaView() {
        isShowPanoramaView = true;
        Functions.moveAnimatorView(mPanoramaView, -mPanoramaheight, 0, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = mPanoramaheight;
        mMapView.setLayoutParams(params);


    }

    /**
     * Converts the device's raw coordinates before checking them. If no panorama exists there, the
     * view closes, the control is unchecked and a toast is shown.
     */
    private void showPanorama(boolean isShow) {
        if (isShow) {
            MyLatLng panoramaGpsLatLng = new MyLatLng(mCurrentDevice.latitudeAsDouble(),
                    mCurrentDevice.longitudeAsDouble());
            MyLatLng panoramaBaiduLatLng = panoramaGpsLatLng.gpsConversion(panoramaGpsLatLng);
            if (mMap.isHavePanorama(panoramaBaiduLatLng)) {
                mMapControlView.getPanoramaControl().setChecked(true);
                showPanoramaView();
                mMap.showPanorama(panoramaBaiduLatLng.longitude, panoramaBaiduLatLng.latitude);
                mIsShowPanoramaing = true;
                rePaddingMapControlView(true);
            } else {
                hidePanoramaView();
                mMapControlView.getPanoramaControl().setChecked(false);
                mIsShowPanoramaing = false;

                showToast(mLanguageUtil.getString("no_fullview"));
            }
        } else {
            hidePanoramaView();
            mMapControlView.getPanoramaControl().setChecked(false);
            mIsShowPanoramaing = false;
        }
    }

    /**
     * Skipped during a refresh. With the panorama open, the controls, top bar and device switcher
     * move down by the panorama height plus 6 px; for a 600 px panorama and a 60 px status bar the
     * top bar padding is 666. Without it, only the 6 px gap and status bar remain.
     */
    private void rePaddingMapControlView(boolean isShow) {
        if (isRefreshing) return;
        if (isShow) {
            mMapControlView.setPadding(MapControlView.DEFAULTPADDING, mPanoramaheight + 6,
                    MapControlView.DEFAULTPADDING, MapControlView.DEFAULTPADDINGBOTTOM);
            mLlTopView.setPadding(0, mPanoramaheight + 6 + statusBarNum, 0, MapControlView.DEFAULTPADDINGBOTTOM);
            mRlSwitchDevice.setPadding(0,
                    mPanoramaheight + Functions.dip2px(getContext().getApplicationContext(), 150) + statusBarNum, 0, 0);
        } else {
            mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6,
                    MapControlView.DEFAULTPADDING, MapControlView.DEFAULTPADDINGBOTTOM);
            mLlTopView.setPadding(0, statusBarNum + 6, 0, MapControlView.DEFAULTPADDINGBOTTOM);
            mRlSwitchDevice.setPadding(0, Functions.dip2px(getContext().getApplicationContext(), 150) + statusBarNum, 0, 0);
        }
    }

    @Override
    public void onGlobalLayout() {
        mPanoramaView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        mPanoramaheight = mPanoramaView.getHeight();
        showPanorama(false);
    }

    @Override
    public void onLoadPanoramaBegin() {
        mPanoramaHandler.sendEmptyMessage(PANORAMA_BEGIN);
    }

    @Override
    public void onLoadPanoramaEnd(String s) {
        mPanoramaHandler.sendEmptyMessage(PANORAMA_END);
    }

    @Override
    public void onLoadPanoramaError(String s) {
        mPanoramaHandler.sendEmptyMessage(PANORAMA_ERRO);
    }

    @Override
    public void onCustomMarkerClick(String s) {

    }

    @Override
    public void clickPositionNode(int node, Device pDevice) {
        String marker = pDevice.imei;
        if (marker != null && !marker.equals("1")) {
            if (mCurrentDevice != null && mBottomPanel.isPanelTitleShowing()
                    && marker.equalsIgnoreCase(mCurrentDevice.imei))
                return;
            for (int i = 0; i < mAllDevices.size(); i++) {
                Device pTemp = mAllDevices.get(i);
                if (marker != null && pTemp.imei.equals(marker)) {
                    mShowDevice = i;
                    if (mShowDevice == 0) {
                        mBeforeDevice.setEnabled(false);
                        mBeforeDevice.setVisibility(View.GONE);
                    } else {
                        mBeforeDevice.setEnabled(true);
                        mBeforeDevice.setVisibility(View.VISIBLE);
                    }
                    if (mShowDevice == mAllDevices.size() - 1) {
                        mNextDevice.setEnabled(false);
                        mNextDevice.setVisibility(View.GONE);
                    } else {
                        mNextDevice.setEnabled(true);
                        mNextDevice.setVisibility(View.VISIBLE);
                    }
                    showDeviceInfo(pTemp, true);
                    if (mIsShowPanoramaing) {
                        MyLatLng latlng = new MyLatLng(mCurrentDevice.latitudeAsDouble(), mCurrentDevice.longitudeAsDouble());
                        MyLatLng gpsLatlng = latlng.gpsConversion(latlng);
                        mMap.showPanorama(gpsLatlng.longitude, gpsLatlng.latitude);
                    }
                } else {
                    if (pTemp.marker != null) {
                        pTemp.marker.setAlpha(MARKER_ALPHA);
                        pTemp.marker.removeToTop();
                    }
                }
            }
            isAlpha = true;
        }
    }

    @Override
    public void onDescriptionLoadEnd(String s) {

    }

    @Override
    public void onMessage(String s, int i) {

    }

    @Override
    public void initNavigationBar() {
    }

    /**
     * Separator used between vehicle info parts; setVehicleInfo uses its length to cut a trailing
     * separator.
     */
    private String getEmpty() {
        return "  |  ";
    }
}
