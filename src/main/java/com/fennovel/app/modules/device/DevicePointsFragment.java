package com.fennovel.app.modules.device;

import com.fennovel.app.R;
import com.fennovel.app.entitys.Track;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyMarkerOptions;

import java.util.List;

/**
 * The history of DevicePointActivity drawn point by point: a mark at each position of the period,
 * with the same playback as the line view (DeviceTraceFragment) and without the stops.
 */
public class DevicePointsFragment extends DeviceTraceFragment {

    @Override
    protected boolean showsStops() {
        return false;
    }

    @Override
    protected void drawTrack(List<Track> points) {
        // One icon is shared by every mark, and each mark is centred on its point. There is no
        // line and no start or end marker.
        MyBitmapDescriptor icon = new MyBitmapDescriptor(R.drawable.trace_point_icon);
        for (Track track : points) {
            mMap.addMarker(new MyMarkerOptions().position(gcj(track)).icon(icon).anchor(0.5f, 0.5f));
        }
    }
}
