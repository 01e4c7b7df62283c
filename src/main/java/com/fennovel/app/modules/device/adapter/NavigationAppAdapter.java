/*
 * Lists MapAppBean entries as rows of an icon and a name, using the base adapter's three steps.
 * First it inflates the row, then it finds the two views for a holder, and finally it binds each
 * bean's drawable and name. It is constructed with null data and keeps no state of its own.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.MapAppBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;

/**
 * The installed map apps that NavigationActivity offers for navigation: icon and name.
 */
public class NavigationAppAdapter extends BaseViewHolderAdapter<MapAppBean, NavigationAppAdapter.ViewHolder> {

    public NavigationAppAdapter(Context context) {
        super(context, null);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.device_navigation_map_app_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int position) {
        ViewHolder holder = new ViewHolder();
        holder.icon = (ImageView) view.findViewById(R.id.map_app_icon);
        holder.name = (TextView) view.findViewById(R.id.map_app_name);
        return holder;
    }

    @Override
    public void bindDataToView(ViewHolder holder, MapAppBean app, int position) {
        // drawable must be a drawable resource id.
        holder.icon.setImageResource(app.drawable);
        holder.name.setText(app.name);
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
