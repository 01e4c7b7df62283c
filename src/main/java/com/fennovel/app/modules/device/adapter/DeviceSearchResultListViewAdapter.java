/*
 * Fills a device search result list: each row shows a device icon, name, IMEI, owner account,
 * status text and location type, with tap handlers that open single-device, track, history,
 * command, more-operations or recharge screens. setBitmaps or addBitmaps stores the devices in
 * mList and starts a background thread that fetches each device's icon into mBitmaps, keyed by
 * IMEI. bindDataToView reads that map, falls back to a bundled icon, and grays or darkens the icon
 * by device state. One of those two methods must run before the first bind, because bindDataToView
 * reads mBitmaps without a null check. The choice between web-map and native screens is read from
 * shared preferences on each tap.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.modules.BaseViewHolderAdapter;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索界面adapter
 * 
 */
public class DeviceSearchResultListViewAdapter extends
		BaseViewHolderAdapter<Device, DeviceSearchResultListViewHolder> {

	/**
	 * Set by the constructor to a new ImageHelper built from the context, not the helper passed
	 * in. It serves both loadImage on the UI thread and getBitmap on the icon loader thread.
	 */
	private final ImageHelper mImageHelper;
	// 用来保存图标的bitmap
	protected Map<String, Bitmap> mBitmaps;
	/**
	 * Holds only the value read at the most recent tap; each handler reads the preference again
	 * before it picks a screen.
	 */
	private boolean mIsShowWebMap;
	/**
	 * Private preferences file "web_map_shared"; the handlers read the boolean "is_show_web_map",
	 * which defaults to false.
	 */
	private SharedPreferences mSharedPreferences;
	// 界面的类型
	private int type;
	/**
	 * Created on first use and reused afterwards, so later taps update the text of the same
	 * dialog.
	 */
	private AgentDialog agentDialog;
	/**
	 * Gathers every device handed to setBitmaps and addBitmaps; addBitmaps passes a snapshot of it
	 * to the icon loader.
	 */
	private List<Device> mList;

	/**
	 * The mImageHelper argument goes only to the superclass. mBitmaps and mList stay null until
	 * setBitmaps or addBitmaps runs.
	 */
	public DeviceSearchResultListViewAdapter(Context mCtx, ImageHelper mImageHelper, int type) {
		super(mCtx, mImageHelper);
		this.mImageHelper = new ImageHelper(mCtx);
		mSharedPreferences = mCtx.getSharedPreferences("web_map_shared", Context.MODE_PRIVATE);
		this.type = type;
	}

	/**
	 * Starts a new result set: it empties and drops the previous map and list, then loads icons
	 * for the given devices only.
	 */
	public void setBitmaps(List<Device> list) {
		if (mBitmaps != null) {
			mBitmaps.clear();
			mBitmaps = null;
		}
		if (mList != null) {
			mList.clear();
			mList = null;
		}
		// A synchronized map, because the loader thread writes entries while bindDataToView reads
		// them on the UI thread.
		mBitmaps = Collections.synchronizedMap(new HashMap<String, Bitmap>());
		mList = new ArrayList<>();
		mList.addAll(list);
		// Icons arrive asynchronously, so rows bound before the thread fills the map show the
		// bundled default icon.
		getWebBitmap(list);
	}

	/**
	 * Appends a page of results and keeps any map and list that already exist, so icons fetched
	 * earlier stay cached.
	 */
	public void addBitmaps(List<Device> list) {
		if (mBitmaps == null) {
			mBitmaps = Collections.synchronizedMap(new HashMap<String, Bitmap>());
		}
		if (mList == null) {
			mList = new ArrayList<>();
		}
		mList.addAll(list);
		// A copy is passed so the loader thread iterates a snapshot that later changes to mList
		// cannot alter.
		getWebBitmap(new ArrayList<>(mList));
	}

	@Override
	public View createItemView(LayoutInflater layoutInflater,
			int paramInt) {
		return layoutInflater.inflate(R.layout.device_searchlist_item, null);
	}

	@Override
	public DeviceSearchResultListViewHolder createAndBindViewHolder(View paramView,
			int paramInt) {
		// Looks up each child view once when the row view is created and keeps it in the holder,
		// so binding does no further lookups.
		DeviceSearchResultListViewHolder localViewHolder = new DeviceSearchResultListViewHolder();
		localViewHolder.ll_car = paramView
				.findViewById(R.id.ll_car);
		localViewHolder.icon = (ImageView) paramView
				.findViewById(R.id.device_list_item_car_img);
		localViewHolder.tv_name = (TextView) paramView
				.findViewById(R.id.device_list_item_car_name);
		localViewHolder.tv_account = (TextView) paramView
				.findViewById(R.id.device_searchlist_item_account);
		localViewHolder.tv_state = (TextView) paramView
				.findViewById(R.id.device_list_item_car_state);
		localViewHolder.tv_imei = (TextView) paramView
				.findViewById(R.id.device_list_item_car_imei);
		localViewHolder.tv_distance = (TextView) paramView
				.findViewById(R.id.device_list_item_car_distance);
		localViewHolder.tv_track = (TextView) paramView
				.findViewById(R.id.device_list_item_track);
		localViewHolder.tv_history = (TextView) paramView
				.findViewById(R.id.device_list_item_history);
		localViewHolder.tv_command = (TextView) paramView
				.findViewById(R.id.device_list_item_command);
		localViewHolder.tv_more = (ImageView) paramView
				.findViewById(R.id.device_list_item_more);
		localViewHolder.tv_recharge = (TextView) paramView
				.findViewById(R.id.device_operation_recharge);
		localViewHolder.tv_device_search_customer = (TextView) paramView
				.findViewById(R.id.device_search_customer);
		localViewHolder.recharge_layout = (LinearLayout) paramView
				.findViewById(R.id.device_operation_recharge_layout);
		// Button labels do not depend on the device, so they are set once here rather than on
		// every bind.
		localViewHolder.tv_track.setText(LanguageUtil.getInstance().getString("common_track"));
		localViewHolder.tv_history.setText(LanguageUtil.getInstance().getString("common_trace"));
		localViewHolder.tv_command.setText(LanguageUtil.getInstance().getString("common_commond"));
		localViewHolder.tv_recharge.setText(LanguageUtil.getInstance().getString("common_recharge"));

		return localViewHolder;
	}

	/**
	 * Works out the status text and colors in this order: disabled or unactivated first, otherwise
	 * the status code, then the online override, then the expiry override. It then sets the texts
	 * and attaches the tap handlers.
	 */
	@Override
	public void bindDataToView(DeviceSearchResultListViewHolder holder,
			final Device pDevice, int paramInt) {

		// The idle time is appended to the status text. Several branches clear it so that only the
		// status word is shown.
		String idelTime = "";
		String status = "";
		String locateType = "";

		// An empty time string leaves idelTime empty, so the status shows without a duration.
		if (!pDevice.time.equals("")) {
			idelTime = Functions.getIdelTiem(pDevice.time);
		}

		// 根据权限，显示或者隐藏充值按钮
		boolean isPermission = GlobalData.getPermitted();
		// The recharge row is shown only when GlobalData reports the permission. Both branches set
		// visibility because row views are reused.
		if (!isPermission) {
			holder.recharge_layout.setVisibility(View.GONE);
		} else {
			holder.recharge_layout.setVisibility(View.VISIBLE);
		}

		// Icon URL. The moving and default states load it directly instead of using the cached
		// bitmap.
		String name = getPngName(pDevice);
		Bitmap bitmap = null;
		// The cached icon is used only if the map has an entry for this IMEI and its size exceeds
		// pDevice.bitmap. For example, with 3 entries and pDevice.bitmap equal to 3, the bundled
		// icon is used instead.
		if (mBitmaps.size() > 0 && mBitmaps.get(pDevice.imei) != null) {
			if (mBitmaps.size() > pDevice.bitmap) {
				bitmap = mBitmaps.get(pDevice.imei);
			}
		}

		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(mCtx.getResources(),
					R.drawable.device_list_icon);
		}

		// 显示子账号
		if (pDevice.account == null || pDevice.account.equals("")) {
			holder.tv_account.setVisibility(View.INVISIBLE);
		} else {
			holder.tv_account.setVisibility(View.VISIBLE);
			holder.tv_account.setText(pDevice.account);
		}

		// 判断车辆状态
		if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")
				|| pDevice.activationFlag.equals("0")) {
			// 停用或未激活车辆
			Bitmap btp = toGrayscale(bitmap, 0);
			// btp is null only when bitmap was null. In that case the view keeps whatever image it
			// showed before.
			if (btp != null) {
				holder.icon.setImageBitmap(btp);
			}
			holder.tv_state.setTextColor(mCtx.getResources().getColor(
					R.color.common_color_bcbcbc));
			// The disabled state takes precedence over unactivated. Only the disabled state clears
			// the idle time, so an unactivated device still shows its duration.
			if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
				status = LanguageUtil.getInstance().getString("device_stop_used");
				idelTime = "";
			} else {
				status = LanguageUtil.getInstance().getString("main_device_status_unactivated");
			}
			holder.tv_name.setTextColor(mCtx.getResources().getColor(
					R.color.common_color_bcbcbc));
			holder.tv_imei.setTextColor(mCtx.getResources().getColor(
					R.color.common_color_bcbcbc));
			holder.tv_device_search_customer.setTextColor(mCtx.getResources().getColor(
					R.color.common_color_bcbcbc));
			holder.tv_distance.setTextColor(mCtx.getResources().getColor(
					R.color.common_color_bcbcbc));
			// The location type line is hidden for disabled or unactivated devices.
			holder.tv_distance.setVisibility(View.GONE);
		} else {
			// Restored here because a reused row may have been hidden by an earlier bind.
			holder.tv_distance.setVisibility(View.VISIBLE);
			switch (pDevice.status) {
			// Offline: the icon is grayed with saturation 0 and every text uses the same light
			// gray.
			case "0":
				// 离线
				Bitmap btp = toGrayscale(bitmap, 0);
				if (btp != null) {
					holder.icon.setImageBitmap(btp);
				}
				holder.tv_state.setTextColor(mCtx.getResources().getColor(
						R.color.common_color_bcbcbc));
				status = LanguageUtil.getInstance().getString("main_device_status_offline");
				holder.tv_name.setTextColor(mCtx.getResources().getColor(
						R.color.common_color_bcbcbc));
				holder.tv_imei.setTextColor(mCtx.getResources().getColor(
						R.color.common_color_bcbcbc));
				holder.tv_device_search_customer.setTextColor(mCtx.getResources().getColor(
						R.color.common_color_bcbcbc));
				holder.tv_distance.setTextColor(mCtx.getResources().getColor(
						R.color.common_color_bcbcbc));
				break;
			// Stationary: the icon's RGB is scaled by (10 + 64) / 128 = 0.578125, which darkens it
			// to about 58% with alpha unchanged.
			case "1":
				// 静止
				Bitmap btp1 = getTransparentBitmap(bitmap, 10);
				if (btp1 != null) {
					holder.icon.setImageBitmap(btp1);
				}
				holder.tv_state.setTextColor(mCtx.getResources().getColor(
						R.color.common_color_f10627));
				status = LanguageUtil.getInstance().getString("main_device_status_static");
				holder.tv_name.setTextColor(mCtx.getResources().getColor(
						R.color.common_text_4));
				holder.tv_imei.setTextColor(mCtx.getResources().getColor(
						R.color.common_color_5d5d5d));
				holder.tv_device_search_customer.setTextColor(mCtx.getResources().getColor(
						R.color.common_color_5d5d5d));
				holder.tv_distance.setTextColor(mCtx.getResources().getColor(
						R.color.common_color_9a9a9a));
				break;
			// Moving: the icon is loaded from the URL rather than from the cached bitmap.
			case "2":
				// 运动
				mImageHelper.loadImage(name, holder.icon);
				holder.tv_state.setTextColor(mCtx.getResources().getColor(
						R.color.common_color_4bde1c));
				status = LanguageUtil.getInstance().getString("main_device_status_running");
				holder.tv_name.setTextColor(mCtx.getResources().getColor(
						R.color.common_text_4));
				holder.tv_imei.setTextColor(mCtx.getResources().getColor(
						R.color.common_color_5d5d5d));
				holder.tv_device_search_customer.setTextColor(mCtx.getResources().getColor(
						R.color.common_color_5d5d5d));
				holder.tv_distance.setTextColor(mCtx.getResources().getColor(
						R.color.common_color_9a9a9a));
				break;
			// Any other code leaves status null here. The following checks may replace it.
			default:
				// 其他状态
				mImageHelper.loadImage(name, holder.icon);
				holder.tv_state.setTextColor(mCtx.getResources().getColor(
						R.color.common_color_bcbcbc));
				status = null;
				holder.tv_name.setTextColor(mCtx.getResources().getColor(
						R.color.common_text_4));
				holder.tv_imei.setTextColor(mCtx.getResources().getColor(
						R.color.common_color_5d5d5d));
				holder.tv_device_search_customer.setTextColor(mCtx.getResources().getColor(
						R.color.common_color_5d5d5d));
				holder.tv_distance.setTextColor(mCtx.getResources().getColor(
						R.color.common_color_9a9a9a));
				break;
			}
			// Any device whose status is not "0" and whose speedType is not "0" gets the online
			// text instead, and its idle time is cleared. For example, status "2" with speedType
			// "1" shows online, not running. The colors chosen by the switch stay as they are.
			if (pDevice.speedType.equalsIgnoreCase("0") || pDevice.status.equalsIgnoreCase("0")) {
				//不判断
			} else {
				status = LanguageUtil.getInstance().getString("common_online");
				idelTime = "";
			}

			// This check runs last, so the expired text wins over both the status word and online.
			// It also hides the location line.
			if (!pDevice.expireFlag.equals("0")) {
				// 未过期

			} else {
				// 已过期
				status = LanguageUtil.getInstance().getString("device_expire");
				idelTime = "";
				holder.tv_distance.setVisibility(View.GONE);
			}
		}

		// 显示客户标志--设备归属账号
		holder.tv_device_search_customer.setText(mCtx.getString(
				R.string.device_search_customer, pDevice.userName));

		// 显示在线状态
		if (TextUtils.isEmpty(idelTime)) {
			// The status and the idle time are joined with no separator inside the parentheses.
			holder.tv_state.setText("(" + status + ")");
		} else {
			holder.tv_state.setText("(" + status + idelTime + ")");
		}

		holder.tv_name.setText(pDevice.deviceName);
		holder.tv_imei.setText("IMEI:" + pDevice.imei);

		// An unrecognized or unmatched posType leaves locateType empty.
		switch (pDevice.posType) {
		case "GPS":
			locateType = LanguageUtil.getInstance().getString("main_device_list_locate_gps");
			break;
		case "WIFI":
			locateType = LanguageUtil.getInstance().getString("main_device_list_locate_wifi");
			break;
		case "LBS":
			locateType = LanguageUtil.getInstance().getString("main_device_list_locate_lbs");
			break;
		case "BEACON":
			locateType = LanguageUtil.getInstance().getString("main_device_list_locate_bluetooth");
			break;
		}

		// When the location type is unknown, the line is hidden, but its text is still set below.
		if (locateType.isEmpty()) {
			holder.tv_distance.setVisibility(View.GONE);
		}

		holder.tv_distance.setText(LanguageUtil.getInstance().getString("trace_point_locate_type2") + locateType);

		// 车辆点击事件
		holder.ll_car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Every device-screen handler uses the same order: a disabled device shows a
				// toast, an activated but expired device ("1" and "0") shows the agent dialog, and
				// anything else opens the screen.
				if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
					// 该设备只能由供应商激活使用
					ToastUtil.showToast(mCtx, LanguageUtil.getInstance().getString("device_stop_use_provider"));
				} else if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
					showAgentDialog(pDevice.parentName, pDevice.parentPhone);
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("device", pDevice);
					// getList() supplies the adapter's full list, which the target screen receives
					// as "arraylist".
					bundle.putSerializable("arraylist", (Serializable) getList());
					bundle.putInt("type", type);
					// The preference is read at tap time, so a change to the setting applies
					// without rebuilding the adapter.
					mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
					Intent intent;
					if (mIsShowWebMap) {
						intent = new Intent(mCtx, DeviceSingleWebActivity.class);
					} else {
						intent = new Intent(mCtx, DeviceSingleActivity.class);
					}
					intent.putExtras(bundle);
					mCtx.startActivity(intent);
				}
			}
		});

		// 轨迹点击事件
		holder.tv_track.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
					// 该设备只能由供应商激活使用
					ToastUtil.showToast(mCtx,
							LanguageUtil.getInstance().getString("device_stop_use_provider"));
				} else if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
					// Unlike the other handlers, the track handler shows a toast for an activated
					// but expired device instead of the agent dialog.
					ToastUtil.showToast(mCtx,
							LanguageUtil.getInstance().getString("user_cant_use_device"));
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("imei", pDevice.imei);
					bundle.putString("devicename", pDevice.deviceName);
					bundle.putString("speedType", pDevice.speedType);
					bundle.putString("ActivationFlag", pDevice.activationFlag);
					bundle.putString("ExpireFlag", pDevice.expireFlag);
					bundle.putSerializable("arraylist",
							(Serializable) getList());
					// userid is added only when both the user and its id are non-null.
					if (GlobalData.getUser() != null)
						if (GlobalData.getUser().id != null) {
							bundle.putSerializable("userid",
									GlobalData.getUser().id);
						}
					mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
					Intent intent;
					// 判断设备轨迹是否开启webmap
					if (mIsShowWebMap) {
						intent = new Intent(mCtx, DeviceTrackWebActivity.class);
					} else {
						intent = new Intent(mCtx, DeviceTrackActivity.class);
					}
					intent.putExtras(bundle);
					mCtx.startActivity(intent);
				}
			}
		});

		// 历史轨迹点击事件
		holder.tv_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
					// 该设备只能由供应商激活使用
					ToastUtil.showToast(mCtx,
							LanguageUtil.getInstance().getString("device_stop_use_provider"));
				} else if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
					showAgentDialog(pDevice.parentName, pDevice.parentPhone);
				} else {
					// The history screen receives only per-device strings, not the device list.
					Bundle bundle = new Bundle();
					bundle.putString("imei", pDevice.imei);
					bundle.putString("icon", pDevice.icon);
					bundle.putString("devicename", pDevice.deviceName);
					bundle.putString("tripflag", pDevice.tripFlag);
					bundle.putString("isobd", pDevice.isOBDflag);
					mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
					Intent intent;
					// 判断设备轨迹是否开启webmap
					if (mIsShowWebMap) {
						intent = new Intent(mCtx, DevicePointWebActivity.class);
					} else {
						intent = new Intent(mCtx, DevicePointActivity.class);
					}
					intent.putExtras(bundle);
					mCtx.startActivity(intent);
				}
			}
		});

		// 点击远程命令
		holder.tv_command.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 试用账号进入
				if (Functions.isTasteAccount(mCtx)) {
					// The trial-account check comes before the device checks, so a trial account
					// never reaches the command screen, whatever the device state.
					ToastUtil.showToast(mCtx,
							LanguageUtil.getInstance().getString("protocol_test_account_no_right"));
				} else if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
					// 该设备只能由供应商激活使用
					ToastUtil.showToast(mCtx,
							LanguageUtil.getInstance().getString("device_stop_use_provider"));
				} else if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
					showAgentDialog(pDevice.parentName, pDevice.parentPhone);
				} else {
					Intent intent = new Intent(mCtx, CommandActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("imei", pDevice.imei);
					bundle.putString("icon", pDevice.icon);
					intent.putExtras(bundle);
					mCtx.startActivity(intent);
				}
			}
		});

		// 点击更多
		holder.tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The analytics event is logged on every tap, before the device state is checked.
				BuryingPointUtils.onEvent(mCtx,
						"c_app_tqzx_dw_sbss_gdcz");
				if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
					// 该设备只能由供应商激活使用
					ToastUtil.showToast(mCtx,
							LanguageUtil.getInstance().getString("device_stop_use_provider"));
				} else if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
					showAgentDialog(pDevice.parentName, pDevice.parentPhone);
				} else {
					Intent intent = new Intent(mCtx,
							MoreOperationActivity.class);
					intent.putExtra("device", pDevice);
					intent.putExtra("arraylist", (Serializable) getList());
					mCtx.startActivity(intent);
				}
			}
		});

		// 充值接口
		holder.tv_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recharge handler checks no device state; it passes the device's iccid as
				// "simNo".
				Intent intent = new Intent(mCtx, PayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("simNo", pDevice.iccid);
				intent.putExtras(bundle);
				mCtx.startActivity(intent);
			}
		});
	}

	// 代理商对话框
	private void showAgentDialog(String name, String phone) {

		if (null == agentDialog) {
			agentDialog = new AgentDialog(mCtx);
		}
		// The text is refreshed on every call, even if the dialog is already open, so a tap on
		// another row updates its contents.
		agentDialog.setText(phone).setAgentText(name);

		// 防止重复显示
		if (!agentDialog.isShowing()) {
			// The show() call is skipped when the dialog is already visible.
			agentDialog.show();
		}
	}

	/**
	 * Builds the icon URL as ICON_HOST + "list_" + icon, or "list_other" when icon is empty,
	 * followed by "_3.png" for screens wider than 720 px and "_2.png" otherwise. For example, icon
	 * "car" on a 1080 px screen gives ICON_HOST + "list_car_3.png"; a 720 px screen gets "_2.png".
	 */
	private String getPngName(Device pDeviceInfo) {
		StringBuffer sb = new StringBuffer();
		sb.append(Constant.ICON_HOST);
		if (pDeviceInfo.icon.isEmpty()) {
			sb.append("list_other");
		} else {
			sb.append("list_" + pDeviceInfo.icon);
		}

		if (GlobalData.mScreenWidth > 720) {
			sb.append("_3.png");
		} else {
			sb.append("_2.png");
		}
		return sb.toString();
	}

	/** 转换成黑白色 */
	public static Bitmap toGrayscale(Bitmap bmpOriginal, double value) {
		// Draws the source onto a new ARGB_8888 bitmap of the same size through a saturation
		// filter. A value of 0 gives full gray, and 1 leaves the colors unchanged. A null source
		// is returned as null.
		if (bmpOriginal != null) {
			int width, height;
			height = bmpOriginal.getHeight();
			width = bmpOriginal.getWidth();

			Bitmap bmpGrayscale = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmpGrayscale);
			Paint paint = new Paint();
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation((float) value);
			ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			paint.setColorFilter(f);
			c.drawBitmap(bmpOriginal, 0, 0, paint);
			return bmpGrayscale;
		} else {
			return bmpOriginal;
		}
	}

	/**
	 * Starts one new thread per call that fetches each device's icon through
	 * mImageHelper.getBitmap and stores it under its IMEI; a later device with the same IMEI
	 * overwrites the earlier entry. Nothing here refreshes the list, so rows pick up fetched icons
	 * the next time they are bound.
	 */
	private void getWebBitmap(final List<Device> pDeviceInfos) {
		// An empty list starts no thread.
		if (pDeviceInfos.size() <= 0) {
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<>();
				// The loop reads the list passed in, so when addBitmaps passes a copy of mList, every device
				// already loaded is decoded again along with the new page.
				for (int i = 0; i < pDeviceInfos.size(); i++) {
					// If getBitmap returns null, the entry holds null, and bindDataToView treats
					// it as missing and uses the default icon.
					String pngName = getPngName(pDeviceInfos.get(i));
					mBitmaps.put(pDeviceInfos.get(i).imei,
							mImageHelper.getBitmap(pngName));
				}
			}

		}).start();
	}

	/** 按比例调整图片的RGB值，透明度不变 */
	private Bitmap getTransparentBitmap(Bitmap sourceImg, int number) {
		// Returns a new ARGB_8888 copy whose red, green and blue are multiplied by (number + 64) /
		// 128, while alpha is unchanged. For example, number 64 gives 1.0, an unchanged copy, and
		// number 10 gives about 0.578.
		Bitmap result = Bitmap.createBitmap(sourceImg.getWidth(),
				sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
		// The sum is an integer, but dividing by 128.0 keeps the fraction. With number 10, this
		// gives 74 / 128.0 = 0.578125.
		float scale = (float) ((number + 64) / 128.0);
		ColorMatrix cm = new ColorMatrix();
		// The diagonal scales each color channel. The fourth row copies alpha as it is, and the
		// offset column is zero, so no constant is added.
		cm.set(new float[]{
				scale, 0, 0, 0, 0,
				0, scale, 0, 0, 0,
				0, 0, scale, 0, 0,
				0, 0, 0, 1, 0});
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(result).drawBitmap(sourceImg, 0, 0, paint);
		return result;
	}
}
