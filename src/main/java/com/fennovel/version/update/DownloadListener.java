package com.fennovel.version.update;

/**
 * What a DownloadTask reports; called on the main thread.
 */
public interface DownloadListener {

	/** Percent of the package downloaded so far (0-100). */
	void onProgress(int progress);

	/**
	 * Called once, after the whole body has been written to the file.
	 */
	void onSuccess();

	void onFailed();

	void onPaused();

	void onCanceled();
}
