// Stand-in for the player library's OpenGL ES monitor view (device-bound GL rendering): it turns
// each YUV 4:2:0 frame it is given into a bitmap, draws that scaled to the view, and hands it out
// as the snapshot.
package com.fennovel.jimivideoplayer.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class GLMonitor extends View {
    private Bitmap mFrame;

    public GLMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows one planar YUV 4:2:0 frame (U and V at half width and height); any thread. */
    public void displayYUVData(int width, int height, byte[] y, byte[] u, byte[] v) {
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int c = (row / 2) * (width / 2) + col / 2;
                int yy = (y[row * width + col] & 0xff) - 16, uu = (u[c] & 0xff) - 128, vv = (v[c] & 0xff) - 128;
                int r = clamp((298 * yy + 409 * vv + 128) >> 8);
                int g = clamp((298 * yy - 100 * uu - 208 * vv + 128) >> 8);
                int b = clamp((298 * yy + 516 * uu + 128) >> 8);
                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        synchronized (this) {
            mFrame = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        }
        postInvalidate();
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    /** A copy of the frame shown, or null before the first one. */
    public synchronized Bitmap snapshot() {
        return mFrame != null ? mFrame.copy(Bitmap.Config.ARGB_8888, false) : null;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (mFrame != null) canvas.drawBitmap(mFrame, null, new Rect(0, 0, getWidth(), getHeight()), null);
    }
}
