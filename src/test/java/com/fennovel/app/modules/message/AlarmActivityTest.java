package com.fennovel.app.modules.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.map.MyMarker;
import com.fennovel.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A device's alarms (AlarmActivity), the alarm on the map (AlarmDetailActivity) and the type filter (FiltrateActivity). */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        StandIn.logIn();
    }

    @Test
    public void theDevicesAlarmsPageAndOneOpensOnTheMapWithItsAddress() {
        // 4 seeded alarms of the device and 8 more: two pages of 10.
        for (int i = 0; i < 8; i++) {
            JsonObject alarm = StandInServer.data().find("alarms", "id", "3001").deepCopy();
            // Each copy gets a fresh id, 400 to 407, and a push hour of 10 to 17, so the copies
            // are distinct records.
            alarm.addProperty("id", "40" + i);
            alarm.addProperty("pushTime", "2024-04-30 1" + i + ":00:00");
            StandInServer.data().array("alarms").add(alarm);
        }
        AlarmActivity activity = open();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.common_listview);
        // The first load stops at one page: 10 of the 12 alarms.
        StandIn.waitFor(() -> Screens.count(list) == 10);
        // Marking the list as pulled up makes the next onRefresh load the second page instead of
        // reloading the first.
        list.setAutoPullUpLoading(true);
        activity.onRefresh(list);
        StandIn.waitFor(() -> Screens.count(list) == 12);
        // Every row, from both pages, belongs to the device the screen was opened for.
        for (int i = 0; i < 12; i++) {
            assertEquals(StandIn.IMEI, ((AlarmInfo) Screens.rows(list).getItem(i)).imei);
        }

        // As in the filter test, position 1 of the refreshable view is the first row.
        list.getRefreshableView().performItemClick(null, 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmDetailActivity.class.getName(), next.getComponent().getClassName());
        AlarmDetailActivity detail = Robolectric.buildActivity(AlarmDetailActivity.class, next).setup().get();
        TextView address = (TextView) detail.findViewById(R.id.track_hint_device_name);
        // The address is looked up after the screen opens, so the test waits for it before
        // checking the marker.
        StandIn.waitFor(() -> "Civic Center, Fuzhong Road, Futian District".equals(address.getText().toString()));
        Screens.assertAt(22.5431, 114.0579, Screens.<MyMarker>field(detail, "mAlarmMarker").mMarker.getPosition());
    }

    @Test
    public void anUntickedTypeIsKeptAndItsAlarmsAreHiddenOnTheNextLoad() {
        FiltrateActivity filter = Robolectric.buildActivity(FiltrateActivity.class).setup().get();
        PullToRefreshListView types = (PullToRefreshListView) filter.findViewById(R.id.common_listview);
        StandIn.waitFor(() -> Screens.rows(types) != null);
        TextView confirm = (TextView) filter.findViewById(R.id.fill_confirm);
        // The count in the button is the number of ticked alarm types; all four start ticked.
        assertEquals("OK(4)", confirm.getText().toString());

        // The first row is the SOS alarm.
        types.getRefreshableView().performItemClick(null, 1, 0);
        assertEquals("OK(3)", confirm.getText().toString());
        confirm.performClick();
        StandIn.waitFor(filter::isFinishing);
        assertEquals("0", StandInServer.data().find("alarmTypes", "id", "1").get("alarmConfig").getAsString());

        PullToRefreshListView list = (PullToRefreshListView) open().findViewById(R.id.common_listview);
        // With SOS hidden, 3 of the device's 4 seeded alarms load.
        StandIn.waitFor(() -> Screens.count(list) == 3);
        ListAdapter rows = Screens.rows(list);
        for (int i = 0; i < rows.getCount(); i++) {
            assertNotEquals("sos", ((AlarmInfo) rows.getItem(i)).status);
        }
    }

    /** Opened as a device's menu opens it (MoreOperationActivity, DeviceSingleActivity). */
    private static AlarmActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmActivity.class).putExtra("imei", StandIn.IMEI);
        return Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
    }
}
