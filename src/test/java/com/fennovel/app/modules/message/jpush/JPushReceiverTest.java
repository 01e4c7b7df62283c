/*
 * Checks that a custom JPush message broadcast to the app posts a notification, and that tapping
 * it leads through MainActivity to AlarmActivity for the device the message named. Each test sends
 * messages with push() and polls shown() until the expected number of notifications is posted. It
 * then hands one notification to assertTapOpensTheAlarmsOf, which fires its content intent, builds
 * the MainActivity that intent started and checks the activity MainActivity starts in turn. setUp
 * logs in and grants the storage permission before any push is sent.
 */
package com.fennovel.app.modules.message.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.fennovel.app.MainActivity;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.testsupport.StandIn;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        StandIn.setUp();
        StandIn.logIn();
        app = RuntimeEnvironment.getApplication();
        // The shadow application reports this permission as granted for the rest of the test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void anAlarmPushShowsANotificationWhoseTapOpensTheDevicesAlarms() throws Exception {
        push(StandIn.IMEI, "Truck 01");

        // The notification is posted asynchronously, so waitFor polls until exactly one has been
        // posted.
        StandIn.waitFor(() -> shown().size() == 1);
        // The text joins devName and statusName from the extras JSON: "Truck 01" and "SOS alarm"
        // give "Truck 01: SOS alarm".
        assertEquals("Truck 01: SOS alarm", text(shown().get(0)));

        assertTapOpensTheAlarmsOf(StandIn.IMEI, shown().get(0));
    }

    /** Two pushes: the older notification still opens its own device's alarms. */
    @Test
    public void eachNotificationOpensItsOwnDevice() throws Exception {
        push(StandIn.IMEI, "Truck 01");
        StandIn.waitFor(() -> shown().size() == 1);
        // Moves the simulated clock on a second, so the two notifications are not posted at the
        // same instant.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        push("868120000000002", "Van 02");
        StandIn.waitFor(() -> shown().size() == 2);

        // The order of getAllNotifications is not relied on; the Truck 01 notification is picked
        // by its text.
        Notification older = text(shown().get(0)).startsWith("Truck 01") ? shown().get(0) : shown().get(1);
        assertTapOpensTheAlarmsOf(StandIn.IMEI, older);
    }

    /** A custom message, as the JPush service hands it to the app's receiver. */
    private void push(String imei, String devName) {
        // setPackage limits the broadcast to the app's own receivers.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "SOS");
        push.putExtra(JPushInterface.EXTRA_TITLE, "alarm");
        // The imei and devName values are concatenated without escaping, so they must not contain
        // quotes or the JSON breaks.
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"imei\":\"" + imei + "\",\"statusName\":\"SOS alarm\","
                + "\"devName\":\"" + devName + "\",\"type\":\"alarm\",\"pushTime\":\"2024-05-01 09:00:00\",\"userId\":\"1001\"}");
        app.sendBroadcast(push);
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Notification notification) {
        // Throws NullPointerException if the notification has no EXTRA_TEXT.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private void assertTapOpensTheAlarmsOf(String imei, Notification notification) throws Exception {
        notification.contentIntent.send();
        // getNextStartedActivity consumes the recorded start, so each call sees only what was
        // started since the previous one.
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tap).setup();
        // The MainActivity built from the tap intent forwards to AlarmActivity and passes the
        // device's imei as an extra.
        Intent alarms = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarms.getComponent().getClassName());
        assertEquals(imei, alarms.getStringExtra("imei"));
        // Tears the MainActivity down so it does not linger into the next assertion on another
        // notification.
        main.pause().stop().destroy();
    }
}
