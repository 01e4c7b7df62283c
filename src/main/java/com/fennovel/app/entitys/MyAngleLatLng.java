package com.fennovel.app.entitys;

/**
 * A point given longitude first, for headings between points and for moving a point a distance
 * along a heading. Distances are measured on the earth's ellipsoid, locally: east-west on the
 * circle of the point's latitude, north-south on the meridian.
 */
public class MyAngleLatLng {

    private static final double EQUATOR_RADIUS = 6378137;
    private static final double POLAR_RADIUS = 6356725;

    private final double mLng;
    private final double mLat;
    private final double mRadLng;
    private final double mRadLat;
    // Radius at this latitude (north-south), and of its circle of latitude (east-west).
    private final double mEc;
    private final double mEd;

    public MyAngleLatLng(double longitude, double latitude) {
        mLng = longitude;
        mLat = latitude;
        mRadLng = Math.toRadians(longitude);
        mRadLat = Math.toRadians(latitude);
        // Linear from the equator radius at latitude 0 to the polar one at 90. For example, at
        // 30°: 6356725 + 21412 × 60 / 90 ≈ 6371000 m.
        mEc = POLAR_RADIUS + (EQUATOR_RADIUS - POLAR_RADIUS) * (90 - latitude) / 90;
        // This falls to 0 at the poles, where the divisions below give infinities.
        mEd = mEc * Math.cos(mRadLat);
    }

    public double getLat() {
        return mLat;
    }

    public double getLng() {
        return mLng;
    }

    /**
     * Heading from a to b in degrees clockwise from north, 0 to 360.
     */
    public double getAngle(MyAngleLatLng a, MyAngleLatLng b) {
        // Uses only a and b, and a's radii for both legs. The instance's own point plays no part.
        double dx = (b.mRadLng - a.mRadLng) * a.mEd;
        double dy = (b.mRadLat - a.mRadLat) * a.mEc;
        double angle = Math.toDegrees(Math.atan2(dx, dy));
        // atan2(dx, dy) measures from north, clockwise, in -180..180. Adding 360 maps -90 to 270.
        return angle < 0 ? angle + 360 : angle;
    }

    /**
     * The point distance km from a along the heading (degrees clockwise from north).
     */
    public MyAngleLatLng getEnlargeLatLng(MyAngleLatLng a, double distance, double angle) {
        // distance is in km, so ×1000 gives metres for the radii.
        double dx = distance * 1000 * Math.sin(Math.toRadians(angle));
        double dy = distance * 1000 * Math.cos(Math.toRadians(angle));
        // Longitude is not wrapped, so crossing ±180 gives values beyond that range.
        return new MyAngleLatLng(Math.toDegrees(dx / a.mEd + a.mRadLng), Math.toDegrees(dy / a.mEc + a.mRadLat));
    }
}
