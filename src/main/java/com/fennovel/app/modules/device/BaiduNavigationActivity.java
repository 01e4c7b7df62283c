/*
 * Hosts the guidance view that the Baidu navigation SDK's route guide manager builds, and forwards
 * each lifecycle step and the back key to that manager. The activity finishes when the SDK reports
 * the end of guidance. On destroy it tells the manager to tear down, then records through
 * SharedPre that navigation has closed.
 */
package com.fennovel.app.modules.device;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.fennovel.app.common.SharedPre;

/**
 * The in-app turn-by-turn navigation to the device, opened by NavigationActivity once the Baidu
 * navigation engine has planned the route: the SDK's guidance screen. Leaving it clears the
 * NavigationActivity lock on starting another navigation (SharedPre.setNaviOnDestroy).
 */
public class BaiduNavigationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK builds and returns the view to show. When it returns null, no content view is
        // set at all.
        View view = BaiduNaviManagerFactory.getRouteGuideManager().onCreate(this,
                new IBNRouteGuideManager.OnNavigationListener() {
                    @Override
                    public void onNaviGuideEnd() {
                        finish();
                    }

                    @Override
                    public void notifyOtherAction(int actionType, int arg1, int arg2, Object obj) {
                    }
                });
        if (view != null) {
            setContentView(view);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaiduNaviManagerFactory.getRouteGuideManager().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaiduNaviManagerFactory.getRouteGuideManager().onPause();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity never finishes on back by itself. The
        // guide manager handles the key instead.
        BaiduNaviManagerFactory.getRouteGuideManager().onBackPressed(false);
    }

    @Override
    protected void onDestroy() {
        BaiduNaviManagerFactory.getRouteGuideManager().onDestroy(false);
        SharedPre.getInstance(this).setNaviOnDestroy(true);
        super.onDestroy();
    }
}
