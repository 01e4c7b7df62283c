// Stands in for ShareSDK's cn.sharesdk.wechat.utils.WechatHandlerActivity (the sharing SDK is not
// served here). The real one is started by the WeChat app with a request and hands it to the two
// callbacks; no WeChat app exists here, so it only closes again. A test can call the callbacks.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
