/*
 * SIM details, where isShowSim is true only for a non-empty simType with a nonzero float value:
 * "0.0" gives false and "2" gives true.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

public class SimIsCardOperatorBean {
    public String iccid;
    public String simType;
    public boolean isShowSim(){
        if(TextUtils.isEmpty(simType))return false;
       return  Float.parseFloat(simType) != 0 ;
    }
}
