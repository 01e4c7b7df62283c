/*
 * Shows a tab bar over a view pager holding four command-log pages, and passes the same imei
 * string to each page before the pager is built. onCreateView inflates the layout and finds the
 * tab bar and pager. onActivityCreated then calls initView, which needs both views to exist: it
 * builds the pages, binds them to the tabs and records an analytics event when a tab is selected.
 * Because initView reads imei only once, setImei must be called before onActivityCreated for the
 * pages to receive it.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.adapter.CommandPagerAdapter;
import com.fennovel.app.utils.BuryingPointUtils;

import java.util.ArrayList;

public class MineCommandFragmentOnline extends BaseFragment {

    private ViewPager mViewPager;
    private CommandPagerAdapter mPagerAdapter;
    /**
     * Static; points at the tab bar of the most recently created view until that view is
     * destroyed.
     */
    public static TabLayout mTabLayout;
    /**
     * Defaults to an empty string, so if setImei is never called the pages receive that default
     * rather than null.
     */
    private String imei = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_list_page, container, false);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_bar);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // ViewPager raises limits below 1 to 1, so one neighbouring page on each side is still
        // kept alive.
        mViewPager.setOffscreenPageLimit(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Compares against this view's own tab bar, so a newer instance that has already replaced
        // the static field keeps its reference.
        if (getView() != null && mTabLayout == getView().findViewById(R.id.tab_bar)) {
            mTabLayout = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }
    @Override
    public void initNavigationBar() {
        getNavigation().setVisibility(View.GONE);
    }

    private void initView(){
        // The order pages are added here sets the tab positions that the listener below checks: 0
        // all, 1 success, 2 fail, 3 cancel.
        ArrayList<Fragment> list = new ArrayList<>();
        CommandAllFragment commandAllFragment = new CommandAllFragment();
        commandAllFragment.setImei(imei);
        CommandSuccFragment commandSuccFragment = new CommandSuccFragment();
        commandSuccFragment.setImei(imei);
        CommandFailFragment commandFailFragment = new CommandFailFragment();
        commandFailFragment.setImei(imei);
        CommandCancleFragment commandCancleFragment = new CommandCancleFragment();
        commandCancleFragment.setImei(imei);

        list.add(commandAllFragment);
        list.add(commandSuccFragment);
        list.add(commandFailFragment);
        list.add(commandCancleFragment);

        // Uses the child fragment manager, so the pages belong to this fragment.
        mPagerAdapter = new CommandPagerAdapter(getChildFragmentManager(), list);
        mViewPager.setAdapter(mPagerAdapter);
        // Links tab selection and page swipes in both directions and fills the tabs from the
        // adapter.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(mPagerAdapter);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each of the four positions sends its own event id; any other position sends
                // nothing.
                if(tab.getPosition() == 0){
                    BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_wd_zlrz_qbcd");
                }else if(tab.getPosition()==1){
                    BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_wd_zlrz_cgcd");
                }else if(tab.getPosition()==2){
                    BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_wd_zlrz_sbcd");
                }else if(tab.getPosition()==3){
                    BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_wd_zlrz_qxcd");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Affects only pages built after this call, because initView copies the value into each page
     * once.
     */
    public void setImei(String imei){
        this.imei = imei;
    }
}
