package com.fennovel.app.common;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.mapapi.model.LatLng;
import com.fennovel.app.R;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.GeomPoint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers shared by the screens.
 */
public class Functions {

    /**
     * User type of the shared trial ("taste") account.
     */
    private static final String TASTE_ACCOUNT_TYPE = "12";
    /**
     * The package that is published in the app stores: this app's own.
     */
    private static final String STORE_PACKAGE = "com.fennovel.app";
    /**
     * One window shared by every screen, not one per view.
     */
    private static final long FAST_CLICK_MS = 1000;
    private static long sLastClickTime;

    public static View findViewById(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View findViewById(View parent, int id) {
        return parent.findViewById(id);
    }

    /**
     * 0 without a connected network, 1 on Wi-Fi, 2 on any other network.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Mobile, Ethernet and any other type all give 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * Hides the soft keyboard shown for the view's window.
     */
    public static void closeIMM(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view or service does nothing.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The phone's time zone, e.g. "GMT+08:00".
     */
    public static String getTimeZone() {
        return TimeZoneUtil.getCurrentTimeZone();
    }

    /**
     * Whether the logged-in account is the trial account, which may not change anything.
     */
    public static boolean isTasteAccount(Context context) {
        // Compares with the user type SharedPre saved at login.
        return TASTE_ACCOUNT_TYPE.equals(SharedPre.getInstance(context).getUserType());
    }

    public static List<LatLng> getLatLngByGeomPoint(List<GeomPoint> points) {
        List<LatLng> latLngs = new ArrayList<>();
        // An empty list gives an empty list.
        for (GeomPoint point : points) {
            latLngs.add(point.getLatLng());
        }
        return latLngs;
    }

    /**
     * A duration in milliseconds as one whole, truncated unit, by the same rule as
     * DeviceLocation.getIdelTiem.
     */
    public static String getIdelTiem(String millis) {
        // A throwaway DeviceLocation, so both places format durations alike.
        DeviceLocation location = new DeviceLocation();
        location.idelTiem = millis;
        return location.getIdelTiem();
    }

    public static int dip2px(Context context, float dp) {
        // The cast truncates: 1.5 dp at density 1.5 is 2.25, giving 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Slides the view from one offset to another, along x when horizontal, else along y.
     */
    public static void moveAnimatorView(View view, float from, float to, boolean horizontal) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, horizontal ? "translationX" : "translationY", from, to);
        // 300 ms.
        animator.setDuration(300);
        animator.start();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Path of the app icon saved as a file in the cache dir, for sharing.
     */
    public static String getIconPath(Context context, String fileName) {
        File file = new File(context.getCacheDir(), fileName);
        // Written once; later calls reuse the file as it is.
        if (!file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            // When decoding fails, the path is still returned, though no file exists there.
            if (bitmap != null) {
                saveBitmap(bitmap, Bitmap.CompressFormat.PNG, 100, file);
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * The phone's language code, e.g. "zh" or "en".
     */
    public static String language(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getLanguage(Context context) {
        return language(context);
    }

    public static boolean isEngLanguageLocation(Context context) {
        // Only the language code counts, so en-US and en-GB both match.
        return "en".equalsIgnoreCase(language(context));
    }

    public static String longToDateFormat2(long timeStamp) {
        return DateToStringUtils.longToDateFormat(timeStamp, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Only the store package asks for a rating.
     */
    public static boolean isRateApp(String packageName) {
        // Case is ignored.
        return STORE_PACKAGE.equalsIgnoreCase(packageName);
    }

    /**
     * True when called again within a second of the last accepted click.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // If the clock is set back, clicks are refused until it passes the last accepted time plus
        // a second.
        if (now - sLastClickTime < FAST_CLICK_MS) {
            return true;
        }
        // Only accepted clicks move the window, so a burst of fast clicks does not extend it.
        sLastClickTime = now;
        return false;
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * True when any of the strings is empty.
     */
    public static boolean isEmptys(String... strs) {
        // No strings gives false; a null string counts as empty.
        for (String str : strs) {
            if (TextUtils.isEmpty(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEquals(String a, String b) {
        // Two nulls are equal.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * This phone's identity: the Android id (the IMEI is not readable by apps any more).
     */
    public static String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never null, so DEVICE_ID is never null.
        return id == null ? "" : id;
    }

    /**
     * Copies a directory tree; files already at the target are overwritten.
     */
    public static void copyDir(String fromPath, String toPath) {
        File from = new File(fromPath);
        File to = new File(toPath);
        // The target is made even when the source is missing; listFiles then gives null.
        to.mkdirs();
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                copyDir(file.getPath(), target.getPath());
            } else {
                // A file that fails to copy is logged and skipped; the rest still copies.
                copyFile(file, target);
            }
        }
    }

    /**
     * Deletes a file or a directory tree.
     */
    public static boolean deleteDir(File dir) {
        // For a plain file listFiles is null, so only the delete runs.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        // Returns only whether this entry went; a child that stays keeps the directory, so this
        // gives false.
        return dir.delete();
    }

    /**
     * Saves the image at srcPath as a JPEG at savePath; false when it cannot be read or written.
     */
    public static boolean compressImageToJpg(String srcPath, String savePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return false;
        }
        // JPEG quality 80 of 100.
        return saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, 80, new File(savePath));
    }

    private static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The file is created or truncated before compress, so a false result can leave a
            // partial file.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    private static void copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            // Copies in 8 KB chunks.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            // Both streams are closed in turn, even when only one was opened.
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
