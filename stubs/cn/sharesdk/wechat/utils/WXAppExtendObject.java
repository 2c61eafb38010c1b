// Stand-in for ShareSDK's WeChat classes (cn.sharesdk.wechat.utils): not the library's code, only what this app calls.
package cn.sharesdk.wechat.utils;

/** App message media: extInfo is the text the app attached when it shared the message. */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
