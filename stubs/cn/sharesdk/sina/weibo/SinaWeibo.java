// Stands in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo platform (the sharing SDK is not served here).
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
