/*
 * Shows a menu of further actions for one device. Each entry is shown or hidden from flags on the
 * Device passed in the starting intent, and a tap opens the matching screen with a Bundle of that
 * device's fields. Server requests go out through mSProxy.Method by name, and their replies come
 * back as EventBusModel events to onEventMainThread, matched on each request's success and failure
 * flags. The SIM query started in onCreate decides whether the recharge entry appears. Unbinding
 * asks either for a verification code or for a plain confirmation, depending on user type. Sharing
 * runs through ShareHelper: confirming requests an encoded device string, the link is built from
 * the reply, and onActivityResult sets how long the link stays valid.
 */
package com.fennovel.app.modules.device;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.SimIsCardOperatorBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.modules.setting.PayActivity;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.map.MyLatLng;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 更多操作
 *
 */
@ContentView(R.layout.device_more_opration_activity)
public class MoreOperationActivity extends BaseActivity implements ShareHelper.SharePlatformActionListener, ShareHelper.ShareConfirmListener {

	/**
	 * Device read from the "device" intent extra in onCreate; every entry and request reads from
	 * it, and the SIM reply writes iccid and simType back into it for the recharge screen.
	 */
	private Device mDevice;
	/**
	 * Rebuilt at the start of each onClick, so extras put in for an earlier tap never reach the
	 * next screen.
	 */
	private Bundle mBundle;
	@ViewInject(R.id.device_operation_record_layout)
	FrameLayout mRecord;// 录音
	/**
	 * Unbind entry; onCreate only ever makes it visible (when isBind is "1"), so otherwise it
	 * keeps its layout visibility.
	 */
	@ViewInject(R.id.device_operation_unbind_layout)
	FrameLayout mUnbund;
	@ViewInject(R.id.device_operation_controller_layout)
	FrameLayout mConsole;// 控制台
	
	/**
	 * Hidden in onCreate, and shown only once the getSimIsCardOperator reply says the SIM should
	 * be shown.
	 */
	@ViewInject(R.id.device_operation_recharge_layout)
	FrameLayout mRechargLayout;//充值

	/**
	 * Fence entry, hidden when GlobalData.isNormalUser is false.
	 */
	@ViewInject(R.id.device_fence_track_layout)
	FrameLayout mFrameLayout;
	
	/**
	 * Share entry, hidden when the device has no location; it is also the anchor view passed to
	 * showShareWindow.
	 */
	@ViewInject(R.id.device_operation_share_layout)
	FrameLayout mShare;
	
	/**
	 * Hidden unless the device reports UBI support.
	 */
	@ViewInject(R.id.device_operation_vehicel_car)
	FrameLayout mVehicelCar;
	
	/**
	 * Hidden in initView unless isOBDflag is exactly "1".
	 */
	@ViewInject(R.id.device_operation_vehicel_condition)
	FrameLayout mCondition;
	
	/**
	 * Shown only when the device's rmonFlag is set.
	 */
	@ViewInject(R.id.device_operation_remote_control)
	FrameLayout vRemoteControl;
	
	@ViewInject(R.id.tv_remote_control)
	TextView tvRemoteControl;
	
	@ViewInject(R.id.tv_unbind)
	TextView tvUnbind;
	
	@ViewInject(R.id.tv_console)
	TextView tvConsole;

	@ViewInject(R.id.tv_alerts)
	TextView tvAlerts;
	
	@ViewInject(R.id.tv_details)
	TextView tvDetails;
	
	@ViewInject(R.id.tv_find_car)
	TextView tvFindCar;
	
	@ViewInject(R.id.tv_fence)
	TextView tvFence;
	
	@ViewInject(R.id.tv_command)
	TextView tvCommand;	
	
	/**
	 * Its text also picks the analytics tag on tap: the plain record label gives one tag, and the
	 * record-file label set for GX08 and GT300C gives another.
	 */
	@ViewInject(R.id.tv_record)
	TextView tvRecord;
	
	@ViewInject(R.id.tv_track)
	TextView tvTrack;
	
	@ViewInject(R.id.tv_playback)
	TextView tvPlayBack;
	
	@ViewInject(R.id.tv_share)
	TextView tvShare;
	
	@ViewInject(R.id.tv_vehicel_condition)
	TextView tvCondition;
	
	@ViewInject(R.id.tv_recharge)
	TextView tvRecharge;
	
	private ShareHelper mShareHelper;//分享帮助类

	/**
	 * Code-based unbind dialog, kept as a field so the OK and Cancel listeners built inside it can
	 * dismiss it.
	 */
	private AlertDialog unbindDialog = null;
	/**
	 * One timer shared by every countdown started from the get-code button.
	 */
	private Timer timer = new Timer();
	/**
	 * Current countdown task, kept as a field so the task can cancel itself when the count runs
	 * out.
	 */
	private TimerTask mTask;
	/**
	 * Seconds left on the get-code countdown shown on the button.
	 */
	private int time = 60;
	/**
	 * Share link built from the GetDeviceinfoDes reply; onSystemShare appends it to the shared
	 * text.
	 */
	private String shareUrl;
	private boolean shoudCansel = false;
	/**
	 * Source tag passed with every analytics event sent from this screen.
	 */
	private String buryingSourceStr="lbsbgdczy";//更多操作界面
	private SharedPreferences mSharedPreferences;
	/**
	 * Read once in onCreate from the "web_map_shared" preferences; picks web or native screens for
	 * tracking and playback.
	 */
	private boolean mIsShowWebMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//註冊分享帮助类
		mShareHelper = new ShareHelper(this);
		// ShareHelper is set up before initView, because initView registers this activity as its
		// confirm and platform listeners.
		mShareHelper.init();
		//註冊EventBus
		EventBus.getDefault().register(this);
		// Precondition: the starting intent must carry a "device" extra, because the lines below
		// dereference it directly.
		mDevice = (Device) getIntent().getSerializableExtra("device");
        // initView reads mDevice, so it must run after the extra is read.
        initView();
		// recordFlag is compared ignoring case, so "1" is the only value that shows the record
		// entry.
		if (mDevice.recordFlag.equalsIgnoreCase("1")) {
			mRecord.setVisibility(View.VISIBLE);
		} else {
			mRecord.setVisibility(View.GONE);
		}
		// When the device has a latitude but no converted position yet, one is built from its
		// coordinates and passed once through gpsConversion; the console and fence taps later send
		// its mLatLng.
		if (mDevice.lat != null ) {
			if (mDevice.latLng == null) {
				mDevice.latLng = new MyLatLng(mDevice.latitudeAsDouble(), mDevice.longitudeAsDouble());
				mDevice.latLng = mDevice.latLng.gpsConversion(mDevice.latLng);
			}
		}
		// The console is hidden only for an exact "0"; any other value keeps its layout
		// visibility.
		if ("0".equals(mDevice.consoleFlag)) {
			mConsole.setVisibility(View.GONE);
		}
		if ("1".equals(mDevice.isBind)) {
			mUnbund.setVisibility(View.VISIBLE);
		}

		if (!GlobalData.isNormalUser) {
			mFrameLayout.setVisibility(View.GONE);
		}
		if (mDevice.getMyLatLng() == null) {
			mShare.setVisibility(View.GONE);
		}
		if(!mDevice.getIsSupportUBI()) {
			mVehicelCar.setVisibility(View.GONE);
		}
		
		// Recharge always starts hidden here; the SIM reply may show it later.
		mRechargLayout.setVisibility(View.GONE);
		mSharedPreferences = getSharedPreferences("web_map_shared", MODE_PRIVATE);
		mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
		// The SIM query is started last, and its reply is handled in onEventMainThread.
		getSimlsJimi(mDevice.sim);
	}

	/**
	 * Sets every label from mLanguageUtil and registers this activity with ShareHelper. It also
	 * applies the visibility rules that depend on the OBD and remote-monitoring flags.
	 */
	private void initView() {
		tvUnbind.setText(mLanguageUtil.getString("common_unbind"));
		tvConsole.setText(mLanguageUtil.getString("common_controller"));
		tvAlerts.setText(mLanguageUtil.getString("common_alarm"));
		tvDetails.setText(mLanguageUtil.getString("common_info"));
		tvFindCar.setText(mLanguageUtil.getString("common_navagation"));
		tvFence.setText(mLanguageUtil.getString("common_fence"));
		tvCommand.setText(mLanguageUtil.getString("common_commond"));
		tvRecord.setText(mLanguageUtil.getString("common_redio"));
		tvTrack.setText(mLanguageUtil.getString("common_track"));
		tvPlayBack.setText(mLanguageUtil.getString("common_trace"));
		tvShare.setText(mLanguageUtil.getString("common_share"));
		tvCondition.setText(mLanguageUtil.getString("common_vehicle_condition"));
		tvRecharge.setText(mLanguageUtil.getString("common_recharge"));

		mShareHelper.setShareConfirmListener(this);
		mShareHelper.setSharePlatformActionListener(this);
		if(!"1".equals(mDevice.isOBDflag)) {
			mCondition.setVisibility(View.GONE);
		}
		if(mDevice.rmonFlag) {
			vRemoteControl.setVisibility(View.VISIBLE);
			tvRemoteControl.setText(mLanguageUtil.getString("home_menu_remote_control"));
		}else {
			LogUtil.d("=======不显示远程监控");
			vRemoteControl.setVisibility(View.GONE);
		}
		// GX08 and GT300C relabel the record entry; onClick reads this label back to choose its
		// analytics tag.
		if(mDevice.mcType.equalsIgnoreCase("GX08")||mDevice.mcType.equalsIgnoreCase("GT300C")){
			tvRecord.setText(mLanguageUtil.getString("common_redio_file"));
		}
	}
	
	/**
	 * Hides the navigation back button and sets the localized screen title.
	 */
	@Override
	public void initNavigationBar() {
		getNavigation().setShowBackButton(false);
		getNavigation().setNavTitle(mLanguageUtil.getString("common_more_operation_text"));
	}
	
	/**
	 * 查询SIM卡运营商信息（决定是否显示充值入口）
	 * @param sim 
	 * **/
	private void getSimlsJimi(String sim) {
		// Sends the SIM number and IMEI; the answer is handled under the getSimIsCardOperator
		// flags in onEventMainThread.
		mSProxy.Method("getSimIsCardOperator", sim,mDevice.imei);
	}


	/**
	 * Most taps log an analytics event tagged with buryingSourceStr, fill mBundle with the fields
	 * the target screen reads, and start that screen. Unbind opens a dialog instead, and the
	 * command entry refuses trial accounts.
	 */
	@OnClick({ R.id.device_operation_alarm_layout, R.id.device_operation_record_layout,
			R.id.device_operation_controller_layout, R.id.device_operation_info_layout, R.id.device_operation_search_layout,
			R.id.device_operation_track_layout,
			R.id.device_operation_unbind_layout, R.id.device_operation_trace_layout,
			R.id.device_operation_vehicel_car,R.id.device_operation_commond_layout,
			R.id.device_operation_vehicel_condition,R.id.device_fence_track_layout,
			R.id.device_operation_share_layout,R.id.device_operation_recharge_layout,
			R.id.device_operation_remote_control
	})
	public void onClick(View view) {
		mBundle = new Bundle();
		switch (view.getId()) {
		case R.id.device_operation_alarm_layout:
			BuryingPointUtils.onDeviceEvent(MoreOperationActivity.this,buryingSourceStr,"gaoj");//告警
			mBundle.putString("imei", mDevice.imei);
			startActivity(AlarmActivity.class, mBundle);
			break;
		case R.id.device_operation_record_layout:
			// This case builds its own Bundle rather than filling mBundle.
			BuryingPointUtils.onDeviceEvent(MoreOperationActivity.this, buryingSourceStr, tvRecord.getText().toString().trim().equals(mLanguageUtil.getString("common_redio")) ? "ly" : "skwj");
			Bundle bundle = new Bundle();
			bundle.putString("imei", mDevice.imei);
			bundle.putString("mctype", mDevice.mcType);
			bundle.putString("isSetTime", mDevice.isSetTime);
			bundle.putString("longRecordValue", mDevice.longTimeRecordFlag);
			startActivity(DeviceRecordActivity.class, bundle);
			break;
		case R.id.device_operation_controller_layout:
			BuryingPointUtils.onDeviceEvent(MoreOperationActivity.this,buryingSourceStr,"kzt");//控制台
			// When latLng exists but lat is an empty string, the stored position is overwritten
			// with (0, 0) before it is sent; with no latLng, the latlng extra is left out.
			if (mDevice.latLng != null) {
				if (mDevice.lat.isEmpty()) {
					mDevice.latLng.mLatLng = new LatLng(0, 0);
				}
				mBundle.putParcelable("latlng", mDevice.latLng.mLatLng);
			}
			mBundle.putString("tripflag", mDevice.tripFlag);
			mBundle.putString("imei", mDevice.imei);
			mBundle.putString("icon", mDevice.icon);
			mBundle.putString("devicename", mDevice.deviceName);
			mBundle.putString("Status", mDevice.status);
			mBundle.putString("ActivationFlag", mDevice.activationFlag);
			mBundle.putString("ExpireFlag", mDevice.expireFlag);
			mBundle.putString("isobd", mDevice.isOBDflag);
			mBundle.putSerializable("arraylist", getIntent().getSerializableExtra("arraylist"));
			// userid is added only when both a user and its id exist.
			if(GlobalData.getUser()!=null){
				if(GlobalData.getUser().id!=null)
					mBundle.putSerializable("userid", GlobalData.getUser().id);
			}

			// V50+ and TL310 get no position-type extras; every other type gets defPosType and
			// supportPosType and opens the same DeviceControlActivity as V50+.
			if (mDevice.mcType.equalsIgnoreCase("V50+")) {
				startActivity(DeviceControlActivity.class, mBundle);
			}else if (mDevice.mcType.equalsIgnoreCase("TL310")) {//TL310形态
				startActivity(TLDeviceControlActivity.class, mBundle);
			}
			else {
				mBundle.putString("defPosType", mDevice.getDefPosType());
				mBundle.putInt("supportPosType", mDevice.getSupportPosType());
				startActivity(DeviceControlActivity.class, mBundle);
			}
			break;
		case R.id.device_operation_info_layout:
			BuryingPointUtils.onDeviceEvent(MoreOperationActivity.this,buryingSourceStr,"xq");//详情
			mBundle.putString("imei", mDevice.imei);
			startActivity(DeviceDetailActivity.class, mBundle);
			break;
		case R.id.device_operation_track_layout:
			BuryingPointUtils.onDeviceEvent(MoreOperationActivity.this,buryingSourceStr,"zz");//追踪
			mBundle.putString("imei", mDevice.imei);
			mBundle.putString("devicename", mDevice.deviceName);
			mBundle.putString("ActivationFlag", mDevice.activationFlag);
			mBundle.putString("ExpireFlag", mDevice.expireFlag);
			mBundle.putSerializable("arraylist", getIntent().getSerializableExtra("arraylist"));
			if(GlobalData.getUser()!=null){
				if(GlobalData.getUser().id!=null)
					mBundle.putSerializable("userid", GlobalData.getUser().id);
			}
			// The web-map preference read in onCreate chooses between the web and native tracking
			// screens.
			if (mIsShowWebMap) {
				startActivity(DeviceTrackWebActivity.class, mBundle);
			} else {
				startActivity(DeviceTrackActivity.class, mBundle);
			}
			break;
		case R.id.device_operation_search_layout:
			BuryingPointUtils.onDeviceEvent(MoreOperationActivity.this,buryingSourceStr,"dh");//导航
			mBundle.putString("imei", mDevice.imei);
			startActivity(NavigationActivity.class, mBundle);

			break;
		case R.id.device_fence_track_layout:
			BuryingPointUtils.onDeviceEvent(MoreOperationActivity.this,buryingSourceStr,"wl");//围栏
			// Same (0, 0) fallback as the console entry.
			if (mDevice.latLng != null) {
				if (mDevice.lat.isEmpty()) {
					mDevice.latLng.mLatLng = new LatLng(0, 0);
				}
				mBundle.putParcelable("latlng", mDevice.latLng.mLatLng);
			}
			mBundle.putString("imei", mDevice.imei);
			mBundle.putString("ActivationFlag", mDevice.activationFlag);
			mBundle.putString("ExpireFlag", mDevice.expireFlag);
			startActivity(FenceApplyActivity.class, mBundle);
			break;
		case R.id.device_operation_trace_layout:
			BuryingPointUtils.onDeviceEvent(MoreOperationActivity.this,buryingSourceStr,"gj");//轨迹
			mBundle.putString("imei", mDevice.imei);
			mBundle.putString("icon", mDevice.icon);
			mBundle.putString("devicename", mDevice.deviceName);
			mBundle.putString("tripflag", mDevice.tripFlag);
			mBundle.putString("isobd", mDevice.isOBDflag);
			// Only the native playback screen receives the position-type extras.
			if (mIsShowWebMap) {
				startActivity(DevicePointWebActivity.class, mBundle);
			} else {
				mBundle.putString("defPosType", mDevice.getDefPosType());
				mBundle.putInt("supportPosType", mDevice.getSupportPosType());
				startActivity(DevicePointActivity.class, mBundle);
			}
			break;
		case R.id.device_operation_share_layout:
			BuryingPointUtils.onDeviceEvent(MoreOperationActivity.this,buryingSourceStr,"xcfx");//行程分享
			// Each share starts with a 1-hour link; onActivityResult changes this when the user
			// picks another duration.
			mValidhour=1;
			mShareHelper.showShareWindow(null, mShare, 4);
			break;
		case R.id.device_operation_unbind_layout:

			// User type "3" must confirm with a verification code. Every other type gets a plain
			// confirm dialog and unbinds with an empty code.
			if (SharedPre.getInstance(this).getUserType().equalsIgnoreCase("3")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				View view1 = getLayoutInflater().inflate(R.layout.dialog_more_unbind, null);
				TextView tv_phone = (TextView) view1.findViewById(R.id.tv_phone);
				TextView tv_imei = (TextView) view1.findViewById(R.id.tv_imei);
				final EditText ed_code = (EditText) view1.findViewById(R.id.ed_code);
				final Button bt_getcode = (Button) view1.findViewById(R.id.bt_getcode);
				Button bt_yes = (Button) view1.findViewById(R.id.bt_yes);
				Button bt_cancle = (Button) view1.findViewById(R.id.bt_cancle);

				bt_getcode.setText(mLanguageUtil.getString("user_get_valid_code"));
				ed_code.setHint(mLanguageUtil.getString("common_input_code"));
				bt_yes.setText(mLanguageUtil.getString("common_text_OK"));
				bt_cancle.setText(mLanguageUtil.getString("version_common_action_cancel"));

				tv_phone.setText("解绑手机：" + GlobalData.getUser().account);
				tv_imei.setText("解绑设备：" + mDevice.imei);

				bt_getcode.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The button stays disabled while the countdown runs. The first tick shows
						// "60s", and each tick lowers time by one on the UI thread. The tick that
						// finds time at 0 or below re-enables the button, restores its label and
						// cancels the task.
						bt_getcode.setEnabled(false);
						mTask = new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (time <= 0) {
											bt_getcode.setEnabled(true);
											bt_getcode.setText(mLanguageUtil.getString("user_get_valid_code"));
											mTask.cancel();
											time = 60;
											GlobalData.mTime = 60;
										} else {
											bt_getcode.setText(time + "s");
										}
										time--;
									}
								});
							}
						};
						// Delay 0 and period 1000 ms, so the first tick runs immediately and then
						// once a second.
						timer.schedule(mTask, 0, 1000);
						// While GlobalData.mTime is below 60, the countdown still starts but no
						// new code request is sent.
						if (GlobalData.mTime < 60) {
							return;
						}
						mSProxy.Method("SendUnbindValidCode", "");
					}
				});
				bt_yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty code only shows a hint and leaves the dialog open. Otherwise
						// the dialog closes and the request goes out behind a progress dialog,
						// which the reply event closes.
						String code = ed_code.getText().toString().trim();
						if (code.equals("")) {
							showToast(mLanguageUtil.getString("common_input_code"));
							return;
						}
						unbindDialog.dismiss();
						showProgressDialog(mLanguageUtil.getString("common_sending_request"));
						unbindDevice(mDevice.imei, code);

					}
				});

				bt_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						unbindDialog.dismiss();
					}
				});

				builder.setView(view1);
				// Not cancelable, so this dialog closes only through its OK or Cancel button.
				builder.setCancelable(false);
				unbindDialog = builder.create();
				unbindDialog.show();
			} else {

				// This is the app's own AlertDialog class, not the platform one imported above.
				final com.fennovel.app.views.AlertDialog alertDialog = new com.fennovel.app.views.AlertDialog(this);
				alertDialog.createDialog();
				alertDialog.setMsg(mLanguageUtil.getString("is_unbind_current_device"));
				alertDialog.setWarnIconVisibity(true);
				alertDialog.setOkOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						showProgressDialog(mLanguageUtil.getString("common_sending_request"));
						unbindDevice(mDevice.imei, "");
					}
				});
				alertDialog.show();
			}
			break;
		case R.id.device_operation_vehicel_car:
			BuryingPointUtils.onDeviceEvent(MoreOperationActivity.this,buryingSourceStr,"jscj");
			mBundle.putString("imei", mDevice.imei);
			startActivity(AchieveCarActivity.class,mBundle);
			break;
			
		case R.id.device_operation_commond_layout:
			BuryingPointUtils.onDeviceEvent(MoreOperationActivity.this,buryingSourceStr,"zl");//指令
			if(Functions.isTasteAccount(this)) {
				showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
				return;
				}
			mBundle.putString("imei", mDevice.imei);
			mBundle.putString("icon", mDevice.icon);
			startActivity(CommandActivity.class, mBundle);
			break;

		case R.id.device_operation_vehicel_condition://车况
			BuryingPointUtils.onDeviceEvent(MoreOperationActivity.this,buryingSourceStr,"ck");
			mBundle.putString("devicename", mDevice.deviceName);
			mBundle.putString("imei", mDevice.imei);
			startActivity(DeviceConditionActivity.class,mBundle);
			break;
			case R.id.device_operation_recharge_layout://充值
			BuryingPointUtils.onDeviceEvent(MoreOperationActivity.this,buryingSourceStr,"llk");
			mBundle.putString("simNo", mDevice.iccid);
			mBundle.putInt("sim_type", mDevice.simType);
			startActivity(PayActivity.class, mBundle);
			break;
		case R.id.device_operation_remote_control://远程监控
			BuryingPointUtils.onDeviceEvent(MoreOperationActivity.this,buryingSourceStr,"yckz");
			mBundle.putString("imei", mDevice.imei);
			mBundle.putBoolean("rvcFlag", mDevice.rvcFlag);
			mBundle.putBoolean("photoFlag", mDevice.photoFlag);
			mBundle.putBoolean("cameraFlag", mDevice.cameraFlag);
			mBundle.putBoolean("videoFlag", mDevice.videoFlag);
			mBundle.putBoolean("c18", mDevice.getType18());
			startActivity(RemoteControlActivity.class,mBundle);
			break;

		
		default:
			break;
		}
	}

	private void unbindDevice(String imei, String code) {
		// code is empty for users who skip verification; a successful reply finishes this screen.
		mSProxy.Method("UnbindDevice", imei, code);
	}



	/**
	 * Handles every EventBusModel posted while registered. It closes the progress dialog first,
	 * then compares the flag with the success and failure flags of each request this screen sends;
	 * events from other requests match no branch.
	 */
	public void onEventMainThread(EventBusModel m) {
		closeProgressDialog();
		if (m.flag.equals(C.message.getSuccessFlag("UnbindDevice"))) {
			// Code 0 means the device was unbound, so the screen closes; any other code is turned
			// into a message.
			if (m.getData().code == 0) {
				finish();
			} else {
				showToast(RetCode.getCodeMsg(this, m.getCode()));
			}
		} else if (m.flag.equals(C.message.getFailureFlag("UnbindDevice"))) {
			closeProgressDialog();
			showToast(mLanguageUtil.getString("common_check_net_hint"));
		}
		if (m.flag.equals(C.message.getSuccessFlag("getSimIsCardOperator"))) {//查询SIM卡信息
			 SimIsCardOperatorBean mSimIsCardOperatorBean;
			 PackageModel data = m.getData();
			 // Only a successful, non-empty reply is read, and its ICCID is stored for the
			 // recharge screen. simType is compared as a float, so "1" and "1.0" both give 1
			 // (likewise 2); other values leave simType unchanged.
			 if(data.code== 0 &&   (boolean) data.isNullRecord==false) {
				 mSimIsCardOperatorBean =(SimIsCardOperatorBean) data.getData();
				 mDevice.iccid= mSimIsCardOperatorBean.iccid;
				 if(mSimIsCardOperatorBean.isShowSim()) {
						if (Float.parseFloat(mSimIsCardOperatorBean.simType)==(float)1) {
							mDevice.simType=1;
						}else if (Float.parseFloat(mSimIsCardOperatorBean.simType)==(float)2) {
							mDevice.simType=2;
						}
				 }
				 // The recharge entry follows isShowSim on every successful reply.
				 mRechargLayout.setVisibility(mSimIsCardOperatorBean.isShowSim()?View.VISIBLE:View.GONE);
				}
		} else if (m.flag.equals(C.message.getFailureFlag("getSimIsCardOperator"))) {
			showToast(mLanguageUtil.getString("common_check_net_hint"));
		}
		if (m.flag.equals(C.message.getSuccessFlag("SendUnbindValidCode"))) {// 获取解绑验证码
			if (m.getData().code == 0) {
				showToast(
						"验证码已发送");
			} else {
				showToast(RetCode.getCodeMsg(this, m.getCode()));
			}
		} else if (m.flag.equals(C.message.getFailureFlag("SendUnbindValidCode"))) {
			showToast(
					mLanguageUtil.getString("common_check_net_hint"));
		}
		
		if (m.flag.equals(C.message.getSuccessFlag("GetDeviceinfoDes"))) {
			PackageModel data = m.getData();
			if (m.getCode() == 0) {
				// The reply string is appended as deviceinfo to a share URL whose host and method
				// depend on Constant.MAP_TYPE. A null or empty string returns without touching the
				// share window, and a map type other than the two compared leaves shareUrl
				// unchanged.
				des = (String) data.getData();
				if(des==null||des.isEmpty())
					return;
				if(Constant.MAP_TYPE.equalsIgnoreCase("google")){
					shareUrl=Constant.SHARE_TRACK_URL+"/api/share?ver="+2+"&method="+ Constant.MEATHD_NAME+"&deviceinfo="+des;
				} else if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")) {
					shareUrl=Constant.API_HOST+"api/share?ver="+2+"&method=trackDevice&deviceinfo="+des;
				}
				//链接生成后更新分享样式
				mShareHelper.contorlShareStyle(shareUrl);
			} else {
				showToast(RetCode.getCodeMsg(this, data.code));
			}
		} else if (m.flag.equals(C.message.getFailureFlag("GetDeviceinfoDes"))) {
			showToast(RetCode.getCodeMsg(this, m.getCode()));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the share SDK and unregisters from EventBus, so events posted after this no longer
		// reach the destroyed activity.
		mShareHelper.stopSDK();
		shoudCansel = true;
		//註銷EventBus
		EventBus.getDefault().unregister(this);
	}
	private String des="";
	/**
	 * Turns share results into toasts on the main thread: what 2 and 4 show success texts and 6
	 * shows a failure text; any other value shows nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					showToast(MoreOperationActivity.this.mLanguageUtil.getString("wechat_share_succ"));
					break;
				case 4:
					showToast(MoreOperationActivity.this.mLanguageUtil.getString("qq_share_succ"));
					break;
				case 6:
					showToast(MoreOperationActivity.this.mLanguageUtil.getString("share_fail"));
					break;

			}
		}
	};

	/**
	 * Hours the share link stays valid, sent as text with GetDeviceinfoDes; it ranges from 1 up to
	 * 720 (30 days).
	 */
	private int mValidhour=1;

	@Override
	public void onComplete(Platform platform, int actionType, HashMap<String, Object> hashMap) {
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
	public void onError(Platform platform, int actionType, Throwable throwable) {
		throwable.printStackTrace();
		Message msg = new Message();
		msg.what = 6;
		msg.obj = throwable.getMessage();
		handler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform platform, int actionType) {
		handler.sendEmptyMessage(5);
	}


	@Override
	public void onConfirmShare() {
		// Sends the IMEI and the validity in hours as a string, for example "24"; the link is
		// built only when the reply arrives.
		mSProxy.Method("GetDeviceinfoDes", mDevice.imei,mValidhour+"");
	}

	/**跳转系统的分享进行分享**/
	@Override
	public void onSystemShare() {
		// Appends shareUrl to the localized text, so the link used is whatever the last
		// GetDeviceinfoDes reply produced.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT,mLanguageUtil.getString("my_position"));
		sendIntent.putExtra(Intent.EXTRA_TEXT,mLanguageUtil.getString("point_me_my_position")+ shareUrl);
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(sendIntent,mLanguageUtil.getString("my_share")));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 2:
				if(data==null){
					return;
				}
				try {
					// Request code 2 carries the duration picker's position: 0 to 5 map to 1, 3,
					// 6, 12, 24 and 720 hours, for example position 5 gives 30*24 = 720. A null
					// result returns early, and a position outside 0..5 is passed to ShareHelper
					// but leaves mValidhour unchanged.
					int dialogPosition = data.getIntExtra("dialogPosition",0);
					mShareHelper.setSelectTiem(dialogPosition);
					//选择分享链接有效时间（1，3，6，12，24小时，30天）
					switch (dialogPosition){
						case 0:
							mValidhour = 1;
							return;
						case 1:
							mValidhour = 3;
							return;
						case 2:
							mValidhour = 6;
							return;
						case 3:
							mValidhour = 12;
							return;
						case 4:
							mValidhour = 24;
							return;
						case 5:
							mValidhour = 30*24;
							return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open share window and consumes the key; only when no window is
		// showing does back reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mShareHelper != null && mShareHelper.isShow()) {
				mShareHelper.dismiss();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
