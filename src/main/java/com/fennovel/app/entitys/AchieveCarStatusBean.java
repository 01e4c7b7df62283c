/*
 * Icon, name and count text for one car-status display entry.
 */
package com.fennovel.app.entitys;

import android.graphics.drawable.Drawable;

public class AchieveCarStatusBean {
    public Drawable icon;
    public String name;
    public String num;
}
