// Stand-in for TuSDK 2.x's org.lasque.tusdk.core.TuSdkResult: only the members this app calls.
package org.lasque.tusdk.core;

import android.graphics.Bitmap;

/** Result of a TuSDK component: the captured or edited picture. */
public class TuSdkResult {

    /** The picture, or null when the component produced none. */
    public Bitmap image;
}
