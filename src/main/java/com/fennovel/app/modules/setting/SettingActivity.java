/*
 * Implements the settings screen: a share entry, an about page, message settings, cache clearing
 * and a switch between two map modes. initView fills localized labels, sums the sizes of three
 * cache locations into a kB/M label and reads the stored map choice. Taps arrive in onClick, which
 * routes each row to a dialog, another activity or a share action. Third-party share results come
 * back through the PlatformActionListener callbacks, which post message codes that the handler
 * turns into toasts. The map choice lives in the "web_map_shared" preferences under
 * "is_show_web_map", read in initView and in the switch dialog and written by its two items.
 */
package com.fennovel.app.modules.setting;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.ShareDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the listener on each platform it shares to, so share results return to onCancel,
 * onComplete and onError.
 */
public class SettingActivity extends BaseActivity implements
		PlatformActionListener {

	/**
	 * Replaced on every openShareWindow call; the item and cancel listeners dismiss whichever
	 * dialog this field holds at the time.
	 */
	private ShareDialog shareDialog;

	@ViewInject(R.id.setting_about_share_layout)
	FrameLayout mShareApp;

	@ViewInject(R.id.clear_cache_tv)
	TextView mClearCache;
	/**
	 * Filled in onCreate before initView, which checks it against packgeNameList to decide whether
	 * the share row is shown.
	 */
	private String packageName;
	
	@ViewInject(R.id.current_map_type)
	TextView currentMapType;
	@ViewInject(R.id.show_web_map_layout)
	FrameLayout showWebMapLayout;
	/**
	 * Opened in initView and then reused by the map dialog's listeners, so onClick expects
	 * initView to have run first.
	 */
	private SharedPreferences mSharedPreWebMap;
	/**
	 * Cached value of the stored map flag; the map dialog reloads it each time it opens rather
	 * than trusting this copy.
	 */
	private boolean mIsShowWebMap;
	/**
	 * Deleted by the clear-cache confirm button and counted in the size label; points under
	 * external storage, the same as mAdsFile.
	 */
	private File mRecordFile;
	private File mAdsFile;
	private TextView mGoogleItem;
	private TextView mH5Item;
	/**
	 * Shared ImageLoader singleton; its disk cache directory is measured in initView and emptied
	 * on confirm.
	 */
	private ImageLoader mLoader;
	private final String QQT_PACKAGENAME = "com.fennovel.tuqiang.qtt";
	@ViewInject(R.id.item_app_share)
	TextView tvAppShare;
	@ViewInject(R.id.item_about_us)
	TextView tvAboutUs;
	@ViewInject(R.id.clear_cache)
	TextView tvClearCache;
	@ViewInject(R.id.setting_notification_item)
	TextView tvNotificationItem;
	@ViewInject(R.id.item_switch_map)
	TextView tvSwitchMap;
	
	/**
	 * Package names for which the share row is hidden; each name is checked exactly as written.
	 */
	private List<String> packgeNameList = new ArrayList<String>();

	/**
	 * The layout is set before super.onCreate, and the list is filled before initView reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting_page);
		super.onCreate(savedInstanceState);
		// 初始化SDK
		ShareSDK.initSDK(SettingActivity.this);
		packageName = getPackageName();
		packgeNameList.add("com.fennovel.ontrackbasico");
		packgeNameList.add("com.fennovel.tuqiang.wukong");
		packgeNameList.add("com.fennovel.tuqiang.beijixing");
		packgeNameList.add("com.fennovel.tracksolid.greenlink");
		packgeNameList.add("com.fennovel.tuqiang.tianyan");
		packgeNameList.add("com.fennovel.tracksolid.eztrack");
		packgeNameList.add("com.fennovel.tuqiang.zhaochebang");
		packgeNameList.add("com.fennovel.tuqiang.cheliuzaixian");
		packgeNameList.add("com.fennovel.tuqiang.qiulong");
		packgeNameList.add("com.fennovel.tracksolid.pamusaconnect");
		packgeNameList.add("com.fennovel.tuqiang.qbhcgps");
		packgeNameList.add("com.fennovel.tuqiang.zhongyikang");
		packgeNameList.add("com.fennovel.tuqiang.hucheonline");
		packgeNameList.add("com.fennovel.tuqiang.zhitongbeidou");
		// Runs only after packageName and packgeNameList are set, because it hides the share row
		// based on both.
		initView();
	}

	/**
	 * The label set from current_map_type_google here is overwritten below once the stored map
	 * flag has been read.
	 */
	private void initView() {
		currentMapType.setText(mLanguageUtil.getString("current_map_type_google"));
		tvSwitchMap.setText(mLanguageUtil.getString("switch_map"));
		tvAppShare.setText(mLanguageUtil.getString("common_app_share"));
		tvAboutUs.setText(mLanguageUtil.getString("common_about_text"));
		tvClearCache.setText(mLanguageUtil.getString("common_clear_text"));
		tvNotificationItem.setText(mLanguageUtil.getString("common_msg_setting_text"));
		// A plain list lookup, so the match must be exact and case-sensitive.
		if (packgeNameList.contains(packageName)) {
			mShareApp.setVisibility(View.GONE);
		}
		long fileSize = 0;
		mLoader = ImageLoader.getInstance();
		File cacheDir = mLoader.getDiskCache().getDirectory();

		// 根据路径，创建文件对象
		mRecordFile = new File(Environment.getExternalStorageDirectory()
				+ C.FILE_PATH);
		mAdsFile = new File(Environment.getExternalStorageDirectory()
				+ C.ADS_PATH);

		// Any exception leaves the total at 0, so a failure while measuring shows "0kB" instead of
		// crashing the screen.
		try {
			fileSize = getFileSizes(cacheDir) + getFileSizes(mRecordFile)
					+ getFileSizes(mAdsFile);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Integer division truncates. 3,500,000 bytes gives 3417 kB, which is above 1024, so the
		// label becomes 3M. 1,048,576 bytes gives exactly 1024 and stays "1024kB", because the
		// test is strictly greater.
		int kb = (int) (fileSize / 1024);
		String unit = "kB";
		if (kb > 1024) {
			kb = kb / 1024;
			unit = "M";
		}

		mClearCache.setText(kb + unit);
		// A missing key reads as false, so a fresh install shows the Google map type.
		mSharedPreWebMap = getSharedPreferences("web_map_shared", MODE_PRIVATE);
		mIsShowWebMap = mSharedPreWebMap.getBoolean("is_show_web_map", false);
		if (mIsShowWebMap) {
			currentMapType.setText(mLanguageUtil.getString("current_map_type_h5"));
		} else {
			currentMapType.setText(mLanguageUtil.getString("current_map_type_google"));
		}
	}

	/**
	 * Sets a fixed title and hides the back button on the base navigation bar.
	 */
	@Override
	public void initNavigationBar() {
		getNavigation().setShowBackButton(false);
		getNavigation().setNavTitle(mLanguageUtil.getString("common_setting_text"));
	}

	/**
	 * One handler for the five rows, chosen by view id; each case records an analytics event
	 * before acting.
	 */
	@OnClick({ R.id.setting_about_about_layout, R.id.setting_about_share_layout,
			R.id.setting_about_msg_layout, R.id.setting_about_clear_layout,
			R.id.show_web_map_layout })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_about_share_layout:
			BuryingPointUtils.onEvent(SettingActivity.this, "c_app_tqzx_wd_sz_appfxdj");
			// If the map type is not google and the package is not the qtt one, the share window
			// opens only for the baidu map type; any other type does nothing. A google map type or
			// the qtt package goes to the system chooser instead.
			if (!(Constant.MAP_TYPE.equalsIgnoreCase("google")) && !"com.fennovel.tuqiang.qtt".equals(packageName)) {

				if (Constant.MAP_TYPE.equalsIgnoreCase("baidu"))
					openShareWindow();
			} else {
				String subject = mLanguageUtil.getString("my_share"); //$NON-NLS-1$
				String msg = Constant.SHARE_URL;
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, subject);
				i.putExtra(Intent.EXTRA_TEXT, msg);
				// The share text is only the share URL, and the chooser title uses the same
				// localized string as the subject.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(i, mLanguageUtil.getString("my_share"))); //$NON-NLS-1$
			}
			break;

		case R.id.setting_about_about_layout:
			BuryingPointUtils.onEvent(SettingActivity.this, "c_app_tqzx_wd_sz_gywmdj");
			startActivity(AboutActivity.class);

			break;

		case R.id.setting_about_msg_layout:
			BuryingPointUtils.onEvent(SettingActivity.this, "c_app_tqzx_wd_sz_xxszdj");
			// Trial accounts get a toast and never reach the message settings.
			if (Functions.isTasteAccount(SettingActivity.this)) {
				this.showToast(mLanguageUtil
						.getString("protocol_test_account_no_right"));
			} else {
				startActivity(MessageSettingActivity.class);
			}
			break;

		case R.id.setting_about_clear_layout:
			BuryingPointUtils.onEvent(SettingActivity.this, "c_app_tqzx_wd_sz_qkhcdj");
			// The dialog is shown before its window content is replaced, because AlertDialog
			// builds its own layout the first time it is shown, and that layout would otherwise
			// overwrite the custom one.
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.getWindow().setContentView(R.layout.setting_clean_dialog);

			final TextView btnOk = (TextView) dialog.getWindow().findViewById(
					R.id.tv_clean_confirm);
			TextView notifiy_title = (TextView) dialog.getWindow().findViewById(
					R.id.notify_title);
			notifiy_title.setText(mLanguageUtil.getString("set_clear_caches"));
			btnOk.setText(mLanguageUtil.getString("common_text_OK"));
			btnOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					BuryingPointUtils.onEvent(SettingActivity.this, "c_app_tqzx_wd_sz_qkhcqran");
					// On confirm, the image disk cache, the record directory and the ads directory
					// are emptied in that order. The label is then set to "0kB" directly, without
					// measuring again.
					dialog.dismiss();
					// 开始清理
					// 1.清空缓存
					mLoader.clearDiskCache();
					// 2.删除录音文件
					deleteFile(mRecordFile);
					// 3.删除广告图片文件
					deleteFile(mAdsFile);
					// 显示清理结果
					mClearCache.setText("0kB");
				}

			});
			final TextView btnCancle = (TextView) dialog.getWindow()
					.findViewById(R.id.tv_clean_cancle);
			btnCancle.setText(mLanguageUtil.getString("common_cancel_text"));
			btnCancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					BuryingPointUtils.onEvent(SettingActivity.this, "c_app_tqzx_wd_sz_qkhcqxan");
					dialog.dismiss();
				}

			});
			break;

		case R.id.show_web_map_layout:

			// This dialog is a view class of the app, distinct from android.app.AlertDialog used
			// for the cache prompt.
			final com.fennovel.app.views.AlertDialog vDialog = new com.fennovel.app.views.AlertDialog(this);

			vDialog.setContentView(R.layout.switch_map_dialog);
			TextView msgTitle = (TextView) vDialog.findViewById(R.id.msg_title);
			msgTitle.setText(mLanguageUtil.getString("Switch_map_to"));
			mGoogleItem = (TextView) vDialog
					.findViewById(R.id.google_map_item);
			mGoogleItem.setText(mLanguageUtil
					.getString("current_map_type_google"));
			mH5Item = (TextView) vDialog
					.findViewById(R.id.h5_map_item);
			mH5Item.setText(mLanguageUtil.getString("current_map_type_h5"));

			// The flag is read again so the dialog reflects the last commit made by either item.
			// Only the H5-selected state swaps the drawables; otherwise the drawables from the
			// layout stay as they are.
			mIsShowWebMap = mSharedPreWebMap.getBoolean("is_show_web_map",
					false);
			if (mIsShowWebMap) {
				Drawable drawableH5 = getResources().getDrawable(
						R.drawable.switch_map_selected);
				drawableH5.setBounds(0, 0, drawableH5.getMinimumWidth(),
						drawableH5.getMinimumHeight());
				mH5Item.setCompoundDrawables(drawableH5, null, null, null);
				Drawable drawableGoogle = getResources().getDrawable(
						R.drawable.switch_map_normal);
				drawableGoogle.setBounds(0, 0, drawableGoogle.getMinimumWidth(),
						drawableGoogle.getMinimumHeight());
				mGoogleItem.setCompoundDrawables(
						drawableGoogle, null, null, null);
			}

			// Each item writes the flag with a synchronous commit before updating the label, so a
			// reopened dialog or a later initView sees the new value.
			mGoogleItem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					vDialog.dismiss();
					SharedPreferences.Editor editor = mSharedPreWebMap.edit();
					editor.putBoolean("is_show_web_map", false);
					editor.commit();
					currentMapType.setText(mLanguageUtil
							.getString("current_map_type_google"));
				}
			});

			mH5Item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					vDialog.dismiss();
					SharedPreferences.Editor editor = mSharedPreWebMap.edit();
					editor.putBoolean("is_show_web_map", true);
					editor.commit();
					currentMapType.setText(mLanguageUtil
							.getString("current_map_type_h5"));
				}
			});

			vDialog.show();

			break;

		default:
			break;
		}
	}

	/**
	 * Deletes children depth-first, then the path itself, since a directory can only be removed
	 * once it is empty. A null listFiles result skips the children, and the final delete then
	 * leaves the non-empty directory in place.
	 */
	private void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File filelist[] = file.listFiles();
				// 遍历该文件夹下的文件
				if (filelist != null) {
					for (int i = 0; i < filelist.length; i++) {
						// 递归删除文件
						deleteFile(filelist[i]);
					}
				}
			}
			// 删除上层文件目录
			file.delete();
		}
	}

	/**
	 * Sums the file sizes below a directory recursively. listFiles returns null for a missing
	 * path, an unreadable path or a plain file, so each of these counts as 0 rather than failing.
	 */
	private static long getFileSizes(File f) throws Exception {
		long size = 0;
		File flist[] = f.listFiles();
		// 目录不存在或不可读时按0计算
		if (flist == null) {
			return size;
		}
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSizes(flist[i]);
			} else {
				size = size + getFileSize(flist[i]);
			}
		}
		return size;
	}

	/**
	 * Measures one file through FileInputStream.available(), so the value is an int and cannot
	 * exceed Integer.MAX_VALUE. If the file does not exist, an empty file is created and 0 is
	 * counted. The stream opened here is closed before returning.
	 */
	private static long getFileSize(File f) throws Exception {
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(f);
			try {
				size = fis.available();
			} finally {
				fis.close();
			}
		} else {
			f.createNewFile();
		}
		return size;
	}

	/**
	 * 打开分享窗口
	 * */
	private void openShareWindow() {
		// A new dialog is built on every call; it shows itself as it is made.
		shareDialog = new ShareDialog(SettingActivity.this);

		// Cancel records an event and closes the dialog without sharing.
		shareDialog.setCancelButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BuryingPointUtils.onEvent(SettingActivity.this, "c_app_tqzx_wd_appfxy_qxan");
				shareDialog.dismiss();
			}
		});

		// 分享窗口item点击事件
		shareDialog.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// Each grid item is a map whose "ItemText" entry holds the visible label; the
				// platform is picked by comparing it with localized strings, except QQ, which is
				// compared with a fixed literal.
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) adapter
						.getItemAtPosition(position);
				Platform plat = null;
				// Every platform gets the same webpage share: title, download text, the share URL
				// as both link and title link, and a local icon path.
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(mLanguageUtil.getString("my_share_app"));
				sp.setText(mLanguageUtil.getString("my_app_download"));
				sp.setUrl(Constant.SHARE_URL);
				sp.setTitleUrl(Constant.SHARE_URL);
				sp.setImagePath(Functions.getIconPath(SettingActivity.this,
						"shareIcon.png"));
				sp.setShareType(Platform.SHARE_WEBPAGE);

				// Copy puts only the share URL on the clipboard and shows a toast; no platform is
				// involved.
				if (map.get("ItemText").equals(mLanguageUtil.getString("copy"))) {
					BuryingPointUtils.onEvent(SettingActivity.this, "c_app_tqzx_wd_appfxy_fz");
					String msg = Constant.SHARE_URL;
					ClipboardManager cmb = (ClipboardManager) getApplicationContext()
							.getSystemService(CLIPBOARD_SERVICE);
					cmb.setPrimaryClip(ClipData.newPlainText("text", msg));
					showToast(mLanguageUtil.getString("copy_succ"));
				} else {
					if (map.get("ItemText").equals(
							mLanguageUtil.getString("wechat"))) {// 微信好友
						BuryingPointUtils.onEvent(SettingActivity.this, "c_app_tqzx_wd_appfxy_wx");
						plat = ShareSDK.getPlatform(Wechat.NAME);
					} else if (map.get("ItemText").equals(
							mLanguageUtil.getString("friend"))) {// 微信朋友圈
						BuryingPointUtils.onEvent(SettingActivity.this, "c_app_tqzx_wd_appfxy_pyq");
						plat = ShareSDK.getPlatform(WechatMoments.NAME);
					} else if (map.get("ItemText").equals("QQ")) {// QQ好友
						BuryingPointUtils.onEvent(SettingActivity.this, "c_app_tqzx_wd_appfxy_qqhy");
						plat = ShareSDK.getPlatform(QQ.NAME);
					} else if (map.get("ItemText").equals(
							mLanguageUtil.getString("qzone"))) {// QQ空间
						BuryingPointUtils.onEvent(SettingActivity.this, "c_app_tqzx_wd_appfxy_kj");
						plat = ShareSDK.getPlatform(QZone.NAME);
					} else if (map.get("ItemText").equals(
							mLanguageUtil.getString("weibo"))) {// 新浪微博
						BuryingPointUtils.onEvent(SettingActivity.this, "c_app_tqzx_wd_appfxy_wb");
						plat = ShareSDK.getPlatform(SinaWeibo.NAME);
						// Weibo replaces the text with the bare URL, overriding the download text
						// set above.
						sp.setText(Constant.SHARE_URL);
					}
					// Results for this share come back to this activity's callbacks.
					plat.setPlatformActionListener(SettingActivity.this);
					plat.share(sp);
				}
				// Closes the dialog after both copy and a platform share.
				shareDialog.dismiss();
			}
		});
	}

	/**
	 * Any cancel except one from the platform object ShareSDK returns for Weibo posts message 5,
	 * the cancel toast.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		if (platform != ShareSDK.getPlatform(SinaWeibo.NAME)) {
			handler.sendEmptyMessage(5);
		}
	}

	/**
	 * Maps each platform name to a message code: Weibo and the first chat platform post 1, moments
	 * posts 3, and QQ posts 4. Other platforms post nothing.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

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

		// The error text goes into obj, but the handler shows only the generic failure string.
		Message msg = new Message();
		msg.what = 6;
		msg.obj = throwable.getMessage();
		handler.sendMessage(msg);

	}

	/**
	 * The handler is bound to the thread that creates the activity, so toasts for share results
	 * are shown there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only codes 2, 4, 5 and 6 produce a toast; every other code falls through to default
			// and is dropped.
			switch (msg.what) {
			case 2: {// 微信分享成功
				showToast(mLanguageUtil.getString("wechat_share_succ"));
			}
				break;
			case 4: {// QQ分享成功
				showToast(mLanguageUtil.getString("qq_share_succ"));
			}
				break;
			case 5: {// 取消分享
				showToast(mLanguageUtil.getString("cancle_share"));
			}
				break;
			case 6: {// 分享失败
				showToast(mLanguageUtil.getString("share_fail"));
			}
				break;
			default:
				break;
			}

		}
	};
}
