/*
 * Changes the account password through the Me tab, the info screen and the password screen. A
 * wrong old password must show the server's refusal text and leave the server record unchanged.
 * The right one must update both the server record and the saved preference, then finish the
 * screen. Logging in afterwards must refuse the old password and accept the new one.
 */
package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.standin.AccountApi;
import com.fennovel.standin.StandInServer;
import com.fennovel.standin.UserApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceMineModifyPwdTest {

    private Application app;

    @Before
    public void setUp() {
        StandIn.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void newPasswordNeedsTheOldOneAndIsTheNextLogins() {
        // Screens.tap clicks the view and returns the screen it started; the password screen is
        // reached from the info screen's mine_feedback_layout.
        MineInfoActivity info = Screens.<MineInfoActivity>tap(Screens.meTab(StandIn.ACCOUNT, StandIn.PASSWORD).get(),
                R.id.mine_icon_layout).get();
        final DeviceMineModifyPwd pwd = Screens.<DeviceMineModifyPwd>tap(info, R.id.mine_feedback_layout).get();
        final TextView error = (TextView) pwd.findViewById(R.id.password_set_error);

        change(pwd, "wrong1", "abc123");
        // The expected text is looked up through RetCode for the server's refusal code, just as
        // the app builds it.
        final String refusal = RetCode.getCodeMsg(app, AccountApi.CODE_BAD_OLD_PASSWORD);
        StandIn.waitFor(() -> refusal.equals(error.getText().toString()));
        // After the refusal the server record still holds the original password.
        assertEquals(StandIn.PASSWORD, password());

        change(pwd, StandIn.PASSWORD, "abc123");
        StandIn.waitFor(pwd::isFinishing);
        assertEquals("abc123", password());
        // The locally saved password must change too.
        assertEquals("abc123", SharedPre.getInstance(app).getUserPswd());

        Screens.login(StandIn.ACCOUNT, StandIn.PASSWORD);
        final String badLogin = RetCode.getCodeMsg(app, UserApi.CODE_BAD_LOGIN);
        // The old password now gets the bad-login text for UserApi.CODE_BAD_LOGIN.
        StandIn.waitFor(() -> badLogin.equals(ShadowToast.getTextOfLatestToast()));
        Screens.login(StandIn.ACCOUNT, "abc123");
        // A successful login starts MainActivity.
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    /**
     * Fills in the old password, the new one and the confirmation, which always equals the new
     * one, then taps confirm.
     */
    private static void change(DeviceMineModifyPwd pwd, String old, String now) {
        ((EditText) pwd.findViewById(R.id.mine_oldpwd_tv)).setText(old);
        ((EditText) pwd.findViewById(R.id.mine_newpwd_tv)).setText(now);
        ((EditText) pwd.findViewById(R.id.mine_confirmpwd_tv)).setText(now);
        pwd.findViewById(R.id.bt_confirm).performClick();
    }

    private static String password() {
        // Reads the password straight from the server's users table for the test account.
        return StandInServer.data().find("users", "account", StandIn.ACCOUNT).get("password").getAsString();
    }
}
