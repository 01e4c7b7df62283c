// Stand-in for the Baidu panorama SDK's com.baidu.lbsapi.panoramaview.PanoramaView (the SDK and its
// street imagery are not available here): a plain view that, given a place, draws sky and ground
// with the place's coordinates and reports the load begun and ended.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class PanoramaView extends View {

    public enum ImageDefinition {
        ImageDefinitionHigh
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PanoramaViewListener mListener;
    private String mPlace;

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The stub ignores this; the Baidu SDK uses it to set the quality of the street imagery it
     * loads.
     */
    public void setPanoramaImageLevel(ImageDefinition definition) {
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        mListener = listener;
    }

    public void setPanorama(final double longitude, final double latitude) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onLoadPanoramaBegin();
                mPlace = String.format("%.6f, %.6f", latitude, longitude);
                invalidate();
                // The stub reports an empty JSON object, where the Baidu SDK passes the loaded
                // panorama's description.
                if (mListener != null) mListener.onLoadPanoramaEnd("{}");
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(0xFF9CC9F0);
        canvas.drawRect(0, 0, getWidth(), getHeight() / 2f, mPaint);
        mPaint.setColor(0xFF9A9A8E);
        canvas.drawRect(0, getHeight() / 2f, getWidth(), getHeight(), mPaint);
        if (mPlace != null) {
            mPaint.setColor(0xFF333333);
            mPaint.setTextSize(28);
            canvas.drawText(mPlace, 16, getHeight() / 2f - 8, mPaint);
        }
    }
}
