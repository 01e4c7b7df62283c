// Stands in for Huawei HMS's com.huawei.hms.support.api.push.HuaweiPush (the HMS SDK is not served
// here). getToken answers with a fixed token, delivered as the push service does: a broadcast of
// PushReceiver.ACTION_TOKEN to the app's receiver, which calls its onToken.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;

public class HuaweiPush {
    private static final String TOKEN = "standin-hms-token";

    public static final Api PUSH_API = new Api();

    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi() {
        @Override
        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            Context context = client.getContext();
            Intent intent = new Intent(PushReceiver.ACTION_TOKEN);
            intent.setPackage(context.getPackageName());
            intent.putExtra(PushReceiver.EXTRA_TOKEN, TOKEN);
            context.sendBroadcast(intent);
            return new PendingResult<TokenResult>() {
                @Override
                public void setResultCallback(ResultCallback<TokenResult> callback) {
                    callback.onResult(new TokenResult());
                }
            };
        }
    };
}
