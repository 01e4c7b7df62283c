/*
 * Tests sending feedback with a photo, from the me tab to NewOpinionActivity. It ticks the third
 * type, attaches a picture by answering the gallery request and fills in the content and phone.
 * After submitting it waits for the screen to finish. It then checks StandInServer's data: one
 * upload with the photo's name and size, and one suggestion carrying the text, the phone, type "2"
 * and the upload's URL.
 */
package com.fennovel.app.modules.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.fennovel.app.R;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.standin.StandInServer;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewOpinionActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
    }

    @Test
    public void feedbackWithAPhotoReachesTheStandIn() throws Exception {
        final NewOpinionActivity opinion = Screens.<NewOpinionActivity>tap(
                Screens.meTab(StandIn.ACCOUNT, StandIn.PASSWORD).get(), R.id.tv_feedback).get();
        ((GridView) opinion.findViewById(R.id.opinion_type_gv)).getChildAt(2).findViewById(R.id.cb).performClick();
        // The photo: the add cell opens the gallery, which hands back the picked picture.
        ((GridView) opinion.findViewById(R.id.opinion_type_photo)).getChildAt(0).findViewById(R.id.add_layout).performClick();
        // The gallery intent the add cell started is taken here so it can be answered with
        // receiveResult.
        Intent pick = shadowOf(opinion).getNextStartedActivity();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dashboard.png");
        // Only the name and length are checked later, so a short file of seven bytes is enough.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // Delivers RESULT_OK with the file's URI to the screen, as the gallery would.
        shadowOf(opinion).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((EditText) opinion.findViewById(R.id.user_option_content)).setText("The track stops after an hour");
        ((EditText) opinion.findViewById(R.id.user_option_phone)).setText("13800000009");
        opinion.findViewById(R.id.bt_submit).performClick();

        // The screen finishing marks the submission as complete.
        StandIn.waitFor(opinion::isFinishing);
        JsonObject upload = StandInServer.data().array("uploads").get(0).getAsJsonObject();
        assertEquals("dashboard.png", upload.get("name").getAsString());
        assertEquals(photo.length(), upload.get("size").getAsLong());
        JsonObject suggestion = StandInServer.data().array("suggestions").get(0).getAsJsonObject();
        assertEquals("The track stops after an hour", suggestion.get("content").getAsString());
        assertEquals("13800000009", suggestion.get("contactWay").getAsString());
        // Type "2" is the index of the third type cell ticked above.
        assertEquals("2", suggestion.get("type").getAsString());
        // The suggestion refers to the photo by the URL the upload returned, so the upload must
        // finish before the suggestion is sent.
        assertEquals(upload.get("url").getAsString(), suggestion.get("pics").getAsString());
    }
}
