/*
 * Shows one tracked device moving live on a map, beside the phone's own position. Once the map has
 * loaded, getLastLocation asks the server for the device's last fix. onEventMainThread receives
 * the answer, places the start and car markers through initOverlay and setInitMaker, and starts
 * polling with getTracks for points newer than the last known GPS time. Each batch goes through
 * drawDeviceTrack and addPoints, which convert and interpolate the points, and moverCar animates
 * the car along them before scheduling the next poll through mHandler. The lists mTracks, mPoints
 * and mTempPoints, the markers and lastLatLng carry the drawing state between batches, and
 * cancelTrack wipes them whenever another device is chosen.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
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
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.MoveSpeed;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.MyAngleLatLng;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.misc.ui.DeviceGroupingBomb;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.MapControlView;
import com.fennovel.app.views.SlideBottomPanel;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyCircleOptions;
import com.fennovel.map.MyCircleOverlay;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyLatLngBounds;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.MyPolyline;
import com.fennovel.map.MyPolylineOptions;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnPanoramaReadyCallback;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 轨迹
 */
@ContentView(R.layout.device_track_activity)
public class DeviceTrackActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener,
        OnGetAddressCallback, OnPanoramaReadyCallback, SlideBottomPanel.OnSilideBottomPanelListener,
        ShareHelper.SharePlatformActionListener, SlideBottomPanel.OnSlideBottomPanelTitleListiner,
        ShareHelper.ShareConfirmListener, CompoundButton.OnCheckedChangeListener,
        ViewTreeObserver.OnGlobalLayoutListener, MyTrackManager.OnTrackDrivingSearchListener, OnMapLoadedCallback {

    /**
     * Message codes for mHandler: a fallback address text, finding the shown device's index in
     * mAllDevices, polling for new track points, and re-requesting the last location after a send
     * failure.
     */
    private static final int ADDRESS_NO_RESPOND = 100;
    private static final int GET_DEVICE_INDEX = 101;
    private static final int GET_DEVICE_TRACKS = 103;
    private static final int GET_DEVICE_LOCATION = 104;

    /**
     * Tag of the placeholder view kept for the title layout; onSilideBottomPanel compares the
     * first child's tag with it to know whether the placeholder is attached.
     */
    public static final String TAG_EMPT = "EMPT";
    /**
     * Static handle set in onCreate; the car animation handler goes through it to schedule the
     * next track poll once a segment has finished.
     */
    public static DeviceTrackActivity instance;
    // 全景全屏界面
    @ViewInject(R.id.panorama_view)
    PanoramaView mPanoramaView;
    @ViewInject(R.id.ll_bottom_parent)
    View bottomParent;
    @ViewInject(R.id.device_track_share_slideView)
    SlideBottomPanel mBottomPanel;

    /**
     * Map wrapper created in onCreate; every marker, polyline, circle, camera move and the
     * panorama go through it.
     */
    private Map mMap;
    private BitmapDescriptor mDescriptor;
    private View mMapView;
    /**
     * Start marker icon, built in onMapReady, so the marker code in setInitMaker and updateTrack
     * must run after the map is ready.
     */
    private MyBitmapDescriptor mStart;
    /**
     * Car icon built from an inflated marker view; setInitMaker makes it from the view before the
     * image arrives, and the image-loading callback rebuilds it once the bitmap is set.
     */
    private MyBitmapDescriptor mCarDescriptor;
    private MyTrackManager myTrackManager;
    /**
     * Start and car markers; cancelTrack sets both to null after clearing the map, so the next
     * location adds fresh ones instead of moving removed overlays.
     */
    private MyMarker mMarkerStart;
    private MyMarker mMarkerEnd;
    /**
     * Line of the segment being animated, built from mTempPoints; moverCar removes it when the
     * segment ends and the full line takes over.
     */
    private MyPolyline mSegmentLineTrack;
    /**
     * Line through every drawn point in mPoints; created the first time a segment finishes, then
     * only updated with setPoints.
     */
    private MyPolyline mMyPolylineTrack;
    /**
     * Animation handler for the car; moverCar replaces it for each new batch and cancelTrack
     * removes its pending step.
     */
    private Handler movecarHandler;
    private int mTrackColor;
    /**
     * Link built from the GetDeviceinfoDes answer; onSystemShare appends it to the shared text.
     */
    private String shareUrl;
    /**
     * True while the panorama fills the screen; set by onCheckedChanged and checked before showing
     * the bottom panel or changing padding.
     */
    private boolean isPanoramaFullScreen = false;
    /**
     * Camera move fitting both the phone and the device, built in setInitMaker and played again in
     * onMapLoaded in case it was built before the map finished loading.
     */
    private MyCameraUpdate myCameraUpdate;
    /**
     * Last-location answer for the shown device; getTracks needs its time to start the first track
     * query, and refreshView reads its accFlag.
     */
    private DeviceLocation mDeviceDetail = new DeviceLocation();
    /**
     * Accuracy circle around the car and its radius label; addCircle and removeCircle keep at most
     * one of each on the map.
     */
    private MyCircleOverlay myCircle;
    private MyMarker myCircleText;
    @ViewInject(R.id.control_view)
    MapControlView mMapControlView;

    @ViewInject(R.id.tv_common_share)
    TextView tvCommonShare;
    @ViewInject(R.id.device_track_share_foot_before_car)
    FrameLayout mBeforeFl;
    @ViewInject(R.id.tv_device_track_share_foot_before_car)
    TextView mBeforeDevice;
    @ViewInject(R.id.tv_device_track_share_foot_before_next)
    TextView mNextDevice;
    @ViewInject(R.id.device_track_share_foot_before_next)
    FrameLayout mNextFl;
    @ViewInject(R.id.device_track_share_foot_title)
    TextView mDeviceNameTV;
    @ViewInject(R.id.device_track_share_foot_drive_status)
    TextView mStatus;
    @ViewInject(R.id.device_track_share_foot_acc)
    TextView mAcc;
    @ViewInject(R.id.device_track_share_foot_acc_status)
    TextView mAccStatus;
    @ViewInject(R.id.device_track_share_foot_device_speed)
    TextView mSpeed;
    @ViewInject(R.id.device_track_share_foot_locate_type)
    TextView mLocateType;
    @ViewInject(R.id.main_home_foot_locate_num)
    TextView mLocateNo;
    @ViewInject(R.id.device_track_share_foot_location_time)
    TextView mLocateTime;
    @ViewInject(R.id.device_track_share_foot_communicate_time)
    TextView mCommunicateTime;
    @ViewInject(R.id.device_track_share_foot_addr)
    TextView mAddr;
    @ViewInject(R.id.device_track_share_layout)
    private RelativeLayout mShare;
    @ViewInject(R.id.panorama_full_screen_switch)
    CheckBox panoramaSwitch;
    @ViewInject(R.id.tv_detail)
    TextView mTvDetail;
    @ViewInject(R.id.device_track_location_time_tv)
    TextView tvLocationTime;

    @ViewInject(R.id.tv_speed)
    TextView tvSpeed;
    @ViewInject(R.id.device_track_share_foot_communicate_tv)
    TextView tvShare;
    @ViewInject(R.id.device_track_share_foot_address_tv)
    TextView tvShareAddress;
    @ViewInject(R.id.ll_track_bottom)
    LinearLayout mBottom;
    @ViewInject(R.id.display_layout)
    private LinearLayout mTitleView;
    /**
     * Placeholder view tagged TAG_EMPT, created lazily when the panel closes and removed again
     * when it opens.
     */
    private View mEmptView;

    /**
     * Index of the shown device in mAllDevices; the GET_DEVICE_INDEX message sets it from mImei
     * and the previous/next buttons step it.
     */
    private int mShowDevice = 0;
    /**
     * Starts true and follows onPause/onResume; the panorama failure toast is only shown while the
     * screen is active.
     */
    private boolean isPause = true;
    /**
     * Lets the first refreshView that has coordinates show the panel title and set up the switch
     * buttons.
     */
    private boolean mIsFirstComming = true;
    /**
     * True before onCreate runs and again from onDestroy; the marker image callback checks it so a
     * late download does not touch a destroyed screen.
     */
    private boolean isDestrpy = true;
    /**
     * Set when the panorama failed to load; cancelTrack then saves the panorama as wanted so the
     * next device tries it again.
     */
    private boolean isErroPanoramaOpen = false;
    private String mImei = "";
    private String mDeviceName = "";
    private String mActivationFlag = "";
    private String mExpireFlag = "";
    private String mUserID = "";
    /**
     * The last-location point in raw coordinates; the first track batch gets it prepended so the
     * drawn line starts at the car's last known place, then it is set to null.
     */
    private Track mStartTrack;
    List<Device> mAllDevices = new ArrayList<>();
    /**
     * Whether the panorama should be showing; drawDeviceTrack and onTrackDrivingSearch pass it to
     * showPanorama after each batch so the panorama follows the car.
     */
    private boolean mIsShowPanoramaing = false;
    /**
     * Time window of the track query; initView sets the end one year ahead, so the query is
     * open-ended, and getTracks moves the start forward.
     */
    private String mStartTime = "";
    private String mEndTime = "";
    private int screenWidth;
    /**
     * Height of the panorama view, measured once in onGlobalLayout and used for map offset and
     * control padding.
     */
    private int mPanoramaheight;
    /**
     * True while the small panorama is on screen; onSlidBottomPanelTitleShow skips its padding
     * work then, since rePaddingMapControlView already handled it.
     */
    private boolean isShowPanoramaView = true;
    /**
     * The batch being or last animated; its last gpsTime is where the next poll starts, and
     * drawDeviceTrack compares new batches against it.
     */
    List<Track> mTracks = new ArrayList<>();
    /**
     * Converted coordinates of every point drawn so far, fed to the full track line when a segment
     * finishes.
     */
    List<MyLatLng> mPoints = new ArrayList<>();
    /**
     * Points of the segment being animated; cleared when the segment ends.
     */
    List<MyLatLng> mTempPoints = new ArrayList<>();
    /**
     * Step passed to MoveSpeed.calcContinuityPoint when filling in points between two track
     * points.
     */
    private static final double DISTANCE = 0.00001;
    /**
     * Final converted point of the previous animation; the next batch's first point is moved onto
     * it and skipped by conversion, so the line joins without a gap.
     */
    private MyLatLng lastLatLng;
    private boolean mIsChangeCar = false;

    /**
     * True after the user centers on the phone; updateTrack then stops moving the camera after the
     * car until the user centers on the car again.
     */
    private boolean isLocation = false;
    /**
     * While true, setInitMaker fits the camera to phone and device; cancelTrack sets it back to
     * true.
     */
    private boolean isFirstAddToMap = true;
    /**
     * Car position in map coordinates; the centering button and the phone-to-car line use it, and
     * phone positions are only published once it is set.
     */
    private MyLatLng mLocatLatlng;


    /**
     * Keys of phone positions in arrival order, one per location callback; onLocationResult trims
     * the list when it reaches 5000.
     */
    private ArrayList<String> timeKeyList = new ArrayList<>();
    /**
     * Phone position for each key; setTheSameLocation looks up a track point's gpsTime here to
     * compare the device with the phone at that second.
     */
    private HashMap<String, MyLatLng> timeMaps = new HashMap<>();
    /**
     * gpsTime of the last point handled by setTheSameLocation; repeated points are skipped and the
     * history trim keeps keys from this one onward.
     */
    private String timeLast = "";
    /**
     * Clock for the keys: the first callback takes the wall time, every later one adds exactly
     * 1000 ms, so keys stay one second apart whatever the callback timing.
     */
    private Long startTimeMillis = 0L;
    /**
     * Run of compared track points within 200 m of the phone; at 2 or more the phone line and
     * phone location are hidden.
     */
    private int isTheSameLocation = 0;

    private ShareHelper mShareHelper;
    /**
     * Hours a shared link stays valid; each share click resets it to 1 and the picker result under
     * request code 2 changes it.
     */
    private int mValidhour = 1;
    private String des = "";

    /**
     * Runs the delayed requests on the main thread; the poll cases first drop queued copies of
     * themselves so only one request chain stays alive.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADDRESS_NO_RESPOND: {
                    mAddr.setText(mLanguageUtil.getString("main_device_null_addr"));
                    break;
                }
                case GET_DEVICE_INDEX: {
                    // Guards the search below; with no IMEI the index stays at its current value.
                    if (mImei == null) {
                        return;
                    }
                    // First device whose IMEI matches ignoring case wins; with no match the index
                    // is left unchanged.
                    for (int i = 0; i < mAllDevices.size(); i++) {
                        if (mImei.equalsIgnoreCase(mAllDevices.get(i).imei)) {
                            mShowDevice = i;
                            break;
                        }
                    }
                    break;
                }
                case GET_DEVICE_TRACKS: {
                    // Several scheduled polls collapse into this one request.
                    removeMessages(GET_DEVICE_TRACKS);
                    getTracks();
                    break;
                }
                case GET_DEVICE_LOCATION: {
                    removeMessages(GET_DEVICE_LOCATION);
                    getLastLocation();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 获取最后一次有效定位
     */
    private void getLastLocation() {
        // Empty start and end times ask for the single last fix; onEventMainThread handles the
        // answer in its getLastLocation branch, and nothing is sent without a user ID.
        if (mUserID != null && !mUserID.isEmpty()) {
            mSProxy.Method("GetLocation", mUserID, mImei, "", "");
        }
    }


    /**
     * Asks for track points newer than the last one already drawn; with none drawn yet it starts
     * one second after the last-location time, so that fix is not returned again.
     */
    private void getTracks() {
        // Without a last location there is no start time, so the poll ends here and nothing is
        // rescheduled until getLastLocation succeeds again.
        if (mDeviceDetail == null || mDeviceDetail.time == null) {
            return;
        }
        if (mTracks.size() > 0) {
            mStartTime = mTracks.get(mTracks.size() - 1).gpsTime;
        } else {
            mStartTime = addSecTime(mDeviceDetail.time, 1);
        }
        LogUtil.e("lun", "========mStartTime========: " + mStartTime);
        if (mUserID != null && !mUserID.isEmpty()) {
            mSProxy.Method("GetLocation", mUserID, mImei, mStartTime, mEndTime);
        }
    }

    /**
     * 在给定的时间上加上秒数
     *
     * @param time   原时间
     * @param addSec 要加上的秒数
     * @return 加上秒数后的时间
     */
    private String addSecTime(String time, int addSec) {
        // Parses the time to milliseconds, adds the seconds and formats it back; for example
        // 10:15:59 plus 1 gives 10:16:00. addSec * 1000 is computed as an int, so addSec must stay
        // under about 2,147,483.
        long changTime = DateToStringUtils.dateStr2Long(time) + addSec * 1000;
        return DateToStringUtils.longToDateFormat(changTime, "yyyy-MM-dd HH:mm:ss");
    }


    /**
     * Shows the panorama at the newest point, the last track point or else the last location, when
     * the map reports one exists there; otherwise, or when unchecked, hides it and resets the
     * control and padding.
     */
    private void showPanorama(boolean checked) {
        if (checked) {
            MyLatLng latLngGCJ;
            if (mTracks.size() > 0) {
                Track track = mTracks.get(mTracks.size() - 1);
                latLngGCJ = new MyLatLng(track.lat, track.lng);
            } else {
                latLngGCJ = new MyLatLng(mDeviceDetail.latitudeAsDouble(), mDeviceDetail.longitudeAsDouble());
            }
            // Track and location coordinates arrive raw and go through gpsConversion before any
            // map lookup, the same as marker positions.
            latLngGCJ = latLngGCJ.gpsConversion(latLngGCJ);
            if (mMap.isHavePanorama(latLngGCJ)) {
                mMap.showPanorama(latLngGCJ.longitude, latLngGCJ.latitude);
                // In full screen only the panorama content changes; the split layout is set up
                // again when full screen is left.
                if (!isPanoramaFullScreen) {
                    mMapControlView.getPanoramaControl().setChecked(true);
                    showPanoramaView();
                    rePaddingMapControlView(true);
                    mIsShowPanoramaing = true;
                }
            } else {
                // With no panorama here, full screen is left first so the layout is restored
                // before the view slides away.
                if (isPanoramaFullScreen) {
                    // 取消全屏全景
                    this.onCheckedChanged(panoramaSwitch, false);
                }
                mMapControlView.getPanoramaControl().setChecked(false);
                hidePanoramaView();
                mIsShowPanoramaing = false;
                rePaddingMapControlView(false);
                showToast(mLanguageUtil.getString("no_fullview"));
            }
        } else {
            mMapControlView.getPanoramaControl().setChecked(false);
            hidePanoramaView();
            mIsShowPanoramaing = false;
            rePaddingMapControlView(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the car is being watched.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        instance = this;
        isDestrpy = false;
        // Server answers arrive through EventBus in onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        mShareHelper = new ShareHelper(this);
        mShareHelper.init();

        // The starter must put an "imei" extra; a missing one gives null and the isEmpty check
        // below would throw.
        mImei = getIntent().getExtras().getString("imei");
        mDeviceName = getIntent().getExtras().getString("devicename");

        mActivationFlag = getIntent().getExtras().getString("ActivationFlag");
        mExpireFlag = getIntent().getExtras().getString("ExpireFlag");
        mAllDevices = (List<Device>) getIntent().getSerializableExtra("arraylist");
        mUserID = getIntent().getStringExtra("userid");
        screenWidth = Functions.getScreenWidth(this);
        initNavigationBar();

        // Sent rather than run directly, so the index search runs after onCreate, with mAllDevices
        // already read.
        mHandler.sendEmptyMessage(GET_DEVICE_INDEX);
        mMap = new Map();
        mMapView = mMap.getMap(this, findViewById(R.id.map), savedInstanceState);

        mMap.setOnMapReadyCallback(this);// 注意先后顺序
        mMap.setOnMapLoadedCallback(this);
        //如果imei号为空,直接报错返回
        if (mImei.isEmpty()) {
            showToast(mLanguageUtil.getString("cannot_get_deviceinfo"));
            return;
        }

        mMap.initPanorama(this, mPanoramaView, savedInstanceState);
        mMap.setOnPanoramaReadyCallback(this);
        initView();
        //底部没有数据的时候隐藏
        mBottom.setVisibility(View.GONE);
        // Detail button starts greyed and disabled; setInitMaker enables it once a location is
        // shown.
        mTvDetail.setEnabled(false);
        mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
        Drawable right = getResources().getDrawable(R.drawable.trace_detail_press);
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        mTvDetail.setCompoundDrawables(right, null, null, null);
        panoramaSwitch.setOnCheckedChangeListener(this);
        // Back records an analytics event before closing.
        getNavigation().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryingPointUtils.onEvent(DeviceTrackActivity.this, "c_app_tqzx_sbczxq_zzym_fhan");
                finish();
            }
        });
    }

    private void initView() {
        tvCommonShare.setText(mLanguageUtil.getString("device_share_foot_text"));

        mTvDetail.setText(mLanguageUtil.getString("common_info"));
        tvSpeed.setText(mLanguageUtil.getString("main_device_detail_speed"));
        tvLocationTime.setText(mLanguageUtil.getString("common_location_time_text"));
        tvShare.setText(mLanguageUtil.getString("common_communicate_time_text"));
        tvShareAddress.setText(mLanguageUtil.getString("common_address_text"));
        mAddr.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
        // End of the track query is one year ahead, so polling never falls outside the window.
        Calendar c = Calendar.getInstance();
        mAcc.setText(mLanguageUtil.getString("main_device_detail_acc"));
        c.add(Calendar.YEAR, 1);
        mEndTime = Functions.longToDateFormat2(c.getTimeInMillis());
        mTrackColor = getResources().getColor(R.color.common_mark_my_text);
        mBottomPanel.setOnSilideBottomPanelListener(this);
        mBottomPanel.setOnSlideBottomPanelTitleListiner(this);
        // Panorama control is visible but disabled until a location arrives.
        mMapControlView.getPanoramaControl().setVisibility(View.VISIBLE);
        mMapControlView.getPanoramaControl().setEnabled(false);
        mShareHelper.setShareConfirmListener(this);
        mShareHelper.setSharePlatformActionListener(this);


        // Draws the line between the phone and the car; created before any location callback can
        // call refresh.
        mDeviceLocationLineManager = new DeviceLocationLineManager(this, mMap);
        mMapControlView.setPanoramaCallback(new MapControlView.PanoramaCallback() {
            @Override
            public void openPanorama() { //打开全景图
                mIsShowPanoramaing = true;
                // A network state of 0 is treated as no network, so the panorama is not requested.
                if (Functions.getNetworkState(DeviceTrackActivity.this) != 0) {
                    showPanorama(true);
                } else {
                    showToast(mLanguageUtil.getString("protocol_network_none"));
                }

            }

            @Override
            public void closePanorama() { // 关闭全景图
                mIsShowPanoramaing = false;
                showPanorama(false);
            }
        });
        mMapControlView.setLocationCallback(new MapControlView.LocationCallback() {

            @Override
            public void location() {
                // Centering on the phone also stops the camera following the car.
                isLocation = true;
                mMap.location(GlobalData.getLatLng());
            }
        });
        mMapControlView.setLocationImmediatelyCallback(new MapControlView.LocationImmediatelyCallback() {
            @Override
            public void locationImmediately() {
                // Centers on the car: the newest track point converted, else the last-location
                // point, else the phone when the car has no position yet.
                isLocation = false;
                if (mTracks != null && mTracks.size() > 0) {
                    MyLatLng mLatLng = mTracks.get(mTracks.size() - 1).myLatLng();
                    mMap.location(mLatLng.gpsConversion(mLatLng));
                } else if (null != mLocatLatlng) {
                    mMap.location(mLocatLatlng);
                } else {
                    mMap.location(GlobalData.getLatLng());
                }
            }
        });
        // Detail toggles the sliding panel; the panel listener restyles this button.
        mTvDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BuryingPointUtils.onEvent(DeviceTrackActivity.this, "c_app_tqzx_sbczxq_zz_xqan");
                if (mBottomPanel.isPanelShowing()) {
                    mBottomPanel.hidePanel();
                } else {
                    mBottomPanel.displayPanel();
                }
            }
        });
        // 监听其全屏全景显示的位置
        mPanoramaView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * 重新Padding MapControlView 顶部留出位置给全景Header <br>
     * 底部留出滑动面板的位置
     */
    private void rePaddingMapControlView(boolean paddingTop) {
        // Makes the controls, panel and bottom area visible before their sizes are read.
        showWidgets();
        // 得到控制View的高度
        int total = mMapControlView.getChildViewTotalHeight();
        int mapH = mMapControlView.getMeasuredHeight();
        int mBottomPanelH = mBottomPanel.getPanelHeight();
        if (paddingTop) {
            // If panorama, panel and controls fit, the controls sit between panorama and panel;
            // else the bottom padding shrinks to what is left. Example: map 1600, panorama 500,
            // panel 300, controls 900 gives -100, so bottom padding is 1600 - 500 - 900 = 200.
            if (mapH - mPanoramaheight - mBottomPanelH - total >= 0) {
                mMapControlView.setPadding(MapControlView.DEFAULTPADDING, mPanoramaheight + 6,
                        MapControlView.DEFAULTPADDING, mBottomPanelH);
            } else {
                // 顶部留出全景的高度，底部为控制View的高度 - 全景的高度 - 子View的总高度
                mMapControlView.setPadding(MapControlView.DEFAULTPADDING, mPanoramaheight + 6,
                        MapControlView.DEFAULTPADDING, mapH - mPanoramaheight - total);
            }
        } else {
            // Without the panorama only a 6 pixel top margin remains and the bottom clears the
            // panel.
            mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6,
                    MapControlView.DEFAULTPADDING, mBottomPanelH);
        }

    }

    /**
     * 将地图上的小部件显示出来
     */
    private void showWidgets() {
        if (mMapControlView.getVisibility() == View.GONE) {
            mMapControlView.setVisibility(View.VISIBLE);
        }
        if (mBottomPanel.getVisibility() == View.GONE) {
            mBottomPanel.setVisibility(View.VISIBLE);
        }
        if (bottomParent.getVisibility() == View.GONE) {
            bottomParent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initNavigationBar() {
        // Replaces the back button with a device switcher; its result comes back under request
        // code 1.
        mNavigation.setNavTitle(mLanguageUtil.getString("common_track"));
        mNavigation.setShowBackButton(false);
        mNavigation.setShowRightImage(true);
        mNavigation.getRightIv().setBackgroundResource(R.drawable.trace_swich);
        mNavigation.getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryingPointUtils.onEvent(DeviceTrackActivity.this, "c_app_tqzx_sbczxq_zz_sbsxan");
                startActivityForResult(new Intent(DeviceTrackActivity.this, DeviceGroupingBomb.class), 1);
            }
        });
    }

    /**
     * 获取设备的详情
     */
    public void getDeviceDetail() {
        // Used for a device chosen outside mAllDevices; the GetCarDetail answer supplies its
        // activation and expiry flags and then calls getLastLocation.
        mSProxy.Method("GetCarDetail", mImei);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 车列表的切换
        if (resultCode == RESULT_OK && requestCode == 1) {
            panoramaSwitch.setChecked(false);
            OrganizeDetail organizeDetail = (OrganizeDetail) data
                    .getSerializableExtra("OrganizeDetail");
            mImei = organizeDetail.imei;
            mDeviceName = organizeDetail.deviceName;
            mIsChangeCar = true;
            boolean isExist = false; // 所选设备是否在当前设备列表中
            // Flags come from the matching list entry, compared case-sensitively; with duplicates
            // the last match wins.
            for (Device device : mAllDevices) {
                if (device.imei.equals(mImei)) {
                    mActivationFlag = device.activationFlag;
                    mExpireFlag = device.expireFlag;
                    isExist = true;
                }
            }
            // Order matters: clearing lastLatLng and stopping before cancelTrack means no old
            // point leaks into the new device's line.
            lastLatLng = null;
            if (myTrackManager != null) {
                myTrackManager.stop();
            }
            cancelTrack();
            refreshPartOfBottom();
            mBottomPanel.hidePanel();
            mTvDetail.setEnabled(false);
            mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
            Drawable right = getResources().getDrawable(R.drawable.trace_detail_press);
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            mTvDetail.setCompoundDrawables(right, null, null, null);

            // A device not in the list has no flags yet, so they are fetched before its location.
            if (!isExist) {
                getDeviceDetail();
            } else {
                getLastLocation();
            }
        }

        //时效
        if (requestCode == 2) {
            if (data == null) {
                return;
            }
            try {
                int dialogPositin = data.getIntExtra("dialogPosition", 0);
                mShareHelper.setSelectTiem(dialogPositin);
                switch (dialogPositin) {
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
                        mValidhour = 720;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private DeviceLocationLineManager mDeviceLocationLineManager;

    /**
     * Shows or hides the phone-to-car line, the phone marker and the phone location layer
     * together.
     */
    private void setAllTheSame(boolean b) {
        mDeviceLocationLineManager.setVisible(b);
        mMap.setIsShowPhone(b);
        mMap.getBaiduMap().setMyLocationEnabled(b);
    }

    //聚合数据
    private void setTheSameLocation(List<Track> gpsPoint) {
        for (int i = 0; i < gpsPoint.size(); i++) {
            if (!timeLast.equals(gpsPoint.get(i).gpsTime)) {
                MyLatLng gpsTrack = gpsPoint.get(i).myLatLng();
                MyLatLng gltTime = timeMaps.get(gpsPoint.get(i).gpsTime);
                if (gpsTrack != null && gltTime != null) {
                    if (DistanceUtil.getDistance(gpsTrack.gpsConversion(gpsTrack).mLatLng,
                            gltTime.mLatLng) < 200) {
                        isTheSameLocation++;
                    } else {
                        isTheSameLocation = 0;
                    }
                }
            }
        }
        // A batch that only repeats the last point while the history is full clears timeLast, so
        // the next location callback drops the whole history; otherwise timeLast moves to the
        // batch's last point. The batch must not be empty.
        if (gpsPoint.size() == 1 && timeLast.equals(gpsPoint.get(0).gpsTime) && timeKeyList.size() >= 5000) {
            timeLast = "";
        } else {
            timeLast = gpsPoint.get(gpsPoint.size() - 1).gpsTime;
        }
        // Two or more close points in a row mean phone and device are together, so the phone
        // display is hidden.
        if (isTheSameLocation >= 2) {
            setAllTheSame(false);
        } else {
            setAllTheSame(true);
        }
    }

    @Override
    public void onMapReady() {//地图准备
        // Controls and zoom buttons are only wired when the map wrapper holds a real map.
        if (!mMap.isNull()) {
            mMapControlView.setMap(mMap);
            mMap.hideZoomControls();
        }
        mMapControlView.setBuryingSource(6);
        mMap.setIsShowPhone(true);
        mMap.setPostBackLocation(true);
        mMap.locationString = mLanguageUtil.getString("map_mark_my_location");
        // 监控1S手机的移动
        mMap.myLocation(1000);
        //设置定位监听
        mMap.setOnLocationListener(new OnLocationListener() {

            @Override
            public void onLocationResult(MyLatLng latLng, String address) {
                // Key for this phone position from the one-second clock described at
                // startTimeMillis.
                if (startTimeMillis == 0L) {
                    startTimeMillis = System.currentTimeMillis();
                } else {
                    startTimeMillis += 1000L;
                }
                String currentTimeKey = DateToStringUtils.timeStamp2Date(startTimeMillis, null);
                // The key history is capped at 5000 entries. When the cap is reached, keys older
                // than timeLast are dropped and the rest are rebuilt in order. If timeLast is
                // empty or not in the history, everything is dropped.
                if (timeKeyList.size() >= 5000) {
                    //达到5000条时只保留timeLast及之后的数据
                    if (TextUtils.isEmpty(timeLast) || !timeKeyList.contains(timeLast)) {
                        timeKeyList.clear();
                        timeMaps.clear();
                    } else {
                        // Rebuild keeps order from timeLast onward: with 5000 keys and timeLast at
                        // index 4990, ten keys and their positions survive, and the new one makes
                        // eleven.
                        HashMap<String, MyLatLng> map = new HashMap<>();
                        List<String> mTimeKey = new ArrayList<>
                                (timeKeyList.subList(timeKeyList.indexOf(timeLast), timeKeyList.size()));
                        for (int i = 0; i < mTimeKey.size(); i++) {
                            map.put(mTimeKey.get(i), timeMaps.get(mTimeKey.get(i)));
                        }
                        timeKeyList.clear();
                        timeMaps.clear();
                        timeKeyList.addAll(mTimeKey);
                        timeMaps.putAll(map);
                    }
                }
                timeKeyList.add(currentTimeKey);
                timeMaps.put(currentTimeKey, latLng);
                // Phone positions are only published and the line only redrawn once the car has a
                // position to draw to.
                if (mLocatLatlng != null) {
                    latLng.address = address;
                    GlobalData.setLatLng(latLng);
                    mDeviceLocationLineManager.refresh(GlobalData.getLatLng(), mLocatLatlng);
                }
            }
        });

        // Icons must exist before setInitMaker or updateTrack add markers.
        mStart = new MyBitmapDescriptor(R.drawable.track_marker_start);
        mDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.arrow_icon);
        // Starts centered on the phone until the device location arrives.
        mMap.location(GlobalData.getLatLng());

        if (!mImei.isEmpty()) {
            refreshPartOfBottom();
        }
    }

    /**
     * 刷新底部的设备名称
     */
    private void refreshPartOfBottom() {
        //设备名称为空时显示IMEI
        String name = (mDeviceName == null ? mImei : mDeviceName);
        // A null name falls back to the IMEI; an empty name is shown as empty.
        mDeviceNameTV.setText(name);
    }

    /**
     * 刷新界面
     *
     * @param speedType 速度类型
     * @param gpsSpeed  速度
     * @param gpsTime   时间
     */
    private void toRefreshViewSpeedAndTime(String speedType, double gpsSpeed, String gpsTime) {
        // Type "0" shows the number, with negatives shown as 0, e.g. 42.5 gives "42.5km/h"; types
        // "1" to "3" show a word; any other type leaves the previous speed text.
        switch (speedType) {
            case "0":
                if (gpsSpeed < 0) {
                    setTextOrEmpty(mSpeed, "0km/h");
                } else {
                    String str = gpsSpeed + "km/h";
                    setTextOrEmpty(mSpeed, str);
                }
                break;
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
        setTextOrEmpty(mLocateTime, gpsTime);
    }

    /**
     * 刷新界面
     */
    private void refreshView(DeviceLocation result) {
        // Fills the detail panel from a location answer.
        if (result == null) {
            return;
        }
        String str = "0";
        String statusStr;
        int strIndex = -1;
        if (result != null) {
            // ACC visibility follows mDeviceDetail's flag, the last-location answer, not the
            // argument; values other than "1" and "0" leave it unchanged.
            if (mDeviceDetail.accFlag.equals("1")) {
                //accFlag为1时不显示ACC状态
                mAcc.setVisibility(View.GONE);
                mAccStatus.setVisibility(View.GONE);
            } else if (mDeviceDetail.accFlag.equals("0")) {//accFlag为0时显示
                mAcc.setVisibility(View.VISIBLE);
                mAccStatus.setVisibility(View.VISIBLE);
            }
        } else {
            mAcc.setVisibility(View.GONE);
            mAccStatus.setVisibility(View.GONE);
        }
        // Status priority: unactivated, then expired, then the live status code; strIndex 0 means
        // no idle time is appended.
        if (mActivationFlag.equals("0")) {
            statusStr = mLanguageUtil.getString("main_device_status_unactivated");
            strIndex = 0;
            mStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
        } else {
            if (mExpireFlag.equals("0")) {
                statusStr = mLanguageUtil.getString("device_expire");
                strIndex = 0;
                mStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
            } else {
                switch (result.status) {
                    case "0":
                        statusStr = mLanguageUtil.getString("main_device_status_offline");
                        strIndex = 1;
                        mStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
                        break;
                    case "1":
                        statusStr = mLanguageUtil.getString("main_device_status_static");
                        strIndex = 1;
                        mStatus.setBackgroundResource(R.drawable.common_item_state_static_shape);
                        break;
                    case "2":
                        statusStr = mLanguageUtil.getString("main_device_status_running");
                        strIndex = 0;
                        mStatus.setBackgroundResource(R.drawable.common_item_state_running_shape);
                        break;
                    default:
                        statusStr = "";
                        strIndex = 1;
                        break;
                }
                // A speed type other than "0" on a device not offline is shown as online in the
                // running style.
                if (!result.speedType.equalsIgnoreCase("0") &&
                        !result.status.equalsIgnoreCase("0")) {
                    statusStr = mLanguageUtil.getString("common_online");
                    mStatus.setBackgroundResource(R.drawable.common_item_state_running_shape);
                }
            }
        }

        setTextOrEmpty(mStatus, statusStr);
        // Offline, static and unknown statuses get the idle time appended, e.g. the static word
        // followed by result.getIdelTiem().
        if (strIndex != 0) {
            String tempStr = mStatus.getText() + result.getIdelTiem();
            mStatus.setText(tempStr);
        } else {
            setTextOrEmpty(mStatus, statusStr);
        }

        // Satellite count is shown only for GPS, with an empty count shown as "0"; an unlisted
        // type leaves the previous type text.
        switch (result.posType) {
            //"GPS卫星定位", "基站定位", "WiFi定位","蓝牙定位"
            case "WIFI":
                mLocateNo.setVisibility(View.GONE);
                setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_wifi"));
                break;
            case "LBS":
                mLocateNo.setVisibility(View.GONE);
                setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_lbs"));
                break;
            case "GPS":
                setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_gps"));
                mLocateNo.setVisibility(View.VISIBLE);
                setTextOrEmpty(mLocateNo, result.gpsNum.equals("") ? str : result.gpsNum);
                break;
            case "BEACON":
                mLocateNo.setVisibility(View.GONE);
                setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_bluetooth"));
                break;
            case "":
                mLocateNo.setVisibility(View.GONE);
                break;
        }
        // Only "1" counts as ACC on; every other value shows off.
        String accstr = result.acc.equalsIgnoreCase("1") ?
                mLanguageUtil.getString("main_device_detail_acc_on") : mLanguageUtil.getString("main_device_detail_acc_off");
        setTextOrEmpty(mAccStatus, accstr);
        setTextOrEmpty(mSpeed, result.getSpeed());

        setTextOrEmpty(mLocateTime, result.time);
        setTextOrEmpty(mCommunicateTime, result.lastTime);
        // Reverse geocoding runs only when the server gave no address and the panel is open;
        // otherwise the server text is shown, even if empty.
        if (result.lat != null && !result.lat.isEmpty() && !result.lng.isEmpty()) {
            if (result.locDesc.isEmpty() && mBottomPanel.isPanelShowing()) {
                MyLatLng str1 = result.getMyLatLng().gpsConversion(result.getMyLatLng());
                // The address answer arrives in onGetAddress.
                ConnectServiceImpl.geocoderForBaiDu(str1.latitude + "," + str1.longitude,
                        this);
                mHandler.sendEmptyMessageDelayed(10000, 100);
            } else {
                mAddr.setText(result.locDesc);
            }
            // The panel title is shown the first time and again whenever it has been hidden;
            // posting waits until the panel has been laid out.
            if (mIsFirstComming) {  //底部是否为第一次显示
                controlChangeButton();
                mBottomPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        mBottomPanel.showPanelTitle();
                    }
                });
                mIsFirstComming = false;
            } else if (!mBottomPanel.isPanelTitleShowing()) {
                controlChangeButton();
                mBottomPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        mBottomPanel.showPanelTitle();
                    }
                });
                mIsFirstComming = false;
            }
        } else {
            mAddr.setText(mLanguageUtil.getString("main_device_no_addr"));
            mAddr.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null becomes an empty string so the view never shows stale text for a missing value.
     */
    public void setTextOrEmpty(TextView tv, String s) {
        tv.setText((s == null ? "" : s));
    }

    private void removeCircle() {
        if (myCircle != null) {
            myCircle.remove();
            myCircle = null;
        }

        if (myCircleText != null) {
            myCircleText.remove();
            myCircleText = null;
        }
    }

    /**
     * 添加画圆
     *
     * @param precision 精度
     * @param center    经纬度点
     */
    private void addCircle(int precision, MyLatLng center) {
        // Removes the old circle first, so there is never more than one; precision outside 10 to
        // 200 draws nothing, otherwise it is rounded up to 30, 50, 100 or 200. Examples: 9 none,
        // 45 becomes 50, 150 becomes 200.
        removeCircle();
        if (precision < 10 || precision > 200) {
            return;
        } else if (precision < 30) {
            precision = 30;
        } else if (precision < 50) {
            precision = 50;
        } else if (precision < 100) {
            precision = 100;
        } else {
            precision = 200;
        }
        MyCircleOptions circleOptions = new MyCircleOptions();
        circleOptions.center(center)
                .fillColor(ContextCompat.getColor(this, R.color.color_66FF9F3C))
                .radius(precision)
                .stroke(2, ContextCompat.getColor(this, R.color.completed_color_FF9F3C_31));
        myCircle = mMap.addCircelOverlay(circleOptions);

        // Label marker shows the rounded radius and hangs from the circle centre by its top edge.
        View rv = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.layout_device_track_text, null);
        TextView tv = (TextView) rv.findViewById(R.id.text);
        tv.setText(getString(R.string.track_circle_radius, precision));
        MyBitmapDescriptor bitmapDescriptor = new MyBitmapDescriptor(rv);
        if (myCircleText == null) {
            MyMarkerOptions textOptions = new MyMarkerOptions().position(center).icon(bitmapDescriptor).anchor(0.5f, 0);
            myCircleText = mMap.addMarker(textOptions);
        } else {
            myCircleText.setPosition(center);
            myCircleText.setVisible(true);
            myCircleText.setIcon(bitmapDescriptor);
        }
    }

    public void onEventMainThread(EventBusModel info) {
        // Answers are routed by flag and by the caller string set for each request method.
        if (info.flag.equals(C.message.getSuccessFlag("GetLocation"))) {
            PackageModel pm = info.getData();
            if (info.getCode() == 0) {
                // Any non-empty answer enables the panorama control and shows the panel unless the
                // panorama is full screen.
                if (!pm.isNullRecord) {
                    mMapControlView.getPanoramaControl().setEnabled(true);
                    if (!isPanoramaFullScreen) {
                        mBottomPanel.setVisibility(View.VISIBLE);
                    }
                    // The IMEI check drops answers for a device that is no longer shown after
                    // switching.
                    if (info.caller.equals("DeviceTrackActivity.getLastLocation")
                            && ((DeviceLocation) pm.getData()).imei
                            .equals(mImei)) {
                        mDeviceDetail = (DeviceLocation) pm.getData();
                        MyLatLng mlggcj = new MyLatLng(mDeviceDetail.latitudeAsDouble(),
                                mDeviceDetail.longitudeAsDouble());
                        //此处是为了设置当前车辆实时位置的一个地址.
                        MyLatLng latLngGCJ = mlggcj.gpsConversion(mlggcj);
                        mLocatLatlng = latLngGCJ;
                        // Precision text is parsed as a float and truncated, e.g. "35.7" gives 35,
                        // which addCircle rounds to 50.
                        int acc1 = TextUtils.isEmpty(mDeviceDetail.precision) ? 0 : (int) Float.parseFloat(mDeviceDetail.precision);
                        addCircle(acc1, latLngGCJ);
                        // Kept in raw coordinates so it can be prepended to the first track batch
                        // and converted with it; empty direction or speed count as 0.
                        mStartTrack = new Track();
                        mStartTrack.lat = mDeviceDetail.latitudeAsDouble();
                        mStartTrack.lng = mDeviceDetail.longitudeAsDouble();
                        mStartTrack.direction = Integer.parseInt(mDeviceDetail.direction
                                .equals("") ? "0" : mDeviceDetail.direction);
                        mStartTrack.gpsSpeed = Double.parseDouble(mDeviceDetail.gpsSpeed.equals("") ? "0" : mDeviceDetail.gpsSpeed);
                        mStartTrack.gpsTime = mDeviceDetail.time;
                        // initOverlay ends in setInitMaker, which starts the track polling.
                        initOverlay(latLngGCJ, mDeviceDetail.direction);
                    } else if (info.caller.equals("DeviceTrackActivity.getTracks")
                            && ((DeviceLocation) pm.getData()).imei
                            .equals(mImei)) {
                        refreshView((DeviceLocation) pm.getData());
                        if (((DeviceLocation) pm.getData()).gpsPoint != null
                                && ((DeviceLocation) pm.getData()).gpsPoint
                                .size() > 0) {
                            List<Track> points = ((DeviceLocation) pm.getData()).gpsPoint;
                            if (points.size() > 0) {
                                // Only the first batch after a last-location answer gets the start
                                // point.
                                if (mStartTrack != null) { // 把之前的信息拼凑回来
                                    points.add(0, mStartTrack);
                                    mStartTrack = null;
                                }
                            }
                            setTheSameLocation(points);
                            drawDeviceTrack(points);
                        } else {
                            // No new points: ask again in 10 seconds.
                            sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10000); // 如果一个点都没有的话
                        }
                    }
                } else {
                    // nullRecord , 最后一次定位没有数据
                    if (info.caller
                            .equals("DeviceTrackActivity.getLastLocation")) {
                        mBottomPanel.setVisibility(View.GONE);
                        mBottom.setVisibility(View.GONE);
                        mTvDetail.setEnabled(false);
                        mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
                        Drawable right = getResources().getDrawable(R.drawable.trace_detail_press);
                        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                        mTvDetail.setCompoundDrawables(right, null, null, null);
                        lastLatLng = null;
                        if (myTrackManager != null) {
                            myTrackManager.stop();
                        }
                        cancelTrack();
                        showToast(mLanguageUtil.getString("common_not_result"));
                    } else {
                        sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 5000); // 5秒就继续请求一次
                    }
                }
            } else {
                // error
                if (info.caller.equals("DeviceTrackActivity.getLastLocation")) {
                    mBottom.setVisibility(View.GONE);
                    mBottomPanel.setVisibility(View.GONE);
                    mTvDetail.setEnabled(false);
                    mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
                    Drawable right = getResources().getDrawable(R.drawable.trace_detail_press);
                    right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                    mTvDetail.setCompoundDrawables(right, null, null, null);
                    lastLatLng = null;
                    if (myTrackManager != null) {
                        myTrackManager.stop();
                    }
                    cancelTrack();
                    showToast(RetCode.getCodeMsg(this, info.getCode()));
                } else {
                    sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 5000); // 5秒就继续请求一次
                }
            }
        } else if (info.flag.equals(C.message
                .getFailureFlag("GetLocation"))) {
            // 发送失败
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
            if (info.caller.equals("DeviceTrackActivity.getLastLocation")) {
                mBottomPanel.setVisibility(View.GONE);
                mBottom.setVisibility(View.GONE);
                mTvDetail.setEnabled(false);
                mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
                Drawable right = getResources().getDrawable(R.drawable.trace_detail_press);
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                mTvDetail.setCompoundDrawables(right, null, null, null);
                lastLatLng = null;
                if (myTrackManager != null) {
                    myTrackManager.stop();
                }
                cancelTrack();
                sendMessageDelayed(mHandler, GET_DEVICE_LOCATION, 5000); // 5秒就继续请求一次
            } else {
                sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 5000); // 5秒就继续请求一次
            }
        }
        // 设备详情
        if (info.flag.equals(C.message
                .getSuccessFlag("GetCarDetail"))
                && info.caller
                .equals("DeviceTrackActivity.getDeviceDetail")) {
            PackageModel pm = info.getData();
            if (info.getCode() == 0) {
                if (!pm.isNullRecord) {
                    DeviceDetail detailinfo = (DeviceDetail) pm.getData();
                    mActivationFlag = detailinfo.activationFlag;
                    mExpireFlag = detailinfo.expireFlag;
                    getLastLocation();
                }
            }
        } else if (info.flag.equals(C.message
                .getFailureFlag("GetCarDetail"))
                && info.caller
                .equals("DeviceTrackActivity.getDeviceDetail")) {
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
            mBottomPanel.setVisibility(View.GONE);
            mBottom.setVisibility(View.GONE);
            mTvDetail.setEnabled(false);
            mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
            Drawable right = getResources().getDrawable(R.drawable.trace_detail_press);
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            mTvDetail.setCompoundDrawables(right, null, null, null);
        }
        // Share answer: an empty description ends silently; otherwise the link is built for the
        // configured map type, and any other map type keeps the previous link.
        if (info.flag.equals(C.message.getSuccessFlag("GetDeviceinfoDes"))) {
            PackageModel pm = info.getData();
            if (info.getCode() == 0) {
                des = (String) pm.getData();
                if (des == null || des.isEmpty()) {
                    return;
                }
                if (Constant.MAP_TYPE.equalsIgnoreCase("google")) {
                    String url = Constant.SHARE_TRACK_URL + "/api/share?ver=2&method=" +
                            Constant.MEATHD_NAME + "&deviceinfo=" + des;
                    shareUrl = url;
                } else if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")) {
                    String url = Constant.API_HOST + "api/share?ver=2" +
                            "&method=trackDevice&deviceinfo=" + des;
                    shareUrl = url;
                }
                mShareHelper.contorlShareStyle(shareUrl);
            } else {
                showToast(RetCode.getCodeMsg(this, pm.code));
            }
        } else if (info.flag.equals(C.message.getFailureFlag("GetDeviceinfoDes"))) {
            showToast(RetCode.getCodeMsg(this, info.getCode()));
        }
    }

    /**
     * 第一次给Overlay赋信息
     */
    public void initOverlay(MyLatLng gpsLatLng, String direction) {
        // Icon URL is ICON_HOST + "new_" + icon name or "other" + "_online" + "_3.png" above 720
        // pixels wide or "_2.png" otherwise, e.g. icon "car" at width 1080 gives
        // "new_car_online_3.png".
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        StringBuffer stringBuffer = new StringBuffer(Constant.ICON_HOST);
        stringBuffer.append("new_");
        stringBuffer.append(mDeviceDetail.icon.isEmpty() ? "other" : mDeviceDetail.icon);
        stringBuffer.append("_online");// 默认全部都是 正常的车
        if (GlobalData.mScreenWidth > 720) {
            stringBuffer.append("_3.png");
        } else {
            stringBuffer.append("_2.png");
        }
        final View markerView = inflater.inflate(R.layout.view_track_marker, null);
        final ImageView markerImg = (ImageView) markerView.findViewById(R.id.view_track_img);
        // Markers are placed with the empty marker view first; the download only swaps the icon.
        setInitMaker(gpsLatLng, direction, markerView);
        getImageLoaderHelper().loadImage(stringBuffer.toString(), markerImg, new ImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (!isDestrpy && bitmap != null) {
                    markerImg.setImageBitmap(bitmap);
                    mCarDescriptor = new MyBitmapDescriptor(markerView);
                    mMarkerEnd.setIcon(mCarDescriptor);
                }
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }
        });
        // Adds the phone-to-car line now that mLocatLatlng is set.
        mDeviceLocationLineManager.refresh(GlobalData.getLatLng(), mLocatLatlng);
        mDeviceLocationLineManager.addToMap();
    }

    private void setInitMaker(MyLatLng gpsLatLng, String direction, View markerView) {
        // Existing markers are reused; extra info 0 marks the start marker and 2 the car marker.
        mCarDescriptor = new MyBitmapDescriptor(markerView);
        if (mMarkerStart != null) {
            mMarkerStart.setIcon(mStart);
            mMarkerStart.setPosition(gpsLatLng);
        } else {
            // 轨迹的开始点是轨迹的上一次参考点
            MyMarkerOptions optionsStart = new MyMarkerOptions().position(gpsLatLng).icon(mStart);
            mMarkerStart = mMap.addMarker(optionsStart);
            Bundle bundleStart = new Bundle();
            bundleStart.putInt("marker", 0);
            mMarkerStart.setExtraInfo(bundleStart);
        }
        // marker 标识当前位置
        if (mMarkerEnd == null) {
            MyMarkerOptions optionsEnd = new MyMarkerOptions().position(gpsLatLng).icon(mCarDescriptor);
            mMarkerEnd = mMap.addMarker(optionsEnd);
            Bundle bundleEnd = new Bundle();
            bundleEnd.putInt("marker", 2);
            mMarkerEnd.setExtraInfo(bundleEnd);
        } else {
            mMarkerEnd.setPosition(gpsLatLng);
        }
        // Camera fits phone and car together; the update is kept for onMapLoaded.
        if (isFirstAddToMap) {
            // 第一次添加到地图上时调整视野
            MyLatLngBounds latLngBounds = new MyLatLngBounds(GlobalData.getLatLng(), gpsLatLng);

            myCameraUpdate = new MyCameraUpdate();
            myCameraUpdate.newLatLngBounds(latLngBounds);
            mMap.animateCamera(myCameraUpdate);
        }
        // Centre anchor makes the car rotate around its middle; an empty direction means 0
        // degrees.
        mMarkerEnd.mMarker.setAnchor(0.5f, 0.5f);
        mMarkerEnd.setRotation(direction.equals("") ? 0 : Integer.parseInt(direction));
        refreshView(mDeviceDetail);
        mMapControlView.getPanoramaControl().setEnabled(true);
        // 显示上次是否显示全景
        showPanorama(SharedPre.mSharedPre.getShowpanorama());
        mBottom.setVisibility(View.VISIBLE);
        // Starts the polling chain: getTracks, drawDeviceTrack, moverCar, then getTracks again.
        mHandler.sendEmptyMessage(GET_DEVICE_TRACKS);
        mTvDetail.setEnabled(true);
        mTvDetail.setTextColor(getResources().getColor(R.color.common_text_1));
        Drawable right = getResources().getDrawable(R.drawable.trace_detail_nomal);
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        mTvDetail.setCompoundDrawables(right, null, null, null);
    }

    private void cancelTrack() {//清除图形
        // Clears every overlay first, then nulls the references and lists so later code adds new
        // overlays instead of touching removed ones; polling and animation are stopped too.
        if (mMap != null && !mMap.isNull()) {
            mMap.clear();
        }
        mHandler.removeMessages(GET_DEVICE_TRACKS);
        if (movecarHandler != null) {
            movecarHandler.removeMessages(0);
        }
        isFirstAddToMap = true;
        mMarkerStart = null;
        mMarkerEnd = null;
        mMyPolylineTrack = null;
        mSegmentLineTrack = null;
        mPoints.clear();
        mTempPoints.clear();
        mTracks.clear();
        mStartTime = "";
        // 记录全景的显示状态
        if (isErroPanoramaOpen) {
            SharedPre.mSharedPre.setShowpanorama(true);
        } else {
            SharedPre.mSharedPre.setShowpanorama(mIsShowPanoramaing);
        }
        showPanorama(false);
        mMapControlView.getPanoramaControl().setEnabled(false);
    }

    @Override
    public void onMapLoaded() {
        // Plays the camera fit again in case it was set before loading finished.
        if (myCameraUpdate != null) {
            mMap.animateCamera(myCameraUpdate);
        }
        // Loading the last location starts the whole data flow.
        getLastLocation();
    }

    /**
     * 获取轨迹之后开始画轨迹
     * <p/>
     * 继续画路线时先判断这次的路线是否与上次的衔接，不衔接或没有新位置就稍后重新请求。
     */
    private void drawDeviceTrack(List<Track> points) {
        if (points == null || points.size() <= 0) { // 如果没有轨迹点 , 就要多获取一次！
            sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10000);
        } else {
            long offset = 0;
            if (mTracks.size() > 0) {
                // A batch ending before the first stored point does not fit the drawn track, so it
                // is dropped and asked for again.
                if (DateToStringUtils.dateStr2Long(mTracks.get(0).gpsTime) > DateToStringUtils
                        .dateStr2Long(points.get(points.size() - 1).gpsTime)) { // 服务器返回的数据错误，
                    sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10000);
                    return;
                }
                // Same final coordinate as before means no movement; nothing is animated and the
                // poll repeats in 10 seconds.
                if (mTracks.get(mTracks.size() - 1).lat == points.get((points.size() - 1)).lat
                        && mTracks.get(mTracks.size() - 1).lng == points.get((points.size() - 1)).lng) {
                    // 相邻两组点的最后一个点相同,稍后再请求
                    sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10000);
                    return;
                }
                // Animation time is the GPS time gap between the old and new last points, capped
                // at 10 seconds. Example: 12:00:00 to 12:00:07 gives 7000 ms; a 30 second gap
                // gives 10000.
                offset = DateToStringUtils.dateStr2Long(points.get(points.size() - 1).gpsTime)
                        - DateToStringUtils.dateStr2Long(mTracks.get(mTracks.size() - 1).gpsTime);
            } else {
                // For the first batch the gap is measured from the query start time.
                offset = DateToStringUtils.dateStr2Long(points.get(points.size() - 1).gpsTime)
                        - DateToStringUtils.dateStr2Long(mStartTime);
            }
            offset = offset > 10000 ? 10000 : offset; // 最长10秒
            // A single new point gets the previous last point in front, so there is a segment to
            // animate.
            if (points.size() < 2 && mTracks.size() > 0) { // 只有当前一个点的时候
                Track lastTrack = mTracks.get(mTracks.size() - 1);
                mTracks = points;
                mTracks.add(0, lastTrack);
            } else {
                mTracks = points;
            }
            // The first point is moved onto the previous animation's end, already converted;
            // addPoints knows not to convert it again.
            if (lastLatLng != null) {
                mTracks.get(0).lat = lastLatLng.mLatLng.latitude;
                mTracks.get(0).lng = lastLatLng.mLatLng.longitude;
            }

            // The converted points go to mPoints, the full track line.
            for (int i = 0; i < mTracks.size(); i++) { // 全部改为gps轨迹点
                Track mTrack = points.get(i);
                MyLatLng gpsLatLng = new MyLatLng(mTrack.lat, mTrack.lng);
                mPoints.add(gpsLatLng.gpsConversion(gpsLatLng));
            }
            LogUtil.e("lun", "=========轨迹跑完所需时间=========: " + offset);
            // A copy is passed so the animation's track list is not the mTracks that later code
            // changes.
            moverCar(addPoints(mTracks), new ArrayList<Track>(mTracks), (int) offset);
            showPanorama(mIsShowPanoramaing);
        }

    }

    @Override
    public void onTrackDrivingSearch(List<MyLatLng> tracks, List<MyLatLng> pTracks, List<Track> totalPoint, int TIME) {
        // Above 1500 points the given route is dropped and the straight interpolation of mTracks
        // is used; either way lastLatLng is set to the final point.
        if (tracks.size() > 1500) {
            for (int i = 0; i < mTracks.size(); i++) { // 全部改为gps轨迹点
                Track mTrack = mTracks.get(i);
                MyLatLng gpsLatLng = new MyLatLng(mTrack.lat, mTrack.lng);
                mPoints.add(i == 0 && lastLatLng != null ? gpsLatLng : gpsLatLng.gpsConversion(gpsLatLng));
            }
            List<MyLatLng> mPointslist = addPoints(mTracks);
            if (mPointslist.size() > 0) {
                lastLatLng = new MyLatLng(mPointslist.get(mPointslist.size() - 1).mLatLng);
            }
            moverCar(mPointslist, new ArrayList<Track>(mTracks), TIME);
        } else {
            mPoints.addAll(pTracks);
            if (tracks.size() > 0) {
                lastLatLng = new MyLatLng(tracks.get(tracks.size() - 1).mLatLng);
            }
            moverCar(tracks, totalPoint, TIME);
        }
        showPanorama(mIsShowPanoramaing);
    }

    /**
     * 车移动
     */
    @SuppressLint("HandlerLeak")
    private void moverCar(final List<MyLatLng> points, final List<Track> tracks, final int TIME) {
        // Resets the segment line and cancels any queued poll, so no poll runs while the car
        // moves.
        mSegmentLineTrack = null;
        mHandler.removeMessages(GET_DEVICE_TRACKS);

        movecarHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                int index = msg.arg1;
                // Segment finished: remove its line, redraw the full line from mPoints, and poll
                // again in 10 seconds.
                if (index >= points.size()) { // 跑完之后
                    if (mSegmentLineTrack != null) { // 移走节点轨迹
                        mSegmentLineTrack.remove();
                    }
                    mTempPoints.clear(); // 一段轨迹跑完之后清空
                    if (mPoints.size() > 1) {
                        if (mMyPolylineTrack == null) {
                            MyPolylineOptions mPolylineOptionsTrack = new MyPolylineOptions()
                                    .width(8).color(mTrackColor).addAll(mPoints);
                            mMyPolylineTrack = mMap.addPolyline(mPolylineOptionsTrack);
                        } else {
                            mMyPolylineTrack.setPoints(mPoints);
                        }
                    }
                    instance.sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10000);
                    return;
                }
                double gpsSpeed = 0;
                // Offline cars show speed 0. Otherwise a point whose track speed is 0 followed by
                // a moving point takes the next point's speed, so the car does not show 0 while
                // starting off.
                if (!"0".equalsIgnoreCase(mDeviceDetail.status)) {
                    gpsSpeed = (points.get(index)
                            .getTrackIndex() < tracks.size() - 1
                            && tracks.get(points.get(index).getTrackIndex()).gpsSpeed == 0 &&
                            tracks.get(points.get(index)
                                    .getTrackIndex() + 1).gpsSpeed != 0) ?
                            tracks.get(points.get(index)
                                    .getTrackIndex() + 1).gpsSpeed : tracks.get(points.get(index)
                            .getTrackIndex()).gpsSpeed;
                }
                String speedType = tracks.get(points.get(index).getTrackIndex()).speedType;
                updateTrack(speedType, points.get(index), points.get(index).angle,
                        tracks.get(points.get(index).getTrackIndex()).gpsTime, gpsSpeed);
                Message m = Message.obtain();
                m.what = 0;
                m.arg1 = index + 1;
                // Each step waits TIME / number of points ms, with integer division; e.g. 7000 ms
                // over 350 points is 20 ms per step, and over 8000 points is 0 ms.
                sendMessageDelayed(m, TIME / points.size());
            }
        };
        Message m = new Message();
        m.what = 0;
        m.arg1 = 0;
        movecarHandler.sendMessage(m);
    }

    /**
     * 更新跑动的Overlay 的地址和信息
     */
    public void updateTrack(String speedType, MyLatLng pos, int dr, String gpsTime, double gpsSpeed) {
        // Redraws the accuracy circle for this point; a precision below 10, including the 0 set in
        // addPoints, removes it.
        addCircle(pos.precision, pos);
        // Start marker is added again if the map was cleared.
        if (mMarkerStart == null) {
            MyMarkerOptions optionsStart = new MyMarkerOptions().position(pos).icon(mStart);
            mMarkerStart = (MyMarker) mMap.addMarker(optionsStart);
        }
        mTempPoints.add(pos);
        // A line needs two points, so the segment line appears from the second step.
        if (mTempPoints.size() > 1) { // 两个点以上的画线 . 单节点的线路
            if (mSegmentLineTrack == null) {
                MyPolylineOptions mPolylineOptionsTrack = new MyPolylineOptions()
                        .width(8).color(mTrackColor).addAll(mTempPoints);
                mSegmentLineTrack = mMap.addPolyline(mPolylineOptionsTrack);
            } else {
                mSegmentLineTrack.setPoints(mTempPoints);
            }
        }
        //刷新速度和定位时间
        toRefreshViewSpeedAndTime(speedType, gpsSpeed, gpsTime);
        // marker 标识当前位置
        if (mMarkerEnd == null) {
            MyMarkerOptions optionsEnd = new MyMarkerOptions().position(pos).icon(mCarDescriptor);
            mMarkerEnd = (MyMarker) mMap.addMarker(optionsEnd);
            Bundle bundleEnd = new Bundle();
            bundleEnd.putInt("marker", 2);
            // If the map gives no marker, the step ends here without rotation, position or camera
            // updates.
            if (mMarkerEnd == null) {
                return;
            }
            mMarkerEnd.setExtraInfo(bundleEnd);
        } else {
            mMarkerEnd.setPosition(pos);
        }
        mMarkerEnd.mMarker.setAnchor(0.5f, 0.5f);
        mMarkerEnd.setRotation(dr);
        // The car's new position is what centering and the phone-to-car line use.
        mLocatLatlng = pos;
        mDeviceLocationLineManager.refresh(GlobalData.getLatLng(), pos);
        // 当前位置跑出屏幕时移动地图
        if (mMap.getProjection().mProjection != null
                && isOutScreen(mMap.getProjection().toScreenLocation(pos))
                && !isLocation) {
            mMap.animateCamera(new MyCameraUpdate().newLatLng(pos));
        }
    }

    private boolean isOutScreen(Point pos) {
        // Points outside the map view's width and height are off screen; points on the edges count
        // as on screen.
        View mapView = mMap.mMapView;
        int mScreenWidth = mapView.getWidth();
        int mScreenHeight = mapView.getHeight();
        if (pos.x < 0 || pos.y < 0) {
            return true;
        } else if (pos.x > mScreenWidth || pos.y > mScreenHeight) {
            return true;
        }
        return false;
    }

    /**
     * 处理轨迹点
     *
     * @return 插值后的轨迹点
     */
    private List<MyLatLng> addPoints(List<Track> mTracks) {
        // Builds the animation path: for each pair of track points, converts both, works out the
        // heading and fills in points between them. Example: 3 tracks give 2 pairs plus the final
        // point; 1 track gives only the final point.
        List<MyLatLng> points = new ArrayList<>();
        for (int i = 0; i < mTracks.size() - 1; i++) {
            Track point1 = mTracks.get(i);
            Track point2 = mTracks.get(i + 1);
            MyLatLng mLatLngWGS = new MyLatLng(point1.lat, point1.lng);
            // The first point is already converted when lastLatLng is set, so converting again
            // would shift it.
            MyLatLng mLatLngGCJ = i == 0 && lastLatLng != null ? mLatLngWGS :
                    mLatLngWGS.gpsConversion(mLatLngWGS);
            mLatLngGCJ.precision = TextUtils.isEmpty(point1.precision) ? 0 : (int)Float.parseFloat(point1.precision);

            MyLatLng pmLatLngWGS = new MyLatLng(point2.lat, point2.lng);//WGS
            MyLatLng pmLatLngGCJ = pmLatLngWGS.gpsConversion(pmLatLngWGS);//GCJ
            pmLatLngGCJ.precision = TextUtils.isEmpty(point2.precision) ? 0 : (int)Float.parseFloat(point2.precision);
            MyAngleLatLng mLatLngGCJPM = new MyAngleLatLng(mLatLngGCJ.longitude, mLatLngGCJ.latitude);
            MyAngleLatLng pmLatLngGCJPM = new MyAngleLatLng(pmLatLngGCJ.longitude, pmLatLngGCJ.latitude);
            // Heading from the first point to the second as computed by getAngle, truncated to an
            // int, used to rotate the car.
            int angle = (int) mLatLngGCJPM.getAngle(mLatLngGCJPM, pmLatLngGCJPM);
            // The pair index is passed along; moverCar reads each point's getTrackIndex() to find
            // its Track for speed and time.
            points.addAll(MoveSpeed.calcContinuityPoint(mLatLngGCJ, pmLatLngGCJ, DISTANCE, i, angle));
        }
        //平滑移动的时候 对插值后的最后一个点 精度设置为0
        if (points.size() > 0) {
            points.get(points.size() - 1).precision = 0;
        }
        // The last track point is added on its own with its reported direction and its index,
        // since the loop only adds points between pairs.
        Track point1 = mTracks.get(mTracks.size() - 1);
        MyLatLng mLatLngWGS = point1.myLatLng();
        MyLatLng mLatLngGCJ = mLatLngWGS.gpsConversion(mLatLngWGS);
        mLatLngGCJ.angle = point1.direction;
        mLatLngGCJ.setTrackIndex(mTracks.size() - 1);
        mLatLngGCJ.precision = TextUtils.isEmpty(point1.precision) ? 0 : (int)Float.parseFloat(point1.precision);
        points.add(mLatLngGCJ);
        return points;
    }

    /**
     * 切换上一台或下一台设备按钮的显示
     */
    private void controlChangeButton() {
        // Previous is hidden on the first device and next on the last; with one device both are
        // hidden.
        if (mShowDevice == 0) {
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
    public void onGetAddress(String locationDescription) {
        // An empty reverse-geocoding answer shows a no-address text.
        locationDescription = locationDescription.isEmpty() ? mLanguageUtil.getString("main_device_null_addr") : locationDescription;
        setTextOrEmpty(mAddr, locationDescription);
    }

    @Override
    public void onPause() {
        isPause = true;
        mMap.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        isPause = false;
        mMap.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Marks destruction first so a late image download is ignored, and clears the track while
        // the map still exists.
        isDestrpy = true;
        if (myTrackManager != null) {
            myTrackManager.destroy();
        }
        cancelTrack();
        mMap.onDestroy();
        mShareHelper.stopSDK();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLoadPanoramaBegin() {
        // Panorama callbacks become messages so the view changes run on mPanoramaHandler's thread.
        mPanoramaHandler.sendEmptyMessage(10);
    }

    @Override
    public void onLoadPanoramaEnd(String arg0) {
        mPanoramaHandler.sendEmptyMessage(11);
    }

    @Override
    public void onLoadPanoramaError(String arg0) {
        mPanoramaHandler.sendEmptyMessage(12);
    }

    /**
     * 全景加载状态处理
     */
    Handler mPanoramaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10: // 加载开始
                    break;
                case 11: // 加载完毕
                    // A successful load clears the failure flag, so cancelTrack saves the real
                    // panorama state again.
                    isErroPanoramaOpen = false;
                    break;
                case 12: // 加载失败
                    // On failure the control is unchecked and the flag set, so cancelTrack still
                    // saves the panorama as wanted for the next device.
                    mMapControlView.getPanoramaControl().setChecked(false);
                    isErroPanoramaOpen = true;
                    closeProgressDialog();
                    mIsShowPanoramaing = false;
                    hidePanoramaView();
                    if (!isPause) {
                        showToast(mLanguageUtil.getString("no_fullview"));
                    }
                    break;

            }
        }
    };

    // ============--------------一些滑动面板的方法-----------------

    @Override
    public void onSilideBottomPanel(boolean showOrClose) {
        // The title layout must have a child at index 0.
        Object tag = mTitleView.getChildAt(0).getTag();
        if (showOrClose) {

            // Opening the panel removes the placeholder and enables switching only when more than
            // one device is listed.
            if (null != tag && tag.equals(TAG_EMPT)) {
                mTitleView.removeView(mEmptView);
            }
            if (mAllDevices.size() > 1) {
                mBeforeFl.setEnabled(true);
                mNextFl.setEnabled(true);
                controlChangeButton();
            } else {
                mBeforeDevice.setVisibility(View.INVISIBLE);
                mNextDevice.setVisibility(View.INVISIBLE);
                mBeforeFl.setEnabled(false);
                mNextFl.setEnabled(false);
            }
            mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
            Drawable right = getResources().getDrawable(R.drawable.trace_detail_press);
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            mTvDetail.setCompoundDrawables(right, null, null, null);

            // An empty address shows the loading text while geocoding runs.
            if (mAddr.getText().toString().isEmpty()) {
                mAddr.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
            }
        } else {
            mBeforeDevice.setVisibility(View.INVISIBLE);
            mNextDevice.setVisibility(View.INVISIBLE);
            mBeforeFl.setEnabled(false);
            mNextFl.setEnabled(false);
            mTvDetail.setTextColor(getResources().getColor(R.color.common_text_1));
            Drawable right = getResources().getDrawable(R.drawable.trace_detail_nomal);
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            mTvDetail.setCompoundDrawables(right, null, null, null);

            // The placeholder is made once and reused.
            if (mEmptView == null) {
                mEmptView = new View(this);
                mEmptView.setTag(TAG_EMPT);
            }
            if (tag == null || !tag.equals(TAG_EMPT)) {
                Constant.MAP_TYPE.equalsIgnoreCase("baidu");
            }
        }
    }

    @Override
    public void onSlidBottomPanelTitleHide() {
    }

    @Override
    public void onCustomMarkerClick(String tag) {
    }

    @OnClick({R.id.device_track_share_layout, R.id.device_track_share_foot_before_car,
            R.id.device_track_share_foot_before_next, R.id.device_track_share_foot_arrow_down
    })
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
                // 分享
                BuryingPointUtils.onEvent(this, "c_app_tqzx_sbczxq_zz_gxan");
                // Each share starts with a one hour link; the share window then lets the user pick
                // another.
                mValidhour = 1;
                mShareHelper.showShareWindow(null, mBottomPanel, 3);
                break;
            case R.id.device_track_share_foot_before_car: {
                BuryingPointUtils.onEvent(this, "c_app_tqzx_sbczxq_zz_sbzyxz");
                // Moving out of range does nothing except refresh the buttons and close the panel.
                int index = mShowDevice - 1;
                if (index >= 0 && index < mAllDevices.size()) {
                    mAddr.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
                    // Same teardown as choosing a device from the list, then the new device's list
                    // data is used directly.
                    mIsChangeCar = true;
                    lastLatLng = null;
                    if (myTrackManager != null) {
                        myTrackManager.stop();
                    }
                    cancelTrack();
                    mShowDevice--;
                    Device device = mAllDevices.get(mShowDevice);
                    mImei = device.imei;
                    mDeviceName = device.deviceName;
                    mActivationFlag = device.activationFlag;
                    mExpireFlag = device.expireFlag;
                    refreshPartOfBottom();
                    getLastLocation();
                }
                controlChangeButton();
                mBottomPanel.hidePanel();
                break;
            }

            case R.id.device_track_share_foot_before_next: {
                BuryingPointUtils.onEvent(this, "c_app_tqzx_sbczxq_zz_sbzyxz");
                int index1 = mShowDevice + 1;
                if (index1 >= 0 && index1 < mAllDevices.size()) {
                    mAddr.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
                    mIsChangeCar = true;
                    lastLatLng = null;
                    if (myTrackManager != null) {
                        myTrackManager.stop();
                    }
                    cancelTrack();
                    mShowDevice++;
                    Device device = mAllDevices.get(mShowDevice);
                    mImei = device.imei;
                    mDeviceName = device.deviceName;
                    mActivationFlag = device.activationFlag;
                    mExpireFlag = device.expireFlag;
                    refreshPartOfBottom();
                    getLastLocation();
                }
                controlChangeButton();
                mBottomPanel.hidePanel();
                break;
            }
        }

    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        handler.sendEmptyMessage(5);
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        // Platform names map to share-handler codes that pick the success toast.
        if (arg0.getName().equals(SinaWeibo.NAME)) {
            handler.sendEmptyMessage(1);
        } else if (arg0.getName().equals(Wechat.NAME)) {
            handler.sendEmptyMessage(1);
        } else if (arg0.getName().equals(WechatMoments.NAME)) {
            handler.sendEmptyMessage(3);
        } else if (arg0.getName().equals(QQ.NAME)) {
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        arg2.printStackTrace();
        Message message = new Message();
        message.what = 6;
        // The error text is attached to the message.
        message.obj = arg2.getMessage();
        handler.sendMessage(message);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    showToast(mLanguageUtil.getString("wechat_share_succ"));
                    break;
                case 3:
                    break;
                case 4:
                    showToast(mLanguageUtil.getString("qq_share_succ"));
                    break;
                case 5:
                    break;
                case 6:
                    showToast(mLanguageUtil.getString("share_fail"));
                    break;
            }
        }
    };

    @Override
    public void onSlidBottomPanelTitleShow(int topMargin) {
        // With the small panorama showing, padding was already set by rePaddingMapControlView.
        if (isShowPanoramaView) { // 如果显示全景图,在进入的时候已经处理了
            return;
        }
        int total = mMapControlView.getChildViewTotalHeight();
        int mapH = mMapControlView.getMeasuredHeight();
        int mapH2Total = mapH - total;
        // Bottom padding keeps the controls above the panel title unless they would not fit.
        // Example: map 1600, controls 900, title at 800: 800 is below 900, so bottom padding is
        // 700.
        if (mapH - topMargin < total) {
            mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6,
                    MapControlView.DEFAULTPADDING, mapH2Total);
        } else {
            mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6,
                    MapControlView.DEFAULTPADDING, topMargin + 10);
        }
    }

    @Override
    public void onConfirmShare() {
        // Asks the server for a share description valid for mValidhour hours; the answer builds
        // shareUrl in onEventMainThread.
        mSProxy.Method("GetDeviceinfoDes", mImei, mValidhour + "");
    }

    @Override
    public void onSystemShare() {
        // Shares shareUrl as plain text through the system chooser; the link is whatever the last
        // share answer produced.
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_SUBJECT, mLanguageUtil.getString("my_position"));
        textIntent.putExtra(Intent.EXTRA_TEXT, mLanguageUtil.getString("point_me_my_position") + shareUrl);
        textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(textIntent, mLanguageUtil.getString("my_share")));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open share window first instead of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mShareHelper != null && mShareHelper.isShow()) {
                mShareHelper.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 切换全景全屏
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Full screen gives the panorama the whole screen and hides the panels and controls.
        this.isPanoramaFullScreen = isChecked;
        if (isChecked) { // 全景全屏，隐藏设备信息和全景图的信息
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mPanoramaView.setLayoutParams(lp);
            bottomParent.setVisibility(View.GONE);
            mBottomPanel.setVisibility(View.GONE); // 隐藏底部滑动面板
            mMapControlView.setVisibility(View.GONE); // 隐藏控制
        } else {
            bottomParent.setVisibility(View.VISIBLE);
            mBottomPanel.setVisibility(View.VISIBLE);
            mMapControlView.setVisibility(View.VISIBLE);
            // The top padding was set to panorama height + 6 by rePaddingMapControlView, so
            // subtracting 6 gives back the panorama's height.
            int halfH = mMapControlView.getPaddingTop() - 6; // 恢复原来的位置
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, halfH);
            mPanoramaView.setLayoutParams(lp);
        }
    }

    /**
     * 不显示全景图
     */
    private void hidePanoramaView() {
        isShowPanoramaView = false;
        // Slides the panorama out and gives the map the full area, unless the panorama already
        // sits above the screen.
        if (mPanoramaView.getY() != -mPanoramaheight) {
            Functions.moveAnimatorView(mPanoramaView, 0, screenWidth, true);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.topMargin = 0;
            mMapView.setLayoutParams(lp);
        }
    }

    /**
     * 显示全景图
     */
    private void showPanoramaView() {
        isShowPanoramaView = true;
        // Slides the panorama in from the right and pushes the map down by its height.
        Functions.moveAnimatorView(mPanoramaView, screenWidth, 0, true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = mPanoramaheight;
        mMapView.setLayoutParams(lp);
    }

    @Override
    public void onGlobalLayout() {
        // One measurement is enough, so the listener removes itself before reading the height.
        mPanoramaView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        mPanoramaheight = mPanoramaView.getHeight();
    }

    /**
     * Required by the implemented listener interfaces; these events need no handling here.
     */
    @Override
    public void onMessage(String Flag, int code) {

    }

    @Override
    public void onDescriptionLoadEnd(String des) {
    }

    @Override
    public void onMoveStart() {
    }

    @Override
    public void onMoveEnd() {
    }
}
