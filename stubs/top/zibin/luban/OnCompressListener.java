// Stand-in for Luban 1.1.x's top.zibin.luban.OnCompressListener: only the members this app calls.
package top.zibin.luban;

import java.io.File;

/** Callbacks of one compression, all on the main thread. */
public interface OnCompressListener {

    /** Compression is about to start. */
    void onStart();

    /** The compressed file, or the original when it needed no compressing. */
    void onSuccess(File file);

    /** The image could not be read or written. */
    void onError(Throwable e);
}
