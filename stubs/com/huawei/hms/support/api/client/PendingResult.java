// Stands in for Huawei HMS's com.huawei.hms.support.api.client.PendingResult (the HMS SDK is not served here).
package com.huawei.hms.support.api.client;

public abstract class PendingResult<R> {
    public abstract void setResultCallback(ResultCallback<R> callback);
}
