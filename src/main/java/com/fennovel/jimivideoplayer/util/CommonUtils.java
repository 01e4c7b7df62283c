package com.fennovel.jimivideoplayer.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Random;

/**
 * Permission checks the player makes before using the phone, microphone and storage, and a
 * made-up IMEI for when the real one can't be read.
 */
public class CommonUtils {

    public static boolean isReadPhontState(Context context) {
        return isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean isRecordAudio(Context context) {
        return isGranted(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean isWriteExternalStorage(Context context) {
        return isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isReadExternalStorage(Context context) {
        return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 15 random digits, the length of an IMEI.
     */
    public static String getRandomImei() {
        // A new Random per call. Digits may repeat, and a leading 0 is kept because the result
        // stays a String.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        // Exactly 15 digits, each 0 to 9, e.g. "049183726150374".
        for (int i = 0; i < 15; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static boolean isGranted(Context context, String permission) {
        // Counts a grant held by the calling process during an IPC call as well as one held by
        // this app.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
