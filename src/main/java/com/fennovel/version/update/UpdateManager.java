/*
 * Checks a server for a newer app version, shows an update notice, downloads the APK through a
 * bound DownloadService and opens the system installer. checkUpdate fetches JSON with OkHttp and
 * stores the fields from its "data" object in instance fields. isUpdate reads mUpgradeIdentity to
 * decide whether showNoticeDialog runs on the UI thread. "Update now" shows the progress dialog
 * and calls initApkData, which starts and binds the service. onServiceConnected then starts the
 * download, which reports to listener; listener posts progress to downLoadHandler and installs on
 * success. mStringMap must be filled and mContext must be an Activity before any call, because
 * every text is looked up there and the context is cast.
 */
package com.fennovel.version.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新扩展类
 */
public class UpdateManager {
	private static final String TAG = "version";
	/**
	 * A message with this what value is read as a ratio, arg1 done out of arg2 total. The listener
	 * below posts what 0 with a ready percentage instead.
	 */
	public static final int HANDLE_DOWNLOAD = 0x0b;
	/**
	 * The APK path is this public directory's path joined straight to mFileName with no separator
	 * added, so mFileName has to supply its own.
	 */
	public static final String DOWNLOAD_FOLDER_NAME = "download";

	private Context mContext;
	private String mCreationTime, mContent; // 文件创建时间
	private Dialog mDialog; // 弹框对象
	private TextView vCancle;

	private Dialog mProDialog;
	private String mVersionUrl;
	/**
	 * Set to true in startService and never set back to false by this class.
	 */
	public static boolean mIsBound;
	private Intent intent;
	private ProgressBar mDownloadPer;
	private ICloseDialoger mICloseDialoger;

	/**
	 * Starts at 2, the no-upgrade case in isUpdate. If the server never returns code 0, the first
	 * check shows no notice.
	 */
	private int mUpgradeIdentity = 2;
	private int mIgnoreVersionCode;
	private CheckBox mCbIgnore;
	private boolean mIsUpdateVersion = false;

	/**
	 * Public and read without a null check by every toast and dialog text, so the caller must
	 * assign it before checkUpdate.
	 */
	public Map<String, String> mStringMap;
	private TextView mLoadPercent, mHidden;
	private String mFileName;
	private String mVersionName;
	private int mLocalVersion;
	private String mVersionNo;
	private String mVersionCode;
	public ICallBack mICallBack;
	public interface ICallBack{
		void callBack(Dialog dialog);
	}
	private LinearLayout rl_camcel;

	/**
	 * The context is later cast to Activity for runOnUiThread and isFinishing, so it must be an
	 * Activity.
	 */
	public UpdateManager(Context contex) {
		this.mContext = contex;
	}

	public UpdateManager(Context contex, ICloseDialoger closeDialoger) {
		this.mContext = contex;
		this.mICloseDialoger = closeDialoger;
	}

	public void setStopDialog(ICloseDialoger closeDialoger) {
		this.mICloseDialoger = closeDialoger;
	}

	/**
	 * 启动服务
	 */
	public void startService() {
		// Starting the service and then binding it with BIND_AUTO_CREATE delivers the binder to
		// connection, whose onServiceConnected begins the download.
		intent = new Intent(mContext, DownloadService.class);
		mContext.startService(intent);
		mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE); // 绑定服务
		mIsBound = true;
	}
	public void setCallBack(ICallBack callBack){
		this.mICallBack = callBack;
	}

	/**
	 * Both callbacks run on an OkHttp worker thread, so UI work goes through runOnUiThread. pMode
	 * 1 shows failure and "latest" toasts and hides the ignore checkbox. pMode 0 suppresses the
	 * toast for code 1003.
	 */
	public void checkUpdate(String pUrl, final int pMode) {
		Log.e("UpdateManager","--pUrl--: "+pUrl);
		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request.Builder().url(pUrl).build();
		Call call = okHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (mICloseDialoger != null) {
					mICloseDialoger.closeDialog();
				}
				Log.d(TAG, "onErrorResponse: " + e.toString());
				if (pMode == 1) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, mStringMap.get("version_operation_failed"),
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (mICloseDialoger != null) {
					mICloseDialoger.closeDialog();
				}
				String str = null;
				try {
					str = response.body().string();
					Log.e("UpdateManager","--String--: "+str);

					JSONObject json = new JSONObject(str);
					Object code = json.get("code");
					Log.e("UpdateManager","--String--: "+code);
					// Unboxing cast: a non-integer "code" throws ClassCastException, which the
					// JSONException catch below does not handle.
					int code1 = (int) code;
					switch (code1) {
						case 0:
							// Any missing key throws JSONException and skips the dialog. Fields
							// read before that key keep their new values.
							JSONObject object = (JSONObject) json.get("data");
							mVersionName = object.getString("appName");
							mCreationTime = object.getString("creationDate"); // 创建时间
							mContent = object.getString("newContent");
							mFileName = object.getString("fileName");
							mVersionNo = object.getString("versionNo"); // 文件版本
							mVersionCode = object.getString("versionCode"); // 版本号
							mVersionUrl = object.getString("downUrl");
							mUpgradeIdentity = object.getInt("upgradeIdentity");
							Log.e("UpdateManager","--mVersionUrl--: "+mVersionUrl);
							break;

						// For any non-zero code the stored version fields and mUpgradeIdentity
						// keep the values from the previous successful check.
						default:
							if (pMode != 0) {
								switch (code1) {
									case 1003:
										((Activity) mContext)
												.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														Toast.makeText(mContext,
																mStringMap.get("version_is_latest"),
																Toast.LENGTH_SHORT)
																.show();
													}
												});
										break;
								}
							}
							break;
					}

					// Runs for every response code, so the decision uses whatever mUpgradeIdentity
					// currently holds.
					if (isUpdate(pMode)) {
						final Activity activity = (Activity)mContext;
						if (!activity.isFinishing()) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showNoticeDialog(pMode);
								}
							});
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Identities 0 and 1 return true; 2 returns false and, in mode 1, shows a "latest" toast. Any
	 * other value leaves mIsUpdateVersion unchanged, so the previous result is returned again.
	 */
	protected boolean isUpdate(final int pMode) {
		switch (mUpgradeIdentity) {
			case 0: // 选择升级
				mIsUpdateVersion = true;
				break;

			case 1: // 强制升级
				mIsUpdateVersion = true;
				break;

			case 2: // 不升级
				mIsUpdateVersion = false;
				if (pMode == 1) {
					final Activity activity = (Activity) mContext;
					if (!activity.isFinishing()) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, mStringMap.get("version_is_latest"),
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
				break;

			default:
				break;
		}
		return mIsUpdateVersion;
	}

	/**
	 * Builds and shows the notice; it touches views, so it must run on the UI thread.
	 */
	protected void showNoticeDialog(final int pMode) {
		//获取自定义布局对象
		LinearLayout noticeLayout = (LinearLayout) LayoutInflater.from(
				mContext).inflate(R.layout.version_update_dialog, null);
		ImageView wlanImg = (ImageView) noticeLayout
				.findViewById(R.id.version_update_wifi_indicator);
		wlanImg.setContentDescription(mStringMap.get("versionGprsCondition"));
		((TextView) noticeLayout.findViewById(R.id.version_update_dialog_title))
				.setText(mStringMap.get("versionUpdateTitle"));
		((TextView) noticeLayout.findViewById(R.id.version_update_id_ignore))// 忽略版本数据
				.setText(mStringMap.get("versionIgnore"));
		// The wifi indicator is shown only when this check returns false.
		if (!ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI)) {
			wlanImg.setVisibility(View.VISIBLE);
		}
		// 立即更新按钮
		Button doNotifiy = (Button) noticeLayout
				.findViewById(R.id.version_update_id_ok);
		doNotifiy.setText(mStringMap.get("versionUpdateNow"));
		// 暂不更新
		Button notDoNotifiy = (Button) noticeLayout
				.findViewById(R.id.version_update_id_cancel);
		notDoNotifiy.setText(mStringMap.get("versionNotNow"));
		// 是否忽略
		mCbIgnore = (CheckBox) noticeLayout
				.findViewById(R.id.version_update_id_check);
		mCbIgnore.setText(mStringMap.get("versionIgnore"));
		// 内容
		TextView tvContent = (TextView) noticeLayout
				.findViewById(R.id.version_update_content);
		TextView tvVersion = (TextView) noticeLayout
				.findViewById(R.id.version);
		// 对话框
		mDialog = new AlertDialog.Builder(mContext).create();

		// Each back key event, down and up alike, schedules flag to reset after 1000 ms. With a
		// callback set, an event arriving while flag is false only sets it and consumes the key.
		// The next back event before the reset calls mICallBack with mDialog. Without a callback
		// it returns false, so default back handling applies.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				//表示按返回键时的操作
				if(keyCode == KeyEvent.KEYCODE_BACK){
					//未回调过
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							flag = false;
						}
					},1000);
					//正常返回
					if (mICallBack != null){
						//手动再调一次的时候
						if (flag){
							mICallBack.callBack(mDialog);
						}
						flag = true;
						return true;
					}
				}
				return false;
			}
		});
		mDialog.show();
		// The content view is set after show() because AlertDialog installs its own content when
		// first shown.
		mDialog.getWindow().setContentView(noticeLayout);
		mDialog.setCanceledOnTouchOutside(false);
		if (pMode == 1) {
			mCbIgnore.setVisibility(View.GONE);
		}
		// The app_version format gets three arguments: version number, a newline and the creation
		// date.
		if (mVersionNo != null && mCreationTime != null) {
			tvVersion.setText(String.format(mStringMap.get("app_version"),
					mVersionNo, "\n", mCreationTime));
		}

		if (null != mContent) {
			tvContent.setText(Html.fromHtml(mContent));
		}
		// The download dialog is skipped if the activity is finishing, but the download still
		// starts.
		doNotifiy.setOnClickListener(new View.OnClickListener() {// 立即更新！
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				if (!((Activity) mContext).isFinishing()) {

					showDownLoadDialog();

				}
				initApkData();
			}

		});

		// A forced upgrade leaves no "not now" button, so the notice closes only through updating
		// or the back handling.
		if (mUpgradeIdentity == 1) { // 强制升级
			notDoNotifiy.setVisibility(View.GONE);
		}

		notDoNotifiy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// mVersionCode must be numeric; otherwise parseInt throws NumberFormatException
				// before the dialog is dismissed.
				if (mCbIgnore.isChecked()) {
					mIgnoreVersionCode = Integer.parseInt(mVersionCode);
					UpdateShare.getInstance(mContext).saveVersionCode(
							mIgnoreVersionCode);
					Log.d(TAG, "onClick: " + mCbIgnore.isChecked());
					mDialog.dismiss();
				}
				mDialog.dismiss();
			}
		});

	}

	/**
	 * 下载新版本的对话框
	 */
	@SuppressWarnings("deprecation")
	private void showDownLoadDialog() {

		LinearLayout proLayout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.version_download_dialog, null);
		((TextView) proLayout.findViewById(R.id.version_update_wait_hint))
				.setText(mStringMap.get("version_common_wait"));
		((TextView) proLayout.findViewById(R.id.version))
				.setText(mStringMap.get("version_common_downloading"));
		// These views are kept in fields because downLoadHandler and listener update them later.
		mDownloadPer = (ProgressBar) proLayout
				.findViewById(R.id.download_progress);

		mLoadPercent = (TextView) proLayout.findViewById(R.id.load_percent);
		rl_camcel = (LinearLayout)proLayout.findViewById(R.id.cancel_RL);     //隐藏
		mHidden = (TextView) proLayout.findViewById(R.id.fill_hidden);
		mHidden.setText(mStringMap.get("version_common_hide"));
		vCancle = (TextView) proLayout.findViewById(R.id.fill_cancle);    //取消
		vCancle.setText(mStringMap.get("version_common_action_cancel"));
		mProDialog = new AlertDialog.Builder(mContext).create();
		// Same back-key logic as the notice dialog, sharing the same flag and handler.
		mProDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				//表示按返回键时的操作
				if(keyCode == KeyEvent.KEYCODE_BACK){
					//未回调过
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							flag = false;
						}
					},1000);
					//正常返回
					if (mICallBack != null){
						//手动再调一次的时候
						if (flag){
							mICallBack.callBack(mDialog);
						}
						flag = true;
						return true;
					}
				}
				return false;
			}
		});
		// For a forced upgrade the hide/cancel row is hidden during download, so the dialog cannot
		// be left from here.
		if (mUpgradeIdentity == 1) {
			rl_camcel.setVisibility(View.GONE);    //隐藏
		}
		// The label of mHidden doubles as state: "retry" restarts the download, "install"
		// relaunches the installer, and any other label just hides the dialog.
		mHidden.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mHidden.getText().equals(mStringMap.get("common_retry"))){
					initApkData();
				} else if (mHidden.getText().equals(mStringMap.get("common_install"))){
					File apkFile = new File(
							Environment.getExternalStoragePublicDirectory(
									DOWNLOAD_FOLDER_NAME).getPath() + mFileName);
					installApk(mContext,apkFile.getAbsolutePath());
				} else {
					dismissDialog();
				}
			}
		});
		// Cancels through the binder only if the service has connected, then closes the dialog.
		vCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (downloadBinder != null) {
					downloadBinder.cancelDownload(mFileName); // 取消下载
				}
				dismissDialog();
			}
		});
		mProDialog.show();
		mProDialog.getWindow().setContentView(proLayout);
		mProDialog.setCanceledOnTouchOutside(false);
	}
	/**
	 * 取消对话框
	 */
	private void dismissDialog() {
		//确认是否已显示
		if (mProDialog.isShowing()) {
			// isShowing is called on mProDialog, so this needs showDownLoadDialog to have run
			// first.
			mProDialog.dismiss();
		}
	}

	/**
	 * 准备下载资源
	 */
	private void initApkData() {
		// Does nothing until a successful check has set mVersionUrl. The mkdirs result is not
		// checked.
		if (mVersionUrl != null) {
			File saveFile = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
			if(!saveFile.exists() || !saveFile.isDirectory()){
				saveFile.mkdirs();
			}
			startService();
		}
	}

	/**
	 * 销毁进度条监听服务
	 */
	public void onDestroy() {
		// Only stops the service's foreground state; it does not unbind or stop the service.
		if (downloadBinder != null) {
			downloadBinder.stopForegroundService();
		}
	}

	/**
	 * Shared by both dialogs' back listeners; handler runs the delayed resets.
	 */
	private boolean flag = false;
	private Handler handler=new Handler();
	/**
	 * The no-argument Handler binds to the constructing thread's looper, so UpdateManager must be
	 * built on the UI thread for these view updates. Example for HANDLE_DOWNLOAD: arg1 512 and
	 * arg2 2048 give f = 0.25, which shows 25%. The arg2 > 0 check avoids division by zero.
	 */
	public Handler downLoadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (HANDLE_DOWNLOAD == msg.what) {
				if (msg.arg1 >= 0 && msg.arg2 > 0) {
					float f = (float) msg.arg1 / msg.arg2;
					mDownloadPer.setProgress((int) (f * 100));
					mLoadPercent.setText((int) (f * 100) + "%");
					// f equals 1 only when arg1 equals arg2. A forced upgrade keeps the dialog
					// open so the install button stays reachable.
					if (f == 1 && mProDialog != null) {
						if (mUpgradeIdentity!=1){
							mProDialog.dismiss();
						}
					}
				}
			}

			if (msg.what == 0) {
				int progress = msg.arg1;
				mDownloadPer.setProgress(progress);
				mLoadPercent.setText(progress + "%");
				// Reaching 100 closes the progress dialog, except for a forced upgrade (identity
				// 1).
				if (progress == 100 && mProDialog != null) {
					if (mUpgradeIdentity!=1){
						mProDialog.dismiss();
					}
				}
			}
		}
	};
	/**
	 * onProgress goes through downLoadHandler. onSuccess and onFailed change views directly, so
	 * they must be called on the UI thread.
	 */
	private DownloadListener listener = new DownloadListener() {
		@Override
		public void onProgress(int progress) {
			Message m = new Message();
			m.what = 0;
			m.arg1 = progress;
			downLoadHandler.sendMessage(m);
		}

		@Override
		public void onSuccess() {
			// 下载成功就关掉空白的Notification
			downloadBinder.stopForegroundService();
			// Posting 100 lets downLoadHandler close the dialog for non-forced upgrades.
			Message m = new Message();
			m.what = 0;
			m.arg1 = 100;
			downLoadHandler.sendMessage(m);

			//强制更新改按钮
			if (mUpgradeIdentity == 1) {
				vCancle.setVisibility(View.GONE);
				rl_camcel.setVisibility(View.VISIBLE);
			}
			// The new label makes a later tap on mHidden reopen the installer.
			mHidden.setText(mStringMap.get("common_install"));
			File apkFile = new File(
					Environment.getExternalStoragePublicDirectory(
							DOWNLOAD_FOLDER_NAME).getPath() + mFileName);
			installApk(mContext,apkFile.getAbsolutePath());
		}

		@Override
		public void onFailed() {
			//下载失败关掉空白的Notification
			downloadBinder.stopForegroundService();
			if (mUpgradeIdentity == 1) {
				vCancle.setVisibility(View.GONE);
				rl_camcel.setVisibility(View.VISIBLE);
			}
			// The new label makes a tap on mHidden call initApkData again.
			mHidden.setText(mStringMap.get("common_retry"));
		}

		@Override
		public void onPaused() {
			// 暂停下载同时创建Notification弹出通知
			downloadBinder.pausedForegroundService();
		}

		@Override
		public void onCanceled() { // 点击取消关掉Notification
			downloadBinder.stopForegroundService();
		}
	};
	private DownloadService.DownloadBinder downloadBinder;
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
									   IBinder iBinder) {

			// The cast needs the service to return its DownloadBinder from onBind. The download
			// uses the URL and file name current at connect time.
			downloadBinder = (DownloadService.DownloadBinder) iBinder;
			if (downloadBinder != null) {
				downloadBinder.startDownload(mVersionUrl, mFileName, mContext,
						connection, listener); // 下载进度回调到 listener 中
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {

		}
	};

	private void installApk(Context context,String path) {
		File apk = new File(path);
		// From API 24 a content URI from FileProvider is needed; its authority, package name plus
		// ".provider", must match a provider declared in the manifest. Read permission is granted
		// to the installer.
		if (Build.VERSION.SDK_INT >= 24) {
			Uri apkUri = FileProvider.getUriForFile(
					context, context.getPackageName() + ".provider", apk);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk),
					"application/vnd.android.package-archive");
			// NEW_TASK lets startActivity work even when the context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

	}

}
