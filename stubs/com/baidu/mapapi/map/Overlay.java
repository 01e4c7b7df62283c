// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay (the SDK is not available here):
// something drawn on the stand-in MapView, with extra info, visibility and a drawing order.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;

public abstract class Overlay implements Cloneable {

    BaiduMap mMap;
    Bundle mExtraInfo;
    boolean mVisible = true;
    int mZIndex;
    boolean mRemoved;

    public void remove() {
        if (mMap != null) {
            mMap.removeOverlay(this);
        }
        mRemoved = true;
    }

    public boolean isRemoved() {
        return mRemoved;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        invalidate();
    }

    public void setZIndex(int zIndex) {
        mZIndex = zIndex;
        invalidate();
    }

    /**
     * A copy, as each addOverlay of the same options gets one.
     */
    @Override
    protected Overlay clone() {
        try {
            return (Overlay) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    void invalidate() {
        if (mMap != null) {
            mMap.invalidate();
        }
    }

    /**
     * Draws the overlay plainly, placing its points with the projection.
     */
    abstract void draw(Canvas canvas, Projection projection, Paint paint);
}
