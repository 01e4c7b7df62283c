/*
 * Shows one recorded trip on a map with its summary figures, start and end markers, event markers
 * and a colour-textured route line. onCreate reads the trip bean from the intent, fills the
 * summary views and list, and places start and end markers. Once the map has loaded, it sends a
 * "getPointAndAlarm" request for the trip's time range. The reply arrives through EventBus in
 * onEventMainThread, which clears the map and redraws everything. Marker taps open a reused info
 * window filled by setWindowInfoView, and the navigation-bar button toggles showDeScore and
 * repeats the request, so the same redraw path runs again.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLngBounds;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.AchievePointAndAlarm;
import com.fennovel.app.entitys.AchievePointBean;
import com.fennovel.app.entitys.AchieveTrackBean;
import com.fennovel.app.entitys.AchievenGradeInfo;
import com.fennovel.app.entitys.AddMarkerKeyEnum;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.AchieveRouteAdapter;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.views.CompletedView;
import com.fennovel.app.views.MapControlView;
import com.fennovel.map.Map;
import com.fennovel.map.MarkerManager;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyPolylineOptions;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

// 成就->路线
@ContentView(R.layout.activity_achieve_route)
public class AchieveRouteActivity extends BaseActivity implements OnMarkerClickListener, View.OnClickListener {

    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.distance)
    TextView mDistance;
    @ViewInject(R.id.run_time)
    TextView mRunTime;
    @ViewInject(R.id.uniform_speed)
    TextView mUniformSpeed;
    @ViewInject(R.id.max_speed)
    TextView mMaxSpeed;
    @ViewInject(R.id.scoreZone)
    CompletedView mScore;
    @ViewInject(R.id.control_view)
    MapControlView mMapControlView;

    /**
     * Handles to the markers placed by addMarker; each addMarker call replaces them, and
     * addAlarmOverlay then moves them onto the first and last track points.
     */
    private MyMarker startMarker, endMarker;
    private Map mMap;
    private AchieveRouteAdapter achieveRouteAdapter;
    private MarkerManager markerManager;
    private AchieveTrackBean achieveTrackBean;
    private View alarmView;
    private View causeView;
    /**
     * Passed unchanged to AchieveGradeActivity in onClick; onCreate overwrites the empty default,
     * and getStringExtra gives null when the extra is absent.
     */
    private String zoneTime="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Every later method dereferences achieveTrackBean, so the activity depends on the "bean"
        // Parcelable extra being present.
        achieveTrackBean = (AchieveTrackBean) getIntent().getParcelableExtra("bean");
        zoneTime = getIntent().getStringExtra("zoneTime");
        mMap = new Map();
        mMap.getMap(this, findViewById(R.id.map), savedInstanceState);
        // Markers are added through this manager rather than the map directly, so zoomToSpan can
        // frame the markers it has added.
        markerManager = new MarkerManager(mMap);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // 创建并设置Adapter
        achieveRouteAdapter = new AchieveRouteAdapter(this);
        mRecyclerView.setAdapter(achieveRouteAdapter);
        // 数据
        achieveRouteAdapter.notifyDataSetChanged(achieveTrackBean);
        // Runs before the map has loaded, so start and end markers and the summary texts appear
        // before any network reply.
        initData();
        mMap.setOnMarkerClickListener(this);
        // The marker click listener is set either way, but zoom controls, the control view and the
        // network request are only set up when the map wrapper reports a usable map.
        if (!mMap.isNull()) {
            mMap.hideZoomControls();
            mMapControlView.setMap(mMap);

            mMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // The request is deferred until the map is ready so the reply can clear and
                    // redraw it; zoomToSpan first frames the start and end markers from initData.
                    markerManager.zoomToSpan();
                    getNetData();
                }
            });
        }
    }

    /**
     * 0 or 1, flipped by the navigation-bar button and sent as the last request argument; 0
     * matches the initial "show event" label.
     */
    private int showDeScore = 0;

    private void getNetData() {
        // Asks for the trip's points and events by start time, end time and imei; the answer is
        // handled asynchronously in onEventMainThread.
        mSProxy.Method("getPointAndAlarm", achieveTrackBean.startTime, achieveTrackBean.endTime, achieveTrackBean.imei, String.valueOf(showDeScore));
    }

    /**
     * greenrobot EventBus delivers this on the main thread by method-name convention; only events
     * whose flag is the success or failure flag for "getPointAndAlarm" are handled.
     */
    public void onEventMainThread(EventBusModel eventData) {
        if (eventData.flag.equals(C.message.getSuccessFlag("getPointAndAlarm"))) {
            PackageModel packageModel = eventData.getData();
            if (packageModel != null && packageModel.code == 0) {
                // 返回数据为空
                if (packageModel.isNullRecord) {
                    // Returning before mMap.clear() leaves the previous drawing on screen when the
                    // reply has no records.
                    return;
                }
                // clear() also removes the start and end markers, so addMarker re-adds them and
                // refreshes startMarker and endMarker before addAlarmOverlay repositions them.
                mMap.clear();
                addMarker();
                AchievePointAndAlarm achieveData = (AchievePointAndAlarm) packageModel.getData();
                addAlarmMarker(achieveData.eventList);
                // The route is drawn after the events, so its bounds camera update replaces the
                // zoomToSpan from addAlarmMarker when there are at least two points.
                addAlarmOverlay(achieveData.pointList);
            } else if (packageModel != null) {
                // Any non-zero code is shown as a toast; a null packageModel is ignored.
                showToast(RetCode.getCodeMsg(this, packageModel.code));
            }
        } else if (eventData.flag.equals(C.message.getFailureFlag("getPointAndAlarm"))) {
            showToast(mLanguageUtil.getString("common_network_error1"));
        }
    }

    /**
     * An empty alarmType maps to -1 and falls to default, so no marker is drawn; a non-numeric
     * value throws NumberFormatException. Coordinates are used as given, without the gpsConversion
     * applied in addMarker.
     */
    private void addAlarmMarker(List<AchievenGradeInfo> achievenGradeInfoList) {
        for (int i = 0; i < achievenGradeInfoList.size(); i++) {
            // 判断Alarm参数
            int N = TextUtils.isEmpty(achievenGradeInfoList.get(i).alarmType) ? -1 : Integer.parseInt(achievenGradeInfoList.get(i).alarmType);
            // 点位置
            MyLatLng latLng = new MyLatLng(Double.parseDouble(achievenGradeInfoList.get(i).lat), Double.parseDouble(achievenGradeInfoList.get(i).lng));
            switch (N) {
                // Type 0 draws an inflated view showing the entry's index. The info object is
                // stored with the alarm key, which onMarkerClick reads back.
                case 0: // 减分打分方式
                    // 显示为实心圆点(加减分点)
                    View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_map_achieve_route, null);
                    TextView numView = view.findViewById(R.id.num);
                    numView.setText(achievenGradeInfoList.get(i).index);
                    MyBitmapDescriptor bitmapDescriptor = new MyBitmapDescriptor(view);
                    markerManager.addFormMap(bitmapDescriptor,
                            latLng,
                            0.975f,
                            AddMarkerKeyEnum.alarm.toString(),
                            achievenGradeInfoList.get(i));
                    break;
                case 1: // 急加速
                    // title is set before the marker is added because setWindowInfoView later
                    // shows it and trims it. Cases 1 to 8 differ only in drawable.
                    achievenGradeInfoList.get(i).title = achievenGradeInfoList.get(i).getStatusName(this);
                    markerManager.addMarker(R.drawable.achieve_route_acce,
                            latLng,
                            AddMarkerKeyEnum.alarm.toString(),
                            achievenGradeInfoList.get(i));
                    break;
                case 2: // 急减速
                    achievenGradeInfoList.get(i).title = achievenGradeInfoList.get(i).getStatusName(this);
                    markerManager.addMarker(R.drawable.achieve_route_dece,
                            latLng,
                            AddMarkerKeyEnum.alarm.toString(),
                            achievenGradeInfoList.get(i));
                    break;
                case 3: // 变道
                    achievenGradeInfoList.get(i).title = achievenGradeInfoList.get(i).getStatusName(this);
                    markerManager.addMarker(R.drawable.achieve_route_lane,
                            latLng,
                            AddMarkerKeyEnum.alarm.toString(),
                            achievenGradeInfoList.get(i));
                    break;
                case 4: // 急转弯
                    achievenGradeInfoList.get(i).title = achievenGradeInfoList.get(i).getStatusName(this);
                    markerManager.addMarker(R.drawable.achieve_route_turn,
                            latLng,
                            AddMarkerKeyEnum.alarm.toString(),
                            achievenGradeInfoList.get(i));
                    break;

                case 5: // 碰撞
                    achievenGradeInfoList.get(i).title = achievenGradeInfoList.get(i).getStatusName(this);
                    markerManager.addMarker(R.drawable.achieve_route_coll,
                            latLng,
                            AddMarkerKeyEnum.alarm.toString(),
                            achievenGradeInfoList.get(i));
                    break;
                case 6: // 侧翻
                    achievenGradeInfoList.get(i).title = achievenGradeInfoList.get(i).getStatusName(this);
                    markerManager.addMarker(R.drawable.achieve_route_stab,
                            latLng,
                            AddMarkerKeyEnum.alarm.toString(),
                            achievenGradeInfoList.get(i));
                    break;
                case 7: // 倾斜
                    achievenGradeInfoList.get(i).title = achievenGradeInfoList.get(i).getStatusName(this);
                    markerManager.addMarker(R.drawable.achieve_route_satt,
                            latLng,
                            AddMarkerKeyEnum.alarm.toString(),
                            achievenGradeInfoList.get(i));
                    break;
                case 8: // 翻滚
                    achievenGradeInfoList.get(i).title = achievenGradeInfoList.get(i).getStatusName(this);
                    markerManager.addMarker(R.drawable.achieve_route_roll,
                            latLng,
                            AddMarkerKeyEnum.alarm.toString(),
                            achievenGradeInfoList.get(i));
                    break;
                // Types outside 0 to 8 get no marker.
                default:
                    break;
            }
        }
        // Frames the markers the manager holds after all events are added.
        markerManager.zoomToSpan();
    }

    /**
     * Texture indices run parallel to the points: getPosMethod true gives 1 (purple arrow), false
     * gives 0 (green). For example, three points with false, true, false give [0, 1, 0].
     */
    private void addAlarmOverlay(List<AchievePointBean> achievePointBeanList) {
        // 创建绘制图层
        List<Integer> textureIndexList = new ArrayList<>();
        List<MyLatLng> myLatLngList = new ArrayList<>();
        ArrayList<BitmapDescriptor> textureList = new ArrayList<>();
        textureList.add(BitmapDescriptorFactory.fromAsset("icon_road_green_arrow.png"));
        textureList.add(BitmapDescriptorFactory.fromAsset("icon_road_purple_arrow.png"));
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (int i = 0; i < achievePointBeanList.size(); i++) {
            MyLatLng myLatLng = new MyLatLng(Float.parseFloat(achievePointBeanList.get(i).lat), Float.parseFloat(achievePointBeanList.get(i).lng));
            // The first point moves startMarker and the last moves endMarker; with a single point
            // both move onto it.
            if (i == 0) {
                if (startMarker != null)
                    startMarker.setPosition(myLatLng);
            }
            if (i == achievePointBeanList.size() - 1) {
                if (endMarker != null)
                    endMarker.setPosition(myLatLng);
            }
            // 每个点的纹理索引：1 为紫色箭头，0 为绿色箭头
            if (achievePointBeanList.get(i).getPosMethod()) {
                textureIndexList.add(1);
            } else {
                textureIndexList.add(0);
            }
            myLatLngList.add(myLatLng);
            b.include(myLatLng.mLatLng);
        }
        // One point or none draws no line and leaves the camera as it was; otherwise the camera is
        // fitted to bounds built from every track point.
        if (myLatLngList.size() > 1) {
            MyPolylineOptions ooPolyline = new MyPolylineOptions()
                    .width(8.0f)
                    .customTextureList(textureList, textureIndexList)
                    .addAll(myLatLngList);


            mMap.addPolyline(ooPolyline);
            mMap.getBaiduMap().setMapStatus(MapStatusUpdateFactory.newLatLngBounds(b.build()));
        }
    }

    @Override
    public void onPause() {
        // Lifecycle calls are forwarded to the map wrapper in step with the activity.
        mMap.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMap.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops further "getPointAndAlarm" events before the map is destroyed
        // and mMap set to null.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mMap.onDestroy();
        mMap = null;
    }

    private void initData() {
        // Distance is divided by 1000 before the "km" suffix, for example "12345" becomes
        // "12.35km"; run time in seconds is divided by 60, for example "90" becomes "1.50min".
        // Speeds are only formatted, and empty fields show as blank.
        String distance = TextUtils.isEmpty(achieveTrackBean.distance) ? "" : String.format("%.2fkm", Float.parseFloat(achieveTrackBean.distance) / 1000);
        mDistance.setText(distance);
        String runTime = TextUtils.isEmpty(achieveTrackBean.runTimeSecond) ? "" : String.format("%.2fmin", Float.parseFloat(achieveTrackBean.runTimeSecond) / 60);
        mRunTime.setText(runTime);
        String uniformSpeed = TextUtils.isEmpty(achieveTrackBean.avgSpeed) ? "" : String.format("%.2fkm/h", Float.parseFloat(achieveTrackBean.avgSpeed));
        mUniformSpeed.setText(uniformSpeed);
        String maxSpeed = TextUtils.isEmpty(achieveTrackBean.maxSpeed) ? "" : String.format("%.2fkm/h", Float.parseFloat(achieveTrackBean.maxSpeed));
        mMaxSpeed.setText(maxSpeed);
        // An empty score shows progress 0; a non-integer string throws NumberFormatException.
        mScore.setProgress(TextUtils.isEmpty(achieveTrackBean.score) ? 0 : Integer.parseInt(achieveTrackBean.score));
        addMarker();
    }

    /**
     * 添加start、end标记
     */
    private void addMarker() {
        // 起点
        MyLatLng myLatLngStart = new MyLatLng(Double.parseDouble(achieveTrackBean.startLat), Double.parseDouble(achieveTrackBean.startLng));
        // Start and end points go through gpsConversion before placement, while event and track
        // points from the reply are placed as parsed.
        MyLatLng myLatStart = myLatLngStart.gpsConversion(myLatLngStart);
        // The trip's imei is attached as the marker's payload; onMarkerClick acts only on
        // alarm-keyed markers, so these markers open no window.
        startMarker = markerManager.addMarker(R.drawable.achieve_route_start, myLatStart, AddMarkerKeyEnum.start.toString(), achieveTrackBean.imei);
        // 终点
        MyLatLng myLatLngEnd = new MyLatLng(Double.parseDouble(achieveTrackBean.endLat), Double.parseDouble(achieveTrackBean.endLng));
        MyLatLng myLatEnd = myLatLngEnd.gpsConversion(myLatLngEnd);
        endMarker = markerManager.addMarker(R.drawable.achieve_route_end, myLatEnd, AddMarkerKeyEnum.end.toString(), achieveTrackBean.imei);
    }

    @OnClick(R.id.scoreZone)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scoreZone:
                // Same km conversion as initData but without the unit, for example "12345" becomes
                // "12.35".
                String distance = TextUtils.isEmpty(achieveTrackBean.distance) ? "" : String.format("%.2f", Float.parseFloat(achieveTrackBean.distance) / 1000);
                Intent intent = new Intent(this, AchieveGradeActivity.class);
                intent.putExtra("imei", achieveTrackBean.imei);
                intent.putExtra("startTime", achieveTrackBean.startTime);
                intent.putExtra("endTime", achieveTrackBean.endTime);
                // Score is read back from the progress view, so an empty score string is sent as
                // "0".
                intent.putExtra("score", String.valueOf(mScore.getProgress()));
                intent.putExtra("zoneTime", zoneTime);
                intent.putExtra("distance", distance);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void initNavigationBar() {
        // The right button is a show/hide toggle. Each tap flips showDeScore, swaps the label and
        // re-requests, and the reply clears and redraws the whole map.
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(getString(R.string.achieve_route_name));
        // 事件
        getNavigation().setShowRightImage(true);
        getNavigation().setShowRightButton(true);
        getNavigation().getRightButton().setText(getString(R.string.show_event));
        getNavigation().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showDeScore == 0) {
                    showDeScore = 1;
                    getNavigation().getRightButton().setText(getString(R.string.hide_event));
                } else {
                    showDeScore = 0;
                    getNavigation().getRightButton().setText(getString(R.string.show_event));
                }

                getNetData();
            }
        });
    }

    @Override
    public boolean onMarkerClick(MyMarker marker) {
        // Only alarm-keyed markers open a window; the stored AchievenGradeInfo comes from the
        // extra written when the marker was added.
        if (AddMarkerKeyEnum.val(marker.getExtraInfo().getString("marker")) == AddMarkerKeyEnum.alarm) {
            AchievenGradeInfo achievenGradeInfo = (AchievenGradeInfo) marker.getExtraInfo().getSerializable("value");
            final MyLatLng alarmLatLng = achievenGradeInfo.getMyLatLng();
            int N = TextUtils.isEmpty(achievenGradeInfo.alarmType) ? -1 : Integer.parseInt(achievenGradeInfo.alarmType);
            View view;
            // Type 0 and the other types each use their own view, inflated on first use and reused
            // on later taps, which is why setWindowInfoView resets fields before filling them.
            if (N == 0) {
                if (alarmView == null) {
                    alarmView = getLayout(R.layout.achieve_route_cause_window);
                }
                view = alarmView;
            } else {
                if (causeView == null) {
                    causeView = getLayout(R.layout.achieve_route_info_window);
                }
                view = causeView;
            }

            setWindowInfoView(achievenGradeInfo, alarmLatLng, view, N);
            // Passes minus half the marker icon's bitmap height as the window offset, then centres
            // the map on the event.
            mMap.showWindowInfo(alarmLatLng, view, -marker.mMarker.getIcon().getBitmap().getHeight() / 2);
            mMap.location(alarmLatLng);
        }
        return false;
    }

    /**
     * 根据数据设置界面
     * @param achievenGradeInfo
     * @param alarmLatLng
     * @param view
     * @param N 报警类型，0 为减分打分方式
     */
    public void setWindowInfoView(final AchievenGradeInfo achievenGradeInfo, final MyLatLng alarmLatLng, View view, int N) {
        // Type 0 windows show score, time and address and geocode only on tap; other types show
        // title, time and score, and geocode the address automatically when it is missing.
        final TextView numView = view.findViewById(R.id.num);
        numView.setText(achievenGradeInfo.index);
        final TextView text01 = view.findViewById(R.id.text01);
        final TextView text02 = view.findViewById(R.id.text02);
        final TextView text03 = view.findViewById(R.id.text03);
        final TextView addr = view.findViewById(R.id.text04);
        if (N == 0) {  // 减分打分方式
            numView.setBackgroundResource(R.drawable.achieve_grade_num_shape_02);
            // 加减分事件
            text01.setText("");
            text03.setText("");
            if (achievenGradeInfo.deScoreInfoList != null && achievenGradeInfo.deScoreInfoList.size() > 0) {
                text01.setText(achievenGradeInfo.deScore + "分");
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < achievenGradeInfo.deScoreInfoList.size(); i++) {
                    stringBuilder.append(achievenGradeInfo.deScoreInfoList.get(i).getType() + "(" + achievenGradeInfo.deScoreInfoList.get(i).value + ")");
                    stringBuilder.append("、");
                }
                // Each entry is followed by "、" and the last one is cut off, so entries A(2) and
                // B(3) give "A(2)、B(3)".
                text03.setText(stringBuilder.substring(0, stringBuilder.length() - 1));
            }

            // 时间
            text02.setText(achievenGradeInfo.postTime);
            // 地址
            if (!TextUtils.isEmpty(achievenGradeInfo.addr)) {
                addr.setText(achievenGradeInfo.addr);
                addr.setTextColor(ContextCompat.getColor(this, R.color.achieve_car_status_ci));
            } else {
                addr.setText(getString(R.string.location_view));
                addr.setTextColor(ContextCompat.getColor(this, R.color.achieve_car_route_end));
            }

            addr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 解析地址
                    if (addr.getText().toString().trim().equals(getString(R.string.location_view))) {
                        addr.setText("");
                        ConnectServiceImpl.geocoderForBaiDu(alarmLatLng.latitude + "," + alarmLatLng.longitude, new OnGetAddressCallback() {
                            @Override
                            public void onGetAddress(String startAddr) {
                                if (TextUtils.isEmpty(startAddr)) {
                                    addr.setText(getString(R.string.location_view));
                                    addr.setTextColor(ContextCompat.getColor(AchieveRouteActivity.this, R.color.achieve_car_route_end));
                                } else {
                                    // The address is written to achieveTrackBean.startAddr, not to
                                    // achievenGradeInfo.addr, so the next time this window opens
                                    // it starts from the placeholder again.
                                    achieveTrackBean.startAddr = startAddr;
                                    addr.setText(startAddr);
                                    addr.setTextColor(ContextCompat.getColor(AchieveRouteActivity.this, R.color.achieve_car_status_ci));
                                }
                            }
                        });
                    }
                }
            });
        } else {
            numView.setBackgroundResource(R.drawable.achieve_grade_num_shape_01);
            TextView text = view.findViewById(R.id.title);
            text.setText(achievenGradeInfo.title);
            // 时间
            text02.setText(achievenGradeInfo.postTime);
            // 加减分
            text03.setText(achievenGradeInfo.deScore);
            // 事件名称去掉末尾两个字符，再附加第一个扣分值
            StringBuilder stringBuilder = new StringBuilder();
            // Drops the title's last two characters and appends the first deduction value, so
            // title "ABCD" with value "5" gives "AB(5)"; a title shorter than two characters
            // throws. This line goes in the text04 view, and the address goes in text01.
            stringBuilder.append(achievenGradeInfo.title, 0, achievenGradeInfo.title.length() - 2);
            if (achievenGradeInfo.deScoreInfoList != null && achievenGradeInfo.deScoreInfoList.size() > 0) {
                stringBuilder.append("(");
                stringBuilder.append(achievenGradeInfo.deScoreInfoList.get(0).value);
                stringBuilder.append(")");
            }
            addr.setText(stringBuilder.toString());
            // 地址
            if (TextUtils.isEmpty(achievenGradeInfo.addr)) {
                // When addr is empty, the address is geocoded from "lat,lng", written back to
                // achievenGradeInfo.addr and shown in text01 when the callback arrives.
                ConnectServiceImpl.geocoderForBaiDu(alarmLatLng.latitude + "," + alarmLatLng.longitude, new OnGetAddressCallback() {
                    @Override
                    public void onGetAddress(String startAddr) {
                        achievenGradeInfo.addr = startAddr;
                        text01.setText(startAddr);
                    }
                });
            } else {
                text01.setText(achievenGradeInfo.addr);
            }
        }
    }
}
