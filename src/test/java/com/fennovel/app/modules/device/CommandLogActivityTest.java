/*
 * Robolectric tests of the device command screens: the JavaScript bridge of CommandActivity, and
 * the tabs, cancelling and search of CommandLogActivity. Command pages are reached through the
 * pager adapter's getItem. Each page's list is reduced by ids() to a comma-joined string of row
 * ids, so a wait can compare a whole list in one equals check. open builds the log screen with an
 * imei extra; an empty imei gives the unfiltered log.
 */
package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.fennovel.app.R;
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommandLogActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        StandIn.logIn();
    }

    @Test
    public void theCommandPageAnswersTheWebViewsThreadOnTheUiThread() throws Exception {
        // Logged in, as the device menus open it; its web page calls back from the WebView's own thread.
        Screens.login(StandIn.ACCOUNT, StandIn.PASSWORD);
        // The intent the login starts is taken off the queue; the command page is built directly
        // below.
        Screens.nextStarted();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommandActivity.class);
        intent.putExtra("imei", StandIn.IMEI);
        intent.putExtra("icon", "car");
        CommandActivity page = Robolectric.buildActivity(CommandActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.device_command_webView);
        // The bridge object the page registered under the name HTMLOUT.
        final CommandActivity.MyJavaScriptInterface bridge = (CommandActivity.MyJavaScriptInterface) shadowOf(web).getJavascriptInterface("HTMLOUT");
        final Throwable[] thrown = new Throwable[1];
        // showSource runs on a plain thread, as the WebView's own thread would call it; an
        // exception there does not reach JUnit, so the handler stores it.
        Thread pageThread = new Thread(() -> bridge.showSource("<pre>{\"code\":0}</pre>"));
        pageThread.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        pageThread.start();
        // join makes the thread finish before the main looper is idled and the checks run.
        pageThread.join();
        // Runs whatever the bridge posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(thrown[0]);
        // The empty-state view is hidden once the returned source with code 0 is handled.
        assertEquals(View.GONE, page.findViewById(R.id.device_null_view).getVisibility());
    }

    @Test
    public void tabsShowTheCommandsByState() {
        CommandLogActivity activity = open("");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Expected ids per tab: the first tab shows every command, the others one state each.
        String[] expected = {"5,4,3,2,1", "1", "2", "4"};
        for (int i = 0; i < expected.length; i++) {
            pager.setCurrentItem(i);
            final Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            final String ids = expected[i];
            // Each tab is polled until its rows match; ids() returns an empty string while the
            // page has no view.
            StandIn.waitFor(() -> ids.equals(ids(page)));
        }

        activity.findViewById(R.id.device_command_off_btn).performClick();
        // The offline button shows a fragment tagged offline with its own rows.
        StandIn.waitFor(() -> "4,3".equals(ids(activity.getSupportFragmentManager().findFragmentByTag("offline"))));
    }

    @Test
    public void cancellingAWaitingCommandMovesItToCancelled() {
        CommandLogActivity activity = open(StandIn.IMEI);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        final Fragment all = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // With this imei the first tab lists fewer commands than the unfiltered log.
        StandIn.waitFor(() -> "5,4,1".equals(ids(all)));

        final View list = all.getView().findViewById(R.id.common_listview);
        // Cancels the first row, command 5, and confirms in the dialog below.
        Screens.rows(list).getView(0, null, null).findViewById(R.id.device_command_cancle_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Both the row in the list and the record in StandInServer.data() must move to isExecute
        // "4".
        StandIn.waitFor(() -> "4".equals(((QueryInstructionLogResult) Screens.rows(list).getItem(0)).isExecute));
        assertEquals("4", StandInServer.data().find("instructionLog", "id", "5").get("isExecute").getAsString());
    }

    @Test
    public void searchFindsASentCommand() {
        CommandLogActivity activity = open("");
        ((EditText) activity.findViewById(R.id.common_search_text)).setText("restart");
        activity.findViewById(R.id.tv_search).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        CommandSearchResultActivity result = Robolectric.buildActivity(CommandSearchResultActivity.class, started).setup().get();
        final View list = result.findViewById(R.id.common_listview);
        // The search result screen loads asynchronously; exactly one row is expected.
        StandIn.waitFor(() -> Screens.count(list) == 1);
        assertEquals("Restart", ((QueryInstructionLogResult) Screens.rows(list).getItem(0)).codeName);
    }

    private static CommandLogActivity open(String imei) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommandLogActivity.class).putExtra("imei", imei);
        return Robolectric.buildActivity(CommandLogActivity.class, intent).setup().get();
    }

    /** The ids of the rows a page shows, in order. */
    private static String ids(Fragment page) {
        // A missing page or view yields null here, so the method returns an empty string instead
        // of throwing while a wait is still polling.
        ListAdapter rows = page == null || page.getView() == null ? null : Screens.rows(page.getView().findViewById(R.id.common_listview));
        if (rows == null) {
            return "";
        }
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            ids.append(i == 0 ? "" : ",").append(((QueryInstructionLogResult) rows.getItem(i)).id);
        }
        return ids.toString();
    }
}
