package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.widget.GridView;

import java.util.HashMap;
import java.util.List;

/**
 * The whole device menu in one grid (the web map screens): a single page holding every entry.
 */
public class HomeGridAdapter extends HomeMenuViewPagerGridAdapter {

    public HomeGridAdapter(List<HashMap<String, Object>> datas, Context context, GridView gridView) {
        // Page 0 with pageSize equal to the entry count puts every entry on one page. An empty
        // list gives a count of 0. datas must not be null.
        super(datas, context, gridView, 0, datas.size());
    }
}
