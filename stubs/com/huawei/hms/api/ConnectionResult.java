// Stands in for Huawei HMS's com.huawei.hms.api.ConnectionResult (the HMS SDK is not served here).
package com.huawei.hms.api;

public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
