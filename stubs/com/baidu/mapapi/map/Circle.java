// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Circle (the SDK is not available here): a
// circle of a radius in metres around a centre, filled and stroked plainly.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Circle extends Overlay {

    LatLng mCenter;
    int mRadius;
    int mFillColor = 0x4C000000;
    Stroke mStroke;

    public LatLng getCenter() {
        return mCenter;
    }

    @Override
    void draw(Canvas canvas, Projection projection, Paint paint) {
        Point c = projection.toScreenLocation(mCenter);
        float r = projection.metersToPixels(mCenter.latitude, mRadius);
        paint.setColor(mFillColor);
        canvas.drawCircle(c.x, c.y, r, paint);
        if (mStroke != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mStroke.strokeWidth);
            paint.setColor(mStroke.color);
            canvas.drawCircle(c.x, c.y, r, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
