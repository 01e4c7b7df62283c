// Stands in for ShareSDK's cn.sharesdk.wechat.utils.WXAppExtendObject (the sharing SDK is not served here).
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
