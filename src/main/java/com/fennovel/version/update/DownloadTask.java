/*
 * doInBackground streams the HTTP body into the file in 8 KB chunks off the main thread and
 * publishes a percentage after each chunk. onProgressUpdate passes on only rising values.
 * onPostExecute turns the returned status code into exactly one listener call. Pause and cancel
 * work by setting flags that the read loop checks.
 */
package com.fennovel.version.update;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new package: execute(url, fileName). The file goes where UpdateManager installs it
 * from, the public download folder's path followed by the file name. Progress, and how the
 * download ended, go to the listener.
 */
public class DownloadTask extends AsyncTask<String, Integer, Integer> {
	private static final int TYPE_SUCCESS = 0;
	private static final int TYPE_FAILED = 1;
	private static final int TYPE_PAUSED = 2;
	private static final int TYPE_CANCELED = 3;

	private DownloadListener listener;
	/**
	 * These flags are set by pauseDownload and cancelDownload and read by the background loop;
	 * volatile makes the change visible to that loop.
	 */
	private volatile boolean isCanceled = false;
	private volatile boolean isPaused = false;
	private int lastProgress = -1;

	public DownloadTask(DownloadListener listener) {
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// params[1] is appended to the folder path with no separator, so it has to begin with one:
		// "/sdcard/Download" + "/app.apk".
		File file = new File(Environment.getExternalStoragePublicDirectory(
				UpdateManager.DOWNLOAD_FOLDER_NAME).getPath() + params[1]);
		InputStream in = null;
		FileOutputStream out = null;
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			Response response = new OkHttpClient().newCall(new Request.Builder().url(params[0]).build()).execute();
			// A non-2xx reply or a missing body closes the response and reports failure before any
			// file is opened.
			if (!response.isSuccessful() || response.body() == null) {
				response.close();
				return TYPE_FAILED;
			}
			long total = response.body().contentLength();
			in = response.body().byteStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				// The flags are checked after each read and before the write, so the chunk just
				// read is dropped and a stop takes effect within one chunk.
				if (isCanceled) {
					return TYPE_CANCELED;
				} else if (isPaused) {
					return TYPE_PAUSED;
				}
				out.write(buffer, 0, len);
				done += len;
				// contentLength is -1 when the length is unknown, and then no progress is sent.
				// Example: 4096 of 8192 bytes gives 4096*100/8192 = 50. The long arithmetic does
				// not overflow on large files.
				if (total > 0) {
					publishProgress((int) (done * 100 / total));
				}
			}
			return TYPE_SUCCESS;
		} catch (Exception e) {
			e.printStackTrace();
			return TYPE_FAILED;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A cancelled download leaves no partial package behind.
			if (isCanceled) {
				file.delete();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		int progress = values[0];
		// Starting at -1 lets 0 through. A value repeated by small chunks, such as 50, 50, 51, is
		// reported only as 50 and 51.
		if (progress > lastProgress) {
			listener.onProgress(progress);
			lastProgress = progress;
		}
	}

	@Override
	protected void onPostExecute(Integer status) {
		switch (status) {
			case TYPE_SUCCESS:
				listener.onSuccess();
				break;
			case TYPE_FAILED:
				listener.onFailed();
				break;
			case TYPE_PAUSED:
				listener.onPaused();
				break;
			case TYPE_CANCELED:
				listener.onCanceled();
				break;
			default:
				break;
		}
	}

	public void pauseDownload() {
		isPaused = true;
	}

	public void cancelDownload() {
		isCanceled = true;
	}
}
