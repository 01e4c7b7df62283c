/*
 * Robolectric tests of the single-device screens, native and web: position, status and address,
 * commands refused for an expired device, and the console chosen after switching devices. Each
 * test builds DeviceSingleActivity or DeviceSingleWebActivity from Screens.single with a device
 * imei. It then waits with StandIn.waitFor until the asynchronous loads show in views or in
 * private fields read with Screens.field.
 */
package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.map.MyMarker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceSingleActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        StandIn.logIn();
    }

    @Test
    public void showsTheDevicesPositionStatusAndAddress() {
        DeviceSingleActivity activity = Robolectric.buildActivity(DeviceSingleActivity.class,
                Screens.single(StandIn.IMEI)).setup().get();

        final TextView status = (TextView) activity.findViewById(R.id.main_home_foot_drive_status);
        // Status text is filled after the device loads, so it is polled before the marker is
        // checked.
        StandIn.waitFor(() -> "Moving".equals(status.getText().toString()));
        // The car marker's position must match these coordinates.
        Screens.assertAt(22.5431, 114.0579, Screens.<MyMarker>field(activity, "carMarker").mMarker.getPosition());

        // The address is looked up only after this tap, so it is polled afterwards.
        activity.findViewById(R.id.main_home_foot_see_addr).performClick();
        final TextView address = (TextView) activity.findViewById(R.id.main_home_foot_addr);
        StandIn.waitFor(() -> address.getText().toString().startsWith("Civic Center"));
    }

    /** On the web map the page picks another device and gives no position of it. */
    @Test
    public void theWebMapLooksUpNoAddressOfTheDeviceShownBefore() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSingleWebActivity.class)
                .putExtras(Screens.single(StandIn.IMEI));
        final DeviceSingleWebActivity activity = Robolectric.buildActivity(DeviceSingleWebActivity.class, intent).setup().get();
        final Device van = StandIn.device("868120000000002");
        // clickDevice is called from a separate thread, as the web page calls it, and joined
        // before the checks.
        Thread pageThread = new Thread(() -> activity.clickDevice(van.imei, van.deviceName, van.icon));
        pageThread.start();
        pageThread.join();
        final TextView name = (TextView) activity.findViewById(R.id.main_home_foot_title);
        // The footer title switches to the picked device once its data has loaded.
        StandIn.waitFor(() -> "Van 02".equals(name.getText().toString()));

        activity.findViewById(R.id.main_home_foot_see_addr).performClick();
        // Checked without waiting: the tap must show "No address" at once rather than a looked-up
        // address.
        assertEquals("No address", ((TextView) activity.findViewById(R.id.main_home_foot_addr)).getText().toString());
    }

    /** Commands: refused for a device activated but in arrears (expireFlag "0") at the stand-in. */
    @Test
    public void theDeviceMenuRefusesCommandsForAnExpiredDevice() {
        DeviceSingleActivity activity = Robolectric.buildActivity(DeviceSingleActivity.class,
                Screens.single("868120000000003")).setup().get();
        // Taps the Commands entry of the device menu, which must show the toast and start nothing.
        Screens.deviceMenu(activity, "Commands");

        assertEquals("The device has expired", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The console of the device switched to with the arrow: Loader 06 is a TL310. */
    @Test
    public void theConsoleFollowsTheDeviceSwitchedTo() {
        // The arraylist extra holds the two devices the arrow steps through; the list is cast to
        // Serializable for putExtra.
        Intent intent = Screens.single(StandIn.IMEI).putExtra("arraylist",
                (Serializable) Arrays.asList(StandIn.device(StandIn.IMEI), StandIn.device("868120000000006")));
        DeviceSingleActivity activity = Robolectric.buildActivity(DeviceSingleActivity.class, intent).setup().get();
        // The first device's detail must be loaded before the arrow is pressed.
        StandIn.waitFor(() -> "GT06".equals(Screens.<DeviceDetail>field(activity, "mDeviceDetail").mcType));

        activity.findViewById(R.id.iv_main_home_foot_before_next).performClick();
        // mDeviceDetail is replaced once the next device's detail loads.
        StandIn.waitFor(() -> "TL310".equals(Screens.<DeviceDetail>field(activity, "mDeviceDetail").mcType));
        Screens.deviceMenu(activity, "Console");

        // The console entry must start TLDeviceControlActivity for the TL310 device.
        assertEquals(TLDeviceControlActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }
}
