// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Projection (the SDK is not available here):
// Web-Mercator projection between points and the stand-in MapView's pixels, for the current camera.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    private static final double EARTH_RADIUS = 6378137.0;

    private final BaiduMap mMap;

    Projection(BaiduMap map) {
        mMap = map;
    }

    /**
     * Size in pixels of the whole world at a zoom level.
     */
    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double worldX(double longitude, double size) {
        return (longitude + 180) / 360 * size;
    }

    static double worldY(double latitude, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    static LatLng fromWorld(double x, double y, double size) {
        double longitude = x / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }

    public Point toScreenLocation(LatLng latLng) {
        double size = worldSize(mMap.mZoom);
        double x = worldX(latLng.longitude, size) - worldX(mMap.mTarget.longitude, size) + mMap.width() / 2.0;
        double y = worldY(latLng.latitude, size) - worldY(mMap.mTarget.latitude, size) + mMap.height() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize(mMap.mZoom);
        double x = worldX(mMap.mTarget.longitude, size) + point.x - mMap.width() / 2.0;
        double y = worldY(mMap.mTarget.latitude, size) + point.y - mMap.height() / 2.0;
        return fromWorld(x, y, size);
    }

    /**
     * Pixels that a distance in metres covers at a latitude.
     */
    float metersToPixels(double latitude, double meters) {
        double metersPerPixel = Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * EARTH_RADIUS / worldSize(mMap.mZoom);
        return (float) (meters / metersPerPixel);
    }
}
