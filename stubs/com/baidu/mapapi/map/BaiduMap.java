// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (the SDK is not available here):
// the map behind the stand-in MapView. It keeps the overlays and the camera it is given, projects
// points for real (Web-Mercator) and calls the listeners as the SDK would: loaded once the view has
// a size, marker clicks on a tap, status changes after each camera change.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MAX_ZOOM = 21;
    private static final float MIN_ZOOM = 4;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> mOverlays = new ArrayList<>();

    // The SDK opens on Beijing at zoom 12.
    LatLng mTarget = new LatLng(39.915, 116.404);
    float mZoom = 12;
    private LatLngBounds mPendingBounds;
    private boolean mLoaded;

    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mTrafficEnabled;
    private boolean mMyLocationEnabled;
    private MyLocationData mMyLocationData;
    InfoWindow mInfoWindow;

    private OnMapLoadedCallback mOnMapLoadedCallback;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapStatusChangeListener mOnMapStatusChangeListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    int width() {
        return mView.getWidth();
    }

    int height() {
        return mView.getHeight();
    }

    /**
     * Overlays may be moved from any thread (the app animates markers on its own threads).
     */
    void invalidate() {
        mView.postInvalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.getOverlay();
        overlay.mMap = this;
        mOverlays.add(overlay);
        invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
        overlay.mMap = null;
        invalidate();
    }

    int topZIndex() {
        int top = 0;
        for (Overlay overlay : mOverlays) {
            top = Math.max(top, overlay.mZIndex);
        }
        return top;
    }

    /**
     * Removes every overlay and the info window; the my-location layer stays.
     */
    public void clear() {
        for (Overlay overlay : new ArrayList<>(mOverlays)) {
            overlay.remove();
        }
        hideInfoWindow();
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /**
     * Changes the camera at once; the stand-in does not animate.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /**
     * The stub ignores durationMs; the Baidu SDK animates the change over that many milliseconds.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        apply(update);
    }

    private void apply(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        LatLng oldTarget = mTarget;
        float oldZoom = mZoom;
        switch (update.mType) {
            case MapStatusUpdate.CENTER:
                if (update.mTarget != null) mTarget = update.mTarget;
                break;
            case MapStatusUpdate.CENTER_ZOOM:
                if (update.mTarget != null) mTarget = update.mTarget;
                mZoom = clampZoom(update.mZoom);
                break;
            case MapStatusUpdate.BOUNDS:
                if (update.mBounds == null) return;
                if (width() == 0 || height() == 0) {
                    // Fitted once the view has a size.
                    mPendingBounds = update.mBounds;
                    return;
                }
                fit(update.mBounds);
                break;
            case MapStatusUpdate.ZOOM_TO:
                mZoom = clampZoom(update.mZoom);
                break;
            case MapStatusUpdate.ZOOM_BY:
                mZoom = clampZoom(mZoom + update.mZoom);
                break;
        }
        statusChanged(oldTarget, oldZoom);
    }

    private void fit(LatLngBounds bounds) {
        double size = Projection.worldSize(0);
        double x1 = Projection.worldX(bounds.southwest.longitude, size), x2 = Projection.worldX(bounds.northeast.longitude, size);
        double y1 = Projection.worldY(bounds.northeast.latitude, size), y2 = Projection.worldY(bounds.southwest.latitude, size);
        mTarget = Projection.fromWorld((x1 + x2) / 2, (y1 + y2) / 2, size);
        double zoomX = x2 > x1 ? Math.log(width() / (x2 - x1)) / Math.log(2) : MAX_ZOOM;
        double zoomY = y2 > y1 ? Math.log(height() / (y2 - y1)) / Math.log(2) : MAX_ZOOM;
        mZoom = clampZoom((float) Math.min(zoomX, zoomY));
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /**
     * After a real change of the camera: redraws, places the info window again and tells the
     * listener, on the main thread.
     */
    private void statusChanged(LatLng oldTarget, float oldZoom) {
        if (oldTarget.latitude == mTarget.latitude && oldTarget.longitude == mTarget.longitude && oldZoom == mZoom) {
            return;
        }
        invalidate();
        // The stub makes all three listener calls together, after the change, with the final
        // status. The Baidu SDK calls start as the camera begins to move and change while it
        // moves.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.requestLayout();
                if (mOnMapStatusChangeListener != null) {
                    MapStatus status = getMapStatus();
                    mOnMapStatusChangeListener.onMapStatusChangeStart(status);
                    mOnMapStatusChangeListener.onMapStatusChange(status);
                    mOnMapStatusChangeListener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    public MapStatus getMapStatus() {
        LatLngBounds bound = null;
        if (width() > 0 && height() > 0) {
            Projection projection = new Projection(this);
            bound = new LatLngBounds.Builder()
                    .include(projection.fromScreenLocation(new Point(0, 0)))
                    .include(projection.fromScreenLocation(new Point(width(), height())))
                    .build();
        }
        return new MapStatus(mTarget, mZoom, bound);
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    /**
     * Null until the view has a size.
     */
    public Projection getProjection() {
        return width() > 0 && height() > 0 ? new Projection(this) : null;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
        invalidate();
    }

    public int getMapType() {
        return mMapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
        invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
        invalidate();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        mInfoWindow = infoWindow;
        mView.addInfoWindow(infoWindow.mView);
    }

    public void hideInfoWindow() {
        if (mInfoWindow != null) {
            mView.removeView(mInfoWindow.mView);
            mInfoWindow = null;
        }
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mOnMapLoadedCallback = callback;
        if (mLoaded) {
            postLoaded();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mOnMapStatusChangeListener = listener;
    }

    /**
     * The view has its size: the map counts as loaded.
     */
    void onSized() {
        if (mPendingBounds != null) {
            LatLngBounds bounds = mPendingBounds;
            mPendingBounds = null;
            LatLng oldTarget = mTarget;
            float oldZoom = mZoom;
            fit(bounds);
            statusChanged(oldTarget, oldZoom);
        }
        if (!mLoaded) {
            mLoaded = true;
            postLoaded();
        }
    }

    private void postLoaded() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnMapLoadedCallback != null) {
                    mOnMapLoadedCallback.onMapLoaded();
                }
            }
        });
    }

    /**
     * A tap: the topmost visible marker under it is clicked.
     */
    void onTap(float x, float y) {
        if (mOnMarkerClickListener == null) {
            return;
        }
        Projection projection = new Projection(this);
        List<Overlay> sorted = sorted();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            Overlay overlay = sorted.get(i);
            if (overlay instanceof Marker && overlay.mVisible && ((Marker) overlay).mPosition != null
                    && ((Marker) overlay).bounds(projection).contains(x, y)) {
                mOnMarkerClickListener.onMarkerClick((Marker) overlay);
                return;
            }
        }
    }

    /**
     * Overlays in drawing order: by z-index, then areas, lines, labels, markers.
     */
    private List<Overlay> sorted() {
        List<Overlay> sorted = new ArrayList<>(mOverlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                if (a.mZIndex != b.mZIndex) {
                    return a.mZIndex < b.mZIndex ? -1 : 1;
                }
                return rank(a) - rank(b);
            }

            private int rank(Overlay o) {
                return o instanceof Marker ? 3 : o instanceof Text ? 2 : o instanceof Polyline ? 1 : 0;
            }
        });
        return sorted;
    }

    void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        // The stub uses a flat fill in place of the map; the Baidu SDK draws map tiles, or
        // satellite imagery for MAP_TYPE_SATELLITE.
        canvas.drawColor(mMapType == MAP_TYPE_SATELLITE ? 0xFF4B5B3E : 0xFFF2EFE9);
        // Tile edges, so that moving and zooming show.
        Projection projection = new Projection(this);
        double size = Projection.worldSize(mZoom);
        double left = Projection.worldX(mTarget.longitude, size) - width() / 2.0;
        double top = Projection.worldY(mTarget.latitude, size) - height() / 2.0;
        // Turning traffic on here only recolours the tile edges; the Baidu SDK overlays live
        // traffic conditions on the roads.
        paint.setColor(mTrafficEnabled ? 0xFF7FC97F : 0xFFDDD8CE);
        paint.setStrokeWidth(1);
        for (double x = Math.ceil(left / 256) * 256; x < left + width(); x += 256) {
            canvas.drawLine((float) (x - left), 0, (float) (x - left), height(), paint);
        }
        for (double y = Math.ceil(top / 256) * 256; y < top + height(); y += 256) {
            canvas.drawLine(0, (float) (y - top), width(), (float) (y - top), paint);
        }
        for (Overlay overlay : sorted()) {
            if (overlay.mVisible) {
                overlay.draw(canvas, projection, paint);
            }
        }
        if (mMyLocationEnabled && mMyLocationData != null) {
            Point p = projection.toScreenLocation(new LatLng(mMyLocationData.latitude, mMyLocationData.longitude));
            paint.setColor(0x331E90FF);
            canvas.drawCircle(p.x, p.y, Math.max(12, projection.metersToPixels(mMyLocationData.latitude, mMyLocationData.accuracy)), paint);
            paint.setColor(0xFF1E90FF);
            canvas.drawCircle(p.x, p.y, 8, paint);
        }
    }
}
