package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceRenewActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        StandIn.logIn();
    }

    @Test
    public void listsTheUsersSimCards() {
        DeviceRenewActivity activity = Robolectric.buildActivity(DeviceRenewActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.common_listview)).getRefreshableView();
        StandIn.waitFor(() -> Screens.count(list) == 4);

        // Asking the adapter for a fresh view at position 1, with a null convertView, checks the
        // row binding itself without needing the list to lay out its children.
        View row = Screens.rows(list).getView(1, null, list);
        assertEquals("SIM卡：89860000000000000002", ((TextView) row.findViewById(R.id.sim)).getText().toString());
        assertEquals("剩余流量：20 MB", ((TextView) row.findViewById(R.id.surplusFlow)).getText().toString());
        assertEquals("卡到期时间：2024-06-15", ((TextView) row.findViewById(R.id.expiryTime)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.recharge).getVisibility());
    }
}
