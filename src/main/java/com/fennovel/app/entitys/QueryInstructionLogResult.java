package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * One entry of the command log. isOffLine "1" sent offline, "0" online. isExecute is the
 * state of the command ("3" waiting, so it can be cancelled, "4" cancelled); status holds the
 * text shown for it.
 */
public class QueryInstructionLogResult implements Serializable {
    public String id;
    public String codeName;
    public String receiveDevice;
    public String sendTime;
    public String isOffLine;
    /**
     * Compare as text. "3" and "4" are strings here.
     */
    public String isExecute;
    /**
     * Display text only. Decide on the state by isExecute.
     */
    public String status;
    public String code;
    public String content;
    public String platform;
    public String sender;
}
