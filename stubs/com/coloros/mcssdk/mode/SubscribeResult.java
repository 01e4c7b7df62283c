// Stands in for OPPO push's com.coloros.mcssdk.mode.SubscribeResult (the OPPO push SDK is not served here).
package com.coloros.mcssdk.mode;

public class SubscribeResult {
}
