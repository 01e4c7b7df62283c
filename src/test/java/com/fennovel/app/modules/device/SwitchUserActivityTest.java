/*
 * Checks that the account switcher's web page can switch the list tab's account only while the
 * page loaded from the API host is showing. The dealer logs in and opens the switcher from the
 * list tab; the page it loads is fetched to confirm it offers the seeded account. The bridge
 * method is then called once while the client reports a page from another host and once for the
 * real page.
 */
package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchUserActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
    }

    @Test
    public void onlyTheApiHostsTreePageSwitchesTheAccountOfTheListTab() throws Exception {
        MainActivity main = Screens.main("dealer", "dealer123").get();
        main.findViewById(R.id.main_rb_list).performClick();
        // Switching to the list tab posts work to the main looper; idling runs it so the list
        // fragment's navigation bar exists.
        shadowOf(Looper.getMainLooper()).idle();
        main.mListFragment.getNavigation().getRightIv().performClick();
        Intent started = Screens.nextStarted();
        SwitchUserActivity tree = Screens.<SwitchUserActivity>start(started).get();

        WebView web = (WebView) tree.findViewById(R.id.device_switch_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("JimiApp.swithUser('1001','Demo Fleet','demo')"));
        }
        WebViewClient client = shadowOf(web).getWebViewClient();
        // After a page from another host starts, the bridge call has no effect and the user stays
        // the dealer, id 1000.
        client.onPageStarted(web, "http://pages.elsewhere.example/tree.html", null);
        tree.swithUser("1001", "Demo Fleet", "demo");
        assertEquals("1000", GlobalData.getUser().id);

        // Once the API page starts again, the same call finishes the switcher with result 55 and
        // the chosen nickname.
        client.onPageStarted(web, url, null);
        tree.swithUser("1001", "Demo Fleet", "demo");
        assertEquals(55, shadowOf(tree).getResultCode());
        assertEquals("Demo Fleet", shadowOf(tree).getResultIntent().getStringExtra("nickname"));
        // The result is delivered to the main screen by hand; its handler puts the nickname in the
        // list tab's title.
        shadowOf(main).receiveResult(started, 55, shadowOf(tree).getResultIntent());
        assertEquals("Demo Fleet", main.mListFragment.getNavigation().getNavTitleView().getText().toString());
    }
}
