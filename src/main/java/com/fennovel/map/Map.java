/*
 * Keeps one BaiduMap taken from the view passed to getMap, and forwards the activity lifecycle to
 * both views. Most drawing and camera calls assume that map exists; isNull tells when it does not.
 * Locating runs through one LocationClient created on the first myLocation call. Each fix goes
 * through onPhoneLocation, which updates mPhoneLatLng and then showPhone. showPhone is the one
 * place the phone marker is added, moved or removed. clear and setIsShowPhone also route through
 * it.
 */
package com.fennovel.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.tools.PanoramaRequest;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLngBounds;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMapStatusChangeCallBack;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.fennovel.map.listener.OnPanoramaReadyCallback;

/**
 * The app's map: wraps the Baidu MapView of a layout (getMap) and, optionally, its street view
 * (initPanorama). Screens place markers, lines and circles, move the camera, project points and
 * listen through it. myLocation follows the phone: the phone is shown as a marker tagged "1" and
 * titled locationString (while setIsShowPhone(true)), and the first fix, or every fix with
 * setPostBackLocation(true), goes to the OnLocationListener.
 */
public class Map {

    // LBS fixes are only good to a few hundred metres.
    private static final int LBS_RADIUS = 500;

    /**
     * Only a MapView passed to getMap gives a BaiduMap; any other view leaves isNull true and the
     * lifecycle calls skip it.
     */
    public View mMapView;
    public String locationString;

    private BaiduMap mBaiduMap;
    private Context mContext;
    private PanoramaView mPanoramaView;
    /**
     * Bound to the main looper, so posted callbacks always run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private LocationClient mLocationClient;
    private OnLocationListener mOnLocationListener;
    /**
     * mLocated turns true after the first good fix; mPhoneLatLng is the last fix and mPhoneMarker
     * its overlay, null while not shown.
     */
    private boolean mIsShowPhone;
    private boolean mPostBackLocation;
    private boolean mLocated;
    private MyLatLng mPhoneLatLng;
    private Marker mPhoneMarker;

    public View getMap(Context context, View mapView, Bundle savedInstanceState) {
        mContext = context;
        mMapView = mapView;
        if (mapView instanceof MapView) {
            mBaiduMap = ((MapView) mapView).getMap();
        }
        return mMapView;
    }

    public BaiduMap getMainMap() {
        return mBaiduMap;
    }

    /**
     * Returns the same object as getMainMap.
     */
    public BaiduMap getBaiduMap() {
        return mBaiduMap;
    }

    public boolean isNull() {
        return mBaiduMap == null;
    }

    public void onResume() {
        if (mMapView instanceof MapView) {
            ((MapView) mMapView).onResume();
        }
        if (mPanoramaView != null) {
            mPanoramaView.onResume();
        }
    }

    public void onPause() {
        if (mMapView instanceof MapView) {
            ((MapView) mMapView).onPause();
        }
        if (mPanoramaView != null) {
            mPanoramaView.onPause();
        }
    }

    public void onDestroy() {
        // Locating is stopped before the map and street views are destroyed.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (mMapView instanceof MapView) {
            ((MapView) mMapView).onDestroy();
        }
        if (mPanoramaView != null) {
            mPanoramaView.destroy();
        }
    }

    /**
     * Only valid when the view given to getMap was a MapView.
     */
    public void hideZoomControls() {
        ((MapView) mMapView).showZoomControls(false);
    }

    /**
     * Takes every overlay off the map; the phone marker is put back.
     */
    public void clear() {
        // BaiduMap.clear removes the phone marker too, so the reference is dropped and showPhone
        // adds a fresh one instead of moving a removed overlay.
        mBaiduMap.clear();
        mPhoneMarker = null;
        showPhone();
    }

    public MyMarker addMarker(MyMarkerOptions options) {
        if (isNull()) {
            return null;
        }
        MyMarker marker = new MyMarker();
        marker.mMarker = (Marker) mBaiduMap.addOverlay(options.mMarkerOptions);
        // The wrapper's position is null when the added marker has none.
        marker.mMyLatLng = marker.mMarker.getPosition() == null ? null : new MyLatLng(marker.mMarker.getPosition());
        return marker;
    }

    public MyPolyline addPolyline(MyPolylineOptions options) {
        return new MyPolyline((Polyline) mBaiduMap.addOverlay(options.mPolylineOptions));
    }

    public MyCircleOverlay addCircelOverlay(MyCircleOptions options) {
        return new MyCircleOverlay((Circle) mBaiduMap.addOverlay(options.mCircleOptions));
    }

    /**
     * The circle around a device located by cell towers (LBS).
     */
    public MyCircleOverlay drawCircle(MyLatLng center) {
        // Radius is in metres; the fill uses the stroke's blue at alpha 0x33, about a fifth
        // opaque, so the map stays visible inside the circle.
        return addCircelOverlay(new MyCircleOptions().center(center).fillColor(0x334A90E2)
                .radius(LBS_RADIUS).stroke(2, 0xFF4A90E2));
    }

    public void animateCamera(MyCameraUpdate update) {
        mBaiduMap.animateMapStatus(update.mCameraUpdate);
    }

    public void animateCamera(MyCameraUpdate update, int durationMs) {
        mBaiduMap.animateMapStatus(update.mCameraUpdate, durationMs);
    }

    public void moveCamera(MyCameraUpdate update) {
        mBaiduMap.setMapStatus(update.mCameraUpdate);
    }

    /**
     * Centres the map on the point (nothing for a null point).
     */
    public void location(MyLatLng latLng) {
        if (latLng == null || isNull()) {
            return;
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng.mLatLng));
    }

    public float getZoom() {
        return mBaiduMap.getMapStatus().zoom;
    }

    public float getMaxZoomLevel() {
        return mBaiduMap.getMaxZoomLevel();
    }

    public void zoomIn() {
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    public void zoomOut() {
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
    }

    /**
     * 1 normal, 2 satellite.
     */
    public int getMapType() {
        return mBaiduMap.getMapType();
    }

    public void setMapType(int mapType) {
        mBaiduMap.setMapType(mapType);
    }

    /**
     * Traffic on.
     */
    public void openTmc() {
        mBaiduMap.setTrafficEnabled(true);
    }

    public void closeTmc() {
        mBaiduMap.setTrafficEnabled(false);
    }

    public MyProjection getProjection() {
        // With no map the projection wraps null.
        return new MyProjection(isNull() ? null : mBaiduMap.getProjection());
    }

    /**
     * The area the map shows now.
     */
    public MyLatLngBounds getLatLngBounds() {
        // The visible area is read from the map's current status as its south-west and north-east
        // corners.
        LatLngBounds bound = mBaiduMap.getMapStatus().bound;
        return new MyLatLngBounds(new MyLatLng(bound.southwest), new MyLatLng(bound.northeast));
    }

    /**
     * Shows the view above the point, its bottom yOffset pixels below it.
     */
    public void showWindowInfo(MyLatLng latLng, View view, int yOffset) {
        mBaiduMap.showInfoWindow(new InfoWindow(view, latLng.mLatLng, yOffset));
    }

    /**
     * Called on the main thread right after the current work, when the map can be used.
     */
    public void setOnMapReadyCallback(final OnMapReadyCallback callback) {
        if (isNull()) {
            return;
        }
        // Posting defers the callback to the next main-thread turn even when called on the main
        // thread; with no map it is never called.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady();
            }
        });
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                callback.onMapLoaded();
            }
        });
    }

    public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A new wrapper is built for each click, carrying the clicked Baidu marker and its
                // position.
                MyMarker myMarker = new MyMarker();
                myMarker.mMarker = marker;
                myMarker.mMyLatLng = new MyLatLng(marker.getPosition());
                return listener.onMarkerClick(myMarker);
            }
        });
    }

    public void setOnMapStatusChangeCallBack(final OnMapStatusChangeCallBack callBack) {
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
                // The MapStatus is not passed on; each event gets a new empty MapChange.
                callBack.onMapStatusChangeStart(new MapChange());
            }

            @Override
            public void onMapStatusChange(MapStatus status) {
                callBack.onMapStatusChange(new MapChange());
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                callBack.onMapStatusChangeFinish(new MapChange());
            }
        });
    }

    public void setOnLocationListener(OnLocationListener listener) {
        mOnLocationListener = listener;
    }

    /**
     * Locates the phone once.
     */
    public void myLocation() {
        myLocation(0);
    }

    /**
     * Locates the phone every scanSpan ms (once below 1000).
     */
    public void myLocation(int scanSpan) {
        // The client and its listener are created once; later calls only replace the options and
        // start it again.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(mContext.getApplicationContext());
            mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    onPhoneLocation(location);
                }
            });
        }
        LocationClientOption option = new LocationClientOption();
        // Baidu coordinates, so fixes line up with the map without conversion.
        option.setCoorType("bd09ll");
        // Needed for the address string handed to the listener.
        option.setIsNeedAddress(true);
        option.setScanSpan(scanSpan);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Whether the client found the phone; a failed result holds no position.
     */
    static boolean isFix(BDLocation location) {
        // GPS, network, offline and cached results count as fixes; any other type, such as an
        // error code, is ignored.
        int locType = location.getLocType();
        return locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation
                || locType == BDLocation.TypeOffLineLocation || locType == BDLocation.TypeCacheLocation;
    }

    private void onPhoneLocation(BDLocation location) {
        // Failed fixes are dropped silently, so the listener never hears of a failure.
        if (isNull() || !isFix(location)) {
            return;
        }
        // Stored before showPhone, which reads it.
        mPhoneLatLng = new MyLatLng(location.getLatitude(), location.getLongitude());
        // Also feeds Baidu's own location layer, with the fix's accuracy radius.
        mBaiduMap.setMyLocationData(new MyLocationData.Builder().latitude(location.getLatitude())
                .longitude(location.getLongitude()).accuracy(location.getRadius()).build());
        showPhone();
        // With post back off, the first fix is reported and later ones are not. mLocated is false,
        // then true. With it on, every fix is reported.
        if (mOnLocationListener != null && (!mLocated || mPostBackLocation)) {
            mOnLocationListener.onLocationResult(new MyLatLng(location.getLatitude(), location.getLongitude()), location.getAddrStr());
        }
        // Set even when no listener is registered, so a listener added after the first fix gets
        // nothing unless post back is on.
        mLocated = true;
    }

    public void setIsShowPhone(boolean isShowPhone) {
        mIsShowPhone = isShowPhone;
        // Applies at once with the last fix; before any fix nothing is shown until one arrives.
        showPhone();
    }

    public void setPostBackLocation(boolean postBackLocation) {
        mPostBackLocation = postBackLocation;
    }

    /**
     * Puts the phone marker at the last fix, or takes it off while the phone is not shown.
     */
    private void showPhone() {
        if (isNull()) {
            return;
        }
        // Hidden or not yet located: any existing phone marker is removed.
        if (!mIsShowPhone || mPhoneLatLng == null) {
            if (mPhoneMarker != null) {
                mPhoneMarker.remove();
                mPhoneMarker = null;
            }
            return;
        }
        if (mPhoneMarker == null) {
            Bundle extra = new Bundle();
            extra.putString("marker", "1");
            // Centred on the fix; the title is read from locationString only when the marker is
            // created, so a later change shows after clear or a hide and show.
            mPhoneMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(mPhoneLatLng.mLatLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(phoneIcon())).anchor(0.5f, 0.5f)
                    .title(locationString).extraInfo(extra));
        } else {
            // An existing marker is moved rather than re-added.
            mPhoneMarker.setPosition(mPhoneLatLng.mLatLng);
        }
    }

    private static Bitmap phoneIcon() {
        // A 24-pixel white disc with a blue disc of radius 9 on top gives a blue dot with a
        // 3-pixel white ring.
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(12, 12, 12, paint);
        paint.setColor(0xFF1E90FF);
        canvas.drawCircle(12, 12, 9, paint);
        return bitmap;
    }

    public void initPanorama(Activity activity, View panoramaView, Bundle savedInstanceState) {
        // Must be called before the other panorama methods, which use mPanoramaView directly.
        mPanoramaView = (PanoramaView) panoramaView;
    }

    public void setOnPanoramaReadyCallback(OnPanoramaReadyCallback callback) {
        mPanoramaView.setPanoramaViewListener(callback);
    }

    public boolean isHavePanorama(MyLatLng latLng) {
        // The request takes longitude first, then latitude.
        return PanoramaRequest.getInstance(mPanoramaView.getContext())
                .getPanoramaInfoByLatLon(latLng.longitude, latLng.latitude).hasStreetPano();
    }

    /**
     * Shows the street view of a place (Baidu coordinates).
     */
    public void showPanorama(double longitude, double latitude) {
        mPanoramaView.setPanorama(longitude, latitude);
    }

    public void showPanoramaView() {
        mPanoramaView.setVisibility(View.VISIBLE);
    }
}
