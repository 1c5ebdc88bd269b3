/*
 * Draws an on/off switch as two images stacked in one frame, the open one and the closed one, with
 * exactly one of them visible at a time. The state lives only in which image is visible, so no
 * separate flag has to be kept in step with what is drawn.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hyphenate.easeui.R;

/**
 * An on/off switch. It starts off and does not toggle by itself: the screen that owns it calls
 * openSwitch or closeSwitch, usually from a click on the row that holds it.
 */
public class EaseSwitchButton extends FrameLayout {

    private ImageView openImage;
    private ImageView closeImage;

    public EaseSwitchButton(Context context) {
        super(context);
        init(context);
    }

    public EaseSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EaseSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Both images are added at wrap_content in the same corner of the frame, so each state shows
     * its picture in the same place. The closeSwitch call at the end sets the starting state for
     * every constructor.
     */
    private void init(Context context) {
        openImage = new ImageView(context);
        openImage.setImageResource(R.drawable.qm_switch_open_icon);
        closeImage = new ImageView(context);
        closeImage.setImageResource(R.drawable.qm_switch_close_icon);
        addView(openImage, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(closeImage, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        closeSwitch();
    }

    /**
     * The state is read back from the open image's visibility, so anything else that changes that
     * visibility also changes what this returns.
     */
    public boolean isSwitchOpen() {
        return openImage.getVisibility() == VISIBLE;
    }

    public void openSwitch() {
        openImage.setVisibility(VISIBLE);
        // INVISIBLE, not GONE, keeps the hidden image in layout, so the frame keeps the same size
        // in both states.
        closeImage.setVisibility(INVISIBLE);
    }

    public void closeSwitch() {
        openImage.setVisibility(INVISIBLE);
        closeImage.setVisibility(VISIBLE);
    }
}
