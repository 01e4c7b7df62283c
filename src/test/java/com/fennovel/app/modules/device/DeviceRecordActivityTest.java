/*
 * Robolectric tests of DeviceRecordActivity: requesting a recording, refreshing, deleting,
 * clearing, and the send button for a model without recording lengths. setUp opens the screen for
 * the GT06 device and waits for one row and a visible send button. The fields activity and list
 * hold the latest screen, and a second open call replaces both. addRecording appends a copied
 * recording to StandInServer.data(), so it must run before the open call that should load it.
 */
package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.entitys.MessageEntity;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceRecordActivityTest {

    private DeviceRecordActivity activity;
    private PullToRefreshListView list;

    @Before
    public void setUp() {
        StandIn.setUp();
        StandIn.logIn();
        open(StandIn.IMEI, "GT06");
        // The send button's visibility is checked as well as the row count, since tests press it
        // right away.
        StandIn.waitFor(() -> Screens.count(list) == 1 && activity.findViewById(R.id.bt_send).getVisibility() == View.VISIBLE);
    }

    /** As the device menus (MoreOperationActivity, DeviceSingleActivity) open it. */
    private void open(String imei, String mcType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceRecordActivity.class);
        intent.putExtra("imei", imei);
        intent.putExtra("mctype", mcType);
        // Both time extras are passed as the string "0".
        intent.putExtra("isSetTime", "0");
        intent.putExtra("longRecordValue", "0");
        activity = Robolectric.buildActivity(DeviceRecordActivity.class, intent).setup().get();
        list = (PullToRefreshListView) activity.findViewById(R.id.common_listview);
    }

    /** A second recording of the device at the stand-in, a minute after the seeded one. */
    private static void addRecording(String imei) {
        JsonObject recording = StandInServer.data().array("recordings").get(0).getAsJsonObject().deepCopy();
        String key = "1714550460000";
        recording.addProperty("imei", imei);
        recording.addProperty("id", key);
        recording.addProperty("key", key);
        recording.addProperty("fname", imei + "_" + key + ".wav");
        // The regex replaces the part of the download path after its final slash with the new file
        // name.
        recording.addProperty("downloadRUL", recording.get("downloadRUL").getAsString().replaceAll("[^/]*$", imei + "_" + key + ".wav"));
        recording.addProperty("timestamps", Long.parseLong(key));
        StandInServer.data().array("recordings").add(recording);
    }

    @Test
    public void recordRequestAddsARecordingAfterARefresh() {
        activity.findViewById(R.id.bt_send).performClick();
        // The send button shows a popup window, the time picker, whose content view is read here.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.time_select_complete).performClick();
        // The request appears as a new last row whose notes read "Sent".
        StandIn.waitFor(() -> "Sent".equals(row(Screens.count(list) - 1).getNotes()));
        assertEquals(2, StandInServer.data().where("recordings", "imei", StandIn.IMEI).size());
        // Done without turning the wheel sends the default length, 30 s.
        assertEquals(30, StandInServer.data().where("recordings", "imei", StandIn.IMEI).get(1).get("duration").getAsInt());

        // Auto pull-up loading is turned on before onRefresh is called on the list.
        list.setAutoPullUpLoading(true);
        activity.onRefresh(list);

        String fname = StandInServer.data().where("recordings", "imei", StandIn.IMEI).get(1).get("fname").getAsString();
        // After the refresh the list holds three rows, and one of them must carry the new
        // recording's file name.
        StandIn.waitFor(() -> Screens.count(list) == 3);
        boolean shown = false;
        for (int i = 0; i < Screens.count(list); i++) {
            // |= keeps any match found across the rows.
            shown |= fname.equals(row(i).getFname());
        }
        assertTrue(shown);
    }

    @Test
    public void deleteRemovesTheRecordingAtTheStandIn() {
        // Ticks the first row, then confirms deletion in the dialog.
        row(0).setChecked(true);
        activity.findViewById(R.id.tv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        StandIn.waitFor(() -> Screens.count(list) == 0);
        assertTrue(StandInServer.data().where("recordings", "imei", StandIn.IMEI).isEmpty());
    }

    @Test
    public void clearEmptiesTheList() {
        activity.findViewById(R.id.tv_clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        StandIn.waitFor(() -> Screens.count(list) == 0);
        // The clear must call clearRecord at StandInServer as well as empty the list.
        assertTrue(StandInServer.calls().contains("clearRecord"));
        assertTrue(StandInServer.data().where("recordings", "imei", StandIn.IMEI).isEmpty());
    }

    @Test
    public void aCancelledClearLeavesTheDeleteToTheCheckedRecording() {
        addRecording(StandIn.IMEI);
        open(StandIn.IMEI, "GT06");
        // Reopened so the list holds the seeded recording and the added one.
        StandIn.waitFor(() -> Screens.count(list) == 2);
        activity.findViewById(R.id.tv_clear).performClick();
        // The negative button cancels the clear, so both recordings remain.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        row(0).setChecked(true);
        activity.findViewById(R.id.tv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for any drop below two, then demands exactly one, so a list that emptied fails the
        // test.
        StandIn.waitFor(() -> Screens.count(list) < 2);
        assertEquals(1, Screens.count(list));
        assertEquals(1, StandInServer.data().where("recordings", "imei", StandIn.IMEI).size());
    }

    @Test
    public void aDeviceWithoutRecordingLengthsOffersNoRequestAfterDeleteModeIsLeft() {
        // Device 7 is a V50+, a model with no recording lengths at the stand-in.
        String imei = "868120000000007";
        addRecording(imei);
        open(imei, "V50+");
        // Also waits for the recording-length config call, so the final check comes after that
        // lookup was made.
        StandIn.waitFor(() -> Screens.count(list) == 1 && StandInServer.calls().contains("getImeRecoredTimeConfig"));
        // The right icon enters delete mode and tv_cancel leaves it, after which the send button
        // must stay hidden.
        activity.getNavigation().getRightIv().performClick();
        activity.findViewById(R.id.tv_cancel).performClick();

        assertEquals(View.GONE, activity.findViewById(R.id.bt_send).getVisibility());
    }

    private MessageEntity row(int i) {
        // Reads the adapter item behind a list position as a MessageEntity.
        return (MessageEntity) Screens.rows(list).getItem(i);
    }
}
