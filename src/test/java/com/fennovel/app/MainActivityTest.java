/*
 * Robolectric tests that open MainActivity logged in with the StandIn account and drive its tabs
 * through clicks and synthetic touch events. Server answers arrive asynchronously, so checks poll
 * with StandIn.waitFor, often advancing the main looper between tries, rather than asserting at
 * once. Some checks read the StandInServer data directly to confirm what the screen sent. setUp
 * and tearDown bracket each test with a freshly built activity that is taken through pause, stop
 * and destroy afterwards.
 */
package com.fennovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.modules.device.ListItemFragmentActive;
import com.fennovel.app.modules.device.ListItemFragmentAll;
import com.fennovel.app.modules.message.AlarmFragment;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.map.MyLatLng;
import com.fennovel.standin.StandInServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        StandIn.setUp();
        app = RuntimeEnvironment.getApplication();
        // The permission is granted before Screens.main builds the activity, so it holds from the
        // activity's first lifecycle step.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Screens.main(StandIn.ACCOUNT, StandIn.PASSWORD);
        main = controller.get();
    }

    /** Stops the map tab's refresh timer. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void mapTabShowsTheDevicesAndATappedDevicesPanel() {
        final MapView map = (MapView) main.findViewById(R.id.map);
        final TextView name = (TextView) main.findViewById(R.id.main_home_foot_title);
        // The Van's marker, where the map puts it (Baidu coordinates), answers a tap.
        final MyLatLng van = Screens.onMap(22.5330f, 114.0553f);
        // The marker may not be placed yet, so each try advances the looper 100 ms, recomputes the
        // screen point in case the camera moved, and taps again until the panel shows the Van's
        // name.
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The map's projection turns the Baidu point into pixels within the MapView, where the
            // tap is then dispatched.
            Point p = map.getMap().getProjection().toScreenLocation(van.mLatLng);
            tap(map, p.x, p.y);
            return "Van 02".equals(name.getText().toString());
        });

        final TextView status = (TextView) main.findViewById(R.id.main_home_foot_drive_status);
        StandIn.waitFor(() -> "Stopped".equals(status.getText().toString()));
        // After this press the address is awaited, not read at once, because the field is filled
        // in after the click returns.
        main.findViewById(R.id.main_home_foot_see_addr).performClick();
        final TextView address = (TextView) main.findViewById(R.id.main_home_foot_addr);
        StandIn.waitFor(() -> "Convention Center, Fuhua 3rd Road, Futian District".equals(address.getText().toString()));
    }

    @Test
    public void listTabCountsTheDevicesOfEachStatus() {
        main.findViewById(R.id.main_rb_list).performClick();
        // The three status counts, 4 online, 1 offline and 1 inactive, add up to the total of 6.
        awaitText(R.id.cb_tb_all, "All(6)");
        main.findViewById(R.id.cb_tb_online).performClick();
        awaitText(R.id.cb_tb_online, "Online(4)");
        main.findViewById(R.id.cb_tb_offline).performClick();
        awaitText(R.id.cb_tb_offline, "Offline(1)");
        main.findViewById(R.id.cb_tb_activation).performClick();
        awaitText(R.id.cb_tb_activation, "Inactive(1)");

        assertEquals("Bike 04", Screens.listed(main, ListItemFragmentActive.class).get(0));

        // The sort box puts each group's devices in name order: the default group sends Car 03 first.
        assertEquals("Car 03", Screens.listed(main, ListItemFragmentAll.class).get(0));
        main.mListFragment.getView().findViewById(R.id.id_change).performClick();
        assertEquals("Bike 04", Screens.listed(main, ListItemFragmentAll.class).get(0));
    }

    @Test
    public void alarmTabPagesAndDeletesTheSelectedAlarm() {
        main.findViewById(R.id.main_rb_alarm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View page = main.getSupportFragmentManager().findFragmentByTag(AlarmFragment.class.getName()).getView();
        final PullToRefreshListView refreshView = (PullToRefreshListView) page.findViewById(R.id.common_listview);
        final ListView list = refreshView.getRefreshableView();
        // The first page of the alarm list holds 10 rows.
        StandIn.waitFor(() -> Screens.count(list) == 10);

        // Pulling up at the end of the list brings the second (last) page.
        list.setSelection(list.getCount() - 1);
        // Idling lets the list settle at its last row, so the pull-up starts from the end of the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        pullUp(refreshView);
        // 12 = 10 from the first page + 2 from the second.
        StandIn.waitFor(() -> Screens.count(list) == 12);

        page.findViewById(R.id.common_delete).performClick();
        // The first data row sits after any header rows, hence the header count as position.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        page.findViewById(R.id.device_alarm_delete_contral_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The server keeps 11 of the 12 alarms, and 3012 is the one gone, so the first row
        // selected was 3012.
        StandIn.waitFor(() -> StandInServer.data().where("alarms", "id", null).size() == 11);
        assertNull(StandInServer.data().find("alarms", "id", "3012"));
        // The list then reloads its first page: 10 rows, now led by 3011.
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return Screens.count(list) == 10 && "3011".equals(((AlarmInfo) Screens.rows(list).getItem(0)).id);
        });
    }

    @Test
    public void meTabShowsTheAccount() {
        main.findViewById(R.id.main_rb_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Demo Fleet", ((TextView) main.findViewById(R.id.mine_icon_name)).getText().toString());
        assertTrue(main.findViewById(R.id.tv_settings).isShown());
    }

    private void awaitText(final int id, final String text) {
        StandIn.waitFor(() -> text.equals(((TextView) main.findViewById(id)).getText().toString()));
    }

    /**
     * A down and an up at the same point and time make a tap, which the MapView handles as a press
     * on whatever lies under that point.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Drags upward in two moves, from 5 px above the bottom to 5 px from the top. For a 640 px
     * view the touch goes y 635, 595, 5, then lifts.
     */
    private static void pullUp(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float bottom = view.getHeight() - 5;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bottom, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, bottom - 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }
}
