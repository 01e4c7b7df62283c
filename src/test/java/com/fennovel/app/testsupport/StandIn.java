package com.fennovel.app.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.protocol.OkHttp3Utils;
import com.fennovel.app.service.AssistProcessService;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.standin.StandInServer;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Puts the app on the stand-in server, as a phone on the platform would be. Call {@link #setUp()}
 * first in each test (e.g. in an @Before).
 */
public final class StandIn {

    /** The seeded account (standin-data.json). */
    public static final String ACCOUNT = "demo";
    public static final String PASSWORD = "123456";

    private StandIn() {
    }

    /**
     * Starts the stand-in (once per JVM) and resets it (StandInServer.reset()), points the JVM's HTTP
     * proxy at it, forgets the app's session, and hands bindService the binder of a real
     * AssistProcessService; ServiceProcessProxy, EventBus and SharedPre start afresh for this test's app.
     */
    public static void setUp() {
        StandInServer.reset();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(StandInServer.port()));
        OkHttp3Utils.clearSession();

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AssistProcessService.class);
        intent.putExtra(C.message.ASSISTPROCESS_BINDCODE, C.message.ASSISTPROCESS_NET);
        AssistProcessService service = Robolectric.buildService(AssistProcessService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AssistProcessService.class), binder);

        clearStatic(ServiceProcessProxy.class, "mInstance");
        clearStatic(EventBus.class, "defaultInstance");
        // SharedPre keeps the preferences of the first app that asked for them.
        clearStatic(SharedPre.class, "share");
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts collecting what is posted on EventBus. */
    public static Replies listen() {
        Replies replies = new Replies();
        EventBus.getDefault().register(replies);
        return replies;
    }

    /** The account and password as the app sends them at login (SplashActivity's key). */
    public static String[] loginArgs() {
        Des des = new Des("YOUR_DES_KEY");
        return new String[]{des.encrypt(ACCOUNT), des.encrypt(PASSWORD)};
    }

    /** The EventBus posts seen by a test. */
    public static class Replies {
        public final List<EventBusModel> all = new ArrayList<EventBusModel>();

        public void onEventMainThread(EventBusModel model) {
            all.add(model);
        }

        /** The first post with this flag, or null. */
        public EventBusModel get(String flag) {
            for (EventBusModel model : new ArrayList<EventBusModel>(all)) {
                if (flag.equals(model.flag)) {
                    return model;
                }
            }
            return null;
        }

        /** Waits for the first post with this flag. */
        public EventBusModel await(final String flag) {
            waitFor(() -> get(flag) != null);
            return get(flag);
        }
    }

    private static void clearStatic(Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
