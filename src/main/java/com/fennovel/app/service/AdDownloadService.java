package com.fennovel.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.fennovel.app.common.LogUtil;
import com.fennovel.app.entitys.ADListBean;
import com.fennovel.app.entitys.ADbean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Downloads the pictures and videos of the ad list ("ADListBean") into the ads folder
 * ("parentPath"), each under the last part of its address, where the splash screen, the home map
 * and the device list look for them. A file left part-way is resumed. Stops when all are done.
 */
public class AdDownloadService extends Service {

    private HttpUtils mHttpUtils = new HttpUtils();
    /**
     * Counts downloads started and not yet finished. The service stops when it is back at 0.
     */
    private int mPending;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelfIfDone();
            // After the process is killed the service is not restarted, so unfinished downloads
            // wait for the next start.
            return START_NOT_STICKY;
        }
        ADListBean adListBean = (ADListBean) intent.getSerializableExtra("ADListBean");
        String parentPath = intent.getStringExtra("parentPath");
        if (adListBean != null && parentPath != null) {
            for (ADbean bean : adListBean.getAdList()) {
                // Only ad types 2 (picture address) and 3 (video address) are fetched. Other types
                // get no file.
                String url = bean.getAdType() == 2 ? bean.getPics() : bean.getAdType() == 3 ? bean.getVideoUrl() : null;
                if (!TextUtils.isEmpty(url)) {
                    // The file name is the address after its last '/': ".../ad/a1.jpg" becomes
                    // "a1.jpg". Two addresses ending in the same name share one file.
                    download(url, new File(parentPath, url.substring(url.lastIndexOf('/') + 1)));
                }
            }
        }
        // With nothing started, this stops the service at once. Otherwise the last callback stops
        // it.
        stopSelfIfDone();
        return START_NOT_STICKY;
    }

    private void download(final String url, File target) {
        mPending++;
        // true resumes a partial file. false keeps the given name rather than renaming.
        mHttpUtils.download(url, target.getAbsolutePath(), true, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                LogUtil.e("AdDownloadService", "downloaded " + url);
                mPending--;
                stopSelfIfDone();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.e("AdDownloadService", "failed " + url + ": " + msg);
                mPending--;
                stopSelfIfDone();
            }
        });
    }

    private void stopSelfIfDone() {
        if (mPending == 0) {
            stopSelf();
        }
    }
}
