// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Polygon (the SDK is not available here): a
// closed shape through points, filled and stroked plainly.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polygon extends Overlay {

    List<LatLng> mPoints;
    int mFillColor;
    Stroke mStroke;

    @Override
    void draw(Canvas canvas, Projection projection, Paint paint) {
        Path path = new Path();
        // Any number of points is drawn here, whereas the SDK's PolygonOptions throws for fewer
        // than three points.
        for (int i = 0; i < mPoints.size(); i++) {
            Point p = projection.toScreenLocation(mPoints.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        paint.setColor(mFillColor);
        canvas.drawPath(path, paint);
        if (mStroke != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mStroke.strokeWidth);
            paint.setColor(mStroke.color);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
