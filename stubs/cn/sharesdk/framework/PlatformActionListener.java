// Stand-in for ShareSDK (cn.sharesdk.framework): not the library's code, only what this app calls.
package cn.sharesdk.framework;

import java.util.HashMap;

/** Share outcome, called on the main thread. */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
