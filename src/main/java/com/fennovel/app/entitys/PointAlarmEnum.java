/*
 * Alarm kinds, each carrying a string equal to its own constant name; val maps such a string back
 * to its constant.
 */
package com.fennovel.app.entitys;

public enum PointAlarmEnum {
    ubiAcce("ubiAcce"),
    ubiDece("ubiDece"),
    ubiLane("ubiLane"),
    ubiTurn("ubiTurn"),
    ubiColl("ubiColl"),
    ubiStab("ubiStab"),
    ubiRoll("ubiRoll"),
    ubiSatt("ubiSatt");

    private String operate;


    PointAlarmEnum(String operate) {
        this.operate = operate;
    }

    private String getOperate() {
        return operate;
    }
    /**
     * Searches values() in order and returns null when nothing matches. Matching is
     * case-sensitive, so "UBIACCE" gives null, and operate must not be null.
     */
    public static PointAlarmEnum val(String operate) {
       PointAlarmEnum[] buttons = values();
       PointAlarmEnum op = null;
       for(PointAlarmEnum b:buttons){
           if(operate.equals(b.getOperate())){
               op = b;
               break;
           }
       }
       return op;
    }

}
