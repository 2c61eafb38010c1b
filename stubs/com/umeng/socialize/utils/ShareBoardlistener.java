// Stand-in for UMeng share (com.umeng.socialize): not the library's code, only what this app calls.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

/** Click on a share-board entry; share_media is null for custom buttons. */
public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
