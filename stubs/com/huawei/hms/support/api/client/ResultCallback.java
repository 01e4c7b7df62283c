// Stands in for Huawei HMS's com.huawei.hms.support.api.client.ResultCallback (the HMS SDK is not served here).
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
