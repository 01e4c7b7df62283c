/*
 * Robolectric tests of the driving-score screens: the per-day and per-week score list, the
 * calendar that picks a day, the trip map and the trip grade. Each test starts from StandIn setup
 * and login. It seeds or extends StandInServer.data() before building an activity, because the
 * activity loads its data during setup. It then waits with StandIn.waitFor until the private
 * mAdapter field has rows. Flows between screens take the next started intent from the shadow,
 * build the target activity with it, and hand its result back with receiveResult. Private fields
 * are reached by name through Screens.field, so renaming them fails at run time rather than at
 * compile time.
 */
package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.CalendarHelper;
import com.fennovel.app.entitys.AchieveZoneBean;
import com.fennovel.app.entitys.AchievenGradeInfo;
import com.fennovel.app.entitys.DateBean;
import com.fennovel.app.modules.device.adapter.AchieveCarPublicAdapter;
import com.fennovel.app.modules.device.adapter.AchieveCarWeekAdapter;
import com.fennovel.app.modules.device.adapter.AchieveGradeAdapter;
import com.fennovel.app.modules.misc.ui.ActivityDialogInBottom;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.app.views.CompletedView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.map.MyMarker;
import com.fennovel.standin.StandInServer;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The driving score: AchieveCarActivity with its calendar, trip map (AchieveRouteActivity) and grade (AchieveGradeActivity). */
@RunWith(RobolectricTestRunner.class)
public class AchieveCarActivityTest {

    @Before
    public void setUp() {
        // StandIn.setUp runs before logIn, so each test begins logged in.
        StandIn.setUp();
        StandIn.logIn();
    }

    @Test
    public void theDeviceMenuOpensTheDevicesScoresByDay() {
        DeviceSingleActivity single = Robolectric.buildActivity(DeviceSingleActivity.class, Screens.single(StandIn.IMEI)).setup().get();
        // Opens the device menu entry with this label; the activity it starts is read from the
        // shadow below.
        Screens.deviceMenu(single, "驾驶成就");

        // Builds the score screen from the intent the menu started, so it gets the same extras a
        // user would.
        AchieveCarActivity achieve = Robolectric.buildActivity(AchieveCarActivity.class,
                shadowOf(single).getNextStartedActivity()).setup().get();
        // The list loads asynchronously; reading it before this wait would see an empty adapter.
        StandIn.waitFor(() -> adapter(achieve).getCount() > 0);
        // Groups are listed newest first, one per day, and the days are not consecutive.
        assertEquals(Arrays.asList("2024-05-01", "2024-04-30", "2024-04-29", "2024-04-22"), groupDates(achieve));
        View day = row(achieve, 0);
        // The day's score is carried as the ring's progress value, not as text.
        assertEquals(86, ((CompletedView) day.findViewById(R.id.scoreZone)).getProgress());
        assertEquals("1.25", text(day, R.id.distance));
        assertEquals("1段路程", text(day, R.id.road_num));
    }

    /** A day's row taken again for another day, as the list does when it scrolls. */
    @Test
    public void aRowTakenForAnotherDayRedrawsItsScoreRing() {
        AchieveCarActivity achieve = open();
        ListView list = Screens.<PullToRefreshListView>field(achieve, "mRefreshView").getRefreshableView();
        // A null convertView makes the adapter inflate a fresh row for position 0.
        View day = adapter(achieve).getView(0, null, list);
        CompletedView ring = (CompletedView) day.findViewById(R.id.scoreZone);
        // Clears the invalidation flag so the check below reflects only the rebinding to the
        // second day.
        shadowOf(ring).clearWasInvalidated();

        // The adapter must reuse the convertView it is given; otherwise ring would point at a
        // discarded view and the next two checks would prove nothing.
        assertSame(day, adapter(achieve).getView(1, day, list));
        assertEquals(92, ring.getProgress());
        assertTrue(shadowOf(ring).wasInvalidated());
    }

    @Test
    public void theWeekChartsHoldTheWeeksDaysInOrder() {
        AchieveCarActivity achieve = open();
        // The right-hand text opens a bottom dialog activity to choose the period.
        Screens.<View>field(achieve, "mTvRight").performClick();
        Intent choose = shadowOf(achieve).getNextStartedActivity();
        ActivityDialogInBottom dialog = Robolectric.buildActivity(ActivityDialogInBottom.class, choose).setup().get();
        ((ListView) dialog.findViewById(R.id.dialog_in_bottom_list)).performItemClick(null, 1, 1);
        // Robolectric does not pass results between separately built activities, so the dialog's
        // result is delivered by hand.
        shadowOf(achieve).receiveResult(choose, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

        // The type check matters because the old day adapter can still report rows while the week
        // load is under way.
        StandIn.waitFor(() -> adapter(achieve) instanceof AchieveCarWeekAdapter && adapter(achieve).getCount() > 0);
        // A week group is labelled with its Monday and Sunday dates joined by the separator.
        assertEquals(Arrays.asList("2024-04-29至2024-05-05", "2024-04-22至2024-04-28"), groupDates(achieve));
        BarChart distance = (BarChart) row(achieve, 0).findViewById(R.id.distance_chart);
        List<Float> km = new ArrayList<>();
        // The first data set holds one entry per weekday; a weekday without trips has a y value of
        // 0.
        for (Entry entry : distance.getData().getDataSets().get(0).getValues()) {
            km.add(entry.getY());
        }
        // Monday to Sunday, in km
        assertEquals(Arrays.asList(8.2f, 3.6f, 1.25f, 0f, 0f, 0f, 0f), km);
        assertEquals("星期一", distance.getXAxis().getFormattedLabel(0));
        assertEquals("星期日", distance.getXAxis().getFormattedLabel(6));
    }

    @Test
    public void aDayPickedInTheCalendarShowsThatDaysTrips() {
        // The day is the first of the current month, so it falls in the month the calendar shows
        // as its last row.
        final String day = new SimpleDateFormat("yyyy-MM").format(new Date()) + "-01";
        // The copy keeps the seeded trip unchanged; only the copy is moved to the new times and
        // appended.
        JsonObject trip = StandInServer.data().find("drivingTrips", "imei", StandIn.IMEI).deepCopy();
        trip.addProperty("startTime", day + " 07:00:00");
        trip.addProperty("endTime", day + " 07:30:00");
        StandInServer.data().array("drivingTrips").add(trip);
        AchieveCarActivity achieve = open();

        // The right-hand icon opens CalendarActivity for a result.
        Screens.<View>field(achieve, "mIvRight").performClick();
        Intent pick = shadowOf(achieve).getNextStartedActivity();
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, pick).setup().get();
        ListView months = (ListView) calendar.findViewById(R.id.calendar_list);
        // The test takes the last month row as the current month.
        int thisMonth = months.getCount() - 1;
        GridView days = (GridView) months.getAdapter().getView(thisMonth, null, months).findViewById(R.id.calendar_month_days);
        // The cell is found by the date string CalendarHelper gives for the day; if it were
        // missing, indexOf would return -1 and the click would miss.
        int cell = ((DateBean) months.getAdapter().getItem(thisMonth)).dayList.indexOf(CalendarHelper.getDateString(day));
        days.performItemClick(null, cell, cell);
        shadowOf(achieve).receiveResult(pick, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());

        // Waits for the picked day to head the list, since the default load can fill the adapter
        // first.
        StandIn.waitFor(() -> adapter(achieve).getCount() > 0 && day.equals(groupDates(achieve).get(0)));
        ListView trips = (ListView) row(achieve, 0).findViewById(R.id.list_view);
        // Only the appended trip lies on that day, so exactly one trip row is expected.
        assertEquals(1, trips.getAdapter().getCount());
        assertEquals(day + " 07:00:00", text(trips.getAdapter().getView(0, null, trips), R.id.start_time));
    }

    @Test
    public void theCalendarMarksTheDaysWithMileageAndAMonthWithNoTripsShowsNone() {
        // The third of the current month, so the expected mark is the cell reading "3".
        String day = new SimpleDateFormat("yyyy-MM").format(new Date()) + "-03";
        // A copied track point is moved to the chosen day, giving that day mileage.
        JsonObject point = StandInServer.data().find("tracks", "imei", StandIn.IMEI).deepCopy();
        point.addProperty("gpsTime", day + " 09:00:00");
        StandInServer.data().array("tracks").add(point);
        // Built directly, with the device passed under the device_imei extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class).putExtra("device_imei", StandIn.IMEI);
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        ListView months = (ListView) calendar.findViewById(R.id.calendar_list);
        int thisMonth = months.getCount() - 1;

        // Cell colours change only after the mileage load answers, so this waits until some cell
        // is marked.
        StandIn.waitFor(() -> !markedDays(months, thisMonth).isEmpty());
        assertEquals(Arrays.asList("3"), markedDays(months, thisMonth));
        // The month before the current one has no added points, so none of its cells may be
        // marked.
        assertEquals(0, markedDays(months, thisMonth - 1).size());
    }

    @Test
    public void aTripOpensOnTheMapWithItsAlarmPoints() {
        AchieveCarActivity achieve = open();
        // A tap on the trip row's route layout starts AchieveRouteActivity.
        trip(achieve).findViewById(R.id.achieve_oute_layout).performClick();
        AchieveRouteActivity route = Robolectric.buildActivity(AchieveRouteActivity.class,
                shadowOf(achieve).getNextStartedActivity()).setup().get();

        // Alarm markers are added after an asynchronous load; alarms() counts only markers not
        // removed.
        StandIn.waitFor(() -> alarms(route).size() == 2);
        assertEquals("1", alarms(route).get(0).alarmType);
        // The marker's position must match the first alarm's coordinates within 1e-9 degrees.
        assertEquals(22.5410, alarmMarkers(route).get(0).mMarker.getPosition().latitude, 1e-9);
        assertEquals(114.0530, alarmMarkers(route).get(0).mMarker.getPosition().longitude, 1e-9);
        assertEquals("2", alarms(route).get(1).alarmType);

        // "Show events" adds the points where the score was cut
        route.getNavigation().getRightButton().performClick();
        StandIn.waitFor(() -> alarms(route).size() == 3);
        assertEquals("0", alarms(route).get(2).alarmType);
    }

    @Test
    public void aTripsScoreOpensItsGradeWithTheAlarmsThatCostPoints() {
        AchieveCarActivity achieve = open();
        // A tap on the trip's score opens its grade screen.
        trip(achieve).findViewById(R.id.score).performClick();
        AchieveGradeActivity grade = Robolectric.buildActivity(AchieveGradeActivity.class,
                shadowOf(achieve).getNextStartedActivity()).setup().get();

        // The grade ring shows the trip's score, the same value as the day's ring in the first
        // test.
        assertEquals(86, Screens.<CompletedView>field(grade, "mScoreZone").getProgress());
        assertEquals("行驶1.25公里", Screens.<TextView>field(grade, "mDistance").getText().toString());
        AchieveGradeAdapter events = Screens.field(grade, "mAdapter");
        // The event list loads asynchronously; three entries are expected for this trip.
        StandIn.waitFor(() -> events.getCount() == 3);
        ListView list = Screens.<PullToRefreshListView>field(grade, "mRefreshView").getRefreshableView();
        View first = events.getView(0, null, list);
        assertEquals("1", text(first, R.id.num));
        assertEquals("-5分", text(first, R.id.score));
        // the last one is a deduction, listed by its parts
        ListView parts = (ListView) events.getView(2, null, list).findViewById(R.id.list_view);
        assertEquals(2, parts.getAdapter().getCount());
    }

    /** The device's scores by day, loaded. */
    private static AchieveCarActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AchieveCarActivity.class).putExtra("imei", StandIn.IMEI);
        AchieveCarActivity achieve = Robolectric.buildActivity(AchieveCarActivity.class, intent).setup().get();
        StandIn.waitFor(() -> adapter(achieve).getCount() > 0);
        return achieve;
    }

    /**
     * Reads the private mAdapter field, which changes type when the week view is chosen.
     */
    private static AchieveCarPublicAdapter adapter(AchieveCarActivity activity) {
        return Screens.field(activity, "mAdapter");
    }

    /**
     * Collects each group's groupDate in adapter order, for comparing a whole list in one assert.
     */
    private static List<String> groupDates(AchieveCarActivity activity) {
        List<String> dates = new ArrayList<>();
        for (AchieveZoneBean zone : adapter(activity).getList()) {
            dates.add(zone.groupDate);
        }
        return dates;
    }

    /** The list's row, as the screen's adapter builds it. */
    private static View row(AchieveCarActivity activity, int position) {
        ListView list = Screens.<PullToRefreshListView>field(activity, "mRefreshView").getRefreshableView();
        return adapter(activity).getView(position, null, list);
    }

    /** The first trip of the latest day. */
    private static View trip(AchieveCarActivity activity) {
        ListView trips = (ListView) row(activity, 0).findViewById(R.id.list_view);
        return trips.getAdapter().getView(0, null, trips);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The day numbers of the month's row shown marked. */
    private static List<String> markedDays(ListView months, int month) {
        int marked = RuntimeEnvironment.getApplication().getResources().getColor(R.color.common_blue);
        GridView days = (GridView) months.getAdapter().getView(month, null, months).findViewById(R.id.calendar_month_days);
        ListAdapter cells = days.getAdapter();
        List<String> found = new ArrayList<>();
        for (int i = 0; i < cells.getCount(); i++) {
            View cell = cells.getView(i, null, days);
            if (cell.getBackground() instanceof ColorDrawable && ((ColorDrawable) cell.getBackground()).getColor() == marked) {
                found.add(((TextView) cell).getText().toString());
            }
        }
        return found;
    }

    /**
     * Walks the map's private marker list and keeps markers still on the map whose extra "marker"
     * is "alarm", in the marker manager's order.
     */
    private static List<MyMarker> alarmMarkers(AchieveRouteActivity route) {
        List<MyMarker> found = new ArrayList<>();
        for (Object o : Screens.<List<?>>field(Screens.field(route, "markerManager"), "mMarkers")) {
            MyMarker marker = (MyMarker) o;
            if (!marker.mMarker.isRemoved() && "alarm".equals(marker.getExtraInfo().getString("marker"))) {
                found.add(marker);
            }
        }
        return found;
    }

    /**
     * Each alarm marker carries its AchievenGradeInfo as the serializable extra "value".
     */
    private static List<AchievenGradeInfo> alarms(AchieveRouteActivity route) {
        List<AchievenGradeInfo> found = new ArrayList<>();
        for (MyMarker marker : alarmMarkers(route)) {
            found.add((AchievenGradeInfo) marker.getExtraInfo().getSerializable("value"));
        }
        return found;
    }
}
