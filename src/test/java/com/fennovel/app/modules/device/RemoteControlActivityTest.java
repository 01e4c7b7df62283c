package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.UserFileEntity;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.standin.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        StandIn.logIn();
        // Recording permission is granted up front so no permission request interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** RemoteControlActivity as the device menus open it, with the one tile its flags give. */
    private RemoteControlActivity open(boolean photo, boolean live) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteControlActivity.class);
        intent.putExtra("imei", StandIn.IMEI);
        // With the other flags false, the tile at position 0 is the one chosen by photo or live.
        intent.putExtra("rvcFlag", live);
        intent.putExtra("photoFlag", photo);
        intent.putExtra("cameraFlag", false);
        intent.putExtra("videoFlag", false);
        intent.putExtra("c18", false);
        RemoteControlActivity activity = Robolectric.buildActivity(RemoteControlActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.mGridView);
        grid.performItemClick(null, 0, 0);
        return activity;
    }

    @Test
    public void cameraTakesAPhotoThatShowsInTheMediaList() {
        Intent next = shadowOf(open(true, false)).getNextStartedActivity();
        assertEquals(MediaPhotographActivity.class.getName(), next.getComponent().getClassName());
        MediaPhotographActivity media = Robolectric.buildActivity(MediaPhotographActivity.class, next).setup().get();
        final GridView grid = (GridView) media.findViewById(R.id.media_grid);
        // One photo file is seeded for the device, so a count of one means the list has loaded.
        StandIn.waitFor(() -> grid.getAdapter().getCount() == 1);

        media.findViewById(R.id.media_take_photo).performClick();

        StandIn.waitFor(() -> grid.getAdapter().getCount() == 2);
        List<JsonObject> files = StandInServer.data().where("mediaFiles", "imei", StandIn.IMEI);
        UserFileEntity shown = (UserFileEntity) grid.getAdapter().getItem(1);
        assertEquals("PIC", shown.getFileType());
        assertEquals(files.get(1).get("fileUrl").getAsString(), shown.getFileUrl());
        JsonArray log = StandInServer.data().array("instructionLog");
        // The last instruction sent to the device must be the photo command.
        assertEquals("PHOTO", log.get(log.size() - 1).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void liveVideoOpensAndReportsThePlayerState() {
        RemoteControlActivity control = open(false, true);
        // The live tile does not start the next screen at once: it first queries the device state,
        // so the test waits for the start.
        StandIn.waitFor(() -> shadowOf(control).peekNextStartedActivity() != null);
        Intent next = shadowOf(control).getNextStartedActivity();
        assertEquals(RemoteRealTimeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(StandInServer.calls().contains("sendSeachDeviceState"));

        RemoteRealTimeActivity live = Robolectric.buildActivity(RemoteRealTimeActivity.class, next).setup().get();
        View play = live.findViewById(R.id.playVideoImage);
        // The play button's tag switches to frame_vedio_video_on once the player reports playing,
        // and the loading image is then hidden.
        StandIn.waitFor(() -> "frame_vedio_video_on".equals(play.getTag()));
        StandIn.waitFor(() -> live.findViewById(R.id.laodingImage).getVisibility() == View.GONE);
    }
}
