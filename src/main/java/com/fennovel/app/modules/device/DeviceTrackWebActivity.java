/*
 * Shows one device's live tracking page in a WebView and fills a sliding bottom panel with that
 * device's status, speed, positioning type, ACC state and address. Location data comes from
 * "GetLocation" requests sent through mSProxy. Replies arrive in onEventMainThread, which tells
 * them apart by caller name and IMEI and then re-queues track polls on mHandler. Picking another
 * device (request 1) stops polling, resets the track state and reloads the page. Sharing first
 * requests a device-info string to build shareUrl, then shows an agreement popup with a duration
 * chooser (request 2), and ends in either the system chooser or a ShareSDK dialog. onCreate
 * registers with EventBus before it sends any request, and onDestroy cancels polling before it
 * unregisters.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.URLSpanNoUnderline;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.misc.ui.ActivityDialogInBottom;
import com.fennovel.app.modules.misc.ui.DeviceGroupingBomb;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.ShareDialog;
import com.fennovel.app.views.SlideBottomPanel;
import com.fennovel.app.views.SlideBottomPanel.OnSilideBottomPanelListener;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyPolyline;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnPanoramaReadyCallback;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 设备追踪界面
 */
@ContentView(R.layout.device_track_web_activity)
public class DeviceTrackWebActivity extends BaseActivity implements OnClickListener, OnGetAddressCallback, OnPanoramaReadyCallback, OnSilideBottomPanelListener, PlatformActionListener {
    private static final double DISTANCE = 0.00001;
    /**
     * Assigned the running activity in onCreate; nothing in this class reads it.
     */
    public static DeviceTrackWebActivity instance = null;
    /**
     * What-codes for mHandler. ADDRESS_NO_RESPOND writes the "no address" text, and
     * GET_DEVICE_INDEX finds mImei's position in mAllDevices.
     */
    private static final int ADDRESS_NO_RESPOND = 100; // 地址超时查询
    private static final int GET_DEVICE_INDEX = 101; // 获取指定设备的索引
    /**
     * Polling codes. Their handler cases first remove any pending message with the same code, so
     * scheduling the same poll twice in a row still runs only one request.
     */
    private static final int GET_DEVICE_TRACKS = 103;
    private static final int GET_DEVICE_LOCATION = 104;
    /**
     * What-codes posted to mPanoramaHandler by the panorama callbacks. Of these, only PANORAMA_END
     * changes state, by clearing isErroPanoramaOpen.
     */
    private static final int PANORAMA_BEGIN = 10;
    private static final int PANORAMA_END = 11;
    private static final int PANORAMA_ERRO = 12;
    /**
     * Tag placed on mEmptView. onSilideBottomPanel compares the tag of mTitleView's first child
     * with it before removing the placeholder.
     */
    public static final String TAG_EMPT = "EMPT";
    /**
     * When the running package name equals this value, share confirmation uses the system chooser
     * whatever the map type is.
     */
    private final String QQT_PACKAGENAME = "com.fennovel.tuqiang.qtt";

    @ViewInject(R.id.device_track_share_slideView)
    SlideBottomPanel mBottomPanel;
    @ViewInject(R.id.tv_detail)
    TextView mTvDetail;
    @ViewInject(R.id.device_track_share_layout)
    private RelativeLayout mShare;
    @ViewInject(R.id.device_track_share_foot_title)
    TextView mDeviceNameTV;

    /**
     * Read by cancelTrack. While true, the show-panorama preference is forced on instead of
     * copying mIsShowPanoramaing.
     */
    private boolean isErroPanoramaOpen = false;
    /**
     * Device identity and flags start from the launching intent's extras and are replaced when
     * another device is picked. In refreshView, a flag value of "0" selects the unactivated or
     * expired label.
     */
    private String mImei = "";
    private String mDeviceName = "";
    private String mActivationFlag = "";
    private String mExpireFlag = "";
    private String mUserID = "";

    /**
     * Latest fix from the getLastLocation reply. Its time seeds the first track start time, and
     * its accFlag decides whether the ACC rows are shown.
     */
    private DeviceLocation mDeviceDetail = new DeviceLocation(); // 设备详情
    /**
     * Replaced in onCreate by the "arraylist" extra. Used to find mShowDevice and to copy flags
     * when switching devices.
     */
    List<Device> mAllDevices = new ArrayList<Device>(); // 添加设备索引,

    /**
     * Index of mImei in mAllDevices. It keeps its old value, 0 at first, when no entry matches.
     */
    private int mShowDevice = 0;
    private boolean isPause = true;
    /**
     * Stays true until refreshView first receives coordinates, which forces the panel title and
     * switch buttons to be set up once.
     */
    private boolean mIsFirstComming = true;
    private boolean isDestrpy = true;
    /**
     * mStartTime is recomputed in getTracks on each poll. mEndTime is fixed in initView to one
     * year ahead, so the query window stays open-ended.
     */
    private String mStartTime = ""; // 起始时间
    private String mEndTime = ""; // 结束时间
    /**
     * Accumulated track points across polls. cancelTrack clears this list and both point lists
     * below.
     */
    List<Track> mTracks = new ArrayList<Track>();
    List<MyLatLng> mPoints = new ArrayList<MyLatLng>();
    List<MyLatLng> mTempPoints = new ArrayList<MyLatLng>();
    private boolean mIsChangeCar = false;
    // 底部面板是否显示地址
    private boolean mIsShowAddress = false;

    /**
     * Built on the main thread, so the no-argument Handler runs these cases on the main looper,
     * where the views and getTracks/getLastLocation can be used directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADDRESS_NO_RESPOND:
                    mAddr.setText(mLanguageUtil.getString("main_device_null_addr"));
                    break;

                case GET_DEVICE_INDEX:
                    // Without this guard, equalsIgnoreCase would be called on null. If no entry
                    // matches, mShowDevice keeps its previous index.
                    if (mImei == null) {
                        return;
                    }
                    // 获取指定设备的索引
                    for (int i = 0; i < mAllDevices.size(); i++) {
                        // The first case-insensitive IMEI match wins, and the break stops further
                        // scanning.
                        if (mImei.equalsIgnoreCase(mAllDevices.get(i).imei)) {
                            mShowDevice = i;
                            break;
                        }
                    }
                    break;
                case GET_DEVICE_TRACKS:
                    // Clears any duplicate poll that was queued meanwhile, so the delayed
                    // scheduling in onEventMainThread never grows into parallel polling chains.
                    removeMessages(GET_DEVICE_TRACKS);
                    getTracks();
                    break;
                case GET_DEVICE_LOCATION:
                    removeMessages(GET_DEVICE_LOCATION);
                    getLastLocation();
                    break;
            }
        }

        ;
    };
    /**
     * Gets the panorama callbacks on the main looper. PANORAMA_BEGIN is a no-op and PANORAMA_ERRO
     * has no case.
     */
    Handler mPanoramaHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PANORAMA_BEGIN:
                    break;

                case PANORAMA_END:
                    isErroPanoramaOpen = false;
                    break;
            }
        }

        ;

    };
    @ViewInject(R.id.device_track_share_foot_before_next)
    FrameLayout mNextFl; // 下一步
    @ViewInject(R.id.tv_device_track_share_foot_before_next)
    TextView mNextDevice; // 下一辆

    @ViewInject(R.id.device_track_share_foot_before_car)
    FrameLayout mBeforeFl; // 前一辆
    @ViewInject(R.id.tv_device_track_share_foot_before_car)
    TextView mBeforeDevice; // 前一辆

    @ViewInject(R.id.device_track_webview)
    WebView mWebView;

    private ShareDialog shareDialog;
    private View mEmptView;
    @ViewInject(R.id.display_layout)
    private LinearLayout mTitleView;

    /**
     * Built from the last-location reply. It is prepended to the first non-empty track batch and
     * then set to null, so it joins mTracks only once per device.
     */
    private Track mStartTrack;  //开始点
    private MyMarker mMarkerStart;
    private MyMarker mMarkerEnd;
    private MyBitmapDescriptor mCarAngle;
    private MyMarker mMarkerAngle;
    private MyPolyline mMyPolylineTrack;
    private MyPolyline mSegmentLineTrack;
    /**
     * The last fix after gpsConversion, set in the GetLocation success branch.
     */
    private MyLatLng mLocatLatlng;
    private Handler movecarHandler;

    @ViewInject(R.id.device_track_share_foot_acc)
    TextView mAcc; // acc
    @ViewInject(R.id.device_track_share_foot_acc_status)
    TextView mAccStatus; // acc 状态
    @ViewInject(R.id.device_track_share_foot_addr)
    TextView mAddr; // 地址
    @ViewInject(R.id.device_track_share_foot_drive_status)
    TextView mStatus; // 当前车的状态（驾驶中、离线）
    @ViewInject(R.id.device_track_share_foot_device_speed)
    TextView mSpeed; // 运行速度
    @ViewInject(R.id.device_track_share_foot_location_time)
    TextView mLocateTime; // 定位时间
    @ViewInject(R.id.device_track_share_foot_communicate_time)
    TextView mCommunicateTime; // 通讯
    @ViewInject(R.id.device_track_share_foot_locate_type)
    TextView mLocateType; // 定位类型
    @ViewInject(R.id.main_home_foot_locate_num)
    TextView mLocateNo; // 定位数量

    private String shareUrl;
    private TextView mSpener;  // 分享时长
    /**
     * Hours sent as validhour in the share URL. Starts at 1 and is changed only by the duration
     * chooser's result in onActivityResult.
     */
    private int mValidhour = 1; // 小时数
    private PopupWindow mPopupWindow;
    /**
     * Duration labels, rebuilt by showShareWindow. A label's position is the index that
     * onActivityResult maps to hours.
     */
    private ArrayList<String> meunList;
    private MyBitmapDescriptor mCarDescriptor;
    private MyBitmapDescriptor mStart;
    private TextView mShareConfirm;
    @ViewInject(R.id.tv_share_foot)
    TextView tvShare;
    @ViewInject(R.id.device_track_location_time_tv)
    TextView tvLocationTime;
    @ViewInject(R.id.device_track_share_foot_communicate_tv)
    TextView tvShareCommunicate;
    @ViewInject(R.id.device_track_share_foot_address_tv)
    TextView tvShareAddress;
    @ViewInject(R.id.textView2)
    TextView tvSpeedDetail;

    @ViewInject(R.id.map_and_panorama)
    private LinearLayout mMapAndPanorama;// 判断是否使用了全景
    @ViewInject(R.id.rl_map)
    private RelativeLayout mRlforControlMap;

    private CheckBox mCheckBox;
    private SharedPre mSharedPre;
    private boolean mIsShowPanoramaing;
    private LinearLayout mCancleShare;
    private int mTrackColor;
    /**
     * Device-info string from the "GetDeviceinfoDes" reply, inserted into shareUrl. It stays empty
     * until that reply succeeds.
     */
    private String des = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus registration happens before getLastLocation, so the reply's event finds this
        // subscriber.
        instance = this;
        isDestrpy = false;
        EventBus.getDefault().register(this);
        mSharedPre = SharedPre.getInstance(this);

        ShareSDK.initSDK(this);

        // getExtras() is used without a null check, so launching without extras throws here.
        mImei = getIntent().getExtras().getString("imei");
        mDeviceName = getIntent().getExtras().getString("devicename");
        mActivationFlag = getIntent().getExtras().getString("ActivationFlag");
        mExpireFlag = getIntent().getExtras().getString("ExpireFlag");
        // The unchecked cast replaces the initial empty list. Later loops assume this extra is
        // present.
        mAllDevices = (List<Device>) getIntent().getSerializableExtra("arraylist");
        mUserID = getIntent().getStringExtra("userid");

        initNavigationBar();
        // Posted rather than called directly, so the index search runs after onCreate returns.
        // mAllDevices has been assigned by then.
        mHandler.sendEmptyMessage(GET_DEVICE_INDEX); // 获取指定设备的索引
        initView();
        getLastLocation();


        // Share and detail stay disabled and greyed until a location reply enables them.
        // setCompoundDrawables draws using the drawable's own bounds, so setBounds is needed or
        // the icon would have zero size.
        mShare.setEnabled(false);
        mTvDetail.setEnabled(false);
        mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
        Drawable drawableExpand = getResources().getDrawable(R.drawable.trace_detail_press);
        drawableExpand.setBounds(0, 0, drawableExpand.getMinimumWidth(), drawableExpand.getMinimumHeight());
        mTvDetail.setCompoundDrawables(drawableExpand, null, null, null);
        initWebView();
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {

        // The settings below are applied again each time initWebView runs after a device switch.
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        //缓存模式如下：
        //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAllowFileAccess(true);        //设置可以访问文件
        mWebView.getSettings().setAppCacheEnabled(true);        //设置是支持Application Caches
        mWebView.getSettings().setDomStorageEnabled(true);      //设置DOM Storage已启用
        mWebView.getSettings().setDatabaseEnabled(true);

        //启用和注入的JavaScript接口名称到WebView。
        //App是注入名称
        mWebView.addJavascriptInterface(this, "JimiApp");
        String userID = mSharedPre.getUserID();
        // Each query value is URL-encoded with the one-argument encoder, which uses the platform
        // default charset. This keeps a token containing "&" or a space from splitting the query;
        // "a&b" becomes "a%26b". mImei is the current device, so calling this again after a switch
        // loads that device's page.
        String url = Constant.API_HOST + "/api/tracking?ver=2&userId=" + URLEncoder.encode(userID) + "&subUserId="
                + URLEncoder.encode(GlobalData.getUser().id) + "&token=" + URLEncoder.encode(GlobalData.getUser().loginToken) + "&imei=" + URLEncoder.encode(mImei);
                mWebView.loadUrl(url);

        mWebView.setWebChromeClient(new WebChromeClient() {
        });

        // Links on the API host stay inside the WebView. Any other URL is handed to an ACTION_VIEW
        // intent. Returning true in both cases stops the WebView from handling the URL itself.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isApiHostUrl(url)) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
    }

    /**
     * Accepts only http or https URLs whose host equals Constant.API_HOST's host, compared
     * case-insensitively; path, port and query are ignored. A mailto: or tel: URL fails the scheme
     * check, and a null or host-less URL returns false.
     */
    private boolean isApiHostUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(Constant.API_HOST);
        String scheme = target.getScheme();
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return false;
        }
        return target.getHost() != null && base.getHost() != null
                && target.getHost().equalsIgnoreCase(base.getHost());
    }

    /**
     * 获取最后一次位置
     */
    private void getLastLocation() {
        // A missing user ID skips the request, so the panel stays disabled.
        if (mUserID == null || mUserID.isEmpty()) {
            return;
        }
        // Empty start and end times ask for the latest fix. The reply handler knows it by the
        // caller name ending in getLastLocation.
        mSProxy.Method("GetLocation", mUserID, mImei, "", "");
    }

    /**
     * 获取轨迹
     */
    private void getTracks() {
        // Track polling needs an anchor time from a prior getLastLocation reply. Until then each
        // GET_DEVICE_TRACKS message does nothing and schedules no further poll.
        if (mDeviceDetail == null || mDeviceDetail.time == null) {
            return;
        }

        // The first poll starts one second after the last fix, so a fix at 08:15:59 gives
        // 08:16:00. Later polls start at the newest stored point's gpsTime.
        mStartTime = mTracks.size() > 0 ? mTracks.get(mTracks.size() - 1).gpsTime : addSecTime(mDeviceDetail.time, 1);
        LogUtil.e("lun", "========mStartTime========: " + mStartTime);
        if (mUserID == null || mUserID.isEmpty()) {
            return;
        }
        /** 该调用的方法名,用户ID,设备号,开始时间,结束时间 */
        mSProxy.Method("GetLocation", mUserID, mImei, mStartTime, mEndTime);
    }

    /*
     * 前一个时间+一秒
     *
     * @param time
     * @param sec
     *
     * @return
     */
    private String addSecTime(String time, int sec) {
        // Parses the timestamp to milliseconds, adds sec × 1000 and formats the result back to
        // "yyyy-MM-dd HH:mm:ss". With sec = 1, 10:00:59 becomes 10:01:00.
        long timeTofor = DateToStringUtils.dateStr2Long(time) + sec * 1000;
        return DateToStringUtils.longToDateFormat(timeTofor, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 初始化界面
     */
    private void initView() {
        tvShare.setText(mLanguageUtil.getString("device_share_foot_text"));
        mTvDetail.setText(mLanguageUtil.getString("common_info"));
        tvLocationTime.setText(mLanguageUtil.getString("common_location_time_text"));
        tvShareCommunicate.setText(mLanguageUtil.getString("common_communicate_time_text"));
        tvShareAddress.setText(mLanguageUtil.getString("common_address_text"));
        mAddr.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
        mAcc.setText(mLanguageUtil.getString("main_device_detail_acc"));
        tvSpeedDetail.setText(mLanguageUtil.getString("main_device_detail_speed"));

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.add(Calendar.YEAR, 1);
        // One year past now, so the end bound never cuts off new points while the screen is open.
        mEndTime = Functions.longToDateFormat2(mCalendar.getTimeInMillis()); // 结束时间为一年后

        mTrackColor = getResources().getColor(R.color.common_mark_my_text);

        mBottomPanel.setOnSilideBottomPanelListener(this);
        // Clicking the label toggles the panel; it does the same as the arrow-down case in
        // onClick.
        mTvDetail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBottomPanel.isPanelShowing()) {
                    mBottomPanel.hidePanel();
                } else {
                    mBottomPanel.displayPanel();
                }
            }
        });
    }

    @Override
    public void initNavigationBar() {
        mNavigation.setNavTitle(mLanguageUtil.getString("common_track"));
        mNavigation.setShowBackButton(false);
        mNavigation.setShowRightImage(true);
        // Request code 1 is matched in onActivityResult to switch the tracked device.
        mNavigation.getRightIv().setBackgroundResource(R.drawable.trace_swich);
        mNavigation.getRightIv().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(DeviceTrackWebActivity.this, DeviceGroupingBomb.class), 1);
            }
        });
    }

    /**
     * 查询设备
     */
    public void getDeviceDetail() {
        mSProxy.Method("GetCarDetail", mImei);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Device switch. With RESULT_OK, data is assumed to carry an "OrganizeDetail" extra; a
        // missing extra throws on organizeDetail.imei.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // 当切换车牌的时候
            OrganizeDetail organizeDetail = (OrganizeDetail) data.getSerializableExtra("OrganizeDetail");
            mImei = organizeDetail.imei;
            mDeviceName = organizeDetail.deviceName;
            mIsChangeCar = true;
            boolean isContinue = false;
            // Scans the whole list, and a later duplicate IMEI overwrites the flags. isContinue
            // records whether the new device was found locally.
            for (Device device : mAllDevices) {
                if (device.imei.equals(mImei)) {
                    mActivationFlag = device.activationFlag;
                    mExpireFlag = device.expireFlag;
                    isContinue = true;
                }
            }
            // Polling stops and the track state is cleared before the new device's requests go
            // out, so replies for the old device start no new batch.
            cancelTrack();
            refreshPartOfBottom();
            mBottomPanel.hidePanel();

            mShare.setEnabled(false);
            mTvDetail.setEnabled(false);
            mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
            Drawable drawableExpand = getResources().getDrawable(R.drawable.trace_detail_press);
            drawableExpand.setBounds(0, 0,
                    drawableExpand.getMinimumWidth(),
                    drawableExpand.getMinimumHeight());
            mTvDetail.setCompoundDrawables(drawableExpand, null, null, null);
            // For a device not in the list, GetCarDetail fetches its flags first, and that reply
            // then calls getLastLocation.
            if (!isContinue) {
                //  过期和未激活的处理
                getDeviceDetail();
            } else {
                getLastLocation();
            }
            initWebView();
        }

        // Duration chooser result. It is handled without checking resultCode; only a null data
        // returns early.
        if (requestCode == 2) {
            if (data == null) {
                return;
            }
            try {
                // A missing extra defaults to 0, which is one hour. An index past the end of
                // meunList throws in get() before mValidhour changes, and the catch below logs it.
                int entryPosition = data.getIntExtra("dialogPosition", 0);
                mSpener.setText(meunList.get(entryPosition));
                switch (entryPosition) {
                    case 0:
                        mValidhour = 1;
                        break;
                    case 1:
                        mValidhour = 3;
                        break;
                    case 2:
                        mValidhour = 6;
                        break;
                    case 3:
                        mValidhour = 12;
                        break;

                    case 4:
                        mValidhour = 24;
                        break;

                    case 5:
                        // 30 × 24 = 720 hours.
                        mValidhour = 30*24;
                        break;
                    default:
                        break;
                }
                // Rebuilds shareUrl with the new hours, for example "&validhour=6" after choosing
                // index 2. The two known map types differ in base URL and method name; any other
                // type keeps the previous shareUrl.
                if (Constant.MAP_TYPE.equalsIgnoreCase("google")){
                    shareUrl = Constant.SHARE_TRACK_URL + "/api/share?ver=2&method=" + Constant.MEATHD_NAME + "&deviceinfo=" + des
                            + "&validhour=" + mValidhour;
                }else if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")){
                    shareUrl = Constant.API_HOST + "/api/share?ver=2&method=trackDevice&deviceinfo=" + des + "&validhour=" + mValidhour;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 刷新底部部分选项
     */
    private void refreshPartOfBottom() {
        // Falls back to the IMEI when no name was passed.
        String title = mDeviceName == null ? mImei : mDeviceName;
        mDeviceNameTV.setText(title);
    }

    /**
     * A speedUnit of "0" shows the numeric speed, with negatives clamped, so 42.5 gives "42.5km/h"
     * and -1 gives "0km/h". "1" to "3" show fixed labels, and any other non-"0" value leaves
     * mSpeed unchanged. A null speedUnit throws on equals.
     */
    private void toRefreshViewSpeedAndTime(String speedUnit, double speed, String latestTime) {
        Log.e("lun", "====== speedType =====: " + speedUnit);
        if (!speedUnit.equals("0")) {
            switch (speedUnit) {
                case "1":
                    setTextOrEmpty(mSpeed, mLanguageUtil.getString("common_normal"));
                    break;
                case "2":
                    setTextOrEmpty(mSpeed, mLanguageUtil.getString("common_faster"));
                    break;
                case "3":
                    setTextOrEmpty(mSpeed, mLanguageUtil.getString("common_no"));
                    break;
            }
        } else {
            if (speed < 0) {
                setTextOrEmpty(mSpeed, "0km/h");
            } else {
                setTextOrEmpty(mSpeed, speed + "km/h");
            }
        }
        setTextOrEmpty(mLocateTime, latestTime);
    }

    /**
     * 刷新视图
     *
     * @param device
     */
    private void refreshView(DeviceLocation device) {
        if (device == null) {
            return;
        }

        if (device != null) {

            // Reads accFlag from mDeviceDetail, the last-location record, and not from the
            // argument. "1" hides the ACC rows, "0" shows them, and other values leave them as
            // they are.
            if (mDeviceDetail.accFlag.equals("1")) {
                mAcc.setVisibility(View.GONE);
                mAccStatus.setVisibility(View.GONE);
            } else if (mDeviceDetail.accFlag.equals("0")) {
                mAcc.setVisibility(View.VISIBLE);
                mAccStatus.setVisibility(View.VISIBLE);
            }

        } else {
            mAcc.setVisibility(View.GONE);
            mAccStatus.setVisibility(View.GONE);
        }

        String status = "";
        // Precedence is unactivated, then expired, then live status. For example, a device with
        // ActivationFlag "1", ExpireFlag "0" and status "2" shows the expired label and not the
        // driving label.
        if (mActivationFlag.equals("0")) {
            status = mLanguageUtil.getString("main_device_status_unactivated");
            mStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
        } else if (mExpireFlag.equals("0")) {
            status = mLanguageUtil.getString("device_expire");
            mStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
        } else {
            switch (device.status) {
                case "0": // 离线
                    status = mLanguageUtil.getString("main_device_status_offline");
                    mStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
                    break;
                case "1": // 静止
                    status = mLanguageUtil.getString("main_device_status_static");
                    mStatus.setBackgroundResource(R.drawable.common_item_state_static_shape);
                    break;
                case "2": // 驾驶中
                    status = mLanguageUtil.getString("main_device_status_running");
                    mStatus.setBackgroundResource(R.drawable.common_item_state_running_shape);
                    break;
                default:
                    break;
            }
            // Any non-"0" speedType on a device that is not offline replaces the status text with
            // the online label and the running shape.
            if (!device.speedType.equalsIgnoreCase("0") && !device.status.equalsIgnoreCase("0")) {
                status = mLanguageUtil.getString("common_online");
                mStatus.setBackgroundResource(R.drawable.common_item_state_running_shape);
            }
        }
        setTextOrEmpty(mStatus, status);
        // The idle-time text is appended after the status text has been set, so the label reads
        // status then idle time.
        String idleTime = device.getIdelTiem();
        mStatus.setText(mStatus.getText() + idleTime);

        // GPS fixes also show the satellite count, with "" shown as "0". LBS, WIFI and empty hide
        // the count. Any other value leaves both the type and count views unchanged.
        switch (device.posType) {
            case "GPS":
                setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_gps"));
                mLocateNo.setVisibility(View.VISIBLE);
                setTextOrEmpty(mLocateNo, device.gpsNum.equals("") ? "0" : device.gpsNum);
                break;
            case "LBS":
                mLocateNo.setVisibility(View.GONE);
                setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_lbs"));
                break;
            case "WIFI":
                mLocateNo.setVisibility(View.GONE);
                setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_wifi"));
                break;
            case "":
                mLocateNo.setVisibility(View.GONE);
                break;
        }
        String acc = "";
        // Only "1", ignoring case, counts as ACC on; every other value shows off.
        if (device.acc.equalsIgnoreCase("1")) {
            acc = mLanguageUtil.getString("main_device_detail_acc_on");
        } else {
            acc = mLanguageUtil.getString("main_device_detail_acc_off");
        }

        setTextOrEmpty(mAccStatus, acc);

        setTextOrEmpty(mSpeed, device.getSpeed());
        setTextOrEmpty(mLocateTime, device.time);
        setTextOrEmpty(mCommunicateTime, device.lastTime);

        // Without coordinates, the no-address text is shown and no geocoding or panel-title setup
        // happens.
        if (device.lat == null || device.lat.isEmpty() || device.lng.isEmpty()) {
            mAddr.setText(mLanguageUtil.getString("main_device_no_addr"));
            mAddr.setVisibility(View.VISIBLE);
        } else {
            if (mIsShowAddress) {
                new Map();
                // The fix is converted with gpsConversion before the geocoder request. The result
                // comes back through onGetAddress, since this activity is passed as the callback.
                MyLatLng myLatLng = device.getMyLatLng().gpsConversion(device.getMyLatLng());
                // 根据百度地址请求地址信息
                ConnectServiceImpl.geocoderForBaiDu(myLatLng.latitude + "," + myLatLng.longitude, this);
                mHandler.sendEmptyMessageDelayed(10000, 100);
            }
            // Runs on the first data or when the title is hidden. post() defers showing the title
            // until the panel's queued layout work has run.
            if (mIsFirstComming || !mBottomPanel.isPanelTitleShowing()) {
                controlChangeButton();
                mBottomPanel.post(new Runnable() {

                    @Override
                    public void run() {
                        mBottomPanel.showPanelTitle();
                        if (!mImei.isEmpty())
                            refreshPartOfBottom();
                        mShare.setEnabled(true);
                        mTvDetail.setEnabled(true);
                    }
                });

                mIsFirstComming = false;
            }

        }
    }

    /**
     * 当控件为空的时候
     * @param view
     * @param text
     */
    public void setTextOrEmpty(TextView view, String text) {
        // Null is shown as an empty string instead of reaching setText.
        view.setText(text == null ? "" : text);
    }

    /**
     * 消息响应
     *
     * @param eventObj
     */
    public void onEventMainThread(EventBusModel eventObj) {
        // 获取设备最新位置
        if (eventObj.flag.equals(C.message.getSuccessFlag("GetLocation"))) {
            // Only code 0 with a non-null record counts as data. Empty records and error codes
            // fall to the branches below.
            PackageModel pm = eventObj.getData();
            if (eventObj.getCode() == 0) {
                if (!pm.isNullRecord) {
                    mBottomPanel.showPanelTitle();
                    if (!mImei.isEmpty())
                        refreshPartOfBottom();
                    mShare.setEnabled(true);
                    mTvDetail.setEnabled(true);
                    // Requires both the caller name and a matching IMEI, so a late reply for a
                    // device the user has switched away from is ignored.
                    if (eventObj.caller.equals("DeviceTrackWebActivity.getLastLocation") && ((DeviceLocation) pm
                            .getData()).imei.equals(mImei)) {
                        mDeviceDetail = (DeviceLocation) pm.getData();
                        // 标记起点
                        MyLatLng myLatLng = new MyLatLng(mDeviceDetail.latitudeAsDouble(), mDeviceDetail.longitudeAsDouble());
                        mLocatLatlng = myLatLng.gpsConversion(myLatLng);

                        mStartTrack = new Track();
                        mStartTrack.lat = mDeviceDetail.latitudeAsDouble();
                        mStartTrack.lng = mDeviceDetail.longitudeAsDouble();
                        // Empty direction or speed is treated as 0. Any other non-numeric value
                        // would throw from parseInt or parseDouble.
                        mStartTrack.direction = Integer.parseInt(mDeviceDetail.direction.equals("") ? "0" : mDeviceDetail.direction);
                        mStartTrack.gpsSpeed = Double.parseDouble(mDeviceDetail.gpsSpeed.equals("") ? "0" : mDeviceDetail.gpsSpeed);
                        mStartTrack.gpsTime = mDeviceDetail.time;
                        refreshView((DeviceLocation) pm.getData());

                    } else if (eventObj.caller.equals("DeviceTrackWebActivity.getTracks") && ((DeviceLocation) pm
                            .getData()).imei.equals(mImei)) {
                        // 获取轨迹
                        refreshView((DeviceLocation) pm.getData());
                        // A non-empty batch gets the start fix prepended once and is appended to
                        // mTracks. Empty or non-empty, the next poll is queued 10000 ms later, so
                        // polling continues while the page stays open.
                        if (((DeviceLocation) pm.getData()).gpsPoint != null && ((DeviceLocation) pm.getData()).gpsPoint.size() > 0) {
                            List<Track> tracks = ((DeviceLocation) pm.getData()).gpsPoint;
                            if (tracks.size() > 0 && mStartTrack != null) {
                                tracks.add(0, mStartTrack);
                                mStartTrack = null;
                            }
                            mTracks.addAll(tracks);
                            sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10000);
                        } else {
                            // 没有数据的时候此处会被频繁触发
                            sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10000);
                        }
                    }
                } else {
                    // No record for the latest fix disables sharing and details, stops polling and
                    // shows a toast. An empty track reply only retries after 5000 ms.
                    if (eventObj.caller.equals("DeviceTrackWebActivity.getLastLocation")) {
                        mShare.setEnabled(false);
                        mTvDetail.setEnabled(false);
                        mBottomPanel.hidePanelTitle();
                        mTvDetail.setEnabled(false);
                        mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
                        Drawable drawableExpand = getResources().getDrawable(R.drawable.trace_detail_press);
                        drawableExpand.setBounds(0, 0,
                                drawableExpand.getMinimumWidth(),
                                drawableExpand.getMinimumHeight());
                        mTvDetail.setCompoundDrawables(drawableExpand, null, null, null);
                        cancelTrack();
                        showToast(mLanguageUtil.getString("common_not_result"));
                    } else {
                        sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 5000);
                    }
                }
            } else {
                // A non-zero code is handled like an empty record: the last-location path resets
                // and shows a toast, and the track path retries after 5000 ms.
                if (eventObj.caller.equals("DeviceTrackWebActivity.getLastLocation")) {
                    mShare.setEnabled(false);
                    mTvDetail.setEnabled(false);
                    mBottomPanel.hidePanelTitle();
                    mTvDetail.setEnabled(false);
                    mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
                    Drawable drawableExpand = getResources().getDrawable(R.drawable.trace_detail_press);
                    drawableExpand.setBounds(0, 0,
                            drawableExpand.getMinimumWidth(),
                            drawableExpand.getMinimumHeight());
                    mTvDetail.setCompoundDrawables(drawableExpand, null, null, null);
                    cancelTrack();
                    showToast(mLanguageUtil.getString("common_not_result"));
                } else {
                    sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 5000);
                }
            }
            // 服务器的异常主动获取
        } else if (eventObj.flag.equals(C.message.getFailureFlag("GetLocation"))) {
            // On transport failure the last-location path re-queues GET_DEVICE_LOCATION after 5000
            // ms, so it retries until it succeeds. Track failures retry GET_DEVICE_TRACKS after
            // the same delay.
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
            if (eventObj.caller.equals("DeviceTrackWebActivity.getLastLocation")) {
                mBottomPanel.hidePanelTitle();
                mTvDetail.setEnabled(false);
                mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
                Drawable drawableExpand = getResources().getDrawable(R.drawable.trace_detail_press);
                drawableExpand.setBounds(0, 0,
                        drawableExpand.getMinimumWidth(),
                        drawableExpand.getMinimumHeight());
                mTvDetail.setCompoundDrawables(drawableExpand, null, null, null);
                cancelTrack();
                sendMessageDelayed(mHandler, GET_DEVICE_LOCATION, 5000);
            } else {
                sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 5000);
            }
        }

        // Only replies from this activity's getDeviceDetail count. The returned flags replace the
        // current ones before the location request they gate is sent.
        if (eventObj.flag.equals(C.message.getSuccessFlag("GetCarDetail"))) {
            if (eventObj.caller.equals("DeviceTrackWebActivity.getDeviceDetail")) {
                PackageModel pm = eventObj.getData();
                if (eventObj.getCode() == 0) {
                    if (!pm.isNullRecord) {
                        DeviceDetail deviceDetailEntity = (DeviceDetail) pm.getData();
                        mActivationFlag = deviceDetailEntity.activationFlag;
                        mExpireFlag = deviceDetailEntity.expireFlag;
                        getLastLocation();

                    }
                }
            }
        } else if (eventObj.flag.equals(C.message.getFailureFlag("GetCarDetail"))) {
            if (eventObj.caller.equals("DeviceTrackWebActivity.getDeviceDetail")) {
                showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
                mBottomPanel.hidePanelTitle();
                mTvDetail.setEnabled(false);
                mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
                Drawable drawableExpand = getResources().getDrawable(R.drawable.trace_detail_press);
                drawableExpand.setBounds(0, 0,
                        drawableExpand.getMinimumWidth(),
                        drawableExpand.getMinimumHeight());
                mTvDetail.setCompoundDrawables(drawableExpand, null, null, null);
            }

        }
        // Not filtered by caller. A success always builds the SHARE_TRACK_URL form with the
        // current mValidhour, and a later duration choice can rebuild it for the other map type.
        if (eventObj.flag.equals(C.message.getSuccessFlag("GetDeviceinfoDes"))) {
            PackageModel pm = eventObj.getData();
            if (eventObj.getCode() == 0) {
                des = (String) pm.getData();
                shareUrl = Constant.SHARE_TRACK_URL + "/api/share?ver=2&method=" + Constant.MEATHD_NAME + "&deviceinfo=" + des + "&validhour=" + mValidhour;
                LogUtil.e("lun", shareUrl);
            } else {
                showToast(RetCode.getCodeMsg(this, pm.code));
            }
        } else if (eventObj.flag.equals(C.message.getFailureFlag("GetDeviceinfoDes"))) {
            showToast(RetCode.getCodeMsg(this, eventObj.getCode()));
        }
    }


    /**
     * 离开重绘停止轨迹绘制等资源释放
     */
    private void cancelTrack() {
        // Stops pending track polls and drops markers, lines and points, so the next device starts
        // from a fresh mStartTrack and an empty mTracks.
        mShare.setEnabled(false);
        mHandler.removeMessages(GET_DEVICE_TRACKS);
        if (movecarHandler != null) {
            movecarHandler.removeMessages(0);
        }
        mMarkerStart = null;
        mMarkerEnd = null;
        mMyPolylineTrack = null;
        mSegmentLineTrack = null;
        mPoints.clear();
        mTempPoints.clear();
        mTracks.clear();
        mStartTime = "";

        // Saves the panorama preference each time tracking is cancelled, including from onDestroy.
        if (isErroPanoramaOpen){
            SharedPre.mSharedPre.setShowpanorama(true);
        }else {
            SharedPre.mSharedPre.setShowpanorama(mIsShowPanoramaing);
        }

    }

    /**
     * 控制车的左右滑动按钮
     */
    private void controlChangeButton() {
        // 根据数据控制车辆左右切换（暂不完善）
        if (mShowDevice == 0) {
            // Index 0 hides the previous-device arrow, and the last index hides the next arrow.
            // With 3 devices at index 2 only the previous arrow shows. An empty list gives size −
            // 1 = −1, which never matches, so next stays visible.
            mBeforeDevice.setVisibility(View.INVISIBLE);
        } else {
            mBeforeDevice.setVisibility(View.VISIBLE);
        }

        if (mShowDevice == mAllDevices.size() - 1) {
            mNextDevice.setVisibility(View.INVISIBLE);
        } else {
            mNextDevice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetAddress(String address) {
        // An empty geocoder result shows the null-address text instead of a blank field.
        if (address.isEmpty()) {
            address = mLanguageUtil.getString("main_device_null_addr");
        }

        setTextOrEmpty(mAddr, address);
    }

    @Override
    public void onPause() {
        isPause = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        isPause = false;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // cancelTrack runs before EventBus unregistration and super.onDestroy, so no poll remains
        // queued to fire into a destroyed screen.
        isDestrpy = true;
        cancelTrack();
        ShareSDK.stopSDK(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Required by the implemented listener interfaces; these callbacks do nothing here.
     */
    @Override
    public void onCustomMarkerClick(String extrainfo) {

    }

    @Override
    public void onMoveStart() {

    }

    @Override
    public void onMoveEnd() {

    }

    /**
     * Panorama callbacks only forward their state as what-codes to mPanoramaHandler, which runs
     * them on the main looper.
     */
    @Override
    public void onLoadPanoramaBegin() {
        mPanoramaHandler.sendEmptyMessage(PANORAMA_BEGIN);

    }

    @Override
    public void onLoadPanoramaEnd(String arg0) {
        mPanoramaHandler.sendEmptyMessage(PANORAMA_END);

    }

    @Override
    public void onLoadPanoramaError(String arg0) {
        mPanoramaHandler.sendEmptyMessage(PANORAMA_ERRO);

    }

    @Override
    public void onDescriptionLoadEnd(String arg0) {

    }

    @Override
    public void onMessage(String arg0, int arg1) {

    }

    @Override
    public void onSilideBottomPanel(boolean isShowAddress) {
        // Always hides the switch arrows and disables their frames. getChildAt(0) assumes
        // mTitleView has at least one child, or getTag throws.
        this.mIsShowAddress = isShowAddress;
        Object object = mTitleView.getChildAt(0).getTag();
        mBeforeDevice.setVisibility(View.GONE);
        mNextDevice.setVisibility(View.GONE);
        mBeforeFl.setEnabled(false);
        mNextFl.setEnabled(false);

        // When the address shows, the placeholder is removed if it is the first child, a track
        // poll is queued 10000 ms later, and the detail label is greyed.
        if (isShowAddress) {//显示底栏中其他控件属性
            if (object != null && object.equals(TAG_EMPT)) {
                mTitleView.removeView(mEmptView);
            }

            sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10000);
            mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
            Drawable drawableExpand = getResources().getDrawable(R.drawable.trace_detail_press);
            drawableExpand.setBounds(0, 0,
                    drawableExpand.getMinimumWidth(),
                    drawableExpand.getMinimumHeight());
            mTvDetail.setCompoundDrawables(drawableExpand, null, null, null);
        } else {
            mTvDetail.setTextColor(getResources().getColor(R.color.common_text_1));
            Drawable drawableExpand = getResources().getDrawable(R.drawable.trace_detail_nomal);
            drawableExpand.setBounds(0, 0,
                    drawableExpand.getMinimumWidth(),
                    drawableExpand.getMinimumHeight());
            mTvDetail.setCompoundDrawables(drawableExpand, null, null, null);

            // The placeholder view is created once and reused, tagged so it can be found and
            // removed later.
            if (mEmptView == null) {
                mEmptView = new View(this);
                mEmptView.setTag(TAG_EMPT);
            }
        }

    }

    /**
     * Also the listener for the popup's cancel and confirm views, which showShareWindow assigns
     * directly.
     */
    @OnClick({R.id.device_track_share_foot_arrow_down,
            R.id.ll_share, R.id.share_confirm,
            R.id.device_track_share_layout})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_track_share_foot_arrow_down:
                if (mBottomPanel.isPanelShowing()) {
                    mBottomPanel.hidePanel();
                } else {
                    mBottomPanel.displayPanel();
                }
                break;

            case R.id.device_track_share_layout:
                // The info request goes out before the popup opens. Until its reply arrives,
                // shareUrl keeps its previous value, which is null on the first share.
                mSProxy.Method("GetDeviceinfoDes", mImei);
                showShareWindow();
                break;
            case R.id.ll_share:
                mPopupWindow.dismiss();
                break;
            case R.id.share_confirm:

                // Sharing needs the agreement checkbox. mCheckBox exists only after
                // showShareWindow has built the popup.
                if (mCheckBox.isChecked()) {
                    mPopupWindow.dismiss();
                    // The system chooser sends plain text with the subject and shareUrl;
                    // FLAG_ACTIVITY_NEW_TASK is set on the intent. The other map type opens the
                    // ShareDialog instead.
                    if (Constant.MAP_TYPE.equalsIgnoreCase("google") || QQT_PACKAGENAME.equals(getPackageName())) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, mLanguageUtil.getString("my_position"));
                        intent.putExtra(Intent.EXTRA_TEXT, mLanguageUtil.getString("point_me_my_position") + shareUrl);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(intent, mLanguageUtil.getString("my_share")));
                    }else if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")){
                        openShareWindow();
                    }

                } else {
                    showToast(mLanguageUtil.getString("agree_agreement"));
                }
                break;
        }

    }

    @SuppressLint("NewApi")
    private void showShareWindow() {

        try {
            // A new popup and widget set is inflated on every share click, and the duration label
            // is reset to one hour.
            View view = LayoutInflater.from(DeviceTrackWebActivity.this).inflate(R.layout.popupwindow_confirm, null);
            initWidgets(view);
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
            mCheckBox.setText(mLanguageUtil.getString("device_share_protocol_text_left"));
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            TextView textView = (TextView) view.findViewById(R.id.id_xieyi);
            textView.setText(mLanguageUtil.getString("agreement_and_private_policy"));
            TextView mprivacy_agreement = (TextView) view.findViewById(R.id.privacy_agreement);
            TextView mgentle = (TextView) view.findViewById(R.id.gentle);
            mShareConfirm = (TextView) view.findViewById(R.id.share_confirm);
            mShareConfirm.setText(mLanguageUtil.getString("comfirm_share"));
            mCancleShare = (LinearLayout) view.findViewById(R.id.ll_share);
            mSpener = (TextView) view.findViewById(R.id.sp_time);
            mSpener.setText(mLanguageUtil.getString("one_hour"));
            // Four entries, so the chooser can return indexes 0 to 3.
            meunList = new ArrayList<String>();

            meunList.add(mLanguageUtil.getString("one_hour"));
            meunList.add(mLanguageUtil.getString("three_hour"));
            meunList.add(mLanguageUtil.getString("six_hour"));
            meunList.add(mLanguageUtil.getString("twelve_hour"));
            // The arrow and the label both open the same chooser with request code 2.
            view.findViewById(R.id.spinner_right).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent timeIntent = new Intent(DeviceTrackWebActivity.this, ActivityDialogInBottom.class);
                    timeIntent.putStringArrayListExtra("menulist", meunList);
                    startActivityForResult(timeIntent, 2);
                }
            });

            mSpener.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent timeIntent = new Intent(DeviceTrackWebActivity.this, ActivityDialogInBottom.class);
                        timeIntent.putStringArrayListExtra("menulist", meunList);
                        startActivityForResult(timeIntent, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // Checking the box switches the confirm button between its enabled and disabled look.
            // The click check in onClick still reads isChecked.
            mCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Drawable drawableStart = null;

                    if (isChecked) {
                        drawableStart = getResources().getDrawable(R.drawable.device_share_agree_shape_clickble);
                        mShareConfirm.setTextColor(getResources().getColor(R.color.common_white));
                    } else {
                        drawableStart = getResources().getDrawable(R.drawable.device_share_agree_shape_unclicke);
                        mShareConfirm.setTextColor(getResources().getColor(R.color.common_item_gray_text));
                    }
                    mShareConfirm.setBackground(drawableStart);

                }
            });
            // The link span covers the whole string. LinkMovementMethod is needed for a click to
            // reach the URL span.
            SpannableString ss = new SpannableString(getString(R.string.agreement));
            ss.setSpan(new URLSpanNoUnderline(Constant.API_HOST + "api/share?ver=2&method=traceAgreement"), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff3e99ff);
            ss.setSpan(colorSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(ss);
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            SpannableString ss2 = new SpannableString(getString(R.string.privacy_agreement));
            ss2.setSpan(new URLSpanNoUnderline(Constant.API_HOST + "api/share?ver=2&method=userConceal&edition=2"), 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(0xff3e99ff);
            ss2.setSpan(colorSpan1, 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mprivacy_agreement.setText(ss2);
            mprivacy_agreement.setMovementMethod(LinkMovementMethod.getInstance());

            // For this package name, the privacy link and its connecting text are hidden.
            if (getPackageName().equalsIgnoreCase("com.fennovel.tuqiang.ecar")) {
                mprivacy_agreement.setVisibility(View.GONE);
                mgentle.setVisibility(View.GONE);
            }

            mCancleShare.setOnClickListener(this);
            mShareConfirm.setOnClickListener(this);
            // A background drawable is set together with outside-touchable so touches outside
            // dismiss the popup on older platform versions. Its alpha byte of 0 makes the drawable
            // transparent.
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00888888));
            // Shown at the bottom of the window that holds the share button.
            mPopupWindow.showAtLocation(mShare, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the localized label for the share-duration row.
     */
    private void initWidgets(View v) {
        TextView it = (TextView) v.findViewById(R.id.tv_share_time);
        it.setText(mLanguageUtil.getString("common_share_time_text"));
    }

    /**
     * Menu items are matched by their localized ItemText. "copy" puts the title plus shareUrl on
     * the clipboard. The other labels pick a ShareSDK platform and share a webpage card built from
     * shareUrl.
     */
    private void openShareWindow() {
        shareDialog = new ShareDialog(this);
        shareDialog.setQRcodeGone(true);
        shareDialog.setCancelButtonOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                shareDialog.dismiss();
            }
        });
        shareDialog.setOnItemClickListener(new OnItemClickListener() {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> hashMap = (HashMap<String, Object>) parent.getItemAtPosition(position);

                ShareParams sp = new ShareParams();
                sp.setTitle(mLanguageUtil.getString("my_position"));
                sp.setText(mLanguageUtil.getString("point_me_my_position"));
                sp.setUrl(shareUrl);
                sp.setTitleUrl(shareUrl);
                sp.setImagePath(Functions.getIconPath(DeviceTrackWebActivity.this, "shareIcon.png"));
                sp.setShareType(Platform.SHARE_WEBPAGE);
                // Apart from "copy", these labels use localized strings, and "QQ" is compared as a
                // literal.
                if (hashMap.get("ItemText").equals(mLanguageUtil.getString("copy"))) {
                    String strLocationInfo = mLanguageUtil.getString("my_position") + shareUrl;// 将位置信息放到复制到系统剪切板
                    ClipboardManager cm = (ClipboardManager) getApplicationContext().getSystemService(
                            getApplicationContext().CLIPBOARD_SERVICE);
                    // 将特定内容放到ClipData对象中
                    ClipData clip = ClipData.newPlainText("text", strLocationInfo);
                    // 将ClipData内容放到系统剪贴板里
                    cm.setPrimaryClip(clip);
                    showToast(mLanguageUtil.getString("copy_succ"));
                } else {
                    Platform weibo = null;
                    if (hashMap.get("ItemText").equals(mLanguageUtil.getString("wechat"))) {
                        weibo = ShareSDK.getPlatform(Wechat.NAME);
                    } else if (hashMap.get("ItemText").equals(mLanguageUtil.getString("friend"))) {
                        weibo = ShareSDK.getPlatform(WechatMoments.NAME);
                    } else if (hashMap.get("ItemText").equals("QQ")) {
                        weibo = ShareSDK.getPlatform(QQ.NAME);
                    } else if (hashMap.get("ItemText").equals(mLanguageUtil.getString("qzone"))) {
                        weibo = ShareSDK.getPlatform(QZone.NAME);
                    } else if (hashMap.get("ItemText").equals(mLanguageUtil.getString("weibo"))) {
                        weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        // The SinaWeibo branch replaces the text with the title plus URL.
                        sp.setText(mLanguageUtil.getString("my_position") + shareUrl);
                    }
                    // This activity receives the result through onComplete, onError or onCancel.
                    weibo.setPlatformActionListener(DeviceTrackWebActivity.this);
                    weibo.share(sp);
                }
                shareDialog.dismiss();
            }
        });
    }

    // 回调相关
    @Override
    public void onCancel(Platform platform, int action) {
        // Share callbacks are routed through handler, which runs on the main looper, before any
        // toast is shown.
        handler.sendEmptyMessage(5);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // Completion maps SinaWeibo and Wechat to 1, WechatMoments to 3 and QQ to 4. Only code 4
        // has a handler case, so only QQ completion shows a toast.
        if (platform.getName().equals(SinaWeibo.NAME)) {
            handler.sendEmptyMessage(1);
        } else if (platform.getName().equals(Wechat.NAME)) {
            handler.sendEmptyMessage(1);
        } else if (platform.getName().equals(WechatMoments.NAME)) {
            handler.sendEmptyMessage(3);
        } else if (platform.getName().equals(QQ.NAME)) {
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        throwable.printStackTrace();
        // The error text is attached as obj, but case 6 shows a fixed failure string and does not
        // read it.
        Message msg = new Message();
        msg.what = 6;
        msg.obj = throwable.getMessage();
        handler.sendMessage(msg);
    }

    /**
     * Only codes 2, 4 and 6 produce a toast; every other code is ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    showToast(mLanguageUtil.getString("wechat_share_succ"));// 提示分享完成
                }
                break;
                case 4: {
                    showToast(mLanguageUtil.getString("qq_share_succ"));// 提示分享完成
                }
                break;
                case 6: {
                    showToast(mLanguageUtil.getString("share_fail"));// 分享失败
                }
                break;
            }
        }
    };

}
