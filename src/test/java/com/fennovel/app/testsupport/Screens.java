package com.fennovel.app.testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.modules.device.DeviceSingleActivity;
import com.fennovel.app.modules.device.ListItemFragment;
import com.fennovel.app.modules.device.MoreOperationActivity;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.map.MyLatLng;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's screens as a user reaches and reads them: log in, open the main screen and its tabs,
 * tap an entry and open the screen it starts, read lists and the device menu.
 */
public final class Screens {

    /**
     * Static helpers only.
     */
    private Screens() {
    }

    /** Logs in on the login screen and opens the main screen it starts. */
    public static ActivityController<MainActivity> main(String account, String password) {
        login(account, password);
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Lets the main screen's startup work run before its started screens are drained.
        shadowOf(Looper.getMainLooper()).idle();
        // What the main screen started by itself (the permission request) is not what a test waits for.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    /** Logs in and opens the main screen on the "me" tab. */
    public static ActivityController<MainActivity> meTab(String account, String password) {
        ActivityController<MainActivity> main = main(account, password);
        main.get().findViewById(R.id.main_rb_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Fills in and sends the login screen. */
    public static LoginActivity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Taps the entry and opens the screen it starts, as Android would. */
    public static <T extends Activity> ActivityController<T> tap(Activity from, int entry) {
        from.findViewById(entry).performClick();
        // Fails after 10 s if the entry starts no screen.
        return start(nextStarted());
    }

    /** Opens the screen the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            // The cast is unchecked; if T does not match the started class, the ClassCastException
            // surfaces only at the caller.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next screen the app starts, letting the clock run about as fast as the wall clock. */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        StandIn.waitFor(() -> {
            // Each round advances the clock by 10 ms, and waitFor also sleeps 10 ms, so delayed
            // work runs at about wall-clock pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** The extras of a device list row (DeviceListAdapter) opening the device's screen. */
    public static Intent single(String imei) {
        // Type 4 is what the device list row passes.
        return withList(new Intent(RuntimeEnvironment.getApplication(), DeviceSingleActivity.class), imei).putExtra("type", 4);
    }

    /** The "more" button of a device list row (DeviceListAdapter). */
    public static Intent more(String imei) {
        return withList(new Intent(RuntimeEnvironment.getApplication(), MoreOperationActivity.class), imei);
    }

    private static Intent withList(Intent intent, String imei) {
        Device device = StandIn.device(imei);
        // The list passed along holds only this device.
        return intent.putExtra("device", device).putExtra("arraylist", (Serializable) new ArrayList<>(Arrays.asList(device)));
    }

    /** Taps the device menu's entry of that label (it pages the menu 8 to a grid). */
    public static void deviceMenu(DeviceSingleActivity single, String label) {
        // The menu is filled asynchronously; this waits until the label is in it.
        StandIn.waitFor(() -> menuIndex(single, label) >= 0);
        int item = menuIndex(single, label);
        // Pages hold 8 entries each, so item 10 is page 1, position 2.
        Screens.<ViewPager>field(single, "mPager").setCurrentItem(item / 8);
        ((GridView) Screens.<List<?>>field(single, "mPagerList").get(item / 8)).performItemClick(null, item % 8, 0);
    }

    private static int menuIndex(DeviceSingleActivity single, String label) {
        List<?> menu = field(single, "mDatas");
        // A menu that is still null counts as not found.
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (label.equals(((HashMap<?, ?>) menu.get(i)).get("text"))) {
                return i;
            }
        }
        return -1;
    }

    /** The names of the devices the first page of that class of the list tab shows, group by group. */
    public static List<String> listed(MainActivity main, Class<? extends ListItemFragment> page) {
        List<String> names = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                ListItemFragment list = (ListItemFragment) fragment;
                for (int g = 0; g < list.mAdapter.getGroupCount(); g++) {
                    for (int c = 0; c < list.mAdapter.getChildrenCount(g); c++) {
                        names.add(((Device) list.mAdapter.getChild(g, c)).deviceName);
                    }
                }
                // Only the first fragment of that class is read.
                break;
            }
        }
        return names;
    }

    /** The rows of a list (or pull-to-refresh list), without its header and footer; null before it has any. */
    public static ListAdapter rows(View list) {
        // A pull-to-refresh list wraps a ListView; a ListView with a header or footer wraps its
        // adapter in a HeaderViewListAdapter.
        ListView view = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
        ListAdapter adapter = view.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** How many rows the list shows. */
    public static int count(View list) {
        ListAdapter rows = rows(list);
        // A list with no adapter yet counts as 0 rows.
        return rows == null ? 0 : rows.getCount();
    }

    /** The GPS point as the map shows it (Baidu coordinates). */
    public static MyLatLng onMap(double lat, double lng) {
        MyLatLng gps = new MyLatLng(lat, lng);
        // The conversion is an instance method applied to the point itself.
        return gps.gpsConversion(gps);
    }

    /** The position is the GPS point on the map. */
    public static void assertAt(double lat, double lng, LatLng position) {
        MyLatLng expected = onMap(lat, lng);
        // The same conversion runs on both sides, so only rounding differences are allowed.
        assertEquals(expected.latitude, position.latitude, 1e-9);
        assertEquals(expected.longitude, position.longitude, 1e-9);
    }

    /** A private field of the screen (or of the class it extends). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        // Walks from the class up through its superclasses; the most derived declaration of the
        // name wins.
        for (Class<?> cls = owner.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new AssertionError("no field " + name);
    }
}
