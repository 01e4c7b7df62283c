/*
 * Shows four CheckBoxes as mutually exclusive tabs for pages 0..3 of an attached ViewPager.
 * initViews inflates the row into this view, injects the boxes through xUtils annotations and
 * labels them with LanguageUtil strings. A click checks one box, clears the other three and moves
 * the pager when it is on a different page. selectTab changes only the check state and never moves
 * the pager. setViewPager must be called before any click or toFirstTab, since both use mViewPager
 * without a null check.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 类描述：指令管理 分类标题
 */

public class CustomTabLayout extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * This and the next three boxes are filled by ViewUtils.inject in initViews and stay null
     * before it runs.
     */
    @ViewInject(R.id.cb_tb_all)
    private CheckBox mAll;
    @ViewInject(R.id.cb_tb_online)
    private CheckBox mOnline;
    @ViewInject(R.id.cb_tb_offline)
    private CheckBox mOffline;
    @ViewInject(R.id.cb_tb_activation)
    private CheckBox mActivation;

    private ViewPager mViewPager;

    /**
     * Every constructor stores the context and runs initViews, so any creation path yields
     * inflated, labelled boxes.
     */
    public CustomTabLayout(Context context) {
        super(context);
        mContext = context;
        initViews(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews(context);
    }

    /**
     * Marked for API 11 and above.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views as children, which inject needs in
        // order to find them by id.
        mInflater.inflate(R.layout.common_custom_tablayout, this);
        // Fills the @ViewInject fields and binds onClick to the four ids. It must run before the
        // setText calls below.
        ViewUtils.inject(this);
        mAll.setText(LanguageUtil.getInstance().getString("main_list_title_all"));
        mOnline.setText(LanguageUtil.getInstance().getString("main_list_title_on"));
        mOffline.setText(LanguageUtil.getInstance().getString("main_list_title_off"));
        mActivation.setText(LanguageUtil.getInstance().getString("main_list_title_active"));
    }

    public void setViewPager(ViewPager mViewPager) {
        this.mViewPager = mViewPager;
    }

    /**
     * Index 0..3 maps to all, online, offline and activation; any other index is ignored.
     */
    public void setTabText(int index, String tabText) {
        switch (index) {
            case 0:
                mAll.setText(tabText);
                break;
            case 1:
                mOnline.setText(tabText);
                break;
            case 2:
                mOffline.setText(tabText);
                break;
            case 3:
                mActivation.setText(tabText);
                break;
        }
    }

    /**
     * setChecked does not fire onClick, so this syncs the boxes without moving the pager. Indices
     * outside 0..3 leave every box as it was.
     */
    public void selectTab(int index) {
        switch (index) {
            case 0:
                mAll.setChecked(true);
                mOnline.setChecked(false);
                mOffline.setChecked(false);
                mActivation.setChecked(false);
                break;
            case 1:
                mOnline.setChecked(true);
                mAll.setChecked(false);
                mOffline.setChecked(false);
                mActivation.setChecked(false);
                break;
            case 2:
                mOffline.setChecked(true);
                mAll.setChecked(false);
                mOnline.setChecked(false);
                mActivation.setChecked(false);
                break;
            case 3:
                mActivation.setChecked(true);
                mAll.setChecked(false);
                mOnline.setChecked(false);
                mOffline.setChecked(false);
                break;
        }
    }

    @Override
    @OnClick({R.id.cb_tb_all, R.id.cb_tb_online, R.id.cb_tb_offline, R.id.cb_tb_activation})
    public void onClick(View v) {
        // A CheckBox toggles itself before its click listener runs, so tapping the checked tab
        // unchecks it. The setChecked(true) in each case re-checks it, keeping exactly one tab
        // checked.
        switch (v.getId()) {
            case R.id.cb_tb_all:
                mAll.setChecked(true);
                mOnline.setChecked(false);
                mOffline.setChecked(false);
                mActivation.setChecked(false);
                // Moves only when the page differs, so tapping the tab of the current page just
                // fixes the check states.
                if (mViewPager.getCurrentItem() != 0) {
                    mViewPager.setCurrentItem(0);
                }
                break;
            case R.id.cb_tb_online:
                mOnline.setChecked(true);
                mAll.setChecked(false);
                mOffline.setChecked(false);
                mActivation.setChecked(false);
                if (mViewPager.getCurrentItem() != 1) {
                    mViewPager.setCurrentItem(1);
                }
                break;
            case R.id.cb_tb_offline:
                mOffline.setChecked(true);
                mAll.setChecked(false);
                mOnline.setChecked(false);
                mActivation.setChecked(false);
                if (mViewPager.getCurrentItem() != 2) {
                    mViewPager.setCurrentItem(2);
                }
                break;
            case R.id.cb_tb_activation:
                mActivation.setChecked(true);
                mAll.setChecked(false);
                mOnline.setChecked(false);
                mOffline.setChecked(false);
                if (mViewPager.getCurrentItem() != 3) {
                    mViewPager.setCurrentItem(3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Changes only the pager page; the boxes are left to whatever syncs them, such as selectTab.
     */
    public void toFirstTab() {
        if (mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);
        }
    }
}
