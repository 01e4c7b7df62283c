/*
 * Robolectric tests of FenceManagerActivity and its device picker, DeviceAddedActivity. Both tests
 * wait for the single fence row, open the picker from its devices button, and tick the second
 * device with tickVan. The first saves the pick, checks the fence's configureList in
 * StandInServer.data(), and hands the picker's result back so the count label updates. The second
 * toggles select-all and searches, then checks that the earlier tick is not restored.
 */
package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.standin.StandInServer;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FenceManagerActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        StandIn.logIn();
    }

    @Test
    public void aDeviceTickedForAFenceIsSavedWithItsDevices() {
        FenceManagerActivity manager = Robolectric.buildActivity(FenceManagerActivity.class).setup().get();
        final ListView fences = (ListView) manager.findViewById(R.id.fence_listview);
        StandIn.waitFor(() -> fences.getAdapter().getCount() == 1);
        // The devices button opens the picker for a result, read from the shadow as an
        // IntentForResult.
        fences.getAdapter().getView(0, null, fences).findViewById(R.id.fence_item_devices).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(manager).getNextStartedActivityForResult();

        DeviceAddedActivity added = tickVan(pick.intent);
        added.findViewById(R.id.device_add_save_btn).performClick();

        // The picker finishes once the save has been answered, so the server data is read only
        // afterwards.
        StandIn.waitFor(added::isFinishing);
        // The fence's list grows from one device to two, with the ticked device last.
        JsonArray devices = StandInServer.data().find("fences", "fenceId", "4001").getAsJsonArray("configureList");
        assertEquals(2, devices.size());
        assertEquals("868120000000002", devices.get(1).getAsJsonObject().get("imei").getAsString());

        // The picker's result code is handed back with no data intent, as a finished picker
        // returns it here.
        shadowOf(manager).receiveResult(pick.intent, shadowOf(added).getResultCode(), null);
        // The fence row is rebuilt on each poll until its label shows the new count.
        StandIn.waitFor(() -> "Devices(2)".equals(((TextView) fences.getAdapter().getView(0, null, fences)
                .findViewById(R.id.fence_item_devices)).getText().toString()));
    }

    /** A search puts back the ticks from before the last select-all switch, not older ones. */
    @Test
    public void aSearchAfterSelectAllIsSwitchedOffAndOnBringsBackNoOlderTick() {
        FenceManagerActivity manager = Robolectric.buildActivity(FenceManagerActivity.class).setup().get();
        final ListView fences = (ListView) manager.findViewById(R.id.fence_listview);
        StandIn.waitFor(() -> fences.getAdapter().getCount() == 1);
        fences.getAdapter().getView(0, null, fences).findViewById(R.id.fence_item_devices).performClick();
        DeviceAddedActivity added = tickVan(shadowOf(manager).getNextStartedActivityForResult().intent);
        // Select-all on, off (which unticks all), on again.
        for (int i = 0; i < 3; i++) {
            added.findViewById(R.id.device_add_all_btn).performClick();
        }

        ((EditText) added.findViewById(R.id.device_group_bomb_edit)).setText("Van");
        added.findViewById(R.id.tv_search).performClick();
        ExpandableListView groups = (ExpandableListView) added.findViewById(R.id.ex_listview);
        final ExpandableListAdapter found = groups.getExpandableListAdapter();
        // The search leaves one group with one child, Van 02.
        StandIn.waitFor(() -> found.getGroupCount() == 1 && found.getChildrenCount(0) == 1);
        View van = found.getChildView(0, 0, false, null, groups);
        assertEquals("Van 02", ((TextView) van.findViewById(R.id.device_list_item_car_name)).getText().toString());
        // Van 02 was ticked before the select-all clicks, yet it must come back unticked.
        assertFalse(((CheckBox) van.findViewById(R.id.common_list_item_checked_iv)).isChecked());
    }

    /** The fence's device picker the intent opens, with Van 02 ticked. */
    private static DeviceAddedActivity tickVan(Intent pick) {
        DeviceAddedActivity added = Robolectric.buildActivity(DeviceAddedActivity.class, pick).setup().get();
        final ExpandableListView groups = (ExpandableListView) added.findViewById(R.id.ex_listview);
        // Two device groups are expected before the second one is expanded.
        StandIn.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        // The second group holds Truck 01 (on the fence already) and Van 02.
        View group = groups.getExpandableListAdapter().getGroupView(1, false, null, groups);
        // A click on flat position 1, the second group, expands it; its children load afterwards.
        groups.performItemClick(group, 1, 1);
        StandIn.waitFor(() -> groups.getExpandableListAdapter().getChildrenCount(1) == 2);
        // Clicking child 1 of group 1 ticks Van 02.
        groups.getExpandableListAdapter().getChildView(1, 1, false, null, groups).performClick();
        return added;
    }
}
