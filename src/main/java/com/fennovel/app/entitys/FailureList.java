package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * One vehicle fault: its code, what it means, and when it was reported.
 */
public class FailureList implements Serializable {
    public String failureCode;
    public String failureDesc;
    /**
     * Kept as the server's text. It is not parsed here.
     */
    public String failureTime;
}
