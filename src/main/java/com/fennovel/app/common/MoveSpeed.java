/*
 * Produces evenly spaced intermediate coordinates on the straight segment between two points. The
 * FYPoint overload splits the segment into a fixed number of equal vector steps. The MyLatLng
 * variants walk latitude by a fixed step and derive each longitude from the line's slope and
 * intercept, calling getSlope, getEndLatitude, getInterception and getXMoveDistance in that order.
 * Those variants differ only in whether they set a track index, an angle or copied precision.
 * getDistance wraps Android's Location.distanceBetween, and main prints a sample run.
 */
package com.fennovel.app.common;

import android.location.Location;

import com.fennovel.map.MyLatLng;

import java.util.ArrayList;
import java.util.List;

public class MoveSpeed {
	
	public static void main(String[] args) {

		FYPoint startPoint = new FYPoint(114.00275421142578, 22.54725456237793);
		FYPoint endPoint = new FYPoint(114.0052719116211, 22.531265258789062);
		// The FYPoint overload takes the step first and the total second, so these values give
		// 1800 / 10 = 180 points.
		float step = 10;
		float distance = 1800;

		FYPoint[] continuityPoint = calcContinuityPoint(startPoint, endPoint, step, distance);
		int i=0;
		for (FYPoint p : continuityPoint) {
			if(i%10 ==0) {
				System.out.println(p);
			}
			i++;
	
		}
	}
	
	/**
	 * Mutable point whose sub, add and scale change this object's own fields and return that same
	 * object rather than a new one.
	 */
	public static class FYPoint{
        public double x;
        public double y;
 
        public FYPoint(){}
 
        public FYPoint(double x, double y){
            this.x = x; this.y = y;
        }
 
        public FYPoint sub(FYPoint p0){
            this.x -= p0.x;
            this.y -= p0.y;
            return this;
        }
 
        public FYPoint add(FYPoint p0){
            this.x += p0.x;
            this.y += p0.y;
            return this;
        }
 
        public FYPoint scale(double scale){
            this.x *= scale;
            this.y *= scale;
            return this;
        }
 
        @Override
        public String toString(){
            return x+","+y;
        }
	}
	
	/**
	 * 
	 * @param startPoint 计算的起点
	 * @param endPoint 计算的终点
	 * @param distance 步长
	 * @param totalDistance 总距离
	 */
    public static FYPoint[] calcContinuityPoint(FYPoint startPoint,FYPoint endPoint,float distance,float totalDistance){
         
        // Point count is total over step, capped at 300 and rounded up: 1800 / 7 = 257.14 becomes
        // 258, and a zero step gives infinity, which the cap turns into 300.
        float total = totalDistance / distance;
        total = total > 300 ? 300 : total;
        int pointCount = (int)total;
        if(total - pointCount > 0){
            pointCount ++;
        }
         
        // The difference is computed in place on endPoint, so after this line endPoint and
        // sepDistance are one object holding the offset, which scale then shrinks to a single
        // step.
        FYPoint sepDistance = endPoint.sub(startPoint);
        sepDistance.scale(1.0f / pointCount);
         
        FYPoint[] points = new FYPoint[pointCount];
        if(pointCount == 0) return points;
        // Element 0 is the caller's startPoint object; each later element is a new point one step
        // past the previous, so the last lies (pointCount - 1) / pointCount of the way, 179/180 in
        // the sample.
        points[0] = startPoint;
        for(int i=1; i<pointCount; i++){
        	points[i] = new FYPoint(points[i-1].x, points[i-1].y);
        	points[i].add(sepDistance);
        }
         
        return points;
     }
    

    /**
     * 求截距
     */
    private static double getInterception(double slope,MyLatLng startPoint){
    	// Intercept b of the line latitude = slope * longitude + b; with the vertical marker slope
    	// the value is meaningless, and callers then use the start longitude instead.
    	return startPoint.latitude-slope * startPoint.longitude;

    }
    /**
     * 求斜率
     */
    private static double getSlope(MyLatLng startPoint,MyLatLng endPoint){
    	// Equal longitudes give Double.MAX_VALUE as a vertical-line marker, which callers compare
    	// against instead of dividing by the slope.
    	if(endPoint.longitude==startPoint.longitude)
    		return Double.MAX_VALUE;
    	else if(endPoint.latitude==startPoint.latitude){
    		// Equal latitudes get a rise of 0.000001 instead of zero, so the slope is never zero
    		// and dividing by it when computing longitude stays finite; getEndLatitude adds the
    		// same offset.
    		return (0.000001)/(endPoint.longitude-startPoint.longitude) ;

    	}else{
    		return (endPoint.latitude - startPoint.latitude ) / (endPoint.longitude - startPoint.longitude);
    	}
    }
    /**
     * Latitude of the line at the end longitude; a horizontal line uses the tiny offset from getSlope.
     */
    private static double getEndLatitude(MyLatLng startPoint,MyLatLng endPoint){
    	if(endPoint.longitude!=startPoint.longitude && endPoint.latitude==startPoint.latitude)
    		return startPoint.latitude + 0.000001;
    	return endPoint.latitude;
    }
    
    /**
     * 求点距
     * @param startPoint
     * @param endPoint
     * @param distance
     * @param n
     * @return 传出一个List<MyLatLng>集合 包含所有的中间插入点
     */
    public static List<MyLatLng> calcContinuityPoint(MyLatLng startPoint, MyLatLng endPoint, double distance, int n) {
    	double currentLongitude = 0;

    	List<MyLatLng> list = new ArrayList<MyLatLng>();
    	double slope = getSlope(startPoint, endPoint);//得到斜率
    	double endLatitude = getEndLatitude(startPoint, endPoint);
    	boolean down = startPoint.latitude > endLatitude;//判断是上坡还是下坡
    	double interception = getInterception(slope, startPoint);//得到截距
    	double latDistance = getXMoveDistance(slope, distance);//得到移动纬度的步长
    	// The loop subtracts the step, so it is negated when latitude must increase.
    	latDistance = down ? latDistance : -1 * latDistance;
    	// Stops once the latitude reaches or passes the end latitude; equal start and end
    	// latitudes walk toward the tiny offset latitude, and the end point itself is never added here.
    	for (double i = startPoint.latitude; down == (i > endLatitude); i -= latDistance) {
			// After 801 points the end point is appended and the list returned, 802 entries in
			// all; this also bounds a zero step, which would otherwise never move.
			if(list.size()>800){
				list.add(endPoint);
				return list;
			}
			MyLatLng point;
    		if (slope != Double.MAX_VALUE) {
    			// Longitude comes from the line solved for x: (latitude - b) / slope.
    			currentLongitude = (i - interception) / slope;
    			point = new MyLatLng(i, currentLongitude);
    		} else {
    			point = new MyLatLng(i, startPoint.longitude);
			}
    		// An n of -1 means the points carry no track index.
    		if(n!=-1) {
				list.add(point.setTrackIndex(n));
			}else {
				list.add(point);
			}
    	}
    	return list;
    }
    /**
     * 求点距 
     * @param startPoint
     * @param endPoint
     * @param distance
     * @param n
     * @param angle
     */
    public static List<MyLatLng> calcContinuityPoint(MyLatLng startPoint, MyLatLng endPoint, double distance, int n,int angle) {
    	double currentLongitude = 0;

    	List<MyLatLng> list = new ArrayList<MyLatLng>();
    	double slope = getSlope(startPoint, endPoint);//得到斜率
    	double endLatitude = getEndLatitude(startPoint, endPoint);
    	boolean down = startPoint.latitude > endLatitude;//判断是上坡还是下坡
    	double interception = getInterception(slope, startPoint);//得到截距
    	double latDistance = getXMoveDistance(slope, distance);//得到移动纬度的步长
    	latDistance = down ? latDistance : -1 * latDistance;
    	for (double i = startPoint.latitude; down == (i > endLatitude); i -= latDistance) {
			if(list.size()>800){
				list.add(endPoint);
				return list;
			}
			MyLatLng point;
    		if (slope != Double.MAX_VALUE) {
    			currentLongitude = (i - interception) / slope;
    			point = new MyLatLng(i, currentLongitude);
    		} else {
    			point = new MyLatLng(i, startPoint.longitude);
			}
    		point.angle = angle;
    		if(n!=-1) {
				list.add(point.setTrackIndex(n));
			}else {
				list.add(point);
			}
    	}
    	// The first and last generated points take the start and end precision; the early return
    	// at the point cap skips this step.
    	if(list.size()>0) {
    		list.get(0).precision = startPoint.precision;
    		list.get(list.size()-1).precision = endPoint.precision;
    	}
    	return list;
    }
    
    /**
     * 按移动方向移动
     * @param startPoint
     * @param endPoint
     * @param distance
     * @param angle
     */
    public static List<MyLatLng> calcMoveContinuityPoint(MyLatLng startPoint, MyLatLng endPoint, double distance, int angle) {
    	double currentLongitude = 0;

    	List<MyLatLng> list = new ArrayList<MyLatLng>();
    	double slope = getSlope(startPoint, endPoint);//得到斜率
    	double endLatitude = getEndLatitude(startPoint, endPoint);
    	boolean down = startPoint.latitude > endLatitude;//判断是上坡还是下坡
    	double interception = getInterception(slope, startPoint);//得到截距
    	double latDistance = getXMoveDistance(slope, distance);//得到移动纬度的步长
    	latDistance = down ? latDistance : -1 * latDistance;
    	for (double i = startPoint.latitude; down == (i > endLatitude); i -= latDistance) {
			if(list.size()>800){
				list.add(endPoint);
				return list;
			}
			MyLatLng point;
    		if (slope != Double.MAX_VALUE) {
    			currentLongitude = (i - interception) / slope;
    			point = new MyLatLng(i, currentLongitude);
    		} else {
    			point = new MyLatLng(i, startPoint.longitude);
			}
    		point.angle = angle;
    		list.add(point);
    	}
    	return list;
    }

    /**
	 * 移动纬度方向移动距离
	 * @param slope
	 * @param distance
	 */
	private static double getXMoveDistance(double slope, double distance) {
		if (slope == Double.MAX_VALUE) {
			return distance;
		}
		// Latitude share of a step along slope m is d * |m| / sqrt(1 + m^2); m = 1 and d = 0.0001
		// give about 0.0000707. The step is applied directly to latitude, so it is in degrees, not
		// meters.
		return Math.abs((distance * slope) / Math.sqrt(1 + slope * slope));
	}

	//返回点到两点之间的距离
	public static double getDistance(double lat1,double lng1,double lat2,double lng2){
		float[] distance = new float[1];
		//返回的结果单位为米
		Location.distanceBetween(lat1, lng1, lat2, lng2, distance);
		return distance[0];
		
		
	}
}
