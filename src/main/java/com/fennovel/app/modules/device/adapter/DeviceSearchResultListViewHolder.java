/*
 * Groups view references for one device search result row: an icon, text fields, a more image, a
 * recharge layout and a car view; it has no logic.
 */
package com.fennovel.app.modules.device.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class DeviceSearchResultListViewHolder {
     ImageView icon;
     TextView tv_name, tv_imei, tv_state, tv_account, tv_locationtype,
            tv_history, tv_track, tv_command, tv_recharge,tv_distance,
            tv_device_search_customer;
    ImageView tv_more;
    LinearLayout recharge_layout;
    View ll_car;
}
