/*
 * Turns a list of Geom records into Baidu map overlay options and fits the camera to drawn
 * overlays. setData stores the list, and getOverlayOptions reads whatever list it last stored.
 * Each "circle" geometry becomes two options: a translucent red circle and a white title text
 * placed at its center. "polygon" geometries and other types produce nothing. zoomToSpan works on
 * mOverlayList, not on the stored Geom list.
 */
package com.fennovel.app.common;

import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.fennovel.app.MainApplication;
import com.fennovel.app.entitys.Geom;
import com.fennovel.map.OverlayManager;

import java.util.ArrayList;
import java.util.List;

public class GeomOverlayManager extends OverlayManager {
    /**
     * Input for getOverlayOptions; stays null until setData is called.
     */
    List<Geom> geoms;
    public GeomOverlayManager(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        // With no data this returns null, not an empty list.
        if (geoms == null) {
            return null;
        }
        List<OverlayOptions> mOptions = new ArrayList<>();
        for (Geom geom : geoms) {
            // Null entries are skipped, but getGeom() and its getType() must be non-null, since
            // equals is called on the type.
            if (geom == null) {
                continue;
            }
            Geom.GeomBean geom1 = geom.getGeom();
            if (geom1.getType().equals("polygon")) {
                // 多边形不绘制

            } else if (geom1.getType().equals("circle")) {
                // Only the first converted point is used, as the circle center.
                List<LatLng> latLngs = Functions.getLatLngByGeomPoint(geom.getGeom().getPoint());
                // The radius string is parsed as a double and truncated, e.g. "150.7" becomes 150.
                // An unparsable radius throws before either add runs, so that geom adds neither
                // the circle nor its text.
                try {
                    mOptions.add(drawCircle(mBaiduMap, latLngs.get(0), Double.valueOf(geom.getGeom().getRadius()).intValue()));
                    mOptions.add(drawCircleCenterText(mBaiduMap,geom.getTitle(),latLngs.get(0)));
                } catch (NumberFormatException e) {
                }

            }
        }
        return mOptions;
    }

    public void setData(List<Geom> geoms) {
        this.geoms = geoms;
    }

    private OverlayOptions drawPolygon(BaiduMap pMap, List<LatLng> points) {
        // The fill uses the stroke's RGB with a lower alpha byte, so shapes show the map beneath.
        PolygonOptions polygonOption = new PolygonOptions().points(points).stroke(new Stroke(2, 0xFFE4000D)).fillColor(0x70E4000D);
        return polygonOption;
    }

    private OverlayOptions drawCircle(BaiduMap pMap,LatLng center,int radius) {
        CircleOptions circleOptions = new CircleOptions().fillColor(0x70E4000D)
                .center(center).stroke(new Stroke(2, 0xFFE4000D))
                .radius(radius);
        return circleOptions;
    }

    private OverlayOptions drawCircleCenterText(BaiduMap pMap,String text,LatLng center) {
        DisplayMetrics metric = MainApplication.getInstance().getResources().getDisplayMetrics();
        // Font size is 12 scaled by the user's text scale, e.g. scaledDensity 2.0 gives 24 px; the
        // background is fully transparent.
        TextOptions mTextOptions = new TextOptions().bgColor(0x00000000).fontSize((int) (12 * metric.scaledDensity))
                .fontColor(0xFFFFFFFF).text(text).position(center);
        return mTextOptions;
    }

    /**
     * Sums the per-character widths, each rounded up, e.g. widths 3.2 and 4.1 give 4 + 5 = 9; null
     * or empty text gives 0.
     */
    public int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }

        return iRet;
    }

    @Override
    public boolean onMarkerClick(Marker pMarker) {
        // Returns false, so marker clicks are not handled here.
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline pPolyline) {
        return false;
    }

    @Override
    public void zoomToSpan() {
        if (mBaiduMap == null) {
            return;
        }
        // Only Circle centers and Polyline points go into the bounds, so circle radii and text
        // overlays do not widen the view.
        if (mOverlayList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Overlay overlay : mOverlayList) {
                if (overlay instanceof Circle) {
                    builder.include(((Circle) overlay).getCenter());
                }
                if (overlay instanceof Polyline) {
                    for(LatLng latLng: ((Polyline) overlay).getPoints()) {
                        builder.include(latLng);
                    }
                }
            }
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
