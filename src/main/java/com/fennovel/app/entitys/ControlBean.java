package com.fennovel.app.entitys;

/**
 * One tile of the remote control grid: icon, text, and id (1 photo/video, 2 live video).
 */
public class ControlBean {
    public int imgRes;
    public String text;
    /**
     * id picks the tile's action. text is only shown.
     */
    public int id;
}
