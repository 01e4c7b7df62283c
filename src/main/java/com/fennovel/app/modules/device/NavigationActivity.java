/*
 * Shows a tracked device's latest reported position on a map, plans a driving route to it from the
 * phone's own position, and hands navigation to either an in-app navigator or an installed map
 * app. onCreate starts a Handler loop that asks the server for the device position every 15
 * seconds while the screen is resumed. Answers come back as EventBus events in onEventMainThread,
 * which stores the new position in mEndLatlng, queues reverse geocoding of its address and redraws
 * the route. The start point mStartLatlng is taken from GlobalData once the map reports ready. The
 * navigate button either runs NaviManager route planning, when Constant.MAP_TYPE is baidu, or
 * opens a popup listing the map apps that getIntentDatas found installed.
 */
package com.fennovel.app.modules.device;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.MapAppBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.NavigationAppAdapter;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.protocol.OkHttp3Utils;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.MapControlView;
import com.fennovel.map.DrivingToMap;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.NaviManager;
import com.fennovel.map.listener.JimiOnRoutePlanNumListener;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnJumpToNavigatorListener;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnNaviErrorListener;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.device_map_foot_layout)
public class NavigationActivity extends BaseActivity implements
        View.OnClickListener, OnMapReadyCallback, OnGetAddressCallback, OnLocationListener, JimiOnRoutePlanNumListener, OnNaviErrorListener {


    /**
     * Bundle keys used in onNavi when starting BaiduNavigationActivity, for the map app list and
     * the start position.
     */
    public static final String MAP_TYPE_LIST = "map_type_list";
    public static final String START_LOCATION = "start_location";

    /**
     * Handler message codes: GET_DEVICE_LOCATION reschedules itself, while GET_ADDRESS_FOR_LATLNG
     * is sent once for each new device position.
     */
    private static final int GET_ADDRESS_FOR_LATLNG = 100;
    private static final int GET_DEVICE_LOCATION = 102;

    /**
     * Polling period in milliseconds between location requests, so 15000 gives one request every
     * 15 seconds.
     */
    public static final int GET_DEVICE_LOCATION_DELAY = 15000;
    public static final int DRIVINGSEARCH = 1;
    /**
     * Device identifier read from the intent extras and sent with every GetLocation request and to
     * BaiduNavigationActivity.
     */
    private String mImei = "";


    @ViewInject(R.id.control_view)
    MapControlView mMapControlView;

    @ViewInject(R.id.navigation_end_addr)
    TextView mAddressTv;

    @ViewInject(R.id.navigation_layout_right)
    TextView mNavigationTv;

    @ViewInject(R.id.navigation_layout_bottom)
    LinearLayout mNaviLayout;

    @ViewInject(R.id.navigation_distance)
    TextView mDistanceTv;

    private PopupWindow mPopupWindow;
    private ListView mListView;
    /**
     * Map apps offered in the popup, filled in getIntentDatas, which onCreate runs before initView
     * hands this list to the adapter.
     */
    private ArrayList<MapAppBean> mDatas = new ArrayList<>();
    /**
     * mStartLatlng is the phone position taken in onMapReady, and mEndLatlng the latest device
     * position; both stay null until set, and onClick ignores taps while either is null.
     */
    private MyLatLng mStartLatlng, mEndLatlng;
    private Map mMap;
    private View mMapView;
    private MyBitmapDescriptor mDeviceDescriptor;
    /**
     * isFirstPlanRout stays true until the first route result or error, so only the first planning
     * shows a progress dialog and the send-failure toast; isFirstRequest limits the no-result
     * toast to the first empty answer; isPuse marks a real pause so onResume restarts polling only
     * then.
     */
    private boolean isFirstPlanRout = true;
    private boolean isFirstRequest = true;
    private boolean isPuse = false;

    @ViewInject(R.id.popuwindow_bg)
    LinearLayout mBackGround;

    private String authinfo = null;
    private OnJumpToNavigatorListener onJumpToNavigatorListener;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_ADDRESS_FOR_LATLNG:
                    // The device position is passed through gpsConversion before being sent as a
                    // "lat,lng" string to the Baidu geocoder; the address comes back in
                    // onGetAddress.
                    MyLatLng desLatlng = mEndLatlng.gpsConversion(mEndLatlng);
                    ConnectServiceImpl.geocoderForBaiDu(desLatlng.latitude + "," + desLatlng.longitude, NavigationActivity.this);
                    break;
                case GET_DEVICE_LOCATION:
                    getDeviceLocation();
                    // Rescheduling from inside the handler keeps the poll running; onPause and
                    // onDestroy remove the pending message to stop it.
                    sendEmptyMessageDelayed(GET_DEVICE_LOCATION, GET_DEVICE_LOCATION_DELAY);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set in onDestroy and checked in getDeviceLocation, so a GET_DEVICE_LOCATION message handled
     * after destroy sends no request.
     */
    private boolean isDestroy = false;
    private NaviManager naviManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initWidgets();
        EventBus.getDefault().register(this);
        // The permission request is asynchronous; onCreate carries on without waiting for the
        // answer.
        checkLocationPermission();
        // Must run before initView so the popup list is filled; an empty imei calls finish, but
        // the rest of onCreate still runs.
        getIntentDatas();
        mMap = new Map();

        // The dialog stays up until onEventMainThread closes it on the first GetLocation success
        // or failure.
        showProgressDialog(mLanguageUtil.getString("navagation_get_position"));
        mHandler.sendEmptyMessage(GET_DEVICE_LOCATION);

        // Creates the map inside R.id.map; the start position and markers are set up later, in
        // onMapReady.
        mMapView = mMap.getMap(this, findViewById(R.id.map), savedInstanceState);
        mMap.setOnMapReadyCallback(this);
        // The locate button recentres on GlobalData's phone position, which onLocationResult keeps
        // current.
        mMapControlView.setLocationCallback(new MapControlView.LocationCallback() {
            @Override
            public void location() {
                MyCameraUpdate myCameraUpdate = new MyCameraUpdate();
                myCameraUpdate.newLatLng(GlobalData.getLatLng());
                mMap.animateCamera(myCameraUpdate);
            }
        });

        initView();

        getNavigation().setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records an analytics event before closing the screen.
                BuryingPointUtils.onEvent(NavigationActivity.this, "c_app_tqzx_sbczxq_dhym_fhan");
                finish();
            }
        });
    }

    private void initWidgets() {
        mNavigationTv.setText(mLanguageUtil.getString("common_navagation"));
    }

    /**
     * On API 23 and later asks for fine location only when it is not yet granted; request code 1
     * is what onRequestPermissionsResult matches.
     */
    private void checkLocationPermission() {
        // 在android 6.0之后需要动态的获取权限
        if (Build.VERSION.SDK_INT >= 23) {
            int checkCallPhonePermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
    }


    // 这里处理回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Neither a grant nor a denial triggers further work here; location use elsewhere proceeds
        // either way.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else
                    break;
            default:
                break;
        }
    }

    /**
     * Builds the map app popup once; showMapAPP displays it and the item click below launches the
     * chosen app.
     */
    private void initView() {
        final View view = LayoutInflater.from(this).inflate(R.layout.device_navigtion_map_app_list,
                null);

        TextView title = (TextView) view.findViewById(R.id.device_navigation_list_title);
        title.setText(mLanguageUtil.getString("navagation_map_app_to_navigation"));
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mListView = (ListView) view.findViewById(R.id.device_navigation_list_view);
        final NavigationAppAdapter adapter = new NavigationAppAdapter(this);
        adapter.setData(mDatas);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {

                // item.id values come from getIntentDatas: 1 Baidu, 2 Gaode, 3 Google, 4 Tencent.
                MapAppBean item = mDatas.get(position);
                // When neither the GPS nor the network provider is on, a toast is shown and the
                // early return leaves the popup open.
                if (gPSIsOPen(NavigationActivity.this)) {
                    switch (item.id) {
                        case 4:
                            // Tencent receives raw start and end coordinates, Google and Gaode
                            // only the raw destination, while Baidu below receives the converted
                            // destination.
                            goToTenXunMapNavigation(mStartLatlng.mLatLng.latitude, mStartLatlng.mLatLng.longitude, mEndLatlng.mLatLng.latitude,
                                    mEndLatlng.mLatLng.longitude);
                            break;

                        case 3:
                            goToGoogleMapNavigation(mEndLatlng.mLatLng.latitude, mEndLatlng.mLatLng.longitude);
                            break;

                        case 1:
                            MyLatLng endLatlng = mEndLatlng.gpsConversion(mEndLatlng);
                            goToBaiduMapNavigation(endLatlng.longitude, endLatlng.latitude, "寻车", "导航");
                            break;

                        case 2:
                            goToGaodeMapNavigation("tujun", "", mEndLatlng.mLatLng.latitude + "", mEndLatlng.mLatLng.longitude + "", "1", "2");
                        default:
                            break;
                    }
                } else {
                    showToast(mLanguageUtil.getString("navagation_phone_gps_close"));
                    return;
                }

                // Dismissing fires poponDismissListener, which re-enables the navigate button and
                // hides the dimmed background.
                mPopupWindow.dismiss();

            }
        });
        // Used only on the baidu path of onClick; this activity is registered as its error
        // listener.
        naviManager = new NaviManager(this);
        naviManager.setTTSAppID("YOUR_TTS_APP_ID");
        naviManager.setOnNaviErrorListener(this);

    }

    private void getIntentDatas() {
        // An empty imei closes the screen, but finish does not stop the rest of this method from
        // running.
        mImei = getIntent().getExtras().getString("imei");
        if (mImei.isEmpty())
            finish();

        // The order of these checks sets the popup order: Google (only when Constant.MAP_TYPE is
        // google), then Baidu, Gaode and Tencent, each added only if its package is installed.
        if (Constant.MAP_TYPE.equalsIgnoreCase("google") && isAvilible(this, "com.google.android.apps.maps")) {
            MapAppBean google = new MapAppBean();
            google.name = mLanguageUtil.getString("navagation_google_map");
            google.drawable = R.drawable.navigation_google_map_icon;
            google.id = 3;
            mDatas.add(google);
        }

        if (isAvilible(this, "com.baidu.BaiduMap")) {
            MapAppBean baidu = new MapAppBean();
            baidu.name = mLanguageUtil.getString("navagation_baidu_map");
            baidu.drawable = R.drawable.baidu_map_icon;
            baidu.id = 1;
            mDatas.add(baidu);
        }

        if (isAvilible(this, "com.autonavi.minimap")) {
            MapAppBean gaode = new MapAppBean();
            gaode.name = mLanguageUtil.getString("navagation_gaode_map");
            gaode.drawable = R.drawable.gaode_map_icon;
            gaode.id = 2;
            mDatas.add(gaode);
        }

        if (isAvilible(this, "com.tencent.map")) {
            MapAppBean tenxun = new MapAppBean();
            tenxun.name = mLanguageUtil.getString("navagation_tenxun_map");
            tenxun.drawable = R.drawable.tencent_map_icon;
            tenxun.id = 4;
            mDatas.add(tenxun);
        }
    }


    // 获取定位的位置
    private void getDeviceLocation() {
        // Sends a request only for a logged-in user on a live screen; the reply is matched in
        // onEventMainThread by the caller string "NavigationActivity.getDeviceLocation".
        if (GlobalData.getUser() != null) {
            if (!isDestroy) {
                mSProxy.Method("GetLocation", GlobalData.getUser().id, mImei, "", "");
            }

        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_navagation"));
    }

    @Override
    public void onPause() {
        // Removing the pending message stops polling while the screen is hidden.
        mMap.onPause();
        isPuse = true;
        mHandler.removeMessages(GET_DEVICE_LOCATION);
        super.onPause();
    }

    @Override
    public void onResume() {
        mMap.onResume();
        // The flag tells a resume after a pause from the first resume, which would otherwise queue
        // a second poll loop beside the one onCreate started.
        if (isPuse) {
            isPuse = false;
            mHandler.sendEmptyMessage(GET_DEVICE_LOCATION);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stops polling before the map is released; once mMap is null, refreshLine returns early.
        mHandler.removeMessages(GET_DEVICE_LOCATION);
        mMap.onDestroy();
        isDestroy = true;
        mMap = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.navigation_layout_right)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_layout_right:
                BuryingPointUtils.onEvent(NavigationActivity.this, "c_app_tqzx_sbczxq_dh_dhan");
                // Checks run in order: network reachable, then both endpoints known, then the
                // map-type branch.
                if (!OkHttp3Utils.isNetworkReachable(this)) {
                    showToast(mLanguageUtil.getString("protocol_network_none"));
                    return;
                }

                if (mStartLatlng == null || mEndLatlng == null)
                    return;

                // The SharedPre flag gates in-app navigation: it is cleared before routing starts,
                // so later taps show the busy toast until it reads true again;
                // naviManager.isNavi() must also be true.
                if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")) {
                    if (SharedPre.getInstance(NavigationActivity.this).getNaviOnDestroy()) {
                        if(naviManager.isNavi()){
                            SharedPre.getInstance(NavigationActivity.this).setNaviOnDestroy(false);
                            showProgressDialog(mLanguageUtil.getString("navagation_go_to_navigation"));
                            routeplanToNavi();
                        }
                    } else {
                        ToastUtil.showToast("操作频繁，请稍后再试！");
                    }

                } else {
                    // Other map types open the popup only when at least one map app was found.
                    if (mDatas.size() > 0)
                        showMapAPP();
                    else
                        showToast(mLanguageUtil.getString("navagation_map_app_no_find"));
                }

            default:
                break;
        }

    }


    private void routeplanToNavi() {
        // The destination is converted with gpsConversion, as for geocoding and route planning;
        // the start is passed unchanged.
        MyLatLng endLatLng = mEndLatlng.gpsConversion(mEndLatlng);
        naviManager.routeplanToNavi(mStartLatlng,endLatLng);
    }


    @Override
    public void onNavi(int i) {
        // Code 1 shows a failure toast and code 3 opens BaiduNavigationActivity with the imei, the
        // device's raw lat/lng, the app list and the start LatLng; any other code does nothing.
        if (i == 1) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("device_check_failed"));
            return;
        }

        if (i == 3) {
            closeProgressDialog();
            Intent i1 = new Intent(NavigationActivity.this, BaiduNavigationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("imei", mImei);
            bundle.putDouble("lat",mEndLatlng.latitude);
            bundle.putDouble("lng",mEndLatlng.longitude);
            bundle.putSerializable(MAP_TYPE_LIST, mDatas);
            bundle.putParcelable(START_LOCATION, mStartLatlng.mLatLng);
            i1.putExtras(bundle);
            startActivity(i1);
        }
    }

    @Override
    public void onMapReady() {
        // The control view is wired to the map only when the map reports a non-null map object.
        if (!mMap.isNull()) {
            mMapControlView.setMap(mMap);
            mMap.hideZoomControls();
        }

        mMapControlView.setBuryingSource(9);

        mDeviceDescriptor = new MyBitmapDescriptor(R.drawable.device_home_mark_online);

        // Centres on the last known phone position and turns on the my-location display; location
        // updates then arrive in onLocationResult.
        mMap.location(GlobalData.getLatLng());
        mMap.locationString = LanguageUtil.getInstance().getString("map_mark_my_location");
        mMap.myLocation();
        mMap.setOnLocationListener(this);
        mMap.setIsShowPhone(false);

        // The route origin is fixed here; later location updates replace GlobalData's value but do
        // not reassign this field.
        mStartLatlng = GlobalData.getLatLng();

    }

    @Override
    public void onGetAddress(String address) {
        mAddressTv.setText(address);

    }

    public void onEventMainThread(EventBusModel event) {

        // Only GetLocation results sent by this screen are handled; other events are ignored.
        if (event.flag.equals(C.message.getSuccessFlag("GetLocation")) && event.caller.equals("NavigationActivity.getDeviceLocation")) {
            closeProgressDialog();
            PackageModel pmodel = (PackageModel) event.getData();

            // Code 0 is success; any other code is shown as a message from RetCode.
            if (event.getCode() == 0) {
                if (!pmodel.isNullRecord) {
                    DeviceLocation deviceLocation = (DeviceLocation) pmodel.getData();
                    // A record without coordinates ends handling silently, with no route change.
                    if (deviceLocation.lat == null || deviceLocation.lng == null)
                        return;

                    mNaviLayout.setVisibility(View.VISIBLE);

                    MyLatLng newDesLatLng = new MyLatLng(deviceLocation.latitudeAsDouble(),
                            deviceLocation.longitudeAsDouble());
                    // An unchanged position returns before geocoding and route planning, so a
                    // device reporting 22.5,114.0 on two polls in a row triggers only one route
                    // search.
                    if (mEndLatlng != null && mEndLatlng.latitude == newDesLatLng.latitude
                            && mEndLatlng.longitude == newDesLatLng.longitude) {
                        return;
                    }
                    mEndLatlng = newDesLatLng;
                    mHandler.sendEmptyMessage(GET_ADDRESS_FOR_LATLNG);
                    refreshLine();
                    isFirstRequest = false;
                } else {
                    if(isFirstRequest){
                        showToast(mLanguageUtil.getString("common_not_result"));
                        isFirstRequest = false;
                    }
                }
            } else {
                showToast(RetCode.getCodeMsg(getApplication(), event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetLocation"))
                && event.caller.equals("NavigationActivity.getDeviceLocation")) {
            closeProgressDialog();
            // After the first route has been planned, send failures no longer show a toast.
            if (isFirstPlanRout)
                showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }

    private void refreshLine() {

        // mMap is null after onDestroy, so a late location event draws nothing.
        if (mMap == null)
            return;
        if (isFirstPlanRout)
            showProgressDialog(mLanguageUtil.getString("navagation_plan_route"), false);

        MyLatLng endLatlng = mEndLatlng;
        MyLatLng desLatlng = endLatlng.gpsConversion(endLatlng);
        // Clears the previous route and markers before the new search draws its own start and end
        // markers.
        mMap.clear();
        DrivingToMap drivingToMap = new DrivingToMap(mMap);
        drivingToMap.setOnRoutePlanNumListener(this);
        drivingToMap.setBitmapDescriptor(new MyBitmapDescriptor(R.drawable.track_marker_start),
                new MyBitmapDescriptor(R.drawable.common_end_icon));
        // This activity, set as the listener above, receives the distance and duration in
        // onRoutePlanNum.
        drivingToMap.searchRoutePlan(mStartLatlng, desLatlng);

    }

    /**
     * 通过包名判断手机是否装有指定软件
     *
     * @param context
     * @param packageName
     * @return
     */
    private boolean isAvilible(Context context, String packageName) {
        // Scans the full installed-package list for an exact name match; a null list gives false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    public void goToGaodeMapNavigation(String sourceApplication, String poiName, String lat, String lon, String dev, String style) {
        StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=")
                .append(sourceApplication);

        if (!TextUtils.isEmpty(poiName)) {
            stringBuffer.append("&poiname=").append(poiName);
        }
        stringBuffer.append("&lat=").append(lat)
                .append("&lon=").append(lon)
                .append("&dev=").append(dev)
                .append("&style=").append(style);

        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
        intent.setPackage("com.autonavi.minimap");
        startActivity(intent);
    }

    private void showMapAPP() {
        // Focusable and outside-touchable let an outside touch dismiss the popup; update applies
        // these settings to the popup.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mPopupWindow.showAtLocation(mNaviLayout, Gravity.CENTER, 0, 0);

        // The dimmed background and disabled button are both undone in
        // poponDismissListener.onDismiss.
        mBackGround.setVisibility(View.VISIBLE);
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        mNavigationTv.setEnabled(false);
    }

    @Override
    public void onLocationResult(MyLatLng latlng, String address) {
        // Attaches the address to the new position and publishes it to GlobalData, where the
        // locate button and onMapReady read it.
        latlng.address = address;
        GlobalData.setLatLng(latlng);
    }

    @Override
    public void onRoutePlanNum(double distance, double duration) {
        isFirstPlanRout = false;
        closeProgressDialog();

        // Each value is formatted with its own localized format string and the two are joined with
        // "/".
        mDistanceTv.setText(String.format(mLanguageUtil.getString("navagation_plan_route_distance"), distance)
                + "/" + String.format(mLanguageUtil.getString("navagation_plan_line_distance"), duration));
    }

    @Override
    public void onError() {

        isFirstPlanRout = false;
        closeProgressDialog();
        showToast(mLanguageUtil.getString("navagation_plan_route_error"));
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Restores the button and background however the popup closes: item click, outside touch or
     * back key.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            mNavigationTv.setEnabled(true);
            mBackGround.setVisibility(View.GONE);

        }

    }


    /**
     * 跳转到百度地图指定页面
     */
    public void goToBaiduMapNavigation(double lng, double lat, String name, String message) {
        // Builds an intent URI with scheme bdapp and package com.baidu.BaiduMap, parses it with
        // Intent.getIntent and launches it in a new task.
        StringBuilder sb = new StringBuilder();
        sb.append("intent://map/direction?");
        sb.append("origin=latlng:" + lat + "," + lng + "|name:" + "我的位置");
        sb.append("&destination=latlng:" + lat + "," + lng + "|name:" + message);
        sb.append("&mode=driving");
        sb.append("&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
        Intent intent = null;
        try {
            intent = Intent.getIntent(sb.toString());

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 谷歌导航
     *
     * @param lat
     * @param lng
     */
    public void goToGoogleMapNavigation(double lat, double lng) {
        // Opens a maps.google.com URL with a daddr destination query, addressed to Google Maps by
        // explicit class name.
        String uri = "daddr=" + lat + "," + lng;
        Uri uri2 = Uri.parse("http://maps.google.com/maps?" + uri);
        Intent i = new Intent(Intent.ACTION_VIEW, uri2);
        i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(i);
    }


    /**
     * 腾讯导航
     */
    public void goToTenXunMapNavigation(double Lat1,double Lng1,double Lat2,double Lng2){
        Intent intent = null;
        try {
            // Both coordinates are written in lat,lng order in fromcoord and tocoord.
            intent = Intent.getIntent("qqmap://map/routeplan?type=drive&from=这里&fromcoord="+Lat1+","+Lng1+"&to=那里&tocoord="+Lat2+","+Lng2);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }

    /**
     * 检测GPS是否打开
     * @param context
     * @return true 表示开启
     */
    public boolean gPSIsOPen(Context context) {
        // Returns true when either the GPS or the network provider is enabled, so network-only
        // location counts as on.
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    // 按back键，隐藏popwindow；
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first dismisses an open popup and consumes the key; the next back reaches the
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (mPopupWindow != null && mPopupWindow.isShowing())
            {
                mPopupWindow.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
