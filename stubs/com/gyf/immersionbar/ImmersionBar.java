// Stand-in for ImmersionBar (com.gyf.immersionbar), whose releases in this package take androidx Fragments while the
// app hands it support Fragments: lays the content under a transparent status bar and gives status-bar views its height.
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity mActivity;
    private boolean mFitsSystemWindows;
    private boolean mTransparentStatusBar;
    private boolean mDarkFont;
    private float mDarkAlpha;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        mTransparentStatusBar = true;
        return this;
    }

    /**
     * Dark status-bar text; where the system cannot draw it (before API 23) the bar is darkened by alpha instead.
     */
    public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
        mDarkFont = darkFont;
        mDarkAlpha = alpha;
        return this;
    }

    public void init() {
        Window window = mActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int color = mTransparentStatusBar ? Color.TRANSPARENT : window.getStatusBarColor();
        if (mDarkFont) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Below API 23 the bar is always darkened here, while ImmersionBar also sets dark
                // text through MIUI and Flyme system calls on those levels.
                color = Color.argb((int) (mDarkAlpha * 255), 0, 0, 0);
            }
        }
        // Called on every API level, so this needs API 21, while ImmersionBar falls back to a
        // translucent status bar on API 19 and 20.
        window.setStatusBarColor(color);
        window.getDecorView().setSystemUiVisibility(flags);
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(mFitsSystemWindows);
        }
    }

    public static void setStatusBarView(Activity activity, View... views) {
        int height = getStatusBarHeight(activity);
        for (View view : views) {
            if (view == null) {
                continue;
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                params.height = height;
            }
            view.setLayoutParams(params);
        }
    }

    public static void setStatusBarView(Fragment fragment, View... views) {
        if (fragment.getActivity() != null) {
            setStatusBarView(fragment.getActivity(), views);
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Fragment fragment) {
        return fragment.getActivity() == null ? 0 : getStatusBarHeight(fragment.getActivity());
    }
}
