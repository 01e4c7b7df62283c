/*
 * A ListView whose width is the widest adapter row plus padding and whose height grows to fit
 * every row instead of scrolling.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ChartListView extends ListView{
    public ChartListView(Context context) {
        super(context);
    }

    public ChartListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
        // bits store the mode.
        int heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(MeasureSpec.makeMeasureSpec(getMaxWidthOfChildren() + getPaddingLeft() + getPaddingRight(),
                MeasureSpec.EXACTLY), heightMeasureSpec_custom); // 高度不设上限，尺寸须在 MeasureSpec 的取值范围内
    }

    // 宽度取所有子项中最宽的一个
    private int getMaxWidthOfChildren() {
        int maxWidth = 0;
        View view = null;
        if(getAdapter() != null){
            for (int i = 0; i < getAdapter().getCount(); i++) {
                // Each row is built by the adapter and measured with no limits. The previous view
                // is passed back as convertView, so adapters that recycle views can reuse one view
                // across rows.
                view = getAdapter().getView(i, view, this);
                view.measure(0, 0);
                if (view.getMeasuredWidth() > maxWidth)
                    maxWidth = view.getMeasuredWidth();
            }
        }
        return maxWidth;
    }
}
