/*
 * Checks that the recharge entry on a device's more-operations screen starts PayActivity, whose
 * WebView loads the shop page with the order encrypted in the URL. The test opens
 * MoreOperationActivity with the extras a device list row sends. It waits for the recharge entry
 * to appear, then builds the activity from the started intent. It decrypts the URL part after
 * Constant.GOODS_DEVICEPATH with UserApi.DES_KEY and reads simNo and account.
 */
package com.fennovel.app.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.fennovel.app.R;
import com.fennovel.app.modules.device.MoreOperationActivity;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.app.utils.Constant;
import com.fennovel.standin.UserApi;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        StandIn.logIn();
    }

    @Test
    public void rechargeOpensTheShopPageForTheDevicesSim() {
        MoreOperationActivity more = Robolectric.buildActivity(MoreOperationActivity.class, Screens.more(StandIn.IMEI)).setup().get();
        final View recharge = more.findViewById(R.id.device_operation_recharge_layout);
        // The recharge entry is hidden at first and becomes visible only after asynchronous work,
        // so the test waits before clicking.
        StandIn.waitFor(() -> recharge.getVisibility() == View.VISIBLE);
        recharge.performClick();

        Intent intent = shadowOf(more).getNextStartedActivity();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        String url = shadowOf((WebView) pay.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The URL is passed as the failure message so a mismatch shows the loaded address.
        assertTrue(url, url.startsWith(Constant.GOODS_DEVICEPATH));
        JsonObject order = JsonParser.parseString(UserApi.decrypt(UserApi.DES_KEY,
                url.substring(Constant.GOODS_DEVICEPATH.length()))).getAsJsonObject();
        // The simNo must be the SIM number that the server's data holds for the device.
        assertEquals("89860000000000000001", order.get("simNo").getAsString());
        assertEquals(StandIn.ACCOUNT, order.get("account").getAsString());
    }
}
