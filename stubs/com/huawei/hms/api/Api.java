// Stands in for Huawei HMS's com.huawei.hms.api.Api (the HMS SDK is not served here): the handle
// of an API that a HuaweiApiClient is built with.
package com.huawei.hms.api;

public class Api {
}
