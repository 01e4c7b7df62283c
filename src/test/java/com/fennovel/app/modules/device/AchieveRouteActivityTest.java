package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.AchievenGradeInfo;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.map.MyMarker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchieveRouteActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        DeviceSingleActivityTest.logIn();
    }

    @Test
    public void aTripOpensOnTheMapWithItsAlarmPoints() throws Exception {
        AchieveCarActivity achieve = AchieveCarActivityTest.open();
        StandIn.waitFor(() -> AchieveCarActivityTest.adapter(achieve).getCount() > 0);
        ListView trips = (ListView) AchieveCarActivityTest.row(achieve, 0).findViewById(R.id.list_view);
        trips.getAdapter().getView(0, null, trips).findViewById(R.id.achieve_oute_layout).performClick();
        AchieveRouteActivity route = Robolectric.buildActivity(AchieveRouteActivity.class,
                shadowOf(achieve).getNextStartedActivity()).setup().get();

        StandIn.waitFor(() -> alarms(route).size() == 2);
        assertEquals("1", alarms(route).get(0).alarmType);
        assertEquals(22.5410, alarmMarkers(route).get(0).mMarker.getPosition().latitude, 1e-9);
        assertEquals(114.0530, alarmMarkers(route).get(0).mMarker.getPosition().longitude, 1e-9);
        assertEquals("2", alarms(route).get(1).alarmType);

        // "Show events" adds the points where the score was cut
        route.getNavigation().getRightButton().performClick();
        StandIn.waitFor(() -> alarms(route).size() == 3);
        assertEquals("0", alarms(route).get(2).alarmType);
    }

    private static List<MyMarker> alarmMarkers(AchieveRouteActivity route) {
        List<MyMarker> found = new ArrayList<>();
        try {
            Object manager = DeviceSingleActivityTest.field(route, "markerManager");
            for (Object o : (List<?>) DeviceSingleActivityTest.field(manager, "mMarkers")) {
                MyMarker marker = (MyMarker) o;
                if (!marker.mMarker.isRemoved() && "alarm".equals(marker.getExtraInfo().getString("marker"))) {
                    found.add(marker);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return found;
    }

    private static List<AchievenGradeInfo> alarms(AchieveRouteActivity route) {
        List<AchievenGradeInfo> found = new ArrayList<>();
        for (MyMarker marker : alarmMarkers(route)) {
            found.add((AchievenGradeInfo) marker.getExtraInfo().getSerializable("value"));
        }
        return found;
    }
}
