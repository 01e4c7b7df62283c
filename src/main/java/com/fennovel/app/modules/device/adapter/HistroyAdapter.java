package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseViewHolderAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The search history of DeviceSearchActivity. The list is kept oldest first and shown newest
 * first, so row 0 is the last word searched (the screen maps a row back the same way).
 */
public class HistroyAdapter extends BaseViewHolderAdapter<String, HistroyAdapter.ViewHolder> {

    public HistroyAdapter(Context context) {
        super(context, null);
    }

    @Override
    public void setData(List<String> words) {
        // A copy is reversed so the caller's oldest-first list is left untouched. For [a, b, c],
        // row 0 is c and row i is words[size - 1 - i]. words must not be null.
        List<String> newestFirst = new ArrayList<>(words);
        Collections.reverse(newestFirst);
        super.setData(newestFirst);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.device_search_history_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int position) {
        ViewHolder holder = new ViewHolder();
        holder.word = (TextView) view.findViewById(R.id.search_history_text);
        return holder;
    }

    @Override
    public void bindDataToView(ViewHolder holder, String word, int position) {
        holder.word.setText(word);
    }

    class ViewHolder {
        TextView word;
    }
}
