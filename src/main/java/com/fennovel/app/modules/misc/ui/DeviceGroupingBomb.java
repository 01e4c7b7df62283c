/*
 * Lets the user pick one device from a two-level list. The groups come from GetOrganize, a group's
 * devices are loaded through GetDeviceByOrgId the first time it opens, and a keyword search
 * through GetOrgAndDevice brings groups and their devices at once. Requests go out through
 * mSProxy, and the replies come back as EventBusModel events on the main thread. Those replies
 * refill mOrganizes and mChildMap, the two collections GroupAdapter reads. mChildMap caches each
 * group's devices by group id until the list is reloaded or searched again. The loading view
 * covers the list while a request runs and shows the empty or network-error state.
 */
package com.fennovel.app.modules.misc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.KeyBoardUtils;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.Organize;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.LoadingView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device picker of the tracking and history screens: the user's groups (GetOrganize), a group's
 * devices when it is opened (GetDeviceByOrgId), or the groups and devices matching a keyword
 * (GetOrgAndDevice). Tapping a usable device ends the screen with RESULT_OK and the device as
 * "OrganizeDetail".
 */
@ContentView(R.layout.misc_ui_devicegroup_bomb)
public class DeviceGroupingBomb extends BaseActivity implements LoadingView.onNetworkRetryListener {

    @ViewInject(R.id.device_group_bomb_edit)
    EditText mSearchText;
    @ViewInject(R.id.tv_search)
    TextView mSearch;
    @ViewInject(R.id.ex_listview)
    ExpandableListView mListView;
    @ViewInject(R.id.ex_loadingview)
    LoadingView mLoadingView;

    /**
     * Groups in display order; a group's list position is its index here.
     */
    private final List<Organize> mOrganizes = new ArrayList<>();
    /**
     * Devices by group id. A missing key means not loaded yet, while an empty list means loaded
     * with no devices, so that group is not requested again.
     */
    private final Map<String, List<OrganizeDetail>> mChildMap = new HashMap<>();
    private GroupAdapter mAdapter;
    /** The group whose devices the next GetDeviceByOrgId reply holds. */
    private String mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request is sent, so that no reply is missed; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        mAdapter = new GroupAdapter();
        mListView.setAdapter(mAdapter);
        // The default indicator is removed because getGroupView draws its own arrow.
        mListView.setGroupIndicator(null);
        mLoadingView.setNetworkRetryListener(this);
        mSearchText.setHint(mLanguageUtil.getString("device_search_words"));
        mSearch.setText(mLanguageUtil.getString("common_search"));
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                String groupId = mOrganizes.get(groupPosition).id;
                // Devices are fetched only when a closed group with no cached entry is tapped; a
                // collapse, or reopening a cached group, sends nothing.
                if (!parent.isGroupExpanded(groupPosition) && !mChildMap.containsKey(groupId)) {
                    mGroupId = groupId;
                    mSProxy.Method("GetDeviceByOrgId", groupId, "false");
                }
                // Returning false lets the list expand or collapse the group itself.
                return false;
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                pick((OrganizeDetail) mAdapter.getChild(groupPosition, childPosition));
                // Returning true marks the child click as handled.
                return true;
            }
        });
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false still lets
                // the editor do its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return false;
            }
        });
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search button is visible only while the box holds text.
                mSearch.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // The first load always shows every group, whatever the box holds.
        getOrganize();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_device_added_text"));
    }

    private void getOrganize() {
        // Groups are collapsed before the cache is cleared, so no open group is left showing
        // devices that are gone.
        for (int i = 0; i < mOrganizes.size(); i++) {
            mListView.collapseGroup(i);
        }
        mChildMap.clear();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        // The reply arrives in onEventMainThread under the GetOrganize flags.
        mSProxy.Method("GetOrganize", GlobalData.getUser().id);
    }

    private void search() {
        KeyBoardUtils.closeKeybord(mSearchText, this);
        String keyword = mSearchText.getText().toString().trim();
        // An empty or blank keyword reloads the full group list instead of searching.
        if (keyword.isEmpty()) {
            getOrganize();
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoadingView();
            mSProxy.Method("GetOrgAndDevice", GlobalData.getUser().id, keyword, "false");
        }
    }

    /** A disabled, unactivated or expired device can't be picked. */
    private void pick(OrganizeDetail device) {
        // shutDownStatus, status and appFlag must be non-null here, since methods are called on
        // them. A status of DISABLE, in any letter case, is checked before appFlag "0".
        if (device.shutDownStatus.equalsIgnoreCase("DISABLE") || device.status.equalsIgnoreCase("DISABLE")) {
            showToast(mLanguageUtil.getString("device_stop_use"));
            return;
        }
        if (device.appFlag.equals("0")) {
            showToast(getString(R.string.device_unactivated_or_expired));
            return;
        }
        Intent intent = new Intent();
        // The whole OrganizeDetail goes into the extra, so it must be Serializable or Parcelable
        // for putExtra to take it.
        intent.putExtra("OrganizeDetail", device);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onEventMainThread(EventBusModel model) {
        // Each request has a success flag and a failure flag built by C.message; events for other
        // requests pass through untouched.
        if (model.flag.equals(C.message.getSuccessFlag("GetOrganize"))) {
            PackageModel p = model.getData();
            mOrganizes.clear();
            // A non-zero code or an empty record leaves the list empty, which showGroups turns
            // into the no-result view.
            if (p.code == 0 && !p.isNullRecord) {
                mOrganizes.addAll((List<Organize>) p.getData());
            }
            showGroups();
        } else if (model.flag.equals(C.message.getSuccessFlag("GetOrgAndDevice"))) {
            PackageModel p = model.getData();
            mOrganizes.clear();
            // A search reply replaces the whole cache. Each group's devices come with it, and a
            // null devList is stored as an empty list so that tapping the group sends no request.
            mChildMap.clear();
            if (p.code == 0 && !p.isNullRecord) {
                for (Organize organize : (List<Organize>) p.getData()) {
                    mOrganizes.add(organize);
                    mChildMap.put(organize.id, organize.devList == null ? new ArrayList<OrganizeDetail>() : organize.devList);
                }
            }
            showGroups();
            // Every group found is opened so the matches show at once; expandGroup does not go
            // through the group click listener.
            for (int i = 0; i < mOrganizes.size(); i++) {
                mListView.expandGroup(i);
            }
        } else if (model.flag.equals(C.message.getSuccessFlag("GetDeviceByOrgId"))) {
            PackageModel p = model.getData();
            List<OrganizeDetail> devices = new ArrayList<>();
            if (p.code == 0 && !p.isNullRecord) {
                devices = (List<OrganizeDetail>) p.getData();
            } else {
                showToast(mLanguageUtil.getString("no_group_data"));
            }
            // Even an error is stored, as an empty list, so the group shows no devices and is not
            // fetched again until the next reload or search.
            mChildMap.put(mGroupId, devices);
            mAdapter.notifyDataSetChanged();
        } else if (model.flag.equals(C.message.getFailureFlag("GetOrganize"))
                || model.flag.equals(C.message.getFailureFlag("GetOrgAndDevice"))) {
            // A failure of either list request shows the error view, whose retry calls
            // onNetworkRetryEvent.
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
        } else if (model.flag.equals(C.message.getFailureFlag("GetDeviceByOrgId"))) {
            // A failed device fetch caches nothing, so collapsing and reopening the group sends
            // the request again.
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }

    private void showGroups() {
        mAdapter.notifyDataSetChanged();
        if (mOrganizes.isEmpty()) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNoResultData();
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        // Retry runs a search with the current text, which falls back to GetOrganize when the box
        // is empty.
        search();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Groups with their counts; a group's devices once they are known. */
    private class GroupAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mOrganizes.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group with no cached entry reports zero children, so it opens empty until its
            // devices arrive.
            List<OrganizeDetail> devices = mChildMap.get(mOrganizes.get(groupPosition).id);
            return devices == null ? 0 : devices.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mOrganizes.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Called only for positions counted by getChildrenCount, so the group's list exists
            // here.
            return mChildMap.get(mOrganizes.get(groupPosition).id).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions serve as ids, which is why hasStableIds returns false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The spinner is hidden once, when the row is first inflated, and recycled rows
                // keep it hidden.
                convertView = LayoutInflater.from(DeviceGroupingBomb.this).inflate(R.layout.misc_ui_devicegroup_bomb_parent_item, null);
                ((ProgressBar) convertView.findViewById(R.id.progress)).setVisibility(View.GONE);
            }
            // The arrow, name and count are set on every call, because a recycled row may still
            // hold another group's values. A group named by the literal default name is shown
            // under the localized default_group text. A null total shows as "(0)", and a total of
            // "5" shows as "(5)".
            Organize organize = mOrganizes.get(groupPosition);
            ((ImageView) convertView.findViewById(R.id.iv_groupaddimg)).setBackgroundResource(
                    isExpanded ? R.drawable.selected_drop_down : R.drawable.selected_up_down);
            ((TextView) convertView.findViewById(R.id.tv_groupname)).setText("默认组".equals(organize.organizeName)
                    ? LanguageUtil.getInstance().getString("default_group") : organize.organizeName);
            ((TextView) convertView.findViewById(R.id.tv_total)).setText("(" + (organize.total == null ? "0" : organize.total) + ")");
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(DeviceGroupingBomb.this).inflate(R.layout.sub_select_item_layout, null);
                ((CheckBox) convertView.findViewById(R.id.common_list_item_checked_iv)).setVisibility(View.GONE);
            }
            OrganizeDetail device = (OrganizeDetail) getChild(groupPosition, childPosition);
            ((TextView) convertView.findViewById(R.id.device_list_item_car_name)).setText(device.deviceName);
            ((TextView) convertView.findViewById(R.id.device_list_item_car_imei)).setText(device.imei);
            // The icon address is ICON_HOST, then "list_" plus vehicleIcon (or list_other when
            // vehicleIcon is null or empty), then _3.png when the screen width is above 720 and
            // _2.png otherwise. For example, vehicleIcon "car" at width 1080 gives list_car_3.png.
            mImageHelper.loadImage(Constant.ICON_HOST + (device.vehicleIcon == null || device.vehicleIcon.isEmpty()
                            ? "list_other" : "list_" + device.vehicleIcon) + (GlobalData.mScreenWidth > 720 ? "_3.png" : "_2.png"),
                    (ImageView) convertView.findViewById(R.id.device_list_item_car_img));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable, or the child click listener is never called.
            return true;
        }
    }
}
