// Stands in for Huawei HMS's com.huawei.hms.support.api.push.HuaweiPushApi (the HMS SDK is not served here).
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public interface HuaweiPushApi {
    PendingResult<TokenResult> getToken(HuaweiApiClient client);
}
