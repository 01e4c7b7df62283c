/*
 * Binds track points as rows showing GPS time and address. Rows are inflated through the
 * three-argument createItemView with the parent and attachToRoot false, while the two-argument
 * form returns null. When a Track has no addr, its position is converted with gpsConversion and
 * geocoded by ConnectServiceImpl.geocoderForBaiDu if the network state is not 0; the result is
 * saved in track.addr and shown only if the holder still refers to that track.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.listener.OnGetAddressCallback;

public class DeviceTraceDetailsAdapter extends BaseViewHolderAdapter<Track, DeviceTraceDetailsAdapter.ViewHolder> {

    public DeviceTraceDetailsAdapter(Context context) {
        super(context, null);
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup parent, int position) {
        // Passing parent gives the row its layout parameters without attaching it; the list
        // attaches it itself.
        return inflater.inflate(R.layout.item_device_trace_details, parent, false);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return null;
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int position) {
        ViewHolder holder = new ViewHolder();
        holder.address = (TextView) view.findViewById(R.id.address);
        holder.time = (TextView) view.findViewById(R.id.time);
        return holder;
    }

    @Override
    public void bindDataToView(final ViewHolder holder, final Track track, int position) {
        holder.time.setText(track.gpsTime);
        // Records which track the holder now shows; the geocode callback checks it before writing.
        holder.track = track;
        // Cleared first so a recycled row never shows the previous track's address while a lookup
        // runs.
        holder.address.setText("");
        if (!TextUtils.isEmpty(track.addr)) {
            holder.address.setText(track.addr);
        } else {
            MyLatLng mLastLL = track.myLatLng();
            MyLatLng fromLatLng = mLastLL.gpsConversion(mLastLL);
            if (Functions.getNetworkState(mCtx) != 0) {
                ConnectServiceImpl.geocoderForBaiDu(fromLatLng.latitude+","+fromLatLng.longitude, new OnGetAddressCallback() {
                    @Override
                    public void onGetAddress(String vAddress) {
                        track.addr = vAddress;
                        if (holder.track == track) {
                            holder.address.setText(vAddress);
                        }
                    }
                });
            }
        }
    }

    class ViewHolder {
        TextView address;
        TextView time;
        Track track;
    }
}
