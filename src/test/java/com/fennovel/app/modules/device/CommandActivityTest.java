package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.fennovel.app.testsupport.StandIn;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommandActivityTest {

    /** Activated, but in arrears (expireFlag "0") at the stand-in. */
    private static final String EXPIRED = "868120000000003";

    @Before
    public void setUp() {
        StandIn.setUp();
        DeviceSingleActivityTest.logIn();
    }

    @Test
    public void theDeviceMenuRefusesCommandsForAnExpiredDevice() {
        DeviceSingleActivity activity = Robolectric.buildActivity(DeviceSingleActivity.class,
                DeviceSingleActivityTest.listRowIntent(DeviceSingleActivityTest.device(EXPIRED))).setup().get();
        StandIn.waitFor(() -> menuPages(activity) != null);

        // The first item of the device menu is "Commands".
        GridView menu = (GridView) menuPages(activity).get(0);
        menu.performItemClick(null, 0, 0);

        assertEquals("The device has expired", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static List<?> menuPages(DeviceSingleActivity activity) {
        try {
            return (List<?>) DeviceSingleActivityTest.field(activity, "mPagerList");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
