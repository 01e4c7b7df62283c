/*
 * Builds a navigation bar as a FrameLayout: a fixed layout holds a menu button and a back text on
 * the left, a title button, an optional right button and image, and three containers to which
 * callers add their own views. Fields are filled by xUtils injection after inflation, and the back
 * text comes from LanguageUtil under the key common_back. Clicks on the menu button and the back
 * text reach this view's onClick, which passes them on to listeners the caller sets. The
 * visibility setters mostly show the two left controls one at a time.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 自定义导航View
 */
public class NavigationView extends FrameLayout implements View.OnClickListener {

    @ViewInject(R.id.views_nav_layout)
    private RelativeLayout mLayout;

    @ViewInject(R.id.views_nav_background)
    private ImageView mBackground;

    @ViewInject(R.id.views_nav_left_bar)
    private LinearLayout mLeftBars;

    @ViewInject(R.id.views_nav_center_bar)
    private LinearLayout mCenterBars;

    @ViewInject(R.id.views_nav_right_bar)
    private LinearLayout mRightBars;

    @ViewInject(R.id.views_nav_title)
    private Button mNavTitle;

    @ViewInject(R.id.views_nav_menu_btn)
    private ImageButton mMenuBtn;

    @ViewInject(R.id.views_nav_back_btn)
    private TextView mBackTxt;

    @ViewInject(R.id.views_nav_right_btn)
    private Button mRightBtn;

    @ViewInject(R.id.views_nav_right_iv)
    private ImageView mRightIv;

    @ViewInject(R.id.status_bar)
    private View mStatusBar;

    @ViewInject(R.id.left_content)
    RelativeLayout mLeftContent;

    /**
     * Targets that onClick forwards to; either may be null, in which case the click is dropped.
     */
    private OnClickListener mMenuClick;
    private OnClickListener mBackClick;

    private View mView;

    public NavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor nothing is inflated, so the injected fields stay null there.
        if (!isInEditMode()) {
            initViews(context);
        }
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            initViews(context);
        }
    }

    public NavigationView(Context context) {
        super(context);

        if (!isInEditMode()) {
            initViews(context);
        }
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.views_navigation_bar, this);
        // Must run after inflate, so that the annotated ids resolve among the inflated children.
        ViewUtils.inject(NavigationView.this);

        mBackTxt.setText(LanguageUtil.getInstance().getString("common_back"));
        mMenuBtn.setOnClickListener(this);
        mBackTxt.setOnClickListener(this);

    }

    @Override
    public void onClick(View p1) {
        switch (p1.getId()) {
            case R.id.views_nav_menu_btn:
                if (mMenuClick != null) {
                    mMenuClick.onClick(p1);
                }
                break;
            case R.id.views_nav_back_btn:
                if (mBackClick != null) {
                    mBackClick.onClick(p1);
                }
        }
    }

    public void setOnMenuClickListener(OnClickListener listener) {
        mMenuClick = listener;
    }

    public boolean checkMenuClickListenerIsNull() {
        return mMenuClick == null;
    }

    /**
     * Also replaces the menu listener, so after this call both left controls forward to the same
     * listener until setOnMenuClickListener sets another.
     */
    public void setOnBackClickListener(OnClickListener listener) {
        mBackClick = listener;
        this.mMenuClick = listener;
    }

    public boolean checkBackClickListenerIsNull() {
        return mBackClick == null;
    }

    public Button getNavTitleView() {
        return mNavTitle;
    }
    public ImageButton getMenuBtn(){ return mMenuBtn;}

    public TextView getLeftView() {
        return mBackTxt;
    }

    public void setNavTitle(String title) {
        mNavTitle.setText(title);
    }

    public void setNavTitle(int rid) {
        mNavTitle.setText(rid);
    }

    public void addLeftBar(View view) {
        mLeftBars.addView(view);
    }

    public void addCenterBar(View view) {
        mCenterBars.addView(view);
    }

    /**
     * Only the most recently added right view is kept for getRightBar; earlier ones stay in the
     * container.
     */
    public void addRightBar(View view) {
        mView = view;
        mRightBars.addView(view);
    }

    /**
     * Returns null if nothing was ever added, and still returns the last added view after
     * clearRightBar, since that method does not reset mView.
     */
    public View getRightBar() {
        return mView;
    }

    public void clearLeftBar() {
        mLeftBars.removeAllViews();
    }

    public void clearCenterBar() {
        mCenterBars.removeAllViews();
    }

    public void clearRightBar() {
        mRightBars.removeAllViews();
    }

    public void setNavBackgroundColorRes(int rid) {
        mLayout.setBackgroundResource(rid);
    }

    public View getmStatusBar() {
        return mStatusBar;
    }

    public void setNavBackgroundColor(int color) {
        mLayout.setBackgroundColor(color);
    }

    /**
     * Sets the background of the background ImageView, a separate layer from the bitmap set by
     * setNavBackgroundImage and from the layout colour set by the setNavBackgroundColor methods.
     */
    public void setNavBackgroundImageRes(int rid) {
        mBackground.setBackgroundResource(rid);
    }

    public void setNavBackgroundImage(Bitmap b) {
        mBackground.setImageBitmap(b);
    }

    /**
     * The menu button and the back text are toggled as a pair, so setShowMenuButton(false) has the
     * same effect as setShowBackButton(true).
     */
    public void setShowMenuButton(boolean isVisible) {
        if (isVisible) {
            mMenuBtn.setVisibility(VISIBLE);
            mBackTxt.setVisibility(GONE);
        } else {
            mMenuBtn.setVisibility(GONE);
            mBackTxt.setVisibility(VISIBLE);
        }
    }

    public void setShowBackButton(boolean isVisible) {
        if (isVisible) {
            mMenuBtn.setVisibility(GONE);
            mBackTxt.setVisibility(VISIBLE);
        } else {
            mMenuBtn.setVisibility(VISIBLE);
            mBackTxt.setVisibility(GONE);
        }
    }


    /**
     * Hides both left controls; a later setShowMenuButton or setShowBackButton call makes exactly
     * one of them visible again.
     */
    public void setHiddenSysLeftButton(){
        mMenuBtn.setVisibility(GONE);
        mBackTxt.setVisibility(GONE);
    }
    public void setShowRightButton(boolean isVisible){
        if(isVisible){
            mRightBtn.setVisibility(VISIBLE);
        }else{
            mRightBtn.setVisibility(GONE);
        }

    }

    public void setShowRightImage(boolean isVisble){
        if(isVisble){
            mRightIv.setVisibility(VISIBLE);
        }else{
            mRightIv.setVisibility(GONE);
        }

    }
    public Button getRightButton(){
        return mRightBtn;
    }

    public ImageView getRightIv(){
        return mRightIv;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing in the layout editor, where initViews never ran.
        if (isInEditMode())
            return;
        super.onDraw(canvas);
    }

    /**
     * Only hides: passing false leaves the current visibility as it is, so this method never shows
     * the left content again.
     */
    public void hiddenLeftView(boolean isHidden){
        if(isHidden){
            mLeftContent.setVisibility(GONE);
        }

    }

    public void setNavLeftButtonImageRes(int imageRes){
        mMenuBtn.setImageResource(imageRes);
    }
}
