package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.standin.StandInServer;
import com.ning.app.zxing.MipcaActivityCapture;

import java.time.Duration;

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
        MipcaActivityCapture.scanResult = null;
    }

    @Test
    public void aTypedKnownImeiIsBoundAndShowsInTheListTab() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = loginAndOpenMain();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_rb_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.mListFragment.getNavigation().getRightButton().performClick();
        Intent add = awaitStarted(main, DeviceAddActivity.class);
        controller.pause().stop();

        DeviceAddActivity adder = Robolectric.buildActivity(DeviceAddActivity.class, add).setup().get();
        ((EditText) adder.findViewById(R.id.common_search_text)).setText(NEW_IMEI);
        adder.findViewById(R.id.device_add_confirm).performClick();
        DeviceEditActivity editor = Robolectric.buildActivity(DeviceEditActivity.class,
                awaitStarted(adder, DeviceEditActivity.class)).setup().get();
        assertEquals("Tracker 05", ((EditText) editor.findViewById(R.id.edit_device_name_et)).getText().toString());
        editor.onBackPressed();
        assertTrue(adder.isFinishing());

        controller.restart().resume();
        StandIn.waitFor(() -> listed(main, "Tracker 05"));
        controller.pause().stop().destroy();
    }

    @Test
    public void anEmptyOrUnknownImeiIsRefused() {
        DeviceSingleActivityTest.logIn();
        DeviceAddActivity adder = Robolectric.buildActivity(DeviceAddActivity.class).setup().get();
        adder.findViewById(R.id.device_add_confirm).performClick();
        assertEquals("Enter the 15-digit IMEI", ShadowToast.getTextOfLatestToast());

        ((EditText) adder.findViewById(R.id.common_search_text)).setText("868120000000099");
        adder.findViewById(R.id.device_add_confirm).performClick();
        StandIn.waitFor(() -> "The device does not exist".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(adder.isFinishing());
        assertFalse(StandInServer.calls().contains("getDeviceInfo"));
    }

    @Test
    public void aScannedCodeIsBoundTheSameWay() {
        DeviceSingleActivityTest.logIn();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MipcaActivityCapture.scanResult = NEW_IMEI;
        DeviceAddActivity adder = Robolectric.buildActivity(DeviceAddActivity.class).setup().get();
        adder.findViewById(R.id.common_search_icon).performClick();
        Intent scan = awaitStarted(adder, MipcaActivityCapture.class);
        Activity scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scan).create().get();
        shadowOf(adder).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        Intent edit = awaitStarted(adder, DeviceEditActivity.class);
        assertEquals(NEW_IMEI, edit.getStringExtra("imei"));
        assertEquals("1001", StandInServer.data().find("devices", "imei", NEW_IMEI).get("userId").getAsString());
    }

    /** The screen of that class the activity starts, once it has. */
    private static Intent awaitStarted(Activity activity, Class<?> screen) {
        final Intent[] next = new Intent[1];
        StandIn.waitFor(() -> {
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null
                    && screen.getName().equals(next[0].getComponent().getClassName());
        });
        return next[0];
    }

    /** Logs in on the login screen, as after the launcher, and opens the main screen it starts. */
    private ActivityController<MainActivity> loginAndOpenMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(StandIn.ACCOUNT);
        ((EditText) login.findViewById(R.id.login_password)).setText(StandIn.PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        final Intent[] next = new Intent[1];
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
        });
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup();
    }

    /** Whether the list tab's "all" page shows a device of that name. */
    private static boolean listed(MainActivity main, String name) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ListItemFragmentAll) {
                ListItemFragment page = (ListItemFragment) fragment;
                for (int g = 0; g < page.mAdapter.getGroupCount(); g++) {
                    for (int c = 0; c < page.mAdapter.getChildrenCount(g); c++) {
                        if (name.equals(((Device) page.mAdapter.getChild(g, c)).deviceName)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
