/*
 * Requests, on an Activity, every permission from a fixed list that is currently denied.
 * checkAndRequestPermissions asks showRationaleUI about the first missing permission only; when no
 * rationale is due and isAppFirstRun reports a later launch, it shows a dialog offering the app's
 * settings screen or exit, then requests all missing permissions through requestPermissions
 * regardless. Because && short-circuits, isAppFirstRun, which clears the stored first-run flag, is
 * consulted only when no rationale is due.
 */
package com.fennovel.app.common;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;

import java.util.ArrayList;
import java.util.Iterator;

public class PermissionsUtil {

    /**
     * Request code for the app-details settings screen opened from the dialog; its result returns
     * to the activity's onActivityResult.
     */
    private static final int REQUEST_PERMISSION_SETTING = 2;
    private static final int REQUEST_STATUS_CODE = 1;

    private static String[] PERMISSIONS_GROUP = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE
    };

    public static void checkAndRequestPermissions(final Activity activity) {
        ArrayList<String> permissionsToRequest = new ArrayList<>();
        for (String permission : PERMISSIONS_GROUP) {
            // Only permissions reported as denied are collected; if none are missing, nothing is
            // shown or requested.
            if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                permissionsToRequest.add(permission);
            }
        }

        String[] permissions = permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
            if (permissions.length > 0) {
                // only the first missing permission decides whether the settings dialog is shown
                Iterator<String> iterator = permissionsToRequest.iterator();
                if (iterator.hasNext()) {
                    String permission = iterator.next();
                    // The rationale check returns false both before a permission was ever
                    // requested and after a denial with do-not-ask-again; the first-run check
                    // separates the first case.
                    boolean showUi = showRationaleUI(activity, permission);
                    //第一次不允许显示
                    if (!showUi && !PermissionsUtil.isAppFirstRun(activity)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(LanguageUtil.getInstance().getString("set_permission"))
                                .setTitle(LanguageUtil.getInstance().getString("warning"))
                                .setIcon(R.drawable.logo)
                                .setPositiveButton(LanguageUtil.getInstance().getString("toseting"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens the system app-details screen for this package,
                                        // where the user can grant permissions by hand.
                                        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                        activity.startActivityForResult(localIntent, REQUEST_PERMISSION_SETTING);
                                    }
                                })
                                .setNegativeButton(LanguageUtil.getInstance().getString("common_text_exit"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Exit clears the global user, stores a false app status,
                                        // cancels the app's notifications and finishes only this
                                        // activity.
                                        GlobalData.setUser(null);
                                        SharedPre.getInstance(activity).saveAppstatus(false);
                                        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                                        notificationManager.cancelAll();
                                        activity.finish();
                                    }
                                });

                        AlertDialog dialog = builder.create();
                        // Showing the dialog does not block, so the permission request still runs
                        // right after it.
                        dialog.show();
                    }

                }
                //第一次申请 或 上次权限被拒绝，但没有选中“不再提醒”的时候 请求权限
                requestPermissions(activity, permissions);
            }
    }


    /**
     * 判断是否需要向用户解释为什么需要申请权限
     */
    public static boolean showRationaleUI(Activity activity, String permission) {
        /**
         * true:用户在上一次已经拒绝过您的权限申请时返回true
         */

        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * 调用ActivityCompat.requestPermissions方法，向用户发出授权申请
     */
    public static void requestPermissions(Activity activity, String[] permissions) {
        // Results arrive in the activity's onRequestPermissionsResult with request code 1.
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_STATUS_CODE);
    }

    /**
     *
     * 判断app是否第一次启动
     */
    public static boolean isAppFirstRun(Activity activity) {
        // Mode 0 is Context.MODE_PRIVATE; the flag defaults to true when the key has never been
        // written.
        SharedPreferences sp = activity.getSharedPreferences("config", 0);
        SharedPreferences.Editor editor = sp.edit();
        // Both branches write false, so only the first call ever returns true and every later
        // call, across launches too, returns false.
        if (sp.getBoolean("first_run",true)) {//是否第一次运行
            editor.putBoolean("first_run",false);
            // commit writes synchronously, so the flag is stored before the method returns.
            editor.commit();
            return true;
        } else {
            editor.putBoolean("first_run",false);
            editor.commit();
            return false;
        }
    }
}
