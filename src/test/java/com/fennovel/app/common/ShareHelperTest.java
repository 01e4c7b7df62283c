/*
 * Shares a device from its more-operations screen and checks the copied link end to end. The test
 * picks the validity in a bottom list screen opened for a result, then shows that confirming does
 * nothing until the agreement box is ticked. It then copies the link from the share dialog,
 * decrypts the part after the fixed prefix with UserApi.decrypt and UserApi.DES_KEY, and splits it
 * at the comma into the IMEI and the expiry in milliseconds. The expiry is compared with the click
 * time plus the six hours chosen.
 */
package com.fennovel.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.device.MoreOperationActivity;
import com.fennovel.app.modules.misc.ui.ActivityDialogInBottom;
import com.fennovel.app.testsupport.Screens;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.ShareDialog;
import com.fennovel.standin.UserApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        StandIn.logIn();
    }

    @Test
    public void sharingADeviceBuildsTheLinkFromTheServersTokenForTheChosenTime() {
        MoreOperationActivity more = Robolectric.buildActivity(MoreOperationActivity.class, Screens.more(StandIn.IMEI)).setup().get();
        more.findViewById(R.id.device_operation_share_layout).performClick();
        // Reads private fields by reflection: the screen's mShareHelper, then that helper's
        // mPopupWindow, whose content view holds the share form.
        View popup = Screens.<PopupWindow>field(Screens.field(more, "mShareHelper"), "mPopupWindow").getContentView();

        // The validity: the bottom list's third choice, six hours.
        popup.findViewById(R.id.sp_time).performClick();
        // The validity list is opened for a result, so the bottom screen is built from that intent
        // and its result code and intent are handed back with receiveResult.
        ShadowActivity.IntentForResult choose = shadowOf(more).getNextStartedActivityForResult();
        ActivityDialogInBottom bottom = Robolectric.buildActivity(ActivityDialogInBottom.class, choose.intent).setup().get();
        // Index 2, the third row, is the six-hour choice, as the label checked below shows.
        click((AdapterView<?>) bottom.findViewById(R.id.dialog_in_bottom_list), 2);
        shadowOf(more).receiveResult(choose.intent, shadowOf(bottom).getResultCode(), shadowOf(bottom).getResultIntent());
        assertEquals("6 hours", ((TextView) popup.findViewById(R.id.sp_time)).getText().toString());

        // Without the agreement ticked nothing is shared.
        popup.findViewById(R.id.share_confirm).performClick();
        // waitFor polls until the latest toast carries the refusal text.
        StandIn.waitFor(() -> "Please agree to the terms first".equals(ShadowToast.getTextOfLatestToast()));
        ((CheckBox) popup.findViewById(R.id.checkbox)).setChecked(true);
        // The time is taken just before confirming; the expiry should be this plus 6 × 3,600,000 =
        // 21,600,000 ms.
        long asked = System.currentTimeMillis();
        popup.findViewById(R.id.share_confirm).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);

        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        // Item 5 of the share grid copies the link to the clipboard.
        click((AdapterView<?>) dialog.findViewById(R.id.share_gridview), 5);   // copy link
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is the literal "My position" directly followed by Constant.API_HOST and
        // the share path; everything after this prefix is the encrypted token.
        String prefix = "My position" + Constant.API_HOST + "api/share?ver=2&method=trackDevice&deviceinfo=";
        assertTrue(copied, copied.startsWith(prefix));
        String[] token = UserApi.decrypt(UserApi.DES_KEY, copied.substring(prefix.length())).split(",");
        assertEquals(StandIn.IMEI, token[0]);
        // Allows 60,000 ms either way for the time between the click and the moment the expiry was
        // set.
        assertEquals(asked + 6 * 3600000L, Long.parseLong(token[1]), 60000);
    }

    /** Taps the item at the position, as a finger would. */
    private static void click(AdapterView<?> list, int position) {
        // getView with a null convertView builds a real row view for performItemClick; the
        // position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
