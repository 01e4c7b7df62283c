package com.fennovel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.fennovel.app.testsupport.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program as a phone would, under Robolectric (the README's "Run the app"): the stand-in
 * server comes up, the manifest's launcher activity starts and the program goes on by itself; each
 * activity it starts is started in turn, and each screen shown is saved as a PNG under
 * target/screens/ (or -Dscreens.dir) and its name printed. With -Drun.login=true the stand-in's
 * account is typed on the login screen and the login button pressed.
 * Not a test: its name keeps it out of the normal test run; run it with -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class RunApp {

    /** How long a screen is shown before it is saved. */
    private static final long SHOWN_MS = 1000;
    /** The run ends when no screen has started for this long. */
    private static final long QUIET_MS = 8000;
    /**
     * Upper bound on the whole run, even while screens keep starting.
     */
    private static final long MAX_MS = 120000;

    private final List<Screen> screens = new ArrayList<Screen>();
    private File dir;
    private int saved = 0;

    private static class Screen {
        ActivityController<? extends Activity> controller;
        long startedAt;
        boolean saved;
        boolean destroyed;
    }

    @Test
    public void run() throws Exception {
        StandIn.setUp();
        Application app = RuntimeEnvironment.getApplication();
        dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        boolean login = Boolean.getBoolean("run.login");
        boolean typed = false;

        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        long lastStart = SystemClock.uptimeMillis();
        long end = System.currentTimeMillis() + MAX_MS;
        // Quiet time is measured on the app's clock, the overall limit on the wall clock.
        while (SystemClock.uptimeMillis() - lastStart < QUIET_MS && System.currentTimeMillis() < end) {
            // The app's clock runs about as fast as the wall clock, so that the server's answers
            // come in the time the screens give them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            for (Screen screen : new ArrayList<Screen>(screens)) {
                Activity activity = screen.controller.get();
                // Each screen is saved once, after SHOWN_MS or just before a finishing screen is
                // destroyed, so short-lived screens are captured too.
                if (!screen.saved && !screen.destroyed
                        && (activity.isFinishing() || SystemClock.uptimeMillis() - screen.startedAt >= SHOWN_MS)) {
                    save(screen);
                }
                if (activity.isFinishing() && !screen.destroyed) {
                    // Comes after the save above, so a finishing screen is drawn before it is
                    // destroyed.
                    screen.controller.pause().stop().destroy();
                    screen.destroyed = true;
                }
            }
            // Robolectric hands out the last one started first.
            List<Intent> started = new ArrayList<Intent>();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // Adding each one at the front puts them back in the order they were started.
                started.add(0, next);
            }
            for (Intent intent : started) {
                start(intent);
                // Each start restarts the quiet period.
                lastStart = SystemClock.uptimeMillis();
            }
            if (login && !typed) {
                Activity top = top();
                // The login screen is filled in only after it has been saved, so its PNG shows it
                // empty.
                if (top != null && top.getClass().getSimpleName().equals("LoginActivity") && saved(top)) {
                    ((EditText) top.findViewById(R.id.login_account)).setText(StandIn.ACCOUNT);
                    ((EditText) top.findViewById(R.id.login_password)).setText(StandIn.PASSWORD);
                    System.out.println("typed the account " + StandIn.ACCOUNT + " and pressed login");
                    top.findViewById(R.id.login_btn).performClick();
                    typed = true;
                }
            }
        }
        System.out.println(saved + " screens saved in " + dir.getPath());
    }

    /** Starts the activity the intent names, over the one on top, which is paused and stopped. */
    private void start(Intent intent) throws ClassNotFoundException {
        String name;
        // An explicit intent names its class; an implicit one is resolved against this app's
        // manifest.
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                // Another app's screen (a browser, the dialer...): not part of this program.
                System.out.println("not started (no screen here handles it): " + intent);
                return;
            }
            name = info.activityInfo.name;
        }
        // A clear-task start finishes every live screen; the main loop destroys them afterwards.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen screen : screens) {
                if (!screen.destroyed) {
                    screen.controller.get().finish();
                }
            }
        }
        // Looked up after finishing, so a cleared screen is not paused and stopped below the new
        // one.
        Screen below = topScreen();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        if (below != null) {
            // Paused before the new screen starts and stopped after it is shown, in the order
            // Android uses.
            below.controller.pause();
        }
        Screen screen = new Screen();
        screen.controller = Robolectric.buildActivity(cls, intent).setup();
        screen.startedAt = SystemClock.uptimeMillis();
        screens.add(screen);
        if (below != null) {
            below.controller.stop();
        }
    }

    private Screen topScreen() {
        // Newest first; finishing or destroyed screens are skipped.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen screen = screens.get(i);
            if (!screen.destroyed && !screen.controller.get().isFinishing()) {
                return screen;
            }
        }
        return null;
    }

    private Activity top() {
        Screen screen = topScreen();
        return screen == null ? null : screen.controller.get();
    }

    private boolean saved(Activity activity) {
        for (Screen screen : screens) {
            if (screen.controller.get() == activity) {
                return screen.saved;
            }
        }
        return false;
    }

    /** Draws the activity's window as it is now into a PNG. */
    private void save(Screen screen) throws Exception {
        // Marked saved even when nothing is drawn, so a window with no size is not retried on
        // every pass.
        screen.saved = true;
        Activity activity = screen.controller.get();
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        saved++;
        // For example 03_LoginActivity.png; the counter counts only screens actually drawn.
        File file = new File(dir, String.format("%02d_%s.png", saved, activity.getClass().getSimpleName()));
        OutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("screen " + saved + ": " + activity.getClass().getSimpleName() + " -> " + file.getPath());
    }
}
