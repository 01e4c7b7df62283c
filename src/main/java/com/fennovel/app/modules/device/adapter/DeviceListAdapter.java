/*
 * Drives a two-level device list: organisation groups as headers and each group's devices as rows,
 * each row showing a status-tinted icon, state text, IMEI and battery level. Callers fill or
 * extend the groups with setGroupData or addGroupData, and the per-group device lists with
 * setChildData or addChildData. Each device list passed in starts a background thread that fetches
 * that group's icons. The bitmaps land in mBitmaps on the UI thread, and each Device records its
 * own index into that list. Row buttons check the device's stop, activation and expiry flags
 * before opening the detail, tracking, history, command, more-operations or recharge screens. The
 * shared preference "is_show_web_map" decides whether the web or native map screens open.
 */
package com.fennovel.app.modules.device.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.DevListOrganize;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.modules.device.CommandActivity;
import com.fennovel.app.modules.device.DevicePointActivity;
import com.fennovel.app.modules.device.DevicePointWebActivity;
import com.fennovel.app.modules.device.DeviceSingleActivity;
import com.fennovel.app.modules.device.DeviceSingleWebActivity;
import com.fennovel.app.modules.device.DeviceTrackActivity;
import com.fennovel.app.modules.device.DeviceTrackWebActivity;
import com.fennovel.app.modules.device.MoreOperationActivity;
import com.fennovel.app.modules.setting.PayActivity;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.AgentDialog;
import com.fennovel.app.views.BatteryView;
import com.fennovel.app.views.dockexpandablelistView.controller.IDockingController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListAdapter extends BaseExpandableListAdapter implements IDockingController {

    /**
     * Host activity, used to inflate layouts, read resources, start screens and post icon results
     * back to the UI thread.
     */
    private Activity mActivity;
    /**
     * Row holder shared by every getChildView call and overwritten on each one, so it only holds
     * the row currently being bound.
     */
    private ChildHolder holder;
    /**
     * Re-read from preferences on each click that opens a map screen, so changing the setting
     * takes effect without rebuilding the adapter.
     */
    private boolean mIsShowWebMap;
    private SharedPreferences mSharedPreferences;
    /**
     * Used only by getDockingState to ask whether a group is expanded.
     */
    private ExpandableListView mListView;
    /**
     * Created on first use by showAgentDialog and then reused for later calls.
     */
    private AgentDialog agentDialog;
    private final ImageHelper mImageHelper;
    /**
     * Keyed by organisation id; each list is in the same order as that group's devices, and
     * Device.bitmap is the index into it.
     */
    protected Map<String, List<Bitmap>> mBitmaps;//设备图片
    private List<DevListOrganize> mOrganizes = new ArrayList<DevListOrganize>();
    /**
     * Organisation id to its devices; group positions resolve to keys through the matching entry
     * in mOrganizes.
     */
    private Map<String, List<Device>> mMapChild = new HashMap<String, List<Device>>();

    protected boolean needGetWebData = true;

    public DeviceListAdapter(Activity activity, ExpandableListView listView) {
        this.mActivity = activity;
        mImageHelper = new ImageHelper(mActivity);
        mBitmaps = new HashMap<String, List<Bitmap>>();
        mListView = listView;
        mSharedPreferences = mActivity.getSharedPreferences("web_map_shared", Context.MODE_PRIVATE);
    }

    /**
     * Replaces the groups but keeps the device map, so groups without an entry in mMapChild report
     * zero children.
     */
    public void setGroupData(List<DevListOrganize> organizes) {
        mOrganizes.clear();
        mOrganizes.addAll(organizes);
    }

    /**
     * Replaces all device lists and clears every cached icon, then starts one icon-loading thread
     * per non-empty group list.
     */
    public void setChildData(Map<String, List<Device>> devices) {
        mMapChild.clear();
        mMapChild.putAll(devices);

        // Cleared before the new loads start. A thread still running from an earlier call stores
        // nothing, because its list is no longer in mMapChild.
        mBitmaps.clear();
        for (Map.Entry<String, List<Device>> entry : devices.entrySet()) {
            String orgId = entry.getKey();
            List<Device> orgdevs = entry.getValue();
            getWebBitmap(orgId, orgdevs);
        }
    }

    /**
     * Appends groups without clearing, so adding a group that is already present lists it twice.
     */
    public void addGroupData(List<DevListOrganize> organizes) {
        mOrganizes.addAll(organizes);
    }

    /**
     * Merges device lists by group id; a group that is already present gets its list replaced and
     * its icons fetched again, while other cached icons stay.
     */
    public void addChildData(Map<String, List<Device>> devices) {
        mMapChild.putAll(devices);
        for (Map.Entry<String, List<Device>> entry : devices.entrySet()) {
            String orgId = entry.getKey();
            List<Device> orgdevs = entry.getValue();
            getWebBitmap(orgId, orgdevs);
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller show up in the
     * adapter.
     */
    public Map<String, List<Device>> getChildData() {
        return mMapChild;
    }

    @Override
    public int getGroupCount() {
        return mOrganizes.size();
    }

    /**
     * A group whose id has no entry in mMapChild, or an empty map, counts as having no children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        String groupId = mOrganizes.get(groupPosition).id;
        if (mMapChild.size() > 0 && mMapChild.containsKey(groupId)) {
            return mMapChild.get(groupId).size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mOrganizes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String groupId = mOrganizes.get(groupPosition).id;
        return mMapChild.get(groupId).get(childPosition);
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so the list cannot follow items
     * across data changes by id.
     */
    @Override
    public long getGroupId(int groupPosition) {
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

    /**
     * Builds a group header: the arrow shows expanded or collapsed state, and the name is followed
     * by a bracketed count.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // A new header view is inflated only when no recycled view is passed in; the holder is
        // stored as the tag so recycled views skip the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.misc_ui_devicegroup_bomb_parent_item, null);
            holder = new GroupHolder();
            holder.mGtoupAddImg = (ImageView) convertView.findViewById(R.id.iv_groupaddimg);
            holder.groupName = (TextView) convertView.findViewById(R.id.tv_groupname);
            holder.groupName.setTextColor(Color.argb(255, 48, 48, 48));
            holder.mTotal = (TextView) convertView.findViewById(R.id.tv_total);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            convertView.setTag(holder);

        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        if (isExpanded) {
            holder.mGtoupAddImg.setBackgroundResource(R.drawable.selected_drop_down);
        } else {
            holder.mGtoupAddImg.setBackgroundResource(R.drawable.selected_up_down);
        }

        // Count rule: a null total falls back to the size of deviceInfoList when that list has
        // items. Example: total null with 3 devices shows "(3)". A null or empty total with no
        // devices shows "(0)".
        String total = mOrganizes.get(groupPosition).total;
        if (total == null && mOrganizes.get(groupPosition).deviceInfoList != null &&
                mOrganizes.get(groupPosition).deviceInfoList.size() > 0) {
            total = mOrganizes.get(groupPosition).deviceInfoList.size() + "";
        } else if (total == null || "".equalsIgnoreCase(total)) {
            total = "0";
        }

        // The group whose stored name is exactly this literal gets the localized "default_group"
        // text; every other group shows its name as stored.
        if ("默认组".equals(mOrganizes.get(groupPosition).organizeName)) {
            holder.groupName.setText(LanguageUtil.getInstance().getString("default_group"));
            holder.mTotal.setText("(" + total + ")");
        } else {
            holder.groupName.setText(mOrganizes.get(groupPosition).organizeName);
            holder.mTotal.setText("(" + total + ")");
        }
        return convertView;
    }

    /**
     * Builds a device row: icon and colours from state, then state text, IMEI, battery, and click
     * handlers that capture this row's device.
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // A group with no device list returns the passed view unchanged, with no row content
        // bound.
        String groupId = mOrganizes.get(groupPosition).id;
        if (mMapChild.size() > 0 && mMapChild.containsKey(groupId)) {
            holder = null;
            // A new row is inflated whenever the passed view is null or has no tag; otherwise the
            // holder is taken from the tag.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.device_list_item, null);
                holder = new ChildHolder();
                holder.ll_car = convertView.findViewById(R.id.ll_car);
                holder.icon = (ImageView) convertView.findViewById(R.id.device_list_item_car_img);
                holder.tv_name = (TextView) convertView.findViewById(R.id.device_list_item_car_name);
                holder.tv_state = (TextView) convertView.findViewById(R.id.device_list_item_car_state);
                holder.tv_imei = (TextView) convertView.findViewById(R.id.device_list_item_car_imei);
                holder.tv_distance = (TextView) convertView.findViewById(R.id.device_list_item_car_distance);
                holder.tv_track = (TextView) convertView.findViewById(R.id.device_list_item_track);
                holder.tv_history = (TextView) convertView.findViewById(R.id.device_list_item_history);
                holder.tv_command = (TextView) convertView.findViewById(R.id.device_list_item_command);
                holder.tv_more = (ImageView) convertView.findViewById(R.id.device_list_item_more);
                holder.tv_recharge = (TextView) convertView.findViewById(R.id.device_operation_recharge);
                holder.recharge_layout = (LinearLayout) convertView.findViewById(R.id.device_operation_recharge_layout);
                holder.tv_recharge_tip = (TextView) convertView.findViewById(R.id.tv_recharge_tip);
                holder.batteryView = (BatteryView) convertView.findViewById(R.id.device_list_item_batteryView);
                holder.battery_layout = (LinearLayout) convertView.findViewById(R.id.device_list_item_battery_layout);
                holder.batteryText = (TextView) convertView.findViewById(R.id.device_list_item_batteryView_tv);
                holder.tv_track.setText(LanguageUtil.getInstance().getString("common_track"));
                holder.tv_history.setText(LanguageUtil.getInstance().getString("common_trace"));
                holder.tv_command.setText(LanguageUtil.getInstance().getString("common_commond"));
                holder.tv_recharge.setText(LanguageUtil.getInstance().getString("common_recharge"));
            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            // Final so the click listeners below act on the device this row was bound to.
            final Device pDevice = mMapChild.get(groupId).get(childPosition);
            String expired = "";
            // An empty time leaves the suffix empty; otherwise Functions.getIdelTiem turns the
            // time into text that is appended to the state.
            if (!pDevice.time.equals(""))
                expired = Functions.getIdelTiem(pDevice.time);

            // Without the global permission, both the recharge row and its tip are hidden. With
            // it, the row is shown and the tip appears only when simAlarmStr has text.
            if (!GlobalData.getPermitted()) {
                holder.tv_recharge_tip.setVisibility(View.GONE);
                holder.recharge_layout.setVisibility(View.GONE);
            } else {

                if (TextUtils.isEmpty(pDevice.simAlarmStr)) {
                    holder.tv_recharge_tip.setVisibility(View.GONE);
                } else {
                    holder.tv_recharge_tip.setVisibility(View.VISIBLE);
                    holder.tv_recharge_tip.setText(pDevice.simAlarmStr);
                }
                holder.recharge_layout.setVisibility(View.VISIBLE);
            }

            // The remote icon URL is used directly for running devices and devices with an
            // unmapped status; the cached carBitmap is used for grey and dimmed icons.
            String pngName = getPngName(pDevice);
            Bitmap carBitmap = null;
            List<Bitmap> bitmaps = new ArrayList<>();
            // The cached icon is used only when this group's list is loaded and is long enough for
            // the device's index. Until then, or if the stored entry is null, the bundled default
            // icon is used.
            if (mBitmaps.size() > 0 && mBitmaps.get(groupId) != null && mBitmaps.get(groupId).size() > pDevice.bitmap) {
                bitmaps = mBitmaps.get(groupId);
                carBitmap = bitmaps.get(pDevice.bitmap);
            }

            if (carBitmap == null) {
                carBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.device_list_icon);
            }

            String state = "";
            // A stopped device or one with activationFlag "0" is drawn grey with grey text, and
            // its mode line is hidden. Stopped wins over unactivated for the state text and also
            // drops the time suffix.
            if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE") || pDevice.activationFlag.equals("0")) {
                Bitmap gray = toGrayscale(carBitmap, 0);
                if (gray != null) {
                    holder.icon.setImageBitmap(gray);
                }
                holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    state = LanguageUtil.getInstance().getString("device_stop_used");
                    expired = "";
                } else {
                    state = LanguageUtil.getInstance().getString("main_device_status_unactivated");
                }
                holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                holder.tv_imei.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                holder.tv_distance.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                holder.tv_distance.setVisibility(View.GONE);

            } else {
                // Status codes "0", "1" and "2" select offline, static and running styles. Any
                // other value falls to the default branch, which loads the remote icon and leaves
                // the state null.
                holder.tv_distance.setVisibility(View.VISIBLE);
                int status = -1;
                switch (pDevice.status) {
                    case "0":
                        status = 0;
                        break;
                    case "1":
                        status = 1;
                        break;
                    case "2":
                        status = 2;
                        break;
                }
                switch (status) {
                    case 0:
                        Bitmap gray = toGrayscale(carBitmap, 0);
                        if (gray != null) {
                            holder.icon.setImageBitmap(gray);
                        }
                        holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                        state = LanguageUtil.getInstance().getString("main_device_status_offline");
                        holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                        holder.tv_imei.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                        holder.tv_distance.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                        break;
                    // Static devices keep their colours but are darkened by getTransparentBitmap
                    // with num 10, so each RGB channel is scaled to about 58%.
                    case 1:
                        Bitmap transparentBitmap = getTransparentBitmap(carBitmap, 10);
                        if (transparentBitmap != null) {
                            holder.icon.setImageBitmap(transparentBitmap);
                        }
                        holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_f10627));
                        state = LanguageUtil.getInstance().getString("main_device_status_static");
                        holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.common_text_4));
                        holder.tv_imei.setTextColor(mActivity.getResources().getColor(R.color.common_color_5d5d5d));
                        holder.tv_distance.setTextColor(mActivity.getResources().getColor(R.color.common_color_9a9a9a));


                        break;
                    case 2:
                        mImageHelper.loadImage(pngName, holder.icon);
                        holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_4bde1c));
                        state = LanguageUtil.getInstance().getString("main_device_status_running");
                        holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.common_text_4));
                        holder.tv_imei.setTextColor(mActivity.getResources().getColor(R.color.common_color_5d5d5d));
                        holder.tv_distance.setTextColor(mActivity.getResources().getColor(R.color.common_color_9a9a9a));
                        break;
                    default:
                        mImageHelper.loadImage(pngName, holder.icon);
                        holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                        state = null;
                        holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.common_text_4));
                        holder.tv_imei.setTextColor(mActivity.getResources().getColor(R.color.common_color_5d5d5d));
                        holder.tv_distance.setTextColor(mActivity.getResources().getColor(R.color.common_color_9a9a9a));
                }
                // Overrides the status text: a non-zero speedType on a device whose status is not
                // offline shows "common_online" and drops the time suffix.
                if (!pDevice.speedType.equalsIgnoreCase("0") && !pDevice.status.equalsIgnoreCase("0")) {
                    state = LanguageUtil.getInstance().getString("common_online");
                    expired = "";
                }
                // Checked last, so an expireFlag of "0" overrides every other state text, hides
                // the mode line and drops the suffix.
                if (pDevice.expireFlag.equals("0")) {
                    state = LanguageUtil.getInstance().getString("device_expire");
                    holder.tv_distance.setVisibility(View.GONE);
                    expired = "";
                }
            }

            // The state is shown in brackets with the time suffix added when there is one, e.g.
            // "(state)" or "(state" + suffix + ")".
            if (TextUtils.isEmpty(expired)) {
                holder.tv_state.setText("(" + state + ")");
            } else {
                holder.tv_state.setText("(" + state + expired + ")");
            }

            holder.tv_name.setText(pDevice.deviceName);
            holder.tv_imei.setText("IMEI:" + pDevice.imei);
            // Maps posType to a label key. An empty posType and any unlisted value both leave the
            // label empty.
            int posType = -1;
            switch (pDevice.posType) {
                case "GPS":
                    posType = 0;
                    break;
                case "LBS":
                    posType = 1;
                    break;
                case "WIFI":
                    posType = 2;
                    break;
                case "BEACON":
                    posType = 3;
                    break;
                case "":
                    posType = 4;
                    break;
            }

            String distance = "";

            switch (posType) {
                case 0:
                    distance = LanguageUtil.getInstance().getString("main_device_list_locate_gps");
                    break;
                case 1:
                    distance = LanguageUtil.getInstance().getString("main_device_list_locate_lbs");
                    break;
                case 2:
                    distance = LanguageUtil.getInstance().getString("main_device_list_locate_wifi");
                    break;
                case 3:
                    distance = LanguageUtil.getInstance().getString("main_device_list_locate_bluetooth");
                    break;
                default:
                    break;
            }
            holder.tv_distance.setText(distance);
            holder.tv_distance.setVisibility(View.GONE);
            // Battery row is hidden when elecQuantity is null or empty. Otherwise the value is
            // read as a whole-number percentage, e.g. "85" gives setPower(0.85f) and the text
            // "85%".
            if (pDevice.elecQuantity == null || "".equals(pDevice.elecQuantity)) {
                holder.battery_layout.setVisibility(View.GONE);
            } else {
                holder.battery_layout.setVisibility(View.VISIBLE);
                int elecQuantity = Integer.parseInt(pDevice.elecQuantity);
                holder.batteryView.setPower(elecQuantity / 100f);
                holder.batteryText.setText(elecQuantity + "%");
            }

            // Tapping the row logs an analytics event and then runs the same checks as the
            // buttons: a stopped device shows a toast; an activated but expired device shows the
            // agent dialog with its parent's name and phone.
            holder.ll_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuryingPointUtils.onEvent(mActivity, "c_app_tqzx_lb_sblb_djsb");
                    if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                        ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("device_stop_use_provider"));
                        return;
                    }
                    if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                        showAgentDialog(pDevice.parentName, pDevice.parentPhone);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", pDevice);
                    // The list passed along holds only this group's devices that are neither
                    // stopped nor activated-and-expired, built by getDeviceList.
                    bundle.putSerializable("arraylist", getDeviceList(mOrganizes.get(groupPosition).id));

                    //第二个参数-Class对象，可以设置跳转的Activity
                    Intent intent;
                    mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
                    if (mIsShowWebMap) {
                        intent = new Intent(mActivity, DeviceSingleWebActivity.class);
                    } else {
                        intent = new Intent(mActivity, DeviceSingleActivity.class);
                    }
                    // Sent only by the row tap, as the "type" extra of the single-device screen.
                    bundle.putInt("type", 4);

                    intent.putExtras(bundle);

                    mActivity.startActivity(intent);
                }
            });

            // Tracking button: same checks as the row tap, then passes identity and flag strings
            // plus the filtered group list to the web or native tracking screen.
            holder.tv_track.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                        ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("device_stop_use_provider"));
                        return;
                    }
                    if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                        showAgentDialog(pDevice.parentName, pDevice.parentPhone);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("imei", pDevice.imei);
                    bundle.putString("devicename", pDevice.deviceName);
                    bundle.putString("speedType", pDevice.speedType);
                    bundle.putString("ActivationFlag", pDevice.activationFlag);
                    bundle.putString("ExpireFlag", pDevice.expireFlag);
                    bundle.putSerializable("arraylist", getDeviceList(mOrganizes.get(groupPosition).id));
                    // The user id is added only when a user with a non-null id is logged in.
                    if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                        bundle.putSerializable("userid", GlobalData.getUser().id);
                    }
                    //第二个参数-Class对象，可以设置跳转的Activity
                    Intent intent;
                    mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
                    if (mIsShowWebMap) {
                        intent = new Intent(mActivity, DeviceTrackWebActivity.class);
                    } else {
                        intent = new Intent(mActivity, DeviceTrackActivity.class);
                    }
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });

            // History button: same checks, then passes the icon and the trip and OBD support flags
            // to the web or native point screen; no device list is sent.
            holder.tv_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                        ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("device_stop_use_provider"));
                        return;
                    }
                    if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                        showAgentDialog(pDevice.parentName, pDevice.parentPhone);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("imei", pDevice.imei);
                    bundle.putString("icon", pDevice.icon);
                    bundle.putString("devicename", pDevice.deviceName);

                    bundle.putString("tripflag", pDevice.tripFlag);//是否支持提取历史行程
                    bundle.putString("isobd", pDevice.isOBDflag);//是否支持ob历史行程
                    //第二个参数-Class对象，可以设置跳转的Activity
                    Intent intent;
                    mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
                    if (mIsShowWebMap) {
                        intent = new Intent(mActivity, DevicePointWebActivity.class);
                    } else {
                        intent = new Intent(mActivity, DevicePointActivity.class);
                    }
                    intent.putExtras(bundle);

                    mActivity.startActivity(intent);
                }
            });

            // Command button: adds a check for the account type first, so such accounts get a
            // toast even for devices that would otherwise pass.
            holder.tv_command.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Functions.isTasteAccount(mActivity)) {
                        ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("protocol_test_account_no_right"));
                        return;
                    }
                    if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                        ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("device_stop_use_provider"));
                        return;
                    }
                    if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                        showAgentDialog(pDevice.parentName, pDevice.parentPhone);
                        return;
                    }
                    //第二个参数-Class对象，可以设置跳转的Activity
                    Intent intent = new Intent(mActivity, CommandActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("imei", pDevice.imei);
                    bundle.putString("icon", pDevice.icon);

                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });

            holder.tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                        ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("device_stop_use_provider"));
                        return;
                    }
                    if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                        showAgentDialog(pDevice.parentName, pDevice.parentPhone);
                        return;
                    }
                    //第二个参数-Class对象，可以设置跳转的Activity
                    Intent intent = new Intent(mActivity, MoreOperationActivity.class);

                    // The device itself is sent as a Serializable extra, alongside the filtered
                    // list of its group.
                    intent.putExtra("device", pDevice);
                    Serializable serializable = getDeviceList(mOrganizes.get(groupPosition).id);
                    intent.putExtra("arraylist", serializable);
                    mActivity.startActivity(intent);
                }
            });
            // Recharge applies none of the device checks and sends only the device's iccid under
            // the key "simNo".
            holder.tv_recharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mActivity, PayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("simNo", pDevice.iccid);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Only one dialog exists per adapter. Each call updates its phone and name text, and show is
     * skipped while it is already visible.
     */
    private void showAgentDialog(String agentName, String agentPhone) {
        if (null == agentDialog) {
            agentDialog = new AgentDialog(mActivity);
        }

        agentDialog.setText(agentPhone)
                .setAgentText(agentName);

        if (!agentDialog.isShowing()) {
            agentDialog.show();
        }
    }

    /**
     * Loads a group's icons off the UI thread, one blocking ImageHelper.getBitmap call per device
     * in list order. An empty list starts no thread.
     */
    private void getWebBitmap(final String groupId, final List<Device> devices) {
        if (devices.size() <= 0) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                // Each device's bitmap index is set to its position, so device i reads entry i of
                // the list that will be stored under its group.
                for (int i = 0; i < devices.size(); i++) {
                    String pngName = getPngName(devices.get(i));
                    bitmaps.add(mImageHelper.getBitmap(pngName));
                    devices.get(i).bitmap = i;
                }
                // The whole list is stored only after all decodes finish. Readers therefore see
                // either no entry or a complete one for a group, never a partly filled list.
                // It is stored on the UI thread, and only while this device list is still the
                // group's current one.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Compared by reference: the list passed in is the one held in mMapChild,
                        // so a later setChildData or addChildData for this group makes this result
                        // be discarded. No refresh is requested here; rows pick up the stored
                        // icons the next time they are bound.
                        if (mMapChild.get(groupId) == devices) {
                            mBitmaps.put(groupId, bitmaps);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Builds the icon URL from Constant.ICON_HOST, the device icon name and a size suffix.
     * Example: icon "car" on a screen wider than 720 gives ICON_HOST + "list_car_3.png"; an empty
     * icon on a 720-wide screen gives ICON_HOST + "list_other_2.png".
     */
    private String getPngName(Device device) {
        StringBuffer buffer = new StringBuffer(Constant.ICON_HOST);
        buffer.append(device.icon.isEmpty() ? "list_other" : "list_" + device.icon);

        if (GlobalData.mScreenWidth > 720) {
            buffer.append("_3.png");
        } else {
            buffer.append("_2.png");
        }
        return buffer.toString();

    }

    /**
     * Redraws the source into a new ARGB_8888 bitmap of the same size through a saturation filter;
     * a null source is returned as null.
     */
    public static Bitmap toGrayscale(Bitmap bmSrc, double s) {
        if (bmSrc != null) {
            Paint paint = new Paint();
            Bitmap bmDest = Bitmap.createBitmap(bmSrc.getWidth(), bmSrc.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmDest);
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0, as passed everywhere in this adapter, removes all colour; 1 would
            // leave the image unchanged.
            cm.setSaturation((float) s);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            canvas.drawBitmap(bmSrc, 0, 0, paint);
            return bmDest;
        }
        return bmSrc;
    }

    /**
     * 按 (num + 64) / 128 的比例缩放 RGB 通道，透明度不变
     *
     * @param bmp
     * @param num 亮度调整值
     * @return
     */
    private Bitmap getTransparentBitmap(Bitmap bmp, int num) {
        // The result is always a new ARGB_8888 bitmap of the same size; a null bmp is not handled.
        Bitmap bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        double colorNum = 128.0f;

        float[] mVal = new float[20];//要修改的矩阵

        // With num 10 as used for static devices: (10 + 64) / 128 = 0.578125, so a channel value
        // of 200 becomes about 115.6.
        float maxA = (float) ((num + 64) / colorNum);
        float midA = 1.0f;

        //逐一赋值
        mVal[0] = maxA;
        // The 20 values form a 4x5 row-major matrix. Indexes 0, 6, 12 and 18 are the diagonal;
        // indexes 4, 9, 14 and 19 are constant offsets and stay 0.
        mVal[1] = 0;
        mVal[2] = 0;
        mVal[3] = 0;
        mVal[4] = 0;
        mVal[5] = 0;
        mVal[6] = maxA;
        mVal[7] = 0;
        mVal[8] = 0;
        mVal[9] = 0;
        mVal[10] = 0;
        mVal[11] = 0;
        mVal[12] = maxA;
        mVal[13] = 0;
        mVal[14] = 0;
        mVal[15] = 0;
        mVal[16] = 0;
        mVal[17] = 0;
        // Alpha row: alpha is multiplied by 1, so transparency keeps its source value.
        mVal[18] = midA;
        mVal[19] = 0;

        ColorMatrix matrixColor = new ColorMatrix();//颜色矩阵类
        matrixColor.set(mVal);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrixColor));
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bmp, 0, 0, paint);
        return bitmap;
    }

    /**
     * Returns the devices of a group that are neither stopped nor activated-and-expired, in
     * original order, as an ArrayList typed as Serializable for bundle extras.
     */
    private Serializable getDeviceList(String groupId) {
        List<Device> devices = new ArrayList<Device>();
        if (mMapChild.get(groupId).size() > 0) {
            for (Device device : mMapChild.get(groupId)) {
                // Clears latLng and marker on the adapter's own Device objects, not on copies, so
                // every device in the group loses these fields, even ones filtered out below.
                device.latLng = null;
                device.marker = null;
                if (!device.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    // Keeps a device unless it is activated ("1") and expired ("0") at once; this
                    // mirrors the check that opens the agent dialog.
                    if (!device.activationFlag.equalsIgnoreCase("1") || !device.expireFlag.equalsIgnoreCase("0")) {
                        devices.add(device);
                    }
                }
            }
        }
        return (Serializable) devices;
    }

    /**
     * Answers the docking controller with one of three codes. Position -1 means the group header
     * itself.
     */
    @Override
    public int getDockingState(int groupPosition, int childPosition) {
        int totalChildCount = getChildrenCount(groupPosition);
        // Returns 1 only for the header of a collapsed group; an expanded header falls through to
        // the checks below.
        if (childPosition == -1 && !mListView.isGroupExpanded(groupPosition)) {
            return 1;
        } else if (childPosition == totalChildCount - 1) {
            return 2;
        } else { // Neither
            return 3;
        }
    }

    /**
     * Every row is selectable; the actual actions are wired to the click listeners set in
     * getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Group data holder
     */
    public class GroupHolder {
        /**
         * Arrow image whose background switches between the expanded and collapsed drawables.
         */
        ImageView mGtoupAddImg;
        TextView groupName;
        public TextView mTotal;
        public ProgressBar progressBar;
    }
}
