/*
 * Groups the views of one item view so an adapter can look them up once and reuse them; it has no
 * methods and sets nothing itself.
 */
package com.fennovel.app.modules.device.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.views.BatteryView;

class ChildHolder {

    TextView tv_name, tv_imei, tv_state, tv_track, tv_history, tv_command, tv_recharge_tip;

    TextView batteryText, tv_distance, tv_recharge;

    LinearLayout recharge_layout, battery_layout;

    BatteryView batteryView;

    ImageView icon, tv_more;

    View ll_car;
}
