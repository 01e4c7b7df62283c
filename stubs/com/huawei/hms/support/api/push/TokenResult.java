// Stands in for Huawei HMS's com.huawei.hms.support.api.push.TokenResult (the HMS SDK is not
// served here). The token itself reaches the app's PushReceiver.onToken, as with the real SDK.
package com.huawei.hms.support.api.push;

public class TokenResult {
}
