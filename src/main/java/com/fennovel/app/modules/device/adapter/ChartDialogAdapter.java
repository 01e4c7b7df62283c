/*
 * Shows each ChartDialogBean as a row whose single TextView holds the bean's text. Rows are
 * inflated into the parent with attachToRoot false, and the overload without a parent returns
 * null.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.ChartDialogBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class ChartDialogAdapter extends BaseViewHolderAdapter<ChartDialogBean, ChartDialogAdapter.ViewHolder> {


    public ChartDialogAdapter(Context context, ImageHelper imageHelper) {
        super(context, imageHelper);
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Passing the parent lets the row keep its layout_ attributes, and false leaves adding the
        // view to the list.
        return inflater.inflate(R.layout.item_chart_dialog, parent, false);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View itemView, int viewType) {
        ViewHolder holder = new ViewHolder();
        holder.mText = itemView.findViewById(R.id.text);
        return holder;
    }

    @Override
    public void bindDataToView(ViewHolder holder, ChartDialogBean chartDialogBean, int position) {
        holder.mText.setText(chartDialogBean.text);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int viewType) {
        return null;
    }

    class ViewHolder {
        TextView mText;
    }
}
