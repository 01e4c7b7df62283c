package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.modules.setting.MessageSettingActivity;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DisturbWindowTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        StandIn.logIn();
        // The settings screen reads each tone's length: the player knows them as a phone would.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void alarmSwitchAndQuietHoursAreKeptAtTheStandInAndShownWhenTheSettingsReopen() {
        MessageSettingActivity settings = openSettings();
        TextView disturb = (TextView) settings.findViewById(R.id.common_msg_disturb);
        assertEquals("Off", disturb.getText().toString());
        // Listening starts before the click so that the SetConfigure success reply, which may come
        // back at once, is not missed.
        StandIn.Replies replies = StandIn.listen();
        settings.findViewById(R.id.common_msg_alarm_cb).performClick();
        replies.await(C.message.getSuccessFlag("SetConfigure"));
        assertEquals("0", StandInServer.data().find("configures", "userId", "1001").get("message").getAsString());

        settings.findViewById(R.id.common_msg_disturb_layout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        DisturbWindow window = Robolectric.buildActivity(DisturbWindow.class, request.intent).setup().get();
        ((CheckBox) window.findViewById(R.id.common_msg_notice1_cb)).setChecked(true);
        // Positions in the hour list equal the hour, so position 22 picks 22:00 and position 7
        // picks 07:00, as the stored startTime and endTime confirm.
        pickHour(window, R.id.common_msg_time_tv1, 22);
        pickHour(window, R.id.common_msg_time_tv2, 7);
        window.findViewById(R.id.confirm).performClick();
        StandIn.waitFor(window::isFinishing);
        // The window's result intent is fed to the settings screen manually; that result handler
        // is what rewrites the label to "On 22-7".
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(window).getResultIntent());
        assertEquals("On 22-7", disturb.getText().toString());

        JsonObject configure = StandInServer.data().find("configures", "userId", "1001");
        // With the notice box ticked, dayall is stored as "0" and both hours as HH:mm strings.
        assertEquals("0", configure.get("dayall").getAsString());
        assertEquals("22:00", configure.get("startTime").getAsString());
        assertEquals("07:00", configure.get("endTime").getAsString());
        assertEquals("On 22-7", ((TextView) openSettings().findViewById(R.id.common_msg_disturb)).getText().toString());
    }

    private static MessageSettingActivity openSettings() {
        MessageSettingActivity settings = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        TextView disturb = (TextView) settings.findViewById(R.id.common_msg_disturb);
        StandIn.waitFor(() -> disturb.getText().length() > 0);
        return settings;
    }

    private static void pickHour(DisturbWindow window, int field, int hour) {
        window.findViewById(field).performClick();
        ListView hours = (ListView) window.findViewById(R.id.time_listview);
        // performItemClick with a null view calls the list's item listener directly; only the
        // position matters here.
        hours.performItemClick(null, hour, 0);
    }
}
