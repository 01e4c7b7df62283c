/*
 * Renames a device from its details screen. The edit icon opens the editor for a result, and
 * saving writes the new name to the server's device record and finishes the editor. Handing the
 * editor's result code back to the details screen must make it show the new name.
 */
package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceEditActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        StandIn.logIn();
    }

    @Test
    public void aNewNameIsStoredAndShownOnTheDetails() {
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class).putExtra("imei", StandIn.IMEI)).setup().get();
        final TextView name = (TextView) detail.findViewById(R.id.device_detail_device_tv);
        // The name arrives from the server after setup, so it is polled.
        StandIn.waitFor(() -> "Truck 01".equals(name.getText().toString()));

        detail.getNavigation().getRightIv().performClick();
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        DeviceEditActivity editor = Robolectric.buildActivity(DeviceEditActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.edit_device_name_et)).setText("Truck 01 North");
        editor.findViewById(R.id.edit_save_btn).performClick();
        // The editor finishes only after the save, so finishing is polled before the server record
        // is read.
        StandIn.waitFor(editor::isFinishing);
        assertEquals("Truck 01 North", StandInServer.data().find("devices", "imei", StandIn.IMEI).get("deviceName").getAsString());

        // Only the result code is handed back, with no data intent, so the new name on the details
        // screen is not read from the result.
        shadowOf(detail).receiveResult(edit.intent, shadowOf(editor).getResultCode(), null);
        StandIn.waitFor(() -> "Truck 01 North".equals(name.getText().toString()));
    }
}
