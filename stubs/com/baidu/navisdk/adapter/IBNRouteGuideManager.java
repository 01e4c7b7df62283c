// Stand-in for the Baidu navigation SDK's com.baidu.navisdk.adapter.IBNRouteGuideManager (the SDK and
// its guidance engine are not available here): the turn-by-turn guidance screen of the route just
// planned. Its view is a plain empty panel; leaving it (back) ends the guidance.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;

public interface IBNRouteGuideManager {

    interface OnNavigationListener {
        void onNaviGuideEnd();

        void notifyOtherAction(int actionType, int arg1, int arg2, Object obj);
    }

    View onCreate(Activity activity, OnNavigationListener listener);

    void onResume();

    void onPause();

    void onDestroy(boolean isQuit);

    void onBackPressed(boolean isLandscape);
}
