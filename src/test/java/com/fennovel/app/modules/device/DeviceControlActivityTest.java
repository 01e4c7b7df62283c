/*
 * Drives the device console with the extras of the device menu's console item. The quick commands
 * shown depend on the device model. A plain command is sent at once, and a protected command first
 * asks for a password in a dialog. Results are read from the server data's "instructionLog" array,
 * whose last entry is the newest command sent.
 */
package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fennovel.app.R;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.standin.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceControlActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        StandIn.logIn();
    }

    @Test
    public void consoleListsTheModelsQuickCommandsAndSendsOne() {
        DeviceControlActivity activity = Robolectric.buildActivity(DeviceControlActivity.class, consoleIntent()).setup().get();
        final View arm = activity.findViewById(R.id.device_control_rb_set);
        // Command buttons become visible only after the console loads, so visibility is polled
        // before any click.
        StandIn.waitFor(() -> arm.getVisibility() == View.VISIBLE);
        // The GT06 console has no find-car command.
        assertEquals(View.GONE, activity.findViewById(R.id.device_control_rb_findcar).getVisibility());

        arm.performClick();

        StandIn.waitFor(() -> "Arm: sent, waiting for the device".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray log = StandInServer.data().array("instructionLog");
        JsonObject sent = log.get(log.size() - 1).getAsJsonObject();
        // The last log entry must hold this IMEI, code setDefence and isExecute 3, joined with
        // spaces for a single comparison.
        assertEquals(StandIn.IMEI + " setDefence 3", sent.get("receiveDevice").getAsString() + " "
                + sent.get("code").getAsString() + " " + sent.get("isExecute").getAsString());
    }

    @Test
    public void aProtectedCommandIsSentOnlyWithTheRightPassword() {
        DeviceControlActivity activity = Robolectric.buildActivity(DeviceControlActivity.class, consoleIntent()).setup().get();
        final View cut = activity.findViewById(R.id.device_control_rb_cutedwon);
        StandIn.waitFor(() -> cut.getVisibility() == View.VISIBLE);
        // The log size before the command, used to show that a wrong password sends nothing.
        int logged = StandInServer.data().array("instructionLog").size();

        cut.performClick();
        // Tapping a protected command opens the password dialog instead of sending.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.views_command_pwd);
        password.setText("wrong");
        dialog.findViewById(R.id.views_ok).performClick();
        // The refusal is checked straight after the click, and the log size must stay unchanged.
        assertEquals("Wrong command password", ShadowToast.getTextOfLatestToast());
        assertEquals(logged, StandInServer.data().array("instructionLog").size());

        // The same dialog is used again; StandIn.PASSWORD is accepted as the command password.
        password.setText(StandIn.PASSWORD);
        dialog.findViewById(R.id.views_ok).performClick();
        StandIn.waitFor(() -> "Cut fuel and power: sent, waiting for the device".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The extras of the device menu's console item (HomeFragment). */
    private static Intent consoleIntent() {
        // All values are strings except supportPosType, which is put as an int.
        Bundle bundle = new Bundle();
        bundle.putString("tripflag", "0");
        bundle.putString("imei", StandIn.IMEI);
        bundle.putString("icon", "truck");
        bundle.putString("devicename", "Truck 01");
        bundle.putString("Status", "2");
        bundle.putString("ActivationFlag", "1");
        bundle.putString("ExpireFlag", "1");
        bundle.putString("isobd", "0");
        bundle.putString("defPosType", "GPS");
        bundle.putInt("supportPosType", 1);
        return new Intent(RuntimeEnvironment.getApplication(), DeviceControlActivity.class).putExtras(bundle);
    }
}
