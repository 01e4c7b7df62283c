/*
 * Turns a list of devices into map markers and tracks which marker is selected so the user can
 * step through them. getOverlayOptions builds one marker option per device in mData, styled by
 * status and carrying the Device in its extra info under "device". onMarkerClick and node read
 * that bundle back and report the selected index through OnClickPositionNodeListener. currentNode
 * is the shared selection index into mOverlayList, -1 when nothing is selected, and the start,
 * middle and end checks all derive from it. When setLastDeviceList holds the previous refresh,
 * some online markers are first placed at their old positions, and smoothDevice later animates
 * them toward the new ones.
 */
package com.fennovel.app.modules.device;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.MoveSpeed;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.MarkerView;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.MyOverlay;
import com.fennovel.map.MyOverlayManager;
import com.fennovel.map.MyOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class DeviceOverlayManager extends MyOverlayManager {
    /**
     * Spacing passed to MoveSpeed.calcContinuityPoint when smoothDevice builds the path between a
     * marker's old and new position.
     */
    private static final double DISTANCE = 0.00001;
    private List<Device> mData;
    /**
     * Alpha given to every marker that is not selected; the selected marker is set back to 1.0.
     */
    private float MARKER_ALPHA = 0.6f;
    /**
     * Index into mOverlayList of the selected marker; -1 means none, and setLastOverNode can push
     * it to one past the last index.
     */
    private int currentNode = -1;
    /**
     * Animation of the selected device's marker, kept so node can turn its on-screen tracking off
     * and on as the selection moves.
     */
    private SmoothMoveMarker currentSmoothMoveMarker;

    private OnClickPositionNodeListener mOnClickPositionNodeListener;
    private Context mContext;
    /**
     * Device list from the previous refresh, matched by IMEI to decide where an online device's
     * marker starts.
     */
    private List<Device> mLastDeviceList;

    public DeviceOverlayManager(Map baiduMap) {
        super(baiduMap);
        mContext = baiduMap.mMapView.getContext();
    }

    @Override
    public List<MyOverlayOptions> getOverlayOptions() {
        List<MyOverlayOptions> markerOptions = new ArrayList<>();
        for (Device dm : mData) {
            MyLatLng marker = new MyLatLng(dm.latitudeAsDouble(), dm.longitudeAsDouble());
            marker = marker.gpsConversion(marker);
            dm.latLng = marker;
            // The label falls back to the IMEI only when the name is null; an empty name is still
            // shown as it is.
            String showModel = "";
            if (dm.deviceName == null) {
                showModel = dm.imei;
            } else {
                showModel = dm.deviceName;
            }

            MarkerView iv_view = new MarkerView(mContext);
            String devStatus = "";
            // Status "0" is offline and "1" is static; any other value, including "2", takes the
            // online branch.
            if (dm.status.equalsIgnoreCase("0")) {
                iv_view.setIcon(MarkerView.mOffineDevice);
                iv_view.setMarkerContent(showModel,
                        R.drawable.device_home_mark_bg_offline,
                        R.color.common_color_919191);
                devStatus = "offline";
            } else if (dm.status.equalsIgnoreCase("1")) {
                iv_view.setIcon(MarkerView.mStaticDevice);
                iv_view.setMarkerContent(showModel,
                        R.drawable.device_home_mark_bg_static,
                        R.color.common_color_ff4151);
                devStatus = "static";
            } else {
                // The marker is placed at the old position only when both the old and new records
                // for the same IMEI have status "2", so smoothDevice can later move it from there
                // to dm's new position; otherwise it starts at the new one.
                if (mLastDeviceList != null && !mLastDeviceList.isEmpty()) {
                    for (int i = 0; i < mLastDeviceList.size(); i++) {
                        Device device = mLastDeviceList.get(i);
                        if (device.imei.equalsIgnoreCase(dm.imei) && dm.status.equalsIgnoreCase("2") && device.status.equalsIgnoreCase("2")) {
                            MyLatLng lastLatLng = device.getMyLatLng();
                            marker = lastLatLng.gpsConversion(lastLatLng);
                            break;
                        }
                    }
                }
                iv_view.setIcon(MarkerView.mOnlineDevice);
                iv_view.setMarkerContent(showModel,
                        R.drawable.device_home_mark_bg_online,
                        R.color.common_color_56c332);
                devStatus = "online";
            }
            // Runs after the status branch for every device and passes the icon name composed from
            // the device type and the status string chosen above.
            iv_view.setIcon(getPngName(dm, devStatus));
            iv_view.setDegree(dm.getDirection());
            MyBitmapDescriptor descriptor    = new MyBitmapDescriptor(iv_view);
            Bundle             bundle        = new Bundle();
            // The Device is stored under "device", and onMarkerClick and smoothDevice read it back
            // with that key.
            bundle.putSerializable("device", dm);
            MyMarkerOptions markerOptions1 = new MyMarkerOptions().position(marker).icon(descriptor);
            MyOverlayOptions options       = new MyOverlayOptions(markerOptions1.mMarkerOptions.extraInfo(bundle));
            markerOptions.add(options);
        }
        return markerOptions;
    }

    public List<Device> getData() {
        return mData;
    }

    /**
     * Returns a new list, but the Device objects are the same ones held in mData, so their latLng
     * is cleared there as well.
     */
    public ArrayList<Device> getDeviceList() {
        ArrayList<Device> devices = new ArrayList<>();
        if (getData().size() > 0) {
            for (Device device : getData()) {
                device.latLng = null;
                devices.add(device);
            }
        }
        return devices;
    }

    public void setData(List<Device> mData) {
        this.mData = mData;
    }

    /**
     * Builds ICON_HOST + "new_" + icon + "_" + status + suffix. For example, icon "car", status
     * "online" and a 1080 px wide screen give ICON_HOST + "new_car_online_3.png". An empty icon
     * becomes "other", and a width of exactly 720 gets "_2.png".
     */
    private String getPngName(Device dm, String devStatus) {
        StringBuffer pngNameBuffer = new StringBuffer(Constant.ICON_HOST);
        pngNameBuffer.append("new_");
        pngNameBuffer.append(dm.icon.isEmpty() ? "other" : dm.icon);
        pngNameBuffer.append("_");
        pngNameBuffer.append(devStatus);
        if (GlobalData.mScreenWidth > 720) {
            pngNameBuffer.append("_3.png");
        } else {
            pngNameBuffer.append("_2.png");
        }
        return pngNameBuffer.toString();
    }

    /**
     * 点击上、下一个查看点
     */
    public void node(boolean next) {
        if (mData == null) {
            return;
        }
        if (next) {
            if (currentNode >= mData.size() - 1) {
                return;
            }
            currentNode++;
        } else {
            if (currentNode <= 0) {
                return;
            }
            currentNode--;
        }
        // The selection is applied through onMarkerClick, which recenters the map, updates alphas
        // and notifies the listener; without a listener only currentNode changes here.
        if (mOnClickPositionNodeListener != null) {
            MyMarker marker = new MyMarker();
            if (mOverlayList.get(currentNode).mOverlay instanceof Marker) {
                marker.mMarker = (Marker) mOverlayList.get(currentNode).mOverlay;
                onMarkerClick(marker);
            }
        }
        // Tracking is turned off for the previous animation and turned back on only if that
        // animation belongs to the newly selected marker.
        if (currentSmoothMoveMarker != null) {
            currentSmoothMoveMarker.setShowScreen(false);
        }
        if (currentSmoothMoveMarker != null) {
            if (currentSmoothMoveMarker.getMarker() != null) {
                if (currentSmoothMoveMarker.getMarker() == (currentMarker())) {
                    currentSmoothMoveMarker.setShowScreen(true);
                }
            }
        }
    }

    /**
     * True only while no marker has been selected.
     */
    public boolean isFirstNode() {
        if (currentNode == -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Places the index one past the last overlay, so a following node(false) selects the last
     * marker. For example, with 5 overlays it becomes 5, and node(false) moves it to 4.
     */
    public void setLastOverNode() {
        currentNode = mOverlayList.size();
    }

    public void setOnClickPositionNodeListener(OnClickPositionNodeListener mOnClickPositionNodeListener) {
        this.mOnClickPositionNodeListener = mOnClickPositionNodeListener;
    }

    @Override
    public boolean onMarkerClick(MyMarker marker) {
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(marker.mMarker.getPosition());
        mMap.getMainMap().setMapStatus(update);
        for (int i = 0; i < mOverlayList.size(); i++) {
            MyOverlay overlay = mOverlayList.get(i);
            if (overlay.mOverlay instanceof Marker) {
                Marker marker1 = (Marker) overlay.mOverlay;
                marker1.setAlpha(MARKER_ALPHA);
                if (marker.mMarker.equals(overlay.mOverlay)) {
                    currentNode = i;
                    marker1.setAlpha(1.0f);
                    Device dm = (Device) overlay.mOverlay.getExtraInfo().getSerializable("device");
                    if (mOnClickPositionNodeListener != null)
                        mOnClickPositionNodeListener.clickPositionNode(currentNode, dm);
                }
            }
        }
        return true;
    }

    public Marker currentMarker() {
        // Null when there is no overlay list, no selection, or the selected overlay is not a
        // Marker.
        return (mOverlayList != null && currentNode != -1 && mOverlayList.get(currentNode).mOverlay instanceof Marker) ? (Marker) mOverlayList.get(currentNode).mOverlay : null;
    }

    public void setLastDeviceList(List<Device> lastDeviceList) {
        mLastDeviceList = lastDeviceList;
    }

    //平滑移动
    public void smoothDevice() {
        if (mLastDeviceList == null || mLastDeviceList.isEmpty()) return;
        for (int i = 0; i < mOverlayList.size(); i++) {
            MyOverlay overlay = mOverlayList.get(i);
            Device dm = (Device) overlay.mOverlay.getExtraInfo().getSerializable("device");
            // An overlay without a device in its bundle ends the whole pass, not just this
            // iteration.
            if (dm == null) return;
            if (overlay.mOverlay instanceof Marker) {
                Marker lastMarker = (Marker) overlay.mOverlay;
                List ll = new ArrayList<>();
                List calcContinuityPoint = MoveSpeed.calcContinuityPoint(new MyLatLng(lastMarker.getPosition().latitude, lastMarker.getPosition().longitude), dm.getMyLatLng().gpsConversion(dm.getMyLatLng()), DISTANCE, i);
                ll.addAll(calcContinuityPoint);
                Marker marker = currentMarker();
                if (ll.size() > 1 && marker != null && marker.getExtraInfo() != null) {
                    Device device = (Device) marker.getExtraInfo().getSerializable("device");
                    if (dm.imei.equalsIgnoreCase(device.imei)) {
                        currentSmoothMoveMarker = new SmoothMoveMarker(mMap).setMarker(lastMarker).setShowScreen(true).setTotalDuration(20);
                        currentSmoothMoveMarker.startSmoothMove();
                    } else {
                        SmoothMoveMarker smoothMoveMarker = new SmoothMoveMarker(mMap).setMarker(lastMarker).setTotalDuration(20);
                        smoothMoveMarker.startSmoothMove();
                    }
                }
            }
        }
    }

    public SmoothMoveMarker getCurrentSmoothMoveMarker() {
        return currentSmoothMoveMarker;
    }

    public List<MyOverlay> OverlayList() {
        return mOverlayList;
    }

    /**
     * With a single marker, index 0 is both start and end and never middle. After setLastOverNode,
     * none of the three checks is true.
     */
    public boolean isStarNode() {
        return currentNode != -1 && currentNode == 0 ? true : false;
    }

    public boolean isMiddleNode() {
        return currentNode != -1 && currentNode != 0 && currentNode != mOverlayList.size() - 1 ? true : false;
    }

    public boolean isEndNode() {
        return currentNode != -1 && currentNode == mOverlayList.size() - 1 ? true : false;
    }

    public void setAllMarkerAlpha(float alpha) {
        for (int i = 0; i < mOverlayList.size(); i++) {
            Overlay overlay = mOverlayList.get(i).mOverlay;
            if (overlay instanceof Marker) {
                ((Marker) overlay).setAlpha(alpha);
            }
        }
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

    /**
     * Receives the selected index in mOverlayList and the Device stored with that marker.
     */
    public interface OnClickPositionNodeListener {
        void clickPositionNode(int index, Device device);
    }


}
