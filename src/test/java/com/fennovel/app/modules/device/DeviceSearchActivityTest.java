package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceSearchActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        StandIn.logIn();
    }

    @Test
    public void partOfANameListsTheMatchingDevicesAndOpensOne() {
        DeviceSearchActivity search = Robolectric.buildActivity(DeviceSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.common_search_text)).setText("VAN");
        // Here the search is triggered by the tv_search view; the blank-keyword test triggers it
        // through common_search_button instead.
        search.findViewById(R.id.tv_search).performClick();
        Intent resultIntent = shadowOf(search).getNextStartedActivity();
        assertEquals(DeviceSearchResultActivity.class.getName(), resultIntent.getComponent().getClassName());

        // The result activity is built from the recorded intent so it receives whatever extras the
        // search screen put there.
        DeviceSearchResultActivity results = Robolectric.buildActivity(DeviceSearchResultActivity.class, resultIntent).setup().get();
        final ListView list = ((PullToRefreshListView) results.findViewById(R.id.list_view)).getRefreshableView();
        // "VAN" must match only "Van 02", so the search ignores case and matches part of a name.
        StandIn.waitFor(() -> Screens.count(list) > 0);
        assertEquals(1, Screens.count(list));
        assertEquals("Van 02", ((Device) Screens.rows(list).getItem(0)).deviceName);

        Screens.rows(list).getView(0, null, list).findViewById(R.id.ll_car).performClick();
        Intent single = shadowOf(results).getNextStartedActivity();
        DeviceSingleActivity device = Robolectric.buildActivity(DeviceSingleActivity.class, single).setup().get();
        final TextView status = (TextView) device.findViewById(R.id.main_home_foot_drive_status);
        StandIn.waitFor(() -> "Stopped".equals(status.getText().toString()));
        assertEquals("Van 02", ((TextView) device.findViewById(R.id.main_home_foot_title)).getText().toString());
    }

    @Test
    public void anEmptyKeywordAsksForOne() {
        DeviceSearchActivity search = Robolectric.buildActivity(DeviceSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.common_search_text)).setText("   ");
        search.findViewById(R.id.common_search_button).performClick();
        // A keyword of only spaces counts as empty: the screen shows this toast and starts no
        // activity.
        assertEquals("Please enter a search term", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
