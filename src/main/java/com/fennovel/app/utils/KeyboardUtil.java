/*
 * Copies the given string to the system clipboard as a plain-text clip labelled "text", replacing
 * whatever clip was there before.
 */
package com.fennovel.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class KeyboardUtil {

    /**
     * Puts the text on the clipboard.
     */
    public static void clip(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
