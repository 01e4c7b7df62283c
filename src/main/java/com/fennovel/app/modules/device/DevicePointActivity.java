/*
 * Hosts a device's track playback screen, placing either a trace fragment or a stop-points
 * fragment in one container and driving both from a bottom popup for picking a device and a time
 * range. onCreate fills the shared static fields from the intent, builds the popup and fires a
 * first query for today; confirming a range copies it into mRealStartTime and mRealEndTime and
 * calls the service proxy. Results come back as EventBus events on the main thread, where the
 * track response can offer a dialog to jump to another day and the range response sets the maximum
 * query span. Most state is static, so other classes can read the current device, times and track
 * lists without a reference to the activity.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CalendarHelper;
import com.fennovel.app.common.DataString;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.Geom;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.entitys.TrackGeom;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.listener.ChangeDeviceCallBack;
import com.fennovel.app.modules.device.listener.ChangeTimeCallBack;
import com.fennovel.app.modules.device.listener.OnGetGeomListener;
import com.fennovel.app.modules.misc.ui.DeviceGroupingBomb;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.AlertDialog;
import com.fennovel.app.views.DateSelectDialog;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.app.views.autofittextview.AutofitHelper;
import com.fennovel.app.views.swipbacklayout.SwipeBackLayout;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 如果是轨迹：
 *
 * @see DeviceTraceFragment 如果是点位合显示
 * @see DevicePointsFragment
 */

@ContentView(R.layout.device_point_activity)
public class DevicePointActivity extends BaseActivity implements SwipeBackLayout.SwipeListener, OnGetGeomListener {

    /**
     * Static and shared across every instance and reader; replaced from the intent in initDatas
     * and again when another device is picked in onActivityResult.
     */
    public static String mImei = "";
    /**
     * Start and end of the range being edited in the popup, as "yyyy-MM-dd HH:mm"-style strings
     * without seconds; only onConfirmClick copies them into the mReal* fields.
     */
    public static String mStartTime = "";
    public static String mEndTime = "";
    /**
     * Request code used when opening the device picker; onActivityResult only reacts to results
     * carrying this code.
     */
    public final static int REQUESTCODE = 66;
    public final static int RESULTCODE = 65;
    /**
     * Labels for the location-type filter, in the order all, GPS, LBS, WiFi, filled in initDatas.
     */
    public static ArrayList<String> meunList;
    public static String mDeviceName = "";
    public static String mIcon = "";
    public static ImageHelper mImageHelper;
    /**
     * Range from the last confirmed query; getTrackByTime and getStopPosition read these, so
     * changing the popup without confirming does not change what is fetched.
     */
    public static String mRealEndTime = "";
    public static String mRealStartTime = "";
    private static ServiceProcessProxy mSProxy;
    /**
     * All points of the latest result, plus the same points split by posType; the lists are
     * created in initDatas and refilled by setDatas.
     */
    public static List<Track> mTracks;
    public static List<Track> mGpsTracks;
    public static List<Track> mWifiTracks;
    public static List<Track> mLbsTracks;
    /**
     * Receives the chosen device label after the picker returns; set through
     * setChangeDeviceCallBack.
     */
    static ChangeDeviceCallBack mChangedevice;
    RadioButton last_week;
    RadioButton lastday;
    RadioButton this_week;
    RadioButton yesterday;
    RadioButton today;
    @ViewInject(R.id.track_hint)
    TextView mTrackHint;
    @ViewInject(R.id.track_hint_device_name)
    TextView mNameHint;
    @ViewInject(R.id.change_time)
    TextView textChangeTime;
    private WaitProgressDialog mProgressDialog;
    private SwipeBackLayout swipeBackLayout;
    //隐藏地图的回调
    private IMapViewControlCallBack mapViewControlCallBack;
    //暂停标志
    private boolean isPuse = false;
    /**
     * Read from the "tripflag" extra; the value "0" selects trace mode, see isTrueTripFlag.
     */
    private String mTripFlag = "";
    // footer
    private PopupWindow mPopupWindow;
    private DataString mDataString;
    /**
     * Scratch holder for the last string built by a date picker before it is copied into
     * mStartTime or mEndTime.
     */
    private String mSelectDate;
    /**
     * Guards the popup so it opens automatically only on the first focus gain; the track handler
     * also clears it when it shows the day dialog.
     */
    private boolean isFirst = true;
    /**
     * Longest allowed span in whole days; starts at 60 and is replaced by the QueryLocusQueryRange
     * response, which arrives after the first onConfirmClick in onCreate.
     */
    private int mdays = 60;
    //设备选择文本框
    private TextView mDeviceTV;
    private String mSelectTime;
    //起始时间展示控件
    private TextView mStartTimeTV;
    //结束时间展示控件
    private TextView mEndTimeTV;
    //标志当前是否为点位合数据UI
    private boolean isPoints = false;
    //标志查寻按钮是否被按过
    private boolean mIsComfrim = false;
    //当前选择的通道
    public String defPosType = "";
    //是否为OBD
    private String mIsOBD = "";
    /**
     * Geometry last reported by a fragment through onGeomList, handed to each newly created
     * fragment so it survives switching views.
     */
    private List<Geom> geomList;
       /**
        * Read from the intent; defPosType holds a comma-separated list of channel codes sent with
        * each track query.
        */
       public int supportPosType;
       /**
        * Full "HH:mm:ss" bounds of the last TrackByTime request.
        */
       public String detailsStartTime = "";
       public String detailsEndTime = "";
       /**
        * Only the first TrackByTime response may show the jump-to-day dialog; both the success and
        * failure branches clear this.
        */
       public boolean isFirstActivityReq = true;
       public boolean isFirstFragmentReq = true;
    /**
     * Root view of the popup content, inflated in initDataWindow before any widget lookup.
     */
    public View mView;
    static ChangeTimeCallBack mCgangeTime;

    /**
     * Static, so a single callback is held for the class and each call replaces the previous one.
     */
    public static void setChangeTimeCallBack(ChangeTimeCallBack callBack) {
        mCgangeTime = callBack;
    }

    public static void setChangeDeviceCallBack(ChangeDeviceCallBack callBack) {
        mChangedevice = callBack;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        // The order matters: initDatas reads the intent and creates the track lists before
        // initView formats the hint from mStartTime and mEndTime and builds the popup.
        super.onCreate(arg0);
        swipeBackLayout = getSwipeBackLayout();
        // Registration pairs with unregister in onDestroy; events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
        MainApplication.getInstance().addActivity(this);
        mImageHelper = new ImageHelper(this);
        try {
            // Must succeed before initDatas, which calls mSProxy.Method straight away.
            mSProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initDatas();
        initView();
        // A restored activity already has its fragment back from the FragmentManager, so a root
        // fragment is pushed only on a fresh start.
        if (arg0 == null) {
            if (isTrueTripFlag()) {
                DeviceTraceFragment fragment = new DeviceTraceFragment();
                fragment.setOnGeomListListener(this);
                if (geomList != null) {
                    fragment.setGeomList(geomList);
                }
                pushRootFragment(fragment);
            } else {
                DevicePointsFragment fragment = new DevicePointsFragment();
                fragment.setOnGeomListListener(this);
                if (geomList != null) {
                    fragment.setGeomList(geomList);
                }
                pushRootFragment(fragment);
            }
        }
        // Reads today's range from the popup text views and starts the first track query; mdays is
        // still the default 60 at this point.
        onConfirmClick(true);
    }

    private void initView() {
        textChangeTime.setText(mLanguageUtil.getString("check_select_date"));
        swipeBackLayout.addSwipeListener(this);
        mTrackHint.setText(String.format(mLanguageUtil.getString("check_fence_playback_hint"), mStartTime, mEndTime));
        // A null device name falls back to the IMEI.
        mNameHint.setText(mDeviceName == null ? mImei : mDeviceName);
        initDataWindow();
    }

    /**
     * Splits defPosType on commas, so "1,3" gives ["1","3"]; an empty or null value gives a new
     * empty list. The split result comes back through Arrays.asList, which is fixed-size.
     */
    public List<String> getLocationTypeList() {
        if (TextUtils.isEmpty(defPosType)) {
            return new ArrayList<>();
        }
        return Arrays.asList(defPosType.split(","));
    }

    @Override
    public void initNavigationBar() {
        final ImageView imageView = new ImageView(this);
        if (isTrueTripFlag()) {
            imageView.setImageResource(R.drawable.playback_icon_stroke);
        } else
            imageView.setImageResource(R.drawable.device_change_line);
        //轨迹和点位合的转换
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that come too close together, so one burst of taps does not push
                // several fragments.
                if (Functions.isFastClick()) {
                    return;
                }
                BuryingPointUtils.onEvent(DevicePointActivity.this, "c_app_tqzx_sbczxq_gj_xcbfqh");
                if (isTrueTripFlag()) {
                    Intent intent = new Intent(DevicePointActivity.this, DeviceRouteActivity.class);
                    intent.putExtra("icon", mIcon);
                    intent.putExtra("imei", mImei);
                    intent.putExtra("devicename", mDeviceName);
                    intent.putExtra("isobd", mIsOBD);
                    startActivity(intent);
                } else {
                    // isPoints true means the trace fragment is showing; this branch goes back to
                    // the stop-points fragment and restores the line icon.
                    if (isPoints) {//点位合
                        hideMapView();
                        isPoints = false;
                        DevicePointsFragment fragment = new DevicePointsFragment();
                        fragment.setOnGeomListListener(DevicePointActivity.this);
                        if (geomList != null) {
                            fragment.setGeomList(geomList);
                        }
                        pushRootFragment(fragment);
                        imageView.setImageResource(R.drawable.device_change_line);
                    } else {
                        // Asks the host map to hide before the container is replaced.
                        hideMapView();
                        isPoints = true;
                        // Requests stop positions only when the last track query returned points.
                        if (mTracks != null && mTracks.size() > 0) {
                            getStopPosition();
                        }

                        DeviceTraceFragment fragment = new DeviceTraceFragment();
                        fragment.setOnGeomListListener(DevicePointActivity.this);
                        if (geomList != null) {
                            fragment.setGeomList(geomList);
                        }
                        pushRootFragment(fragment);
                        imageView.setImageResource(R.drawable.device_change_points);
                    }
                }
            }
        });
        // The bar shows no default back button; the back listener below finishes the activity
        // directly.
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("device_trace_display_track"));
        getNavigation().setShowRightImage(false);
        getNavigation().clearRightBar();
        getNavigation().addRightBar(imageView);
        getNavigation().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DevicePointActivity.this.finish();
            }
        });
    }

    private boolean isTrueTripFlag() {
        // Case-insensitive comparison against "0"; any other value, empty included, means points
        // mode.
        return mTripFlag.equalsIgnoreCase("0");
    }

    private void hideMapView() {
        if (mapViewControlCallBack != null) {
            mapViewControlCallBack.hideMapView();
        }
    }

    //RadioButton初始化
    private void initRadioButton() {
        // Finds the radio buttons in the popup view, so it must run after mView is inflated.
        last_week = mView.findViewById(R.id.common_layout_radi1);
        this_week = mView.findViewById(R.id.common_layout_radi2);
        today = mView.findViewById(R.id.common_layout_radi5);
        yesterday = mView.findViewById(R.id.common_layout_radi4);
        this_week.setText(mLanguageUtil.getString("common_thisweek"));
        yesterday.setText(mLanguageUtil.getString("common_yesterday"));
        today.setText(mLanguageUtil.getString("common_today"));
        last_week.setText(mLanguageUtil.getString("common_lastweek"));
        //文字自适应大小
        AutofitHelper.create(last_week);
        AutofitHelper.create(this_week);
        AutofitHelper.create(yesterday);
        AutofitHelper.create(today);
    }

    //按定位类型分类轨迹点
    public static void setDatas(List<Track> tracks) {
        // Clears all four lists and then refills them, so the lists must already exist: initDatas
        // has to run first. Each track goes into mTracks, and also into the GPS list for posType
        // "1", LBS for "2" or WiFi for "3"; any other code stays only in mTracks.
        clearAllDatas();
        mTracks.addAll(tracks);
        for (Track track : tracks) {
            String posType = track.posType;
            switch (posType) {
                case "1":
                    mGpsTracks.add(track);
                    break;
                case "2":
                    mLbsTracks.add(track);
                    break;
                case "3":
                    mWifiTracks.add(track);
                    break;
            }
        }
    }

    private static void clearAllDatas() {
        if (mTracks != null) {
            mTracks.clear();
        }
        if (mGpsTracks != null) {
            mGpsTracks.clear();
        }
        if (mWifiTracks != null) {
            mWifiTracks.clear();
        }
        if (mLbsTracks != null) {
            mLbsTracks.clear();
        }
    }

    private void initDatas() {
        // The split lists are created fresh on each onCreate, and setDatas only fills them.
        mTracks = new ArrayList<>();
        mGpsTracks = new ArrayList<>();
        mWifiTracks = new ArrayList<>();
        mLbsTracks = new ArrayList<>();
        mDataString = new DataString(this);
        //起始时间
        mStartTime = mDataString.getYesDate(0) + " " + "00:00";
        //结束时间
        mEndTime = mDataString.getTodayData();
        //下拉选择内容
        meunList = new ArrayList<>();
        meunList.add(mLanguageUtil.getString("all"));
        meunList.add(mLanguageUtil.getString("main_device_locate_gps"));
        meunList.add(mLanguageUtil.getString("main_device_locate_lbs"));
        meunList.add(mLanguageUtil.getString("main_device_locate_wifi"));
        // The icon comes from getIntent directly, while the other values come from the intent's
        // extras bundle.
        mIcon = getIntent().getStringExtra("icon");
        mImei = getIntent().getExtras().getString("imei");
        mDeviceName = getIntent().getExtras().getString("devicename");
        mTripFlag = getIntent().getExtras().getString("tripflag");
        mIsOBD = getIntent().getExtras().getString("isobd");
        defPosType = getIntent().getExtras().getString("defPosType");
        supportPosType = getIntent().getExtras().getInt("supportPosType");
        //查询可查询的天数范围
        mSProxy.Method("QueryLocusQueryRange", mImei);
        // Called here rather than earlier because the bar icon depends on mTripFlag, which is only
        // set just above.
        initNavigationBar();
    }

    //获取轨迹
    private void getTrackByTime() {
        // With no network it shows a toast and sends nothing, so the previous request details stay
        // unchanged.
        if (Functions.getNetworkState(DevicePointActivity.this) == 0) {
            showToast(mLanguageUtil.getString("protocol_network_none"));
            return;
        }
        // Minute-precision times gain seconds: "08:30" becomes "08:30:00" and an end of "17:45"
        // becomes "17:45:59", which includes the whole end minute.
        String startTime = mRealStartTime + ":00";
        String endTime = mRealEndTime + ":59";

        // Sends the query only when the IMEI and both confirmed times are non-empty, and shows the
        // wait dialog only in that case.
        if (!mImei.isEmpty() && !mRealStartTime.isEmpty() && !mRealEndTime.isEmpty()) {
            detailsStartTime = startTime;
            detailsEndTime = endTime;
            mSProxy.Method("TrackByTime", mImei, detailsStartTime, detailsEndTime, defPosType);
            showProgressDialog(mLanguageUtil.getString("hint_message"));
        }
    }

    /**
     * True only when end is after start by at most seven days in milliseconds.
     */
    private boolean checkTime(String start, String end) {
        long s = DateToStringUtils.dateStr2Long(start);
        long e = DateToStringUtils.dateStr2Long(end);
        long diff = e - s;
        return diff > 0 && diff <= 7 * 24 * 3600 * 1000;
    }

    //获取点位合
    public static void getStopPosition() {
        // Uses the confirmed range with the same seconds padding as getTrackByTime, and tells the
        // service which map's coordinates to use: "googleMap" when Constant.MAP_TYPE is "google",
        // otherwise "baiduMap".
        if (!mImei.isEmpty() && !mRealStartTime.isEmpty() && !mRealEndTime.isEmpty()) {
            String string = Constant.MAP_TYPE.equals("google") ? "googleMap" : "baiduMap";
            mSProxy.Method("GetStopFlag", mImei, mRealStartTime + ":00", mRealEndTime + ":59", string);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The popup needs the activity window attached before it can be shown, so the first focus
        // gain opens it instead of onCreate.
        if (isFirst) {
            isFirst = false;
            showDataCheck();
        }
    }

    //展示
    public void showDataCheck() {
        // The y offset is the decor height minus the bottom of the visible frame. With a height of
        // 1920 and a frame bottom of 1800, the popup sits 120 px up from the bottom, above
        // whatever covers the lower edge.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int height = getWindow().getDecorView().getHeight();
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.showAtLocation(getNavigation(), Gravity.BOTTOM, 0, height - frame.bottom);
    }

    public void initDataWindow() {
        // Inflated without a parent, so its layout parameters come from the PopupWindow size set
        // below.
        mView = LayoutInflater.from(DevicePointActivity.this).inflate(R.layout.device_trace_foot_layout, null);
        initWidget();
        initRadioButton();
        // Full width, with a height that wraps the content.
        mPopupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mDeviceTV = mView.findViewById(R.id.device_trace_choose_text);
        mStartTimeTV = mView.findViewById(R.id.device_search_text);
        mEndTimeTV = mView.findViewById(R.id.device_trace_end_text);
        RelativeLayout startLayout = mView.findViewById(R.id.start_time_selected);
        RelativeLayout endLayout = mView.findViewById(R.id.end_time_selected);
        RelativeLayout deviceLayout = mView.findViewById(R.id.device_selected);
        TextView text1 = mView.findViewById(R.id.device_trace_button_tv_left);//取消和应用按钮
        TextView text2 = mView.findViewById(R.id.device_trace_button_tv_right);
        RadioGroup group = mView.findViewById(R.id.common_layout_group);

        mStartTimeTV.setText(mStartTime);
        mEndTimeTV.setText(mEndTime);
        // Selects "today" before the change listener is attached, so this initial check does not
        // overwrite the times just set.
        group.check(R.id.common_layout_radi5);
        mDeviceTV.setText(mDeviceName == null ? mImei : mDeviceName);
        // Built once from the initial range and not updated afterwards.
        mSelectTime = String.format(mLanguageUtil.getString("check_fence_playback_hint"), mStartTime, mEndTime);
        startLayout.setOnClickListener(new View.OnClickListener() {
            //起始时间
            @Override
            public void onClick(View v) {
                BuryingPointUtils.onEvent(DevicePointActivity.this,"c_app_tqzx_sbczxq_gjxgsj_kssj");
                final DateSelectDialog vDateSelectDialog = new DateSelectDialog(DevicePointActivity.this);
                vDateSelectDialog.setBirthdayListener(new DateSelectDialog.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day, String hour, String minute) {
                        vDateSelectDialog.dismiss();
                        // Each part except the year is zero-padded through addZero, so a month of
                        // 3 becomes "03" and a minute of 5 becomes "05", matching the format the
                        // other paths produce.
                        mSelectDate = String.format("%s-%s-%s %s:%s", year, addZero(month), addZero(day), addZero(hour), addZero(minute));
                        mStartTime = mSelectDate;
                        mStartTimeTV.setText(mStartTime);
                    }
                });
                vDateSelectDialog.show();
            }
        });
        endLayout.setOnClickListener(new View.OnClickListener() {
            //结束时间
            @Override
            public void onClick(View v) {
                BuryingPointUtils.onEvent(DevicePointActivity.this,"c_app_tqzx_sbczxq_gjxgsj_jssj");
                final DateSelectDialog vDateSelectDialog = new DateSelectDialog(DevicePointActivity.this);
                vDateSelectDialog.setBirthdayListener(new DateSelectDialog.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day, String hour, String minute) {
                        // Sets only the pending end time; range checks happen later in
                        // onConfirmClick.
                        mSelectDate = String.format("%s-%s-%s %s:%s", year, addZero(month), addZero(day), addZero(hour), addZero(minute));
                        mEndTime = mSelectDate;
                        long s = DateToStringUtils.dateStr2LongNos(mStartTime);
                        long e = DateToStringUtils.dateStr2LongNos(mEndTime);
                        mEndTimeTV.setText(mEndTime);
                        vDateSelectDialog.dismiss();
                    }
                });
                vDateSelectDialog.show();
            }
        });
        text1.setOnClickListener(new View.OnClickListener() {//查询
            @Override
            public void onClick(View v) {
                BuryingPointUtils.onEvent(DevicePointActivity.this,"c_app_tqzx_sbczxq_gjxgsj_qran");
                // Passing true makes onConfirmClick read the times back from the text views.
                onConfirmClick(true);
            }
        });
        text2.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                BuryingPointUtils.onEvent(DevicePointActivity.this,"c_app_tqzx_sbczxq_gjxgsj_qxan");
                // Tells the time callback that no new range was applied, then closes the popup.
                mCgangeTime.ChangeTime(false);
                mPopupWindow.dismiss();
            }
        });

        mDeviceTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryingPointUtils.onEvent(DevicePointActivity.this,"c_app_tqzx_sbczxq_gjxgsj_sbxz");
                // Both the text and its row open the device picker for a result under REQUESTCODE.
                startActivity(DeviceGroupingBomb.class, DevicePointActivity.REQUESTCODE);
            }
        });
        deviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryingPointUtils.onEvent(DevicePointActivity.this,"c_app_tqzx_sbczxq_gjxgsj_sbxz");
                startActivity(DeviceGroupingBomb.class, DevicePointActivity.REQUESTCODE);
            }
        });

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each preset builds whole-minute strings, starting at " 00:00" and ending at "
                // 23:59" or at the current time, then updates both text views; nothing is queried
                // until confirm is pressed.
                switch (checkedId) {
                    case R.id.common_layout_radi1://上周
                        BuryingPointUtils.onEvent(DevicePointActivity.this,"c_app_tqzx_sbczxq_gjxgsj_sz");
                        mStartTime = CalendarHelper.getLastweekDay(1) + " 00:00";
                        mEndTime = CalendarHelper.getLastweekDay(0) + " 23:59";
                        break;
                    case R.id.common_layout_radi2://本周
                        BuryingPointUtils.onEvent(DevicePointActivity.this,"c_app_tqzx_sbczxq_gjxgsj_bz");
                        mStartTime = mDataString.getYesDate(mDataString.getThisWeek1()) + " 00:00";
                        mEndTime = mDataString.getTodayData();
                        break;
                    case R.id.common_layout_radi4://昨天
                        BuryingPointUtils.onEvent(DevicePointActivity.this,"c_app_tqzx_sbczxq_gjxgsj_zt");
                        mStartTime = mDataString.getYesDate(1) + " 00:00";
                        mEndTime = mDataString.getYesDate(1) + " 23:59";
                        break;
                    case R.id.common_layout_radi5://今天
                        BuryingPointUtils.onEvent(DevicePointActivity.this,"c_app_tqzx_sbczxq_gjxgsj_jt");
                        mStartTime = mDataString.getYesDate(0) + " 00:00";
                        mEndTime = mDataString.getTodayData();
                        break;
                }
                mStartTimeTV.setText(mStartTime);
                mEndTimeTV.setText(mEndTime);
            }
        });
    }

    //确认查询按钮的点击
    public void onConfirmClick(boolean isCanShowSameDayDialog) {
        // True when called from the popup, so the shown texts win; false when showTimeDialog has
        // already put the new range into the fields.
        if (isCanShowSameDayDialog) {
            mStartTime = mStartTimeTV.getText().toString();
            mEndTime = mEndTimeTV.getText().toString();
        }
        long start = DateToStringUtils.dateStr2LongNos(mStartTime);
        long end = DateToStringUtils.dateStr2LongNos(mEndTime);
        // Whole days by integer division, so a span of 60 days and 23 hours counts as 60 and
        // passes the default limit, while 61 days fails.
        long diff = (end - start) / (24 * 3600 * 1000);
        // On either error a toast is shown and the method returns, leaving the popup open and the
        // confirmed range unchanged.
        if (start > end) {
            showToast(LanguageUtil.getInstance().getString("date_start_cant_after_end"));
            return;
        } else if (diff > mdays) {//超过可查询天数
            showToast(String.format(LanguageUtil.getInstance().getString("date_days_too_much"), mdays));
            return;
        } else {//查寻
            if (mCgangeTime != null) {
                mCgangeTime.ChangeTime(true);
            }
            // Only here does a range become the one that queries use.
            mRealStartTime = mStartTime;
            mRealEndTime = mEndTime;
            mTrackHint.setText(String.format(mLanguageUtil.getString("check_fence_playback_hint"), mStartTime, mEndTime));
            mPopupWindow.dismiss();
            // Clears the previous points before the new request so old data is not mixed with the
            // reply.
            if (mTracks != null) {
                mTracks.clear();
            }
        }
        mIsComfrim = true;
        //获取轨迹
        getTrackByTime();
    }

    private void initWidget() {
        // Labels the same two buttons that initDataWindow later wires, left as OK and right as
        // Cancel.
        TextView text1 = mView.findViewById(R.id.device_trace_button_tv_left);
        TextView text2 = mView.findViewById(R.id.device_trace_button_tv_right);
        text1.setText(mLanguageUtil.getString("common_ok"));
        text2.setText(mLanguageUtil.getString("common_cancel_text"));
    }

    private void showTimeDialog(final String time) {
        final AlertDialog alertDialog = new AlertDialog(DevicePointActivity.this);
        alertDialog.createDialog();
        // The message includes the day reported by the server.
        alertDialog.setMsg(getString(R.string.device_points_empty_hint, time));
        alertDialog.setWarnIconVisibity(true);
        alertDialog.setOkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryingPointUtils.onEvent(DevicePointActivity.this,"c_app_tqzx_sbczxq_gjsjtztk_qran");
                // Confirms that whole day through onConfirmClick(false); the popup text views are
                // not updated to match.
                mStartTime = time + " 00:00";
                mEndTime = time + " 23:59";
                onConfirmClick(false);
                alertDialog.dismiss();
            }
        });
        alertDialog.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryingPointUtils.onEvent(DevicePointActivity.this,"c_app_tqzx_sbczxq_gjsjtztk_qxan");
                // Declining reopens the popup so another range can be chosen.
                showDataCheck();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * 处理事件
     *
     */
    public void onEventMainThread(EventBusModel model) {
        // Handles the TrackByTime reply. The day dialog appears only for the first reply, only
        // when it succeeds with code 0, has a record, carries a non-empty date and has
        // getLastLastcus true; showing it also clears isFirst so the popup does not open on top of
        // it.
        if (model.flag.equals(C.message.getSuccessFlag("TrackByTime"))) {
            closeProgressDialog();//轨迹该接口的返回
            PackageModel data = model.getData();
            if (model.getCode() == 0) {
                if (!data.isNullRecord) {
                    if (!TextUtils.isEmpty(((TrackGeom) data.getData()).date)) {
                        if (isFirstActivityReq) {
                            boolean lastLastcus = ((TrackGeom) data.getData()).getLastLastcus();
                            if (lastLastcus) {
                                isFirst = false;
                                showTimeDialog(((TrackGeom) data.getData()).date);
                            }
                        }
                    }
                }
            }
            isFirstActivityReq = false;
        } else if (model.flag.equals(C.message.getFailureFlag("TrackByTime"))) {
            closeProgressDialog();
            isFirstActivityReq = false;
        }

        if (model.flag.equals(C.message.getSuccessFlag("QueryLocusQueryRange"))) {//获取设备支持的天数
            if (model.getCode() == 0) {//成功
                PackageModel data = model.getData();
                if (data != null) {
                    // The range comes back as a string; a value that is not an integer makes
                    // Integer.valueOf throw.
                    mdays = Integer.valueOf((String) data.getData());
                }
            }
        } else if (model.flag.equals(C.message.getFailureFlag("QueryLocusQueryRange"))) {
            closeProgressDialog();
        }
    }

    @Override
    public void onPause() {
        // Tracks whether the activity is paused, set before delegating to the superclass.
        isPuse = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        isPuse = false;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Dismisses a showing popup so its window does not outlive the activity.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onScrollStateChange(int state, float scrollPercent) {

    }

    /**
     * The input must be numeric, or parseInt throws. Values from 0 to 9 written in one character get
     * a leading zero: "0" becomes "00", "7" becomes "07", "07" stays "07", and "12" is unchanged.
     */
    public String addZero(String day) {
        int i = Integer.parseInt(day);
        String temp = day;
        if (i < 10 && day.length() == 1) {
            temp = "0" + day;
        }
        return temp;
    }

    @OnClick(R.id.change_time)
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.change_time) {
            showDataCheck();
        }
    }

    /**
     * Replaces whatever is in the container and tags the fragment with its class name; nothing is
     * added to the back stack, so back leaves the activity instead of the previous fragment.
     */
    public synchronized void pushRootFragment(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.device_point_fragment_container, fragment, fragment.getClass().getName());
        fragmentTransaction.commit();
    }

    @Override
    public void showProgressDialog(int messageId) {
        // Closes any open dialog first so only the newest one is referenced and can be closed
        // later.
        closeProgressDialog();
        mProgressDialog = new WaitProgressDialog();
        mProgressDialog.show(DevicePointActivity.this, getString(messageId), false);
    }

    @Override
    public void showProgressDialog(String message, boolean flag) {
        closeProgressDialog();
        mProgressDialog = new WaitProgressDialog();
        mProgressDialog.show(DevicePointActivity.this, message, flag);
    }

    @Override
    public void closeProgressDialog() {
        if (mProgressDialog != null) mProgressDialog.dismiss();
    }

    @Override
    public void startActivity(Class<?> cls, int requestCode) {
        // A null bundle with a request code starts the target for a result.
        startActivity(cls, null, requestCode);
    }

    @Override
    public void startActivity(Class<?> cls, Bundle bundle) {
        startActivity(cls, null, -1);
    }

    @Override
    public void startActivity(Class<?> cls, Bundle bundle, int requestCode) {
        // A requestCode of 0 or more starts for a result; a negative one starts normally.
        Intent intent = new Intent(DevicePointActivity.this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (requestCode >= 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Accepts only a successful result from the device picker; a missing OrganizeDetail leaves
        // everything as it was.
        if (REQUESTCODE == requestCode && resultCode == BaseActivity.RESULT_OK) {
            OrganizeDetail item = (OrganizeDetail) intent.getSerializableExtra("OrganizeDetail");
            if (item == null) return;
            // Updates the shared device fields and both labels, falling back to the IMEI when the
            // name is null or empty. No new query starts here; the next confirm uses the new IMEI.
            mImei = item.imei;
            mDeviceName = item.deviceName;
            mIcon = item.vehicleIcon;
            mDeviceTV.setText(mDeviceName == null || mDeviceName.isEmpty() ? mImei : mDeviceName);
            mNameHint.setText(mDeviceName == null || mDeviceName.isEmpty() ? mImei : mDeviceName);
            mChangedevice.ChangeDevice(mDeviceName == null || mDeviceName.isEmpty() ? mImei : mDeviceName);
        }
    }

    @Override
    public void onEdgeTouch(int edgeFlag) {

    }

    @Override
    public void onScrollOverThreshold() {
        // Hides the popup once the swipe-back passes its threshold, so it does not stay on screen
        // while the activity slides away.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onGeomList(List<Geom> geomList) {
        this.geomList = geomList;
    }

    /**
     * Set by the map holder; hideMapView does nothing until this is set.
     */
    public void setIMapViewControlCallBack(IMapViewControlCallBack callBack) {
        mapViewControlCallBack = callBack;
    }

    public boolean isFrequentClick() {
        long[] mHits = new long[3];
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[mHits.length - 1] - mHits[0] < 3000) {
            return true;
        }
        return false;
    }

    /**
     * Implemented by whatever shows the map, so the activity can hide it before swapping
     * fragments.
     */
    public interface IMapViewControlCallBack {
        void hideMapView();
    }
}
