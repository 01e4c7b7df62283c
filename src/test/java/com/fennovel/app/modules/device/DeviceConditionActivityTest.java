/*
 * Opens the vehicle condition screen with the extras the device menu passes and checks that it
 * shows the server's readings. Tapping the fault count must then open the malfunction screen,
 * listing the same two faults with the first code first.
 */
package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.FailureList;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;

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
        StandIn.logIn();
    }

    @Test
    public void showsTheReadingsAndOpensTheFaults() {
        // The extras of the device menu's condition item (HomeFragment).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceConditionActivity.class)
                .putExtra("imei", StandIn.IMEI).putExtra("devicename", "Truck 01");
        DeviceConditionActivity condition = Robolectric.buildActivity(DeviceConditionActivity.class, intent).setup().get();
        final TextView faults = (TextView) condition.findViewById(R.id.condition_failure_tv);
        // Polled, because the readings arrive after setup returns.
        StandIn.waitFor(() -> "Vehicle faults: 2".equals(faults.getText().toString()));
        assertEquals("Engine speed: 1850rpm", ((TextView) condition.findViewById(R.id.condition_rpm_tv)).getText().toString());

        faults.performClick();
        // The intent started by the fault tap is used to build the malfunction screen with its
        // extras.
        Intent next = shadowOf(condition).getNextStartedActivity();
        DeviceMalfunctionActivity malfunction = Robolectric.buildActivity(DeviceMalfunctionActivity.class, next).setup().get();
        final View list = malfunction.findViewById(R.id.common_listview);
        // Both the row count and the tvErroNum count must reach 2 before any row is read, as both
        // fill after a load.
        StandIn.waitFor(() -> Screens.count(list) == 2 && "2".equals(
                ((TextView) malfunction.findViewById(R.id.tvErroNum)).getText().toString()));
        // Screens.rows gives the list's adapter; row 0 is read as a FailureList.
        assertEquals("P0301", ((FailureList) Screens.rows(list).getItem(0)).failureCode);
    }
}
