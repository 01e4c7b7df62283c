/*
 * A list adapter for daily driving summaries, built on AchieveCarPublicAdapter with type set to 1.
 * It inflates a day layout, binds a nested route list through the parent's holder hook, and lets
 * each row expand or collapse its tracks. The expanded state lives in each bean's isOpenAOute
 * flag, so a recycled row shows the right state when it is rebound.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.AchieveTrackBean;
import com.fennovel.app.entitys.AchieveZoneBean;
import com.fennovel.app.views.FixListView;
import com.fennovel.app.common.ToastUtil;

import java.util.List;

public class AchieveCarDayAdapter extends AchieveCarPublicAdapter {


    public AchieveCarDayAdapter(Context context, ImageHelper mImgHelper, String imei) {
        super(context, mImgHelper);
        // type 1 selects the whole-day time range in the parent's score click and is passed to the
        // weekday lookup.
        type = 1;
        this.imei = imei;
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_achieve_car_day, parent, false);
        return view;
    }

    @Override
    public void createAndBindViewHolder(ViewHolder holder, View view) {
        // Called by the parent's createAndBindViewHolder after the shared views are found.
        holder.listView = (FixListView) view.findViewById(R.id.list_view);
    }

    @Override
    public void bindDataToView(final ViewHolder holder, final AchieveZoneBean achieveBean, int position) {
        super.bindDataToView(holder, achieveBean, position);
        // A fresh route adapter on every bind keeps a recycled row from showing the previous
        // item's tracks.
        final AchieveCarRouteAdapter adapter = new AchieveCarRouteAdapter(mCtx, null);
        holder.listView.setAdapter(adapter);
        if (achieveBean.isOpenAOute) {
            adapter.setData(achieveBean.trackList);
        } else {
            adapter.setData(null);
        }

        // The click listener captures this bind's bean and adapter, and rebinding replaces it.
        holder.open_route_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlerRoute(achieveBean.trackList, adapter, achieveBean, holder.open_route);
            }
        });
    }

    /**
     * An empty or null track list shows a toast and forces the row closed. Otherwise the adapter
     * content is toggled, for example flag false with 3 tracks gives an adapter of 3 and a flag of
     * true. The checkbox is then synced to the flag.
     */
    private void handlerRoute(List<AchieveTrackBean> trackList, AchieveCarRouteAdapter adapter, AchieveZoneBean achieveBean, CheckBox open_route) {
        if (trackList == null || trackList.size() == 0) {
            ToastUtil.showToast(mCtx, mLanguageUtil.getString("common_not_result"));
            achieveBean.isOpenAOute = false;
            open_route.setChecked(achieveBean.isOpenAOute);
            return;
        }

        if (achieveBean.isOpenAOute) {
            adapter.setData(null);
        } else {
            adapter.setData(trackList);
        }

        achieveBean.isOpenAOute = !achieveBean.isOpenAOute;
        open_route.setChecked(achieveBean.isOpenAOute);

    }

}
