package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The pages of the device list tab (all, online, offline, inactive), kept alive once made.
 */
public class HomeListAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFragments;

    public HomeListAdapter(FragmentManager fm, ArrayList<Fragment> fragments, Context context) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // This returns the prebuilt fragment at that position. FragmentPagerAdapter calls it only
        // when no fragment for the position exists yet, and keeps the pages it makes.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
