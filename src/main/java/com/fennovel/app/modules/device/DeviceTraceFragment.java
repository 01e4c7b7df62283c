/*
 * The period is chosen in DevicePointActivity, and the TrackByTime and GetStopFlag answers arrive
 * here through onEventMainThread. showTrack resets the map and the playback state (mPoints,
 * mCarMarker, mIndex, the seek bar) from a point list. drawTrack draws that list, and moveTo puts
 * the device marker at one index. Both the seek bar and the Handler-driven mStep move the marker
 * only through moveTo. mPlaying and the pending mStep must agree, so showTrack, ChangeDevice,
 * onPause and onDestroy all call stopPlay before dropping or replacing the points.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.GeomOverlayManager;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.Geom;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.entitys.TrackGeom;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.listener.ChangeDeviceCallBack;
import com.fennovel.app.modules.device.listener.ChangeTimeCallBack;
import com.fennovel.app.modules.device.listener.OnGetGeomListener;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyLatLngBounds;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.MyPolylineOptions;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The history of DevicePointActivity drawn as a line: the track of the chosen period (TrackByTime,
 * kept in DevicePointActivity's lists, so a fragment swapped in later draws it at once) from a start
 * to an end marker, the stops of the period (GetStopFlag), and the playback, which steps the device
 * marker through the points in order. Also offers the location types (TrajectoryDialog) and the
 * list of the points (DeviceTraceDetailsActivity).
 */
public class DeviceTraceFragment extends BaseFragment implements ChangeTimeCallBack, ChangeDeviceCallBack,
        DevicePointActivity.IMapViewControlCallBack, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /** Time between two steps of the playback, in ms. */
    public static final int PLAY_STEP = 500;

    @ViewInject(R.id.map)
    View mMapView;
    @ViewInject(R.id.trace_hint)
    TextView mHint;
    @ViewInject(R.id.trace_point_info)
    TextView mPointInfo;
    @ViewInject(R.id.trace_play)
    TextView mPlay;
    @ViewInject(R.id.trace_progress)
    SeekBar mProgress;
    @ViewInject(R.id.trace_location_type)
    TextView mLocationType;
    @ViewInject(R.id.trace_details)
    TextView mDetails;

    /**
     * Created in onActivityCreated and null before that, which is why ChangeDevice and onDestroy
     * check it.
     */
    protected Map mMap;
    /**
     * The points of the current track, in order; mIndex and the seek bar's progress are indexes
     * into this list, from 0 to size - 1.
     */
    protected List<Track> mPoints = new ArrayList<>();
    /**
     * The moving device marker; null while no track is drawn, because mMap.clear removes it.
     */
    private MyMarker mCarMarker;
    /**
     * The index in mPoints where the device marker currently is.
     */
    private int mIndex;
    private boolean mPlaying;
    /**
     * mStep is posted here every PLAY_STEP ms while playing; stopPlay cancels the pending step
     * with removeCallbacks.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            // Moves one point and reposts itself until the last point, then stops. For example,
            // with 3 points the marker goes 0→1 at 500 ms and 1→2 at 1000 ms, and playback stops
            // at 1500 ms.
            if (mIndex < mPoints.size() - 1) {
                moveTo(mIndex + 1);
                mHandler.postDelayed(this, PLAY_STEP);
            } else {
                stopPlay();
            }
        }
    };

    private OnGetGeomListener mOnGeomListListener;
    private List<Geom> mGeomList;

    public void setOnGeomListListener(OnGetGeomListener listener) {
        mOnGeomListListener = listener;
    }

    /**
     * Geometry overlays are drawn only in onActivityCreated, so this list must be set before that
     * runs.
     */
    public void setGeomList(List<Geom> geomList) {
        mGeomList = geomList;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, matching the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_trace_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map is built here, after view injection, because it needs mMapView; the lifecycle
        // methods below forward to it.
        mMap = new Map();
        mMap.getMap(getActivity(), mMapView, savedInstanceState);
        // Registers this fragment with the activity for period changes, device changes and
        // map-view control.
        DevicePointActivity.setChangeTimeCallBack(this);
        DevicePointActivity.setChangeDeviceCallBack(this);
        ((DevicePointActivity) getActivity()).setIMapViewControlCallBack(this);
        mPlay.setText(mLanguageUtil.getString("trace_play"));
        mLocationType.setText(mLanguageUtil.getString("trace_location_type"));
        mDetails.setText(mLanguageUtil.getString("trace_details"));
        mPlay.setOnClickListener(this);
        mLocationType.setOnClickListener(this);
        mDetails.setOnClickListener(this);
        mProgress.setOnSeekBarChangeListener(this);
        // Overlays are drawn only when a list was given and the map has loaded (isNull is false).
        if (mGeomList != null && !mMap.isNull()) {
            GeomOverlayManager geomOverlayManager = new GeomOverlayManager(mMap.getBaiduMap());
            geomOverlayManager.setData(mGeomList);
            geomOverlayManager.addToMap();
        }
        // Swapped in after the track was loaded: the activity keeps it.
        if (DevicePointActivity.mTracks != null && DevicePointActivity.mTracks.size() > 0) {
            // A copy, so later changes to the activity's list do not alter mPoints.
            showTrack(new ArrayList<>(DevicePointActivity.mTracks));
        }
    }

    @Override
    public void initNavigationBar() {
    }

    /** Whether this view shows the stops of the period. */
    protected boolean showsStops() {
        return true;
    }

    public void onEventMainThread(EventBusModel model) {
        // Only a successful answer with code 0 is handled; other codes leave the drawn track as it
        // is.
        if (model.flag.equals(C.message.getSuccessFlag("TrackByTime")) && model.getCode() == 0) {
            PackageModel data = model.getData();
            List<Track> points = new ArrayList<>();
            // A null record or a null point list counts as an empty track, which is still stored
            // in the activity and shown as the no-track hint.
            if (!data.isNullRecord && ((TrackGeom) data.getData()).points != null) {
                points = ((TrackGeom) data.getData()).points;
            }
            DevicePointActivity.setDatas(points);
            showTrack(points);
            // Stops are requested only when there is a track and this view shows stops;
            // DevicePointsFragment returns false here.
            if (points.size() > 0 && showsStops()) {
                DevicePointActivity.getStopPosition();
            }
        } else if (model.flag.equals(C.message.getSuccessFlag("GetStopFlag")) && showsStops()) {
            PackageModel data = model.getData();
            // Stops that arrive while no track is shown, for example after ChangeDevice, are not
            // drawn.
            if (model.getCode() == 0 && !data.isNullRecord && mPoints.size() > 0) {
                MyBitmapDescriptor stopIcon = new MyBitmapDescriptor(R.drawable.trace_stop_icon);
                for (Track stop : (List<Track>) data.getData()) {
                    Bundle extra = new Bundle();
                    // Each stop marker carries "marker" = "stop" and the stop itself as "value" in
                    // its extra info.
                    extra.putString("marker", "stop");
                    extra.putSerializable("value", stop);
                    mMap.addMarker(new MyMarkerOptions().position(gcj(stop)).icon(stopIcon).anchor(0.5f, 0.5f))
                            .setExtraInfo(extra);
                }
            }
        }
    }

    /** Draws the points (or says there are none) and puts the device at the first one. */
    private void showTrack(List<Track> points) {
        // Stops a running playback first, so a pending step cannot index into the replaced list.
        stopPlay();
        mPoints = points;
        // Clearing removes every overlay, including the old device marker, which is why mCarMarker
        // is reset.
        mMap.clear();
        mCarMarker = null;
        mIndex = 0;
        boolean any = points.size() > 0;
        mHint.setVisibility(any ? View.GONE : View.VISIBLE);
        mHint.setText(mLanguageUtil.getString("trace_no_track"));
        mPlay.setEnabled(any);
        mProgress.setEnabled(any);
        // The maximum is size - 1 so that progress equals a point index; 10 points give 0..9.
        mProgress.setMax(any ? points.size() - 1 : 0);
        mPointInfo.setText("");
        if (!any) {
            return;
        }
        drawTrack(points);
        // The bounds start inverted (each min at the top of its range) so the first point sets
        // them; a single point gives a zero-size box.
        double minLat = 90, minLng = 180, maxLat = -90, maxLng = -180;
        for (Track track : points) {
            MyLatLng latLng = gcj(track);
            minLat = Math.min(minLat, latLng.latitude);
            minLng = Math.min(minLng, latLng.longitude);
            maxLat = Math.max(maxLat, latLng.latitude);
            maxLng = Math.max(maxLng, latLng.longitude);
        }
        mMap.moveCamera(new MyCameraUpdate().newLatLngBounds(
                new MyLatLngBounds(new MyLatLng(minLat, minLng), new MyLatLng(maxLat, maxLng))));
        // The marker must exist before moveTo(0), which sets its heading and the point info.
        mCarMarker = mMap.addMarker(new MyMarkerOptions().position(gcj(points.get(0)))
                .icon(new MyBitmapDescriptor(R.drawable.arrow_icon)).anchor(0.5f, 0.5f));
        moveTo(0);
    }

    /** The line through the points with a start and an end marker. */
    protected void drawTrack(List<Track> points) {
        List<MyLatLng> line = new ArrayList<>();
        for (Track track : points) {
            line.add(gcj(track));
        }
        // A line needs two points; a single point gets only the start and end markers, both at
        // that point.
        if (line.size() > 1) {
            mMap.addPolyline(new MyPolylineOptions().width(8)
                    .color(getResources().getColor(R.color.common_mark_my_text)).addAll(line));
        }
        // Requires at least one point; showTrack returns before calling drawTrack when there are
        // none.
        mMap.addMarker(new MyMarkerOptions().position(line.get(0))
                .icon(new MyBitmapDescriptor(R.drawable.track_marker_start)));
        mMap.addMarker(new MyMarkerOptions().position(line.get(line.size() - 1))
                .icon(new MyBitmapDescriptor(R.drawable.common_end_icon)));
    }

    /** The device at point index: marker, heading, time and speed, progress. */
    private void moveTo(int index) {
        mIndex = index;
        Track track = mPoints.get(index);
        // Requires mCarMarker, so this is only called after showTrack has created it.
        mCarMarker.setPosition(gcj(track));
        mCarMarker.setRotation(track.direction);
        mPointInfo.setText(track.gpsTime + "  " + track.getSpeed());
        // This setProgress is not from the user, so onProgressChanged does not call moveTo again.
        mProgress.setProgress(index);
    }

    /** Points come in GPS coordinates; the map shows Baidu ones. */
    protected static MyLatLng gcj(Track track) {
        MyLatLng gps = new MyLatLng(track.lat, track.lng);
        // The same conversion is used by drawTrack, the bounds and moveTo, so all overlays share
        // one coordinate system.
        return gps.gpsConversion(gps);
    }

    private void startPlay() {
        // A finished playback starts again from the first point.
        if (mIndex >= mPoints.size() - 1) {
            moveTo(0);
        }
        mPlaying = true;
        mPlay.setText(mLanguageUtil.getString("trace_pause"));
        // The first step comes PLAY_STEP ms after the press; until then the marker stays where it
        // is.
        mHandler.postDelayed(mStep, PLAY_STEP);
    }

    private void stopPlay() {
        mPlaying = false;
        // Removing the pending mStep is what actually halts playback; mPlaying only decides what
        // the button does next.
        mHandler.removeCallbacks(mStep);
        // Guarded so the button text is not touched when the views are not bound.
        if (mPlay != null) {
            mPlay.setText(mLanguageUtil.getString("trace_play"));
        }
    }

    @Override
    public void onClick(View v) {
        final DevicePointActivity activity = (DevicePointActivity) getActivity();
        switch (v.getId()) {
            case R.id.trace_play:
                // One button toggles playback; mPlaying decides whether a press pauses or plays.
                if (mPlaying) {
                    stopPlay();
                } else {
                    startPlay();
                }
                break;
            case R.id.trace_location_type:
                // The dialog receives the activity's location types and the supported ones; the
                // chosen type replaces activity.defPosType.
                TrajectoryDialog dialog = new TrajectoryDialog(activity, activity.getLocationTypeList(), activity.supportPosType);
                dialog.setOnChooseTypeListener(new TrajectoryDialog.OnChooseTypeListener() {
                    @Override
                    public void onChooseType(String type) {
                        activity.defPosType = type;
                        // The confirmed period is asked again with the new types.
                        activity.onConfirmClick(false);
                    }
                });
                dialog.show();
                break;
            case R.id.trace_details:
                // An empty detailsStartTime means no period is available, so the point list is not
                // opened.
                if (activity.detailsStartTime.isEmpty()) {
                    ToastUtil.showToast(activity, mLanguageUtil.getString("trace_no_track"));
                    return;
                }
                // The details screen gets the same device, period and location type as the drawn
                // track.
                Intent intent = new Intent(activity, DeviceTraceDetailsActivity.class);
                intent.putExtra("imei", DevicePointActivity.mImei);
                intent.putExtra("startTime", activity.detailsStartTime);
                intent.putExtra("endTime", activity.detailsEndTime);
                intent.putExtra("selectType", activity.defPosType);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags move the marker; the size check keeps the index inside mPoints.
        if (fromUser && progress < mPoints.size()) {
            moveTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /** A new period is being asked for (true): the playback stops until it is drawn. */
    @Override
    public void ChangeTime(boolean isChange) {
        // false is ignored; the next TrackByTime answer redraws through showTrack.
        if (isChange) {
            stopPlay();
        }
    }

    /** Another device was picked: its track comes with the next confirmed period. */
    @Override
    public void ChangeDevice(String name) {
        stopPlay();
        // The map may not exist yet or may have failed to load, so it is cleared only when usable.
        if (mMap != null && !mMap.isNull()) {
            mMap.clear();
        }
        mPoints = new ArrayList<>();
        mCarMarker = null;
        // The views are updated only once they are injected, and mPointInfo is the one checked.
        if (mPointInfo != null) {
            mPointInfo.setText("");
            mPlay.setEnabled(false);
            mProgress.setEnabled(false);
        }
    }

    @Override
    public void hideMapView() {
        if (mMapView != null) {
            mMapView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMap.onResume();
    }

    @Override
    public void onPause() {
        // Playback stops on pause so steps do not run while the fragment is not shown.
        stopPlay();
        mMap.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels any pending step before the map is destroyed.
        stopPlay();
        EventBus.getDefault().unregister(this);
        if (mMap != null) {
            mMap.onDestroy();
        }
        super.onDestroy();
    }
}
