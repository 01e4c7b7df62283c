/*
 * Serializable record whose delays are held as text and returned as ints by the getters.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import java.io.Serializable;

public class SignDevice implements Serializable {
    public String imei;
    public String delayIn;
    public String delayOut;
    public String status;
    public String userId;

    /**
     * Null or empty text gives 0. Otherwise Integer.parseInt applies, so "30" gives 30 and "abc"
     * throws. getDelayOut works the same way.
     */
    public int getDelayIn(){
        if(TextUtils.isEmpty(delayIn)) return  0;
        return Integer.parseInt(delayIn);
    }

    public int getDelayOut(){
        if(TextUtils.isEmpty(delayOut)) return  0;
        return Integer.parseInt(delayOut);
    }

}
