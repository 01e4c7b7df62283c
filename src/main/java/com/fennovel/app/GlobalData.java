package com.fennovel.app;

import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.utils.Constant;
import com.fennovel.map.MyLatLng;

/**
 * App-wide state of the running process: the logged-in user, the phone's last known position,
 * the device being followed, and flags the screens pass to each other.
 */
public class GlobalData {

    /**
     * The release API host, as Constant holds it before any switch.
     */
    private static final String RELEASE_API_HOST = Constant.API_HOST;

    /**
     * null means logged out; isLogin, getToken and getPermitted all read it.
     */
    private static UserInfo mUser;
    private static MyLatLng mLatLng;
    private static Device mDevice;

    /**
     * The phone's push platform, sent as "mobileType" at login; set by MainApplication.
     */
    public static String ROOM_TYPE = "0";
    /**
     * This phone's identity, sent as "clientId" at login; set by MainApplication.
     */
    public static String DEVICE_ID = "";
    /**
     * Width in pixels, set once by MainApplication.onCreate; 0 until then.
     */
    public static int mScreenWidth;

    /**
     * Set true by each login.
     */
    public static boolean isFirstLoad = false;
    /**
     * False while a sub-account chosen in SwitchUserActivity is shown.
     */
    public static boolean isNormalUser = true;
    /**
     * Set when an alarm push arrives, so the alarm list reloads.
     */
    public static boolean isPush = false;
    public static boolean isChangeUser = false;
    public static boolean isChangeForListFragment = false;
    /**
     * Counts the list tabs resumed since the user was switched.
     */
    public static int resumeNo = 0;
    /**
     * Seconds left before another SMS code may be asked for; 60 when no countdown runs.
     */
    public static int mTime = 60;

    public static UserInfo getUser() {
        return mUser;
    }

    public static void setUser(UserInfo user) {
        mUser = user;
    }

    public static boolean isLogin() {
        return mUser != null;
    }

    public static String getToken() {
        // null while logged out, so callers must not send it unchecked.
        return mUser == null ? null : mUser.loginToken;
    }

    /**
     * Whether the user may recharge SIM cards.
     */
    public static boolean getPermitted() {
        return mUser != null && mUser.isPermitte;
    }

    /**
     * Forgets the user; the next login starts as the account's own (normal) user.
     */
    public static void logout() {
        mUser = null;
        // Reset here so a sub-account chosen before logout is not kept by the next login.
        isNormalUser = true;
    }

    public static MyLatLng getLatLng() {
        return mLatLng;
    }

    public static void setLatLng(MyLatLng latLng) {
        mLatLng = latLng;
    }

    /**
     * The device being followed.
     */
    public static void setDevice(Device device) {
        mDevice = device;
    }

    /**
     * Points the app at the test platform.
     */
    public static void toTestApiHost() {
        // All six values move together, so images, updates, goods and adverts follow the API host.
        Constant.API_HOST = Constant.TEST_HOST;
        Constant.IMG_HOST = Constant.IMG_HOST_TEST;
        Constant.UPDATE_PATH = Constant.UPDATE_PATH_TEST;
        Constant.GOODS_LIST_PATH = Constant.GOODS_LIST_PATH_TEST;
        Constant.GOODS_DEVICEPATH = Constant.GOODS_DEVICEPATH_TEST;
        Constant.ADVERTISEMENT_PATH = Constant.ADVERTISEMENT_PATH_TEST;
    }

    /**
     * Points the app's API calls at the second ("take") host.
     */
    public static void toTakeApiHost() {
        // Only API_HOST changes; image, update, goods and advert paths keep their current values.
        Constant.API_HOST = Constant.TAKE_HOST;
    }

    public static boolean isReleasApiHost() {
        // RELEASE_API_HOST is read once, when this class is first used; after either switch this
        // is false.
        return RELEASE_API_HOST.equals(Constant.API_HOST);
    }
}
