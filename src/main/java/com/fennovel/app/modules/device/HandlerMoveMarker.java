/*
 * Animates a map marker along a recorded track. The setters are called first to supply the marker,
 * the point groups, the device, the map and the stop listener. moveCar joins every point group
 * into one list and runs a ValueAnimator over the indices of that list. Each animation frame hands
 * its index to addMarker, which turns the marker view to that point's angle, swaps the marker's
 * icon, moves the marker and may move the map camera with it. The stop listener is called once the
 * last index is reached, or straight away if the device has no marker view, and stopMove cancels
 * the run.
 */
package com.fennovel.app.modules.device;

import android.animation.ValueAnimator;

import com.baidu.mapapi.map.Marker;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.views.MarkerView;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyLatLngAngle;
import com.fennovel.map.MyMarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class HandlerMoveMarker implements ValueAnimator.AnimatorUpdateListener {

    private Marker mMarker;
    private List<MyLatLngAngle> points;
    private MyLatLng endlatLng;
    private ValueAnimator mSmootAnimator;
    // 总时间
    private long duration = 20 * 1000;

    private Device vDevice;
    private Map mMap;
    private Device mCurrentDevice;
    private MarkerView vMarkerView;
    private List<MyLatLng> allLatLng;
    /**
     * Set to true once the final index has been drawn, and from then on getImei returns an empty
     * string.
     */
    private boolean isStop = false;
    /**
     * Blocks addMarker, so a frame that arrives after stopMove does not redraw the marker.
     */
    private boolean isStopMove = false;

    /**
     * Index of the point drawn most recently, which getLastLatLng reads back.
     */
    private int num;
    private int allMoveNum;//根据所有数据得出真是的总移动数


    public HandlerMoveMarker setMarker(Marker marker) {
        mMarker = marker;
        return this;
    }

    public HandlerMoveMarker setPoints(List<MyLatLngAngle> points) {
        this.points = points;
        return this;
    }

    public HandlerMoveMarker setEndlatLng(MyLatLng endlatLng) {
        this.endlatLng = endlatLng;
        return this;
    }

    public HandlerMoveMarker setDevice(Device vDevice) {
        this.vDevice = vDevice;
        return this;
    }

    public HandlerMoveMarker setCurrentDevice(Device mCurrentDevice) {
        this.mCurrentDevice = mCurrentDevice;
        return this;
    }

    public HandlerMoveMarker setMap(Map map) {
        mMap = map;
        return this;
    }

    public HandlerMoveMarker setOnStopMarkerLsitener(
            OnStopMarkerLsitener lsitener) {
        onStopMarkerLsitener = lsitener;
        return this;
    }

    /**
     * @param seconds 动画总时长(秒)
     */
    public HandlerMoveMarker setTotalDuration(int seconds) {
        // Converts seconds to milliseconds, so 30 gives 30000. The new value only applies to the
        // next moveCar, because the animator reads duration when it is built.
        duration = seconds * 1000;
        return this;
    }

    public void moveCar() {
        // The point list is rebuilt on every call, so calling moveCar twice cancels the running
        // animator and starts a new one over fresh data.
        stopMove();
        isStopMove = false;
        allLatLng = new ArrayList<>();
        // Fills allLatLng from points, so setPoints must have been called before this or the loop
        // dereferences null.
        getDelayMillis();
        // The marker view is read once for each run, and if it is null the first frame stops the
        // run.
        vMarkerView = vDevice.markerView;

        if (allLatLng.size() != 0) {
            // With 50 points, allMoveNum is 45, so the animator ends at index 45 and the last four
            // points are never drawn. The index always stays inside the list, and an empty list
            // starts no animator and makes no listener call.
            allMoveNum = (int) (0.9 * allLatLng.size());

            //根据所有数据得出一共要循环移动的次数,依次真个动画总时长也被计算
            mSmootAnimator = ValueAnimator.ofInt(0, allMoveNum)
                    .setDuration(duration);
            mSmootAnimator.setTarget(mMarker);
            mSmootAnimator.addUpdateListener(this);
            mSmootAnimator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Values come from frame timing, so an index can repeat or be skipped between frames.
        int index = (Integer) animation.getAnimatedValue();
        MyLatLng latLng = allLatLng.get(index);
        addMarker(index, latLng);
    }

    /**
     * 停止轨迹动画
     */
    public void stopMove() {
        if (mSmootAnimator != null) {
            //阻止后续的marker更新
            isStopMove = true;
            // Listeners are removed before cancel so that cancelling cannot deliver another update
            // to this object.
            mSmootAnimator.removeAllUpdateListeners();
            mSmootAnimator.cancel();
            mSmootAnimator = null;
        }

    }

    /**
     * 获取模拟轨迹点数组
     */

    public void getDelayMillis() {
        // Groups whose myLatLngList is null are skipped, and the others are appended in list
        // order.
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).myLatLngList != null)
                allLatLng.addAll(points.get(i).myLatLngList);
        }
    }

    public String getImei() {
        if (!isStop) {
            return vDevice.imei;
        }
        return "";
    }

    /**
     * 获取停止时最后point
     */
    public MyLatLng getLastLatLng() {
        // Returns null before any run, or when the list is empty.
        if (allLatLng != null && allLatLng.size() != 0) {
            if (num < allLatLng.size()) {
                return allLatLng.get(num);
            }
        }
        return null;
    }

    private void addMarker(int index, MyLatLng point) {

        if (isStopMove) return;

        // The map follows the marker only for the device currently selected on screen, matched by
        // imei, and only while its isShowScreen is set.
        if (mCurrentDevice != null && mCurrentDevice.imei.equals(vDevice.imei) && mCurrentDevice.isShowScreen) {
            MapUtil.showScreen(mMap, point);
        }

        if (vMarkerView == null) {
            //运动图标异常,停止所有
            stopMove();
            // The listener must be set before moveCar, because it is called here with no null
            // check.
            onStopMarkerLsitener.stopMarker(vDevice.imei, point, false, true);
            return;
        }

        // The angle is set before the descriptor is built from the view, so that the new icon
        // shows this point's heading.
        vMarkerView.setDegree(point.angle);

        MyBitmapDescriptor descriptor = new MyBitmapDescriptor(vMarkerView);
        MyMarkerOptions options = new MyMarkerOptions().position(point).icon(
                descriptor);

        // Recycles the current icon before the new one is set on each frame.
        mMarker.getIcon().recycle();
        //纵向锚点按图标的锚点位置计算
        float i = 1 - vMarkerView.getAnchor();

        mMarker.setIcon(options.mMarkerOptions.getIcon());
        mMarker.setAnchor(0.5f, i);
        if (point.mLatLng != null)
            mMarker.setPosition(point.mLatLng);

        // Uses >= rather than ==, so the final value still ends the run even if frames skipped
        // indices on the way.
        if (index >= allMoveNum) {
            //当前是最后一组数据
            isStop = true;
            onStopMarkerLsitener.stopMarker(vDevice.imei, point, false, true);
        }
        num = index;

    }

    /**
     * Both calls in this class pass isUpdate as false and isMove as true, together with the point
     * where the run stopped.
     */
    public interface OnStopMarkerLsitener {
        void stopMarker(String imei, MyLatLng latLng, boolean isUpdate, boolean isMove);
    }

    private OnStopMarkerLsitener onStopMarkerLsitener;
}
