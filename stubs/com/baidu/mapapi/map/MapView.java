// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (the SDK is not available here): a
// plain map view, inflated from the layouts, that draws its BaiduMap's overlays on a plain
// background and places the info window above its point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Touches only report a tap when the finger lifts; the pan and pinch gestures that the SDK's
 * MapView handles do nothing here.
 */
public class MapView extends FrameLayout {

    private final BaiduMap mMap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mMap = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /**
     * The stand-in draws no zoom buttons.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * Empty here, while the SDK's onResume and onPause resume and pause map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.clear();
    }

    void addInfoWindow(View view) {
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mMap.onSized();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = mMap.mInfoWindow;
        Projection projection = mMap.getProjection();
        if (window != null && projection != null) {
            View view = window.mView;
            Point p = projection.toScreenLocation(window.mPosition);
            int x = p.x - view.getMeasuredWidth() / 2;
            int y = p.y + window.mYOffset - view.getMeasuredHeight();
            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mMap.draw(canvas, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mMap.onTap(event.getX(), event.getY());
        }
        return true;
    }
}
