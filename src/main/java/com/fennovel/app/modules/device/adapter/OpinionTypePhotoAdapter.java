/*
 * Manages up to four feedback photo cells, with an "add photo" cell at the end. The data list
 * always ends with a bean whose icon is empty, and that bean is drawn as the add cell. addPhoto
 * inserts new beans before it, a delete tap removes a bean by its position, and getList returns
 * only the beans that have an icon. A tap on the add cell only notifies the registered
 * AddPhotoListener; photos enter the list through addPhoto.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.OpinionTypePhotoBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

public class OpinionTypePhotoAdapter extends BaseViewHolderAdapter<OpinionTypePhotoBean, OpinionTypePhotoAdapter.ViewHolder> {

    private int height;

    private AddPhotoListener addPhotoListener;

    public OpinionTypePhotoAdapter(Context mCtx, ImageHelper mImageLoader) {
        super(mCtx, mImageLoader);
        // The cell height is one quarter of the screen width left after three 10 dp gaps. For
        // example, a 1080 px width with 30 px gaps gives (1080 − 90) / 4 = 247 px.
        height = (Functions.getScreenWidth(mCtx) - Functions.dip2px(mCtx, 10) * 3) / 4;
        // Trailing empty item acts as the "add photo" cell
        addData(new OpinionTypePhotoBean());
    }


    @Override
    public int getCount() {
        if (mDatas!=null){
            // At most four cells are shown. With three photos plus the add cell (size 4), all four
            // appear. With four photos (size 5), the add cell at index 4 falls outside the count
            // and is hidden.
            return mDatas.size() < 4 ? mDatas.size() : 4;
        }else{
            return 0;
        }
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup viewGroup, int position) {
        return inflater.inflate(R.layout.item_opinion_type_photo, viewGroup, false);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int position) {
        ViewHolder holder = new ViewHolder();
        holder.photoLayout = (RelativeLayout) view.findViewById(R.id.photo_layout);
        holder.photoLayout.getLayoutParams().height = height;
        holder.addLayout = (RelativeLayout) view.findViewById(R.id.add_layout);
        holder.addLayout.getLayoutParams().height = height;
        holder.photo = (ImageView) view.findViewById(R.id.photo);
        holder.deleteLayout = (RelativeLayout) view.findViewById(R.id.delete_layout);
        return holder;
    }

    static class ViewHolder {
        ImageView photo;
        RelativeLayout photoLayout, addLayout, deleteLayout;
    }

    @Override
    public void bindDataToView(final ViewHolder holder, final OpinionTypePhotoBean bean, final int position) {
        // A bean with an empty icon is the add cell, so only the add layout is shown for it. Any
        // bean with an icon shows the photo layout and hides the add layout.
        if (TextUtils.isEmpty(bean.icon)) {
            holder.photoLayout.setVisibility(View.GONE);
            holder.addLayout.setVisibility(View.VISIBLE);
        } else {
            mImageLoader.loadImage(bean.icon, holder.photo);
            holder.photoLayout.setVisibility(View.VISIBLE);
            holder.addLayout.setVisibility(View.GONE);
        }

        holder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; without one, a tap on the add cell does nothing.
                if (addPhotoListener != null) {
                    addPhotoListener.addPhoto();
                }
            }
        });

        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured when this row was bound. The
                // notifyDataSetChanged call rebinds every row, so the remaining rows pick up their
                // shifted positions.
                removeItem(position);
                notifyDataSetChanged();
            }
        });
    }

    public void setAddPhotoListener(AddPhotoListener listener) {
        this.addPhotoListener = listener;
    }

    public interface AddPhotoListener {
        public void addPhoto();
    }

    public void addPhoto(OpinionTypePhotoBean bean) {
        // Insert before the trailing "add photo" cell
        mDatas.add(mDatas.size() - 1, bean);
        notifyDataSetChanged();
    }

    @Override
    public List<OpinionTypePhotoBean> getList(){
        // Builds a new list that leaves out every bean without an icon, so the add cell is never
        // included.
        List<OpinionTypePhotoBean> list=new ArrayList<>();
        for(int i=0;i<mDatas.size();i++){
            if (!TextUtils.isEmpty(mDatas.get(i).icon)){
                list.add(mDatas.get(i));
            }
        }
        return list;
    }

    /**
     * Rows are inflated in the overload that takes a ViewGroup. This variant without a parent
     * returns null.
     */
    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return null;
    }
}
