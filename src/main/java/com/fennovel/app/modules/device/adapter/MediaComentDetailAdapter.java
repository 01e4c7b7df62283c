package com.fennovel.app.modules.device.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fennovel.app.modules.device.MediaBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of MediaVideoDetailsActivity. A page is known by its file's index, so that the pages
 * after a deleted one keep their fragments when notifyDataSetChanged moves them.
 */
public class MediaComentDetailAdapter extends FragmentPagerAdapter {

	private List<MediaBaseFragment> mFragments = new ArrayList<MediaBaseFragment>();

	public MediaComentDetailAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setdata(List<MediaBaseFragment> fragments) {
		// This does not notify the pager; the caller must call notifyDataSetChanged after
		// replacing the list.
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public long getItemId(int position) {
		// These ids must be unique among the pages, since FragmentPagerAdapter finds an existing
		// fragment by its id.
		return mFragments.get(position).getPosition();
	}

	@Override
	public int getItemPosition(Object object) {
		int index = mFragments.indexOf(object);
		// A fragment no longer in the list returns POSITION_NONE, so the pager removes its page.
		// The remaining fragments move to their new index.
		return index < 0 ? POSITION_NONE : index;
	}
}
