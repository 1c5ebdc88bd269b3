// Stand-in for TuSDK 2.x's org.lasque.tusdk.core.view.widget.button.TuSdkImageButton: only the members this app calls.
package org.lasque.tusdk.core.view.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** An ImageButton that can be named in layouts. */
public class TuSdkImageButton extends ImageButton {

    public TuSdkImageButton(Context context) {
        super(context);
    }

    public TuSdkImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TuSdkImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
