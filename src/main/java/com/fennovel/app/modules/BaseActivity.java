/*
 * Supplies the shared lifecycle wiring and helpers that the app's activities inherit, with each
 * subclass implementing initNavigationBar. onCreate enables swipe-back, injects annotated views
 * and registers the activity with the application. When the layout holds a nav_bar NavigationView,
 * it lets the subclass configure the bar, makes its back button finish the activity and gives its
 * status-bar view to the immersive status bar setup. onResume and onPause report page start and
 * end to analytics under the concrete class name. The rest are wrappers for toasts, logging,
 * handler messages, one progress dialog, activity launches, inflation and unit conversion.
 */
package com.fennovel.app.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.views.NavigationView;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.app.views.swipbacklayout.SwipeBackActivity;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 总Activity
 */
public abstract class BaseActivity extends SwipeBackActivity{

	/**
	 * Service proxy singleton; it stays null if getInstance throws in onCreate, so subclasses
	 * should check it before use.
	 */
	protected ServiceProcessProxy mSProxy;
	/**
	 * Only one dialog is tracked; showProgressDialog dismisses the previous one before replacing
	 * this reference.
	 */
	protected WaitProgressDialog mProgressDialog = null;
	/**
	 * Self reference assigned in onCreate and used by doFinish; it is null until onCreate runs.
	 */
	protected Activity activity;
	protected ImageHelper mImageHelper;
	protected NavigationView mNavigation;
	protected LanguageUtil mLanguageUtil = LanguageUtil.getInstance();

	@Override
	protected void onResume() {
		super.onResume();
		// The page name is the runtime subclass name, so each screen is reported separately, and
		// onPause ends the same name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		classLog("onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		classLog("onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		classLog("onDestroy");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置滑动返回，从左侧边缘触发
		setSwipeBackEnable(true);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		// Runs before the nav_bar lookup below, which only finds the bar if the content view is
		// already in place at this point.
		ViewUtils.inject(this);
		activity = this;
		MainApplication.getInstance().addActivity(this);
		classLog("onCreate");
		mImageHelper = new ImageHelper(this);
		mNavigation = (NavigationView) Functions.findViewById(this, R.id.nav_bar);
		// initNavigationBar is only called when the layout has a nav_bar, although every subclass
		// must still implement it.
		if (mNavigation != null) {
			initNavigationBar();
			// Installed after initNavigationBar has run, so this finish-on-back listener is the
			// last one set on the bar here.
			getNavigation().setOnBackClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		// A failure is only printed; onCreate continues with mSProxy left null.
		try {
			mSProxy = ServiceProcessProxy.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after initNavigationBar, so a subclass's isBarDarkFont override is already in
		// effect here.
		setBarScreen();

		if (mNavigation != null) {
			// Lets ImmersionBar fit the bar's status-bar view to the status bar area, which the
			// transparent setup leaves uncovered.
			setStatusBarView(getNavigation().getmStatusBar());
		}
	}

	public void setStatusBarView(View view) {
		ImmersionBar.setStatusBarView(this,view);
	}

	/**
	 * 状态栏的初始化设置
	 */
	protected void setBarScreen() {
		// Content is laid out under a transparent status bar with no system-window padding, which
		// is why the navigation bar supplies its own status-bar view.
		ImmersionBar immersionBar = ImmersionBar.with(this).fitsSystemWindows(false).transparentStatusBar();
		if (isBarDarkFont()) {
            // Dark status-bar text only when the subclass opts in; init must come after all
            // settings have been applied.
            immersionBar.statusBarDarkFont(true,0.2f);
        }
        immersionBar.init();
	}

	/**
	 *  是否通知栏字体是深色
	 *  子类可重写该方法，设置通知栏的字体颜色
	 * @return
	 */
	protected boolean isBarDarkFont(){
		// Default keeps light status-bar text; subclasses with light backgrounds override this to
		// return true.
		return false;
	};

	// 设置标题栏
	public abstract void initNavigationBar();

	/**
	 * 获取图片加载类
	 * 
	 * @return
	 */
	public ImageHelper getImageLoaderHelper() {
		return mImageHelper;
	}

	public void showToast(String str, int duration) {
		ToastUtil.showToast(this, str, duration);
	}

	public void showToast(int resid, int duration) {
		ToastUtil.showToast(this, resid, duration);
	}

	public void showToast(String str) {
		// Shorthand that passes 1000 as the duration unchanged to ToastUtil.
		showToast(str, 1000);
	}

	public void showToast(int resid) {
		showToast(resid, 1000);
	}

	public void log(String msg) {
		// All three log helpers go through LogUtil.e, so even routine lifecycle traces from
		// classLog are logged at error level.
		LogUtil.e(msg);
	}

	public void log(String tag, String msg) {
		LogUtil.e(tag, msg);
	}

	public void classLog(String msg) {
		LogUtil.e(getClass().getSimpleName(), msg);
	}

	// 获取自建标题栏
	public NavigationView getNavigation() {
		return mNavigation;
	}

	public void sendMessage(Handler handler, int what) {
		sendMessage(handler, what, null);
	}

	public void sendMessage(Handler handler, int what, Object obj) {
		// Each call builds a new Message with only what and obj set; the handler must not be null.
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		handler.sendMessage(message);
	}

	public void sendMessageDelayed(Handler handler, int what, long delayMillis) {
		sendMessageDelayed(handler, what, null, delayMillis);
	}

	public void sendMessageDelayed(Handler handler, int what, Object obj, long delayMillis) {
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		// The delay counts from now in milliseconds; with 500 the message reaches the handler's
		// thread about half a second later.
		handler.sendMessageDelayed(message, delayMillis);
	}

	public void showProgressDialog(String msg, boolean outSideCanBack) {
		// Dismisses any dialog still shown, so a second call does not leave the first one on
		// screen.
		closeProgressDialog();
		// An empty message is replaced by the localized common_sending_request text; msg must not
		// be null because equals is called on it.
		if (msg.equals("")) {
			msg = mLanguageUtil.getString("common_sending_request");
		}
		mProgressDialog = new WaitProgressDialog();
		mProgressDialog.show(this, msg, outSideCanBack);
	}

	public void showProgressDialog(String msg) {
		showProgressDialog(msg, true);
	}

	public void showProgressDialog(int res) {
		showProgressDialog(getString(res), true);
	}

	public void showProgressDialog(int res, boolean outSideCanBack) {
		showProgressDialog(getString(res), outSideCanBack);
	}

	public void doFinish() {
		activity.finish();
	}

	// 关闭当前中间息框
	public void closeProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	public void startActivity(Class<?> cls) {
		// A requestCode of -1 selects the plain startActivity branch, with no result expected.
		startActivity(cls, null, -1);
	}

	public void startActivity(Class<?> cls, Bundle bun) {
		startActivity(cls, bun, -1);
	}

	public void startActivity(Class<?> cls, int requestCode) {
		startActivity(cls, null, requestCode);
	}

	public void startActivity(Class<?> cls, Bundle bun, int requestCode) {
		Intent in = new Intent(this, cls);
		if (bun != null) {
			in.putExtras(bun);
		}
		// Any non-negative code, including 0, starts for result and the reply arrives in
		// onActivityResult. For example, startActivity(X.class, 2) uses code 2, while negative
		// codes use plain startActivity.
		if (requestCode >= 0) {
			startActivityForResult(in, requestCode);
		} else {
			startActivity(in);
		}
	}

	// 获取布局
	public LayoutInflater getLayout() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}

	// 获取布局
	public View getLayout(int resId) {
		LayoutInflater inflater = getLayout();
		// Inflated with no parent, so the root's layout_ attributes have no container to apply to
		// until the caller adds the view.
		View v = inflater.inflate(resId, null);
		return v;
	}

	/**
	 * 手机网络是否可用
	 *
	 * @return
	 */
	public boolean isNetworkDisable() {
		int iNetworkState = Functions.getNetworkState(this);
		// Returns true only for network state 0, so true means the network is unavailable, as the
		// method name says.
		if (iNetworkState == 0) {
			return true;// 手机无网络
		} else {
			return false;
		}
	}

	public String getText(TextView tv) {
		return tv.getText().toString();
	}

	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5f before the int cast rounds positive values to the nearest pixel: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, which is 5 rather than a truncated 4.
		return (int) (dpValue * scale + 0.5f);
	}
}
