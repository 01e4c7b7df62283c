// Stands in for ShareSDK's cn.sharesdk.tencent.qq.QQ platform (the sharing SDK is not served here).
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
