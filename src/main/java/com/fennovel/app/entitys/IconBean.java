package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * One vehicle icon the user can pick while editing a device; select marks the current one.
 */
public class IconBean implements Serializable {
    private String iconSrc;
    /**
     * Meant for one icon at a time. DeviceEditActivity clears all before selecting one.
     */
    private boolean select;

    public String getIconSrc() {
        return iconSrc;
    }

    public void setIconSrc(String iconSrc) {
        this.iconSrc = iconSrc;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
