// Stands in for Huawei HMS's com.huawei.hms.api.HuaweiApiAvailability (the HMS SDK is not served
// here). There is no HMS Core app to install or update here, so no error is user-resolvable.
package com.huawei.hms.api;

import android.app.Activity;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public void resolveError(Activity activity, int errorCode, int requestCode) {
    }
}
