package com.fennovel.app.modules.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.ListAdapter;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FiltrateActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        AlarmActivityTest.logIn();
    }

    @Test
    public void anUntickedTypeIsKeptAndItsAlarmsAreHiddenOnTheNextLoad() {
        FiltrateActivity filter = Robolectric.buildActivity(FiltrateActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) filter.findViewById(R.id.common_listview);
        StandIn.waitFor(() -> list.getRefreshableView().getAdapter() != null);
        TextView confirm = (TextView) filter.findViewById(R.id.fill_confirm);
        assertEquals("OK(4)", confirm.getText().toString());

        // The first row is the SOS alarm.
        list.getRefreshableView().performItemClick(null, 1, 0);
        assertEquals("OK(3)", confirm.getText().toString());
        confirm.performClick();
        StandIn.waitFor(filter::isFinishing);
        assertEquals("0", StandInServer.data().find("alarmTypes", "id", "1").get("alarmConfig").getAsString());

        AlarmActivity alarms = AlarmActivityTest.open(AlarmActivityTest.IMEI);
        StandIn.waitFor(() -> AlarmActivityTest.rows(alarms).getCount() == 4);
        ListAdapter rows = AlarmActivityTest.rows(alarms);
        for (int i = 1; i < rows.getCount(); i++) {
            assertNotEquals("sos", ((AlarmInfo) rows.getItem(i)).status);
        }
    }
}
