/*
 * Static camera and geometry helpers over the app's Map wrapper. They fit the camera to a set of
 * points, shift a point so an info window above it fits on screen, and jump to the user's
 * location. They also step the zoom until a distance in meters spans a pixel range, test screen
 * bounds, and map a bearing to a localized compass label through LanguageUtil.
 */
package com.fennovel.app.common;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fennovel.app.GlobalData;
import com.fennovel.app.utils.Constant;
import com.fennovel.map.Map;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyLatLngBounds;
import com.fennovel.map.MyProjection;

import java.util.List;

public class MapUtil {


    /**
     * One point is centered at three levels below maximum zoom, and one null point does nothing.
     * The size-one check runs before the empty check.
     */
    public static void setLatLngBounds(final List<MyLatLng> pLatLngList, final Map pMap, boolean pDelay) {
        if (pLatLngList.size() == 1) {
            if (pLatLngList.get(0) != null) {
                pMap.animateCamera(new MyCameraUpdate().newLatLngZoom(pLatLngList.get(0), pMap.getMaxZoomLevel() - 3));
            }
            return;
        }
        if (pLatLngList.isEmpty()) {
            return;
        }
        MyLatLng temp = null;
        // Latitude and longitude extremes are tracked separately, so the corners need not be input
        // points, e.g. (10,100) and (20,90) give southwest (10,90) and northeast (20,100).
        MyLatLng smallerLatLng = temp, biggerLatLng = temp, smallestLatLng = temp, widestLatLng = temp;
        for (int mi = 0; mi < pLatLngList.size(); mi++) {
            MyLatLng currentLatLng = pLatLngList.get(mi);
            if (biggerLatLng == null) {
                smallestLatLng = smallerLatLng = biggerLatLng = widestLatLng = currentLatLng;
            } else {
                if (currentLatLng.latitude > biggerLatLng.latitude) {
                    biggerLatLng = currentLatLng;
                }
                if (currentLatLng.latitude < smallerLatLng.latitude) {
                    smallerLatLng = currentLatLng;
                }
                if (currentLatLng.longitude > widestLatLng.longitude) {
                    widestLatLng = currentLatLng;
                }
                if (currentLatLng.longitude < smallestLatLng.longitude) {
                    smallestLatLng = currentLatLng;
                }
            }
        }
        MyLatLng southwest = new MyLatLng(smallerLatLng.latitude, smallestLatLng.longitude);
        MyLatLng northeast = new MyLatLng(biggerLatLng.latitude, widestLatLng.longitude);
        MyLatLngBounds bounds = new MyLatLngBounds(southwest, northeast);
        pMap.animateCamera(new MyCameraUpdate().newLatLngBounds(bounds));

        // With the "baidu" map type there is no extra step. Otherwise one zoomOut follows, 1000 ms
        // later when pDelay is set, or at once.
        if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")) {
            return;
        }
        if (pDelay) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pMap == null)
                        return;
                    pMap.zoomOut();
                }
            }, 1000);
        } else {
            if (pMap == null)
                return;
            pMap.zoomOut();
        }
    }

    /**
     * 在地图类型 1 与 2 之间切换
     */
    public static void changeMapType(Map pMap, View pViewButton) {
        // Type 2 switches to 1, and any other type switches to 2.
        if (pMap.getMapType() == 2) {
            pMap.setMapType(1);
        } else {
            pMap.setMapType(2);
        }
    }

    public static void moveMapWindowCenter(Map pMap, MyLatLng pLatLng, View pInfoWindow, int verticalOffset) {
        moveAnimateMapWindowCenter(pMap, pLatLng, pInfoWindow, verticalOffset, true);
    }

    public static void moveAnimateMapWindowCenter(Map pMap, MyLatLng pLatLng, View pInfoWindow, int verticalOffset, boolean pAnimate) {
        // An UNSPECIFIED measure gives the window's natural height without a layout pass.
        pInfoWindow.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int winHeight = pInfoWindow.getMeasuredHeight(); //获取布局往上移动高度。
        MyProjection projection = pMap.getProjection();
        Point point = projection.toScreenLocation(pLatLng);
        // The camera target is moved up by half of (window height + offset), which places pLatLng
        // lower on screen; e.g. height 200 and offset 40 move it 120 px.
        Point mapMovePoint = new Point(point.x, point.y - (winHeight + verticalOffset) / 2);
        MyLatLng mapMoveToPoint = pMap.getProjection().fromScreenLocation(mapMovePoint);
        if (pAnimate) {
            pMap.animateCamera(new MyCameraUpdate().newLatLng(mapMoveToPoint));
        } else {
            pMap.moveCamera(new MyCameraUpdate().newLatLng(mapMoveToPoint));
        }
    }

    public static void location(Map pMap) {
        // With no known location, only the zoom changes, to level 4; otherwise the camera centers
        // on it at level 12.
        if (GlobalData.getLatLng() == null) {
            pMap.animateCamera(new MyCameraUpdate().zoomTo(4));
        } else {
            pMap.animateCamera(new MyCameraUpdate().newLatLngZoom(GlobalData.getLatLng(), 12));
        }
    }

    /**
     * delta is the pixel size of pMeters. Above half the screen width the map zooms out, below an
     * eighth it zooms in. 200 ms later the size is measured again and zoom repeats until it lands
     * in range, e.g. 135 to 540 px on a 1080 px screen.
     */
    public static void zoom(final MyLatLng pLatLng, float delta, final Map pMap, final float pMeters) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                removeMessages(0);
                int pixel = metersToEquatorPixels(pMap, pLatLng, pMeters);
                zoom(pLatLng, pixel, pMap, pMeters);
            }
        };
        if (delta > GlobalData.mScreenWidth / 2) {
            pMap.moveCamera(new MyCameraUpdate().zoomOut());
            handler.sendEmptyMessageDelayed(0, 200);
        } else if (delta < GlobalData.mScreenWidth / 8) {
            pMap.moveCamera(new MyCameraUpdate().zoomIn());
            handler.sendEmptyMessageDelayed(0, 200);
        }
    }

    /**
     * dd is the length in meters of 0.5 degrees of longitude at this latitude, so meters * 0.5 /
     * dd converts meters to longitude degrees, e.g. 1000 m with dd = 50000 gives 0.01. The result
     * is the horizontal pixel gap between the point and that offset; a null point gives 0.
     */
    public static int metersToEquatorPixels(Map pMap, MyLatLng LatLng, float meters) {
        if (LatLng == null)
            return 0;
        Location location = new Location("");
        location.setLatitude(LatLng.latitude);
        location.setLongitude(LatLng.longitude);

        Location location1 = new Location("");
        location1.setLatitude(LatLng.latitude);
        location1.setLongitude(LatLng.longitude + 0.5);
        double dd = location.distanceTo(location1);

        double metersPerPixel = meters * (0.5 / dd);
        MyProjection projection = pMap.getProjection();
        Point point2 = projection.toScreenLocation(LatLng);
        Point point1 = projection.toScreenLocation(new MyLatLng(LatLng.latitude, LatLng.longitude + metersPerPixel));
        int delta = point1.x - point2.x;
        return Math.abs(delta);
    }

    public static boolean isOutScreen(Point pPoint, View pScreen) {
        // Only negative coordinates or those beyond the view's width or height count as outside; a
        // point exactly on the right or bottom edge is inside.
        if (pPoint.x < 0 || pPoint.y < 0)
            return true;
        if (pPoint.x > pScreen.getWidth())
            return true;
        if (pPoint.y > pScreen.getHeight())
            return true;
        return false;
    }


    public static String getDirection(int direction) {
        String temp = "";
        // Bearings in (10, 350] fall into seven sectors, e.g. 45 gives northeast. Any other value,
        // including 5, 355 or a negative one, gives north.
        if (direction > 10 && direction <= 350) {
            if (direction > 10 && direction <= 80) {
                temp = LanguageUtil.getInstance().getString("common_east_north") /*东北*/;
            } else if (direction > 80 && direction <= 100) {
                temp = LanguageUtil.getInstance().getString("common_east") /*东*/;
            } else if (direction > 100 && direction <= 170) {
                temp = LanguageUtil.getInstance().getString("common_east_south") /*东南*/;
            } else if (direction > 170 && direction <= 190) {
                temp = LanguageUtil.getInstance().getString("common_south") /*南*/;
            } else if (direction > 190 && direction <= 260) {
                temp = LanguageUtil.getInstance().getString("common_west_south") /*西南*/;
            } else if (direction > 260 && direction <= 280) {
                temp = LanguageUtil.getInstance().getString("common_west") /*西*/;
            } else if (direction > 280 && direction <= 350) {
                temp = LanguageUtil.getInstance().getString("common_west_north") /*西北*/;
            }

        } else {
            temp = LanguageUtil.getInstance().getString("common_north") /*北*/;
        }
        return temp;
    }
    public static void showScreen(Map pMap, MyLatLng pLatLng) {
        // Recenters only when the projection exists and the point lies outside the map view.
        if (pMap.getProjection().mProjection != null) {
            if (isOutScreen(pMap.getProjection().toScreenLocation(pLatLng), pMap.mMapView)) {
                pMap.animateCamera(new MyCameraUpdate().newLatLng(pLatLng));
            }
        }
    }
}
