/*
 * Builds Baidu PolylineOptions from the package's coordinates, using chainable setters that
 * forward to one wrapped options object. When colors or textures are given, the addAll variants
 * pick each point's entry by its track index, which yields lists the same length as the points.
 * getPolylineOptions returns the finished SDK object.
 */
package com.fennovel.map;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MyPolylineOptions {

    PolylineOptions mPolylineOptions;

    public MyPolylineOptions() {
        mPolylineOptions = new PolylineOptions();
    }

    public MyPolylineOptions width(float with) {
        // The width is truncated toward zero, so 5.9 becomes 5.
        mPolylineOptions.width((int) with);
        return this;
    }

    public MyPolylineOptions color(int color) {
        mPolylineOptions.color(color);
        return this;
    }


    public MyPolylineOptions colorsValues(List<Integer> colors) {
        mPolylineOptions.colorsValues(colors);
        return this;
    }

    public MyPolylineOptions addAll(List<MyLatLng> points) {
        List<LatLng> latLngList = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            latLngList.add(points.get(i).mLatLng);
        }
        mPolylineOptions.points(latLngList);
        return this;
    }

    public MyPolylineOptions addAll(List<MyLatLng> points, List<Integer> colors) {
        List<LatLng> latLngList = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            MyLatLng myLatLng = points.get(i);
            latLngList.add(myLatLng.mLatLng);
            // The color is chosen by the point's track index, not its position. A point with track
            // index 2 gets colors.get(2), so colors must cover every track index used.
            colorList.add(colors.get(myLatLng.getTrackIndex()));
        }
        mPolylineOptions.points(latLngList).colorsValues(colorList);
        return this;
    }

    public MyPolylineOptions addAll(List<MyLatLng> points, List<BitmapDescriptor> textures, List<Integer> textureIndex) {
        List<LatLng> latLngList = new ArrayList<>();
        List<Integer> index = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            MyLatLng myLatLng = points.get(i);
            latLngList.add(myLatLng.mLatLng);
            // Uses the same lookup as the color variant, but yields a texture index for each
            // point, which selects an entry in textures.
            index.add(textureIndex.get(myLatLng.getTrackIndex()));
        }
        mPolylineOptions.points(latLngList).customTextureList(textures).textureIndex(index);
        return this;
    }

    public MyPolylineOptions customTextureList(List<BitmapDescriptor> descriptors, List<Integer> textureIndex) {
        // Also turns on dotted-line mode and sets the width to 8, overwriting any earlier width; a
        // width call made afterwards changes it again.
        mPolylineOptions.dottedLine(true).width(8).customTextureList(descriptors).textureIndex(textureIndex);
        return this;
    }


    public MyPolylineOptions customTexture(BitmapDescriptor customTexture) {
        mPolylineOptions.dottedLine(true).width(8).customTexture(customTexture);
        return this;
    }

    public PolylineOptions getPolylineOptions() {
        return mPolylineOptions;
    }

}
