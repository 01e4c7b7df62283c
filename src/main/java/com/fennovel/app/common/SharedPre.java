/*
 * Wraps one private Android SharedPreferences file behind a lazily created singleton, holding
 * login details, user profile strings, push and alarm toggles, ad bookkeeping, API host choices
 * and assorted flags. getInstance must run before any instance method, because it opens the static
 * preferences handle that every getter and setter reads. That handle is opened once, from the
 * first Context passed, and reused afterwards. Most setters write with commit(), which blocks the
 * caller until the value is on disk. saveLocalAccounts, saveUser and saveDevice use apply(), which
 * updates memory at once and writes in the background. Each getter supplies its own default for a
 * key that was never saved.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Map;

public class SharedPre {
    /**
     * Singleton handed out by getInstance; it holds no state of its own, since every read and
     * write goes through the static share field.
     */
    public static SharedPre mSharedPre = null;
    /**
     * Null until the first getInstance call; after that it is never replaced, so Contexts passed
     * to later calls are ignored.
     */
    private static SharedPreferences share = null;

    public static final String QUITAPP = "quit_app";
    public static final String APP_RATE_TIME = "app_rate";
    public static final String APP_STATUS = "appstatus";
    /**
     * Name of the preferences file that getInstance opens, not a key stored inside it.
     */
    public static final String PET_SHERED_FILE = "police_shared_file";
    public static final String SINGLESHOWPANORAMAING = "singleshowpanoramaing";
    public static final String SHOWPANORAMAING = "IsShowPanoramaing";
    public static final String JUST_INSTALL = "justinstall";//第一次安装
    public static final String USER_ID = "userid";
    public static final String USER_ACCOUNT = "account";
    public static final String USER_TYPE = "user_type";
    public static final String LANGUAGE = "language";
    public static final String AUTOLOGIN = "autologin";
    public static final String USER_COMPANY = "user_company";
    public static final String USER_PARENTFLAG = "user_parentFlag";
    public static final String SIM_TYPE = "sim_type";
    public static final String API_HOST = "api_host";
    public static final String API_HOST_NEW = "api_host_new";
    public static final String ALARMID = "alarm_id";
    public static final String HOME_DIALOG_AD_SHOWTIME = "home_dialog_ad_showtime";
    public static final String HOME_DIALOG_AD_URL = "home_dialog_ad_url";
    public static final String LIST_AD_SHOWTIME = "list_ad_showtime";
    public static final String LIST_AD_URL = "list_ad_url";
    /**
     * Key used by saveUserInfo and getUserInfo; it is separate from USER_INFO, which saveUser and
     * getUser use, so the two pairs keep different values.
     */
    public static final String AD_USER_INFO = "ad_user_info";

    //报警铃声通知
    public static final String VOICEALARMSETTING = "voice_alarm_setting";
    /**
     * 保存本地登录成功过的账号
     */
    public static final String ACCOUNT_LIST = "accountList";
    public static final String USER_USERNAME = "username";
    public static final String USER_PSWD = "password";
    /**
     * Key read by getUserAccount; it differs from USER_ACCOUNT, which saveAccount and getAccount
     * use.
     */
    public static final String SP_USER_ACCOUNT = "user_account";
    public static final String GET_VERIFY_CODE = "code";
    public static final String DEVICE_INFO = "device_info";
    public static final String IS_SHOW_WEB_MAP = "is_show_web_map";
    public static final String WEB_MAP_SHARED = "web_map_shared";
	public static final String USER_INFO = "user_info";
	
    /**
     * 保存推送设置
     */
    public static final String DEVICE_NOTICE = "notice";
    public static final String DEVICE_ALARM = "alarm";
    public static final String DEVICE_NOISE = "noise";
    public static final String DEVICE_SHAKE = "shake";
    public static final String DEVICE_VIBRATE = "vibrate";


    /**
     * Private so that the only instance comes from getInstance.
     */
    private SharedPre() {
    }

    /**
     * The two null checks are independent: the file handle is opened from whichever Context
     * arrives first, and every call after the first returns the same object.
     */
    public static SharedPre getInstance(Context ct) {
        if (share == null)
            share = ct.getSharedPreferences(PET_SHERED_FILE, Context.MODE_PRIVATE);
        if (mSharedPre == null) {
            mSharedPre = new SharedPre();
        }
        return mSharedPre;
    }

    /**
     * Generic writer for any key, including the constants above; commit() returns only after the
     * value is written.
     */
    public void putString(String key,String value){
        share.edit().putString(key,value).commit();
    }

    /**
     * Returns DEFAULT when KEY was never written.
     */
    public String getString(String KEY,String DEFAULT){
        return share.getString(KEY,DEFAULT);
    }

    public static final String ADDDEVICE = "add_device_status";
    /**
     * Stored under ADDDEVICE; getAddDevice reads false until this has been called.
     */
    public void saveAddDevice(boolean isFirstTime) {
        share.edit().putBoolean(ADDDEVICE, isFirstTime).commit();
    }

    public boolean getAddDevice() {
        return share.getBoolean(ADDDEVICE, false);
    }

    public void saveQuitApp(boolean falg) {
        share.edit().putBoolean(QUITAPP, falg).commit();
    }

    public boolean getQuitApp() {
        // Defaults to true, so a fresh install reads true before saveQuitApp is ever called.
        return share.getBoolean(QUITAPP, true);
    }


	public void saveAccount(String account){
		share.edit().putString(USER_ACCOUNT, account).commit();
	}
	public String getUserName(){
		// Empty string until saveUserName has stored a value.
		return share.getString(USER_USERNAME, "");
	}

	/**
	 * 保存用户名
	 * 
	 * @param username
	 */
	public void saveUserName(String username) {
		share.edit().putString(USER_USERNAME, username).commit();
	}

	public String getAccount() {
		return share.getString(USER_ACCOUNT, "");
	}

	/**
	 * 保存验证码
	 * 
	 * @param code
	 */
	public void saveVerifyCode(String code) {
		share.edit().putString(GET_VERIFY_CODE, code).commit();
	}

	public String getVerifyCode() {
		return share.getString(GET_VERIFY_CODE, "");
	}

	/**
	 * 保存用户密码
	 * 
	 * @param pswd
	 */
	public void saveUserPswd(String pswd) {
		share.edit().putString(USER_PSWD, pswd).commit();
	}

	/**
	 * 保存用户对应的公司
	 * 
	 * @param company
	 */
	public void saveUserCompany(String company) {
		share.edit().putString(USER_COMPANY, company).commit();
	}

	public String getUserCompany() {
		return share.getString(USER_COMPANY, "");
	}

	// 保存用户类型
	public void saveUserType(String userType) {
		share.edit().putString(USER_TYPE, userType).commit();
	}

	// 获取用户类型
	public String getUserType() {
		return share.getString(USER_TYPE, "");
	}

	public String getUserParentFlag() {
		return share.getString(USER_PARENTFLAG, "");
	}

	 // 保存用户上级标记
	 public void saveUserParentFlag(String parentFlag) {
		 share.edit().putString(USER_PARENTFLAG, parentFlag).commit();
	 }

	public String getUserPswd() {
		return share.getString(USER_PSWD, "");
	}

	/**
	 * 保存用户id
	 * 
	 * @param id
	 */
	public void saveUserID(String id) {
		share.edit().putString(USER_ID, id).commit();
	}

	public String getUserID() {
		return share.getString(USER_ID, "");
	}

	public String getUserAccount() {
		return share.getString(SP_USER_ACCOUNT, "");
	}

	/**
	 * 保存自动登录状态
	 * 
	 * @param autologin
	 */
	public void saveAutoLogin(boolean autologin) {
		share.edit().putBoolean(AUTOLOGIN, autologin).commit();
	}

	/**
	 * 获取自动登录状态
	 */
	public boolean getAutoLogin() {
		// False until saveAutoLogin(true) has been called.
		return share.getBoolean(AUTOLOGIN, false);
	}

	/**
	 * 保存app运行状态
	 *
	 * @param autologin
	 */
	public void saveAppstatus(boolean autologin) {
		share.edit().putBoolean(APP_STATUS, autologin).commit();
	}

	/**
	 * 获取app运行状态
	 */
	public boolean getAppstatus() {
		return share.getBoolean(APP_STATUS, false);
	}

	/**
	 * 保存全景照片选项状态
	 *
	 * @param autologin
	 */
	public void setShowpanorama(boolean autologin) {
		share.edit().putBoolean(SHOWPANORAMAING, autologin).commit();
	}

	/**
	 * 获取全景照片选项状态
	 */
	public boolean getShowpanorama() {
		// Both panorama flags default to true when unset, each under its own key.
		return share.getBoolean(SHOWPANORAMAING, true);
	}

	/**
	 * 保存全景照片选项状态
	 *
	 * @param autologin
	 */
	public void setSingleShowpanorama(boolean autologin) {
		share.edit().putBoolean(SINGLESHOWPANORAMAING, autologin).commit();
	}

	/**
	 * 获取全景照片选项状态
	 */
	public boolean getSingleShowpanorama() {
		return share.getBoolean(SINGLESHOWPANORAMAING, true);
	}

    public void setLanguage(String language) {
        share.edit().putString(LANGUAGE, language).commit();
    }

    public String getLanguage() {
        // Returns "zh" when no language has been saved.
        return share.getString(LANGUAGE,"zh");
    }

    public void saveJustInstall(boolean justInstall) {
        share.edit().putBoolean(JUST_INSTALL, justInstall).commit();
    }

    public boolean getJustInstall() {
        // True on a fresh install, until saveJustInstall(false) is called.
        return share.getBoolean(JUST_INSTALL, true);
    }

    public void saveNotice(Boolean notice) {
        // The five push toggles (notice, alarm, noise, vibrate, shake) each live under their own
        // key and read true until saved. The boxed Boolean argument is unboxed here, so passing
        // null throws NullPointerException.
        share.edit().putBoolean(DEVICE_NOTICE, notice).commit();
    }

    public boolean getNotice() {
        return share.getBoolean(DEVICE_NOTICE, true);
    }

    public void saveAlarm(Boolean alarm) {
        share.edit().putBoolean(DEVICE_ALARM, alarm).commit();
    }

    public boolean getAlarm() {
        return share.getBoolean(DEVICE_ALARM, true);
    }

    public void saveNoise(Boolean noise) {
        share.edit().putBoolean(DEVICE_NOISE, noise).commit();
    }

    public boolean getNoise() {
        return share.getBoolean(DEVICE_NOISE, true);
    }

    public void saveVibrate(Boolean vibrate) {
        share.edit().putBoolean(DEVICE_VIBRATE, vibrate).commit();
    }

    public boolean getVibrate() {
        return share.getBoolean(DEVICE_VIBRATE, true);
    }

    public void saveShake(Boolean shake) {
        share.edit().putBoolean(DEVICE_SHAKE, shake).commit();
    }

    public boolean getShake() {
        return share.getBoolean(DEVICE_SHAKE, true);
    }

    public void saveAppRateTime(long noticeTime) {
        share.edit().putLong(APP_RATE_TIME, noticeTime).commit();
    }

    public long getAppRateTime() {
        // 0 when no rate time has been saved.
        return share.getLong(APP_RATE_TIME, 0);
    }

    public String getLocalAccounts(){
        // Returns the raw JSON written by saveLocalAccounts, or an empty string if none was
        // written, so callers must parse it themselves.
        return share.getString(ACCOUNT_LIST, "");
    }
    public void saveLocalAccounts(Map<String,String> accountPsdlist){
        // Gson turns the whole map into one JSON object, for example a map with key "u1" and value
        // "p1" becomes {"u1":"p1"}. Each call replaces the whole stored list rather than merging
        // into it.
        String json = new Gson().toJson(accountPsdlist);
        share.edit().putString(ACCOUNT_LIST,json).apply();
    }

    public void saveAdJson(String adName, String adJson) {
        // The key is adName with "AdJson" appended, so adName "home" stores under "homeAdJson";
        // getAdJson builds the same key.
        share.edit().putString(adName + "AdJson", adJson).commit();
    }
    public String getAdJson(String adName) {
        return share.getString(adName + "AdJson", "");
    }

    public String getHomeDialogAdShowtime() {
        return share.getString(HOME_DIALOG_AD_SHOWTIME, "");
    }
    public void saveHomeDialogAdShowtime(String showtime) {
        share.edit().putString(HOME_DIALOG_AD_SHOWTIME, showtime).commit();
    }

    public String getHomeDialogAdUrl() {
        return share.getString(HOME_DIALOG_AD_URL, "");
    }
    public void saveHomeDialogAdUrl(String url) {
        share.edit().putString(HOME_DIALOG_AD_URL, url).commit();
    }

    public String getListAdShowtime() {
        return share.getString(LIST_AD_SHOWTIME, "");
    }
    public void saveListAdShowtime(String url) {
        share.edit().putString(LIST_AD_SHOWTIME, url).commit();
    }

    public String getListAdUrl() {
        return share.getString(LIST_AD_URL, "");
    }
    public void saveListAdUrl(String url) {
        share.edit().putString(LIST_AD_URL, url).commit();
    }

    public void saveCurrentAdIndex(int adPosition, int adIndex) {
        // The key is "adIndex" followed by the position, so position 2 uses "adIndex2";
        // getLastAdIndex returns -1 when nothing was saved for that position.
        share.edit().putInt("adIndex" + adPosition, adIndex).commit();
    }
    public int getLastAdIndex(int adPosition) {
        return share.getInt("adIndex" + adPosition, -1);
    }

    public void saveCurrentAdVersion(int adPosition, long adVersion) {
        // The key is "adVersion" followed by the position; getAdVersion returns -1 when that
        // position has no saved version.
        share.edit().putLong("adVersion" + adPosition, adVersion).commit();
    }
    public long getAdVersion(int adPosition) {
        return share.getLong("adVersion" + adPosition, -1);
    }
    public void saveUserInfo(String userInfo) {
        share.edit().putString(AD_USER_INFO,userInfo).commit();
    }
    public String getUserInfo(){
        return share.getString(AD_USER_INFO, "");
    }

    public void saveUser(String user){
        share.edit().putString(USER_INFO,user).apply();
    }

    public String getUser(){
        return share.getString(USER_INFO, "");
    }

    public void saveDevice(String device){
        share.edit().putString(DEVICE_INFO,device).apply();
    }

    public String getDevice(){
        return share.getString(DEVICE_INFO, "");
    }


    public void saveTestApiHost(boolean isTestApiHost) {
        // Boolean stored under API_HOST; the int written by saveApiHost uses the separate
        // API_HOST_NEW key, so the two settings do not overwrite each other.
        share.edit().putBoolean(API_HOST, isTestApiHost).commit();
    }

    public boolean isTestApiHost() {
        return share.getBoolean(API_HOST, false);
    }

    public void saveSimType(int simTYpe) {
        share.edit().putInt(SIM_TYPE, simTYpe).commit();
    }

    public int getSimType() {
        // Returns 1 when no SIM type has been saved.
        return share.getInt(SIM_TYPE, 1);
    }

    public void saveApiHost(int apiHost) {
        share.edit().putInt(API_HOST_NEW, apiHost).commit();
    }
    public int isApiHost() {
        // Returns the stored int rather than a boolean, and 0 when unset.
        return share.getInt(API_HOST_NEW, 0);
    }
    public void saveAlarmId(String alarmId) {
        share.edit().putString(ALARMID, alarmId).commit();
    }

    public String getAlarmId() {
        return share.getString(ALARMID,"");
    }


    private static final String BAIDU_NAVI_ONDESTROY = "BAIDU_NAVI_ONDESTROY";
    private static final String BAIDU_NAVI_ONDESTROY_TIME = "BAIDU_NAVI_ONDESTROY_TIME";

    public boolean getNaviOnDestroy() {
        long lastTime = share.getLong(BAIDU_NAVI_ONDESTROY_TIME, 0);
        // Returns false when the timestamp written by setNaviOnDestroy is less than 3 milliseconds
        // old; otherwise it returns the stored flag, which is true if never set. With no saved
        // timestamp, lastTime is 0, so the difference equals the current epoch time and the stored
        // flag is read.
        if (System.currentTimeMillis() - lastTime < 3) {
            return false;
        } else {
            return share.getBoolean(BAIDU_NAVI_ONDESTROY, true);
        }
    }

    public void setNaviOnDestroy(boolean OnDestroy) {
        // The flag and the time go out in two separate commits, flag first, so the timestamp marks
        // when the flag was last written; getNaviOnDestroy reads both.
        share.edit().putBoolean(BAIDU_NAVI_ONDESTROY, OnDestroy).commit();
        share.edit().putLong(BAIDU_NAVI_ONDESTROY_TIME, System.currentTimeMillis()).commit();
    }

    /**
     * 保存报警铃声通知开关
     */
    public void saveVoiceAlarmSetting(boolean isCheck){
        share.edit().putBoolean(VOICEALARMSETTING,isCheck).commit();
    }

    public boolean getVoiceAlarmSetting(){
        // False until saveVoiceAlarmSetting(true) has been called.
        return share.getBoolean(VOICEALARMSETTING, false);
    }

}
