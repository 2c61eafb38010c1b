// Stand-in for UMeng share (com.umeng.socialize): not the library's code, only what this app calls.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * One entry of the share board: a platform, or a custom button added with ShareAction.addButton
 * (then mPlatform is null and mKeyword tells the buttons apart).
 */
public class SnsPlatform {

    public String mShowWord;
    public String mKeyword;
    public String mIcon;
    public String mGrayIcon;
    public SHARE_MEDIA mPlatform;

    public SnsPlatform(String showWord, String keyword, String icon, String grayIcon, SHARE_MEDIA platform) {
        mShowWord = showWord;
        mKeyword = keyword;
        mIcon = icon;
        mGrayIcon = grayIcon;
        mPlatform = platform;
    }
}
