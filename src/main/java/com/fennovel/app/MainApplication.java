package com.fennovel.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.fennovel.app.common.Functions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: holds the instance the code reaches through getInstance(), the list of
 * open screens that exit() closes, and sets up what the app needs at start.
 */
public class MainApplication extends Application {

    /**
     * null until onCreate runs; getInstance() returns it as is.
     */
    public static MainApplication mInstance;

    /**
     * Set to 1 by SplashActivity when the app starts through the launcher; -1 until then.
     */
    public static int APP_STATUS = -1;

    /**
     * Push token of the Huawei push service, cleared on logout.
     */
    public String token_huawei = "";

    private List<Activity> mActivitys = new ArrayList<>();
    /**
     * The search screens, kept apart from the other screens.
     */
    private List<Activity> mListActivitys = new ArrayList<>();

    public static MainApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        GlobalData.mScreenWidth = Functions.getScreenWidth(this);
        // Set before any login, since it goes out as "clientId".
        GlobalData.DEVICE_ID = Functions.getIMEI(this);
        GlobalData.ROOM_TYPE = getRoomType();
        // ImageHelper and the settings' cache clearing use the shared loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * The phone's push platform as the server knows it: "1" Huawei, "2" Xiaomi, "5" OPPO, "0" any
     * other phone (JPush only).
     */
    private static String getRoomType() {
        // Lower-cased and matched with contains, so "HUAWEI" matches; a maker such as "HONOR"
        // gives "0".
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (maker.contains("huawei")) {
            return "1";
        } else if (maker.contains("xiaomi")) {
            return "2";
        } else if (maker.contains("oppo")) {
            return "5";
        }
        return "0";
    }

    public void addActivity(Activity activity) {
        mActivitys.add(activity);
    }

    public void addListActivitys(Activity activity) {
        mListActivitys.add(activity);
    }

    /**
     * Finishes every screen registered here.
     */
    public void exit() {
        // Search screens go first. Both lists are cleared, so a second exit() finishes nothing
        // again.
        for (Activity activity : mListActivitys) {
            activity.finish();
        }
        mListActivitys.clear();
        for (Activity activity : mActivitys) {
            activity.finish();
        }
        mActivitys.clear();
    }

    /**
     * Starts the app again from the splash screen, in a new task.
     */
    public void reInitApp() {
        Intent intent = new Intent(this, SplashActivity.class);
        // NEW_TASK is needed to start from this non-Activity context; CLEAR_TASK drops the old
        // screens first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
