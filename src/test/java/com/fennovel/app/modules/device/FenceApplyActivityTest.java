package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.fennovel.app.R;
import com.fennovel.app.entitys.GEOBean;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.map.MyLatLng;
import com.fennovel.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FenceApplyActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        StandIn.logIn();
    }

    @Test
    public void aCircleDrawnAroundTheDeviceIsSavedAndListed() {
        // This map point is what the screen is given, so its coordinates are also the expected
        // fence centre.
        MyLatLng truck = Screens.onMap(22.5431, 114.0579);
        // The extras of the device menu's fence item (HomeFragment).
        Bundle bundle = new Bundle();
        bundle.putString("ActivationFlag", "1");
        bundle.putString("ExpireFlag", "1");
        bundle.putString("imei", StandIn.IMEI);
        bundle.putParcelable("latlng", truck.mLatLng);
        FenceApplyActivity activity = Robolectric.buildActivity(FenceApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FenceApplyActivity.class).putExtras(bundle)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.fence_listview);
        // One fence is already seeded for this device, so a count of one means the initial load
        // has finished.
        StandIn.waitFor(() -> list.getAdapter().getCount() == 1);

        ((EditText) activity.findViewById(R.id.fence_name_et)).setText("Yard");
        ((SeekBar) activity.findViewById(R.id.fence_radius_sb)).setProgress(700);
        activity.findViewById(R.id.fence_save_btn).performClick();

        // The new fence is appended after the seeded one, at position 1.
        StandIn.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Yard", ((GEOBean) list.getAdapter().getItem(1)).fenName);
        JsonObject fence = StandInServer.data().find("fences", "fenName", "Yard");
        // The seek bar's progress is not stored as it is: progress 700 must become a stored radius
        // of "800".
        assertEquals("800", fence.get("radius").getAsString());
        // A circle keeps its centre as the first entry of points.
        JsonObject center = fence.getAsJsonArray("points").get(0).getAsJsonObject();
        assertEquals(truck.latitude, center.get("lat").getAsDouble(), 1e-9);
        assertEquals(truck.longitude, center.get("lng").getAsDouble(), 1e-9);
        // configureList links the fence to devices; its first entry must be the device the screen
        // was opened for.
        assertEquals(StandIn.IMEI, fence.getAsJsonArray("configureList").get(0).getAsJsonObject().get("imei").getAsString());
    }
}
