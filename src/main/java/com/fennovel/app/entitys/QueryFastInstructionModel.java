package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * The quick commands a device offers on its control screen. The *Show flags are "1" to show a
 * button. fortifyStatus "1" armed, "0" disarmed; oilEleStatus "1" fuel/power cut. powerValue null
 * hides the voltage, empty offers to read it. The *Password flags say whether a command asks
 * for a password (null counts as "0"). mcUseScrope names the console icon set.
 */
public class QueryFastInstructionModel implements Serializable {
    public String fortifyStatus;
    public String powerValue;
    /**
     * The *Show flags default to "0", so a flag the server omits hides its button.
     */
    public String setFortifyShow = "0";
    public String cancelFortifyShow = "0";
    public String oilEleShow = "0";
    public String oilEleStatus;
    public String findCarShow = "0";
    public String setFortifyPassword;
    public String cancelFortifyPassword;
    public String intrOilElePassword;
    public String recOilElePassword;
    public String findCarPassword;
    public String mcUseScrope;
}
