/*
 * Drives the launch screen through Robolectric in two cases. On a fresh start it must open the
 * guide screen and then the login screen. On a later start with a saved account and auto-login on,
 * it must log in by itself, open the main screen and then the notice. Each screen that gets
 * launched is taken off the started-activity queue with Screens.nextStarted() and built from its
 * own intent to check what it shows.
 */
package com.fennovel.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.modules.user.SystemNoticeActivity;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // Called before each test; the first test stores nothing and expects the first-start path,
        // so it relies on this leaving no saved account.
        StandIn.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartShowsTheGuideThenTheLoginScreen() {
        // setup() runs create, start and resume, so the splash screen has already chosen its next
        // screen when this returns.
        Robolectric.buildActivity(SplashActivity.class).setup();

        Intent guide = Screens.nextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        // The guide is built from the exact intent the splash screen started, so this checks the
        // screen it really launched.
        assertEquals("Start", ((Button) guideActivity.findViewById(R.id.guide_enter)).getText().toString());

        guideActivity.findViewById(R.id.guide_enter).performClick();
        Intent login = Screens.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("Log in", ((Button) loginActivity.findViewById(R.id.login_btn)).getText().toString());
    }

    @Test
    public void secondStartWithTheAccountSavedLogsInByItself() {
        SharedPre sp = SharedPre.getInstance(app);
        // All four values must be stored before the splash screen is built, because it reads them
        // during setup; with the just-installed flag left true the first test's guide path would
        // be taken instead.
        sp.saveJustInstall(false);
        sp.saveAccount(StandIn.ACCOUNT);
        sp.saveUserPswd(StandIn.PASSWORD);
        sp.saveAutoLogin(true);

        Robolectric.buildActivity(SplashActivity.class).setup();

        // The notice is started right after MainActivity; the last one started comes first.
        Intent notice = Screens.nextStarted();
        assertEquals(SystemNoticeActivity.class.getName(), notice.getComponent().getClassName());
        // Once the notice is taken off the queue, the entry left next is the main screen, which
        // was started before it.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // GlobalData holding the saved account shows that the login reply was stored, not only
        // that the screens changed.
        assertEquals(StandIn.ACCOUNT, GlobalData.getUser().account);
        SystemNoticeActivity noticeActivity = Robolectric.buildActivity(SystemNoticeActivity.class, notice).setup().get();
        // The notice screen must show the server data's "notice" string exactly.
        assertEquals(StandInServer.data().string("notice"),
                ((TextView) noticeActivity.findViewById(R.id.notice_content)).getText().toString());
    }
}
