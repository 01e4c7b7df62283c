package com.fennovel.app.entitys;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The result text of an Alipay payment, "resultStatus={9000};memo={...};result={...}".
 * resultStatus: 9000 paid, 8000 being confirmed, anything else failed.
 */
public class PayResult {
    /**
     * [^}]* stops at the first "}". The braces themselves are outside the group.
     */
    private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");

    private String resultStatus;

    public PayResult(String rawResult) {
        // Null or empty input leaves resultStatus null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        Matcher matcher = RESULT_STATUS.matcher(rawResult);
        // Only the first match counts. No match also leaves it null.
        if (matcher.find()) {
            resultStatus = matcher.group(1);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
