/*
 * Opens the navigation screen for a device and checks the distance it shows from the phone's last
 * known position, which the test puts in global data before the screen starts.
 */
package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        StandIn.logIn();
    }

    @Test
    public void showsTheDistanceFromThePhoneToTheDevice() {
        // Where the map screens last located the phone (Baidu coordinates).
        GlobalData.setLatLng(Screens.onMap(22.543096, 114.057865));
        // 868120000000003 is the seeded IMEI of Car 03, the device measured below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class).putExtra("imei", "868120000000003");
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();

        final TextView distance = (TextView) activity.findViewById(R.id.navigation_distance);
        StandIn.waitFor(() -> !distance.getText().toString().isEmpty());
        // Car 03 is 2.82 km from the phone as the crow flies.
        assertEquals("2.8 km", distance.getText().toString().split("/")[0]);
    }
}
