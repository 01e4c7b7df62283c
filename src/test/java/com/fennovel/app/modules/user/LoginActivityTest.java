package com.fennovel.app.modules.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.device.DeviceMineModifyPwd;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.standin.StandInServer;
import com.fennovel.standin.UserApi;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Application app;
    private LoginActivity activity;

    @Before
    public void setUp() {
        StandIn.setUp();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void loggingInSavesTheUserAndOpensTheMainScreen() {
        login(StandIn.ACCOUNT, StandIn.PASSWORD);

        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        SharedPre sp = SharedPre.getInstance(app);
        assertEquals("1001", sp.getUserID());
        assertEquals(StandIn.PASSWORD, sp.getUserPswd());
        assertTrue(sp.getAutoLogin());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndStays() {
        login(StandIn.ACCOUNT, "wrong");

        final String refusal = RetCode.getCodeMsg(app, UserApi.CODE_BAD_LOGIN);
        StandIn.waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyAccountIsRefusedWithoutARequest() throws InterruptedException {
        login("", StandIn.PASSWORD);

        assertEquals("The account is empty", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(StandInServer.calls().contains("login"));
    }

    @Test
    public void initialPasswordMustBeChangedFirst() {
        StandInServer.data().find("users", "account", StandIn.ACCOUNT).addProperty("password", "888888");

        login(StandIn.ACCOUNT, "888888");

        Intent next = awaitStarted();
        assertEquals(DeviceMineModifyPwd.class.getName(), next.getComponent().getClassName());
        assertEquals("initial_password", next.getStringExtra("keyword"));
    }

    private void login(String account, String password) {
        ((EditText) activity.findViewById(R.id.login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
    }

    private Intent awaitStarted() {
        final Intent[] next = new Intent[1];
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            next[0] = shadowOf(app).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }
}
