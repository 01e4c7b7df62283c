package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * An installed map app offered for navigation: name, icon and id (1 Baidu, 2 Gaode, 3 Google,
 * 4 Tencent).
 */
public class MapAppBean implements Serializable {
    public String name;
    /**
     * The icon, as a drawable resource id.
     */
    public int drawable;
    public int id;
}
