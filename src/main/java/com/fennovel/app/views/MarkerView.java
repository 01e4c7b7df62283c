/*
 * Builds a map marker view: a rotatable icon above a text label, inflated from a layout whose
 * fields xUtils annotation injection fills. Every constructor runs initViews, which also turns
 * three marker drawables into bitmaps held in static fields shared by all instances, so each new
 * marker overwrites them. The setters change the label's text, colour and background, and load the
 * icon through ImageHelper from a resource, a URI or a bitmap.
 */
package com.fennovel.app.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class MarkerView extends LinearLayout {

	@ViewInject(R.id.marker_layout)
	private LinearLayout mMarkerLayout;

	@ViewInject(R.id.view_marker_text)
	private TextView mDeviceName;

	@ViewInject(R.id.view_marker_img)
	private RotateImageView mDeviceIcon;

	private ImageHelper mImageHelper;

	public static Bitmap mStaticDevice, mOnlineDevice, mOffineDevice;

	@TargetApi(11)
	public MarkerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public MarkerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public MarkerView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Returns the icon's vertical centre as a fraction of the whole marker's height; for example,
	 * a 40px icon in a 100px layout gives 20 / 100 = 0.2. Call it after layout, because before
	 * layout both heights are 0 and the float division yields NaN.
	 */
	public float getAnchor() {
		int dvH = mDeviceIcon.getHeight();
		int tvH = mMarkerLayout.getHeight();
		return (dvH / 2.0f) / tvH;
	}

	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_home_marker, this);
		// Injection must follow inflate, because it looks up the @ViewInject ids among the
		// inflated children.
		ViewUtils.inject(MarkerView.this);

		mImageHelper = new ImageHelper(context);

		mStaticDevice = drawableToBitmap(getResources().getDrawable(R.drawable.device_home_mark_static));
		mOnlineDevice = drawableToBitmap(getResources().getDrawable(R.drawable.device_home_mark_online));
		mOffineDevice = drawableToBitmap(getResources().getDrawable(R.drawable.device_home_mark_offline));

	}

	/**
	 * Draws the drawable at its intrinsic size onto a new bitmap. It keeps alpha with ARGB_8888
	 * unless the drawable reports itself opaque, in which case it uses RGB_565 at half the bytes
	 * per pixel. A drawable with no intrinsic size reports -1, which makes createBitmap throw.
	 */
	static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int heigh = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, heigh,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, heigh);
		drawable.draw(canvas);
		return bitmap;
	}

	public void setDvName(int rid) {
		mDeviceName.setText(rid);
	}

	public void setDvName(String name,int colorRes) {
		ColorStateList csl=getResources().getColorStateList(colorRes);
		mDeviceName.setTextColor(csl);
		mDeviceName.setText(name);
	}

	public void setDvNameBackgroud(int resid) {
		mDeviceName.setBackgroundResource(resid);
	}

	public void setIcon(int resid) {
		mDeviceIcon.setBackgroundResource(resid);
		mImageHelper.loadImage("drawable://" + resid, mDeviceIcon);

	}

	public void setIcon(String uri) {
		mImageHelper.loadImage(uri, mDeviceIcon);
	}

	public void setIcon(String uri, SimpleImageLoadingListener listener) {
		mImageHelper.loadImage(uri, mDeviceIcon, listener);
	}

	public void setIcon(Bitmap resid) {
		mDeviceIcon.setImageBitmap(resid);

	}
	
	
	public void setDegree(int degree){
		mDeviceIcon.setDegree(degree);
	}
	/**
	 * 
	 * @param textName 显示的MarkerView  textView的字符串内容
	 * @param resId textView 的框背景
	 * @param colorResId textView 的  字体 颜色
	 */
	public void setMarkerContent(String textName,int resId,int colorResId)
	{
		setDvName(textName, colorResId);
		setDvNameBackgroud(resId);
	}

}
