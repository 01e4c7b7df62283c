/*
 * Checks that RetCode.getCodeMsg turns server codes into text from the LanguageUtil pack. A known
 * code gives its "protocol_code_" entry, and 405 gives the session-overdue entry. An unknown code
 * gives the failure text with the number added at the end.
 */
package com.fennovel.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Reads the real language pack from the app's assets.
 */
@RunWith(RobolectricTestRunner.class)
public class RetCodeTest {

    @Test
    public void serverCodeBecomesItsTextFromThePack() {
        Context context = RuntimeEnvironment.getApplication();
        LanguageUtil language = LanguageUtil.getInstance();
        String text = RetCode.getCodeMsg(context, 2001);
        assertEquals(language.getString("protocol_code_2001"), text);
        // The pack must hold a real entry; otherwise the equality above could pass with both sides
        // empty or both equal to LanguageUtil.DEFAULTMESSAGE.
        assertFalse(text.isEmpty() || LanguageUtil.DEFAULTMESSAGE.equals(text));
        assertEquals(language.getString("protocol_session_overdue"), RetCode.getCodeMsg(context, 405));
    }

    @Test
    public void unknownCodeIsShownAfterTheFailureText() {
        String failure = LanguageUtil.getInstance().getString("protocol_send_failure_and_error_code");
        assertFalse(failure.isEmpty() || LanguageUtil.DEFAULTMESSAGE.equals(failure));
        // 9999 has no entry, so the result is the failure text directly followed by "9999", with
        // nothing between them.
        assertEquals(failure + "9999", RetCode.getCodeMsg(RuntimeEnvironment.getApplication(), 9999));
    }
}
