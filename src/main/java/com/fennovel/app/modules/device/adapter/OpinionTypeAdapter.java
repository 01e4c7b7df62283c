/*
 * Offers seven fixed feedback categories as checkboxes and reports which ones are ticked. The
 * constructor computes one shared checkbox height and adds the categories in a fixed order, so
 * each category's list index is also the code that getType returns. A click flips that bean's
 * isSelect flag and logs the bean's event name. getType later reads those flags in list order.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.OpinionTypeBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.utils.BuryingPointUtils;

import java.util.ArrayList;

public class OpinionTypeAdapter extends BaseViewHolderAdapter<OpinionTypeBean, OpinionTypeAdapter.ViewHolder> {

    private int height;

    public OpinionTypeAdapter(Context mCtx, ImageHelper mImageLoader) {
        super(mCtx, mImageLoader);
        // Takes one quarter of the screen width left after three 5 dp gaps, then scales it by
        // 0.4477. For example, a 1080 px width with 15 px gaps gives (1080 − 45) / 4 ≈ 258, and
        // 258 × 0.4477 ≈ 115 px.
        height = (int) ((Functions.getScreenWidth(mCtx) - Functions.dip2px(mCtx, 5) * 3) / 4 * 0.4477f);

        // The order of these seven calls sets each category's index in getType. Reordering or
        // inserting a category changes the codes reported for the existing ones.
        addData(new OpinionTypeBean(mCtx.getString(R.string.opinion_type_01), "c_app_tqzx_wd_yjfk_zzfk"));
        addData(new OpinionTypeBean(mCtx.getString(R.string.opinion_type_02), "c_app_tqzx_wd_yjfk_gjwt"));
        addData(new OpinionTypeBean(mCtx.getString(R.string.opinion_type_03), "c_app_tqzx_wd_yjfk_zlwt"));
        addData(new OpinionTypeBean(mCtx.getString(R.string.opinion_type_04), "c_app_tqzx_wd_yjfk_wlwt"));
        addData(new OpinionTypeBean(mCtx.getString(R.string.opinion_type_05), "c_app_tqzx_wd_yjfk_gjwt"));
        addData(new OpinionTypeBean(mCtx.getString(R.string.opinion_type_06), "c_app_tqzx_wd_yjfk_wyyw"));
        addData(new OpinionTypeBean(mCtx.getString(R.string.opinion_type_07), "c_app_tqzx_wd_yjfk_qt"));

        notifyDataSetChanged();
    }

    @Override
    public void addData(OpinionTypeBean bean){
        // The list is created on first use, because the constructor calls addData before any list
        // may have been assigned.
        if (mDatas==null){
            mDatas=new ArrayList<>();
        }
        mDatas.add(bean);
    }

    class ViewHolder {
        CheckBox cb;
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup viewGroup, int position) {
        return inflater.inflate(R.layout.item_opinion_type, viewGroup, false);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int position) {
        ViewHolder holder = new ViewHolder();
        holder.cb = (CheckBox) view.findViewById(R.id.cb);
        // Every checkbox gets the same computed height, whatever height the layout file gives it.
        holder.cb.getLayoutParams().height = height;
        return holder;
    }

    @Override
    public void bindDataToView(ViewHolder holder, final OpinionTypeBean bean, int position) {
        holder.cb.setText(bean.name);
        // The checked state is set from the bean on each bind, so a reused row shows its own
        // bean's selection and not the previous one's.
        holder.cb.setChecked(bean.isSelect);
        holder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The CheckBox toggles its own checked state on click, and this line keeps the
                // bean in step with it. getType reads the bean flag, not the view.
                bean.isSelect = !bean.isSelect;
                BuryingPointUtils.onEvent(mCtx, bean.buryingStr);
            }
        });
    }

    /** Comma-separated indexes of the selected types; "6" when none is selected. */
    public String getType() {
        StringBuilder sb = new StringBuilder();
        // For example, with categories 0 and 3 ticked, the builder holds "0,3," and the substring
        // below trims the trailing comma to give "0,3".
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).isSelect) {
                sb.append(i);
                sb.append(",");
            }
        }
        if (TextUtils.isEmpty(sb)) {
            return "6";
        }
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * This adapter inflates its rows in the overload that takes a ViewGroup. This variant without
     * a parent returns null.
     */
    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return null;
    }
}
