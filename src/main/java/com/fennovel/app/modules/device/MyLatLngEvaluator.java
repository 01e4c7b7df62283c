/*
 * Interpolates between two marker positions for a property animation. Latitude and longitude move
 * linearly with the fraction: for example, fraction 0.5 from latitude 30 to 31 gives 30.5. Each
 * value passes through float, and the angle always keeps its start value.
 */
package com.fennovel.app.modules.device;

import android.animation.TypeEvaluator;

import com.baidu.mapapi.model.LatLng;
import com.fennovel.map.MyLatLngAngle;

public class MyLatLngEvaluator implements TypeEvaluator<MyLatLngAngle> {
    @Override
    public MyLatLngAngle evaluate(float fraction, MyLatLngAngle startValue, MyLatLngAngle endValue) {
        LatLng latLng = new LatLng((float) (startValue.mLatLng.latitude + (double) fraction * (endValue.mLatLng.latitude - startValue.mLatLng.latitude))
                , (float) (startValue.mLatLng.longitude + (double) fraction * (endValue.mLatLng.longitude - startValue.mLatLng.longitude)));
        MyLatLngAngle myLatLngAngle =new MyLatLngAngle();
        myLatLngAngle.mLatLng = latLng;
        myLatLngAngle.angle = startValue.angle;
        return myLatLngAngle;
    }
}
