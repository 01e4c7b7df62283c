package com.fennovel.app.testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.modules.user.LoginActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The way to the "me" tab's screens as a user goes: log in, open the main screen, choose the tab,
 * tap an entry, and open the screen it starts.
 */
public final class MeTab {

    private MeTab() {
    }

    /** Logs in on the login screen and opens the main screen it starts, on the "me" tab. */
    public static ActivityController<MainActivity> open(String account, String password) {
        login(account, password);
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        main.get().findViewById(R.id.main_rb_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // What the main screen started by itself (the permission request) is not what a test waits for.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    /** Fills in and sends the login screen. */
    public static LoginActivity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Taps the entry and opens the screen it starts, as Android would. */
    public static <T extends Activity> ActivityController<T> tap(Activity from, int entry) {
        from.findViewById(entry).performClick();
        return start(nextStarted());
    }

    /** Opens the screen the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next screen the app starts. */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }
}
