// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils): downloads a URL to a file over HttpURLConnection (so the
// JVM's http.proxyHost applies) on a worker pool, and reports to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final int RANGE_NOT_SATISFIABLE = 416;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int threadPoolSize = 3;
    private ExecutorService executor;

    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        if (threadPoolSize > 0 && executor == null) {
            this.threadPoolSize = threadPoolSize;
        }
        return this;
    }

    /**
     * With autoResume an existing part of the target is kept and the rest asked for with a Range header. The only
     * caller passes autoRename false, so the target name is always kept.
     */
    public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
                         final RequestCallBack<File> callBack) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadPoolSize);
        }
        // Nothing is returned, so unlike the HttpHandler that xUtils hands back, a started
        // download cannot be cancelled.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onStart();
                    }
                });
                try {
                    // autoRename is not passed on; xUtils would rename the file after the name in
                    // the response's Content-Disposition header.
                    fetch(url, new File(target), autoResume, callBack);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>());
                        }
                    });
                } catch (final HttpException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private void fetch(String url, File file, boolean autoResume, final RequestCallBack<File> callBack) throws HttpException {
        HttpURLConnection connection = null;
        try {
            long existing = autoResume && file.isFile() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (existing > 0) {
                connection.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = connection.getResponseCode();
            if (code == RANGE_NOT_SATISFIABLE && existing > 0) {
                // Nothing is left to fetch: the file is already whole.
                return;
            }
            if (code >= 300) {
                throw new HttpException(code + " " + connection.getResponseMessage());
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                existing = 0;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            final long total = existing + Math.max(connection.getContentLength(), 0);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                long current = existing;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    final long loaded = current;
                    // Progress is posted after each read of up to 8 KB, while xUtils posts
                    // onLoading no more often than the callback's rate, by default once a second.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(total, loaded, false);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
