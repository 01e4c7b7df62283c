/*
 * Fence entry and exit settings, all kept as strings, plus their delays.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import java.io.Serializable;

public class AlarmParam implements Serializable{
    public String fenceIn;

    public String fenceOut;

    public String delayIn;

    public String delayOut;

    public boolean isFenceIn() {
        // True only for "true" in any letter case; null, empty or any other text gives false, and
        // isFenceOut applies the same rule to fenceOut.
        if (TextUtils.isEmpty(fenceIn) || !fenceIn.equalsIgnoreCase("true")) {
            return false;
        }
        return true;
    }

    public boolean isFenceOut() {
        if (TextUtils.isEmpty(fenceOut) || !fenceOut.equalsIgnoreCase("true")) {
            return false;
        }
        return true;
    }
}
