/*
 * One score-deduction entry whose type, value and score are strings.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import java.io.Serializable;

public class AchieveScoreInfo implements Serializable {
    public String type;
    public String value;
    public String score;

    public String getType() {
        String type = "";
        if (TextUtils.isEmpty(this.type)) {
            return type;
        }
        // type is parsed as a float and then truncated, so "2.0" maps to 2 and the
        // rapid-deceleration label. Codes outside 1 to 4 return an empty string, and non-numeric
        // text throws NumberFormatException.
        int t = (int) Float.parseFloat(this.type);
        switch (t) {
            case 1:
                type = "急加速扣分";
                break;
            case 2:
                type = "急减速扣分";
                break;
            case 3:
                type = "急变道扣分";
                break;
            case 4:
                type = "急转弯扣分";
                break;
        }

        return type;
    }
}
