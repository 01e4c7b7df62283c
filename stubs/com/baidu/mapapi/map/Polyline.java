// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Polyline (the SDK is not available here): a
// line through points, drawn plainly in its colour (or per-segment colours) and width.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Overlay {

    List<LatLng> mPoints = new ArrayList<>();
    int mColor = 0xFF3A8AFF;
    int mWidth = 5;
    List<Integer> mColors;
    boolean mDotted;

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
        invalidate();
    }

    @Override
    protected Overlay clone() {
        Polyline copy = (Polyline) super.clone();
        copy.mPoints = new ArrayList<>(mPoints);
        return copy;
    }

    @Override
    void draw(Canvas canvas, Projection projection, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (mDotted) {
            paint.setPathEffect(new DashPathEffect(new float[]{mWidth * 2, mWidth * 2}, 0));
        }
        // With fewer than two points this loop draws nothing, whereas the SDK's PolylineOptions
        // throws for such a list.
        for (int i = 1; i < mPoints.size(); i++) {
            Point a = projection.toScreenLocation(mPoints.get(i - 1));
            Point b = projection.toScreenLocation(mPoints.get(i));
            paint.setColor(mColors != null && i - 1 < mColors.size() ? mColors.get(i - 1) : mColor);
            canvas.drawLine(a.x, a.y, b.x, b.y, paint);
        }
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
    }
}
