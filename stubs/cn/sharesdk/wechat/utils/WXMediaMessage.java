// Stands in for ShareSDK's cn.sharesdk.wechat.utils.WXMediaMessage (the sharing SDK is not served here).
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
