package com.fennovel.app.modules.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.app.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
    }

    @Test
    public void choosingTheWebMapMakesTheMapTabOpenTheServersPage() {
        ActivityController<MainActivity> main = Screens.meTab(StandIn.ACCOUNT, StandIn.PASSWORD);
        SettingActivity settings = Screens.<SettingActivity>tap(main.get(), R.id.tv_settings).get();

        settings.findViewById(R.id.show_web_map_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.h5_map_item).performClick();
        settings.finish();
        main.pause().resume();
        main.get().findViewById(R.id.main_rb_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WebView page = (WebView) main.get().findViewById(R.id.homefragment_webview);
        assertTrue(page.isShown());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(Constant.API_HOST + "/api/index?"));
    }
}
