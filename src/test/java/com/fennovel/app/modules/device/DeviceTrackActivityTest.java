package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;
import com.fennovel.standin.StandInServer;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceTrackActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        StandIn.logIn();
    }

    @Test
    public void aNewPositionMovesTheMarkerAndExtendsTheLine() {
        DeviceTrackActivity activity = Robolectric.buildActivity(DeviceTrackActivity.class,
                trackIntent(StandIn.device(StandIn.IMEI))).setup().get();
        final TextView time = (TextView) activity.findViewById(R.id.device_track_share_foot_location_time);
        // The time label is the signal that the first position has been loaded and drawn.
        StandIn.waitFor(() -> "2024-05-01 08:30:00".equals(time.getText().toString()));
        Screens.assertAt(22.5431, 114.0579, Screens.<MyMarker>field(activity, "mMarkerEnd").mMarker.getPosition());

        StandInServer.data().array("tracks").add(JsonParser.parseString("{\"imei\": \"" + StandIn.IMEI + "\", \"lat\": 22.5450, "
                + "\"lng\": 114.0600, \"direction\": 45, \"gpsSpeed\": 30, \"gpsTime\": \"2024-05-01 08:40:00\", \"posType\": \"1\"}"));
        // The next refresh comes within ten seconds; the marker then runs to the new position.
        StandIn.waitFor(() -> {
            // Advancing the main looper's clock by five seconds per poll lets the refresh timer
            // fire without real waiting; two polls cover the ten-second interval.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return "2024-05-01 08:40:00".equals(time.getText().toString());
        });
        // One more simulated second lets the marker's movement toward the new point finish before
        // its position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.assertAt(22.5450, 114.0600, Screens.<MyMarker>field(activity, "mMarkerEnd").mMarker.getPosition());
        List<MyLatLng> line = Screens.field(activity, "mPoints");
        // Two points: the first position and the appended one, so the line grows by one point for
        // each new position.
        assertEquals(2, line.size());
        Screens.assertAt(22.5450, 114.0600, line.get(1).mLatLng);
    }

    /** The extras of the "track" button of the device screen (DeviceSingleActivity). */
    private static Intent trackIntent(Device device) {
        Bundle bundle = new Bundle();
        bundle.putString("imei", device.imei);
        bundle.putString("devicename", device.deviceName);
        bundle.putString("speedType", device.speedType);
        bundle.putString("ActivationFlag", device.activationFlag);
        bundle.putString("ExpireFlag", device.expireFlag);
        // The device list is copied into an ArrayList because putSerializable needs a
        // Serializable, and the List type that Arrays.asList declares is not one.
        bundle.putSerializable("arraylist", (Serializable) new ArrayList<>(Arrays.asList(device)));
        bundle.putSerializable("userid", "1001");
        return new Intent(RuntimeEnvironment.getApplication(), DeviceTrackActivity.class).putExtras(bundle);
    }
}
