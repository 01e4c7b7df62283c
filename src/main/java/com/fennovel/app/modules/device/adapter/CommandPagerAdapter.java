/*
 * Supplies a fixed list of fragments to a ViewPager and titles each tab with the localised string
 * found under TITLES at the same position. TITLES holds four keys, so the fragment list must hold
 * at most four pages, or getPageTitle throws for the fifth.
 */
package com.fennovel.app.modules.device.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fennovel.app.common.LanguageUtil;

import java.util.ArrayList;

/**
 * The pages of the command log (MineCommandFragmentOnline), in its order: all, succeeded, failed,
 * cancelled; the tab titles follow that order.
 */
public class CommandPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"all", "common_success", "common_fail", "command_wait_cancled"};

    private ArrayList<Fragment> mFragments;

    public CommandPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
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
    public CharSequence getPageTitle(int position) {
        return LanguageUtil.getInstance().getString(TITLES[position]);
    }
}
