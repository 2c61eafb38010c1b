// Stand-in for ShareSDK's WeChat classes (cn.sharesdk.wechat.utils): not the library's code, only what this app calls.
package cn.sharesdk.wechat.utils;

/** A message WeChat hands to the app; only its media object is carried over. */
public class WXMediaMessage {

    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
