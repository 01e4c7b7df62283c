package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.device.adapter.AchieveGradeAdapter;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.app.views.CompletedView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchieveGradeActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        DeviceSingleActivityTest.logIn();
    }

    @Test
    public void aTripsScoreOpensItsGradeWithTheAlarmsThatCostPoints() throws Exception {
        AchieveCarActivity achieve = AchieveCarActivityTest.open();
        StandIn.waitFor(() -> AchieveCarActivityTest.adapter(achieve).getCount() > 0);
        ListView trips = (ListView) AchieveCarActivityTest.row(achieve, 0).findViewById(R.id.list_view);
        trips.getAdapter().getView(0, null, trips).findViewById(R.id.score).performClick();
        AchieveGradeActivity grade = Robolectric.buildActivity(AchieveGradeActivity.class,
                shadowOf(achieve).getNextStartedActivity()).setup().get();

        assertEquals(86, ((CompletedView) DeviceSingleActivityTest.field(grade, "mScoreZone")).getProgress());
        assertEquals("行驶1.25公里", ((TextView) DeviceSingleActivityTest.field(grade, "mDistance")).getText().toString());
        AchieveGradeAdapter events = (AchieveGradeAdapter) DeviceSingleActivityTest.field(grade, "mAdapter");
        StandIn.waitFor(() -> events.getCount() == 3);
        ListView list = ((PullToRefreshListView) DeviceSingleActivityTest.field(grade, "mRefreshView")).getRefreshableView();
        View first = events.getView(0, null, list);
        assertEquals("1", AchieveCarActivityTest.text(first, R.id.num));
        assertEquals("-5分", AchieveCarActivityTest.text(first, R.id.score));
        // the last one is a deduction, listed by its parts
        ListView parts = (ListView) events.getView(2, null, list).findViewById(R.id.list_view);
        assertEquals(2, parts.getAdapter().getCount());
    }
}
