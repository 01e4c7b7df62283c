/*
 * Drives the track screen, started with the device screen's trace extras for StandIn.IMEI. The
 * screen's first load finds no track. showDay waits for that empty load, types a whole day into
 * the start and end fields and presses search. The fragment's private mPoints list and mCarMarker
 * are read by reflection to check the points drawn and where the car sits. Playback is advanced by
 * idling the main looper for multiples of DeviceTraceFragment.PLAY_STEP. Another device is chosen
 * through the grouping picker, which is opened for a result.
 */
package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.modules.misc.ui.DeviceGroupingBomb;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.map.MyMarker;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DevicePointActivityTest {

    private DevicePointActivity activity;

    @Before
    public void setUp() {
        StandIn.setUp();
        StandIn.logIn();
        // Built here so that every test starts on this screen for StandIn.IMEI, after login.
        activity = Robolectric.buildActivity(DevicePointActivity.class,
                traceIntent(StandIn.device(StandIn.IMEI))).setup().get();
    }

    @Test
    public void aDayWithATrackIsDrawnInOrderAndPlayedBack() {
        DeviceTraceFragment trace = showDay("2024-05-01");
        // Points are held in time order, so index 0 is the earliest point and index 3 a later one.
        assertEquals("2024-05-01 08:00:00", points(trace).get(0).gpsTime);
        assertEquals("2024-05-01 08:30:00", points(trace).get(3).gpsTime);
        MyMarker car = Screens.field(trace, "mCarMarker");
        // The car marker's position before playback starts.
        Screens.assertAt(22.5400, 114.0500, car.mMarker.getPosition());

        trace.getView().findViewById(R.id.trace_play).performClick();
        // One PLAY_STEP of idling moves the marker one step along the track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DeviceTraceFragment.PLAY_STEP));
        Screens.assertAt(22.5410, 114.0530, car.mMarker.getPosition());
        // Two more steps, three in all, bring playback to index 3, and the info line then begins
        // with that point's time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * DeviceTraceFragment.PLAY_STEP));
        Screens.assertAt(22.5431, 114.0579, car.mMarker.getPosition());
        assertTrue(((TextView) trace.getView().findViewById(R.id.trace_point_info)).getText().toString().startsWith("2024-05-01 08:30:00"));
    }

    @Test
    public void aDayWithoutATrackSaysSoAndOffersTheLastOne() {
        // Today has no track: the screen says so and offers the last day that has one.
        final TextView hint = (TextView) fragment().getView().findViewById(R.id.trace_hint);
        // The hint becomes visible once the first load returns nothing.
        StandIn.waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals("No track in this period", hint.getText().toString());
        // The same empty result also opens a dialog offering the last day that has a track.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No track in this period. Show the last track, from 2024-05-01?",
                ((TextView) dialog.findViewById(R.id.views_msg)).getText().toString());
    }

    @Test
    public void anotherDevicePickedLoadsItsTrack() {
        // The device picker opens for a result; it is built from that intent and its result is
        // handed back below.
        activity.mView.findViewById(R.id.device_selected).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        DeviceGroupingBomb bomb = Robolectric.buildActivity(DeviceGroupingBomb.class, picker.intent).setup().get();
        final ExpandableListView groups = (ExpandableListView) bomb.findViewById(R.id.ex_listview);
        // Both groups must load before one can be expanded.
        StandIn.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        // City Logistics (Truck 01, Van 02).
        groups.performItemClick(null, 1, 1);
        StandIn.waitFor(() -> groups.getExpandableListAdapter().getChildrenCount(1) == 2);
        // Turns group 1, child 1 into its flat position in the expanded list, choosing the group's
        // second device, which finishes the picker.
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 1);
        assertTrue(bomb.isFinishing());
        // RESULT_OK is passed directly; the picker's result intent carries the chosen device.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(bomb).getResultIntent());
        assertEquals("Van 02", ((TextView) activity.findViewById(R.id.track_hint_device_name)).getText().toString());

        DeviceTraceFragment trace = showDay("2024-05-01");
        // The second device has two points on that day.
        assertEquals(2, points(trace).size());
        assertEquals("2024-05-01 07:10:00", points(trace).get(1).gpsTime);
    }

    /** Picks the whole day in the date window and waits for its track. */
    private DeviceTraceFragment showDay(String day) {
        // Today's track (none) comes first.
        StandIn.waitFor(() -> fragment() != null && fragment().getView() != null
                && fragment().getView().findViewById(R.id.trace_hint).getVisibility() == View.VISIBLE);
        ((TextView) activity.mView.findViewById(R.id.device_search_text)).setText(day + " 00:00");
        ((TextView) activity.mView.findViewById(R.id.device_trace_end_text)).setText(day + " 23:59");
        // Starts the search for the typed range.
        activity.mView.findViewById(R.id.device_trace_button_tv_left).performClick();
        // The fragment is taken right after the click and polled until its points fill.
        final DeviceTraceFragment trace = fragment();
        StandIn.waitFor(() -> points(trace).size() > 0);
        return trace;
    }

    /** The day's points the fragment draws, in order. */
    private static List<Track> points(DeviceTraceFragment trace) {
        // Screens.field reads the private mPoints field by reflection, typed by the caller.
        return Screens.field(trace, "mPoints");
    }

    private DeviceTraceFragment fragment() {
        // Returns null until the fragment is attached, which is why showDay checks for null before
        // using it.
        return (DeviceTraceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.device_point_fragment_container);
    }

    /** The extras of the "trace" button of the device screen (DeviceSingleActivity). */
    private static Intent traceIntent(Device device) {
        // Every value comes from the Device record; supportPosType is the only int.
        Bundle bundle = new Bundle();
        bundle.putString("imei", device.imei);
        bundle.putString("devicename", device.deviceName);
        bundle.putString("icon", device.icon);
        bundle.putString("tripflag", device.tripFlag);
        bundle.putString("isobd", device.isOBDflag);
        bundle.putString("defPosType", device.getDefPosType());
        bundle.putInt("supportPosType", device.getSupportPosType());
        return new Intent(RuntimeEnvironment.getApplication(), DevicePointActivity.class).putExtras(bundle);
    }
}
