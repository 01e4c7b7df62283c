/*
 * Container that switches between three exclusive states: a loading image, network-error text and
 * no-result text. Each show method makes exactly one of them visible. Tapping the error text
 * returns to loading and calls the optional retry listener. In edit mode nothing is inflated, so
 * the injected fields stay null.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 統一的Loading樣式View
 */
public class LoadingView extends RelativeLayout {

	@ViewInject(R.id.views_loading_view_layout)
	private LinearLayout mLoadingLayout;

	@ViewInject(R.id.views_loading_layout_img)
	private ImageView    mLoadingImg;

	@ViewInject(R.id.views_loading_network_error)
	private TextView     mNetworkError;

	@ViewInject(R.id.views_loading_no_result)
	private TextView mNoResult;

	private onNetworkRetryListener mNetworkRetryListener;

	public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Skips inflation in the layout editor preview.
		if(!isInEditMode())
		{
			initViews(context);
		}
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!isInEditMode())
		{
			initViews(context);
		}
	}

	public LoadingView(Context context) {
		super(context);
		if(!isInEditMode())
		{
			initViews(context);
		}
	}

	private void initViews(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.views_loading_view,this);
		// Injection must come before initWidgets, which sets text on the injected TextViews.
		ViewUtils.inject(this);
		initWidgets();
		//启动动画
		Animation circleAnimation = AnimationUtils.loadAnimation(context, R.anim.view_wait_progress_dialog);
		// A linear interpolator makes the animation run at a steady rate instead of easing.
		LinearInterpolator lin = new LinearInterpolator();
		circleAnimation.setInterpolator(lin);
		// Started once at construction; the show methods only toggle visibility around it.
		mLoadingImg.startAnimation(circleAnimation);
	}

	private void initWidgets() {
		mNetworkError.setText(LanguageUtil.getInstance().getString("common_network_error1"));
		mNoResult.setText(LanguageUtil.getInstance().getString("common_not_result"));
	}

	/**
	 * 显示网络错误情况
	 */
	public void showNetworkError() {
		mNetworkError.setVisibility(VISIBLE);
		mLoadingLayout.setVisibility(GONE);
		mNoResult.setVisibility(GONE);
	}

	/**
	 * Resolves the string resource, then shows the same visibility as the no-argument overload.
	 */
	public void showNetworkError(int resId) {
		mNetworkError.setText(getResources().getString(resId));
		showNetworkError();
	}

	public void showNetworkError(String error) {
		mNetworkError.setText(error);
		showNetworkError();
	}

	/**
	 * 显示Loding状态
	 */
	public void showLoadingView() {
		mNetworkError.setVisibility(GONE);
		mLoadingLayout.setVisibility(VISIBLE);
		mNoResult.setVisibility(GONE);
	}

	/**
	 * 显示没有数据结果
	 */
	public void showNoResultData() {
		mNetworkError.setVisibility(GONE);
		mLoadingLayout.setVisibility(GONE);
		mNoResult.setVisibility(VISIBLE);
	}

	/**
	 * 显示没有数据结果
	 */
	public void showNoResultData(String result) {
		// The text set here stays for later calls to the no-argument overload.
		mNoResult.setText(result);
		mNetworkError.setVisibility(GONE);
		mLoadingLayout.setVisibility(GONE);
		mNoResult.setVisibility(VISIBLE);
	}
	/**
	 * Bound by ViewUtils.inject. Loading is shown before the listener runs, so the listener may
	 * switch state again. With no listener set, the view simply stays on loading.
	 */
	@OnClick(R.id.views_loading_network_error)
	public void onNetworkRetry(View v) {
		//显示Loading状态并通知重试
		showLoadingView();
		if(mNetworkRetryListener != null)
		{
			mNetworkRetryListener.onNetworkRetryEvent();
		}
	}

	/**
	 * Callback fired on each tap of the error text.
	 */
	public interface onNetworkRetryListener{
		void onNetworkRetryEvent();
	}

	public void setNetworkRetryListener(onNetworkRetryListener mNetworkRetryListener) {
		this.mNetworkRetryListener = mNetworkRetryListener;
	}
}
