/*
 * Binds driving-route segments as rows with start and end times, addresses, distance and, for OBD
 * devices, a score. Times use localized format templates. An empty stored address is filled by
 * converting the segment's coordinates with gpsConversion and calling
 * ConnectServiceImpl.geocoderForBaiDu when the network state is not 0, and the callback caches the
 * result on the Segment. Each address view is tagged with its segment so that a late callback only
 * writes text while the view still shows that segment.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.Segment;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.listener.OnGetAddressCallback;

public class DeviceRouteAdapter extends BaseViewHolderAdapter<Segment, DeviceRouteAdapter.ViewHoder> {

    /**
     * Switches rows between OBD style (score visible, mileage as distance) and the default style.
     */
    private boolean isOBD;

    public DeviceRouteAdapter(Context vCtx, boolean isOBD, ImageHelper vIHelper) {
        super(vCtx, vIHelper);
        this.isOBD = isOBD;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.device_route_item_new, null);
    }

    @Override
    public ViewHoder createAndBindViewHolder(View view, int position) {
        ViewHoder hoder = new ViewHoder();
        hoder.start_text_time = (TextView) view.findViewById(R.id.start_text_time);
        hoder.start_address = (TextView) view.findViewById(R.id.start_address);
        hoder.end_text_time = (TextView) view.findViewById(R.id.end_text_time);
        hoder.end_address = (TextView) view.findViewById(R.id.end_address);
        hoder.distance_text = (TextView) view.findViewById(R.id.distance_text);
        hoder.pingfen_text = (TextView) view.findViewById(R.id.route_pingfen);
        // The score view is only ever made visible here, never hidden, so non-OBD rows keep the
        // layout's own visibility.
        if (isOBD){
            hoder.pingfen_text.setVisibility(View.VISIBLE);
        }

        return hoder;
    }

    @Override
    public void bindDataToView(final ViewHoder holder, final Segment model, int position) {
        holder.start_text_time.setText(String.format(LanguageUtil.getInstance().getString(
                "item_start_time_text"), model.startTime));
        holder.end_text_time.setText(String.format(
                LanguageUtil.getInstance().getString("item_end_time_text"), model.endTime));
        // Tags are set before any lookup starts so the callbacks below have something current to
        // compare against.
        holder.start_address.setTag(model);
        holder.end_address.setTag(model);

        // Only an empty string starts a lookup; the text is blanked first so a recycled row
        // doesn't keep the previous segment's address.
        if (!"".equals(model.startAddr)) {
            holder.start_address.setText(model.startAddr);
        } else {
            holder.start_address.setText("");

            // Coordinates are stored as strings; parseDouble throws if they are not numeric.
            MyLatLng vStartGps = new MyLatLng(Double.parseDouble(model.startLat),Double.parseDouble(model.startLng));
            MyLatLng fromLatLng = vStartGps.gpsConversion(vStartGps);
            // With network state 0 no lookup is made, and the address stays blank until the row is
            // bound again.
            if(Functions.getNetworkState(mCtx)!= 0){
                ConnectServiceImpl.geocoderForBaiDu(fromLatLng.latitude + "," + fromLatLng.longitude, new OnGetAddressCallback() {
                    @Override
                    public void onGetAddress(String vAddress) {
                        // Caching the result on the model avoids repeat lookups; the view is only
                        // updated if it still shows this segment.
                        model.startAddr = vAddress;
                        if (holder.start_address.getTag() == model) {
                            holder.start_address.setText(vAddress);
                        }
                    }
                });
            }
        }

        // The end address follows the same cache-then-lookup steps as the start address.
        if (!"".equals(model.endAddr)) {
            holder.end_address.setText(model.endAddr);
        } else {
            holder.end_address.setText("");
            MyLatLng vEndGps = new MyLatLng(Double.parseDouble(model.endLat),Double.parseDouble(model.endLng));
            MyLatLng toLatLng = vEndGps.gpsConversion(vEndGps);
            if(Functions.getNetworkState(mCtx)!= 0){
                ConnectServiceImpl.geocoderForBaiDu(toLatLng.latitude + "," + toLatLng.longitude, new OnGetAddressCallback() {
                    @Override
                    public void onGetAddress(String vAddress) {
                        model.endAddr = vAddress;
                        if (holder.end_address.getTag() == model) {
                            holder.end_address.setText(vAddress);
                        }
                    }
                });
            }
        }

        // Example: a distance of 2500 becomes 2.5, which the item_distance_all template then
        // formats.
        Float dis = (float) (model.distance / 1000.0);
        String str_distance = String.format(LanguageUtil.getInstance().getString("item_distance_all"), dis);

        // For OBD devices the reported mileage is shown as is with a "km" suffix, and the computed
        // value goes unused.
        if (isOBD) {
            holder.distance_text.setText(model.mileage + "km");
        } else {
            holder.distance_text.setText(str_distance);
        }

        // Score text is set on every row, even when its view is not visible.
        holder.pingfen_text.setText(model.score+ LanguageUtil.getInstance().getString("device_route_score"));
    }

    class ViewHoder {
        TextView start_text_time; // 起始时间
        TextView start_address;
        TextView end_text_time;  // 结束时间
        TextView end_address;
        TextView distance_text; // 距离
        TextView pingfen_text; //评分
    }
}
