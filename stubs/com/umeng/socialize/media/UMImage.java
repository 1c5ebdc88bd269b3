// Stand-in for Umeng U-Share 6.x's com.umeng.socialize.media.UMImage: only the members this app calls.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** An image to attach to a share. */
public class UMImage {

    private final Context context;
    private final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
    }

    /** The image's pixels (may be null when the resource could not be decoded). */
    public Bitmap asBitmap() {
        return bitmap;
    }
}
