/*
 * Holds a single icon string, which is null until assigned.
 */
package com.fennovel.app.entitys;

public class OpinionTypePhotoBean {
    public String icon;
}
