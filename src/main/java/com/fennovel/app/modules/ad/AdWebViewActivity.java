/*
 * Hosts a web page in a WebView and connects it to native Alipay, WeChat Pay and ShareSDK sharing.
 * onCreate appends the stored user info to the URL, loads the page and exposes JsBind to its
 * scripts. The WebViewClient sends Alipay H5 order URLs to the Alipay SDK on a worker thread, and
 * results return to the UI through mHandler or runOnUiThread. WeChat payments start from script
 * through JsBind.wechatpay, and their outcome comes back through the static wxPayResult, which
 * reaches the activity through the static mWebView. The static isCanBackable flag is cleared once
 * a payment outcome arrives; after that, back closes the activity with RESULT_OK instead of
 * walking page history.
 */
package com.fennovel.app.modules.ad;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.PayResult;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.ShareDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdWebViewActivity extends BaseActivity implements PlatformActionListener {

	/**
	 * WeChat API handle, created in onCreate only when simType is 1 or 2; genPayReq sends the
	 * built request through it.
	 */
	private IWXAPI api;
	private PayReq req;

	/**
	 * Static so the static wxPayResult can reach the live page and its activity; onDestroy sets it
	 * to null only when isNeedClear is true.
	 */
	private static WebView mWebView;

	@SuppressWarnings("all")
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RESULT_CODE_ALI_PAY) {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// Per the toasts, "9000" is success and finishes through payOk with RESULT_OK.
				// "8000" only shows the pending toast and leaves the page and back behaviour
				// unchanged. Any other status counts as failure: it clears isCanBackable and steps
				// the page back one entry.
				if (TextUtils.equals(resultStatus, "9000")) {
					showToast(mLanguageUtil.getString("mine_pay_success"));			//支付成功
					isCanBackable = false;
					payOk();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					showToast(mLanguageUtil.getString("mine_pay_sure"));			//支付结果确认中 
				} else {
					showToast(mLanguageUtil.getString("mine_pay_fail"));			//支付失败
					isCanBackable = false;
					mWebView.goBack();
				}
			}
		}
	};

	private static final int WHAT_GREQUEST_CODE = 101;
	public static final int RESULT_CODE_QR_SCAN = 162;
	/**
	 * Message what value that marks an Alipay result for mHandler.
	 */
	public static final int RESULT_CODE_ALI_PAY = 104;
	private static final int SCANNIN_GREQUEST_CODE = 102;

	private String mUrl;

	/**
	 * From the "sim_type" extra, default 1; selects which WeChat app id is registered in onCreate
	 * and written into the pay request.
	 */
	private int simType;

	private ProgressBar progressBar;

	/**
	 * Static, so the worker thread and wxPayResult share it. True lets back walk WebView history;
	 * false means a payment outcome has arrived, so leaving reports RESULT_OK.
	 */
	public static boolean isCanBackable = true;

	private View mEmptyView;

	private ShareDialog shareDialog;

	/**
	 * From the "clear" extra; when true, onDestroy wipes WebView data, destroys the view and drops
	 * the static reference.
	 */
	public boolean isNeedClear = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ad_webview);
		super.onCreate(savedInstanceState);

		// The static value outlives earlier instances, so it is reset for every new page.
		isCanBackable = true;

		// These static URLs also survive earlier instances, so they are blanked before the new
		// page can set them through resultUrl.
		mSuccessUrl = "";
		mFailUrl = "";

		simType = getIntent().getIntExtra("sim_type", 1);

		mUrl = getIntent().getStringExtra("mUrl");

		isNeedClear = getIntent().getBooleanExtra("clear",false);

		mUrl = mUrl != null ? mUrl : "";
		if (mUrl.contains("?"))
			mUrl += "&userInfo=" + SharedPre.getInstance(this).getUserInfo();
		else
			mUrl += "?userInfo=" + SharedPre.getInstance(this).getUserInfo();

		progressBar = (ProgressBar) findViewById(R.id.mall_fragment_progress);
		progressBar.setMax(100);
		progressBar.setProgress(0);

		mEmptyView = findViewById(R.id.mall_fragment_empty);

		mWebView = (WebView) findViewById(R.id.mall_fragment_webview);
		// Always fetch from the network and never serve cached copies of these pages.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// LOAD_CACHE_ONLY:不使用网络，只读取本地缓存数据
		// LOAD_DEFAULT:根据cache-control决定是否从网络上取数据。
		// LOAD_NO_CACHE:不使用缓存，只从网络获取数据。
		// LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。

		mWebView.getSettings().setUserAgentString("JimiApp/tujun/Android");

		// setMixedContentMode exists from API 21; it lets an https page load http resources.
		if (Build.VERSION.SDK_INT >= 21) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		mWebView.loadUrl(mUrl);
		// Script in the page calls JsBind's annotated methods through a global object of this
		// name.
		mWebView.addJavascriptInterface(new JsBind(), "JimiApp");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				PayTask task = new PayTask(AdWebViewActivity.this);
				final String payUrl = task.fetchOrderInfoFromH5PayUrl(url);
				if (!TextUtils.isEmpty(payUrl)) {
					startAlipay(view, url, task, payUrl);
					return false;
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Only main-frame failures show the empty view; failed sub-resources leave the
				// page visible.
				if (request.isForMainFrame()) {
					mEmptyView.setVisibility(View.VISIBLE);
				}
			}

			/**
			 * 调起支付
			 * 
			 * @param view
			 * @param url
			 * @param task
			 * @param payUrl
			 */
			private void startAlipay(final WebView view, final String url, final PayTask task, final String payUrl) {
				// PayTask.pay and h5Pay block until the user finishes paying, so they run on a new
				// thread.
				new Thread(new Runnable() {
					public void run() {
						System.out.println("payTask:::" + payUrl);
						// If the Alipay app is present, its raw result goes through mHandler.
						// Otherwise the SDK's H5 flow runs, and its result code goes through the
						// same 9000/8000/other branches here, with UI work posted through
						// runOnUiThread.
						if (checkAliPayInstalled(AdWebViewActivity.this)) {	// 判断手机是否安装了支付宝
							String result = task.pay(payUrl, true);
							Message msg = new Message();
							msg.what = RESULT_CODE_ALI_PAY;
							msg.obj = result;
							mHandler.sendMessage(msg);
						} else {	 // 未安装支付宝时使用H5支付
							H5PayResultModel h5Pay = task.h5Pay(payUrl, true);
							if (h5Pay.getResultCode().equals("9000")) {
								isCanBackable = false;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showToast(mLanguageUtil.getString("mine_pay_success"));	//支付成功
										payOk();
									}
								});
							} else if (h5Pay.getResultCode().equals("8000")) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showToast(mLanguageUtil.getString("mine_pay_sure"));//支付结果确认中 
									}
								});
							} else {
								isCanBackable = false;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showToast(mLanguageUtil.getString("mine_pay_fail"));	//支付失败
										mWebView.goBack();
									}
								});
							}
						}
					}
				}).start();
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar is hidden once loading reaches 100 and shown again for any lower value,
				// such as on the next navigation.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page title becomes the navigation title, which initNavigationBar limits to
				// one line.
				getNavigation().setNavTitle(title);
			}

		});

		// The id chosen here is the same one genPayReq writes into req.appId, so both branches
		// must stay in step.
		if (simType == 1) {
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID_1");
			api.registerApp("YOUR_WECHAT_APP_ID_1");
		} else if (simType == 2) {
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID_2");
			api.registerApp("YOUR_WECHAT_APP_ID_2");
		}

		getNavigation().setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView == null)	
					return;
				// After a payment success or failure, leaving the screen reports RESULT_OK to the
				// caller, and back closes the activity instead of stepping through history.
				if (!isCanBackable) {
					setResult(Activity.RESULT_OK);
				}
				if (mWebView.canGoBack() && isCanBackable) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public void initNavigationBar() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Caps the title at 200 dp converted to pixels; for example, a density of 2.0 gives 400
		// px.
		getNavigation().getNavTitleView().setMaxWidth((int) (200 * dm.density));
		getNavigation().getNavTitleView().setMaxLines(1);
		getNavigation().setShowBackButton(false);
	}

	/**
	 * 判断是否安装支付宝
	 *
	 * @return true 为已经安装
	 */
	public boolean checkAliPayInstalled(Context context) {
		// Asks the package manager whether any activity handles the alipays scheme; a resolved
		// component is taken as the Alipay app being installed.
		Uri uri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName componentName = intent.resolveActivity(context.getPackageManager());
		return componentName != null;
	}

	/**
	 * 判断是否安装微信
	 *
	 * @param context
	 * @return 是否安装
	 */
	public boolean checkWeiXinInstalled(Context context) {
		PackageManager pManager = context.getPackageManager();
		// Scans every package the manager returns for the WeChat package name; a null list counts
		// as not installed.
		List<PackageInfo> paklist = pManager.getInstalledPackages(0);
		if (paklist != null) {
			for (int i = 0; i < paklist.size(); i++) {
				PackageInfo pak = paklist.get(i);
				if (pak.packageName.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mWebView == null) {
			super.onKeyDown(keyCode, event);
		}
		// Once a payment outcome is in, RESULT_OK is set for any key press. Back is consumed here
		// only while the flag is true and history exists; otherwise the default handling runs.
		if (!isCanBackable) {
			setResult(Activity.RESULT_OK);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && isCanBackable && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Its annotated methods are invoked from page script on a WebView background thread, not the
	 * UI thread.
	 */
	public class JsBind {

		@JavascriptInterface
		public void wechatpay(String wechat) {
			// An empty payload starts no payment.
			if (TextUtils.isEmpty(wechat))
				return;
			genPayReq(wechat);
		}

		@JavascriptInterface
		public void shareAdvertisement(String wechat) {
			LogUtil.e("shareAdvertisement: json=" + wechat);
			String title = "";
			String link = "";
			try {
				JSONObject jobj = new JSONObject(wechat);
				// Keys are checked by substring on the raw text. Missing keys or a parse failure
				// leave empty strings, and the share window opens only when both title and link
				// are non-empty.
				title = wechat.contains("title") ? jobj.getString("title") : "";
				link = wechat.contains("link") ? jobj.getString("link") : "";
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (title.isEmpty() || link.isEmpty())
				return;
			openShareWindow(title, link);
		}

		@JavascriptInterface
		public void resultUrl(String data) {
			LogUtil.e("resultUrl: json=" + data);
			try {
				JSONObject jobj = new JSONObject(data);
				// The key spelling "sucessurl" is what the page must send.
				if (data.contains("sucessurl")) {
					mSuccessUrl = jobj.getString("sucessurl");
				}
				if (data.contains("failurl")) {
					mFailUrl = jobj.getString("failurl");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	} // end of JsBind

	/**
	 * Builds a WeChat PayReq from the page's JSON and sends it if WeChat is installed; the outcome
	 * arrives later through wxPayResult.
	 */
	private void genPayReq(String wechat) {
		if (!checkWeiXinInstalled(this)) {
			showToast("未检测到手机微信客户端，无法调用微信支付！");
			return;
		}

		req = new PayReq();

		byte[] bytesData = wechat.getBytes();
		if (null != bytesData && bytesData.length > 0) {
			String strResult = new String(bytesData);
			try {
				// The JSON must carry partnerid, prepayid, noncestr, timestamp and sign. A missing
				// key throws JSONException, which is printed, and no request is sent.
				JSONObject jobj = new JSONObject(strResult);
				if (simType == 1)
					req.appId = "YOUR_WECHAT_APP_ID_1";
				else if (simType == 2)
					req.appId = "YOUR_WECHAT_APP_ID_2";
				req.partnerId = jobj.getString("partnerid");
				req.prepayId = jobj.getString("prepayid");
				// WeChat Pay expects this fixed package value rather than one from the payload.
				req.packageValue = "Sign=WXPay";
				req.nonceStr = jobj.getString("noncestr");
				req.timeStamp = jobj.getString("timestamp");
				req.sign = jobj.getString("sign");

				api.sendReq(req);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.d("PAY_GET", "返回错误");
		}
	}

	/**
	 * 打开分享窗口
	 */
	private void openShareWindow(final String title, final String url) {
		// A new dialog is created on every call and replaces the field, so the cancel listener
		// dismisses the latest one.
		shareDialog = new ShareDialog(this);
		shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});

		// Hides the dialog's QR code option for this screen.
		shareDialog.setQRcodeGone(true);

		shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Each item is a map whose "ItemText" holds the shown label. The choice is matched
				// against the localized labels, so these keys must match the dialog's.
				HashMap<String, Object> objMap = (HashMap<String, Object>) parent.getItemAtPosition(position);

				Platform.ShareParams sp = new Platform.ShareParams();

				sp.setTitle(title);
				sp.setUrl(url);
				sp.setTitleUrl(url);
				// Every platform shares the same link, title and bundled icon; Weibo also receives
				// the URL as body text.
				sp.setImagePath(Functions.getIconPath(AdWebViewActivity.this, "shareIcon.png"));
				sp.setShareType(Platform.SHARE_WEBPAGE);

				if (objMap.get("ItemText").equals(mLanguageUtil.getString("copy"))) {

					String textToCopy = url;
					ClipboardManager clipboardManager = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText("text", textToCopy);
					clipboardManager.setPrimaryClip(clipData);

					showToast(mLanguageUtil.getString("copy_succ"));

				} else {

					Platform plat = null;

					if (objMap.get("ItemText").equals(mLanguageUtil.getString("wechat")))
						plat = ShareSDK.getPlatform(Wechat.NAME);
					else if (objMap.get("ItemText").equals(mLanguageUtil.getString("friend")))
						plat = ShareSDK.getPlatform(WechatMoments.NAME);
					else if (objMap.get("ItemText").equals("QQ"))
						plat = ShareSDK.getPlatform(QQ.NAME);
					else if (objMap.get("ItemText").equals(mLanguageUtil.getString("qzone")))
						plat = ShareSDK.getPlatform(QZone.NAME);
					else if (objMap.get("ItemText").equals(mLanguageUtil.getString("weibo"))) {
						plat = ShareSDK.getPlatform(SinaWeibo.NAME);
						sp.setText(url);
					}

					plat.setPlatformActionListener(AdWebViewActivity.this);
					plat.share(sp);

				}

				shareDialog.dismiss();
			}
		});
	}

	/**
	 * Message codes that the share callbacks post to handler, each mapped to a toast.
	 */
	private static final int WX_SHARE_SUC = 2;		//微信分享成功
	private static final int FRIEND_SHARE_SUC = 3;	//朋友圈分享成功
	private static final int QQ_SHARE_SUC = 4;		//QQ分享成功
	private static final int CANCLE_SHARE = 5;		//取消分享
	private static final int ERROR_SHARE = 6;		//分享出错


	@SuppressWarnings("all")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WX_SHARE_SUC:
				showToast(mLanguageUtil.getString("wechat_share_succ"));	//微信分享成功
				break;

			case FRIEND_SHARE_SUC:
				showToast(mLanguageUtil.getString("friend_share_succ"));//朋友圈分享成功
				break;

			case QQ_SHARE_SUC:
				showToast(mLanguageUtil.getString("qq_share_succ"));		//QQ分享成功
				break;

			case CANCLE_SHARE:
				showToast(mLanguageUtil.getString("cancle_share"));			//取消分享
				break;

			case ERROR_SHARE:
				showToast(mLanguageUtil.getString("share_fail"));			//分享错误
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Both Alipay success paths and WeChat success code 0 end here, returning RESULT_OK to the
	 * caller.
	 */
	public void payOk() {
		setResult(Activity.RESULT_OK);
		finish();
	}

	/**
	 * 微信支付结果通知
	 * 
	 * @param errCode
	 */
	public static void wxPayResult(int errCode) {
		// Code 0 finishes through payOk on the activity that owns the WebView. Codes 1 and 2 step
		// back one page. Any other code only clears isCanBackable.
		if (mWebView == null) {
			return;
		}
		isCanBackable = false;
		switch (errCode) {
		case 0:
			Context context = mWebView.getContext();
			// The WebView's context is checked before the cast, so a context of another type
			// finishes nothing.
			if (context instanceof AdWebViewActivity) {
				((AdWebViewActivity) context).payOk();
			}
			break;
		case 1:
		case 2:
			mWebView.goBack();
			break;
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
		// Each platform name is tested on its own. WechatMoments posts FRIEND_SHARE_SUC and QQ
		// posts QQ_SHARE_SUC.
		if (platform.getName().equals(SinaWeibo.NAME)) {
			handler.sendEmptyMessage(1);
		}
		if (platform.getName().equals(Wechat.NAME)) {
			handler.sendEmptyMessage(1);
		}
		if (platform.getName().equals(WechatMoments.NAME)) {
			handler.sendEmptyMessage(FRIEND_SHARE_SUC);
		}
		if (platform.getName().equals(QQ.NAME)) {
			handler.sendEmptyMessage(QQ_SHARE_SUC);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message message = new Message();
		message.what = ERROR_SHARE;
		// The error text is attached, but handler shows the fixed share_fail toast.
		message.obj = t.getMessage();
		handler.sendMessage(message);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Compares by reference with the platform instance from ShareSDK; a Weibo cancel shows no
		// toast.
		if (platform != ShareSDK.getPlatform(SinaWeibo.NAME)) {
			handler.sendEmptyMessage(CANCLE_SHARE);
		}
	}


	/**
	 * Static page-supplied result URLs, set through resultUrl and blanked in onCreate.
	 */
	private static String mSuccessUrl = "";
	private static String mFailUrl = "";

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		// Teardown happens only when isNeedClear is true; otherwise the static reference is kept.
		if (mWebView != null && isNeedClear) {
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
			mWebView.clearCache(true);
			mWebView.clearHistory();
			mWebView.clearMatches();
			mWebView.clearFormData();
			mWebView.clearSslPreferences();
			mWebView.removeAllViews();
			try {
				// destroy is wrapped so that a failure there still lets super.onDestroy run.
				mWebView.destroy();
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
			mWebView = null;
		}
		super.onDestroy();
	}

}
