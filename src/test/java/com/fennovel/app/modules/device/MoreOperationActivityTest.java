package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.fennovel.app.R;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.standin.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreOperationActivityTest {

    private static final String IMEI = "868120000000001";

    @Before
    public void setUp() {
        StandIn.setUp();
        DeviceSingleActivityTest.logIn();
        // The seeded account is a device account (type 3): unbinding takes an SMS code.
        SharedPre.getInstance(RuntimeEnvironment.getApplication()).saveUserType("3");
    }

    @Test
    public void unbindingWithTheCodeSentToThePhoneRemovesTheDevice() {
        Device device = DeviceSingleActivityTest.device(IMEI);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreOperationActivity.class)
                .putExtra("device", device).putExtra("arraylist", new ArrayList<>(Arrays.asList(device)));
        MoreOperationActivity more = Robolectric.buildActivity(MoreOperationActivity.class, intent).setup().get();

        more.findViewById(R.id.device_operation_unbind_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.bt_getcode).performClick();
        StandIn.waitFor(() -> StandInServer.data().array("smsSent").size() == 1);
        String code = StandInServer.data().array("smsSent").get(0).getAsJsonObject().get("code").getAsString();
        ((EditText) dialog.findViewById(R.id.ed_code)).setText(code);
        dialog.findViewById(R.id.bt_yes).performClick();

        StandIn.waitFor(more::isFinishing);
        assertEquals("", StandInServer.data().find("devices", "imei", IMEI).get("userId").getAsString());
    }
}
