// Stand-in for ShareSDK (cn.sharesdk.framework): not the library's code, only what this app calls.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private ShareSDK() {
    }

    /**
     * Nothing to register: the stand-in has no platform accounts and shares through the system
     * share sheet.
     */
    public static void initSDK(Context context) {
    }
}
