/*
 * Shows one fixed-size slice of a shared menu list in a grid, mapping each grid position to
 * position + page * pageSize in the full list. getCount clips the last slice to the entries that
 * remain. getView reads each entry's "icon" as an Integer drawable resource id and its "text" as a
 * String, so every entry must carry both keys with those types.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;

import java.util.HashMap;
import java.util.List;

/**
 * One page of the device menu: the entries page * pageSize up to the next page of the whole menu,
 * each with its "icon" (a drawable) and its "text".
 */
public class HomeMenuViewPagerGridAdapter extends BaseAdapter {

    private List<HashMap<String, Object>> mDatas;
    private LayoutInflater mInflater;
    private int mPage;
    private int mPageSize;

    public HomeMenuViewPagerGridAdapter(List<HashMap<String, Object>> datas, Context context, GridView gridView,
                                        int page, int pageSize) {
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
        mPage = page;
        mPageSize = pageSize;
    }

    /**
     * A full page, or what is left of the menu on the last one.
     */
    @Override
    public int getCount() {
        // Example: with 10 entries and pageSize 8, page 0 has 8 cells, page 1 has 2, and page 2 or
        // later has 0 rather than a negative count.
        return Math.max(0, Math.min(mPageSize, mDatas.size() - mPage * mPageSize));
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position + mPage * mPageSize);
    }

    @Override
    public long getItemId(int position) {
        // Ids are indices into the full list, so they stay unique across pages.
        return position + mPage * mPageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.main_home_menu_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.menu_item_icon);
            holder.text = (TextView) convertView.findViewById(R.id.menu_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> item = mDatas.get(position + mPage * mPageSize);
        holder.icon.setImageResource((Integer) item.get("icon"));
        holder.text.setText((String) item.get("text"));
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView text;
    }
}
