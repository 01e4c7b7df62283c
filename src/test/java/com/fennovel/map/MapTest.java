/*
 * Checks under Robolectric that MapUtil.setLatLngBounds frames three device positions on a 480 by
 * 800 map view. Each projected point must land inside the view, and together the points must
 * stretch across its full width or its full height.
 */
package com.fennovel.map;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.fennovel.app.common.MapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapTest {

    /** MapUtil.setLatLngBounds, as the map screens fit the camera to their devices. */
    @Test
    public void fittingTheCameraToTheDevicesShowsEachAndFillsTheView() {
        Context context = RuntimeEnvironment.getApplication();
        MapView view = new MapView(context, null);
        Map map = new Map();
        map.getMap(context, view, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);

        double[][] devices = {{22.5431, 114.0579}, {22.6108, 114.0312}, {22.5205, 114.1290}};
        List<MyLatLng> points = new ArrayList<>();
        for (double[] device : devices) {
            MyLatLng gps = new MyLatLng(device[0], device[1]);
            points.add(gps.gpsConversion(gps));
        }

        MapUtil.setLatLngBounds(points, map, false);

        // These track the bounding box, in screen pixels, of the projected points.
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        for (MyLatLng point : points) {
            Point p = map.getProjection().toScreenLocation(point);
            assertTrue(p.x >= 0 && p.x <= 480 && p.y >= 0 && p.y <= 800);
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y);
            maxY = Math.max(maxY, p.y);
        }
        // The fit takes the smaller of the two axis zooms, so the tighter axis is spanned edge to
        // edge. Screen positions are whole pixels, so the test allows 2 pixels of rounding slack
        // on each axis.
        assertTrue(maxX - minX >= 478 || maxY - minY >= 798);
    }
}
