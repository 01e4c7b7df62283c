/*
 * Binds devices to the logged-in account through the add-device screen, by a typed IMEI and by a
 * scanned code, and checks that bad input is refused. The typed case runs through the whole app.
 * The list tab's right button opens the adder, and confirming opens the editor with the device's
 * name. Backing out closes the adder as well, and the restarted main screen must then list the new
 * device. The scan case presets the static MipcaActivityCapture.scanResult, which tearDown clears
 * after every test.
 */
package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.standin.StandInServer;
import com.ning.app.zxing.MipcaActivityCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceAddActivityTest {

    /** A device of the stand-in that no account has yet. */
    private static final String NEW_IMEI = "868120000000005";

    private Application app;

    @Before
    public void setUp() {
        StandIn.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // scanResult is static and outlives the test, so clearing it keeps one test's preset scan
        // from reaching another.
        MipcaActivityCapture.scanResult = null;
    }

    @Test
    public void aTypedKnownImeiIsBoundAndShowsInTheListTab() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Screens.main(StandIn.ACCOUNT, StandIn.PASSWORD);
        MainActivity main = controller.get();
        main.findViewById(R.id.main_rb_list).performClick();
        // Idling the main looper lets the tab switch finish, so mListFragment and its navigation
        // exist before the click.
        shadowOf(Looper.getMainLooper()).idle();
        main.mListFragment.getNavigation().getRightButton().performClick();
        Intent add = Screens.nextStarted();
        // The main screen is paused and stopped while the adder is in front, so restart().resume()
        // below runs its return path.
        controller.pause().stop();

        DeviceAddActivity adder = Screens.<DeviceAddActivity>start(add).get();
        ((EditText) adder.findViewById(R.id.common_search_text)).setText(NEW_IMEI);
        adder.findViewById(R.id.device_add_confirm).performClick();
        // A known IMEI opens the editor, filled with the name the server holds for that device.
        DeviceEditActivity editor = Screens.<DeviceEditActivity>start(Screens.nextStarted()).get();
        assertEquals("Tracker 05", ((EditText) editor.findViewById(R.id.edit_device_name_et)).getText().toString());
        editor.onBackPressed();
        // Backing out of the editor must also finish the adder, leaving the main screen next.
        assertTrue(adder.isFinishing());

        controller.restart().resume();
        // The new device shows only after the list reloads on resume, so the list is polled.
        StandIn.waitFor(() -> Screens.listed(main, ListItemFragmentAll.class).contains("Tracker 05"));
        // Ends the main screen's lifecycle before the test returns.
        controller.pause().stop().destroy();
    }

    @Test
    public void anEmptyOrUnknownImeiIsRefused() {
        StandIn.logIn();
        DeviceAddActivity adder = Robolectric.buildActivity(DeviceAddActivity.class).setup().get();
        adder.findViewById(R.id.device_add_confirm).performClick();
        // Empty input is refused with a toast.
        assertEquals("Enter the 15-digit IMEI", ShadowToast.getTextOfLatestToast());

        ((EditText) adder.findViewById(R.id.common_search_text)).setText("868120000000099");
        adder.findViewById(R.id.device_add_confirm).performClick();
        StandIn.waitFor(() -> "The device does not exist".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(adder.isFinishing());
        // For an unknown IMEI the screen stays open and no "getDeviceInfo" call reaches the
        // server.
        assertFalse(StandInServer.calls().contains("getDeviceInfo"));
    }

    @Test
    public void aScannedCodeIsBoundTheSameWay() {
        StandIn.logIn();
        // The camera permission is granted before the scan icon is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MipcaActivityCapture.scanResult = NEW_IMEI;
        DeviceAddActivity adder = Robolectric.buildActivity(DeviceAddActivity.class).setup().get();
        adder.findViewById(R.id.common_search_icon).performClick();
        Intent scan = Screens.nextStarted();
        // Only create() runs; the result read next must therefore be set by the scanner during
        // create from the preset scanResult, and receiveResult hands it to the adder.
        MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scan).create().get();
        shadowOf(adder).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        Intent edit = Screens.nextStarted();
        assertEquals(DeviceEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(NEW_IMEI, edit.getStringExtra("imei"));
        // Binding wrote the owner id "1001" into the server's record for the device.
        assertEquals("1001", StandInServer.data().find("devices", "imei", NEW_IMEI).get("userId").getAsString());
    }
}
