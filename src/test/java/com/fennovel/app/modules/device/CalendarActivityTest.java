package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fennovel.app.R;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.standin.StandInServer;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        DeviceSingleActivityTest.logIn();
    }

    @Test
    public void theDaysWithMileageAreMarkedAndAMonthWithNoTripsShowsNone() throws Exception {
        String day = new SimpleDateFormat("yyyy-MM").format(new Date()) + "-03";
        JsonObject point = StandInServer.data().find("tracks", "imei", AchieveCarActivityTest.IMEI).deepCopy();
        point.addProperty("gpsTime", day + " 09:00:00");
        StandInServer.data().array("tracks").add(point);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class)
                .putExtra("device_imei", AchieveCarActivityTest.IMEI);
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        ListView months = (ListView) calendar.findViewById(R.id.calendar_list);
        int thisMonth = months.getCount() - 1;

        StandIn.waitFor(() -> !markedDays(months, thisMonth).isEmpty());
        assertEquals("3", markedDays(months, thisMonth).get(0));
        assertEquals(1, markedDays(months, thisMonth).size());
        assertEquals(0, markedDays(months, thisMonth - 1).size());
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
                found.add(((android.widget.TextView) cell).getText().toString());
            }
        }
        return found;
    }
}
