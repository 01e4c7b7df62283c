// Stand-in for the Baidu map SDK's com.baidu.mapapi.model.LatLngBounds (the SDK is not available
// here): the smallest latitude/longitude rectangle holding the points given to its Builder.
package com.baidu.mapapi.model;

public class LatLngBounds {

    public final LatLng northeast;
    public final LatLng southwest;

    LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public static class Builder {
        private double mMinLat = Double.NaN, mMaxLat, mMinLng, mMaxLng;

        public Builder include(LatLng point) {
            if (Double.isNaN(mMinLat)) {
                mMinLat = mMaxLat = point.latitude;
                mMinLng = mMaxLng = point.longitude;
            } else {
                mMinLat = Math.min(mMinLat, point.latitude);
                mMaxLat = Math.max(mMaxLat, point.latitude);
                mMinLng = Math.min(mMinLng, point.longitude);
                mMaxLng = Math.max(mMaxLng, point.longitude);
            }
            return this;
        }

        /**
         * Null when no point was included.
         */
        public LatLngBounds build() {
            if (Double.isNaN(mMinLat)) {
                return null;
            }
            return new LatLngBounds(new LatLng(mMaxLat, mMaxLng), new LatLng(mMinLat, mMinLng));
        }
    }
}
