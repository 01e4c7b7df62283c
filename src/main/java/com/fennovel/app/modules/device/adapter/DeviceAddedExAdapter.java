/*
 * Drives an expandable list of device groups, each with child rows of devices that carry check
 * boxes, and tracks which device IMEIs the user has chosen. Group rows come from setGroupData and
 * child rows from setChildData, keyed by each group's id; the constructor seeds mSaveList from the
 * activity's mGeoBean.configureList or, failing that, its mImeis. While select-all is on, every
 * usable device is drawn checked except IMEIs toggled into mCancleSelectList; otherwise only IMEIs
 * in mSaveList are checked. getChildView records unusable devices in appFlagList as rows are
 * drawn, and the row click handler updates the lists, syncs the activity's mSelectAll box and
 * redraws.
 */
package com.fennovel.app.modules.device.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.Organize;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.SignDevice;
import com.fennovel.app.modules.device.DeviceAddedActivity;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 新绑定设备
 *
 */
public class DeviceAddedExAdapter extends BaseExpandableListAdapter {

    /**
     * Owning screen; the adapter reads its mGeoBean and mImeis at construction and updates its
     * mSelectAll check box on row clicks.
     */
    private DeviceAddedActivity mActivity;

    private final ImageHelper mImageHelper;

    private List<Organize> mOrganizes = new ArrayList<>();
    /**
     * Child devices per group, keyed by Organize.id; a group whose id has no key is drawn with no
     * children.
     */
    private Map<String, List<OrganizeDetail>> mMapChild = new HashMap<>();

    /**
     * Holder of the child row currently being bound; getChildView sets it before initCheckBox
     * reads it, so initCheckBox only works during that call.
     */
    private ChildHolder mChildHolder;

    /**
     * When true, rows are checked by default and mCancleSelectList holds the exceptions; when
     * false, mSaveList alone decides which rows are checked.
     */
    public boolean mAllSelect = false;

    /**
     * IMEIs the user unchecked while select-all is on; each click toggles an IMEI in or out.
     */
    public ArrayList<String> mCancleSelectList = new ArrayList<>();
    /**
     * Selected IMEIs; each add is preceded by a contains check, so no IMEI appears twice.
     */
    public ArrayList<String> mSaveList = new ArrayList<>();
    /**
     * Copy of mSaveList taken by setAllSelect(boolean, String) and put back by
     * setAllSelect(boolean).
     */
    public ArrayList<String> mBackUpSaveList = new ArrayList<>();

    /**
     * IMEIs of devices found disabled or with appFlag "0"; this class only ever adds to it, so
     * such devices stay unchecked even under select-all.
     */
    public HashSet<String> appFlagList = new HashSet<>();

    private int childSize;
    /**
     * Search text from the last select-all switch; when non-empty, select-all fills mSaveList with
     * usable devices, and clicks under select-all toggle them there too.
     */
    private String mKeyword = null;
    /**
     * Source passed to BuryingPointUtils.onFenceEvent on each child click; 0 means no event is
     * sent.
     */
    private int buryingSource;

    public DeviceAddedExAdapter(DeviceAddedActivity activity, int source) {
        mActivity = activity;
        this.buryingSource = source;
        mImageHelper = new ImageHelper(mActivity);
        // Must follow the mActivity assignment, since initMSaveList reads the activity's fields.
        initMSaveList();
    }

    /**
     * Restores the IMEIs saved by the two-argument overload; mSaveList is not cleared first, and
     * IMEIs already in it are not added again.
     */
    public void setAllSelect(boolean allSelect) {
        // Only the flag changes here; mKeyword and mCancleSelectList keep what the last
        // two-argument call left.
        mAllSelect = allSelect;
        for (String imei : mBackUpSaveList) {
            if (!mSaveList.contains(imei)) {
                mSaveList.add(imei);
            }
        }
    }

    /**
     * Switches select-all on or off, clearing prior selections and toggles after first copying the
     * selections into the backup list, in place of those an earlier switch copied.
     */
    public void setAllSelect(boolean allSelect, String text) {
        mAllSelect = allSelect;
        mKeyword = text;

        // The backup is replaced, not merged, so only the selection from just before this switch
        // can be restored.
        mBackUpSaveList.clear();
        mBackUpSaveList.addAll(mSaveList);
        //全部选择和取消全部的时候，去掉其他地方选好的设备
        mSaveList.clear();
        //全部选择和取消全部的时候，清空取消选择的列表
        mCancleSelectList.clear();
        // Without a keyword, select-all leaves mSaveList empty and relies on mAllSelect plus
        // mCancleSelectList for what is drawn checked.
        if (mAllSelect) {
            //有搜索关键字时，把当前列表中可用的设备加入保存列表
            if (mKeyword != null && !"".equals(mKeyword)) {
                for (Organize organize : mOrganizes) {
                    // A group with no entry in mMapChild has no devices to add.
                    List<OrganizeDetail> details = mMapChild.get(organize.id);
                    if (details == null) {
                        continue;
                    }
                    for (OrganizeDetail od : details) {
                        // Same usability test as row drawing: a DISABLE shutDownStatus or status,
                        // or appFlag "0", keeps the device out of mSaveList.
                        if (od.shutDownStatus.equalsIgnoreCase("DISABLE") || od.status.equalsIgnoreCase("DISABLE") || od.appFlag.equals("0"))
                            continue;
                        mSaveList.add(od.imei);
                    }
                }
            }
        }

    }


    /**
     * Copies into the adapter's own list; no redraw is triggered here.
     */
    public void setGroupData(List<Organize> organizes) {
        mOrganizes.clear();
        mOrganizes.addAll(organizes);
    }

    /**
     * Keys must match Organize.id values for a group's children to show.
     */
    public void setChildData(Map<String, List<OrganizeDetail>> mapChildItems) {
        mMapChild.clear();
        mMapChild.putAll(mapChildItems);
    }


    @Override
    public int getGroupCount() {
        return mOrganizes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose id has no map entry reports 0 children, so expanding it shows nothing
        // rather than failing.
        if (mMapChild.size() > 0 && mMapChild.containsKey(mOrganizes.get(groupPosition).id)) {
            childSize = mMapChild.get(mOrganizes.get(groupPosition).id).size();
            return mMapChild.get(mOrganizes.get(groupPosition).id).size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mOrganizes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Relies on the group's id being in mMapChild, which holds for any position
        // getChildrenCount allowed.
        return mMapChild.get(mOrganizes.get(groupPosition).id).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions and shift when the data changes, which matches hasStableIds
        // returning false.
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
        GroupHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.misc_ui_devicegroup_bomb_parent_item, null);
            holder = new GroupHolder();
            holder.mGtoupAddImg = (ImageView) convertView.findViewById(R.id.iv_groupaddimg);
            holder.groupName = (TextView) convertView.findViewById(R.id.tv_groupname);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.gropuTotal = (TextView) convertView.findViewById(R.id.tv_total);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // The arrow image follows the group's expanded state on every bind, since views are
        // recycled.
        if (isExpanded) {
            holder.mGtoupAddImg.setBackgroundResource(R.drawable.selected_drop_down);
        } else {
            holder.mGtoupAddImg.setBackgroundResource(R.drawable.selected_up_down);
        }

        String total = mOrganizes.get(groupPosition).total;
        //total为空时取设备列表的数量，否则设置为0
        if (total == null && mOrganizes.get(groupPosition).devList != null && mOrganizes.get(groupPosition).devList.size() > 0) {
            // Example: total null with 3 entries in devList shows "(3)"; total "" shows "(0)" even
            // when devList has entries, because only null falls into this branch.
            total = "" + mOrganizes.get(groupPosition).devList.size();
        } else if (total == null || total.equalsIgnoreCase("")) {
            total = "0";
        }

        // The default group's stored name is matched literally and replaced by the localized
        // "default_group" text.
        if ("默认组".equals(mOrganizes.get(groupPosition).organizeName)) {
            holder.groupName.setText(LanguageUtil.getInstance().getString("default_group"));
            holder.gropuTotal.setText("(" + total + ")");
        } else {
            holder.groupName.setText(mOrganizes.get(groupPosition).organizeName);
            holder.gropuTotal.setText("(" + total + ")");
        }

        return convertView;
    }

    public class GroupHolder {

        ImageView mGtoupAddImg; // 分组前图标
        TextView groupName; // 分组名称
        public ProgressBar progressBar; // 进度
        TextView gropuTotal; // 分类总数
        View ui_Require;
        View getUi_Require_two;
    }

    @Override
    public View getChildView(int groupPositon, final int childPostion, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // A group without a map entry returns convertView unbound, which may be null.
        if (mMapChild.size() > 0 && mMapChild.containsKey(mOrganizes.get(groupPositon).id)) {
            mChildHolder = null;
            // A recycled view without a tag is inflated afresh, so a holder is always attached
            // before binding.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.sub_select_item_layout, null);
                mChildHolder = new ChildHolder();
                mChildHolder.layoutView = (View) convertView.findViewById(R.id.common_item_selected_rl);
                mChildHolder.childIcon = (ImageView) convertView.findViewById(R.id.device_list_item_car_img);
                mChildHolder.childName = (TextView) convertView.findViewById(R.id.device_list_item_car_name);
                mChildHolder.childImei = (TextView) convertView.findViewById(R.id.device_list_item_car_imei);
                mChildHolder.childSelect = (CheckBox) convertView.findViewById(R.id.common_list_item_checked_iv);
                mChildHolder.childSelect.setVisibility(View.VISIBLE);
                convertView.setTag(mChildHolder);
            } else {
                mChildHolder = (ChildHolder) convertView.getTag();
            }

            OrganizeDetail vOrganizeDetail = mMapChild.get(mOrganizes.get(groupPositon).id).get(childPostion);
            mChildHolder.childName.setText(vOrganizeDetail.deviceName);
            mChildHolder.childImei.setText(vOrganizeDetail.imei);
            // getPngName turns the icon name into a full URL that ImageHelper then loads into the
            // row.
            String pngIconUrl = getPngName(vOrganizeDetail.vehicleIcon);
            mImageHelper.loadImage(pngIconUrl, mChildHolder.childIcon);

            String vChildImei = vOrganizeDetail.imei;

            //1.去掉停用过期的设备【保存未激活的设备列表】
            if (vOrganizeDetail.shutDownStatus.equalsIgnoreCase("DISABLE") || vOrganizeDetail.status.equalsIgnoreCase("DISABLE") ||
                    vOrganizeDetail.appFlag.equals("0")) {
                // Recorded before the checked state is decided so the select-all branch below
                // already sees this device as unusable.
                appFlagList.add(vChildImei);
            }

            //全部选择
            if (mAllSelect) {
                //2.避免全选时把未激活的设备显示为选择了
                if (appFlagList.contains(vChildImei)) {
                    mChildHolder.childSelect.setChecked(false);
                    mChildHolder.layoutView.setSelected(false);
                } else {
                    mChildHolder.childSelect.setChecked(true);
                    mChildHolder.layoutView.setSelected(true);
                }
                //3.全选的同时，对于取消选择的做取消选择的操作
                if (mCancleSelectList.contains(vChildImei)) {
                    // A cancelled IMEI overrides the checked state set just above.
                    mChildHolder.childSelect.setChecked(false);
                    mChildHolder.layoutView.setSelected(false);
                }
            } else {
                //4.避免没有全选时，把选择过的数据没显示出来【避免在停用的设备中，选择设备完成界面不显示数据】
                initCheckBox(vChildImei);
            }

            // A new listener is set on every bind, capturing this row's device and IMEI, so a
            // recycled view acts on the device it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (DeviceAddedExAdapter.this.buryingSource != 0) {
                        BuryingPointUtils.onFenceEvent(mActivity, DeviceAddedExAdapter.this.buryingSource, 5);
                    }

                    //设备停用或过期时提示
                    if (vOrganizeDetail.shutDownStatus.equalsIgnoreCase("DISABLE") || vOrganizeDetail.status.equalsIgnoreCase("DISABLE")) {
                        // Disabled devices are rejected before any list changes, so they can never
                        // be selected by clicking.
                        ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("device_stop_use"));
                        return;
                    }

                    if (vOrganizeDetail.appFlag.equals("0")) {
                        ToastUtil.showToast(mActivity, mActivity.getString(R.string.device_unactivated_or_expired));
                        return;
                    }


                    if (mAllSelect) {//当全选时
                        // With a keyword, select-all had filled mSaveList, so the IMEI is toggled
                        // there as well to keep mSaveList in step with the check box.
                        if (mKeyword != null && !"".equals(mKeyword)) {
                            if (mSaveList.contains(vChildImei)) {
                                mSaveList.remove(vChildImei);
                            } else if (!mSaveList.contains(vChildImei)) {// 是否包含
                                mSaveList.add((String) vChildImei);
                            }
                        }

                        // Every click under select-all toggles the IMEI in the cancel list: the
                        // first click unchecks the row, a second click checks it again.
                        if (mCancleSelectList.contains(vChildImei)) {
                            mCancleSelectList.remove(vChildImei);
                        } else {
                            mCancleSelectList.add((String) vChildImei);
                        }


                        //当前全部选择的状态
                        if (mCancleSelectList.size() == 0) {
                            // An empty cancel list means every row is checked again, so the
                            // activity's select-all box is turned back on.
                            mActivity.mSelectAll.setText(LanguageUtil.getInstance().getString("cancel_check_all"));
                            mActivity.mSelectAll.setChecked(true);
                        }
                        //当前全不选的状态
                        else {
                            // The box is only reset when still on, so its text isn't rewritten on
                            // every further click.
                            if (mActivity.mSelectAll.isChecked()) {
                                mActivity.mSelectAll.setText(LanguageUtil.getInstance().getString("common_all_text"));
                                mActivity.mSelectAll.setChecked(false);
                            }
                        }
                    } else {//当没有全选时
                        // Outside select-all, a click simply toggles the IMEI in mSaveList.
                        if (mSaveList.contains(vChildImei)) {// 是否包含
                            mSaveList.remove((String) vChildImei);
                        } else if (!mSaveList.contains(vChildImei)) {// 是否包含
                            mSaveList.add((String) vChildImei);
                        }
                    }

                    // 刷新界面
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    public class ChildHolder {
        View layoutView;

        ImageView childIcon;
        TextView childName;
        TextView childImei;
        CheckBox childSelect;
        View ui_require_divider;
        View child_divider;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 已保存且可用的设备置为选中
    private void initCheckBox(String vImei) {

        // A saved but unusable device is still drawn unchecked.
        if (mSaveList.contains(vImei) && !appFlagList.contains(vImei)) {
            mChildHolder.childSelect.setChecked(true);
            mChildHolder.layoutView.setSelected(true);
        } else {
            mChildHolder.childSelect.setChecked(false);
            mChildHolder.layoutView.setSelected(false);
        }

    }

    private void initMSaveList() {
        // Saved devices from mGeoBean take precedence; mImeis is only read when there is no
        // mGeoBean or its configureList is empty.
        if (mActivity.mGeoBean != null && mActivity.mGeoBean.configureList.size() > 0) {
            for (SignDevice signDevice : mActivity.mGeoBean.configureList) {
                if (!mSaveList.contains(signDevice.imei)) {
                    mSaveList.add((String) signDevice.imei);
                }
            }

        } else if (null != mActivity.mImeis) {
            for (String string : mActivity.mImeis) {
                if (!mSaveList.contains(string)) {
                    mSaveList.add(string);
                }
            }
        }
    }


    /**
     * Example: icon "car" with GlobalData.mScreenWidth above 720 gives ICON_HOST +
     * "list_car_3.png"; null or "" with a width of 720 gives ICON_HOST + "list_other_2.png".
     */
    private String getPngName(String vPngName) {
        if (vPngName == null) {
            vPngName = "";
        }
        StringBuffer urlSb = new StringBuffer(Constant.ICON_HOST);
        urlSb.append(vPngName.isEmpty() ? "list_other" : "list_" + vPngName);
        if (GlobalData.mScreenWidth > 720) urlSb.append("_3.png");
        else urlSb.append("_2.png");
        return urlSb.toString();
    }

}
