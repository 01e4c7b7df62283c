/*
 * Tests choosing the web map in settings: the home tab then shows a WebView page from
 * Constant.API_HOST, and the page's device link fills the map panel through HomeFragmentWeb. The
 * path runs from the me tab to settings, picks the map item in the dialog, leaves settings and
 * resumes the main screen, then opens the home tab. Because the shadow WebView renders nothing,
 * the test fetches the page's HTML itself and extracts the clickDevice arguments for Truck 01. It
 * calls the bridge from another thread, then reads the panel and the private menu fields by
 * reflection.
 */
package com.fennovel.app.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.modules.device.HomeFragmentWeb;
import com.fennovel.app.modules.device.NavigationActivity;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.app.utils.Constant;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
    public void choosingTheWebMapMakesTheMapTabOpenTheServersPageWhoseDevicesOpenThePanel() throws Exception {
        ActivityController<MainActivity> main = Screens.meTab(StandIn.ACCOUNT, StandIn.PASSWORD);
        SettingActivity settings = Screens.<SettingActivity>tap(main.get(), R.id.tv_settings).get();

        settings.findViewById(R.id.show_web_map_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.h5_map_item).performClick();
        // Finishing settings and pausing then resuming the main screen mirrors the user coming
        // back, so the main screen runs onResume again after the choice.
        settings.finish();
        main.pause().resume();
        main.get().findViewById(R.id.main_rb_home).performClick();
        // Runs the work the tab switch posted before the WebView is read.
        shadowOf(Looper.getMainLooper()).idle();

        WebView page = (WebView) main.get().findViewById(R.id.homefragment_webview);
        assertTrue(page.isShown());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(Constant.API_HOST + "/api/index?"));

        // The page's link for Truck 01 calls the fragment's bridge, from the WebView's own thread.
        String html;
        // The last loaded URL is fetched directly because Robolectric's WebView records the URL
        // but does not load it.
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            // The "\A" delimiter makes Scanner return the whole stream as one token.
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // Group 1 takes the text between the first and last quote of the call on the Truck 01
        // link: clickDevice('a','b','c','d','e') gives a','b','c','d','e, which the split below
        // turns into five values.
        Matcher link = Pattern.compile("clickDevice\\('([^)]*)'\\)\">Truck 01<").matcher(html);
        assertTrue(link.find());
        final String[] args = link.group(1).split("','");
        HomeFragmentWeb web = null;
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            // Keeps the HomeFragmentWeb among the fragments; the native map fragment is also
            // there, hidden.
            web = fragment instanceof HomeFragmentWeb ? (HomeFragmentWeb) fragment : web;
        }
        final HomeFragmentWeb bridge = web;
        // join waits only for clickDevice to return, not for work it posts, which is why the panel
        // is polled below.
        Thread pageThread = new Thread(() -> bridge.clickDevice(args[0], args[1], args[2], args[3], args[4]));
        pageThread.start();
        pageThread.join();

        // The native map tab is still there, hidden: read the web map's panel.
        View panel = web.getView();
        TextView status = (TextView) panel.findViewById(R.id.main_home_foot_drive_status);
        StandIn.waitFor(() -> "Moving".equals(status.getText().toString()));
        List<Object> menu = new ArrayList<>();
        // Each mDatas entry is a map whose "text" key holds the menu label.
        for (HashMap<String, Object> entry : Screens.<List<HashMap<String, Object>>>field(web, "mDatas")) {
            menu.add(entry.get("text"));
        }
        assertTrue(menu.contains(LanguageUtil.getInstance().getString("common_recharge")));
        assertTrue(menu.contains(main.get().getString(R.string.achieve_car)));
        // The address of the point as the map shows it, as on the native map.
        panel.findViewById(R.id.main_home_foot_see_addr).performClick();
        TextView address = (TextView) panel.findViewById(R.id.main_home_foot_addr);
        StandIn.waitFor(() -> address.getText().toString().startsWith("Civic Center"));
        assertEquals("Truck 01", ((TextView) panel.findViewById(R.id.main_home_foot_title)).getText().toString());

        // The label's index in mDatas is also its position in the mFunctions grid.
        Screens.<GridView>field(web, "mFunctions").performItemClick(null, menu.indexOf("Navigate"), 0);
        assertEquals(NavigationActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }
}
