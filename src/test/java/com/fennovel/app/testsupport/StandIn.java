package com.fennovel.app.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.fennovel.app.GlobalData;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.misc.db.dao.MessageCenterDao;
import com.fennovel.app.protocol.OkHttp3Utils;
import com.fennovel.app.service.AssistProcessService;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.standin.StandInServer;
import com.google.gson.Gson;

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
    /** Its device Truck 01. */
    public static final String IMEI = "868120000000001";

    private StandIn() {
    }

    /**
     * Starts the stand-in (once per JVM) and resets it (StandInServer.reset()), points the JVM's HTTP
     * proxy at it, forgets the app's session, and hands bindService the binder of a real
     * AssistProcessService; ServiceProcessProxy, EventBus, SharedPre and MessageCenterDao start afresh for this test's app.
     */
    public static void setUp() {
        // Each test starts from the seeded data with no calls recorded.
        StandInServer.reset();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(StandInServer.port()));
        // No session carries over from an earlier test, so the first request of a test runs
        // without one.
        OkHttp3Utils.clearSession();

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AssistProcessService.class);
        intent.putExtra(C.message.ASSISTPROCESS_BINDCODE, C.message.ASSISTPROCESS_NET);
        AssistProcessService service = Robolectric.buildService(AssistProcessService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        // Any bindService to AssistProcessService in this app gets this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AssistProcessService.class), binder);

        // Without this, the singletons would keep the previous test's bus subscribers,
        // application, preferences and database.
        clearStatic(ServiceProcessProxy.class, "mInstance");
        clearStatic(EventBus.class, "defaultInstance");
        // SharedPre and MessageCenterDao keep the preferences and database of the first app that asked for them.
        clearStatic(SharedPre.class, "share");
        clearStatic(MessageCenterDao.class, "mInstance");
    }

    /** The seeded account logged in, as the login screen and MainActivity leave it. */
    public static void logIn() {
        SharedPre sp = SharedPre.getInstance(RuntimeEnvironment.getApplication());
        sp.saveAccount(ACCOUNT);
        sp.saveUserPswd(PASSWORD);
        sp.saveUserID("1001");
        sp.saveAppstatus(true);
        sp.saveQuitApp(false);
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.account = ACCOUNT;
        user.loginToken = "token-1001";
        user.isPermitte = true;
        GlobalData.setUser(user);
    }

    /** A device as the device list has it (from the stand-in's record). */
    public static Device device(String imei) {
        return new Gson().fromJson(StandInServer.data().find("devices", "imei", imei), Device.class);
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // 10 s timeout.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before checking, so work posted to the main looper runs and the condition is
            // tested at least once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The sleep gives background threads, such as network calls, time to progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts collecting what is posted on EventBus. */
    public static Replies listen() {
        Replies replies = new Replies();
        // Registers on the bus created afresh in setUp, so this must be called after setUp.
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

        /**
         * EventBus finds this method by its name and calls it on the main thread, which here means
         * while waitFor idles the looper.
         */
        public void onEventMainThread(EventBusModel model) {
            all.add(model);
        }

        /** The first post with this flag, or null. */
        public EventBusModel get(String flag) {
            // Iterates over a copy, so a post added meanwhile does not disturb the loop.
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
            // A static field takes a null owner; once it is null, the next getInstance builds a
            // new instance.
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
