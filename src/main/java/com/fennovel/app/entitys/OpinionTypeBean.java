/*
 * Selectable option holding name and buryingStr. The constructor leaves isSelect at false.
 */
package com.fennovel.app.entitys;

public class OpinionTypeBean {

    public  boolean isSelect;
    public  String name;
    public  String buryingStr;

    public OpinionTypeBean(String name, String buryingStr) {
        this.name = name;
        this.buryingStr = buryingStr;
    }
}
