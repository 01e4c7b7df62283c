/*
 * Checks that the trajectory type dialog reports its ticked location types joined by commas in a
 * fixed order, not in the order they were given or ticked.
 */
package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import com.fennovel.app.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrajectoryDialogTest {

    @Test
    public void confirmReportsTheCheckedTypesInFixedOrder() {
        TrajectoryDialog dialog = new TrajectoryDialog(RuntimeEnvironment.getApplication(), Arrays.asList("wifi", "gps"), 0);
        final String[] chosen = new String[1];
        dialog.setOnChooseTypeListener(type -> chosen[0] = type);
        dialog.show();
        ((CheckBox) dialog.findViewById(R.id.station_type)).setChecked(true);
        dialog.findViewById(R.id.tv_confirm).performClick();
        // wifi and gps were given in that order and the station box adds lbs, yet the result reads
        // gps, lbs, wifi.
        assertEquals("gps,lbs,wifi", chosen[0]);
    }
}
