/*
 * Shows search results grouped by organization in an expandable list provided by ListItemFragment.
 * Each onResume sends a GetOrganizeForDevList request with the current user id and the keyword
 * argument. The reply arrives in onEventMainThread, which acts only on events whose caller string
 * names this fragment's getNetData. The returned organization list becomes the adapter's group
 * data, and DockingHeaderUpdate renders each group header from that same mAllCarList.
 */
package com.fennovel.app.modules.device;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.DevListData;
import com.fennovel.app.entitys.DevListOrganize;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆搜索结果
 */
public class DeviceSearchResultFragment extends ListItemFragment {
    /**
     * Argument key for the search keyword; newInstance sets it and getNetData reads it.
     */
    public static final String KEYWORD = "keyword";
    private List<DevListOrganize> mAllCarList = new ArrayList<>();
    private String mKeyWord;

    public static DeviceSearchResultFragment newInstance(String keyWord) {
        DeviceSearchResultFragment fragment = new DeviceSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEYWORD, keyWord);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onEventMainThread(EventBusModel busModel) {
        // Both the flag and the caller must match, so GetOrganizeForDevList replies for other
        // callers are ignored here.
        if (busModel.flag.equals(C.message.getSuccessFlag("GetOrganizeForDevList"))
                && busModel.caller.equals("DeviceSearchResultFragment.getNetData")) {
            PackageModel pkgModel = busModel.getData();
            if (pkgModel.code == 0) {
                // A null record shows the no-result view and leaves the adapter's previous data in
                // place.
                if (!pkgModel.isNullRecord) {
                    DevListData modelData = (DevListData) pkgModel.getData();
                    mAllCarList = modelData.orgList;
                    // An empty organization list still replaces the adapter's groups before the
                    // no-result view is shown.
                    if (mAllCarList.size() == 0) {
                        mAdapter.setGroupData(mAllCarList);
                        mAdapter.notifyDataSetChanged();
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                    } else {
                        mAdapter.setGroupData(mAllCarList);
                        // Each organization that has devices becomes a one-entry map from its id
                        // to its device list; organizations without devices get no child entry.
                        // The first map goes through setChildData while the adapter holds no
                        // children, and later ones go through addChildData.
                        for (int i = 0; i < mAllCarList.size(); i++) {
                            if (mAllCarList.get(i).deviceInfoList.size() > 0) {
                                Map<String, List<Device>> treeMap = new HashMap<>();
                                treeMap.put(mAllCarList.get(i).id, mAllCarList.get(i).deviceInfoList);
                                if (mAdapter.getChildData().size() <= 0) {
                                    mAdapter.setChildData(treeMap);
                                } else {
                                    mAdapter.addChildData(treeMap);
                                }
                            }
                        }
                        if (mAllCarList.size() > 0) {
                            // Expands the first group, with animation, so the first organization's
                            // devices are visible right away.
                            mRefreshView.getRefreshableView().expandGroup(0, true);
                        }
                        mAdapter.notifyDataSetChanged();
                        mLoadingView.setVisibility(View.GONE);
                    }

                } else {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
            } else {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
                showToast(pkgModel.msg);
            }
            // Both the success and error branches for this caller end the pull-to-refresh state.
            mRefreshView.onRefreshComplete();
        } else if (busModel.flag.equals(C.message.getFailureFlag("GetOrganizeForDevList")) && busModel.caller.equals("DeviceSearchResultFragment.getNetData")) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();

            mRefreshView.onRefreshComplete();
        }
    }

    @Override
    public void DockingHeaderUpdate(View convertView, int groupPosition, boolean isExpanded) {
        ImageView iv_groupaddimg = (ImageView) convertView.findViewById(R.id.iv_groupaddimg);
        TextView tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
        tv_groupname.setTextColor(Color.argb(255, 48, 48, 48));
        TextView tv_tatol = (TextView) convertView.findViewById(R.id.tv_total);
        ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progress);
        String total = mAllCarList.get(groupPosition).total;
        // The header count is the server total when present, otherwise the device count. Example:
        // a null total with 3 devices shows (3). A null total with no devices shows (0), and so
        // does an empty-string total, because the device-count fallback applies only when total is
        // null.
        if (total == null && mAllCarList.get(groupPosition).deviceInfoList != null && mAllCarList.get(groupPosition).deviceInfoList.size() > 0) {
            total = mAllCarList.get(groupPosition).deviceInfoList.size() + "";
        } else if (total == null || total.equalsIgnoreCase("")) {
            total = "0";
        }
        // The server's literal default-group name is replaced by the localized label; other names
        // are shown as received.
        if ("默认组".equals(mAllCarList.get(groupPosition).organizeName)) {
            tv_groupname.setText(mLanguageUtil.getString("default_group"));
            tv_tatol.setText("(" + total + ")");
        } else {
            tv_groupname.setText(mAllCarList.get(groupPosition).organizeName);
            tv_tatol.setText("(" + total + ")");
        }

        // The arrow follows the list's current expansion state for this group, not the isExpanded
        // argument.
        if (mRefreshView.getRefreshableView().isGroupExpanded(groupPosition)) {
            iv_groupaddimg.setBackgroundResource(R.drawable.selected_drop_down);
        } else {
            iv_groupaddimg.setBackgroundResource(R.drawable.selected_up_down);
        }

    }

    @Override
    public void getNetData() {
        mSProxy.Method("GetOrganizeForDevList", "all", GlobalData.getUser().id,
                getArguments().getString(KEYWORD));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the groups again on every resume, including after returning from another
        // screen.
        getNetData();
    }

    /**
     * No-op: each group's devices already arrive in the organization reply, so group clicks
     * trigger nothing extra.
     */
    @Override
    public void GroupClick(ExpandableListView parent, View view, int groupPosition, long id) {

    }

    @Override
    public void getChildNetData(int groupPosition) {

    }
}
