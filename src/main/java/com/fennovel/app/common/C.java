/*
 * Holds app-wide constants in nested holder classes: storage path fragments, numeric timing and
 * paging values, intent extra keys, menu labels, request codes, and service class names used to
 * build broadcast action strings. Besides constants, it keeps static menu arrays. MenuName is
 * filled from LanguageUtil once, when C is first initialized. getUserControlItems and
 * getSharePlatform look their strings up again on every call. The icon arrays and the name arrays
 * are meant to be read in pairs by index.
 */
package com.fennovel.app.common;

import android.os.Environment;

import com.fennovel.app.R;

import java.io.File;

public final class C {
	/**
	 * Must stay above MenuName: static fields initialize in textual order, and MenuName calls this
	 * field while C is being initialized, so moving it below would leave it null at that point.
	 */
	private static LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
	/**
	 * Absolute path, resolved once at class load from the external storage root. It ends with a
	 * separator so a file name can be appended directly.
	 */
	public static final String MEDIA_PATH = Environment
			.getExternalStorageDirectory() + File.separator
			+ "tuqiang" + File.separator + "media" + File.separator;

	/**
	 * Unlike MEDIA_PATH, this and the paths below are relative, starting and ending with a
	 * separator; a caller has to prefix a base directory before using them.
	 */
	public static final String FILE_PATH = File.separator + "tuqiang"
			+ File.separator + "voice" + File.separator;
	public static final String CACHE_PATH = File.separator + "tuqiang"
			+ File.separator + "image" + File.separator;

	/**
	 * 广告
	 */
	public static final String ADS_PATH = File.separator + "tuqiang"
			+ File.separator + "ads" + File.separator;

	/**
	 * Plain numeric settings grouped in one holder; only PLAY_TRACK_POINT_DELAYED states its unit
	 * in the code.
	 */
	public static final class invariant {
		public static final long TRACE_TIME = 10000L;
		public static final int REFRESH_DELAYED = 20;
		public static final int GET_ADDRESS_DELAYED = 10000;
		public static final int TRACK_DELAYED = 5000;
		public static final int MOVE_DELAYED = 30000;

		public static final int PAGESIZE = 10;
		public static final int PAGESIZEALL = 100000;

		public static final int REQUEST_CODE_1 = 0x01;
		public static final int REQUEST_CODE_2 = 0x02;
		public static final int PHONE_RESOLUTION_720 = 720;

		public static final int APP_TYPE = 0;
		public static final int DEVICE_CONDITION = 2;

		public static final int PLAY_TRACK_DELAYED = 80;
		public static final int PLAY_TRACK_POINT_DELAYED = 300;// 单位毫秒

	}

	/**
	 * Keys for values passed between components. Several share the same string: ACTION_IMEI and
	 * IMEI_KEY are both "imei", ACTION_SEGMENT and SEGMENT_KEY are both "segment", and
	 * ACTION_DEVICENAME equals DEVICENAME_KEY. Such keys read the same slot and overwrite each
	 * other when put into one bundle.
	 */
	public static final class key {
		public static final String NO_SHOW_RIGHT_BUTTON = "noshowrightbutton";
		// 用在发送广播意图值
		public static final String ACTION_ALARM = "alarm";
		public static final String ACTION_DEVICENAME = "devicename";
		public static final String ACTION_IMEI = "imei";
		public static final String ACTION_DEVICE = "device";
		public static final String ACTION_SCORE = "score";
		public static final String ACTION_USERID = "userid";
		public static final String ACTION_NICKNAME = "nickname";
		public static final String ACTION_GEOBEAN = "geobean";
		public static final String ACTION_TRIPFLAG = "tripflag";// 判断是否存在断点
		public static final String ACTION_URL = "mUrl";// 图片路径
		public static final String ACTION_STATUS = "Status";// 存储图片注册大状态码
		public static final String ACTION_ICON = "icon";// 图片路径

		public static final String ACTION_EXPIREFLAG = "ExpireFlag";// 验证设备激活存在
		public static final String ACTION_ACTIVATIONFLAG = "ActivationFlag";// 通过标记判断用户是否进行套餐续费
		public static final String ACTION_LAT = "lat";// 纬度
		public static final String ACTION_LNG = "lng";// 经度
		public static final String ACTION_LATLNG = "latlng";// 经纬度
		public static final String ACTION_DEVICE_TYPE = "deviceType";// 设备类型，true是Obd，false不是Obd
		public static final String ACTION_ISOBD = "isobd";// 是否是obd设备
		public static final String ACTION_SEGMENT = "segment";// 轨迹的时间列表
		public static final String ACTION_ARRAYLIST = "arraylist";// list
		public static final String ACTION_IMEIS = "imeis";// 多个设备的IMEI
		public static final String ACTION_CANCLE_IMEIS = "cancle_imeis";// 多个设备的IMEI
		public static final String ACTION_SPEEDTYPE = "speedType";// 车速类型

		/**
		 * 0x25 is 37 and 0x24 is 36; these two codes only need to differ from each other.
		 */
		public static final int TYPE_VIDEOTAPE = 0x25;// 录像
		public static final int TYPE_PHOTOGRAPH = 0x24;// 拍照

		public static final String CAMER_FLAG = "camer_flag";// 录像
		public static final String TOP_TITLE = "top_title";// 标题
		public static final String CAMERAFLAG_KEY = "cameraFlag";// 要传递拍照字段
		public static final String VIDEOFLAG_KEY = "videoFlag";// 要传递视频字段
		public static final String PHOTOFLAG_KEY = "photoFlag";// 要传递地址字段
		public static final String USERNAME_KEY = "username";// 用户名字段
		public static final String ISPHOTOFLAG_KEY = "isphoto";// 图片的类型
		public static final String CANSWITCHCAMERA = "canSwitchCamera";// 是否支持切换摄像头
		public static final String DEVICESTATUS_KEY = "devicestatus";// 设备状态
		public static final String DEVICENAME_KEY = "devicename";
		public static final String DEVICE_KEY = "device";
		public static final String ICON_KEY = "icon";// 设备头像
		public static final String IMEI_KEY = "imei";// imei
		public static final String SEGMENT_KEY = "segment";// segment
		public static final String TRIPFLAG_KEY = "tripflag";// 轨迹标示
		public static final String LAG_KEY = "lag";
		public static final String PICKTYPE = "pickType";// 区分是那边调用框
		public static final String MIRROR_CAMERA_TYPE = "camera_type";// 自定义相机类型，Camera或者CameraVideo
		public static final String MIRROR_VIDEO_TIME = "video_time";// 录像的时间

		public static final String SUPPORT_POS_TYPE = "supportPosType";// 定位支持的方式
		public static final String DEF_POS_TYPE = "defPosType";// 默认定位方式
		public static final String LNG_KEY = "lng";

		public final static String IMEI_UUID = "uuid";

		/**
		 * These labels are compared by value. HOU_SHI_JING_WEILAN equals KNAPSACK_WEILAN, and
		 * KNAPSACK_PAY equals KNAPSACK_TRACK_FLOW_RECHARGE, so a string comparison cannot tell
		 * those pairs apart.
		 */
		public static final String HOU_SHI_JING_WEILAN = "围栏";
		public static final String HOU_SHI_JING_NAVIGATION_BY_CAR = "一键寻车";

		public static final String KNAPSACK_LOVE = "关爱提醒";
		public static final String KNAPSACK_FAMILY_NUMBER = "SOS";
		public static final String KNAPSACK_REAL_TIME = "实时视频";
		public static final String KNAPSACK_NAVIGATION = "导航";
		public static final String KNAPSACK_ZHILIN = "指令";
		public static final String KNAPSACK_KONGZHITAI = "控制台";
		public static final String KNAPSACK_TRACK = "追踪";
		public static final String KNAPSACK_TRAJECTORY = "轨迹";
		public static final String KNAPSACK_WEILAN = "围栏";
		public static final String KNAPSACK_NAVIGATION_BY_CAR = "导航寻车";

		public static final String KNAPSACK_MORE = "更多";
		public static final String KNAPSACK_NAVIGATION_TRACKING = "导航寻人";

		public static final String KNAPSACK_PAY = "充值";
		public static final String KNAPSACK_SHARE = "分享";
		public static final String KNAPSACK_TRACK_FLOW_RECHARGE = "充值";
		public static final String KNAPSACK_NETWORK_SETTING = "网络设置";
		public static final String KNAPSACK_RENEW_PLATFORM = "平台续费";

		public static final String KNAPSACK_SKIN = "主题皮肤";
		public static final String KNAPSACK_MEDIA_LOCAL = "媒体库";
		public static final String KNAPSACK_MEDIA_SYNC = "媒体同步";
		public static final String KNAPSACK_ADDRESS_SHARE = "分享位置";
		public static final String KNAPSACK_LUYING = "录音";
		// 视频
		public static final String KNAPSACK_VIDEO_CAMERA = "拍照/视频";
		public static final String KNAPSACK_MENU_CAMERA = "拍照";
		public static final String KNAPSACK_MENU_VIDEO = "视频";

		
		/**
		 * Integer result codes; every value in this group is distinct (21 to 25, 32 to 35, 38 to
		 * 41, 48, and 0x31, which is 49). A new code added here should avoid these numbers so
		 * results from different screens are not mixed up.
		 */
		public static final int KNAPSACK_MODIFY_DEVICE_NAME_REQUEST_CODE = 23;
		public static final int MIRROR_MODIFY_DEVICE_NAME_REQUEST_CODE = 24;
		public static final int MIRROR_VIDEO_TIME_PICK_REQUEST_CODE = 25;
		public static final int TUQIANG_MODIFY_DEVICERNAME_REQUEST_CODE = 38;
		public static final int TUQIANG_MODIFY_DEVICENUMBER_REQUEST_CODE = 39;
		public static final int TUQIANG_MODIFY_SELECT_ICON_REQUEST_CODE = 40;
		public static final int ELDERLY_BIRTHDAY_REQUEST_CODE = 21;
		public static final int ELDERLY_MORE_REQUEST_CODE = 22;
		public static final int ELDERLY_TERMINAL_REQUEST_CODE = 32;
		public static final int KNAPSACK_MODIFY_TERMINAL_NUM_REQUEST_CODE = 33;
		public static final int FINSH_KNAPSACKMAINACTIVITY_REQUEST_CODE = 34;
		public static final int FINSH_MIRRORACTIVITY_REQUEST_CODE = 35;
		public static final int TYPE_EDIT_FENCE = 41;
		public static final int TYPE_ADD_FENCE = 48;

		public static final int TUQIANG_DETAIL_PHONE_REQUEST_CODE = 0x31;

		public static final String JIMIHTTPCRYPTO_APPKEY = "YOUR_APP_KEY";
		public static final String JIMIHTTPCRYPTO_SECRET = "YOUR_APP_SECRET";

	}

	/**
	 * Directory fragments that each start with a slash and have no trailing one, so they join by
	 * plain concatenation: HOME + LANGUNAGE gives the language folder under HOME.
	 */
	public static final class dir {
		public static final String HOME = "/jimi/tuqing";
		public static final String LANGUNAGE = "/language";
	}

	/**
	 * String identifiers used as broadcast actions and service names, plus HTTP cache header
	 * values and the helpers that build per-caller result actions.
	 */
	public static final class message {
		/**
		 * 广播
		 */
		public static final String NETWORK_RECIVER = "com.fennovel.app.reciver.Networkreciver";
		public static final String JUPSH_FLAG = "com.fennovel.app.modules.message.jpush.JPushReceiver";
		public static final String PUSH_FLAG = "com.fennovel.app.modules.message.push.PushReceiver";
		public static final String PUSH_FLAG_UMENG_GET_MSG = "com.fennovel.app.modules.message.push.get.msg";
		public static final String PUSH_FLAG_HUAWEI_GET_TOLEN = "com.fennovel.app.modules.message.push.huaiwei.get.token";

		public static final String ENVENT_BUS_FLAG_WEI_CHART_PAY = "envent_bus_flag_wei_chart_pay";

		/**
		 * Standard Cache-Control values. The first serves only from cache and accepts entries up
		 * to 86400 seconds (one day) stale; the second makes a cached response count as expired at
		 * once. CACHE_STALE_SEC repeats the max-stale figure, so the two must change together.
		 */
		public static final String CACHE_CONTROL_CACHE = "only-if-cached, max-stale=86400";
		public static final String CACHE_CONTROL_NETWORK = "max-age=0";
		public static final long CACHE_STALE_SEC = 86400;

		// 重登录警告
		public static final String RELOGIN_ERRO = "relogin_erro";
		/**
		 * ROCESS_ASSISTSERVICE_NAME and ASSISTPROCESSSERVICE_PACKGENAME hold the same class name,
		 * so either one yields the same API_SUCCESS and API_FAILURE strings.
		 */
		public static final String ROCESS_ASSISTSERVICE_NAME = "com.fennovel.app.service.AssistProcessService";
		public static final String ROCESS_AUXILIARYSERVICE_NAME = "com.fennovel.app.service.AuxiliaryProcessService";
		public static final String ASSISTPROCESSSERVICE_PACKGENAME = "com.fennovel.app.service.AssistProcessService";
		public static final String CONNECTSERVICE_PACKGENAME = "com.fennovel.app.protocol.ConnectServiceImpl";
		public static final String SERVICEAPI_PACKGENAME = "com.fennovel.app.protocol.ServiceApi";

		/**
		 * This is built from the service name plus a suffix, for example
		 * "com.fennovel.app.service.AssistProcessService.API_SUCCESS". getSuccessFlag and
		 * getFailureFlag then prefix it with a caller flag.
		 */
		public static final String API_SUCCESS = ASSISTPROCESSSERVICE_PACKGENAME
				+ ".API_SUCCESS";
		/**
		 * Same pattern with an ".API_FAILURE" suffix. A caller's success and failure flags differ
		 * only in that suffix.
		 */
		public static final String API_FAILURE = ASSISTPROCESSSERVICE_PACKGENAME
				+ ".API_FAILURE";

		// 服务链接
		public static final int SETVICELIST_MAXNUM = 100;
		/**
		 * Tag strings compared against method names or flags, so their exact spelling and case
		 * matter.
		 */
		public static final String SERVICEPROX_CONTACT_METHOD = "onBind";
		public static final String SERVICEPROX_METHOD_FLG_GET = "GET";
		public static final String SERVICEPROX_METHOD_FLG_FIEL = "fiel";
		public static final String SERVICEPROX_METHOD_FLG_DYNAMICURL = "DynamicUrl";
		public static final String SERVICEPROX_METHOD_FLG_CONNECT = "connect";
		public static final String SERVICEPROX_METHOD_FLG_REG = "reg";

		// 通信服务
		public static final String CONNECTSETVICEIMPL_CONNECT = "/api";
		public static final String CONNECTSETVICEIMPL_REG = "/api/reg";

		/**
		 * Appends the caller flag and an underscore, so "login" becomes
		 * "login_com.fennovel.app.service.AssistProcessService.API_SUCCESS". The same flag must be
		 * used both to send and to match the result.
		 */
		public static String getSuccessFlag(String flg) {
			return flg + "_" + API_SUCCESS;
		};

		/**
		 * Failure counterpart of getSuccessFlag. For "login" it yields
		 * "login_com.fennovel.app.service.AssistProcessService.API_FAILURE". A null flg becomes
		 * the text "null" through string concatenation instead of throwing.
		 */
		public static String getFailureFlag(String flg) {
			return flg + "_" + API_FAILURE;
		};

		// 备份平台
		public static final String ASSISTPROCESS_BINDCODE = "assistprocess_bindcode";
		/**
		 * Two selector values, 0 and 1, for the same setting; code that compares them relies on
		 * these exact numbers.
		 */
		public static final int ASSISTPROCESS_NET = 0;
		public static final int ASSISTPROCESS_BACKUP = 1;
	}

	/**
	 * Extra names under which a result carries its caller, its data type flag, its payload and, on
	 * failure, the response and status code.
	 */
	public static final class ExtraName {
		public static final String API_CALLER = "api_caller";// 调用者报文标识
		public static final String API_FLAG = "api_flag";// 服务端返回报文数据类型标识
		public static final String API_DATA = "api_data";// 服务端返回报文数据内容标识
		public static final String API_FAILURE_RSP = "api_failure_rsp";
		public static final String API_FAILURE_STATUSCODE = "api_failure_statusCode";
		public static final String API_GET_POWER_VALUE = "powerValue";
		public static final String FIND_CAR = "findCar";
		public static final String SET_DEFENCE = "setDefence";
		public static final String CANCLE_DEFENCE = "cancelDefence";
		public static final String INTER_POWER = "interruptOilAndElect";
		public static final String RE_POWER = "recoveryOilAndElect";
	}
	

	/**
	 * Both stay null until getUserControlItems runs. Each call replaces both arrays together, so
	 * they keep the same length and stay aligned by index.
	 */
	public static int[] mItemImgs;
	public static String[] mItemTexts;
	/**
	 * Twelve icons, aligned by index with the twelve entries of MenuName; adding or reordering one
	 * requires the same change in the other.
	 */
	public static final int[] MenuIcon = {
		R.drawable.common_commond, // 指令
		R.drawable.common_alarm, // 警告
		R.drawable.common_fence, //围栏
		R.drawable.common_navigation,  //导航
		R.drawable.common_info,//信息
		R.drawable.common_recharge, //充值
		R.drawable.common_redio, //录音
		R.drawable.common_controller,  //控制台
		R.drawable.common_share,  //分享
		R.drawable.common_vehicle_condition,  //车况
		R.drawable.common_remote_control, //远程控制
		R.drawable.common_achieve_car, };  //获取车辆位置
	
	/**
	 * Its strings are fixed when C first initializes, so later lookups in LanguageUtil do not
	 * change them unless the field is reassigned.
	 */
	public static String[] MenuName = {
		mLanguageUtil.getString("common_commond"), 
		mLanguageUtil.getString("common_alarm"), 
		mLanguageUtil.getString("common_fence"),
		mLanguageUtil.getString("common_navagation"),
		mLanguageUtil.getString("common_info"),
		mLanguageUtil.getString("common_recharge"),
		mLanguageUtil.getString("common_redio"),
		mLanguageUtil.getString("common_controller"),
		mLanguageUtil.getString("common_share"),
		mLanguageUtil.getString("common_vehicle_condition"),
		mLanguageUtil.getString("home_menu_remote_control"),
		mLanguageUtil.getString("common_achieve_car"), };
	
    /**
     * When isHasFens is true, this builds five entries with the fence item second. When it is
     * false, it builds four by dropping the fence text and the item_2 background. Texts and images
     * are paired by index; for example, in the four-entry case index 1 is the trace string with
     * the item_3 background.
     */
    public static void getUserControlItems(boolean isHasFens) {
    	if(isHasFens){
	        mItemTexts = new String[]{
	                LanguageUtil.getInstance().getString("main_list_commond"), 
	                LanguageUtil.getInstance().getString("common_fence"),
	                LanguageUtil.getInstance().getString("common_trace"), 
	                LanguageUtil.getInstance().getString("common_track"),
	                LanguageUtil.getInstance().getString("common_alarm")};
	 
	        mItemImgs = new int[]{R.drawable.device_circlemenu_bg_item_5_bg, 
	        						R.drawable.device_circlemenu_bg_item_2_bg,
	        						R.drawable.device_circlemenu_bg_item_3_bg,
	        						R.drawable.device_circlemenu_bg_item_4_bg, 
	        						R.drawable.device_circlemenu_bg_item_1_bg };
    	}else{
	        mItemTexts = new String[]{
	        		LanguageUtil.getInstance().getString("main_list_commond"), 
	        		LanguageUtil.getInstance().getString("common_trace"),
	        		LanguageUtil.getInstance().getString("common_track"),
	        		LanguageUtil.getInstance().getString("common_alarm")};
	 
	        mItemImgs = new int[]{R.drawable.device_circlemenu_bg_item_5_bg, 
								R.drawable.device_circlemenu_bg_item_3_bg,
								R.drawable.device_circlemenu_bg_item_4_bg, 
								R.drawable.device_circlemenu_bg_item_1_bg};
    	}
    }
    
    /**
     * Six icons aligned by index with the six names from getSharePlatform.
     */
    public static int[] image = new int[]{R.drawable.share_wechat, R.drawable.share_friend,R.drawable.share_qq,R.drawable.share_qzone,R.drawable.share_weibo,R.drawable.share_copy };
    /**
     * Returns a new array on each call with freshly looked-up text, except the third entry, which
     * is a fixed literal.
     */
    public static String[] getSharePlatform(){
    	String[] platForm = {	
    		LanguageUtil.getInstance().getString("wechat"), 
    		LanguageUtil.getInstance().getString("friend"), 
    		"QQ",  //不需要翻译， 品牌
    		LanguageUtil.getInstance().getString("qzone"), 
    		LanguageUtil.getInstance().getString("weibo"), 
    		LanguageUtil.getInstance().getString("copy") 
    		};
    	return platForm;
    }
}
