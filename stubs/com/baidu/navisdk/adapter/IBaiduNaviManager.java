// Stand-in for the Baidu navigation SDK's com.baidu.navisdk.adapter.IBaiduNaviManager (the SDK is
// not available here): the navigation engine's set-up.
package com.baidu.navisdk.adapter;

import android.app.Activity;

public interface IBaiduNaviManager {

    interface INaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed(int errCode);
    }

    void init(Activity activity, String sdcardRootPath, String appFolderName, INaviInitListener listener);

    boolean isInited();
}
