package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.FailureList;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceConditionActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        DeviceSingleActivityTest.logIn();
    }

    @Test
    public void showsTheReadingsAndOpensTheFaults() {
        // The extras of the device menu's condition item (HomeFragment).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceConditionActivity.class)
                .putExtra("imei", "868120000000001").putExtra("devicename", "Truck 01");
        DeviceConditionActivity condition = Robolectric.buildActivity(DeviceConditionActivity.class, intent).setup().get();
        final TextView faults = (TextView) condition.findViewById(R.id.condition_failure_tv);
        StandIn.waitFor(() -> "Vehicle faults: 2".equals(faults.getText().toString()));
        assertEquals("Engine speed: 1850rpm", ((TextView) condition.findViewById(R.id.condition_rpm_tv)).getText().toString());

        faults.performClick();
        Intent next = shadowOf(condition).getNextStartedActivity();
        DeviceMalfunctionActivity malfunction = Robolectric.buildActivity(DeviceMalfunctionActivity.class, next).setup().get();
        final ListView list = ((PullToRefreshListView) malfunction.findViewById(R.id.common_listview)).getRefreshableView();
        StandIn.waitFor(() -> list.getAdapter().getCount() >= 2 && "2".equals(
                ((TextView) malfunction.findViewById(R.id.tvErroNum)).getText().toString()));
        FailureList first = null;
        for (int i = 0; i < list.getAdapter().getCount() && first == null; i++) {
            if (list.getAdapter().getItem(i) instanceof FailureList) {
                first = (FailureList) list.getAdapter().getItem(i);
            }
        }
        assertEquals("P0301", first.failureCode);
    }
}
