package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.CalendarHelper;
import com.fennovel.app.entitys.AchieveZoneBean;
import com.fennovel.app.entitys.DateBean;
import com.fennovel.app.modules.device.adapter.AchieveCarPublicAdapter;
import com.fennovel.app.modules.device.adapter.AchieveCarWeekAdapter;
import com.fennovel.app.modules.misc.ui.ActivityDialogInBottom;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.app.views.CompletedView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.standin.StandInServer;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AchieveCarActivityTest {

    static final String IMEI = "868120000000001";

    @Before
    public void setUp() {
        StandIn.setUp();
        DeviceSingleActivityTest.logIn();
    }

    @Test
    public void theDeviceMenuOpensTheDevicesScoresByDay() throws Exception {
        DeviceSingleActivity single = Robolectric.buildActivity(DeviceSingleActivity.class,
                DeviceSingleActivityTest.listRowIntent(DeviceSingleActivityTest.device(IMEI))).setup().get();
        StandIn.waitFor(() -> menuIndex(single) >= 0);
        int item = menuIndex(single);
        ((ViewPager) DeviceSingleActivityTest.field(single, "mPager")).setCurrentItem(item / 8);
        GridView page = (GridView) ((List<?>) DeviceSingleActivityTest.field(single, "mPagerList")).get(item / 8);
        page.performItemClick(null, item % 8, 0);

        AchieveCarActivity achieve = Robolectric.buildActivity(AchieveCarActivity.class,
                shadowOf(single).getNextStartedActivity()).setup().get();
        StandIn.waitFor(() -> adapter(achieve).getCount() > 0);
        assertEquals(Arrays.asList("2024-05-01", "2024-04-30", "2024-04-29", "2024-04-22"), groupDates(achieve));
        View day = row(achieve, 0);
        assertEquals(86, ((CompletedView) day.findViewById(R.id.scoreZone)).getProgress());
        assertEquals("1.25", text(day, R.id.distance));
        assertEquals("1段路程", text(day, R.id.road_num));
    }

    @Test
    public void theWeekChartsHoldTheWeeksDaysInOrder() throws Exception {
        AchieveCarActivity achieve = open();
        StandIn.waitFor(() -> adapter(achieve).getCount() > 0);
        ((View) DeviceSingleActivityTest.field(achieve, "mTvRight")).performClick();
        Intent choose = shadowOf(achieve).getNextStartedActivity();
        ActivityDialogInBottom dialog = Robolectric.buildActivity(ActivityDialogInBottom.class, choose).setup().get();
        ((ListView) dialog.findViewById(R.id.dialog_in_bottom_list)).performItemClick(null, 1, 1);
        shadowOf(achieve).receiveResult(choose, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

        StandIn.waitFor(() -> adapter(achieve) instanceof AchieveCarWeekAdapter && adapter(achieve).getCount() > 0);
        assertEquals(Arrays.asList("2024-04-29至2024-05-05", "2024-04-22至2024-04-28"), groupDates(achieve));
        BarChart distance = (BarChart) row(achieve, 0).findViewById(R.id.distance_chart);
        List<Float> km = new ArrayList<>();
        for (Entry entry : distance.getData().getDataSets().get(0).getValues()) {
            km.add(entry.getY());
        }
        // Monday to Sunday, in km
        assertEquals(Arrays.asList(8.2f, 3.6f, 1.25f, 0f, 0f, 0f, 0f), km);
        assertEquals("星期一", distance.getXAxis().getFormattedLabel(0));
        assertEquals("星期日", distance.getXAxis().getFormattedLabel(6));
    }

    @Test
    public void aDayPickedInTheCalendarShowsThatDaysTrips() throws Exception {
        final String day = new SimpleDateFormat("yyyy-MM").format(new Date()) + "-01";
        JsonObject trip = StandInServer.data().find("drivingTrips", "imei", IMEI).deepCopy();
        trip.addProperty("startTime", day + " 07:00:00");
        trip.addProperty("endTime", day + " 07:30:00");
        StandInServer.data().array("drivingTrips").add(trip);
        AchieveCarActivity achieve = open();
        StandIn.waitFor(() -> adapter(achieve).getCount() > 0);

        ((View) DeviceSingleActivityTest.field(achieve, "mIvRight")).performClick();
        Intent pick = shadowOf(achieve).getNextStartedActivity();
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, pick).setup().get();
        ListView months = (ListView) calendar.findViewById(R.id.calendar_list);
        int thisMonth = months.getCount() - 1;
        GridView days = (GridView) months.getAdapter().getView(thisMonth, null, months).findViewById(R.id.calendar_month_days);
        int cell = ((DateBean) months.getAdapter().getItem(thisMonth)).dayList.indexOf(CalendarHelper.getDateString(day));
        days.performItemClick(null, cell, cell);
        shadowOf(achieve).receiveResult(pick, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());

        StandIn.waitFor(() -> adapter(achieve).getCount() > 0 && day.equals(groupDates(achieve).get(0)));
        ListView trips = (ListView) row(achieve, 0).findViewById(R.id.list_view);
        assertEquals(1, trips.getAdapter().getCount());
        assertEquals(day + " 07:00:00", text(trips.getAdapter().getView(0, null, trips), R.id.start_time));
    }

    static AchieveCarActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AchieveCarActivity.class).putExtra("imei", IMEI);
        return Robolectric.buildActivity(AchieveCarActivity.class, intent).setup().get();
    }

    static AchieveCarPublicAdapter adapter(AchieveCarActivity activity) {
        try {
            return (AchieveCarPublicAdapter) DeviceSingleActivityTest.field(activity, "mAdapter");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static List<String> groupDates(AchieveCarActivity activity) {
        List<String> dates = new ArrayList<>();
        for (AchieveZoneBean zone : adapter(activity).getList()) {
            dates.add(zone.groupDate);
        }
        return dates;
    }

    /** The list's row, as the screen's adapter builds it. */
    static View row(AchieveCarActivity activity, int position) throws Exception {
        ListView list = ((PullToRefreshListView) DeviceSingleActivityTest.field(activity, "mRefreshView")).getRefreshableView();
        return adapter(activity).getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int menuIndex(DeviceSingleActivity activity) {
        try {
            List<?> menu = (List<?>) DeviceSingleActivityTest.field(activity, "mDatas");
            for (int i = 0; menu != null && i < menu.size(); i++) {
                // the entry as the menu names it
                if ("驾驶成就".equals(((HashMap<?, ?>) menu.get(i)).get("text"))) {
                    return i;
                }
            }
            return -1;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
