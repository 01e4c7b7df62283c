/*
 * Tests the login screen through Screens.login, which fills both fields and taps the login button.
 * A correct login saves the user ID, the password and the auto-login flag in SharedPre, then
 * starts MainActivity and finishes. A wrong password shows a toast and stays. An empty account is
 * refused before any request. An account whose password is 888888 is sent to DeviceMineModifyPwd
 * with the keyword "initial_password".
 */
package com.fennovel.app.modules.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fennovel.app.MainActivity;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.device.DeviceMineModifyPwd;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Application app;

    @Before
    public void setUp() {
        StandIn.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loggingInSavesTheUserAndOpensTheMainScreen() {
        LoginActivity activity = Screens.login(StandIn.ACCOUNT, StandIn.PASSWORD);

        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        SharedPre sp = SharedPre.getInstance(app);
        assertEquals("1001", sp.getUserID());
        assertEquals(StandIn.PASSWORD, sp.getUserPswd());
        assertTrue(sp.getAutoLogin());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndStays() {
        LoginActivity activity = Screens.login(StandIn.ACCOUNT, "wrong");

        final String refusal = "Wrong account or password";
        // The toast follows the server's reply, so it is polled for rather than read at once.
        StandIn.waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyAccountIsRefusedWithoutARequest() throws InterruptedException {
        // The empty account is caught on the click itself, so the toast can be read right away.
        Screens.login("", StandIn.PASSWORD);

        assertEquals("The account is empty", ShadowToast.getTextOfLatestToast());
        // Sleeping and then idling gives any request that was wrongly sent time to reach the
        // server before the calls are checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(StandInServer.calls().contains("login"));
    }

    @Test
    public void initialPasswordMustBeChangedFirst() {
        // Changes the stored password in the server's data, so logging in with 888888 succeeds and
        // takes the initial-password branch.
        StandInServer.data().find("users", "account", StandIn.ACCOUNT).addProperty("password", "888888");

        Screens.login(StandIn.ACCOUNT, "888888");

        Intent next = Screens.nextStarted();
        assertEquals(DeviceMineModifyPwd.class.getName(), next.getComponent().getClassName());
        assertEquals("initial_password", next.getStringExtra("keyword"));
    }
}
