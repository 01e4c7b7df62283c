package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.fennovel.app.R;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreOperationActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        StandIn.logIn();
        // The seeded account is a device account (type 3): unbinding takes an SMS code.
        SharedPre.getInstance(RuntimeEnvironment.getApplication()).saveUserType("3");
    }

    @Test
    public void unbindingWithTheCodeSentToThePhoneRemovesTheDevice() {
        MoreOperationActivity more = Robolectric.buildActivity(MoreOperationActivity.class, Screens.more(StandIn.IMEI)).setup().get();
        // Truck 01 has an OBD box: its menu offers the vehicle condition.
        assertEquals(View.VISIBLE, more.findViewById(R.id.device_operation_vehicel_condition).getVisibility());

        more.findViewById(R.id.device_operation_unbind_layout).performClick();
        // The unbind dialog is the latest AlertDialog, so its code field and buttons are looked up
        // on it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.bt_getcode).performClick();
        StandIn.waitFor(() -> StandInServer.data().array("smsSent").size() == 1);
        String code = StandInServer.data().array("smsSent").get(0).getAsJsonObject().get("code").getAsString();
        ((EditText) dialog.findViewById(R.id.ed_code)).setText(code);
        dialog.findViewById(R.id.bt_yes).performClick();

        StandIn.waitFor(more::isFinishing);
        assertEquals("", StandInServer.data().find("devices", "imei", StandIn.IMEI).get("userId").getAsString());
    }
}
