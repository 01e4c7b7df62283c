/*
 * Builds a column of map controls inside a RelativeLayout, inflated from one layout and shown or
 * hidden by XML attributes that the constructor reads once. The map-type, traffic and panorama
 * checkboxes and the zoom, location, locate-immediately and unlock-car buttons all go through this
 * view's own listener methods. Those methods act only once a map has been attached with setMap and
 * does not report isNull. Checkbox toggles and zoom clicks are reported through BuryingPointUtils.
 * controlZoom refreshes the zoom button states after each zoom click and, when setMap(Map)
 * registered its callback, on every map status change. After the first layout pass the heights of
 * the visible control groups are summed once and returned by getChildViewTotalHeight.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.map.Map;
import com.fennovel.map.MapChange;
import com.fennovel.map.listener.OnMapStatusChangeCallBack;

public class MapControlView extends RelativeLayout implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Top padding goes straight to setPadding, so it is 6 raw pixels, unlike the dp-converted side
     * and bottom values.
     */
    public static final int DEFAULTPADDINGTOP = 6;

    /**
     * Converted from 10dp through the application instance when the class loads, so
     * MainApplication.getInstance() must already return the application before this class is first
     * used. It is also the gap added after each visible checkbox group in onGlobalLayout.
     */
    public static final int DEFAULTPADDING = Functions.dip2px(
            MainApplication.getInstance(), 10.0F);

    public static final int DEFAULTPADDINGBOTTOM = Functions.dip2px(
            MainApplication.getInstance(), 46.0F);

    private Context mContext;
    /**
     * Records which zoom button was clicked last: true after zoom in, false after zoom out.
     */
    private boolean isAddClick = true;

    /**
     * Source code passed with every BuryingPointUtils.onMapEvent call; it stays 0 until
     * setBuryingSource is called.
     */
    private int buryingSource;


    /**
     * Visibility flags copied from XML attributes; the three checkbox flags and mZoomVisiable also
     * decide which groups count towards mChildViewTotalHeight.
     */
    private boolean mChangeVisiable;
    private boolean mTrafficVisiable;
    private boolean mPanoramaVisiable;

    private boolean mUnlockCarVisiable;
    private boolean mZoomVisiable;
    private boolean mLocationVisiable;
    private boolean mLocationImmediatelyVisiable;

    private float variablePadding = 0;
    private int locationImmediatelySrc;
    /**
     * Sum of visible group heights, filled once in onGlobalLayout and 0 until the first layout
     * pass completes.
     */
    private int mChildViewTotalHeight;

    private Map mMap;
    private LocationCallback mLocationCallback;

    private LocationImmediatelyCallback mLocationImmediatelyCallback;
    private OnUnlockCarListener onUnlockCarListener;

    private PanoramaCallback mPanoramaCallback;
    private CheckBox mCb_change;
    private CheckBox mCb_traffic;
    private CheckBox mCb_panorama;
    private ImageButton mIv_zoom_in;
    private ImageButton mIv_zoom_out;
    private ImageView mIv_location;
    private ImageView mUnlockCar;
    private ImageView mIv_locate_immediately;

    private View mZoom;
    RelativeLayout changeParent;
    RelativeLayout trafficParent;
    RelativeLayout panoramaParent;

    public MapControlView(Context context, AttributeSet attrs) {

        super(context, attrs);
        // Padding is applied before the edit-mode return, so the layout editor still shows the
        // column's insets.
        setPadding(DEFAULTPADDING, DEFAULTPADDINGTOP, DEFAULTPADDING,
                DEFAULTPADDINGBOTTOM);
        this.mContext = context;
        // In the layout editor nothing is inflated and every child view field stays null.
        if (isInEditMode()) {
            return;
        }
        // Indices into R.styleable.MapControlView
        TypedArray a = getResources().obtainAttributes(attrs, R.styleable.MapControlView);
        // Defaults show every group except unlock-car and locate-immediately, which stay hidden
        // unless their attributes are set true.
        mChangeVisiable = a.getBoolean(0, true);
        mTrafficVisiable = a.getBoolean(5, true);
        mPanoramaVisiable = a.getBoolean(4, true);

        mUnlockCarVisiable = a.getBoolean(6, false);
        mZoomVisiable = a.getBoolean(8, true);
        mLocationVisiable = a.getBoolean(3, true);

        mLocationImmediatelyVisiable = a.getBoolean(2, false);

        variablePadding = a.getDimension(7, 0);

        locationImmediatelySrc = a.getResourceId(1, 0);

        // Recycled as soon as every value is copied into a field; the TypedArray must not be read
        // after this.
        a.recycle();

        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the newly added children.
        View view = LayoutInflater.from(context).inflate(
                R.layout.mapcontralview, this, true);
        mCb_change = (CheckBox) view.findViewById(R.id.id_change);
        mCb_traffic = (CheckBox) view.findViewById(R.id.id_traffic);
        mCb_panorama = (CheckBox) view.findViewById(R.id.id_panorama);

        mIv_zoom_in = (ImageButton) view.findViewById(R.id.id_zoom_in);
        mIv_zoom_out = (ImageButton) view.findViewById(R.id.id_zoom_out);

        mIv_location = (ImageView) view.findViewById(R.id.id_location);

        mUnlockCar = (ImageView) view.findViewById(R.id.lock_car);
        mIv_locate_immediately = (ImageView) view.findViewById(R.id.id_locate_immediately);

        // getResourceId returns the default 0 when the attribute is absent, and in that case the
        // layout's own image is kept.
        if (locationImmediatelySrc != 0) {
            mIv_locate_immediately.setImageResource(locationImmediatelySrc);
        }

        mZoom = findViewById(R.id.id_zoom);
        changeParent = (RelativeLayout) view.findViewById(R.id.change_parent);
        trafficParent = (RelativeLayout) view.findViewById(R.id.traffic_parent);
        panoramaParent = (RelativeLayout) view.findViewById(R.id.panorama_parent);
        // Whole parent containers are set GONE, so a hidden checkbox takes no space in the column.
        if(!mChangeVisiable) changeParent.setVisibility(GONE);
        if(!mTrafficVisiable) trafficParent.setVisibility(GONE);
        if(!mPanoramaVisiable) panoramaParent.setVisibility(GONE);

        if (!mZoomVisiable) mZoom.setVisibility(GONE);
        if (!mLocationVisiable) mIv_location.setVisibility(GONE);
        if (!mLocationImmediatelyVisiable) mIv_locate_immediately.setVisibility(GONE);
        // Unlock-car is set both ways because its default is hidden; the other views are only ever
        // hidden here and otherwise keep the layout's visibility.
        mUnlockCar.setVisibility(mUnlockCarVisiable ? VISIBLE : GONE);

        mCb_change.setOnCheckedChangeListener(this);
        mCb_traffic.setOnCheckedChangeListener(this);
        mCb_panorama.setOnCheckedChangeListener(this);

        mIv_zoom_in.setOnClickListener(this);
        mIv_zoom_out.setOnClickListener(this);
        mIv_location.setOnClickListener(this);

        mIv_locate_immediately.setOnClickListener(this);
        mUnlockCar.setOnClickListener(this);
        // Measured heights exist only after layout, so the sum is deferred to onGlobalLayout.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {

        // Removed first so the sum is built only once; if it stayed registered, every later layout
        // pass would add the heights again.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Example: with DEFAULTPADDING at 20px, visible change and traffic rows of 80px each,
        // panorama hidden and a 160px zoom block, the total is 100 + 100 + 160 = 360. The zoom
        // block gets no trailing padding.
        if (mChangeVisiable)
            mChildViewTotalHeight += (changeParent.getMeasuredHeight() + DEFAULTPADDING);
        if (mTrafficVisiable)
            mChildViewTotalHeight += (trafficParent.getMeasuredHeight() + DEFAULTPADDING);
        if (mPanoramaVisiable)
            mChildViewTotalHeight += (panoramaParent.getMeasuredHeight() + DEFAULTPADDING);
        if (mZoomVisiable)
            mChildViewTotalHeight += mZoom.getMeasuredHeight();

    }

    public void setBuryingSource(int buryingSource) {
        this.buryingSource = buryingSource;
    }

    /**
     * Returns the inner view itself, so callers can change its image, visibility or listener
     * directly.
     */
    public ImageView getLocateImmediatelyImageview() {
        return mIv_locate_immediately;
    }

    public ImageView getUnlockCar() {
        return mUnlockCar;
    }

    /**
     * Stores the map only and registers no status callback, so the zoom buttons change state only
     * after zoom clicks or an explicit controlZoom call.
     */
    public void setMap(Map map, boolean movePadding) {
        this.mMap = map;
    }

    public void setMap(Map map) {
        this.mMap = map;
        // Every map status change re-runs controlZoom, so the buttons also follow zoom changes
        // that are not made through them.
        this.mMap.setOnMapStatusChangeCallBack(new OnMapStatusChangeCallBack() {
            @Override
            public void onMapStatusChange(MapChange change) {

                controlZoom();
            }

            @Override
            public void onMapStatusChangeStart(MapChange change) {

            }

            @Override
            public void onMapStatusChangeFinish(MapChange change) {

            }
        });
    }

    /**
     * Re-enables both buttons, then disables at most one: zoom in when at or above the maximum
     * level, otherwise zoom out when at or below the minimum. For example, with levels 3 to 19,
     * zoom 19 disables only zoom in and zoom 3 disables only zoom out. Does nothing until a usable
     * map is set.
     */
    public void controlZoom() {
        if (null != mMap && !mMap.isNull()) {
            mIv_zoom_in.setImageResource(R.drawable.main_home_map_scale_enlarge);
            mIv_zoom_in.setEnabled(true);
            mIv_zoom_out.setImageResource(R.drawable.main_home_map_scale_narrow);
            mIv_zoom_out.setEnabled(true);
            if (mMap.getZoom() >= mMap.getMainMap().getMaxZoomLevel()) {
                mIv_zoom_in.setImageResource(R.drawable.main_home_map_scale_enlarge);
                mIv_zoom_in.setEnabled(false);
            } else if (mMap.getZoom() <= mMap.getMainMap().getMinZoomLevel()) {
                mIv_zoom_out.setImageResource(R.drawable.main_home_map_scale_narrow);
                mIv_zoom_out.setEnabled(false);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton p1, boolean p2) {
        // With no usable map the toggle is ignored, but the checkbox keeps its new checked state,
        // so it can differ from the map.
        if (null != mMap && !mMap.isNull()) {
            switch (p1.getId()) {
                case R.id.id_change:
                    BuryingPointUtils.onMapEvent(mContext, buryingSource, 1);
                    // Checked selects map type 2 and unchecked selects type 1; event 1 is reported
                    // first either way.
                    if (p2) {
                        mMap.setMapType(2);
                    } else {
                        mMap.setMapType(1);
                    }
                    break;
                case R.id.id_traffic:
                    BuryingPointUtils.onMapEvent(mContext, buryingSource, 2);
                    if (p2) {
                        mMap.openTmc();
                    } else {
                        mMap.closeTmc();
                    }
                    break;
                case R.id.id_panorama:
                    BuryingPointUtils.onMapEvent(mContext, buryingSource, 3);
                    // Requires setPanoramaCallback to have been called, since the callback is used
                    // without a null check.
                    if (p2) {
                        mPanoramaCallback.openPanorama();
                    } else {
                        mPanoramaCallback.closePanorama();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View p1) {
        // Every click, including location and unlock-car, is ignored until a usable map is set.
        if (null != mMap && !mMap.isNull()) {
            switch (p1.getId()) {
                case R.id.id_zoom_in:
                    // Zoom in and zoom out report the same event code, 4.
                    BuryingPointUtils.onMapEvent(mContext, buryingSource, 4);

                    isAddClick = true;
                    mMap.zoomIn();
                    // Called right after the zoom so the button states update even when
                    // setMap(Map, boolean) registered no status callback.
                    controlZoom();
                    break;
                case R.id.id_zoom_out:
                    BuryingPointUtils.onMapEvent(mContext, buryingSource, 4);

                    isAddClick = false;
                    mMap.zoomOut();
                    controlZoom();
                    break;
                // Requires setLocationCallback beforehand, and locate-immediately likewise needs
                // its callback; only the unlock-car listener is null-checked.
                case R.id.id_location:
                    mLocationCallback.location();
                    break;
                case R.id.id_locate_immediately:
                    mLocationImmediatelyCallback.locationImmediately();
                    break;
                case R.id.lock_car:
                    if (onUnlockCarListener != null) {
                        onUnlockCarListener.unlockCar();
                    }
                    break;
            }
        }
    }

    public void setLocationCallback(LocationCallback locationCallback) {
        this.mLocationCallback = locationCallback;
    }

    public void setLocationImmediatelyCallback(LocationImmediatelyCallback locationImmediatelyCallback) {
        this.mLocationImmediatelyCallback = locationImmediatelyCallback;
    }

    public void setOnUnlockCarListener(OnUnlockCarListener locationCallback) {
        this.onUnlockCarListener = locationCallback;
    }

    public void setPanoramaCallback(PanoramaCallback c) {
        this.mPanoramaCallback = c;
    }

    public CheckBox getPanoramaControl() {
        return mCb_panorama;
    }

    public RelativeLayout getPanoramaLayout() {
        return panoramaParent;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Returns 0 until the first global layout, and counts only visible group heights and gaps, not
     * this view's padding.
     */
    public int getChildViewTotalHeight() {
        return mChildViewTotalHeight;
    }

    public interface LocationCallback {
        void location();
    }

    public interface OnUnlockCarListener {
        void unlockCar();
    }

    public interface LocationImmediatelyCallback {
        void locationImmediately();
    }

    public interface PanoramaCallback {
        void openPanorama();

        void closePanorama();
    }

}
