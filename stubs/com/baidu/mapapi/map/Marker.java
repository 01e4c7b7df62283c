// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Marker (the SDK is not available here): an
// icon at a point, drawn by the stand-in MapView with its anchor, alpha and rotation.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

/**
 * Without a usable icon this stub draws a red dot, whereas the SDK's addOverlay throws for a
 * marker whose options have no icon.
 */
public class Marker extends Overlay {

    LatLng mPosition;
    BitmapDescriptor mIcon;
    float mAnchorX = 0.5f;
    float mAnchorY = 1.0f;
    float mAlpha = 1.0f;
    float mRotate;
    String mTitle;

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        invalidate();
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        invalidate();
    }

    public void setAnchor(float anchorX, float anchorY) {
        mAnchorX = anchorX;
        mAnchorY = anchorY;
        invalidate();
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
        invalidate();
    }

    /**
     * Degrees, counter-clockwise.
     */
    public void setRotate(float rotate) {
        mRotate = rotate;
        invalidate();
    }

    /**
     * Draws this marker above all the others.
     */
    public void setToTop() {
        if (mMap != null) {
            setZIndex(mMap.topZIndex() + 1);
        }
    }

    private Bitmap bitmap() {
        return mIcon == null || mIcon.mBitmap == null || mIcon.mBitmap.isRecycled() ? null : mIcon.mBitmap;
    }

    /**
     * The screen rectangle the icon covers (a small square for a marker without an icon).
     */
    RectF bounds(Projection projection) {
        Point p = projection.toScreenLocation(mPosition);
        Bitmap b = bitmap();
        float w = b == null ? 16 : b.getWidth();
        float h = b == null ? 16 : b.getHeight();
        float left = p.x - mAnchorX * w;
        float top = p.y - mAnchorY * h;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    void draw(Canvas canvas, Projection projection, Paint paint) {
        if (mPosition == null) {
            return;
        }
        Point p = projection.toScreenLocation(mPosition);
        RectF r = bounds(projection);
        paint.setAlpha((int) (255 * mAlpha));
        canvas.save();
        canvas.rotate(-mRotate, p.x, p.y);
        Bitmap b = bitmap();
        if (b != null) {
            canvas.drawBitmap(b, r.left, r.top, paint);
        } else {
            paint.setColor(0xFFE4000D);
            paint.setAlpha((int) (255 * mAlpha));
            canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
        }
        canvas.restore();
        if (mTitle != null) {
            paint.setColor(0xFF333333);
            paint.setTextSize(24);
            canvas.drawText(mTitle, r.right + 4, p.y, paint);
        }
        paint.setAlpha(255);
    }
}
