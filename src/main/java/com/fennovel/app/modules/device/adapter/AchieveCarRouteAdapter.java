/*
 * Binds each AchieveTrackBean trip to one row showing a score ring, distance, start and end times,
 * and start and end addresses. Addresses missing from the bean are looked up from its coordinates
 * after gpsConversion, and the result is written back into the bean. Tapping the score opens
 * AchieveGradeActivity with trip details. Tapping the row, or an address that is already resolved,
 * opens AchieveRouteActivity with the whole bean. The ViewHolder views are found once in
 * createAndBindViewHolder and filled again on every bindDataToView call.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.AchieveTrackBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.device.AchieveGradeActivity;
import com.fennovel.app.modules.device.AchieveRouteActivity;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.views.CompletedView;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.listener.OnGetAddressCallback;

public class AchieveCarRouteAdapter extends BaseViewHolderAdapter<AchieveTrackBean, AchieveCarRouteAdapter.ViewHolder> {

    public AchieveCarRouteAdapter(Context ctx, ImageHelper imageHelper) {
        super(ctx, imageHelper);
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, int viewType) {
        // Returns no view; the item layout is inflated by the overload that also receives the
        // parent ViewGroup.
        return null;
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, ViewGroup viewGroup, int resPos) {
        // attachToRoot is false, so the row takes layout params from the parent without being
        // added to it here.
        return layoutInflater.inflate(R.layout.item_achieve_route, viewGroup, false);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View itemView, int position) {
        // Looks up every child view once, so bindDataToView can fill them through fields without
        // searching the tree again.
        final ViewHolder holder = new ViewHolder();

        holder.score = (CompletedView) itemView.findViewById(R.id.score);
        holder.avgSpeed = (TextView) itemView.findViewById(R.id.avgSpeed);
        holder.start_addr = (TextView) itemView.findViewById(R.id.start_addr);
        holder.start_time = (TextView) itemView.findViewById(R.id.start_time);
        holder.end_addr = (TextView) itemView.findViewById(R.id.end_addr);
        holder.end_time = (TextView) itemView.findViewById(R.id.end_time);
        holder.achieve_oute_layout = (LinearLayout) itemView.findViewById(R.id.achieve_oute_layout);
        holder.horizontal_line = itemView.findViewById(R.id.horizontal_line);
        return holder;
    }

    @Override
    public void bindDataToView(final ViewHolder holder, final AchieveTrackBean data, final int position) {
        // score must be empty or an integer string; empty shows 0 progress, and any other
        // unparsable text throws NumberFormatException.
        int score = TextUtils.isEmpty(data.score) ? 0 : Integer.parseInt(data.score);
        holder.score.setProgress(score);

        // Despite its name, this view shows the trip distance, treated as metres and divided by
        // 1000, so "2500" becomes "2.50 km"; an empty distance shows nothing.
        String avgSpeed = TextUtils.isEmpty(data.distance) ? "" : String.format("%.2f km", Float.parseFloat(data.distance) / 1000);
        holder.avgSpeed.setText(avgSpeed);

        holder.start_time.setText(data.startTime);
        holder.end_time.setText(data.endTime);

        // Resets to the normal colour first, because the placeholder branch below changes it and a
        // reused row could otherwise keep the placeholder colour.
        holder.start_addr.setTextColor(ContextCompat.getColor(mCtx, R.color.achieve_car_status_ci));
        if (!TextUtils.isEmpty(data.startAddr)) {
            holder.start_addr.setText(data.startAddr);
        } else {
            holder.start_addr.setText("");
            // Only the first items resolve their address at once; the rest wait for a tap
            if (position < 5) {
                // startLat and startLng must parse as doubles; the converted point is sent as
                // "lat,lng" text. The callback stores the address in the bean, so the next bind of
                // this item takes the non-empty branch and skips the lookup.
                MyLatLng latLng = new MyLatLng(Double.parseDouble(data.startLat), Double.parseDouble(data.startLng));
                MyLatLng end = latLng.gpsConversion(latLng);
                ConnectServiceImpl.geocoderForBaiDu(end.latitude + "," + end
                        .longitude, new OnGetAddressCallback() {
                    @Override
                    public void onGetAddress(String addr) {
                        data.startAddr = addr;
                        holder.start_addr.setText(addr);
                    }
                });
            } else {
                // Rows at position 5 and later show the location_view placeholder in the
                // achieve_car_route_end colour; the click handler recognises it by this exact
                // text.
                holder.start_addr.setText(mCtx.getString(R.string.location_view));
                holder.start_addr.setTextColor(ContextCompat.getColor(mCtx, R.color.achieve_car_route_end));
            }
        }
        holder.start_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text decides the action: the placeholder starts a lookup, and any
                // other text opens the route screen. The text is cleared first, so a second tap no
                // longer matches the placeholder.
                if (holder.start_addr.getText().toString().trim().equals(mCtx.getString(R.string.location_view))) {
                    holder.start_addr.setText("");
                    MyLatLng latLng = new MyLatLng(Double.parseDouble(data.startLat), Double.parseDouble(data.startLng));
                    MyLatLng end = latLng.gpsConversion(latLng);
                    ConnectServiceImpl.geocoderForBaiDu(end.latitude + "," + end
                            .longitude, new OnGetAddressCallback() {
                        @Override
                        public void onGetAddress(String addr) {
                            data.startAddr = addr;
                            holder.start_addr.setText(addr);
                            // Restores the normal colour that the placeholder branch replaced.
                            holder.start_addr.setTextColor(ContextCompat.getColor(mCtx, R.color.achieve_car_status_ci));
                        }
                    });
                } else {
                    startAchieveRouteActivity(data);
                }
            }
        });

        holder.end_addr.setTextColor(ContextCompat.getColor(mCtx, R.color.achieve_car_status_ci));
        if (!TextUtils.isEmpty(data.endAddr)) {
            holder.end_addr.setText(data.endAddr);
        } else {
            holder.end_addr.setText("");
            // Follows the same position rule as the start address. The lookup is sent only when
            // Functions.getNetworkState returns non-zero; otherwise the label stays empty.
            if (position < 5) {
                MyLatLng latLng = new MyLatLng(Double.parseDouble(data.endLat), Double.parseDouble(data.endLng));
                MyLatLng end = latLng.gpsConversion(latLng);
                if (Functions.getNetworkState(mCtx) != 0) {
                    ConnectServiceImpl.geocoderForBaiDu(end.latitude + "," + end
                            .longitude, new OnGetAddressCallback() {
                        @Override
                        public void onGetAddress(String addr) {
                            data.endAddr = addr;
                            holder.end_addr.setText(addr);
                        }
                    });
                }
            } else {
                holder.end_addr.setText(mCtx.getString(R.string.location_view));
                holder.end_addr.setTextColor(ContextCompat.getColor(mCtx, R.color.achieve_car_route_end));
            }
        }
        holder.end_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.end_addr.getText().toString().trim().equals(mCtx.getString(R.string.location_view))) {
                    holder.end_addr.setText("");
                    MyLatLng latLng = new MyLatLng(Double.parseDouble(data.endLat), Double.parseDouble(data.endLng));
                    MyLatLng end = latLng.gpsConversion(latLng);
                    if (Functions.getNetworkState(mCtx) != 0) {
                        ConnectServiceImpl.geocoderForBaiDu(end.latitude + "," + end
                                .longitude, new OnGetAddressCallback() {
                            @Override
                            public void onGetAddress(String addr) {
                                data.endAddr = addr;
                                holder.end_addr.setText(addr);
                                holder.end_addr.setTextColor(ContextCompat.getColor(mCtx, R.color.achieve_car_status_ci));
                            }
                        });
                    }
                } else {
                    startAchieveRouteActivity(data);
                }
            }
        });

        // Hides the divider only under the last item; the explicit VISIBLE branch undoes a GONE
        // left on a reused row.
        if (position == mDatas.size() - 1) {
            holder.horizontal_line.setVisibility(View.GONE);
        } else {
            holder.horizontal_line.setVisibility(View.VISIBLE);
        }

        holder.score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same metres-to-km conversion as the distance label but without the
                // unit, e.g. "2500" becomes "2.50".
                String distance = TextUtils.isEmpty(data.distance) ? "" : String.format("%.2f", Float.parseFloat(data.distance) / 1000);
                Intent intent = new Intent(mCtx, AchieveGradeActivity.class);
                intent.putExtra("imei", data.imei);
                intent.putExtra("startTime", data.startTime);
                intent.putExtra("endTime", data.endTime);
                // Sends the progress set at bind time, which is 0 when data.score was empty.
                intent.putExtra("score", String.valueOf(holder.score.getProgress()));
                intent.putExtra("zoneTime", mCtx.getString(R.string.achieve_section));
                intent.putExtra("distance", distance);
                mCtx.startActivity(intent);
            }
        });

        holder.achieve_oute_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAchieveRouteActivity(data);
            }
        });
    }

    /**
     * Passes the whole trip bean as an extra, so AchieveTrackBean must be storable in an Intent
     * (Serializable or Parcelable).
     */
    private void startAchieveRouteActivity(AchieveTrackBean bean) {
        Intent intent = new Intent(mCtx, AchieveRouteActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("zoneTime", mCtx.getString(R.string.achieve_section));
        mCtx.startActivity(intent);
    }


    /**
     * A plain holder with no logic; its fields are set once in createAndBindViewHolder and read on
     * every bind.
     */
    class ViewHolder {
        LinearLayout achieve_oute_layout;
        TextView start_addr;
        TextView start_time;
        TextView end_addr;
        TextView end_time;
        TextView avgSpeed;
        CompletedView score;
        View horizontal_line;
    }
}
