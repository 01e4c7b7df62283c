/*
 * Shows one alarm, received as a serialized AlarmInfo under "alarm", on a map with a marker and an
 * info window. onCreate first reads the extras: it converts the lat and lng strings with
 * gpsConversion and fills the address line, calling geocoderForBaiDu when addr is empty. It then
 * builds the Map and waits for onMapReady, which adds the marker and zooms in. onMapLoaded then
 * opens the info window without animation, and tapping the marker opens it again with animation.
 * onPause, onResume and onDestroy pass the lifecycle on to the Map.
 */
package com.fennovel.app.modules.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.views.MapControlView;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 报警信息
 */
public class AlarmDetailActivity extends BaseActivity implements OnMapReadyCallback, OnMapLoadedCallback {

    /**
     * Created in onCreate and set to null in onDestroy; the callbacks use it without a null check.
     */
    private Map mMap;
    private View mMapView;
    /**
     * Pixel height of the decoded marker bitmap, used to lift the info window above the marker
     * icon.
     */
    private int mMarkerHeight;
    private MyBitmapDescriptor mDeviceDescriptor;
    /**
     * Decoded in onMapReady only so its height can be measured; recycled in onDestroy.
     */
    private Bitmap mBitmapCar;
    private MyMarker mAlarmMarker;
    private AlarmInfo mAlarm;
    /**
     * Converted alarm position shared by the marker, camera, info window and location button.
     */
    private MyLatLng mLatlng;
    @ViewInject(R.id.track_hint_device_name)
    TextView mLocateAndAddr;
    @ViewInject(R.id.control_view)
    MapControlView mMapControlView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before getIntentDatas runs, because that method writes to
        // mLocateAndAddr.
        setContentView(R.layout.message_alarm_detail_activity);
        super.onCreate(savedInstanceState);
        // The extras must be read before the map is built, because onMapReady and the location
        // button read mLatlng.
        getIntentDatas();
        mMap = new Map();
        mMapView = mMap.getMap(this, findViewById(R.id.map), savedInstanceState);
        mMap.setOnMapReadyCallback(this);
        mMapControlView.setLocationCallback(new MapControlView.LocationCallback() {

            @Override
            public void location() {
                BuryingPointUtils.onEvent(AlarmDetailActivity.this, "c_app_tqzx_xx_sbxx_gjxqrcqh");
                // The location button centres the map on the alarm position, not on the phone.
                mMap.location(mLatlng);
            }
        });
    }

    /**
     * 获取传递参数  mAlarm
     */
    private void getIntentDatas() {
        // Assumes the intent carries extras; AlarmActivity always puts "alarm" and "source".
        Bundle bundle = getIntent().getExtras();
        mAlarm = (AlarmInfo) bundle.getSerializable("alarm");
        if (mAlarm != null) {
            String locationAndAddress = mAlarm.addr == null ? "" : mAlarm.addr;
            mLocateAndAddr.setText(locationAndAddress);
            // The coordinates are stored as strings and parsed with Double.valueOf; AlarmActivity
            // opens this screen only when neither value is empty or "0".
            mLatlng = new MyLatLng(Double.valueOf(mAlarm.lat), Double.valueOf(mAlarm.lng));
            mLatlng = mLatlng.gpsConversion(mLatlng);
            if (mAlarm.addr == null || mAlarm.addr.isEmpty()) {
                // The query is "latitude,longitude" of the converted point, for example
                // "22.5,114.1", and the callback replaces the empty address text.
                ConnectServiceImpl.geocoderForBaiDu(mLatlng.latitude + "," + mLatlng.longitude, new OnGetAddressCallback() {
                    @Override
                    public void onGetAddress(String address) {
                        mLocateAndAddr.setText(address);
                    }
                });
            }
        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setShowRightImage(true);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_alarm_detail_text"));
    }

    @Override
    public void onPause() {
        // The map is paused before super.onPause and resumed before super.onResume.
        mMap.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMap.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The map is destroyed and its reference cleared before the bitmap is recycled and the
        // superclass is destroyed.
        mMap.onDestroy();
        mMap = null;
        if (mBitmapCar != null) {
            mBitmapCar.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onMapReady() {
        // Zoom controls and the control view are set up only when the Map reports a usable
        // underlying map.
        if (!mMap.isNull()) {
            mMap.hideZoomControls();
            mMapControlView.setMap(mMap);
        }
        mMapControlView.setBuryingSource(getIntent().getIntExtra("source",2));
        mMap.setOnMapLoadedCallback(this);
        mBitmapCar = BitmapFactory.decodeResource(getResources(),
                R.drawable.device_alarm_marker);
        mMarkerHeight = mBitmapCar.getHeight();
        mDeviceDescriptor = new MyBitmapDescriptor(R.drawable.device_alarm_marker);
        // A position of exactly (0,0) counts as no fix, so no marker is added and the camera does
        // not move; otherwise the camera zooms to level 18 on the alarm.
        if (mLatlng.latitude != 0 || mLatlng.longitude != 0) {
            MyMarkerOptions mMarkerOptions = new MyMarkerOptions()
                    .position(mLatlng).icon(mDeviceDescriptor);
            mAlarmMarker = mMap.addMarker(mMarkerOptions);

            MyCameraUpdate update = new MyCameraUpdate();
            update.newLatLngZoom(mLatlng, 18f);
            mMap.animateCamera(update);
        }
        mMap.setOnMarkerClickListener(new OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(MyMarker marker) {
                BuryingPointUtils.onEvent(AlarmDetailActivity.this, "c_app_tqzx_xx_sbxx_gjxqtb");
                showInfoWindow(true);
                return false;
            }
        });
    }

    /**
     * The info window is offset by the negative marker height so it sits above the icon; MapUtil
     * then moves the map so the window is in view, with or without animation.
     */
    private void showInfoWindow(boolean bAnimated) {
        View infoEntity = getWindowInfoView();
        mMap.showWindowInfo(mLatlng, infoEntity,
                -mMarkerHeight);
        MapUtil.moveAnimateMapWindowCenter(
                mMap, mLatlng, infoEntity,
                mMarkerHeight, bAnimated);
    }

    /**
     * Inflates a new view from common_info_window on each call and fills it with the alarm's
     * status name, device name, IMEI and push time.
     */
    public View getWindowInfoView() {
        View view = getLayout(R.layout.common_info_window);

        TextView alartTitle = (TextView) view.findViewById(R.id.device_command_title_tv);
        TextView deviceId = (TextView) view.findViewById(R.id.common_gt_tv);
        TextView imeiValues = (TextView) view.findViewById(R.id.common_imei_tv2);
        TextView alertTime = (TextView) view.findViewById(R.id.common_date_tv);

        TextView imei = (TextView) view.findViewById(R.id.warn_title);
        imei.setText(mLanguageUtil.getString("common_imei_i"));

        alartTitle.setText(mAlarm.statusName);
        deviceId.setText(mAlarm.devName);
        imeiValues.setText(mAlarm.imei);
        alertTime.setText(mAlarm.pushTime);
        return view;
    }


    @Override
    public void onMapLoaded() {
        // The window opens on load only for a position that is non-null, has a latitude below 90
        // and is not (0,0), matching the marker check in onMapReady.
        if (mMap.getProjection() != null && mLatlng != null && mLatlng.latitude < 90
                && (mLatlng.latitude != 0 || mLatlng.longitude != 0)) {
            showInfoWindow(false);
        }
    }
}
