// Stand-in for the Baidu navigation SDK's com.baidu.navisdk.adapter.IBNTTSManager (the SDK is not
// available here): the spoken guidance set-up.
package com.baidu.navisdk.adapter;

import android.content.Context;

public interface IBNTTSManager {

    void initTTS(Context context, String sdcardRootPath, String appFolderName, String appId);
}
