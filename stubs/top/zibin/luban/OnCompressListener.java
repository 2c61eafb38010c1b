// Stand-in for Luban (top.zibin.luban): not the library's code, only what this app calls.
package top.zibin.luban;

import java.io.File;

/** Compression progress, called on the main thread. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
