/*
 * Holds the single text string passed to its constructor.
 */
package com.fennovel.app.entitys;

public class ChartDialogBean {

    public String text;

    public ChartDialogBean(String text){
        this.text = text;
    }
}
