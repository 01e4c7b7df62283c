package com.fennovel.app.modules.device;

import android.graphics.Color;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.DevListData;
import com.fennovel.app.entitys.DevListOrganize;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of the list tab: the user's devices of one status, grouped by organisation, and the
 * page's count in its tab. The pages differ only in the status they ask GetOrganizeForDevList for:
 * each sends it from its own getNetData, so that the reply's caller names the page.
 */
public abstract class ListItemFragmentByStatus extends ListItemFragment {

    /**
     * The tab in ListFragment.mTab whose title shows this page's count.
     */
    private final int mTabIndex;
    private final String mTitleKey;
    private List<DevListOrganize> mAllCarList = new ArrayList<>();

    protected ListItemFragmentByStatus(int tabIndex, String titleKey) {
        mTabIndex = tabIndex;
        mTitleKey = titleKey;
    }

    @Override
    public void onEventMainThread(EventBusModel busModel) {
        // The sort box of the list tab: the same groups again, in the order it asks for.
        if (busModel.type == EventBusModel.TYPE_SORT && "devicename".equals(busModel.flag)) {
            if (mAdapter != null) {
                showGroups();
            }
            return;
        }
        // Every page gets every reply. Matching the subclass's own name keeps one page from
        // showing another page's devices.
        String caller = getClass().getSimpleName() + ".getNetData";
        if (C.message.getSuccessFlag("GetOrganizeForDevList").equals(busModel.flag) && caller.equals(busModel.caller)) {
            PackageModel pkgModel = busModel.getData();
            // An error or an empty record empties the list, so groups from an earlier reply don't
            // stay. Only an error shows a toast.
            if (pkgModel.code == 0 && !pkgModel.isNullRecord) {
                mAllCarList = ((DevListData) pkgModel.getData()).orgList;
            } else {
                mAllCarList = new ArrayList<>();
                if (pkgModel.code != 0) {
                    showToast(pkgModel.msg);
                }
            }
            showGroups();
            mRefreshView.onRefreshComplete();
        } else if (C.message.getFailureFlag("GetOrganizeForDevList").equals(busModel.flag) && caller.equals(busModel.caller)) {
            // A failed request leaves the previous groups in place and shows the network error
            // over them.
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
            mRefreshView.onRefreshComplete();
        }
    }

    /**
     * Fills the list from the last reply (names in pinyin order while the sort box asks for it)
     * and writes the page's count, the sum of the groups' totals, into its tab.
     */
    private void showGroups() {
        Map<String, List<Device>> children = new HashMap<>();
        int count = 0;
        for (DevListOrganize organize : mAllCarList) {
            // A copy, so that sorting never reorders the reply's own list. A group with no list
            // gets an empty one.
            List<Device> devices = organize.deviceInfoList == null ? new ArrayList<Device>()
                    : new ArrayList<>(organize.deviceInfoList);
            if (ListFragment.isSortBy中文) {
                Collections.sort(devices, new Comparator<Device>() {
                    @Override
                    public int compare(Device a, Device b) {
                        return hanziComparator.compare(a.getDeviceName(), b.getDeviceName());
                    }
                });
            }
            children.put(organize.id, devices);
            // For example, totals "3" and "5" and a null total with 2 devices sent give a count of
            // 10.
            count += Integer.parseInt(getTotal(organize));
        }
        mAdapter.setGroupData(mAllCarList);
        mAdapter.setChildData(children);
        mAdapter.notifyDataSetChanged();
        if (ListFragment.mTab != null) {
            ListFragment.mTab.setTabText(mTabIndex, String.format(mLanguageUtil.getString(mTitleKey), count));
        }
        if (mAllCarList.isEmpty()) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNoResultData();
        } else {
            // Only the first group is opened, and only when there is one.
            mRefreshView.getRefreshableView().expandGroup(0, true);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The server's total, else the number of devices sent, else "0" (as the group rows show it).
     */
    private static String getTotal(DevListOrganize organize) {
        String total = organize.total;
        // A null total falls back to the number of devices. An empty total gives "0" even when
        // devices were sent; any other total is returned as the server sent it.
        if (total == null && organize.deviceInfoList != null && organize.deviceInfoList.size() > 0) {
            total = organize.deviceInfoList.size() + "";
        } else if (total == null || total.equalsIgnoreCase("")) {
            total = "0";
        }
        return total;
    }

    @Override
    public void DockingHeaderUpdate(View convertView, int groupPosition, boolean isExpanded) {
        ImageView iv_groupaddimg = (ImageView) convertView.findViewById(R.id.iv_groupaddimg);
        TextView tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
        tv_groupname.setTextColor(Color.argb(255, 48, 48, 48));
        TextView tv_total = (TextView) convertView.findViewById(R.id.tv_total);
        DevListOrganize organize = mAllCarList.get(groupPosition);
        // Only this group name from the server is replaced with the localised default_group; other
        // names are shown as sent.
        if ("默认组".equals(organize.organizeName)) {
            tv_groupname.setText(mLanguageUtil.getString("default_group"));
        } else {
            tv_groupname.setText(organize.organizeName);
        }
        tv_total.setText("(" + getTotal(organize) + ")");
        // The arrow follows the group's current expansion.
        if (mRefreshView.getRefreshableView().isGroupExpanded(groupPosition)) {
            iv_groupaddimg.setBackgroundResource(R.drawable.selected_drop_down);
        } else {
            iv_groupaddimg.setBackgroundResource(R.drawable.selected_up_down);
        }
    }

    @Override
    public void GroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
    }

    @Override
    public void getChildNetData(int groupPosition) {
    }
}
