package com.fennovel.app.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.device.MoreOperationActivity;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.app.utils.Constant;
import com.fennovel.standin.StandInServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        logIn();
    }

    @Test
    public void rechargeOpensTheShopPageForTheDevicesSim() {
        MoreOperationActivity more = Robolectric.buildActivity(MoreOperationActivity.class,
                moreIntent(device("868120000000001"))).setup().get();
        final View recharge = more.findViewById(R.id.device_operation_recharge_layout);
        StandIn.waitFor(() -> recharge.getVisibility() == View.VISIBLE);
        recharge.performClick();

        Intent intent = shadowOf(more).getNextStartedActivity();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        String url = shadowOf((WebView) pay.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Constant.GOODS_DEVICEPATH));
        JsonObject order = JsonParser.parseString(new Des("YOUR_DES_KEY")
                .decrypt(url.substring(Constant.GOODS_DEVICEPATH.length()))).getAsJsonObject();
        assertEquals("89860000000000000001", order.get("simNo").getAsString());
        assertEquals(StandIn.ACCOUNT, order.get("account").getAsString());
    }

    /** The seeded account, as after the login screen. */
    public static void logIn() {
        SharedPre sp = SharedPre.getInstance(RuntimeEnvironment.getApplication());
        sp.saveAccount(StandIn.ACCOUNT);
        sp.saveUserPswd(StandIn.PASSWORD);
        sp.saveUserID("1001");
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.account = StandIn.ACCOUNT;
        user.isPermitte = true;
        GlobalData.setUser(user);
    }

    /** A device as the device list has it (from the stand-in's record). */
    public static Device device(String imei) {
        return new Gson().fromJson(StandInServer.data().find("devices", "imei", imei), Device.class);
    }

    /** The "more" button of a device list row (DeviceListAdapter). */
    public static Intent moreIntent(Device device) {
        return new Intent(RuntimeEnvironment.getApplication(), MoreOperationActivity.class).putExtra("device", device);
    }
}
