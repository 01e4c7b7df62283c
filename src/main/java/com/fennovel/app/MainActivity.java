/*
 * Hosts the app's main screen: a bottom radio-button bar switches between four root fragments
 * (home, alarm, list, me), and further fragments are stacked above them on a back stack. On
 * creation it sends a user to the splash screen if a notification opened the app while logged out.
 * Otherwise it requests the user configuration, user info and the ad list, registers for push
 * through JPush and, depending on GlobalData.ROOM_TYPE, a vendor push client, and starts the
 * version check once storage permission is granted. Results of background service calls come back
 * as EventBus events and are handled in onEventMainThread. Back presses go first to the top
 * stacked fragment, then pop the stack, and finally exit on a second press within one second.
 */
package com.fennovel.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.PermissionsUtil;
import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.ADListBean;
import com.fennovel.app.entitys.ADbean;
import com.fennovel.app.entitys.Configure;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.NotifiPushModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.ad.AdWebViewActivity;
import com.fennovel.app.modules.device.DeviceAddActivity;
import com.fennovel.app.modules.device.HomeFragment;
import com.fennovel.app.modules.device.HomeFragmentWeb;
import com.fennovel.app.modules.device.ListFragment;
import com.fennovel.app.modules.device.MineFragment;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.modules.message.AlarmFragment;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.protocol.TObserver;
import com.fennovel.app.push.oppo.AppParam;
import com.fennovel.app.reciver.HomeWatcherReceiver;
import com.fennovel.app.service.AdDownloadService;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.FileSaveUtil;
import com.fennovel.app.views.RatePopWindow;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.version.update.UpdateManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@ContentView(R.layout.main_activity)
@SuppressWarnings("deprecation")
public class MainActivity extends FragmentActivity implements View.OnClickListener,
		TagAliasCallback, RatePopWindow.RateWindowClickListener,
		HomeFragment.OnSetTopNumListener {
	public static final String TAG = "csy.push";
	private final static int REQUEST_HMS_RESOLVE_ERROR = 1000;
	/**
	 * Set in onCreate so other classes can reach the running activity.
	 */
	public static MainActivity instance;
	/**
	 * Computed once, when the class loads, from the external storage root plus C.ADS_PATH;
	 * deleteGoneFile deletes from this folder and getADinfo passes it to the download service.
	 */
	public static final String mFilePath = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator
			+ C.ADS_PATH;
	@ViewInject(R.id.top_view)
	View mTopView;
	@ViewInject(R.id.main_rb_home)
	RadioButton mainHome;
	@ViewInject(R.id.main_rb_alarm)
	private RadioButton mAlerButton;
	@ViewInject(R.id.main_rb_list)
	RadioButton listPage;
	@ViewInject(R.id.main_rb_me)
	RadioButton settingsPage;
	@ViewInject(R.id.radio_group)
	private RadioGroup mRadioGroup;

	@ViewInject(R.id.add_device_layout)
	LinearLayout mAddDeviceLayout;
	@ViewInject(R.id.add_device_icon)
	ImageView mAddDeviceIcon;


	private HomeWatcherReceiver mHomeWatcherReceiver;
	private HashMap<String, String> upDateStringMap = new HashMap<>();
	private UpdateManager vManager;
	protected WaitProgressDialog mProgressDialog = null;
	/**
	 * Each root fragment that pushRootFragment has already added, so later visits show the
	 * existing instance instead of adding a second one.
	 */
	private List<BaseFragment> mRootFragments = new ArrayList<BaseFragment>();
	public ListFragment mListFragment = new ListFragment();
	BaseFragment mHomeFragment;
	AlarmFragment mAlarmFragment = new AlarmFragment();
	MineFragment mMineFragment = new MineFragment();
	private NotifiPushModel mModel;
	/**
	 * Time of the last back press that showed the exit toast; exitApp compares against it to
	 * detect a second press within 1000 ms.
	 */
	private long mPressBackTime;
	private RatePopWindow mRatePopWindow;
	public ShareHelper mShareHelper;
	public boolean mFlag;
	private Bundle mSavedInstanceState;
	private ServiceProcessProxy mSProxy;
	private String mImei = "";
	/**
	 * Counts retries of the vendor push registration after a failed token upload;
	 * onEventMainThread retries only while it is below 3.
	 */
	private int oppoPush = 0;

	public HuaweiApiClient getmHuaweiApiClient() {
		return mHuaweiApiClient;
	}

	private HuaweiApiClient mHuaweiApiClient;
	private ImageHelper mImageHelper;
	private SharedPreferences mSharedPreferences;
	private boolean mIsShowWebMap;
	/**
	 * Id of the currently checked bottom button; the checked-change listener uses it to uncheck
	 * the previous button.
	 */
	private int mState = R.id.main_rb_home;
	/**
	 * The root fragment currently shown; pushRootFragment hides it before showing the next one and
	 * ignores a request for the same instance.
	 */
	private BaseFragment mLastRootFragemtn;
	@ViewInject(R.id.fl_main_alarm)
	View mFlMainAlarm;
	private ServiceProcessProxy mProxy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Kept so the first root fragment is pushed only on a fresh start; after a restore the
		// fragment manager already holds the fragments.
		mSavedInstanceState = savedInstanceState;
		ViewUtils.inject(this);
		super.onCreate(savedInstanceState);
		mShareHelper = new ShareHelper(this);
		mShareHelper.init();
		initUpdateString();
		registerReceiver();
		instance = this;
		// Same check that notifiClick runs later: a notification model in the launch intent with
		// no logged-in user is forwarded to SplashActivity along with the notification id, and
		// this activity finishes before any setup.
		mFlag = getIntent().getBooleanExtra("flag", false);
		// 判断推送是否登录
		mModel = (NotifiPushModel) getIntent().getSerializableExtra("msg_model");
		if (null != mModel && !GlobalData.isLogin()) {
			Intent i = new Intent();
			i.setClass(this, SplashActivity.class);
			i.putExtra("msg_click", true);
			i.putExtra("msg_model", mModel);
			i.putExtra("nid", getIntent().getIntExtra("nid", 0));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
			return;
		}

		try {
			mProxy = ServiceProcessProxy.getInstance();
			// The reply arrives as an EventBus event whose flag is the GetConfigure success or
			// failure flag; onEventMainThread stores the sound and vibrate settings from it.
			mProxy.Method("GetConfigure",SharedPre.mSharedPre.getUserID());
		} catch (Exception e) {
			e.printStackTrace();
		}

		MainApplication.getInstance().addActivity(this);
		mImageHelper = new ImageHelper(this);
		EventBus.getDefault().register(this);
		mSharedPreferences = getSharedPreferences("web_map_shared", MODE_PRIVATE);
		// The web-map flag is reset to false on every creation, so the home tab always starts with
		// the native HomeFragment; onResume rebuilds the home fragment if something later sets the
		// flag to true.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("is_show_web_map", false);
		editor.commit();
		mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
		initView();
		// Builds mHomeFragment before the home tab is pushed below; initView must run first or
		// pushRootFragment receives null and returns.
		if (mSavedInstanceState == null) {
			pushRootFragment(mHomeFragment);
			((RadioButton) mRadioGroup.findViewById(mState)).setChecked(true);
		}
		SharedPre.getInstance(this).saveAppstatus(true);
		SharedPre.getInstance(this).saveQuitApp(false);// app状态

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PermissionsUtil.checkAndRequestPermissions(this);
		}
		// 设置透传用户id
		setPushsAliasAndTagsByPlatform();

		// The version check needs write access to external storage. Without the permission the
		// explanation dialog is shown, and handleGrantResults starts the check once the permission
		// is granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				versionUpdate();
			} else {
				showPermissionsEffectDialog();
			}
		} else {
			versionUpdate();
		}

		try {
			mSProxy = ServiceProcessProxy.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}


		getADinfo();
		getUserInfo();
		setBarScreen();

	}

	protected void setBarScreen(){
		// Makes the status bar transparent and lets content draw under it, with dark status-bar
		// icons.
		ImmersionBar immersionBar = ImmersionBar.with(MainActivity.this)
				.fitsSystemWindows(false)
				.transparentStatusBar();
		immersionBar.statusBarDarkFont(true, 0.2f);
		immersionBar.init();
	}

	private void getUserInfo() {
		// The result comes back as an EventBus event with the GetDesUserInfo success flag, and
		// onEventMainThread saves the returned string as the user info.
		mSProxy.Method("GetDesUserInfo");
	}

	public void getADinfo() {
		Map<String, String> upadMap = new HashMap<>();
		// Requests the ad list for the stored account; appType and osType are fixed query values.
		String url = Constant.ADVERTISEMENT_PATH + "list?account="+ SharedPre.getInstance(this).getAccount() +"&appType=2&osType=1";
		upadMap.put("url", url);
		LogUtil.e("广告地址："+url);
		ConnectServiceImpl.DynamicUrl(upadMap, new TObserver(upadMap) {

			@Override
			public void tNext(String data) {
				super.tNext(data);
				LogUtil.e(data);
				// The response is parsed as a PackageModel wrapping an ADListBean; only code 0 is
				// acted on, and other codes are ignored.
				PackageModel<ADListBean> model = new Gson().fromJson(data, new TypeToken<PackageModel<ADListBean>>() {}.getType());
				if (model.code == 0) {
					final ADListBean adListBean = model.getData();
					// The previously saved list, read from local storage; when its version differs
					// from the new one, files for ads that were dropped are deleted before the new
					// list replaces it.
					final ADListBean adListBean1 = FileSaveUtil.getObject(MainActivity.this);
					if (adListBean1 != null) {
						if (adListBean.getVersion() != adListBean1.getVersion()) {
							deleteGoneFile(adListBean, adListBean1);
						}
					}
					FileSaveUtil.saveObject(MainActivity.this, adListBean);
					Intent mIntent = new Intent(MainActivity.this, AdDownloadService.class);
					// 传递参数：广告对象bean
					mIntent.putExtra("ADListBean", adListBean);
					mIntent.putExtra("parentPath", mFilePath);
					// AdDownloadService receives the whole new list and the target folder.
					startService(mIntent);
				}

			}

			@Override
			public void reload(Map<String, String> map) {
				super.reload(map);
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
			}
		});
	}


	/**
	 * Deletes downloaded media of ads in the old list whose URL no longer appears in the new list.
	 * It runs on its own thread so file I/O stays off the main thread.
	 */
	private void deleteGoneFile(final ADListBean adListBean, final ADListBean adListBean1) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer stringBuffer = new StringBuffer("");
				// All new URLs are joined with commas; an old URL counts as still present if it
				// occurs anywhere in this joined string.
				for (ADbean bean : adListBean.getAdList()) {
					stringBuffer.append(bean.getUrl() + ",");
				}
				for (ADbean bean : adListBean1.getAdList()) {
					if (!stringBuffer.toString().contains(bean.getUrl())) {
						String[] names = null;
						// Type 2 takes the file name from the picture path and type 3 from the
						// video URL. Any other type ends the whole scan through return, not just
						// this item.
						if (bean.getAdType() == 2) {
							names = bean.getPics().split("/");
						} else if (bean.getAdType() == 3) {
							names = bean.getVideoUrl().split("/");
						} else {
							return;
						}
						// The file name is the last path segment, e.g. "a/b/c.mp4" gives "c.mp4",
						// the name the file has inside mFilePath.
						String name = names[names.length - 1];
						LogUtil.w(">>>>>>> 删除新广告里不存在的文件：" + name);
						File fileD = new File(mFilePath);
						if (!fileD.exists()) {
							fileD.mkdirs();
						}
						File file = new File(mFilePath, name);
						if (file.exists()) {
							file.delete();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Collects localized texts for the update dialog under the keys UpdateManager reads;
	 * versionUpdate hands this map to the manager.
	 */
	private void initUpdateString() {
		LanguageUtil lu = LanguageUtil.getInstance();
		upDateStringMap.put("versionUpdateTitle",
				lu.getString("versionUpdateTitle"));// 版本更新
		upDateStringMap.put("versionGprsCondition",
				lu.getString("versionGprsCondition"));// GPRS条件下
		upDateStringMap.put("versionUpdateNow",
				lu.getString("versionUpdateNow"));// 现在更新
		upDateStringMap.put("versionNotNow", lu.getString("versionNotNow"));// 以后再说
		upDateStringMap.put("versionIgnore", lu.getString("versionIgnore"));// 忽略此版本
		upDateStringMap.put("version_common_action_cancel",
				lu.getString("version_common_action_cancel"));// 取消
		upDateStringMap.put("version_common_downloading",
				lu.getString("version_common_downloading"));// 正在下载
		upDateStringMap.put("version_common_wait",
				lu.getString("version_common_wait"));// 请稍后
		upDateStringMap.put("version_common_hide",
				lu.getString("version_common_hide"));// 隐藏
		upDateStringMap.put("download_finish",
				lu.getString("download_finish"));// 下载完成
		upDateStringMap.put("version_is_latest",
				lu.getString("version_is_latest"));// 已是最新版本
		upDateStringMap.put("version_operation_failed",
				lu.getString("version_operation_failed"));// 操作失败，请重新操作
		upDateStringMap.put("app_version", lu.getString("app_version"));// 版本
		upDateStringMap.put("common_install", lu.getString("common_install"));// 安装
		upDateStringMap.put("common_retry", lu.getString("common_retry"));// 重试
	}

	/**
	 * 权限说明
	 */
	public void showPermissionsEffectDialog() {
		// The dialog cannot be cancelled, so the user must choose. OK asks for storage permission
		// with request code 11, and exit clears the user, marks the app as not running, removes
		// all notifications and finishes.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
		alertDialog.setMessage(LanguageUtil.getInstance().getString("permissions_request_external_storage"))
				.setPositiveButton(LanguageUtil.getInstance().getString("common_text_OK"), new DialogInterface.OnClickListener() {
					@RequiresApi(api = Build.VERSION_CODES.M)
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.this.requestPermissions(
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								11);
					}
				}).setNegativeButton(LanguageUtil.getInstance().getString("common_text_exit"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GlobalData.setUser(null);
				SharedPre.getInstance(MainActivity.this).saveAppstatus(false);
				((NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE)).cancelAll();
				MainActivity.this.finish();
			}
		});
		alertDialog.setCancelable(false);
		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		handleGrantResults(requestCode, grantResults);
	}

	/**
	 * Only request code 11, the storage request, is handled. A grant starts the version check; a
	 * denial or an empty result shows the explanation dialog again, so the loop ends only on a
	 * grant or on exit.
	 */
	private void handleGrantResults(int requestCode, int[] grantResults) {
		if (requestCode == 11) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				versionUpdate();
			} else {
				showPermissionsEffectDialog();
			}
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.e(TAG, "===onNewIntent==处理通知栏事件");
		mModel = (NotifiPushModel) intent.getSerializableExtra("msg_model");
		// Only intents marked msg_click that carry a notification model are handled here, for an
		// activity that is already running.
		if (null != mModel && intent.getBooleanExtra("msg_click", false)) {
			((NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE))
					.cancel(getIntent().getIntExtra("nid", 0));
			// Ad notifications open the click URL in AdWebViewActivity, but only if a saved ad
			// list exists, the stored user info is not empty and the URL is not empty; in every
			// other case nothing happens.
			if (mModel.type.equalsIgnoreCase("ad")) {
				ADListBean listBean = FileSaveUtil.getObject(this);
				boolean isLogined = !SharedPre.getInstance(this).getUserInfo().isEmpty();
				// 判断广告条件
				if (listBean != null) {
					// 如果没登陆
					if (!isLogined) {
						return;
					}
				} else {
					return;
				}
				// 条件满足打开web页
				if (mModel.clickUrl != null && !mModel.clickUrl.isEmpty()) {
					Intent i = new Intent(this, AdWebViewActivity.class);
					i.putExtra("mUrl", mModel.clickUrl);
					intent.putExtra("clear", true);
					startActivity(i);
				} else {
					return;
				}
			} else {
				// Any other notification type opens AlarmActivity for the device imei carried by
				// the notification.
				mImei = mModel.imei;
				Intent intent1 = new Intent(this, AlarmActivity.class);
				intent1.putExtra("imei", mImei);
				Log.e("yzy", "onNewIntent: " + mImei);
				startActivity(intent1);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		boolean isShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);

		// Rebuilds the home fragment only when the stored flag differs from the last value seen.
		// The new instance is not shown here; it is pushed the next time the home tab is selected.
		if (mIsShowWebMap != isShowWebMap) {
			initHomeFragment(isShowWebMap);
			mIsShowWebMap = isShowWebMap;
		}
	}

	private void registerReceiver() {
		mHomeWatcherReceiver = new HomeWatcherReceiver();
		// 注册HomeWatcherReceiver
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Listens for the system close-dialogs broadcast; it is unregistered in onDestroy.
		registerReceiver(mHomeWatcherReceiver, filter);
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (vManager != null) {
			vManager.onDestroy();
		}
		// These undo the receiver and EventBus registrations from onCreate, which happen only when
		// onCreate runs past the early logged-out return.
		unregisterReceiver(mHomeWatcherReceiver);
		EventBus.getDefault().unregister(this);
	}


	private void initView() {
		settingsPage.setText(LanguageUtil.getInstance().getString("main_me"));
		mAlerButton.setText(LanguageUtil.getInstance().getString("common_news"));
		mainHome.setText(LanguageUtil.getInstance().getString("main_home"));
		listPage.setText(LanguageUtil.getInstance().getString("main_list"));
		initHomeFragment(mIsShowWebMap);
		initialMenu();
		// The add-device banner is shown only for user type "3" and only until the user has
		// dismissed it or used it once; onClick saves that flag.
		if ((SharedPre.getInstance(this).getUserType().equalsIgnoreCase("3") && !SharedPre.getInstance(this).getAddDevice())){
			mAddDeviceLayout.setVisibility(View.VISIBLE);
		}

	}

	private void initHomeFragment(boolean isShowWebMap){
		// A true flag selects the web-map home, and otherwise the native HomeFragment, which
		// reports its top offset back through setTopNum.
		if (isShowWebMap) {
			mHomeFragment = new HomeFragmentWeb();
		} else {
			HomeFragment homeFragment = new HomeFragment();
			homeFragment.setOnSetTopNumListener(this);
			mHomeFragment = homeFragment;
		}
	}

	private void versionUpdate() {
		PackageInfo packageInfo;
		String package_name = null;
		int versionCode = 0;
		try {
			// If the package lookup fails, the name stays null and the version code 0, and both
			// still go into the query URL.
			package_name = MainApplication.getInstance().getPackageManager()
					.getPackageInfo(getPackageName(), 0).packageName;
			// 获取当前版本号
			packageInfo = getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String url = Constant.UPDATE_PATH + "detectUpdate?&appName="+ package_name +"&plat=android&versionNo="+versionCode+"&identity=" + GlobalData.DEVICE_ID;

		vManager = new UpdateManager(this);
		vManager.mStringMap = upDateStringMap;
		// UpdateManager calls back with its dialog; exitApp closes it and quits only when the call
		// comes within 1000 ms of the last back press that showed the exit toast.
		vManager.setCallBack(new UpdateManager.ICallBack() {

			@Override
			public void callBack(Dialog mDialog) {
				exitApp(mDialog);
			}
		});
		vManager.checkUpdate(url, 0);
	}

	private void initialMenu() {
		// The listener keeps one button checked by hand: it unchecks the button in mState, records
		// the new id, checks it, logs a tracking event and shows the matching root fragment.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				((RadioButton) mRadioGroup.findViewById(mState))
						.setChecked(false);
				mState = checkedId;
				((RadioButton) mRadioGroup.findViewById(mState))
						.setChecked(true);
				switch (mState) {
					case R.id.main_rb_alarm:
						BuryingPointUtils.onEvent(MainActivity.this,"c_app_tqzx_xx_sbxx_an");
						pushRootFragment(mAlarmFragment);
						break;
					case R.id.main_rb_me:
						BuryingPointUtils.onEvent(MainActivity.this,"c_app_tqzx_wd_wdan");
						pushRootFragment(mMineFragment);
						break;
					case R.id.main_rb_list:
						BuryingPointUtils.onEvent(MainActivity.this,"c_app_tqzx_lb_sblb_an");
						pushRootFragment(mListFragment);
						break;
					case R.id.main_rb_home:
						BuryingPointUtils.onEvent(MainActivity.this,"c_app_tqzx_dw_sbdw_an");
						pushRootFragment(mHomeFragment);
						break;
				}
			}
		});
	}

	/**
	 * 通知点击
	 **/
	private void notifiClick() {
		// Handles the notification that launched the activity: it cancels the notification by its
		// nid and opens AlarmActivity for the device imei. It is called once, from
		// setPushsAliasAndTagsByPlatform.
		if (null != mModel && getIntent().getBooleanExtra("msg_click", false)) {
			((NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE))
					.cancel(getIntent().getIntExtra("nid", 0));
			mImei = mModel.imei;
			Log.e("yzy", "notifiClick: " + mImei);
			Intent i = new Intent(this, AlarmActivity.class);
			i.putExtra("imei", mImei);
			startActivity(i);
		}
	}

	/**
	 * root fragment
	 *
	 * @param fragment
	 */
	public synchronized void pushRootFragment(BaseFragment fragment) {
		// A null fragment or the one already shown is ignored, so selecting the current tab again
		// adds no transaction.
		if (fragment == null || mLastRootFragemtn == fragment) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		// Every stacked fragment is popped at once before the switch, so tabs always start from
		// their root with an empty back stack.
		while (fm.getBackStackEntryCount() != 0) {
			// 清空回退栈
			fm.popBackStackImmediate();
		}

		if (mLastRootFragemtn != null) {
			tx.hide(mLastRootFragemtn);
		}
		if (mRootFragments.contains(fragment)) {
			tx.show(fragment);
		} else {
			// The tag is the class name, the same key pushFragment and onKeyDownIntercept use.
			tx.add(R.id.app_main_fragment_container, fragment,
					fragment.getClass().getName());
			mRootFragments.add(fragment);
		}
		mLastRootFragemtn = fragment;

		// Allows the switch even after state was saved, for example when an event arrives while
		// the activity is in the background.
		tx.commitAllowingStateLoss();
	}

	/**
	 * push fragment
	 *
	 * @param fragment
	 */
	public synchronized void pushFragment(BaseFragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		tx.setCustomAnimations(R.anim.app_main_fragment_slide_left_enter,
				R.anim.app_main_fragment_slide_left_exit,
				R.anim.app_main_fragment_slide_right_enter,
				R.anim.app_main_fragment_slide_right_exit);

		// A push is dropped when the top back-stack entry already has this fragment's class name,
		// so a double tap cannot stack two copies of the same screen.
		int cnt = fm.getBackStackEntryCount();
		if (cnt != 0) {
			if (fm.getBackStackEntryAt(cnt - 1).getName()
					.equals(fragment.getClass().getName())) {
				return;
			}
		}
		tx.add(R.id.app_main_fragment_container, fragment, fragment.getClass()
				.getName());
		// The back-stack entry is named after the class, which lets onKeyDownIntercept find the
		// top fragment by that name as its tag.
		tx.addToBackStack(fragment.getClass().getName());

		tx.commit();
	}

	/**
	 * back fragment
	 */
	public synchronized boolean popFragment() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
			return true;
		}
		return false;
	}

	public boolean isNetworkDisable() {
		return Functions.getNetworkState(this) == 0;
	}

	public ImageHelper getImageLoader() {
		return mImageHelper;
	}

	private boolean onKeyDownIntercept(int keyCode, KeyEvent event) {
		FragmentManager fm = getSupportFragmentManager();
		int idx = fm.getBackStackEntryCount();
		if (idx == 0) {
			return false;
		}
		// The top back-stack entry's name is the tag used when the fragment was added, so this
		// finds the fragment on top; it is given the key first.
		BaseFragment fragment = (BaseFragment) fm
				.findFragmentByTag(fm.getBackStackEntryAt(idx - 1).getName());
		if (fragment != null && fragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (onKeyDownIntercept(keyCode, event)) {
			return true;
		}

		// Order of handling: an open share panel is closed first, then one stacked fragment is
		// popped, and only on an empty stack does exitApp run.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) { // 回退键

			if (mShareHelper != null && mShareHelper.isShow()) {
				mShareHelper.dismiss();
				return true;
			}
			if (popFragment()) {
				return true;
			} else {
				// exitApp returns false after it finishes the activity, so the event then falls
				// through to the default handling.
				if (exitApp(null)) {
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A press within 1000 ms of the last recorded one clears the user, marks the app as not
	 * running, removes all notifications and finishes. Otherwise it either shows the rating
	 * window, when isVilableRate allows it and none exists yet, or records the time and shows the
	 * exit toast, e.g. presses 600 ms apart quit, presses 1500 ms apart show the toast twice.
	 */
	private boolean exitApp(Dialog dialog) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - mPressBackTime < 1000) {
			if (dialog != null) {
				dialog.dismiss();
			}
			GlobalData.setUser(null);
			SharedPre.getInstance(this).saveAppstatus(false);
			((NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE)).cancelAll();
			finish();
			return false;
		} else {
			if (isVilableRate()) { // 添加评论弹出框
				if (mRatePopWindow == null) {
					mRatePopWindow = new RatePopWindow(this);
					mRatePopWindow.setRateWindowClickListener(this);
					mRatePopWindow.showWindow();
				}
			} else {
				mPressBackTime = currentTime;
				ToastUtil.showToast(this, LanguageUtil.getInstance()
						.getString("common_tip_exit_app"));
			}
		}
		return true;
	}

	/**
	 * A rate time of 0 means no rating time is stored, and Functions.isRateApp decides at once.
	 * Otherwise at least one full 30-day period must have passed, e.g. 31 days gives 1 and checks,
	 * while 29 days gives 0 and returns false.
	 */
	private boolean isVilableRate() {
		long rateTime = SharedPre.getInstance(this).getAppRateTime();
		long currentTime = System.currentTimeMillis();

		if (rateTime != 0) {
			long number = (currentTime - rateTime) / (30L * 24 * 60 * 60 * 1000); // 大于
			// 30天
			if (number > 0) {
				return Functions.isRateApp(this.getPackageName());
			}
		} else {
			return Functions.isRateApp(this.getPackageName());
		}
		return false;
	}

	/**
	 * 显示进度框
	 *
	 * @param text
	 * @param cancelable 是否能通过BACK停掉
	 */
	public void showProgressDialog(String text, boolean cancelable) {
		// Any dialog that is already open is closed first, so at most one progress dialog is held
		// in mProgressDialog.
		closeProgressDialog();
		mProgressDialog = new WaitProgressDialog();
		mProgressDialog.show(this, text, cancelable);
	}

	public void closeProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	public void setAliasAndTags() {
		Log.e("MainActivity", "-------" + JPushInterface.getRegistrationID(this));
		// Push may have been stopped by destroyJPush, so it is resumed before new tags are set.
		if (JPushInterface.isPushStopped(getApplicationContext())) {
			JPushInterface.resumePush(getApplicationContext());
		}
		Set<String> tags = new HashSet<>();
		// With no user the tag set stays empty. A user gets its id plus a user-type tag, with a
		// "test_" prefix when the API host is the test host, e.g. type 2 gives "userType_2" or
		// "test_userType_2".
		if (GlobalData.getUser() != null) {
			tags.add(GlobalData.getUser().id);
			if (!Constant.API_HOST.equals(Constant.TEST_HOST))
				tags.add("userType_" + GlobalData.getUser().type);
			else
				tags.add("test_userType_" + GlobalData.getUser().type);
		}
		JPushInterface.setTags(MainApplication.getInstance(), tags, this);
	}

	public void setPushsAliasAndTagsByPlatform() {
		LogUtil.e(TAG, "===oter platform==setAliasAndTagsByPlatform");
		// ROOM_TYPE "1" starts the HMS push client and "5" the ColorOS push client; any other
		// value uses JPush alone. JPush tags are set in every case.
		if ("1".equals(GlobalData.ROOM_TYPE)) {
			initHuaWeiPush();
		} else if ("5".equals(GlobalData.ROOM_TYPE)) {
			initOppoPush();
		}
		setAliasAndTags();
		notifiClick();
	}

	/***
	 * 清楚Push相关数据
	 **/
	public void destroyJPush() {
		// Clears notifications, alias and tags, then stops push; setAliasAndTags resumes it later.
		JPushInterface.clearAllNotifications(getApplicationContext());
		JPushInterface.setAlias(getApplicationContext(), "", this);
		JPushInterface.setTags(getApplicationContext(), null, this);
		JPushInterface.stopPush(getApplicationContext());
	}

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		LogUtil.e("lun", "arg0=" + alias + "    arg1=" + tags);
	}

	/**
	 * 跳转
	 */
	public void startActivity(Class<?> cls, Bundle bundle) {
		// A negative request code means a plain start without a result.
		startActivity(cls, bundle, -1);
	}

	public void startActivity(Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (requestCode >= 0) {
			startActivityForResult(intent, requestCode);
		} else {
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

		} else if (requestCode == REQUEST_HMS_RESOLVE_ERROR) {
			if (resultCode == Activity.RESULT_OK) {
				// Result 0 means the problem was resolved, and the client reconnects unless it is
				// already connecting or connected; 13 and 8 are only logged.
				int result = data.getIntExtra(
						"intent.extra.RESULT", -1);
				if (result == 0) {  //解决成功后，仍需要到主线程重新发起连接。
					Log.i(TAG, "错误成功解决");
					if (!mHuaweiApiClient.isConnecting() && !mHuaweiApiClient.isConnected()) {
						mHuaweiApiClient.connect(MainActivity.this);
					}
				} else if (result == 13) {
					Log.i(TAG, "解决错误过程被用户取消");
				} else if (result == 8) {
					Log.i(TAG, "发生内部错误，重试可以解决");
				} else {
					Log.i(TAG, "未知返回码");
				}
			} else {
				Log.i(TAG, "调用解决方案发生错误");
			}
		}
	}


	public void onEventMainThread(EventBusModel model) {
		// Type 3 from the JPush receiver shows the alarm badge and sets GlobalData.isPush; type 4
		// from the same sender hides the badge.
		if (model.type == 3 && model.flag.equals("com.fennovel.app.modules.message.jpush.JPushReceiver") && model.caller
				.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")) {
			mFlMainAlarm.setVisibility(View.VISIBLE);
			GlobalData.isPush = true;
		}
		if (model.type == 4 && model.flag.equals("com.fennovel.app.modules.message.jpush.JPushReceiver") && model.caller
				.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")) {
			mFlMainAlarm.setVisibility(View.INVISIBLE);
		}

		//获取用户配置信息
		if (model.flag.equals(C.message.getSuccessFlag("GetConfigure"))) {
			PackageModel data = model.getData();
			if (model.getCode() == 0 && !data.isNullRecord) {
				LogUtil.e("lun","==================用户消息全局配置================");
				// A value of "0" turns sound or vibration off, and any other value turns it on.
				if (((Configure) data.getData()).sound.equals("0")) {
					SharedPre.getInstance(this).saveNoise(false);
				} else {
					SharedPre.getInstance(this).saveNoise(true);
				}

				if (((Configure) data.getData()).shock.equals("0")) {
					SharedPre.getInstance(this).saveVibrate(false);
				} else {
					SharedPre.getInstance(this).saveVibrate(true);
				}
			}
		} else if (model.flag.equals(C.message.getFailureFlag("GetConfigure"))) {
		} else if (model
				.flag
				.equals("com.fennovel.app.modules.message.push.huaiwei.get.token")
				&& model.caller
				.equals("com.fennovel.app.modules.message.push.huaiwei.get.token")) {// 获取token成功
			// The HMS token is kept on the application and uploaded for the current user under the
			// push_haiwei method.
			String token = (String) model.data;
			// 保存到全局
			MainApplication.getInstance().token_huawei = token;
			Log.i(TAG, "回调获取Token成功==上报Token" + token);
			// 上报Token
			mProxy.Method("push_haiwei", GlobalData.getUser().id,token);
		} else if (model.flag
				.equals("com.fennovel.app.modules.message.push.get.msg")
				&& model.caller
				.equals("com.fennovel.app.modules.message.push.get.msg")) {// 接收通知
			String message = (String) model.data;
			Log.i(TAG, "回调收到友盟推送消息" + message);
		}

		if (model.flag.equals(C.message.getSuccessFlag("push_haiwei"))) {
			PackageModel data = model.getData();
			if (data.code == 0 && !data.isNullRecord) {
				Log.i(TAG, "回调获取Token成功==上报Token==getSuccessFlag 成功=="
						+ model.msg + "====" + model.data);
			} else {
				Log.i(TAG, "回调获取Token成功==上报Token==getFailureFlag "
						+ model.msg + "====" + model.data);
			}
		} else if (model.flag.equals(C.message.getFailureFlag("push_haiwei"))) {
			Log.i(TAG, "回调获取Token成功==上报Token==getFailureFlag " + model.msg + "===="
					+ model.data);
			// On a failed upload with ROOM_TYPE "5", registration is requested again, at most
			// three times: oppoPush goes 0, 1, 2 and stops at 3.
			if ("5".equals(GlobalData.ROOM_TYPE) && oppoPush < 3) {
				PushManager.getInstance().getRegister();
				oppoPush++;
			}
		}

		if (model.flag.equals(C.message.getSuccessFlag("GetDesUserInfo"))) {
			// A non-zero code ends handling here; this is the last block, so nothing else is
			// skipped.
			if (model.getCode() != 0) {
				return;
			}
			PackageModel data = model.getData();
			if (!data.isNullRecord) {
				SharedPre.getInstance(this).saveUserInfo((String) data.getData());
			}
		}
	}

	/**
	 * Resets the bottom bar to the home tab. initialMenu is run again to set the listener, and
	 * checking the home button lets that listener push the home fragment.
	 */
	public void onEvent(String msg) {
		Log.e("yzy", "onEvent: " + msg);
		mState = R.id.main_rb_home;
		initialMenu();
		((RadioButton) mRadioGroup.findViewById(mState)).setChecked(true);

	}

	private void initOppoPush() {
		try {
			// Only onRegister is used: a response code of 0 uploads the registration id for the
			// current user through the same push_haiwei method as the HMS token, which the failure
			// retry in onEventMainThread relies on.
			PushManager.getInstance().register(this, AppParam.appKey,
					AppParam.appSecret, new PushCallback() {
						@Override
						public void onGetTags(int i, List<SubscribeResult> list) {

						}

						@Override
						public void onGetAliases(int i, List<SubscribeResult> list) {

						}

						@Override
						public void onSetUserAccounts(int i, List<SubscribeResult> list) {

						}

						@Override
						public void onGetUserAccounts(int i, List<SubscribeResult> list) {

						}

						@Override
						public void onSetTags(int i, List<SubscribeResult> list) {

						}

						@Override
						public void onUnsetTags(int i, List<SubscribeResult> list) {

						}

						@Override
						public void onSetPushTime(int i, String s) {

						}

						@Override
						public void onGetPushStatus(final int status, int i1) {

						}

						@Override
						public void onGetNotificationStatus(final int status, int i1) {

						}

						@Override
						public void onRegister(int responseCode, String registerID) {
							if (responseCode == 0) {
								//发送注册成功消息
								mProxy.Method("push_haiwei",  GlobalData.getUser().id, registerID);
							LogUtil.e("jack.push", "===oppo===register : " +registerID);
							} else {
								LogUtil.e("jack.push", "===oppo===error register");
							}
						}

						@Override
						public void onUnRegister(int i) {
						}

						@Override
						public void onSetAliases(int i, List<SubscribeResult> list) {
						}

						@Override
						public void onUnsetAliases(int i,
												   List<SubscribeResult> list) {

						}

						@Override
						public void onUnsetUserAccounts(int i, List<SubscribeResult> list) {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initHuaWeiPush() {
		// Connection flow: connect, then on success request a token; a suspended connection
		// reconnects at once; a failure the user can resolve starts the resolution screen, whose
		// result returns to onActivityResult with REQUEST_HMS_RESOLVE_ERROR.
		mHuaweiApiClient = new HuaweiApiClient.Builder(this)
				.addApi(HuaweiPush.PUSH_API)
				.addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
					@Override
					public void onConnected() {
						LogUtil.e(TAG, "===mHuaweiApiClient==onConnected");
						getHuaiWeiPushTokenAsyn();
					}

					@Override
					public void onConnectionSuspended(int cause) {
						LogUtil.e(TAG, "===mHuaweiApiClient==onConnectionSuspended==" + cause);
						mHuaweiApiClient.connect(MainActivity.this);
					}
				}).addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(final ConnectionResult connectionResult) {
						if (connectionResult == null) {
							return;
						}
						LogUtil.e(TAG, "===mHuaweiApiClient==onConnectionFailed" + connectionResult.getErrorCode());
						if (HuaweiApiAvailability.getInstance().isUserResolvableError(connectionResult.getErrorCode())) {
							final int errorCode = connectionResult.getErrorCode();
							// resolveError opens a screen, so it is posted to the main looper
							// rather than called on the callback's thread.
							Handler handler = new Handler(getMainLooper());
							handler.post(new Runnable() {
								@Override
								public void run() {
									HuaweiApiAvailability.getInstance().resolveError(MainActivity.this, errorCode, REQUEST_HMS_RESOLVE_ERROR);
								}
							});
						}
					}
				}).build();
		mHuaweiApiClient.connect(this);
	}

	private void getHuaiWeiPushTokenAsyn() {
		// Without a connection it only reconnects; onConnected calls this method again once
		// connected.
		if (!mHuaweiApiClient.isConnected()) {
			Log.i(TAG, "获取token失败，原因：HuaweiApiClient未连接");
			mHuaweiApiClient.connect(this);
			return;
		}
		Log.i(TAG, "异步接口获取push token");
		HuaweiPush.HuaweiPushApi.getToken(mHuaweiApiClient).setResultCallback(new ResultCallback<TokenResult>() {
			@Override
			public void onResult(TokenResult result) {
			}
		});
	}


	@OnClick({2131298446, 2131297275, 2131296324, 2131297335})
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.add_device:
				// Test accounts get a notice instead of the add screen. In both branches the
				// banner is hidden and the dismissal saved, so initView will not show it again.
				if (Functions.isTasteAccount(this)) {
					ToastUtil.showToast(LanguageUtil.getInstance().getString("protocol_test_account_no_right"));
				} else {
					startActivity(new Intent(this, DeviceAddActivity.class));
				}
				mAddDeviceLayout.setVisibility(View.GONE);
				SharedPre.getInstance(MainActivity.this).saveAddDevice(true);
				break;
			case R.id.cancel_add_device:
				mAddDeviceLayout.setVisibility(View.GONE);
				SharedPre.getInstance(MainActivity.this).saveAddDevice(true);
				break;
			default:
				break;
		}
	}

	@Override
	public void setTopNum(double num) {

		// The spacer above the content ends at the given offset minus half the icon height,
		// centring the icon on it, e.g. num 300 with a 40 px icon gives a height of 280.
		double v = num - mAddDeviceIcon.getHeight() / 2.0;

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) v);

		mTopView.setLayoutParams(layoutParams);
	}

	@Override
	public void onSelectedRate(int rate) {
	}

	private void umengUpdate() {
	}

}
