/*
 * Three marker kinds, each tied to a lower-case string, with a lookup from that string back to the
 * constant.
 */
package com.fennovel.app.entitys;

public enum AddMarkerKeyEnum {

    start("start"),
    end("end"),
    alarm("alarm"),
    ;
    private String operate;

    AddMarkerKeyEnum(String operate) {
        this.operate = operate;
    }

    private String getOperate() {
        return operate;
    }
    /**
     * Linear, case-sensitive match on the exact string: "Start" returns null, unknown text returns
     * null, and a null argument throws NullPointerException.
     */
    public static AddMarkerKeyEnum val(String operate) {
        for (AddMarkerKeyEnum operateEnum : AddMarkerKeyEnum.values()) {
            if (operate.equals(operateEnum.getOperate())) {
                return operateEnum;
            }
        }
        return null;
    }
}
