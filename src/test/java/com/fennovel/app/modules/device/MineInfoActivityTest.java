package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineInfoActivityTest {

    private ActivityController<MainActivity> main;
    private ActivityController<MineInfoActivity> info;

    @Before
    public void setUp() {
        StandIn.setUp();
        main = Screens.meTab(StandIn.ACCOUNT, StandIn.PASSWORD);
        info = Screens.tap(main.get(), R.id.mine_icon_layout);
    }

    @Test
    public void editedNicknameIsStoredAndShown() {
        final MineInfoModifyActivity modify = Screens.<MineInfoModifyActivity>tap(info.get(), R.id.mine_command_layout).get();
        ((EditText) modify.findViewById(R.id.mine_account_content_text)).setText("Night Fleet");
        modify.findViewById(R.id.bt_confirm).performClick();
        StandIn.waitFor(modify::isFinishing);

        assertEquals("Night Fleet", StandInServer.data().find("users", "id", "1001").get("name").getAsString());
        // Pausing and resuming makes the profile screen reload, which is when it picks up the new
        // name.
        info.pause().resume();
        assertEquals("Night Fleet", ((TextView) info.get().findViewById(R.id.mine_nick_tv)).getText().toString());
        // The Me tab on the main screen likewise shows the new name only after it resumes.
        main.pause().resume();
        assertEquals("Night Fleet", ((TextView) main.get().findViewById(R.id.mine_icon_name)).getText().toString());
    }

    @Test
    public void loggingOutReturnsToTheLoginScreen() {
        info.get().findViewById(R.id.mine_exit_bt).performClick();
        // Logging out goes through a confirmation dialog; its OK button does the work.
        ShadowDialog.getLatestDialog().findViewById(R.id.views_ok).performClick();

        Intent next = Screens.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK starts the login screen with no earlier screens under it, and
        // the main screen must finish as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.get().isFinishing());
        // Auto-login is switched off and the in-memory user cleared, so no logged-in state remains
        // in the app.
        assertFalse(SharedPre.getInstance(RuntimeEnvironment.getApplication()).getAutoLogin());
        assertNull(GlobalData.getUser());
        assertTrue(StandInServer.calls().contains("logout"));
    }
}
