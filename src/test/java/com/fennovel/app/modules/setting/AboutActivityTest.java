/*
 * Tests AboutActivity, reached as a user would: log in, open the me tab, then settings, then the
 * about entry. One test confirms account deletion and expects a refusal dialog, with the account
 * still in StandInServer's data and no screen started. The other test seeds an appUpdate record
 * and points external storage at the cache dir. It binds DownloadService by hand, then taps the
 * version check and confirms. Finally it waits for the installer intent and checks the downloaded
 * file's length and the server's recorded call.
 */
package com.fennovel.app.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.app.views.AgentDialog;
import com.fennovel.standin.AccountApi;
import com.fennovel.standin.StandInServer;
import com.fennovel.version.update.DownloadService;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private Application app;
    private AboutActivity about;

    @Before
    public void setUp() {
        StandIn.setUp();
        app = RuntimeEnvironment.getApplication();
        // Screens.meTab logs in and opens the main screen on the me tab; each tap returns the
        // controller of the screen the entry started.
        SettingActivity settings = Screens.<SettingActivity>tap(Screens.meTab(StandIn.ACCOUNT, StandIn.PASSWORD).get(),
                R.id.tv_settings).get();
        about = Screens.<AboutActivity>tap(settings, R.id.setting_about_about_layout).get();
    }

    @Test
    public void deletingAnAccountWithDevicesIsRefused() {
        about.findViewById(R.id.log_off_layout).performClick();
        // Confirms the deletion prompt through its ok button.
        ShadowDialog.getLatestDialog().findViewById(R.id.views_ok).performClick();

        // The refusal arrives asynchronously; the test waits until the latest dialog is an
        // AgentDialog rather than the prompt.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AgentDialog);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.log_off_hint_02), ((TextView) refusal.findViewById(R.id.agent)).getText().toString());
        assertNotNull(StandInServer.data().find("users", "account", StandIn.ACCOUNT));
        // No screen was started, so the user stays on the about screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        JsonObject update = new JsonObject();
        update.addProperty("appName", "com.fennovel.app");
        update.addProperty("creationDate", "2024-06-01");
        update.addProperty("newContent", "Faster maps");
        update.addProperty("fileName", "/fennovel-2.0.apk");
        update.addProperty("versionNo", "2.0");
        update.addProperty("versionCode", 20);
        update.addProperty("downUrl", "http://down.cloud-vendor.example/apk/fennovel-2.0.apk");
        update.addProperty("upgradeIdentity", 0);
        // Adding the record to the server's root data is what makes the version check find a newer
        // version.
        StandInServer.data().root().add("appUpdate", update);
        // One shared storage, public folders inside, as on a phone.
        ShadowEnvironment.setExternalStorageDirectory(app.getCacheDir().toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(app.getCacheDir().toPath());
        // Robolectric does not create services on bind by itself, so DownloadService is built and
        // created here. Its binder is registered so that bindService for that component receives
        // it.
        Intent service = new Intent(app, DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class, service).create().get().onBind(service));

        about.findViewById(R.id.setting_about_layout).performClick();
        // Waits for the update dialog, whose ok button exists only once the version reply has
        // arrived.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.version_update_id_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.version_update_id_ok).performClick();

        // nextStarted advances the clock in 10 ms steps until an activity starts, which gives the
        // download time to finish.
        Intent install = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is handed over through a content URI whose authority is the package name plus
        // ".provider".
        assertEquals(app.getPackageName() + ".provider", install.getData().getAuthority());
        // The file named by the record's fileName lands in the public "download" directory, which
        // here lies under the cache dir.
        File apk = new File(Environment.getExternalStoragePublicDirectory("download").getPath() + "/fennovel-2.0.apk");
        // The whole file the server serves must be written; a partial download would give a
        // shorter length.
        assertEquals(AccountApi.PACKAGE_SIZE, apk.length());
        // The path of downUrl must have been requested from the server.
        assertTrue(StandInServer.calls().contains("/apk/fennovel-2.0.apk"));
    }
}
