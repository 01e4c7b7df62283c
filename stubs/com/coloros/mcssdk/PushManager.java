// Stands in for OPPO push's com.coloros.mcssdk.PushManager (the OPPO push SDK is not served here).
// Registration answers at once with a fixed register id through the callback's onRegister, with
// response code 0; getRegister() answers again the same way.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

public class PushManager {
    private static final String REGISTER_ID = "standin-oppo-register";
    private static final PushManager INSTANCE = new PushManager();

    private PushCallback callback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        this.callback = callback;
        getRegister();
    }

    public void getRegister() {
        if (callback != null) {
            callback.onRegister(0, REGISTER_ID);
        }
    }
}
