package com.fennovel.app.common;

import android.content.Context;
import android.text.TextUtils;

/**
 * Turns a server return code into the text shown to the user, from the language pack.
 */
public class RetCode {

    /**
     * A code with its own text in the pack has it under this prefix, e.g. "protocol_code_2001".
     */
    private static final String CODE_KEY_PREFIX = "protocol_code_";

    public static String getCodeMsg(Context context, int code) {
        LanguageUtil language = LanguageUtil.getInstance();
        switch (code) {
            // These codes always get these texts, whatever the pack holds under the prefix.
            case 0:
                return language.getString("common_success");
            case -1:
                // The reply could not be read.
                return language.getString("protocol_data_load_fail");
            case 405:
                return language.getString("protocol_session_overdue");
            default:
                break;
        }
        String msg = language.getString(CODE_KEY_PREFIX + code);
        // An empty or default text counts as missing: code 2001 without an entry gives the failure
        // text plus "2001".
        if (TextUtils.isEmpty(msg) || LanguageUtil.DEFAULTMESSAGE.equals(msg)) {
            // "failed, error code: " followed by the code
            msg = language.getString("protocol_send_failure_and_error_code") + code;
        }
        return msg;
    }
}
