// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Text (the SDK is not available here): a
// label centred on a point.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Text extends Overlay {

    String mText;
    LatLng mPosition;
    int mFontSize = 12;
    int mFontColor = 0xFF000000;
    int mBgColor;

    @Override
    void draw(Canvas canvas, Projection projection, Paint paint) {
        if (mText == null || mPosition == null) {
            return;
        }
        Point p = projection.toScreenLocation(mPosition);
        paint.setTextSize(mFontSize);
        float w = paint.measureText(mText);
        paint.setColor(mBgColor);
        canvas.drawRect(p.x - w / 2, p.y - mFontSize, p.x + w / 2, p.y, paint);
        paint.setColor(mFontColor);
        canvas.drawText(mText, p.x - w / 2, p.y, paint);
    }
}
