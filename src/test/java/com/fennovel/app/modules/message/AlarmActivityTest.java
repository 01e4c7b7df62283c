package com.fennovel.app.modules.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.map.MyLatLng;
import com.fennovel.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    public static final String IMEI = "868120000000001";

    @Before
    public void setUp() {
        StandIn.setUp();
        logIn();
    }

    /** A logged-in account, as MainActivity leaves it. */
    public static void logIn() {
        SharedPre sp = SharedPre.getInstance(RuntimeEnvironment.getApplication());
        sp.saveAccount(StandIn.ACCOUNT);
        sp.saveUserPswd(StandIn.PASSWORD);
        sp.saveUserID("1001");
        sp.saveAppstatus(true);
        sp.saveQuitApp(false);
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.account = StandIn.ACCOUNT;
        GlobalData.setUser(user);
    }

    /** Opened as a device's menu opens it (MoreOperationActivity, DeviceSingleActivity). */
    public static AlarmActivity open(String imei) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmActivity.class);
        intent.putExtra("imei", imei);
        return Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
    }

    public static ListAdapter rows(AlarmActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.common_listview)).getRefreshableView().getAdapter();
    }

    @Test
    public void theDevicesAlarmsPageAndOneOpensOnTheMapWithItsAddress() {
        // 4 seeded alarms of the device and 8 more: two pages of 10.
        for (int i = 0; i < 8; i++) {
            JsonObject alarm = StandInServer.data().find("alarms", "id", "3001").deepCopy();
            alarm.addProperty("id", "40" + i);
            alarm.addProperty("pushTime", "2024-04-30 1" + i + ":00:00");
            StandInServer.data().array("alarms").add(alarm);
        }
        AlarmActivity activity = open(IMEI);
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.common_listview);
        StandIn.waitFor(() -> rows(activity) != null && rows(activity).getCount() == 11);
        list.setAutoPullUpLoading(true);
        activity.onRefresh(list);
        StandIn.waitFor(() -> rows(activity).getCount() == 13);
        for (int i = 1; i < 13; i++) {
            assertEquals(IMEI, ((AlarmInfo) rows(activity).getItem(i)).imei);
        }

        ListView listView = list.getRefreshableView();
        listView.performItemClick(null, 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmDetailActivity.class.getName(), next.getComponent().getClassName());
        AlarmDetailActivity detail = Robolectric.buildActivity(AlarmDetailActivity.class, next).setup().get();
        TextView address = (TextView) detail.findViewById(R.id.track_hint_device_name);
        StandIn.waitFor(() -> "Civic Center, Fuzhong Road, Futian District".equals(address.getText().toString()));
        MyLatLng gps = new MyLatLng(22.5431, 114.0579);
        MyLatLng expected = gps.gpsConversion(gps);
        LatLng target = ((MapView) detail.findViewById(R.id.map)).getMap().getMapStatus().target;
        assertEquals(expected.latitude, target.latitude, 1e-9);
        assertEquals(expected.longitude, target.longitude, 1e-9);
    }
}
