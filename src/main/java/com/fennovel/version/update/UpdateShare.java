/*
 * A lazily created, synchronized singleton over a private SharedPreferences file. saveVersionCode
 * stores the skipped version code under a single key.
 */
package com.fennovel.version.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the version code the user chose to skip in the update dialog.
 */
public class UpdateShare {
	private static final String SHARE_NAME = "version_update";
	private static final String IGNORE_VERSION_CODE = "ignore_version_code";

	private static UpdateShare mInstance;
	private SharedPreferences mShare;

	private UpdateShare(Context context) {
		// The application context is used so the singleton does not keep the calling screen.
		mShare = context.getApplicationContext().getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized UpdateShare getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UpdateShare(context);
		}
		return mInstance;
	}

	public void saveVersionCode(int versionCode) {
		// commit writes synchronously before returning. A later save overwrites the earlier code.
		mShare.edit().putInt(IGNORE_VERSION_CODE, versionCode).commit();
	}
}
