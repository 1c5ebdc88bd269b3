// Stand-in for TuSDK 2.x's org.lasque.tusdk.core.view.TuSdkTouchImageView: only the members this app calls.
package org.lasque.tusdk.core.view;

import android.content.Context;
import android.util.AttributeSet;

/** The TouchImageView TuSDK screens place in their layouts. */
public class TuSdkTouchImageView extends TouchImageView {

    public TuSdkTouchImageView(Context context) {
        super(context);
    }

    public TuSdkTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TuSdkTouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
