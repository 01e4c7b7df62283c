// Stand-in for the Baidu navigation SDK's com.baidu.navisdk.adapter.BaiduNaviManagerFactory (the SDK
// and its engine are not available here): a plain engine whose set-up succeeds and whose route
// planning tells the caller's handler to go to navigation (message 8000, what NaviManager waits
// for); speech does nothing; the guidance screen is an empty panel, ended by back.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class BaiduNaviManagerFactory {

    private static final int MSG_TO_NAVI = 8000;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private static final IBaiduNaviManager sNaviManager = new IBaiduNaviManager() {
        private boolean mInited;

        @Override
        public void init(Activity activity, String sdcardRootPath, String appFolderName, final INaviInitListener listener) {
            // Never calls onAuthResult or initFailed, whatever the arguments; the SDK reports its
            // key check through onAuthResult and can fail.
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.initStart();
                    mInited = true;
                    listener.initSuccess();
                }
            });
        }

        @Override
        public boolean isInited() {
            return mInited;
        }
    };

    private static final IBNRoutePlanManager sRoutePlanManager = new IBNRoutePlanManager() {
        @Override
        public void routeplanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler) {
            // The nodes, preference and extras are ignored and no route is computed; the SDK plans
            // along the given nodes before it signals navigation.
            handler.sendEmptyMessage(MSG_TO_NAVI);
        }

        @Override
        public void removeRequestByHandler(Handler handler) {
            handler.removeCallbacksAndMessages(null);
        }
    };

    private static final IBNTTSManager sTTSManager = new IBNTTSManager() {
        @Override
        public void initTTS(Context context, String sdcardRootPath, String appFolderName, String appId) {
        }
    };

    public static IBaiduNaviManager getBaiduNaviManager() {
        return sNaviManager;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return sRoutePlanManager;
    }

    public static IBNTTSManager getTTSManager() {
        return sTTSManager;
    }

    private static final IBNRouteGuideManager sRouteGuideManager = new IBNRouteGuideManager() {
        private IBNRouteGuideManager.OnNavigationListener mListener;

        @Override
        public View onCreate(Activity activity, OnNavigationListener listener) {
            mListener = listener;
            return new FrameLayout(activity);
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onDestroy(boolean isQuit) {
            mListener = null;
        }

        @Override
        public void onBackPressed(boolean isLandscape) {
            if (mListener != null) {
                mListener.onNaviGuideEnd();
            }
        }
    };

    public static IBNRouteGuideManager getRouteGuideManager() {
        return sRouteGuideManager;
    }
}
