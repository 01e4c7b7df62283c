/*
 * Shows one tracked device at a time on a map, with a sliding bottom panel that holds its status
 * text, battery, a paged function menu and an optional street panorama above the map. A one-second
 * timer counts down and, through mHandler, fires a GetLocation request for the current device.
 * Replies arrive on the EventBus in onEventMainThread: a location reply feeds refreshMaker (map
 * marker) and showDeviceInfo, which leads to a GetCarDetail request whose reply feeds
 * setBottomText (menu, status lines, battery). The previous/next buttons walk the device list
 * passed in the intent by swapping mCurrentDevice and re-requesting. Panorama, sharing and menu
 * navigation hang off the same current device and its last DeviceDetail.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.mapapi.model.LatLng;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.HomeMenuViewPagerGridAdapter;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.modules.setting.PayActivity;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.BatteryView;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.MapControlView;
import com.fennovel.app.views.MarkerView;
import com.fennovel.app.views.SlideBottomPanel;
import com.fennovel.app.views.slide.ViewPagerAdapter;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyCircleOverlay;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.MyProjection;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.fennovel.map.listener.OnPanoramaReadyCallback;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 单个设备位置首页
 * 
 */
@ContentView(R.layout.device_single_page)
@SuppressWarnings("deprecation")
public class DeviceSingleActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener, OnGetAddressCallback,
        SlideBottomPanel.OnSilideBottomPanelListener, LoadingView.onNetworkRetryListener, OnLocationListener, SlideBottomPanel.OnSlideBottomPanelTitleListiner, CompoundButton.OnCheckedChangeListener,OnPanoramaReadyCallback,ShareHelper.ShareConfirmListener,ShareHelper.SharePlatformActionListener,ViewTreeObserver.OnGlobalLayoutListener,HandlerMoveMarker.OnStopMarkerLsitener,MyMoveManager.OnGetDrivingRouteResultListener{

    /**
     * Message codes that the panorama callbacks send to mPanoramaHandler; they only need to differ
     * from each other.
     */
    private static final int			PANORAMA_BEGIN				= 10;	// 拉去全景起始
    private static final int			PANORAMA_END				= 11;	// 全景结束
    private static final int			PANORAMA_ERRO				= 12;	// 全景错误
	@ViewInject(R.id.notice_anim_image)
	ImageView                        mImageNotice;
	@ViewInject(R.id.main_home_slideView)
	SlideBottomPanel                 mBottomPanel;
	@ViewInject(R.id.main_home_foot_title)
	TextView                         mDeviceNameTV;
	@ViewInject(R.id.expiryTimeStr)
	TextView                         mExpiryTimeStr;
	@ViewInject(R.id.main_home_foot_drive_status)
	TextView                         mDviceStatus;
	@ViewInject(R.id.main_home_foot_stitic_time)
	TextView                         mStaticTime;					// 静止时间
	@ViewInject(R.id.main_home_foot_communicate_time)
	TextView                         mCommunicateTime;				// 通讯时间
	@ViewInject(R.id.main_home_foot_controller)
	RelativeLayout                   mFunctions;
	@ViewInject(R.id.main_home_foot_see_addr)
	TextView                         mSearchAddr;
	@ViewInject(R.id.main_home_foot_addr)
	TextView                         mAddress;
	@ViewInject(R.id.vehicle_info)
	TextView                         mVehicleInfo;					// 车辆信息
	@ViewInject(R.id.main_home_foot_arrow_down)
	CheckBox                         mFootArrowDownUp;
	@ViewInject(R.id.main_home_foot_locate_time)
	TextView                         mLocateTime;					// 定位的时间
	@ViewInject(R.id.main_home_foot_orbit)
	TextView                         tvTrace;							// 轨迹
	@ViewInject(R.id.main_home_foot_track)
	TextView                         tvTrack;							// 追踪
	@ViewInject(R.id.iv_main_home_foot_before_car)
	ImageView	                     mBeforeDevice;					// 前一个设备
	@ViewInject(R.id.iv_main_home_foot_before_next)
	ImageView                        mNextDevice;					// 后一个设备
	@ViewInject(R.id.device_home_foot_loadingview)
	LoadingView                      mLoadingView;

	@ViewInject(R.id.rl_switch_device)
	View                             mRlSwitchDevice;				// 切换设备
	@ViewInject(R.id.control_view)
	MapControlView                   mMapControlView;
	@ViewInject(R.id.device_detail_batteryView_tv)					// 电池数据
	TextView                         mBatteryText;
	@ViewInject(R.id.device_detail_battery_chongdian)				// 充电图标
	ImageView                        device_detail_battery_chongdian;
	@ViewInject(R.id.device_detail_batteryView)
	BatteryView                      mBatteryView;
	@ViewInject(R.id.device_detail_battery_layout)
	LinearLayout                     mBatteryLayout;
	@ViewInject(R.id.panorama_view)
	View                             mPanoramaView;
	@ViewInject(R.id.panorama_full_screen_switch)
	CheckBox                         screenSwitch;
	@ViewInject(R.id.ll_bottom_operate_3)
	private View                     mLlBottomOperate3;				// 其他底部选项布局
	@ViewInject(R.id.ll_bottom_command_3)
	private View                     mLlBottomCommand3;				// TL310 底部布局
	@ViewInject(R.id.ll_dot)
	LinearLayout                     mLlDot;
	@ViewInject(R.id.homeViewpPager)
	ViewPager                        mPager;

	/**
	 * 地图对象;设备对象
	 */
	private Map                      mMap;
	/**
	 * Last known converted position per IMEI. refreshMaker reads it as the starting point of a
	 * move animation and writes the new position after each refresh. It is cleared on device
	 * switch, after a pause of more than two minutes, and when stopMarker counts more than two
	 * stops.
	 */
	private HashMap<String, MyLatLng> cDeviceLatLngMap;
	private Device                   mDevice;
	/**
	 * The device on screen. mDevice starts as the same intent device and is set to the previously
	 * shown device on each previous/next switch, so the two differ right after a switch.
	 */
	private Device mCurrentDevice;
	private String                   locateType;

	private String                   accstatus;
	private String                   deviceSpeed;
	private String                   main_home_foot_power_state;  //电源状态
	private String                   oilAndElectricity; //油电状态
	private String                   main_home_foot_voltage; //电压
	private DeviceLocation           mDeviceLocation;

	private MyMarker carMarker;
	private MyCircleOverlay mCircleOverlay;
	private MarkerView				 mMarkerView;                   // 展示自定义的标注信息(名称 位置)
	private ShareHelper				 mShareHelper;
	public View			      	     mMapView;
	/**
	 * Replaced by setBottomText on every GetCarDetail reply; the menu handlers and the
	 * immediate-locate command read their flags from it.
	 */
	private DeviceDetail             mDeviceDetail     = new DeviceDetail();	            // 设备信息
	/**
	 * Replaced in onCreate by the intent's "arraylist" extra, which may be null.
	 */
	private List<Device>             mAllDevices       = new ArrayList<>();	 // 上个页面传过来的所有设备

	/**
	 * Reused across resumes. A cancelled TimerTask cannot be scheduled again, so initTask builds a
	 * fresh task each cycle.
	 */
	private Timer                    mTimer            = new Timer();
	private TimerTask                mTask;

	private boolean 				 isPause           = false;
	private boolean 				 isHidden = false;     // 隐藏起来
	private boolean 				 isMarkerClick = false;// 是否想要点击标注点
	/**
	 * Index of mCurrentDevice in mAllDevices. Message 3 sets it, and the previous/next buttons and
	 * marker clicks update it.
	 */
	private int                      mShowDevice       = 0;
	/**
	 * Countdown in seconds before the next location request; the timer task decrements it once per
	 * one-second tick.
	 */
	private int                      mInterval         = 20;			// 间隔多少second执行的请求
	/**
	 * Share validity in hours, sent with GetDeviceinfoDes; set from the time-picker result and
	 * reset to 1 whenever the share menu opens.
	 */
	private int                      mValidhour        = 1;                // 分享时效
	private String                   des               = "";
	private String isRemoteControlflag = ""; // 是否显示远程监控
	private int pageCount;                     // 获取页数
	private SharedPre mSp;
	private LayoutInflater inflater;

	private boolean mIsShowPanoramaing;//是否正在展示全景
	private boolean isPanoramaFullScreen = false;
	private String buryingSourceStr;              // 埋点来源
	private int	buryingSource;                    // 埋点来源

	/**
	 * One-shot flag: while true, the next showDeviceInfo centers the camera on the device and then
	 * clears it.
	 */
	private boolean isCenterDevice = true;
	/**
	 * 是否点击了重新定位
	 */
	private boolean isLocationUse = false;
	/**
	 * Stop counter kept by stopMarker; once it exceeds 2, stored positions are dropped and the
	 * next display recenters.
	 */
	private int moreThanNum = 0;
	/**
	 * True until the first GetLocation reply with code 0; while true, hidePanoramaView runs even
	 * if the panorama is already marked hidden.
	 */
	private boolean isFirtIn = true;
	/**
	 * While false, refreshMaker places the marker straight at the new position and starts no move
	 * animation.
	 */
	private boolean isOpenMove = false;  //开启车的移动

	/**
	 * Message 0 requests the location once. Message 1 requests at once and restarts the countdown.
	 * Message 2 is the 10-second timeout for the address lookup. Message 3 finds the start
	 * device's index in the list.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// A request needs both a device and a logged-in user id, because
					// getDeviceListInfo sends both.
					if (mCurrentDevice != null && GlobalData.getUser() != null && GlobalData.getUser().id != null) {
						getDeviceListInfo();
					}
					break;
				case 1:
					sendEmptyMessage(0);
					initTask();
					break;
				case 2:
					mAddress.setText(mLanguageUtil.getString("main_device_null_addr"));
					break;
				case 3:
					// Matches IMEIs case-insensitively. If several entries share the IMEI the last
					// one wins, and if none matches, mShowDevice stays 0.
					for (int i = 0; i < mAllDevices.size(); i++) {
						if (mDevice.imei.equalsIgnoreCase(mAllDevices.get(i).imei)) {
							mShowDevice = i;
						}
					}
					break;
				default:
					break;
			}
		}
	};

	private void initTask() {
		mTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mInterval <= 0) {
							mTask.cancel();
							mInterval = 20;
							mHandler.sendEmptyMessage(1);
							// Once set, rePaddingMapControlView stops changing padding until a
							// panorama open or close clears the flag.
							isRefreshing = true;
						}
						mInterval--;
					}
				});
			}
		};
		mTimer.schedule(mTask, 0, 1000);
	}

	/**
	 * Resets the countdown so a later resume starts a full cycle; only the task is cancelled, and
	 * mTimer stays usable.
	 */
	private void stopTimeTask() {
		if (mTask != null) {
			mInterval = 20;
			mTask.cancel();
		}
	}

	/**
	 * 全播图是否出现过
	 */
	private boolean isFirstShowPanorama;
	private int mPanoramaheight;//全景界面的高度
	private int screenWidth;
	/**
	 * 是否出现了全景界面
	 */
	private boolean isShowPanoramaView = true;
	/***
	 * 隐藏全景界面
	 */
	private void hidePanoramaView(){
		// After the first location reply, a call while the panorama is already hidden does
		// nothing. Before it, the slide-out and margin reset always run.
		if(!isFirtIn && !isShowPanoramaView){
			return;
		}
		isShowPanoramaView = false;
		// Slides the panorama view sideways off screen by the screen width and drops the map's top
		// margin to 0, so the map fills the container again.
		Functions.moveAnimatorView(mPanoramaView,0,screenWidth,true);
		FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		mLayoutParams.topMargin = 0;
		mMapView.setLayoutParams(mLayoutParams);

	}
	/****
	 * 展示全景界面
	 */
	private void showPanoramaView(){
		// The map is pushed down by mPanoramaheight so the two do not overlap. That height is only
		// measured in onGlobalLayout, so a call before layout uses a margin of 0.
		isShowPanoramaView = true;
		Functions.moveAnimatorView(mPanoramaView,screenWidth,0,true);
		FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		mLayoutParams.topMargin = mPanoramaheight;
		mMapView.setLayoutParams(mLayoutParams);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is needed for onEventMainThread to receive protocol replies; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		// 初始化第三方链接
		mShareHelper = new ShareHelper(this);
		mShareHelper.init();
		mSp = SharedPre.getInstance(DeviceSingleActivity.this);
		screenWidth = Functions.getScreenWidth(DeviceSingleActivity.this);
		// The stored flag is written by the panorama open/close callbacks, so it holds whether the
		// panorama was on when last toggled.
		isFirstShowPanorama = mSp.getSingleShowpanorama();
		// The intent extras must be present. A missing "type" reads as 0, which leaves
		// buryingSourceStr unset.
		buryingSource = getIntent().getExtras().getInt("type");
		initBuryingSourceStr();
		mDevice = (Device) getIntent().getExtras().getSerializable("device");
		mAllDevices = (List<Device>) getIntent().getExtras().getSerializable("arraylist");
		// With 0 or 1 devices there is nothing to switch to, so both arrows go. A null list leaves
		// them as laid out.
		if(mAllDevices != null && mAllDevices.size() <=1 ){
			mNextDevice.setVisibility(View.GONE);
			mBeforeDevice.setVisibility(View.GONE);
		}
		mCurrentDevice = mDevice;
		if (mCurrentDevice != null) {
			if (mCurrentDevice.deviceName != null) {
				getNavigation().setNavTitle(mDevice.deviceName);
			}
		}
		// Posted rather than run inline, so the index search runs after onCreate returns.
		mHandler.sendEmptyMessage(3);

		//创建地图对象
		mMap = new Map();
		// mMapView is the view whose layout params showPanoramaView and hidePanoramaView change.
		mMapView = mMap.getMap(this, findViewById(R.id.map), savedInstanceState);
		mMap.setOnMapReadyCallback(this);
		mMap.initPanorama(this, mPanoramaView, savedInstanceState);
		mMap.setOnPanoramaReadyCallback(this);

		initView();
		// Applies the stored panorama preference to the layout. onGlobalLayout later measures the
		// panorama and calls showPanorama(false) as well.
		if(!isFirstShowPanorama){
			hidePanoramaView();
			rePaddingMapControlView(false);
		}else{
			showPanoramaView();
			rePaddingMapControlView(true);
		}
		cDeviceLatLngMap = new HashMap<String, MyLatLng>();
	}

	private String shareUrl;

	/**
	 * 初始化埋点来源
	 */
	private void initBuryingSourceStr() {
		// Maps the intent "type" 1..5 to the source tag passed with every
		// BuryingPointUtils.onDeviceEvent call from this screen; any other value leaves the tag
		// null.
		switch (buryingSource) {
			case 1:
				buryingSourceStr = "dwsbxqy";
				break;
			case 2:
				buryingSourceStr = "dwsbssy";
				break;
			case 3:
				buryingSourceStr = "lbsbssy";
				break;
			case 4:
				buryingSourceStr = "lbsbxqy";
				break;
			case 5:
				buryingSourceStr = "lbsbgdczy";
				break;
			default:
				break;
		}
	}

	/**是否出错*/
	private boolean isErroPanoramaOpen = false;

	/**
	 * 展示全景状态切换 //默认是关闭
	 * @param isShow  true 显示   false 不显示
	 */
	private void showPanorama(boolean isShow){
		// With isShow true, mDeviceLocation must be non-null. The raw coordinates go through
		// gpsConversion before both the availability check and the panorama call. If no panorama
		// exists there, the view is hidden, the control unticked and a toast shown.
		if(isShow){
			MyLatLng mNewLatLng = new MyLatLng(mDeviceLocation.latitudeAsDouble(), mDeviceLocation.longitudeAsDouble());
			MyLatLng mLatlng = mNewLatLng.gpsConversion(mNewLatLng);
			if(mMap.isHavePanorama(mLatlng)){
				mMapControlView.getPanoramaControl().setChecked(true);
				showPanoramaView();
				mMap.showPanoramaView(); // 开启全景能力
				mMap.showPanorama(mLatlng.longitude, mLatlng.latitude);
				mIsShowPanoramaing = true;
				rePaddingMapControlView(true);
			}else{
				hidePanoramaView();
				mMapControlView.getPanoramaControl().setChecked(false);
				mIsShowPanoramaing = false;
				showToast(mLanguageUtil.getString("no_fullview"));
			}
		}else{
			hidePanoramaView();
			mMapControlView.getPanoramaControl().setChecked(false);
			mIsShowPanoramaing = false;
		}
	}


	// 视图获取
	private void initView() {
		// Wires listeners and static text. The panorama height is not known yet, so
		// layout-dependent work waits for onGlobalLayout.
		mShareHelper.setShareConfirmListener(this);
		mShareHelper.setSharePlatformActionListener(this);
		mFootArrowDownUp.setOnCheckedChangeListener(this);
		mBottomPanel.setOnSlideBottomPanelTitleListiner(this);
		mSearchAddr.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mSearchAddr.getPaint().setAntiAlias(true); // 抗锯齿
		mSearchAddr.getPaint().setColor(getResources().getColor(R.color.addr_color));
		mSearchAddr.setText(mLanguageUtil.getString("main_device_detail_search_addr"));
		mMarkerView = new MarkerView(this);
		tvTrace.setText(mLanguageUtil.getString("common_trace"));
		tvTrack.setText(mLanguageUtil.getString("common_track"));
		// 添加全景模式
		mMapControlView.getPanoramaControl().setVisibility(View.VISIBLE);
		// The immediate-locate button stays hidden until setBottomText sees isPromptlyPos "Y", and
		// is hidden again on every device switch.
		mMapControlView.getLocateImmediatelyImageview().setVisibility(View.GONE);
		mMapControlView.setPanoramaCallback(new MapControlView.PanoramaCallback() {
			@Override
			public void openPanorama() { //如果checkBox是选中 则执行
				// Without a location there is nothing to look up, so the tick is undone.
				if(mDeviceLocation == null){
					mMapControlView.getPanoramaControl().setChecked(false);
					return ;
				}
				// Clearing this lets rePaddingMapControlView apply the padding change that a user
				// toggle needs.
				isRefreshing = false;
				mIsShowPanoramaing = true;
				if (Functions.getNetworkState(DeviceSingleActivity.this) == 0) {
					showToast(mLanguageUtil.getString("protocol_network_none"));
					return;
				}
				showPanorama(true);
				// Saved so the next onCreate restores the panorama as open.
				mSp.setSingleShowpanorama(true);
			}

			@Override
			public void closePanorama() {
				isRefreshing = false;
				mIsShowPanoramaing = false;
				showPanorama(false);
				rePaddingMapControlView(false);
				mSp.setSingleShowpanorama(false);
			}
		});

		//重新定位点击事件回调
		mMapControlView.setLocationCallback(new MapControlView.LocationCallback() {
			@Override
			public void location() {
				// Taps alternate by parity. Count 0, 2, ... moves to the phone's own location and
				// marks the device as not to be kept on screen. Count 1, 3, ... recenters on the
				// device: if a move manager exists, only at the position its animation last
				// reached and only when it follows this IMEI; otherwise at the device's converted
				// position; the phone's location is used when the device has none.
				if (locateClickCount % 2 == 0) {
					mMap.location(GlobalData.getLatLng());
					mCurrentDevice.isShowScreen = false;
					isLocationUse = true;
				} else {
					isLocationUse = false;
					if(mCurrentDevice.getMyLatLng() != null){
						if(myMoveManager != null && myMoveManager.getHandlerMoveMarker() != null){
							String imei = myMoveManager.getHandlerMoveMarker().getImei();
							if(!TextUtils.isEmpty(imei) && imei.equals(mCurrentDevice.imei)){
								setMarkerCenter(myMoveManager.getHandlerMoveMarker().getLastLatLng());
							}
						}else{
							setMarkerCenter(mCurrentDevice.latLng);
						}
					}else{
						setMarkerCenter(GlobalData.getLatLng());
					}
					mCurrentDevice.isShowScreen = true;
				}
				// Hands the updated isShowScreen flag to the running move animation.
				if(myMoveManager != null){
					myMoveManager.getHandlerMoveMarker().setCurrentDevice(mCurrentDevice);
				}

				locateClickCount++;
			}
		});
		// 一键定位指令回调
		mMapControlView.setLocationImmediatelyCallback(new MapControlView.LocationImmediatelyCallback() {

			@Override
			public void locationImmediately() {
				showProgressDialog(mLanguageUtil.getString("activity_single_device_Positioning"));
				// The instruction content comes from the last DeviceDetail. The reply's
				// send_Custom_Instruct branch closes this dialog.
				mSProxy.Method("send_Custom_Instruct", mCurrentDevice.imei, mDeviceDetail.getPromptlyPosInsContent());
			}
		});
		mBottomPanel.setOnSilideBottomPanelListener(this);
		mLoadingView.setNetworkRetryListener(this);
		mLoadingView.getChildAt(0).setBackgroundResource(R.color.common_white);
		screenSwitch.setOnCheckedChangeListener(this);
		// One-shot listener; onGlobalLayout removes it after reading the panorama height.
		mPanoramaView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	/**
	 * 初始化自定义标题栏
	 */
	@Override
	public void initNavigationBar() {
		// Caps the title at 180 dp converted to pixels, e.g. density 3.0 gives 540 px.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		getNavigation().getNavTitleView().setMaxWidth((int) (180 * dm.density));
		getNavigation().getNavTitleView().setMaxLines(1);
		getNavigation().setHiddenSysLeftButton();
		getNavigation().setShowRightButton(false);
		mNavigation.setShowBackButton(false);
	}

	@Override
	public void onMapReady() {
		if (!mMap.isNull()) {
			// 初始化地图控制器
			mMapControlView.setMap(mMap);
			mMap.hideZoomControls();
		}
		mMap.setOnLocationListener(DeviceSingleActivity.this);
		// The first camera position is the device if it has coordinates, else the last stored
		// phone location.
		if(mCurrentDevice.getMyLatLng() != null){
			mMap.location(mCurrentDevice.getMyLatLng());
		}else{
			mMap.location(GlobalData.getLatLng());
		}
		mMap.setIsShowPhone(true);
		mMap.locationString = mLanguageUtil.getString("map_mark_my_location");
		mMap.myLocation();

		//标注点 监听事件
		mMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(MyMarker marker) {
				BuryingPointUtils.onEvent(DeviceSingleActivity.this, "c_app_tqzx_lb_djsb");
				Bundle bundle = marker.getExtraInfo();
				String extraInfo = bundle.getString("marker");
				if (extraInfo != null && !extraInfo.equals("1")) {
					if (mCurrentDevice != null && extraInfo != null && extraInfo.equalsIgnoreCase(mCurrentDevice.imei)) {
						if (!mBottomPanel.isPanelTitleShowing()) {
							// showDeviceInfo runs once per list entry with a matching IMEI.
							for (int i = 0; i < mAllDevices.size(); i++) {
								Device mDeviceInfo = mAllDevices.get(i);
								if (extraInfo != null && mDeviceInfo.imei.equals(extraInfo)) {
									mShowDevice = i;
									isHidden = false;
									isMarkerClick = true;
									controlChangeButton();
									showDeviceInfo(mCurrentDevice);
								}
							}
						}
					}
				}
				return false;
			}
		});
	}

	/**
	 * Hides "previous" at index 0 and "next" at the last index. With 3 devices at index 2,
	 * previous shows and next hides; with a single device both hide.
	 */
	private void controlChangeButton() {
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
	 * 页面点击前一个/后一个按钮后，显示名称、状态
	 */
	private void showDeviceInfo(Device mDeviceInfo) {
		// A marker click reopens data already on hand, so it skips the loading spinner and the
		// disabling of the function buttons.
		if(isMarkerClick){
			isMarkerClick = false;
		}else{
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoadingView();
			mFunctions.setEnabled(false);
		}
		controlChangeButton();
		// Centers only once per device or after a long pause; later refreshes leave the camera
		// where the user put it.
		if(isCenterDevice){
			isCenterDevice = false;
			setMarkerCenter(mCurrentDevice.latLng);
		}

		String deviceName = "";
		// The expiry note shows only when it is non-empty and the user is permitted. The name is
		// then limited to 3 ems to make room, otherwise 7.
		if (!TextUtils.isEmpty(mDeviceInfo.simAlarmStr)&& GlobalData.getPermitted()) {
			mExpiryTimeStr.setVisibility(View.VISIBLE);
			mExpiryTimeStr.setText("(" + mDeviceInfo.simAlarmStr + ")");
			mDeviceNameTV.setMaxEms(3);
		} else {
			mExpiryTimeStr.setVisibility(View.GONE);
			mExpiryTimeStr.setText("");
			mDeviceNameTV.setMaxEms(7);
		}
		if (mDevice.deviceName == null || mDevice.deviceName.isEmpty()) {
			deviceName = mDevice.imei;
		} else {
			deviceName = mDevice.deviceName;
		}
		mDeviceNameTV.setText(deviceName);
		// Status and idle time stay hidden until refreshDeviceStatus decides; the address goes
		// back to the "see address" link.
		mDviceStatus.setVisibility(View.GONE);
		mStaticTime.setVisibility(View.GONE);
		mSearchAddr.setVisibility(View.VISIBLE);
		mAddress.setVisibility(View.GONE);
		// The title stays hidden while the panorama is full screen so it does not cover it.
		if (!isHidden && mDeviceLocation != null && mDeviceLocation.lat != null && mDeviceLocation.lat.length() != 0
				&& mDeviceLocation.lng.length() != 0) {
			if(!isPanoramaFullScreen){
				mBottomPanel.showPanelTitle();
			}
		} else {
			// mDevice holds the previous device after a switch, so a differing IMEI means the old
			// values must not be shown for the new one.
			if (!mCurrentDevice.imei.equalsIgnoreCase(mDevice.imei)) {
				mStaticTime.setText("");
				accstatus = "";
				deviceSpeed = "";
				mStaticTime.setText("");
				mLocateTime.setText("");
				mCommunicateTime.setText("");
				curIndex = 0;
				pageCount = 0;
			}
			if (Functions.getNetworkState(DeviceSingleActivity.this) == 0) {
				mLoadingView.showNetworkError();
			} else {
				if (!isHidden) {
					mSProxy.Method("GetCarDetail", mDeviceInfo.imei);
				}
			}
		}
	}

	/***
	 * refreshDeviceStatus(刷新设备状态)
	 * @param activation 是否激活
	 * @param expireFlag 是否到期
	 * @param status 设备状态 在线:  1(静止)  2(运动) | 离线: 0
	 * @param speedType 当前车速
	 */
	private void refreshDeviceStatus(String activation, String expireFlag, String status, String speedType) {
		// The flags are strings compared to "0"/"1"/"2", so none may be null. "Not activated"
		// takes precedence over "expired", and expired only hides the title, leaving the status
		// text empty. For an online device the speed check overrides the label: status "1" with
		// speedType "0" shows static in red with the idle time, while status "1" with speedType
		// "1" shows "online" with the idle time hidden.
		String statusText = "";
		if (activation.equals("0")) {// 未激活
			statusText = mLanguageUtil.getString("main_device_status_unactivated");
			mDviceStatus.setTextColor(getResources().getColorStateList(R.color.common_color_919191));
			mStaticTime.setVisibility(View.GONE);
		} else if (expireFlag.equals("0")) {// 是否到期
			mBottomPanel.hidePanelTitle();
		} else {
			mStaticTime.setVisibility(View.VISIBLE);
			switch (status) {
				case "0": // 离线
					mDviceStatus.setTextColor(getResources().getColorStateList(R.color.common_color_919191));
					mStaticTime.setVisibility(View.VISIBLE);
					mStaticTime.setTextColor(getResources().getColorStateList(R.color.common_color_919191));
					statusText = mLanguageUtil.getString("main_device_status_offline");
					break;
				case "1": // 静止
					mDviceStatus.setTextColor(getResources().getColorStateList(R.color.common_color_ff4151));
					mStaticTime.setVisibility(View.VISIBLE);
					mStaticTime.setTextColor(getResources().getColorStateList(R.color.common_color_ff4151));
					statusText = mLanguageUtil.getString("main_device_status_static");
					break;
				case "2": // 运动
					mDviceStatus.setTextColor(getResources().getColorStateList(R.color.common_item_state_going));
					mStaticTime.setVisibility(View.GONE);
					statusText = mLanguageUtil.getString("main_device_status_running");
					break;
				default:
					break;
			}
			if (!speedType.equalsIgnoreCase("0") && !status.equalsIgnoreCase("0")) {
				statusText = mLanguageUtil.getString("common_online");
				mStaticTime.setVisibility(View.GONE);
			}
		}
		setTextOrEmpty(mDviceStatus, statusText);
		mDviceStatus.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置地图标注点的位置
	 * 
	 * @param convertLatlng 经纬度
	 */
	private void setMarkerCenter(MyLatLng convertLatlng) {
		// Before the projection exists, it animates straight to the point at zoom 17. Once it
		// exists, the point is moved down by half the panel content height in screen space and the
		// camera goes there, so the device sits above the panel. Example: content 400 px high,
		// device at y 800 gives a target at y 1000, leaving the device 200 px above center.
		MyProjection mProjection = mMap.getProjection();
		if (convertLatlng != null && mProjection.mProjection == null) {
			mMap.animateCamera(new MyCameraUpdate().newLatLng(convertLatlng), 17);
		}
		if (mProjection.mProjection != null && convertLatlng != null) {
			Point mPoint = mProjection.toScreenLocation(convertLatlng);
			View mDetailsContent = mBottomPanel.findViewById(R.id.main_home_foot_show_content);
			int mDetailContentHeight = mDetailsContent.getHeight();
			// Before the panel's first layout the height reads 0, so it is measured unconstrained
			// instead.
			if (mDetailContentHeight == 0) {
				mDetailsContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				mDetailContentHeight = mDetailsContent.getMeasuredHeight();
			}
			mPoint.y += (mDetailContentHeight / 2);
			MyLatLng mGpsPoint = mProjection.fromScreenLocation(mPoint);
			mMap.animateCamera(new MyCameraUpdate().newLatLng(mGpsPoint));
		}
	}

	// =========================底部菜单设置start==============================
	private List<HashMap<String, Object>> mDatas;
	/**
	 * 初始化底部菜单栏数据，下标等于传入值的菜单不显示（-1 表示不隐藏）
	 * 
	 * @param hideRecord 录音
	 * @param hideSim 充值(SIM卡)
	 * @param hideFence 围栏
	 * @param hideConsole 控制台
	 * @param hideObd 车况
	 * @param hideRmon 远程监控
	 * @param hideUbi 驾驶成就
	 */
	private List<HashMap<String, Object>> initDatas(DeviceDetail mDeviceDetail,int hideRecord, int hideSim, int hideFence, int hideConsole,int hideObd,int hideRmon,int hideUbi) {
		// Walks every C.MenuIcon index and drops any equal to a hide argument; -1 matches none.
		// MenuName must run parallel to C.MenuIcon. Example: consoleFlag "0" and recordFlag "0"
		// drop indices 7 and 6. For GX08 and GT300C, the recording entry keeps its icon but is
		// labelled as recording files.
		mDatas = new ArrayList<>();
		for (int i = 0; i < C.MenuIcon.length; i++) {
			if (i != hideRecord && i != hideSim && i != hideFence && i != hideConsole && i!= hideObd&& i!= hideRmon && i != hideUbi) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				if((mDeviceDetail.mcType.equalsIgnoreCase("GX08") || mDeviceDetail.mcType.equalsIgnoreCase("GT300C")) &&  MenuName[i].equals(mLanguageUtil.getString("common_redio"))){
					map.put("icon", C.MenuIcon[i]);
					map.put("text", mLanguageUtil.getString("common_redio_file"));
					mDatas.add(map);
				}else{
					map.put("icon", C.MenuIcon[i]);
					map.put("text", MenuName[i]);
					mDatas.add(map);
				}
			}
		}
		return mDatas;
	}

	/**
	 * Menu items per grid page; curIndex is the page currently shown.
	 */
	private int pageSize = 8;
	private int curIndex = 0;

	/**
	 * 底部设备信息显示
	 * 
	 * @param mDeviceDetail 有关设备的所有信息
	 */
	private void setBottomText(DeviceDetail mDeviceDetail) {
		this.mDeviceDetail = mDeviceDetail;
		// Only "Y" (any case) reveals the immediate-locate button here.
		if (this.mDeviceDetail.isPromptlyPos != null && !this.mDeviceDetail.isPromptlyPos.isEmpty() && this.mDeviceDetail.isPromptlyPos.equalsIgnoreCase("Y")) {
			mMapControlView.getLocateImmediatelyImageview().setVisibility(View.VISIBLE);
		}
		// 是否显示录音
		int hideRecord = -1;
		// 是否显示产品套餐(SIM卡)
		int hideSim = -1;
		// 是否显示围栏
		int hideFence = -1;
		// 是否显示控制台
		int hideConsole = -1;
		//是否显示OBD
		int hideObd = -1;
		//是否显示远程监控
		int hideRmon = -1;
		// 是否显示驾驶成就
		int hideUbi = -1;
		// Each hide value is the MenuName position of that entry: 2 fence, 5 recharge, 6
		// recording, 7 controller, 9 vehicle condition, 10 remote control, 11 driving achievement.
		if (mDeviceDetail.consoleFlag.equalsIgnoreCase("0")) { 
			// 不显示控制台
			hideConsole = 7;
		}
		if (mDeviceDetail.recordFlag.equalsIgnoreCase("0")) { 
			// 不显示录音
			hideRecord = 6;
		}
		if (!mDeviceDetail.isShowSim()) {  //是否显示流量卡
			hideSim = 5;
		}
		if (!GlobalData.isNormalUser) { // 非普通用户不显示围栏
			hideFence = 2;
		}
		//是否显示OBD
		if ( !"1".equals(mCurrentDevice.isOBDflag)) { // 不支持OBD时不显示车况
			hideObd = 9;
		}
		//是否显示远程监控
		if(!mDeviceDetail.rmonFlag){
			LogUtil.d("=======不显示远程监控");
			hideRmon = 10;
		}
		// 是否显示驾驶成就
		if (!mDeviceDetail.getIsSupportUBI()) {
			hideUbi = 11;
		}
		List<HashMap<String, Object>> mNewDatas = initDatas(mDeviceDetail,hideRecord, hideSim, hideFence, hideConsole,hideObd,hideRmon,hideUbi);
		initBottomSlideMenu(mNewDatas);

		// 刷新地图信息
		if (mCircleOverlay != null) {
			mCircleOverlay.remove();
		}
		// 是否显示LBS圆圈 离线不显示
		if (!mDeviceDetail.status.equals("0") && mDeviceDetail.posType.equalsIgnoreCase("LBS")) {
			mCircleOverlay = mMap.drawCircle(mCurrentDevice.latLng);
		}
		String deviceName;
		if (!TextUtils.isEmpty(mDeviceDetail.simAlarmStr) && GlobalData.getPermitted()) {
			mExpiryTimeStr.setVisibility(View.VISIBLE);
			mExpiryTimeStr.setText("(" + mDeviceDetail.simAlarmStr + ")");
			mDeviceNameTV.setMaxEms(3);
		} else {
			mExpiryTimeStr.setVisibility(View.GONE);
			mExpiryTimeStr.setText("");
			mDeviceNameTV.setMaxEms(7);
		}

		if (mDeviceDetail.deviceName == null) {
			deviceName = mDeviceDetail.imei;
		} else {
			deviceName = mDeviceDetail.deviceName;
		}
		mDeviceNameTV.setText(deviceName);
		refreshDeviceStatus(mDeviceDetail.activationFlag, mDeviceDetail.expireFlag, mDeviceDetail.status, mDeviceDetail.speedType);

		String stitictime;
		// 设置定位方式
		if (mDeviceDetail.posType.equalsIgnoreCase("GPS")) {
			// gpsNum must parse as an integer; negative counts show as 0. For example "-1" gives
			// the GPS label followed by ":0".
			String count = Integer.valueOf(mDeviceDetail.gpsNum) < 0 ? "0" : mDeviceDetail.gpsNum;
			locateType = String.format("%s:%s", mLanguageUtil.getString("main_device_list_locate_gps"), count);
		} else if (mDeviceDetail.posType.equalsIgnoreCase("WIFI")) { // wifi,不显示卫星颗数
			locateType = mLanguageUtil.getString("main_device_list_locate_wifi");
		} else if (mDeviceDetail.posType.equalsIgnoreCase("LBS")) {
			locateType = mLanguageUtil.getString("main_device_list_locate_lbs");
		} else if (mDeviceDetail.posType.equalsIgnoreCase("BEACON")) {
			locateType = mLanguageUtil.getString("main_device_list_locate_bluetooth");
		} else {
			locateType = "";
		}
		// ACC text appears only when accFlag is "0". An acc value other than "0" or "1" keeps
		// whatever accstatus held before.
		if (mDeviceDetail.accFlag != null && mDeviceDetail.accFlag.equalsIgnoreCase("0")) {
			if (mDeviceDetail.acc.equalsIgnoreCase("0")) {
				accstatus = mLanguageUtil.getString("main_device_detail_acc_off"); // acc关
			} else if (mDeviceDetail.acc.equalsIgnoreCase("1")) {
				accstatus = mLanguageUtil.getString("main_device_detail_acc_on"); // acc开
			}

		} else {
			accstatus = "";
		}
		deviceSpeed = mDeviceDetail.getSpeed();
		stitictime = mDeviceDetail.idelTiem;
		if (stitictime.isEmpty()) {
			setTextOrEmpty(mStaticTime, "");
		} else {
			setTextOrEmpty(mStaticTime, Functions.getIdelTiem(stitictime));
		}
		setTextOrEmpty(mLocateTime, mDeviceDetail.gpsTime);
		setTextOrEmpty(mCommunicateTime, mDeviceDetail.hbTime);
		// Defaults to 100 so the charging icon stays hidden when no battery level is reported.
		int electQuantityProgress = 100;
		device_detail_battery_chongdian.setVisibility(View.GONE);
		// 设备电压
		if (mDeviceDetail.powerValue != null && !"".equals(mDeviceDetail.powerValue)) {
			main_home_foot_voltage = String.format("%s %sV", "电压", mDeviceDetail.powerValue);
		}else{
			main_home_foot_voltage = "";
		}
		// 设备电量
		if (mDeviceDetail.electQuantity != null && !"".equals(mDeviceDetail.electQuantity)) {
			mBatteryLayout.setVisibility(View.VISIBLE);
			// electQuantity must be an integer percent; "45" becomes a 0.45 fill and the text
			// "45%".
			electQuantityProgress = Integer.parseInt(mDeviceDetail.electQuantity);
			mBatteryView.setPower(electQuantityProgress / (float) 100);
			mBatteryText.setText(electQuantityProgress + "%");
		} else {
			mBatteryLayout.setVisibility(View.GONE);
		}
		// 电源状态：非“0”代表连接上主电，“0”代表主电断开
		if (TextUtils.isEmpty(mDeviceDetail.powerStatus)) {
			main_home_foot_power_state = "";
		} else if (!TextUtils.isEmpty(mDeviceDetail.powerStatus) && !"0".equals(mDeviceDetail.powerStatus)) {
			// The charging icon shows only when main power is connected and the battery is below
			// 100.
			if (electQuantityProgress < 100) {
				device_detail_battery_chongdian.setVisibility(View.VISIBLE);
			}

			main_home_foot_power_state = String.format(
					"%s:%s",
					mLanguageUtil
							.getString("main_device_power_state"),
					mLanguageUtil.getString("main_device_power_state_connected"));

		} else {
			main_home_foot_power_state = String.format(
					"%s:%s",
					mLanguageUtil
							.getString("main_device_power_state"),
					mLanguageUtil.getString("main_device_power_state_disconnected"));
		}
		//油电数据状态 油电状态“0”（代表连接上）；“1”（代表断开）
		if (!TextUtils.isEmpty(mDeviceDetail.oilEleStatus)  && "0".equals(mDeviceDetail.oilEleStatus)) {
			oilAndElectricity = getString(R.string.oil_and_electricity,mLanguageUtil.getString("main_device_power_state_connected"));
		}else if (!TextUtils.isEmpty(mDeviceDetail.oilEleStatus) && "1".equals(mDeviceDetail.oilEleStatus)){
			oilAndElectricity = getString(R.string.oil_and_electricity,mLanguageUtil.getString("main_device_power_state_disconnected"));
		}else {
			oilAndElectricity = "";
		}

		// TL310 swaps the usual bottom row for the row of fixed command buttons handled in
		// onClick.
		if (!mDeviceDetail.mcType.equals("") && mDeviceDetail.mcType.equalsIgnoreCase("TL310")) {
			mLlBottomOperate3.setVisibility(View.GONE);
			mLlBottomCommand3.setVisibility(View.VISIBLE);
		} else {
			mLlBottomOperate3.setVisibility(View.VISIBLE);
			mLlBottomCommand3.setVisibility(View.GONE);
		}

		// Detail has arrived, so the spinner shown by showDeviceInfo is hidden and the function
		// area is re-enabled.
		mLoadingView.setVisibility(View.GONE);
		mFunctions.setEnabled(true);
		setVehicleInfo();
	}

	/**
	 * 设置车辆信息内容
	 */
	private void setVehicleInfo() {
		// Joins the non-empty items in a fixed order, each followed by getEmpty(). Oil/electric
		// status goes last with no separator, on a new line if all five items came before it. The
		// trailing separator is cut only when that last item is absent. Example: ACC on and speed
		// "30km/h" alone give "ACC on  |  30km/h".
		StringBuilder infoBuilder = new StringBuilder();
		boolean last = true;
		int itemCount = 0;
		if (!TextUtils.isEmpty(accstatus)) {
			infoBuilder.append(accstatus);
			infoBuilder.append(getEmpty());
			itemCount++;
		}
		if (!TextUtils.isEmpty(deviceSpeed)) {
			infoBuilder.append(deviceSpeed);
			infoBuilder.append(getEmpty());
			itemCount++;
		}
		if (!TextUtils.isEmpty(locateType)) {
			infoBuilder.append(locateType);
			infoBuilder.append(getEmpty());
			itemCount++;
		}
		if (!TextUtils.isEmpty(main_home_foot_power_state)) {
			infoBuilder.append(main_home_foot_power_state);
			infoBuilder.append(getEmpty());
			itemCount++;
		}
		if (!TextUtils.isEmpty(main_home_foot_voltage)) {
			infoBuilder.append(main_home_foot_voltage);
			infoBuilder.append(getEmpty());
			itemCount++;
		}
		if (!TextUtils.isEmpty(oilAndElectricity)) {
			if(itemCount >= 5){
				infoBuilder.append("\n");
			}
			infoBuilder.append(oilAndElectricity);
			last = false;
		}
		if(last && infoBuilder.length() > 0){
			mVehicleInfo.setText(infoBuilder.substring(0, infoBuilder.length() - getEmpty().length()));
		}else{
			mVehicleInfo.setText(infoBuilder);
		}
		// Posted so the panel opens after the new text has been laid out.
		mBottomPanel.post(new Runnable() {
			@Override
			public void run() {
				mBottomPanel.showPanel();
			}
		});
	}

	private void addEmpty(StringBuilder infoBuilder) {
		infoBuilder.append(getEmpty());
	}

	/**
	 * Null becomes an empty string so the view is cleared instead of keeping old text.
	 */
	public void setTextOrEmpty(TextView textview, String value) {
		if (value == null) {
			value = "";
		}
		textview.setText(value);
	}

	// ==========================================================

	@Override
	public void onResume() {
		// After more than two minutes away, stored positions may be stale, so they are dropped and
		// the next display recenters. Message 1 then requests at once and restarts the countdown
		// stopped in onPause.
		mMap.onResume();
		if (System.currentTimeMillis() - oldStopTime > 2*60*1000) {
			cDeviceLatLngMap.clear();
			isCenterDevice = true;
		}
		mHandler.sendEmptyMessage(1);
		isPause = false;
		super.onResume();
	}

	private long oldStopTime;
	
	@Override
	public void onPause() {
		mMap.onPause();
		stopTimeTask();
		oldStopTime = System.currentTimeMillis();
		isPause = true;
		super.onPause();
	}

	/**
	 * 事件总线
	 *
	 * @param eventData 事件包装实体类
	 */
	public void onEventMainThread(EventBusModel eventData) {
		// Replies that arrive while paused are dropped, not queued.
		if (isPause) {
			return;
		}
		// On a code-0 location reply: store the location, update the panorama, redraw the marker
		// and refresh the panel. The first-time panorama open is one-shot. An already open
		// panorama just moves to the new position.
		if (eventData.flag.equals(C.message.getSuccessFlag("GetLocation"))) {
			PackageModel packageModel = eventData.getData();
			if (eventData.getCode() == 0) {
				if (packageModel.isNullRecord) {
					showToast(mLanguageUtil.getString("common_not_result"));
					mMap.clear();
					mBottomPanel.hidePanelTitle();
				} else {
					mDeviceLocation = (DeviceLocation) packageModel.getData();
					if(mMapControlView.getPanoramaControl().getVisibility() != View.VISIBLE){
						mMapControlView.getPanoramaControl().setEnabled(true);
					}
					if(isFirstShowPanorama){
						showPanorama(true);
						isFirstShowPanorama =false;
					}else if(mIsShowPanoramaing){
						MyLatLng mNewLatLng = new MyLatLng(mDeviceLocation.latitudeAsDouble(), mDeviceLocation.longitudeAsDouble());
						MyLatLng mLatlng = mNewLatLng.gpsConversion(mNewLatLng);
						mMap.showPanorama(mLatlng.longitude, mLatlng.latitude);
					}
					refreshMaker();
					showDeviceInfo(mCurrentDevice);
					// showDeviceInfo requests detail only when it does not show the title, so this
					// covers the case where the title is up.
					if (mBottomPanel.isPanelTitleShowing()) {
						mSProxy.Method("GetCarDetail", mCurrentDevice.imei);
					}
				}
				// Any code-0 reply ends the first-entry phase that hidePanoramaView checks.
				isFirtIn = false;
			} else {
				showToast(RetCode.getCodeMsg(this, eventData.getCode()));
				mMap.clear();
				mBottomPanel.hidePanelTitle();
			}
		} else if (eventData.flag.equals(C.message.getFailureFlag("GetCarList"))) {
			showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
		}

		if (eventData.flag.equals(C.message.getSuccessFlag("GetCarDetail"))) {
			PackageModel packageModel = eventData.getData();
			if (eventData.getCode() == 0) {
				if (!packageModel.isNullRecord) {
					DeviceDetail deviceDetail = (DeviceDetail) packageModel.getData();
					setBottomText(deviceDetail);
				} else {
					mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
				}
			} else {
				mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
			}
		} else if (eventData.flag.equals(C.message.getFailureFlag("GetCarDetail"))) {
			showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
			mLoadingView.showNetworkError(mLanguageUtil.getString("protocol_data_load_fail"));
		}
		// Builds the share link from the returned description, with a different base per
		// Constant.MAP_TYPE. For other map types shareUrl keeps its earlier value.
		if (eventData.flag.equals(C.message.getSuccessFlag("GetDeviceinfoDes"))) {
			PackageModel packageModel = eventData.getData();
			if (eventData.getCode() == 0) {
				des = (String) packageModel.getData();
				if (des == null ||des.isEmpty()) {
					return;
				}
				if (Constant.MAP_TYPE.equalsIgnoreCase("google")) {
					shareUrl = Constant.SHARE_TRACK_URL + "/api/share?ver=2&method=" + Constant.MEATHD_NAME + "&deviceinfo=" + des;
				} else if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")) {
					shareUrl = Constant.API_HOST + "api/share?ver=2&method=trackDevice&deviceinfo=" + des;
				}
				mShareHelper.contorlShareStyle(shareUrl);
			} else {
				showToast(RetCode.getCodeMsg(this, packageModel.code));
			}
		} else if (eventData.flag.equals(C.message.getFailureFlag("GetDeviceinfoDes"))) {
			showToast(RetCode.getCodeMsg(this, eventData.getCode()));
		}
		if (eventData.flag.equals(C.message.getSuccessFlag("send_Custom_Instruct"))) {
			closeProgressDialog();
			PackageModel packageModel = eventData.getData();
			// A reply code of 0xff shows the success text; any other code is turned into a message
			// by RetCode.
			if (packageModel.code == 0xff) {
				showToast(mLanguageUtil.getString("activity_single_device_location_success"));
			} else {
				showToast(RetCode.getCodeMsg(this, packageModel.code));
			}
		} else if (eventData.flag.equals(C.message.getFailureFlag("send_Custom_Instruct"))) {
			closeProgressDialog();
			showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
		}
	}

	@Override
	public void onDestroy() {
		// Set first so replies delivered during teardown are ignored; the move manager is fully
		// destroyed, not just stopped.
		isPause = true;
		mMap.onDestroy();
		mShareHelper.stopSDK();
		moveManagerDestroy(true);

		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 获取设备列表信息
	 */
	public void getDeviceListInfo() {
		if (Functions.getNetworkState(this) == 0) { // 无网络
			showToast(mLanguageUtil.getString("protocol_network_none"));
			return;
		}
		// The reply arrives in onEventMainThread under the GetLocation success or failure flag.
		mSProxy.Method("GetLocation", GlobalData.getUser().id, mCurrentDevice.imei, "", "");
	}

	/**
	 * 刷新标注位置
	 */
	private void refreshMaker(){
		// Clearing the map removes the old marker and circle; stopping the move records where any
		// running animation reached before a new marker is placed.
		mMap.clear();
		moveManagerDestroy(false);
		String deviceStatusPng = "";
		// Only lat is null-checked; lng is assumed present whenever lat is.
		if (mDeviceLocation != null && mDeviceLocation.lat != null && mDeviceLocation.lat.length() != 0 && mDeviceLocation.lng.length() != 0) {
			double newLat = mDeviceLocation.latitudeAsDouble();
			double newLng = mDeviceLocation.longitudeAsDouble();

			MyLatLng mNewLatLng = new MyLatLng(newLat, newLng);
			MyLatLng mLatlng = mNewLatLng.gpsConversion(mNewLatLng);
			// The converted position, icon and status are written back onto the Device so
			// recentering, fence and controller screens see them.
			mCurrentDevice.latLng = mLatlng;
			mCurrentDevice.icon = mDeviceLocation.icon;
			mCurrentDevice.status = mDeviceLocation.status;

			MyLatLng latLng = mCurrentDevice.latLng; // 车的位置
			if (mCurrentDevice.deviceName == null) {
				deviceStatusPng = mCurrentDevice.imei;
			} else {
				deviceStatusPng = mCurrentDevice.deviceName;
			}

			final MarkerView markerView = new MarkerView(this);
			// offline 离线 static 静止 online 在线
			String status = "online";
			if (mCurrentDevice.status.equalsIgnoreCase("0")) { // 离线
				status = "offline";
				markerView.setIcon(MarkerView.mOffineDevice);
				markerView.setMarkerContent(deviceStatusPng, R.drawable.device_home_mark_bg_offline, R.color.common_color_919191);
			} else if (mCurrentDevice.status.equalsIgnoreCase("1")) { // 静止
				status = "static";
				markerView.setIcon(MarkerView.mStaticDevice);
				markerView.setMarkerContent(deviceStatusPng, R.drawable.device_home_mark_bg_static, R.color.common_color_ff4151);
			} else { // 在线
				markerView.setIcon(MarkerView.mOnlineDevice);
				markerView.setMarkerContent(deviceStatusPng, R.drawable.device_home_mark_bg_online, R.color.common_color_56c332);
				// For an online vehicle-type icon with a stored earlier position, and with
				// movement on, the marker starts at the old spot so it can be animated to the new
				// one.
				if(cDeviceLatLngMap.get(mCurrentDevice.imei) != null && !TextUtils.isEmpty(mCurrentDevice.icon)){
					if(mCurrentDevice.icon.equalsIgnoreCase("automobile") || mCurrentDevice.icon.equalsIgnoreCase("truck") || mCurrentDevice.icon.equalsIgnoreCase("bus") || mCurrentDevice.icon.equalsIgnoreCase("taxi ")){
						if(isOpenMove){
							LatLng bdLatlng = cDeviceLatLngMap.get(mCurrentDevice.imei).mLatLng;
							latLng = new MyLatLng(bdLatlng);
						}
					}
				}
			}
			cDeviceLatLngMap.put(mCurrentDevice.imei, mLatlng);
			// The remote icon loads asynchronously. When it completes, the marker icon is rebuilt
			// from the view on whatever marker carMarker points to at that time.
			markerView.setIcon(getPngName(mCurrentDevice, status), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					markerView.setIcon(loadedImage);
					if (carMarker != null) {
						carMarker.setIcon(new MyBitmapDescriptor(markerView));
					}
				}
			});
			markerView.setDegree(mDeviceLocation.getDirection());

			MyBitmapDescriptor bitmapDescriptor = new MyBitmapDescriptor(markerView);
			MyMarkerOptions mMarkerOption = new MyMarkerOptions().position(latLng).icon(bitmapDescriptor);
			// Horizontally centered; the vertical anchor is taken from the marker view so the pin
			// tip sits on the position.
			mMarkerOption.anchor(0.5f, 1-markerView.getAnchor());

			carMarker = mMap.addMarker(mMarkerOption);
			if (carMarker != null) {
				Bundle bundle = new Bundle();
				bundle.putString("marker", mCurrentDevice.imei);
				carMarker.setExtraInfo(bundle);
				mCurrentDevice.marker = carMarker;
				mCurrentDevice.markerView = markerView;
			}

			// 设置屏幕中心
			if (mBottomPanel.isPanelTitleShowing()) {
				mMap.location(latLng); // 设置屏幕中心
			}
			//判断是否用移动
			if(latLng.latitude != mLatlng.latitude && latLng.longitude != mLatlng.longitude && isOpenMove) {
				mCurrentDevice.isShowScreen = !isLocationUse;
				myMoveManager = new MyMoveManager(mMap, carMarker.mMarker, mCurrentDevice, mCurrentDevice, this);
				myMoveManager.drivingSearch(latLng, mLatlng, this, moreThanNum);
			}
		} else {
			showToast(mLanguageUtil.getString("main_device_no_addr"));
			mBottomPanel.hidePanelTitle();
		}
	}

	/****
	 * 销毁移动管理者
	 * @param isDestroy true 销毁，false 仅停止移动
	 */
	private void moveManagerDestroy(boolean isDestroy){
		// A false argument records the position the current device's animation reached, through
		// stopMarker without touching the counter, and then stops it. A true argument releases the
		// manager.
		if(myMoveManager == null){return;}
		if(isDestroy){
			myMoveManager.destroy();
		}else{
			if(myMoveManager.getHandlerMoveMarker() != null){
				String imei = myMoveManager.getHandlerMoveMarker().getImei();
				if(!TextUtils.isEmpty(imei) && imei.equals(mCurrentDevice.imei)){
					stopMarker(myMoveManager.getHandlerMoveMarker().getImei(),myMoveManager.getHandlerMoveMarker().getLastLatLng(), false, false);
				}
			}
			myMoveManager.stopMove();
		}
	}

	/**
	 * 车辆移动管理
	 */
	private MyMoveManager myMoveManager;

	@Override
	public void stopMarker(String imei, MyLatLng stopLatLng,boolean isAddMoreThanNum,boolean isClearNum) {
		// The increment runs before the clear, so a call with both flags true leaves the count at
		// 0. Example: three calls with only the increment flag give 1, 2, 3, and the third exceeds
		// 2 and drops all stored positions.
		if (isAddMoreThanNum) {
			moreThanNum ++ ;
		}
		if(isClearNum){
			moreThanNum = 0;
		}
		if (moreThanNum > 2) {
			moreThanNum = 0;
			isCenterDevice = true;
			cDeviceLatLngMap.clear();
		}else{
			cDeviceLatLngMap.put(mCurrentDevice.imei, stopLatLng);
		}
	}

	@Override
	public void getDrivingRouteResult(HandlerMoveMarker handlerMoveMarker) {
		// Route found, so the car animation can begin.
		handlerMoveMarker.moveCar();  //开启移动
	}

	private String getPngName(Device mDeviceInfo, String status) {
		// Example: icon "truck", status "static", screen width 1080 gives ICON_HOST followed by
		// "new_truck_static_3.png". An empty icon uses "other", and widths of 720 or less use the
		// "_2" image.
		StringBuffer moreIconUrl = new StringBuffer(Constant.ICON_HOST);
		moreIconUrl.append("new_");
		moreIconUrl.append(mDeviceInfo.icon.isEmpty() ? "other" : mDeviceInfo.icon);
		moreIconUrl.append("_").append(status);
		if (GlobalData.mScreenWidth > 720) {
			moreIconUrl.append("_3.png");
		} else {
			moreIconUrl.append("_2.png");
		}
		return moreIconUrl.toString();
	}

	@OnClick(value = { R.id.main_home_foot_see_addr, R.id.main_home_foot_arrow_down, R.id.main_home_foot_orbit, R.id.main_home_foot_track, R.id.iv_main_home_foot_before_car, R.id.iv_main_home_foot_before_next,
			R.id.tv_command_1,R.id.tv_command_2 , R.id.tv_command_3 ,R.id.tv_command_4,R.id.bottom_panel_close, 2131298461})
	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
			// Stays closed: isHidden stops showDeviceInfo from reopening the title or requesting
			// detail until a switch or a marker click resets it.
			case R.id.bottom_panel_close:
				mBottomPanel.hidePanelTitle();
				isHidden = true;
				break;
			case R.id.iv_main_home_foot_before_car:
				// 前一辆车
				BuryingPointUtils.onEvent(this, "c_app_tqzx_lb_sbxqym_sbqh");
				// Hidden during the switch until the new detail's setBottomText shows or hides it.
				if (mBatteryLayout.getVisibility() == View.VISIBLE) {
					mBatteryLayout.setVisibility(View.INVISIBLE);
				}
				// At the first device nothing switches, but the flag reset and button update below
				// still run.
				if (mShowDevice - 1 >= 0 && mShowDevice - 1 < mAllDevices.size()) {
					isCenterDevice = true;  //需要定位到设备上
					isLocationUse = false;
					// Dropping stored positions and stopping the animation keeps the new device
					// from animating out of the old one's position.
					cDeviceLatLngMap.clear();
					if(myMoveManager != null){
						myMoveManager.stopMove();
					}
					mShowDevice = mShowDevice - 1;
					// showDeviceInfo compares against mDevice to decide whether stale fields must
					// be cleared.
					mDevice = mCurrentDevice;
					mCurrentDevice = mAllDevices.get(mShowDevice);
					String deviceName;
					if (mCurrentDevice.deviceName == null || mCurrentDevice.deviceName.isEmpty()) {
						deviceName = mCurrentDevice.imei;
					} else {
						deviceName = mCurrentDevice.deviceName;
					}
					getNavigation().setNavTitle(deviceName);
					// Message 0 sends GetLocation for the newly selected device.
					mHandler.sendEmptyMessage(0);
				}
				isHidden = false;
				controlChangeButton();
				mMapControlView.getLocateImmediatelyImageview().setVisibility(View.GONE);
				break;

			case R.id.iv_main_home_foot_before_next:
				// 后一辆车
				BuryingPointUtils.onEvent(this, "c_app_tqzx_lb_sbxqym_sbqh");
				if (mBatteryLayout.getVisibility() == View.VISIBLE) {
					mBatteryLayout.setVisibility(View.INVISIBLE);
				}
				if (mShowDevice + 1 >= 0 && mShowDevice + 1 < mAllDevices.size()) {
					isCenterDevice = true;
					isLocationUse = false;
					cDeviceLatLngMap.clear();
					if(myMoveManager != null){
						myMoveManager.stopMove();
					}
					mShowDevice = mShowDevice + 1;
					mDevice = mCurrentDevice;
					mCurrentDevice = mAllDevices.get(mShowDevice);

					Log.e("MainActivity", "点击了：" + mCurrentDevice.imei);

					String deviceName;
					if (mCurrentDevice.deviceName == null || mCurrentDevice.deviceName.isEmpty()) {
						deviceName = mCurrentDevice.imei;
					} else {
						deviceName = mCurrentDevice.deviceName;
					}
					getNavigation().setNavTitle(deviceName);
					mHandler.sendEmptyMessage(0);
				}
				isHidden = false;
				controlChangeButton();
				mMapControlView.getLocateImmediatelyImageview().setVisibility(View.GONE);
				break;
				
			// Each of the first three command buttons sends a fixed instruction string; the
			// send_Custom_Instruct reply closes the dialog.
			case R.id.tv_command_1:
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
			// IMEI, name and icon come from mCurrentDevice; the trip, OBD and position-type extras
			// come from mDevice.
			case R.id.tv_command_4:
				bundle = new Bundle();
				bundle.putString("imei", mCurrentDevice.imei);
				bundle.putString("devicename", mCurrentDevice.deviceName);
				bundle.putString("icon", mCurrentDevice.icon);
				bundle.putString("tripflag", mDevice.tripFlag);
				bundle.putString("isobd", mDevice.isOBDflag); //是否有OBD
				bundle.putString("defPosType", mDevice.getDefPosType());    //默认定位类型
				bundle.putInt("supportPosType", mDevice.getSupportPosType());   //支持定位库类型
				startActivity(DevicePointActivity.class, bundle);
				break;
			case R.id.main_home_foot_see_addr:
				mSearchAddr.setVisibility(View.INVISIBLE);
				// These are the Device's own coordinate strings. When no address is cached, the
				// in-progress text shows, message 2 is set as a 10-second fallback and reverse
				// geocoding starts; onGetAddress cancels the fallback.
				if (mCurrentDevice.lat != null && !mCurrentDevice.lat.isEmpty() && !mCurrentDevice.lng.isEmpty()) {
					mAddress.setVisibility(View.VISIBLE);
					if (mCurrentDevice.locDesc.isEmpty()) {
						mAddress.setText(mLanguageUtil.getString("main_device_addr_get_ing")); // 正在获取地址信息中
						mHandler.sendEmptyMessageDelayed(2, 10000);
						if (mCurrentDevice != null && mCurrentDevice.latLng != null) {
							ConnectServiceImpl.geocoderForBaiDu(mCurrentDevice.latLng.latitude + "," + mCurrentDevice.latLng.longitude, this);
						}
					} else {
						mAddress.setText(mCurrentDevice.locDesc);
					}
				} else {
					mAddress.setVisibility(View.VISIBLE);
					mAddress.setText(mLanguageUtil.getString("main_device_no_addr"));
				}
				break;
			case R.id.main_home_foot_orbit:
				// 轨迹
				BuryingPointUtils.onDeviceEvent(this, buryingSourceStr, "gj");

				bundle = new Bundle();
				bundle.putString("imei", mCurrentDevice.imei);
				bundle.putString("devicename", mCurrentDevice.deviceName);
				bundle.putString("icon", mCurrentDevice.icon);
				bundle.putString("tripflag", mCurrentDevice.tripFlag);
				bundle.putString("isobd", mCurrentDevice.isOBDflag); //是否有OBD
				bundle.putString("defPosType", mCurrentDevice.getDefPosType());    //默认定位
				bundle.putInt("supportPosType", mCurrentDevice.getSupportPosType());   //支持
				startActivity(DevicePointActivity.class, bundle);
				break;
			case R.id.main_home_foot_track:
				// 追踪
				BuryingPointUtils.onDeviceEvent(this, buryingSourceStr, "zz");

				bundle = new Bundle();
				bundle.putString("imei", mCurrentDevice.imei);
				bundle.putString("devicename", mCurrentDevice.deviceName);
				bundle.putString("speedType", mCurrentDevice.speedType);
				bundle.putString("ActivationFlag", mCurrentDevice.activationFlag);
				bundle.putString("ExpireFlag", mCurrentDevice.expireFlag);
				// getDeviceList strips the map objects from each device before they go into the
				// bundle.
				bundle.putSerializable("arraylist", getDeviceList());
				if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
					bundle.putSerializable("userid", GlobalData.getUser().id);
				}
				startActivity(DeviceTrackActivity.class, bundle);
				break;
			case R.id.main_home_foot_arrow_down:

				if (mBottomPanel.isPanelShowing()) {
					mBottomPanel.hidePanel();
				} else {
					mBottomPanel.displayPanel();
				}
				break;
			default:
				break;
		}
	}

	private Serializable getDeviceList() {
		// Nulls latLng, marker and markerView on the Device objects held in mAllDevices
		// themselves. A current device taken from that list loses its converted position until the
		// next refreshMaker.
		List<Device> deviceList = new ArrayList<Device>();
		if (mAllDevices.size() > 0) {
			for (Device data : mAllDevices) {
				data.latLng = null;
				data.marker = null;
				data.markerView = null;
				deviceList.add(data);
			}
		}
		return (Serializable) deviceList;
	}

	/**
	 * 是否显示原地址
	 */
	@Override
	public void onGetAddress(String address) {
		// An empty result is ignored, so the 10-second fallback message still replaces the
		// in-progress text.
		if (address.isEmpty()) {
			return;
		}
		mHandler.removeMessages(2);
		mSearchAddr.setVisibility(View.GONE);
		mAddress.setText(address);
	}

	/**
	 * 底部信息展现
	 */
	@Override
	public void onSilideBottomPanel(boolean mPanelState) {
		// Changing the checkbox also fires onCheckedChanged, which plays the matching arrow
		// animation.
		mFootArrowDownUp.setChecked(mPanelState);
	}

	/**
	 * 请求数据失败后，点击重试
	 */
	@Override
	public void onNetworkRetryEvent() {
		// Retries only the detail request; the location keeps coming from the countdown.
		mSProxy.Method("GetCarDetail", mCurrentDevice.imei);
	}

	/**
	 * 定位结果回调，保存当前位置
	 */
	@Override
	public void onLocationResult(MyLatLng latLng, String locate) {
		// Saved globally; recentering and onMapReady fall back to it when the device has no
		// position.
		GlobalData.setLatLng(latLng);
	}

	@Override
	public void onSlidBottomPanelTitleShow(int alarmCount) {
		mImageNotice.setImageResource(R.drawable.slide_bottom_panel_up_animalist);
		AnimationDrawable animationDrawable = (AnimationDrawable) mImageNotice.getDrawable();
		animationDrawable.start();

	}

	@Override
	public void onSlidBottomPanelTitleHide() {
		if(isShowPanoramaView){
			// While the panorama is shown, the map controls start just below it.
			mMapControlView.setPadding(MapControlView.DEFAULTPADDING, mPanoramaheight+6, MapControlView.DEFAULTPADDING, MapControlView.DEFAULTPADDINGBOTTOM);
		}else{
			mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView.DEFAULTPADDING, MapControlView.DEFAULTPADDINGBOTTOM);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.main_home_foot_arrow_down:
				BuryingPointUtils.onEvent(this, "c_app_tqzx_lb_sbxqym_zkss");
				if (isChecked) {
					mImageNotice.clearAnimation();
					mImageNotice.setImageResource(R.drawable.slide_bottom_panel_down_animalist);
					AnimationDrawable animationDrawable = (AnimationDrawable) mImageNotice.getDrawable();
					animationDrawable.start();
				} else {
					mImageNotice.clearAnimation();
					mImageNotice.setImageResource(R.drawable.slide_bottom_panel_up_animalist);
					AnimationDrawable animationDrawable = (AnimationDrawable) mImageNotice.getDrawable();
					animationDrawable.start();
				}
				break;
			// Leaving full screen sizes the panorama to the control view's top padding minus 6.
			// That matches mPanoramaheight when rePaddingMapControlView(true) set the padding:
			// height 600 gives padding 606, so back to 600.
			case R.id.panorama_full_screen_switch://屏幕切换
				isPanoramaFullScreen = isChecked;
				if (isChecked) { //全屏模式
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					mPanoramaView.setLayoutParams(params);
					mBottomPanel.hidePanelTitle();
					mMapControlView.setVisibility(View.GONE);
					mRlSwitchDevice.setVisibility(View.GONE);
				} else
				{
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mMapControlView.getPaddingTop()-6);
					mPanoramaView.setLayoutParams(params);
					mBottomPanel.showPanelTitle();
					mMapControlView.setVisibility(View.VISIBLE);
					mRlSwitchDevice.setVisibility(View.VISIBLE);
				}

				break;
			default:
				break;
		}
	}


	@Override
	public void onLoadPanoramaBegin() {
		// All three panorama callbacks go through mPanoramaHandler, so their UI changes run in its
		// handleMessage.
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

	@SuppressLint("HandlerLeak")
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
				// On a load error the panorama is undone: control unticked, view hidden, and a
				// toast only while this screen is in the foreground.
				case PANORAMA_ERRO:
					mMapControlView.getPanoramaControl().setChecked(false);
					isErroPanoramaOpen = true;
					closeProgressDialog();
					mIsShowPanoramaing = false;
					hidePanoramaView();
					if (!isPause) {
						showToast(mLanguageUtil.getString("no_fullview"));
					}
					break;
				default:
					break;
			}
		}
	};

	private void rePaddingMapControlView(boolean flag){
		// Skipped while isRefreshing is set, which the countdown sets each cycle and only the
		// panorama open/close callbacks clear.
		if(isRefreshing) return;
		if(flag){
			// With the panorama shown, controls sit 6 px below it and the switch-device area is
			// pushed down by the panorama height plus 150 dp.
			mMapControlView.setPadding(MapControlView.DEFAULTPADDING, mPanoramaheight+6, MapControlView.DEFAULTPADDING, MapControlView.DEFAULTPADDINGBOTTOM);
			mRlSwitchDevice.setPadding(0, mPanoramaheight+ Functions.dip2px(this, 150), 0,0);
		}else{
			mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView.DEFAULTPADDING, MapControlView.DEFAULTPADDINGBOTTOM);
			mRlSwitchDevice.setPadding(0, Functions.dip2px(this, 150), 0,0);
		}

	}

	@Override
	public void onConfirmShare() {
		// The hours go as a string; the reply builds shareUrl in onEventMainThread.
		mSProxy.Method("GetDeviceinfoDes", mCurrentDevice.imei, mValidhour + "");
	}

	@Override
	public void onSystemShare() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, mLanguageUtil.getString("my_position")); // 主题
		// The text is the localized prompt followed by shareUrl as built from the last
		// GetDeviceinfoDes reply.
		send.putExtra(Intent.EXTRA_TEXT, mLanguageUtil.getString("point_me_my_position") + shareUrl); // 内容
		send.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(send, mLanguageUtil.getString("my_share")));
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
		// Codes 1 to 4 name the platform, 5 is cancel and 6 is error. The handler below shows a
		// toast only for 2, 4 and 6.
		if (platform.getName().equals(SinaWeibo.NAME)) {
			handler.sendEmptyMessage(1);
		} else if (platform.getName().equals(Wechat.NAME)) {
			handler.sendEmptyMessage(2);
		} else if (platform.getName().equals(WechatMoments.NAME)) {
			handler.sendEmptyMessage(3);
		} else if (platform.getName().equals(QQ.NAME)) {
			handler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		throwable.printStackTrace();
		Message msg = new Message();
		msg.what = 6;
		msg.obj = throwable.getMessage();
		handler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform platform, int i) {
		handler.sendEmptyMessage(5);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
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
				default:
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 matches the one passed to showShareWindow. Picker positions 0..5 map to
		// 1, 3, 6, 12, 24 and 720 hours; any other position keeps the previous value.
		if (requestCode == 2) { // 选择分享截止时间
			if (data == null) {
				return;
			}
			try {
				int position = data.getIntExtra("dialogPosition", 0);
				mShareHelper.setSelectTiem(position);
				switch (position) { // 选择分享时间段
					case 0: // 一小时
						mValidhour = 1;
						break;
					case 1: // 3h
						mValidhour = 3;
						break;
					case 2: // 6h
						mValidhour = 6;
						break;
					case 3: // 12h
						mValidhour = 12;
						break;
					case 4: // 一天
						mValidhour = 24;
						break;
					case 5: // 一月
						mValidhour = 720;
						break;
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 分享窗口显示时，返回键先关闭分享窗口
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The share window consumes the first back press; only the next one reaches the
			// default handling.
			if (mShareHelper != null && mShareHelper.isShow()) {
				mShareHelper.dismiss();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onMoveEnd() {

	}

	@Override
	public void onMoveStart() {

	}


	// ===========================底部菜单start============================
	// 底部菜单
	public String[] MenuName = {mLanguageUtil.getString("common_commond"),
			mLanguageUtil.getString("common_alarm"),
			mLanguageUtil.getString("common_fence"),
			mLanguageUtil.getString("common_navagation"),
			mLanguageUtil.getString("common_info"),
			mLanguageUtil.getString("common_recharge"),
			mLanguageUtil.getString("common_redio"),
			mLanguageUtil.getString("common_controller"),
			mLanguageUtil.getString("common_share"),
			mLanguageUtil.getString("common_vehicle_condition"),
			mLanguageUtil.getString("home_menu_remote_control"),"驾驶成就"
	};

	/**
	 * viewpage里面的viewlist
	 */
	private List<View> mPagerList;

	/**
	 * 初始化底部滑动菜单
	 * 
	 * @param datas 数据源
	 */
	private void initBottomSlideMenu(List<HashMap<String, Object>> datas) {
		// Rebuilt on each detail reply, so the pager starts again at page 0 and curIndex is reset
		// to match.
		mPager.removeAllViews();
		curIndex = 0;
		inflater = LayoutInflater.from(this);
		// Counts pages from mDatas, the list initDatas just filled. Example: 10 items at 8 per
		// page give 2 pages, and item 1 on page 1 resolves to overall position 1 + 1 × 8 = 9.
		pageCount = (int) Math.ceil(mDatas.size() * 1.0 / pageSize);
		mPagerList = new ArrayList<View>();
		for (int i = 0; i < pageCount; i++) {
			final int position = i;
			GridView gv = (GridView) inflater.inflate(R.layout.main_home_menu_gridview, mPager, false);
			gv.setAdapter(new HomeMenuViewPagerGridAdapter(datas, this, gv, position, pageSize));
			mPagerList.add(gv);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int positionItem, long id) {
					// Grid positions are page-local, so the page offset from curIndex is added to
					// get the mDatas index.
					int resultPosition = positionItem + curIndex * pageSize;
					dealWithOnItemClick(resultPosition);
				}
			});
		}
		mPager.setAdapter(new ViewPagerAdapter(mPagerList));
		// Page dots only make sense with more than one page; otherwise old dots are removed.
		if (pageCount > 1) {
			setOvalLayout();
		} else {
			if (mLlDot.getChildCount() > 0) {
				mLlDot.removeAllViews();
			}
		}
	}

	/**
	 * 处理底部滑动菜单项的点击时间跳转
	 * 
	 * @param position
	 */
	private void dealWithOnItemClick(int position) {
		Bundle bundle = new Bundle();
		// Items are matched by their displayed text against the localized names, so the labels in
		// initDatas and these checks must agree.
		String text = (String) mDatas.get(position).get("text");
		if (text.equals(mLanguageUtil.getString("common_commond"))) { // 指令
			BuryingPointUtils.onDeviceEvent(this, buryingSourceStr, "zl");
			// Trial accounts and activated but expired devices are refused before the command
			// screen opens.
			if (Functions.isTasteAccount(this)) {
				showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
			} else if (mDeviceDetail.activationFlag.equalsIgnoreCase("1")
					&& mDeviceDetail.expireFlag.equalsIgnoreCase("0")) {
				showToast(mLanguageUtil.getString("device_expired"));
			} else {
				bundle.putString("imei", mCurrentDevice.imei);
				bundle.putString("icon", mCurrentDevice.icon);
				startActivity(CommandActivity.class, bundle);
			}

		} else if (text.equals(mLanguageUtil.getString("common_alarm"))) { // 高级设置/警告
			BuryingPointUtils.onDeviceEvent(this, buryingSourceStr, "gaoj");

			bundle.putString("imei", mCurrentDevice.imei);
			startActivity(AlarmActivity.class, bundle);
		} else if (text.equals(mLanguageUtil.getString("common_fence"))) { // 围栏
			BuryingPointUtils.onDeviceEvent(this, buryingSourceStr, "wl");

			bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
			bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
			bundle.putString("imei", mCurrentDevice.imei);
			if (mCurrentDevice.latLng != null) {
				bundle.putParcelable("latlng", mCurrentDevice.latLng.mLatLng);
			}
			startActivity(FenceApplyActivity.class, bundle);
		} else if (text.equals(mLanguageUtil.getString("common_navagation"))) { // 导航
			BuryingPointUtils.onDeviceEvent(this, buryingSourceStr, "dh");

			bundle.putString("imei", mCurrentDevice.imei);
			startActivity(NavigationActivity.class, bundle);
		} else if (text.equals(mLanguageUtil.getString("common_info"))) { // 信息
			BuryingPointUtils.onDeviceEvent(this, buryingSourceStr, "xq");

			bundle.putString("imei", mCurrentDevice.imei);
			startActivity(DeviceDetailActivity.class, bundle);
		} else if (text.equals(mLanguageUtil.getString("common_redio"))
				|| text.equals(mLanguageUtil.getString("common_redio_file"))) { // 录音/录音文件
			BuryingPointUtils.onDeviceEvent(this, buryingSourceStr, text.equals(mLanguageUtil.getString("common_redio")) ? "ly" : "skwj");

			bundle.putString("mctype", mDeviceDetail.mcType);
			bundle.putString("isSetTime", mDeviceDetail.isSetTime);
			bundle.putString("imei", mCurrentDevice.imei);
			bundle.putString("longRecordValue", mCurrentDevice.longTimeRecordFlag);
			startActivity(DeviceRecordActivity.class, bundle);
		} else if (text.equals(mLanguageUtil.getString("common_controller"))) { // 控制器
			BuryingPointUtils.onDeviceEvent(this, buryingSourceStr, "kzt");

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
			bundle.putSerializable("arraylist", getDeviceList());
			// The controller screen is chosen by mCurrentDevice's model, while the other extras come from
			// mCurrentDevice and mDeviceDetail.
			if (mCurrentDevice.mcType.equalsIgnoreCase("V50+")) {
				startActivity(DeviceControlActivity.class, bundle);
			} else if (mCurrentDevice.mcType.equalsIgnoreCase("TL310")) {
				startActivity(TLDeviceControlActivity.class, bundle);
			}else{
				bundle.putString("defPosType", mCurrentDevice.getDefPosType());    //默认定位类型
				bundle.putInt("supportPosType", mCurrentDevice.getSupportPosType());   //支持定位库类型
				startActivity(DeviceControlActivity.class, bundle);
			}
		} else if (text.equals(mLanguageUtil.getString("common_share"))) { // 分享
			BuryingPointUtils.onDeviceEvent(this, buryingSourceStr, "xcfx");

			mValidhour = 1;
			mShareHelper.showShareWindow(null, mBottomPanel, 2);

		} else if (text.equals(mLanguageUtil.getString("common_vehicle_condition"))) { // 车况
			BuryingPointUtils.onDeviceEvent(this, buryingSourceStr, "ck");

			bundle.putString("imei", mCurrentDevice.imei);
			bundle.putString("devicename", mCurrentDevice.deviceName);
			startActivity(DeviceConditionActivity.class, bundle);
		} else if (text.equals(mLanguageUtil.getString("home_menu_remote_control"))) { // 远程监控
			BuryingPointUtils.onDeviceEvent(this, buryingSourceStr, "yckz");

			bundle.putString("imei", mCurrentDevice.imei);
			bundle.putBoolean("rvcFlag", mDeviceDetail.rvcFlag);
			bundle.putBoolean("photoFlag", mDeviceDetail.photoFlag);
			bundle.putBoolean("cameraFlag", mDeviceDetail.cameraFlag);
			bundle.putBoolean("videoFlag", mDeviceDetail.videoFlag);
			bundle.putBoolean("c18", mDeviceDetail.getType18());
			LogUtil.d("csy===远程监控rvcFlag:"+mDeviceDetail.rvcFlag+"=photoFlag:"+mDeviceDetail.photoFlag+"==Camera flag:"+mDeviceDetail.cameraFlag+"==V:"+mDeviceDetail.videoFlag);
			startActivity(RemoteControlActivity.class, bundle);
		} else if (text.equals(mLanguageUtil.getString("common_recharge"))) { // 充值
			BuryingPointUtils.onDeviceEvent(this, buryingSourceStr, "llk");

			// simType is parsed as a float, so "2" and "2.0" both give type 2 and any other number
			// gives 1.
			String simType = Float.parseFloat(mDeviceDetail.simType) != 2f ? "1" : "2";
			bundle.putString("simNo", mDeviceDetail.iccid);
			bundle.putInt("sim_type", Integer.parseInt(simType));
			startActivity(PayActivity.class, bundle);
		}else if (text.equals(getString(R.string.achieve_car))) { // 成就
			BuryingPointUtils.onDeviceEvent(this, buryingSourceStr, "jscj");

			bundle.putString("imei", mCurrentDevice.imei);
			startActivity(AchieveCarActivity.class, bundle);
		}
	}

	/**
	 * 菜单分页指示小点
	 */
	public void setOvalLayout() {
		// One dot per page with the first selected. The page listener moves the selection and
		// keeps curIndex in step, which item clicks also rely on.
		mLlDot.removeAllViews();
		for (int i = 0; i < pageCount; i++) {
			mLlDot.addView(inflater.inflate(R.layout.main_home_menu_dot, null));
		}
		// 默认选中第一个
		mLlDot.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.main_home_menu_dot_selected);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 取消上次选中状态
				mLlDot.getChildAt(curIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.main_home_menu_dot_normal);
				// 选中当前选中状态
				mLlDot.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.main_home_menu_dot_selected);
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
	// ===========================底部菜单end=============================

	/***
	 * 布局完成后的回调
	 */
	@Override
	public void onGlobalLayout() {
		// Removed at once so it runs a single time. The height measured here sets the map margin
		// and control padding used elsewhere, and the panorama is then hidden.
		mPanoramaView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		mPanoramaheight = mPanoramaView.getHeight();
		// 把全景图暂时隐藏
		showPanorama(false);
	}

	/**
	 * Set by the countdown each time it fires a request; while true, rePaddingMapControlView
	 * leaves padding alone.
	 */
	private boolean isRefreshing; //是否由定时任务刷新
	/**
	 * Its parity picks which target the relocate button centers on.
	 */
	private int locateClickCount = 0; // 重新定位点击次数
	
	
	/**
	 * Separator between vehicle-info items; setVehicleInfo trims by its length.
	 */
	private String getEmpty(){
		return "  |  ";
	}
	/**
	 * 全景图自定义监听接口
	 */
	@Override
	public void onCustomMarkerClick(String key) {
		
	}

	@Override
	public void onDescriptionLoadEnd(String description) {

	}

	@Override
	public void onMessage(String message, int type) {

	}

}
