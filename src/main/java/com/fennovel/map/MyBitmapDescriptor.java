package com.fennovel.map;

import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

/**
 * A marker image from a drawable or from a view drawn as it is now.
 */
public class MyBitmapDescriptor {

    public BitmapDescriptor mBitmapDescriptor;

    public MyBitmapDescriptor(int resId) {
        mBitmapDescriptor = BitmapDescriptorFactory.fromResource(resId);
    }

    /**
     * Later changes to the view do not change this image; a new descriptor is needed for them.
     */
    public MyBitmapDescriptor(View view) {
        mBitmapDescriptor = BitmapDescriptorFactory.fromView(view);
    }
}
