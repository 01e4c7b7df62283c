package com.fennovel.app.modules.device;

import android.content.Context;

import com.fennovel.app.R;
import com.fennovel.map.Map;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyPolyline;
import com.fennovel.map.MyPolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The line from the phone to the device on the live-tracking map. refresh moves its ends (both in
 * map coordinates; nothing is drawn while either is unknown), addToMap draws it anew (after the
 * map was cleared), setVisible hides it while the device is with the phone.
 */
public class DeviceLocationLineManager {

    private final Map mMap;
    private final int mColor;
    private MyPolyline mLine;
    private MyLatLng mPhone;
    private MyLatLng mDevice;
    private boolean mVisible = true;

    public DeviceLocationLineManager(Context context, Map map) {
        mMap = map;
        mColor = context.getResources().getColor(R.color.common_mark_my_text);
    }

    public void refresh(MyLatLng phone, MyLatLng device) {
        mPhone = phone;
        mDevice = device;
        // A line not drawn yet is left alone here. addToMap draws it later, and only once both
        // ends are known.
        if (mLine != null && points() != null) {
            mLine.setPoints(points());
        }
    }

    public void addToMap() {
        // The old line is removed first, so calling addToMap again never leaves two lines on the
        // map. After a map clear the stale handle is dropped here.
        if (mLine != null) {
            mLine.remove();
            mLine = null;
        }
        if (points() == null || mMap.isNull()) {
            return;
        }
        mLine = mMap.addPolyline(new MyPolylineOptions().width(4).color(mColor).addAll(points()));
        // A line drawn anew keeps the visibility last set, even if setVisible came while no line
        // existed.
        mLine.setVisible(mVisible);
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        if (mLine != null) {
            mLine.setVisible(visible);
        }
    }

    /**
     * Null while either end is unknown. Otherwise a fresh two-point list with the phone first.
     */
    private List<MyLatLng> points() {
        if (mPhone == null || mDevice == null) {
            return null;
        }
        List<MyLatLng> points = new ArrayList<>();
        points.add(mPhone);
        points.add(mDevice);
        return points;
    }
}
