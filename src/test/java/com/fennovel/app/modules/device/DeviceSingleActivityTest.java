package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;
import com.fennovel.standin.StandInServer;
import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceSingleActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        logIn();
    }

    @Test
    public void showsTheDevicesPositionStatusAndAddress() throws Exception {
        DeviceSingleActivity activity = Robolectric.buildActivity(DeviceSingleActivity.class,
                listRowIntent(device("868120000000001"))).setup().get();

        final TextView status = (TextView) activity.findViewById(R.id.main_home_foot_drive_status);
        StandIn.waitFor(() -> "Moving".equals(status.getText().toString()));
        MyMarker marker = (MyMarker) field(activity, "carMarker");
        assertAt(22.5431, 114.0579, marker.mMarker.getPosition());

        activity.findViewById(R.id.main_home_foot_see_addr).performClick();
        final TextView address = (TextView) activity.findViewById(R.id.main_home_foot_addr);
        StandIn.waitFor(() -> address.getText().toString().startsWith("Civic Center"));
    }

    /** The seeded account, as after the login screen. */
    static void logIn() {
        SharedPre sp = SharedPre.getInstance(RuntimeEnvironment.getApplication());
        sp.saveAccount(StandIn.ACCOUNT);
        sp.saveUserPswd(StandIn.PASSWORD);
        sp.saveUserID("1001");
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.account = StandIn.ACCOUNT;
        user.loginToken = "token-1001";
        GlobalData.setUser(user);
    }

    /** A device as the device list has it (from the stand-in's record). */
    static Device device(String imei) {
        return new Gson().fromJson(StandInServer.data().find("devices", "imei", imei), Device.class);
    }

    /** The extras of a device list row (DeviceListAdapter). */
    static Intent listRowIntent(Device device) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("arraylist", (Serializable) new ArrayList<>(Arrays.asList(device)));
        bundle.putInt("type", 4);
        return new Intent(RuntimeEnvironment.getApplication(), DeviceSingleActivity.class).putExtras(bundle);
    }

    /** The position is the GPS point on the (Baidu) map. */
    static void assertAt(double lat, double lng, LatLng position) {
        MyLatLng gps = new MyLatLng(lat, lng);
        MyLatLng expected = gps.gpsConversion(gps);
        assertEquals(expected.latitude, position.latitude, 1e-9);
        assertEquals(expected.longitude, position.longitude, 1e-9);
    }

    /** A private field of the screen (or of the class it extends). */
    static Object field(Object owner, String name) throws ReflectiveOperationException {
        for (Class<?> cls = owner.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        throw new NoSuchFieldException(name);
    }
}
