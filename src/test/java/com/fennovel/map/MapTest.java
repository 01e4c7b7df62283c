package com.fennovel.map;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.MoveSpeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapTest {

    @Test
    public void placesDevicesFitsTheCameraToThemAndMeasuresDistance() {
        Context context = RuntimeEnvironment.getApplication();
        MapView view = new MapView(context, null);
        Map map = new Map();
        map.getMap(context, view, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);

        // Device GPS positions, converted and placed as HomeFragment does.
        double[][] devices = {{22.5431, 114.0579}, {22.6108, 114.0312}, {22.5205, 114.1290}};
        List<MyLatLng> points = new ArrayList<>();
        for (double[] device : devices) {
            MyLatLng gps = new MyLatLng(device[0], device[1]);
            MyLatLng baidu = gps.gpsConversion(gps);
            // Baidu coordinates lie a few hundred metres off GPS, and convert back.
            assertTrue(DistanceUtil.getDistance(gps.mLatLng, baidu.mLatLng) > 100);
            MyLatLng back = baidu.convertBaiduToGPS(baidu);
            assertEquals(gps.latitude, back.latitude, 1e-6);
            assertEquals(gps.longitude, back.longitude, 1e-6);
            MyMarker marker = map.addMarker(new MyMarkerOptions().position(baidu).anchor(0.5f, 0.5f));
            assertSame(baidu.mLatLng, marker.mMarker.getPosition());
            points.add(baidu);
        }

        MapUtil.setLatLngBounds(points, map, false);

        // Every device is on screen and the widest span fills the view.
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        for (MyLatLng point : points) {
            Point p = map.getProjection().toScreenLocation(point);
            assertTrue(p.x >= 0 && p.x <= 480 && p.y >= 0 && p.y <= 800);
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y);
            maxY = Math.max(maxY, p.y);
            MyLatLng back = map.getProjection().fromScreenLocation(p);
            assertEquals(point.latitude, back.latitude, 1e-4);
            assertEquals(point.longitude, back.longitude, 1e-4);
        }
        assertTrue(maxX - minX >= 478 || maxY - minY >= 798);

        // The distance between two devices, against the app's own (Android's ellipsoid).
        LatLng a = points.get(1).mLatLng, b = points.get(2).mLatLng;
        double android = MoveSpeed.getDistance(a.latitude, a.longitude, b.latitude, b.longitude);
        assertEquals(android, DistanceUtil.getDistance(a, b), android * 0.01);
    }
}
