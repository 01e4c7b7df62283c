/*
 * Adapts a list of DATA to a ListView, recycling row views through a holder. getView inflates a
 * row through createItemView only when no convertView is given, builds a holder with
 * createAndBindViewHolder and stores it as the view's tag. On every call, getView passes that
 * holder, the item and its position to bindDataToView. setData copies its input into the list,
 * while addData changes the list in place; each of these calls notifyDataSetChanged.
 */
package com.fennovel.app.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView基类
 * 
 * @param <DATA>
 *            列表数据类型
 * @param <VIEWHOLDER>
 *            布局holder
 */
public abstract class BaseViewHolderAdapter<DATA, VIEWHOLDER> extends BaseAdapter {
	/**
	 * Null until the first setData or addData call; getCount and getItem treat null as an empty
	 * list.
	 */
	protected List<DATA> mDatas;
	protected Context mCtx;
	protected ImageHelper mImageLoader;
	protected LayoutInflater mInflater;
	/**
	 * Set back to true by every setData call.
	 */
	protected boolean needGetWebData = true;
	/**
	 * Cleared together with the data on each setData call.
	 */
	protected List<Bitmap> mBitmaps;
	protected LanguageUtil mLanguageUtil = LanguageUtil.getInstance();

	public BaseViewHolderAdapter(Context mCtx, ImageHelper imageLoad) {
		this.mCtx = mCtx;
		this.mInflater = LayoutInflater.from(this.mCtx);
		mImageLoader = imageLoad;
		this.mBitmaps = new ArrayList<Bitmap>();
	}

	public void setData(List<DATA> datatList) {
		if (this.mDatas == null) {
			this.mDatas = new ArrayList<DATA>();
		}
		// Copies into the adapter's own list, so later changes to the caller's list do not show
		// here; null input just empties it.
		this.mDatas.clear();
		if (datatList != null) {
			this.mDatas.addAll(datatList);
		}
		this.mBitmaps.clear();
		needGetWebData = true;
		this.notifyDataSetChanged();
	}

	public void addData(DATA model) {
		if (this.mDatas == null) {
			this.mDatas = new ArrayList<DATA>();
		}
		this.mDatas.add(model);
		this.notifyDataSetChanged();
	}

	public void addData(int index, DATA model) {
		if (mDatas == null) {
			mDatas = new ArrayList<DATA>();
		}
		mDatas.add(index, model);
		notifyDataSetChanged();
	}

	/**
	 * mdatas must not be null here, unlike the input to setData.
	 */
	public void addData(List<DATA> mdatas) {
		if (this.mDatas == null) {
			this.mDatas = new ArrayList<DATA>();
		}
		this.mDatas.addAll(mdatas);
		this.notifyDataSetChanged();
	}

	public List<DATA> getList() {
		return this.mDatas;
	}

	@Override
	public int getCount() {
		if (mDatas != null) {
			return this.mDatas.size();
		}
		return 0;
	}

	public void removeItem(DATA model) {
		// Removal does not call notifyDataSetChanged, so callers must refresh the list themselves;
		// an out-of-range location throws IndexOutOfBoundsException.
		if (mDatas != null && !mDatas.isEmpty()) {
			mDatas.remove(model);
		}
	}

	public void removeItem(int location) {
		if (mDatas != null && !mDatas.isEmpty()) {
			mDatas.remove(location);
		}
	}

	@Override
	public Object getItem(int position) {
		if (mDatas != null) {
			return mDatas.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VIEWHOLDER hodler = null;
		if (convertView == null) {
			convertView = this.createItemView(mInflater, parent, position);
			hodler = createAndBindViewHolder(convertView, position);
			convertView.setTag(hodler);
		} else {
			// Recycled rows reuse the holder stored as their tag, so createAndBindViewHolder runs
			// once per row view, not once per item.
			hodler = (VIEWHOLDER) convertView.getTag();
		}
		// Binding runs on both paths, so bindDataToView must set every field it uses, because a
		// recycled row still shows its old item.
		bindDataToView(hodler, mDatas.get(position), position);
		return convertView;
	}

	/**
	 * 加载网络图片
	 */
	public void loadImage(String path, int defid, ImageView iv) {
		// The placeholder is set first, so a recycled ImageView does not keep its previous image
		// while the new one loads.
		iv.setImageResource(defid);
		mImageLoader.loadImage(path, iv);
	}

	/**
	 * 创建列表项
	 */
	public View createItemView(LayoutInflater inflater, ViewGroup parent, int position) {
		// The parent is dropped here; subclasses override this three-argument form if they need it
		// during inflation.
		return createItemView(inflater, position);
	}
	public abstract View createItemView(LayoutInflater inflater, int position);
	/**
	 * 创建viewholder并绑定控件
	 */
	public abstract VIEWHOLDER createAndBindViewHolder(View convertView, int position);

	/**
	 * 绑定数据到控件
	 */
	public abstract void bindDataToView(VIEWHOLDER viewHolder, DATA data, int position);
}
