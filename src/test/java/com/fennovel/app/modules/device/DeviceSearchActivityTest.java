package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.Device;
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
        DeviceSingleActivityTest.logIn();
    }

    @Test
    public void partOfANameListsTheMatchingDevicesAndOpensOne() {
        DeviceSearchActivity search = Robolectric.buildActivity(DeviceSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.common_search_text)).setText("VAN");
        search.findViewById(R.id.tv_search).performClick();
        Intent resultIntent = shadowOf(search).getNextStartedActivity();
        assertEquals(DeviceSearchResultActivity.class.getName(), resultIntent.getComponent().getClassName());

        DeviceSearchResultActivity results = Robolectric.buildActivity(DeviceSearchResultActivity.class, resultIntent).setup().get();
        final ListView list = ((PullToRefreshListView) results.findViewById(R.id.list_view)).getRefreshableView();
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        ListAdapter adapter = list.getAdapter();
        assertEquals(1, adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        int row = list.getHeaderViewsCount();
        assertEquals("Van 02", ((Device) adapter.getItem(row)).deviceName);

        adapter.getView(row, null, list).findViewById(R.id.ll_car).performClick();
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
        assertEquals("Please enter a search term", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
