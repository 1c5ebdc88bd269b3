/*
 * Forwards move events from a TouchImageView to the fragment, so onAdapterBitmapLayoutMove handles
 * each move without the fragment having to implement the SDK listener interface itself.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

import org.lasque.tusdk.core.view.TouchImageView;

final class AdapterBitmapLayoutListener implements TouchImageView.OnTouchImageViewListener {
    private final TuEditTurnAndCutFragment fragment;

    private AdapterBitmapLayoutListener(TuEditTurnAndCutFragment fragment) {
        this.fragment = fragment;
    }

    private static TouchImageView.OnTouchImageViewListener createInstance(TuEditTurnAndCutFragment fragment) {
        return new AdapterBitmapLayoutListener(fragment);
    }

    /**
     * Public factory: each call returns a new listener bound to the given fragment.
     */
    public static TouchImageView.OnTouchImageViewListener create(TuEditTurnAndCutFragment fragment) {
        return new AdapterBitmapLayoutListener(fragment);
    }

    @Override
    public void onMove() {
        fragment.onAdapterBitmapLayoutMove();
    }
}
