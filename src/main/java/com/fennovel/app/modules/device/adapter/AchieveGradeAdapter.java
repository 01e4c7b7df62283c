/*
 * Binds a list of score-deduction records into rows. Each row shows an index badge, then either a
 * single alarm with its deducted score or a nested list of deduction entries, then the post time
 * and an address. When a record has no address, the row offers a tap-to-locate prompt that
 * reverse-geocodes the record's coordinates asynchronously and writes the result back onto the
 * record. Each holder remembers the record it currently shows, so a late geocoding reply can still
 * update the record without touching a recycled row.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.AchievenGradeInfo;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.views.FixListView;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.listener.OnGetAddressCallback;

public class AchieveGradeAdapter extends BaseViewHolderAdapter<AchievenGradeInfo, AchieveGradeAdapter.ViewHolder> {

    public AchieveGradeAdapter(Context ctx, ImageHelper imageHelper) {
        super(ctx, imageHelper);
    }

    public AchieveGradeAdapter(Context ctx) {
        super(ctx,null);
    }

    @Override
    public View createItemView(LayoutInflater mInflater, ViewGroup parent, int viewType) {
        return mInflater.inflate(R.layout.item_achieve_grade,parent,false);
    }

    @Override
    public View createItemView(LayoutInflater mInflater, int viewType) {
        return null;
    }

    /**
     * Holds one row's views; boundInfo is the record most recently bound to the row and is
     * compared by identity when an asynchronous reply arrives.
     */
    class ViewHolder{
        TextView num;
        TextView alarm_name;
        TextView score;
        TextView postTime;
        TextView address;
        TextView location_view;
        View line;
        LinearLayout alarm_layout;
        FixListView listView;
        AchievenGradeInfo boundInfo;
    }

    @Override
    public ViewHolder createAndBindViewHolder(View itemView, int viewType) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.num = (TextView) itemView.findViewById(R.id.num);
        viewHolder.alarm_name = itemView.findViewById(R.id.alarm_name);
        viewHolder.score = itemView.findViewById(R.id.score);
        viewHolder.postTime = itemView.findViewById(R.id.postTime);
        viewHolder.address = (TextView) itemView.findViewById(R.id.address);
        viewHolder.location_view = itemView.findViewById(R.id.location_view);
        viewHolder.line = itemView.findViewById(R.id.line);
        viewHolder.alarm_layout = itemView.findViewById(R.id.alarm_layout);
        viewHolder.listView = itemView.findViewById(R.id.list_view);
        return viewHolder;
    }

    @Override
    public void bindDataToView(final ViewHolder viewHolder, final AchievenGradeInfo achievenGradeInfo,int position) {
        // Set first so that any lookup started from this row can later tell whether the row still
        // shows this record.
        viewHolder.boundInfo = achievenGradeInfo;
        viewHolder.num.setText(achievenGradeInfo.index);
        // A non-empty alarmType that parses to a non-zero number marks a single alarm: "3" gives
        // badge shape_01, while "0" or "0.0" gives shape_02; non-numeric text makes parseFloat
        // throw.
        if(!TextUtils.isEmpty(achievenGradeInfo.alarmType) && Float.parseFloat(achievenGradeInfo.alarmType) != 0){
            viewHolder.num.setBackgroundResource(R.drawable.achieve_grade_num_shape_01);
        }else{
            viewHolder.num.setBackgroundResource(R.drawable.achieve_grade_num_shape_02);
        }
        if(!TextUtils.isEmpty(achievenGradeInfo.alarmType) && Float.parseFloat(achievenGradeInfo.alarmType) != 0){
            viewHolder.listView.setVisibility(View.GONE);
            viewHolder.alarm_layout.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(achievenGradeInfo.deScore)){
                viewHolder.score.setText("");
            }else{
                // A deScore of "5" is shown as "-5分"; an empty value clears the text so a recycled
                // row does not keep an old score.
                viewHolder.score.setText("-" + achievenGradeInfo.deScore + "分");
            }
            String value = "";
            if(!TextUtils.isEmpty(achievenGradeInfo.alarmValue))
                value = "(" + achievenGradeInfo.alarmValue + ")";
            viewHolder.alarm_name.setText(achievenGradeInfo.getStatusName(mCtx) + value);
        }else{
            // Each bind creates a fresh nested adapter and feeds it deScoreInfoList.
            AchieveGradeAlarmAdapter achieveGradeAlarmAdapter = new AchieveGradeAlarmAdapter(mCtx);
            viewHolder.listView.setAdapter(achieveGradeAlarmAdapter);
            achieveGradeAlarmAdapter.setData(achievenGradeInfo.deScoreInfoList);
            viewHolder.listView.setVisibility(View.VISIBLE);
            viewHolder.alarm_layout.setVisibility(View.GONE);
        }

        viewHolder.postTime.setText(achievenGradeInfo.postTime);
        // The address view and the prompt view are both toggled on every bind, because a recycled
        // row may have shown the other one.
        if(TextUtils.isEmpty(achievenGradeInfo.addr)){
            viewHolder.address.setVisibility(View.GONE);
            viewHolder.location_view.setVisibility(View.VISIBLE);
            viewHolder.location_view.setText(mCtx.getString(R.string.location_view));
        }else{
            viewHolder.address.setVisibility(View.VISIBLE);
            viewHolder.location_view.setVisibility(View.GONE);
            viewHolder.address.setText(achievenGradeInfo.addr);
        }
        // The divider is hidden only under the last row, for example at position 2 of a 3-item
        // list.
        if(mDatas != null && position == mDatas.size() - 1){
            viewHolder.line.setVisibility(View.GONE);
        }else{
            viewHolder.line.setVisibility(View.VISIBLE);
        }

        viewHolder.location_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt is blanked while the lookup runs; if the record has no coordinates,
                // no lookup starts and the prompt stays blank.
                viewHolder.location_view.setText("");
                MyLatLng latLng = achievenGradeInfo.getMyLatLng();
                if(latLng != null){
                    // Coordinates are sent as "latitude,longitude".
                    ConnectServiceImpl.geocoderForBaiDu(latLng.latitude + "," + latLng.longitude, new OnGetAddressCallback() {
                        @Override
                        public void onGetAddress(String addr) {
                            // The address is cached on the record, so later binds show it directly
                            // without another lookup. If the row has since been recycled, the
                            // holder is left untouched.
                            achievenGradeInfo.addr = addr;
                            if(viewHolder.boundInfo != achievenGradeInfo){
                                return;
                            }
                            viewHolder.address.setVisibility(View.VISIBLE);
                            viewHolder.location_view.setVisibility(View.GONE);
                            viewHolder.address.setText(achievenGradeInfo.addr);
                        }
                    });
                }
            }
        });
    }
}
