// Stand-in for Umeng U-Share 6.x's com.umeng.socialize.UMShareListener: the listener type of the app's (missing) UmengUtil.umengShare.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Outcome of one share, reported on the main thread. */
public interface UMShareListener {

    /** The share is starting. */
    void onStart(SHARE_MEDIA platform);

    /** The target app took the share. */
    void onResult(SHARE_MEDIA platform);

    /** The share failed; the message carries an error code, e.g. 2008 when the app is not installed. */
    void onError(SHARE_MEDIA platform, Throwable t);

    /** The user backed out. */
    void onCancel(SHARE_MEDIA platform);
}
