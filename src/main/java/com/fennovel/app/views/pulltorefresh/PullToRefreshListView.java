package com.fennovel.app.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView; the list calls the screens make go to the inner ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * As in the library, the list's first row is the (here empty) loading header, so the rows the
     * click listeners are given count from 1 (AlarmFragment and FiltrateActivity take one off).
     */
    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // Not selectable, so a tap on it gives no item click.
        listView.addHeaderView(new View(context), null, false);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    public void setSelection(int position) {
        mRefreshableView.setSelection(position);
    }

    /**
     * Each header added here comes after the empty one and shifts item positions by one more.
     */
    public void addHeaderView(View view) {
        mRefreshableView.addHeaderView(view);
    }
}
