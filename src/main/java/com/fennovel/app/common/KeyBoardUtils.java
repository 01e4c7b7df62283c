package com.fennovel.app.common;

import android.content.Context;
import android.widget.EditText;

public class KeyBoardUtils {

    /**
     * Hides the soft keyboard opened for the field.
     */
    public static void closeKeybord(EditText editText, Context context) {
        // A null field does nothing.
        Functions.closeIMM(context, editText);
    }
}
