/*
 * Bound service whose binder drives one DownloadTask for an update download, with start, pause and
 * cancel all going through DownloadBinder. The context and ServiceConnection passed to
 * startDownload are kept so that stopForegroundService can later unbind, which also depends on the
 * shared UpdateManager.mIsBound flag. Clearing downloadTask lets a later startDownload create a
 * new task.
 */
package com.fennovel.version.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;

/**
 * 版本升级下载服务
 */
public class DownloadService extends Service {

    private DownloadTask downloadTask;

    private String downloadUrl;

    private Context mContext;


    private ServiceConnection mConnection;
    // 绑定
    private DownloadBinder mBinder = new DownloadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void unbindSelfService(ServiceConnection connection) {
        // The flag is cleared before unbinding, so a second call does nothing.
        if (mBinder.isBinderAlive() && UpdateManager.mIsBound){
            UpdateManager.mIsBound = false;
            mContext.unbindService(connection);
        }
    }

    class DownloadBinder extends Binder {

        public void startDownload(String url, String target,
                                  Context context, ServiceConnection connection, DownloadListener listener) {
            mConnection = connection;
            mContext = context;
            // Only one task runs at a time; repeat calls still replace the context and connection
            // but start nothing.
            if (downloadTask == null) {
                downloadUrl = url;
                downloadTask = new DownloadTask(listener);
                downloadTask.execute(downloadUrl, target);
            }
        }

        public void pauseDownload() {
            if (downloadTask != null) {
                downloadTask.pauseDownload();
            }
        }

        public void cancelDownload(String apkName) {
            if (downloadTask != null) {
                downloadTask.cancelDownload();
            } else {
                // With no task but a URL from an earlier start, the named file under the public
                // download directory is removed directly.
                if (downloadUrl != null) {
                    // 取消下载时需取出文件将其删除
                    File file = null;
                    file = Environment.getExternalStoragePublicDirectory("download");
                    if (!file.exists() || !file.isDirectory()) {
                        file.mkdirs();
                    }
                    file = new File(file.getPath() + apkName);
                    if (file.exists()) {
                        file.delete();
                    }
                    // 关闭前台服务
                    stopForeground(true);
                }
            }
        }

        public void stopForegroundService() {
            // Dropping the task lets the next startDownload begin a fresh one.
            downloadTask = null;
            // 关闭前台服务
            stopForeground(true);
            unbindSelfService(mConnection);
        }

        /**
         * Only forgets the task; the foreground state and the binding stay.
         */
        public void pausedForegroundService() {
            downloadTask = null;
        }

    }

}
