package com.fennovel.app.modules.message.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.fennovel.app.MainActivity;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.testsupport.StandIn;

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
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void anAlarmPushShowsANotificationWhoseTapOpensTheDevicesAlarms() throws Exception {
        // A custom message, as the JPush service hands it to the app's receiver.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "SOS");
        push.putExtra(JPushInterface.EXTRA_TITLE, "alarm");
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"imei\":\"" + StandIn.IMEI + "\",\"statusName\":\"SOS alarm\","
                + "\"devName\":\"Truck 01\",\"type\":\"alarm\",\"pushTime\":\"2024-05-01 09:00:00\",\"userId\":\"1001\"}");
        app.sendBroadcast(push);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StandIn.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals("Truck 01: SOS alarm", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        shown.get(0).contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tap).setup();
        Intent alarms = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarms.getComponent().getClassName());
        assertEquals(StandIn.IMEI, alarms.getStringExtra("imei"));
        main.pause().stop().destroy();
    }
}
