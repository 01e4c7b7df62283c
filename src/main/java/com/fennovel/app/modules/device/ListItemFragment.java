/*
 * Abstract base for the four device-list tab pages. It builds a pull-to-refresh expandable list
 * with a docking group header bound to a DeviceListAdapter. Pull, network retry, group clicks and
 * header updates are passed to abstract methods that each tab implements. refresh also does the
 * bookkeeping on ListFragment.flag and ListFragment.set that ListFragment uses to load each tab
 * once per cycle. onResume shows the loading view and counts resumes in GlobalData.resumeNo,
 * clearing GlobalData.isChangeForListFragment when the count reaches 4.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.adapter.DeviceListAdapter;
import com.fennovel.app.utils.HanziComparator;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.dockexpandablelistView.controller.IDockingHeaderUpdateListener;
import com.fennovel.app.views.dockexpandablelistView.view.DockingExpandableListView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshExpandableListView;

import de.greenrobot.event.EventBus;

/**
 * <p/>
 * 列表页二级fragment
 */
public abstract class ListItemFragment extends BaseFragment implements LoadingView.onNetworkRetryListener {
    protected LoadingView mLoadingView;
    protected PullToRefreshExpandableListView mRefreshView;
    public DeviceListAdapter mAdapter;

    protected ListFragment mListFragment;
    /**
     * True until the first onResume, so the loading view appears on the first showing.
     */
    private boolean isFirst = true;
    /**
     * 中英文比较
     */
    protected HanziComparator hanziComparator = new HanziComparator();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stays null when there is no root activity.
        if (mRootActivity != null) {
            mListFragment = mRootActivity.mListFragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses get events through their onEventMainThread method.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.device_list_item_fragment, container, false);
        mLoadingView = view.findViewById(R.id.common_loadingview);
        mLoadingView.setNetworkRetryListener(this);
        mRefreshView = view.findViewById(R.id.common_listview);
        mAdapter = new DeviceListAdapter(getActivity(), mRefreshView.getRefreshableView());
        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshView.getRefreshableView().setGroupIndicator(null);
        mRefreshView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Inflated with the list as parent but not attached, so it takes the list's layout params
        // while the docking view manages it.
        View bombarView = getActivity().getLayoutInflater().inflate(R.layout.misc_ui_devicegroup_bomb_parent_item, mRefreshView.getRefreshableView(), false);
        mRefreshView.getRefreshableView().setDockingHeader(bombarView, new IDockingHeaderUpdateListener() {

            @Override
            public void onUpdate(View dockView, int groupId, boolean isShow) {

                DockingHeaderUpdate(dockView, groupId, isShow);


            }
        });

        mRefreshView.getRefreshableView().setAdapter(mAdapter);
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<DockingExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<DockingExpandableListView> refreshView) {
                refresh();
            }
        });
        mRefreshView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                GroupClick(parent, v, groupPosition, id);

                // Returning false lets the list expand or collapse the group as usual after
                // GroupClick.
                return false;
            }
        });

        return view;
    }

    @Override
    public void initNavigationBar() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts one resume per tab page, so with four pages the global change flag is cleared
        // once the fourth page has resumed.
        if (isFirst || GlobalData.isChangeForListFragment) {
            isFirst = false;
            mLoadingView.showLoadingView();
            GlobalData.resumeNo++;
            if (GlobalData.resumeNo == 4) {
                GlobalData.isChangeForListFragment = false;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads the data, then marks this page as loaded for the current cycle.
     */
    public void refresh() {
        this.getNetData();
        // A page already in set does not raise flag again, so repeated pulls on one tab cannot
        // finish the cycle early.
        if (!ListFragment.set.contains(this)) {
            ListFragment.flag += 1;
            ListFragment.set.add(this);
        }
        // Once flag reaches a multiple of 4, for example after the fourth distinct page loads, set
        // is emptied so a new cycle starts.
        if ((ListFragment.flag % 4) == 0)
            ListFragment.set.clear();

    }

    @Override
    public void onNetworkRetryEvent() {
        this.getNetData();
    }

    /**
     * Loads the children of the given group.
     */
    public abstract void getChildNetData(int groupPosition);

    /**
     * Receives EventBus events on the main thread.
     */
    public abstract void onEventMainThread(EventBusModel event);

    /**
     * Handles a click on a group.
     */
    public abstract void GroupClick(ExpandableListView parent, View v, int groupPosition, long id);

    /**
     * Loads the page's data.
     */
    public abstract void getNetData();

    /**
     * Updates the docked header view for a group.
     */
    public abstract void DockingHeaderUpdate(View dockView, int groupId, boolean isShow);

}
