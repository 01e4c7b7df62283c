/*
 * Gives the app's fragments the same kind of lifecycle wiring and helpers as the activity base,
 * bound to a MainActivity host. onActivityCreated injects annotated views from the fragment's root
 * view and keeps the host when it is a MainActivity. It then finds the nav_bar NavigationView,
 * calls initNavigationBar and requires that bar to exist. If no back listener was set, back pops
 * this fragment through MainActivity.popFragment. Toasts, progress dialogs and launched intents
 * use that host as context, so these helpers rely on the fragment living inside a MainActivity.
 */
package com.fennovel.app.modules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.views.NavigationView;
import com.fennovel.app.views.WaitProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment{
	protected ServiceProcessProxy mSProxy;
	protected WaitProgressDialog mProgressDialog = null;
	/**
	 * Set only when the host is a MainActivity and otherwise null; getMainActivity, getImageLoad,
	 * the toast, dialog and startActivity helpers all depend on it.
	 */
	protected MainActivity mRootActivity;
	protected NavigationView mNavigation;
	protected LanguageUtil mLanguageUtil = LanguageUtil.getInstance();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		classLog("onActivityCreated");
		// Injection and the nav_bar lookup both use getView(), so onCreateView must already have
		// returned this fragment's view.
		ViewUtils.inject(this, getView());
		if (getActivity() instanceof MainActivity) {
			mRootActivity = (MainActivity) getActivity();
		}
		mNavigation = (NavigationView) Functions.findViewById(getView(), R.id.nav_bar);
		// Runs before the null check, so a subclass reading mNavigation here must allow for null;
		// a layout without nav_bar then ends in the RuntimeException below.
		initNavigationBar();
		if (mNavigation == null) {
			throw new RuntimeException("is not initial navigation bar! mNavigation == NULL");
		}
		try {
			// A failure is only printed; mSProxy then stays null.
			mSProxy = ServiceProcessProxy.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The default back action is only installed when initNavigationBar left no listener, so a
		// listener the subclass set there is kept.
		if (getNavigation().checkBackClickListenerIsNull()) {
			getNavigation().setOnBackClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getMainActivity().popFragment();
				}
			});
		}

		// Gives the bar's status-bar view to ImmersionBar, as the activity base does, so it fits
		// the status bar area.
		setStatusBarView(getNavigation().getmStatusBar());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		classLog("onHiddenChanged");
	}
    
	@Override
	public void onResume() {
		super.onResume();
		// Unlike the activity base, only page start and end are reported here, with no session
		// onResume or onPause call.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		classLog("onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		classLog("onPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		classLog("onDestroy");
	}

	public void setStatusBarView(View view) {
		ImmersionBar.setStatusBarView(this,view);
	}

	/**
	 * 初始标题栏
	 */
	public abstract void initNavigationBar();

	public void showToast(String str, int duration) {
		// Toasts are dropped unless the fragment is resumed, so calls from paused or stopped
		// fragments show nothing.
		if (this.isResumed())
			ToastUtil.showToast(mRootActivity, str, duration);
	}

	public void showToast(int resid, int duration) {
		if (this.isResumed())
			ToastUtil.showToast(mRootActivity, resid, duration);
	}

	public void showToast(String str) {
		showToast(str, 1000);
	}

	public void showToast(int resid) {
		showToast(resid, 1000);
	}

	public void log(String msg) {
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

	public MainActivity getMainActivity() {
		return mRootActivity;
	}

	public ImageHelper getImageLoad() {
		// Uses the host MainActivity's image loader rather than one kept by the fragment.
		return getMainActivity().getImageLoader();
	}

	public void showProgressDialog(String msg, boolean outSideCanBack) {
		closeProgressDialog();
		if (msg.equals("")) {
			msg = mLanguageUtil.getString("common_sending_request");
		}
		mProgressDialog = new WaitProgressDialog();
		// The dialog is shown on the host activity, so mRootActivity must already be set.
		mProgressDialog.show(mRootActivity, msg, outSideCanBack);
	}

	public void showProgressDialog(String msg) {
		showProgressDialog(msg, true);
	}

	public void showProgressDialog(int res) {
		// getString resolves through the fragment, which has to be attached to its activity.
		showProgressDialog(getString(res), true);
	}

	public void showProgressDialog(int res, boolean outSideCanBack) {
		showProgressDialog(getString(res), outSideCanBack);
	}

	// 关闭当前中间息框
	public void closeProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	public void startActivity(Class<?> cls) {
		startActivity(cls, null, -1);
	}

	public void startActivity(Class<?> cls, Bundle bun) {
		startActivity(cls, bun, -1);
	}

	public void startActivity(Class<?> cls, int requestCode) {
		startActivity(cls, null, requestCode);
	}

	//获取布局
	public LayoutInflater getLayout(){
		// Gets the inflater from the host activity; getActivity returns null once the fragment is
		// detached.
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}

	//获取布局
	public View getLayout(int resId){
		LayoutInflater inflater = getLayout();
		View v = inflater.inflate(resId, null);
		return v;
	}

	public void startActivity(Class<?> cls, Bundle bun, int requestCode) {
		Intent in = new Intent(mRootActivity, cls);
		if (bun != null) {
			in.putExtras(bun);
		}
		if (requestCode >= 0) {
			// The fragment's own startActivityForResult is used, so the result is delivered to
			// this fragment's onActivityResult.
			startActivityForResult(in, requestCode);
		} else {
			startActivity(in);
		}
	}

	public View findViewById(int id) {
		// Searches only the fragment's own view tree; getView() is null before onCreateView
		// returns.
		return getView().findViewById(id);
	}

	public void sendMessage(Handler handler, int what) {
		sendMessage(handler, what, null);
	}

	public void sendMessage(Handler handler, int what, Object obj) {
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		handler.sendMessage(message);
	}

	public void sendMessageDelayed(Handler handler, int what, long delayMillis) {
		sendMessageDelayed(handler, what, null, delayMillis);
	}

	public void sendMessageDelayed(Handler handler, int what, Object obj, long delayMillis) {
		// Message.obtain reuses a message from the system pool instead of allocating a new one.
		Message message = Message.obtain();
		message.what = what;
		message.obj = obj;
		handler.sendMessageDelayed(message, delayMillis);
	}

	public String getText(TextView tv) {
		return tv.getText().toString();
	}

	/**
	 * 对按键的处理
	 *
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Default handles no keys; subclasses return true for a key they consume.
		return false;
	}

}
