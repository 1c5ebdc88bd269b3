/*
 * Move listener for one TuSdkTouchImageView: on each move it passes the stored view to the
 * fragment's onViewDidLoadMove, so the fragment learns which view moved.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

import org.lasque.tusdk.core.view.TouchImageView;
import org.lasque.tusdk.core.view.TuSdkTouchImageView;

final class ViewDidLoadMoveListener implements TouchImageView.OnTouchImageViewListener {
    private final TuEditTurnAndCutFragment fragment;
    /**
     * The view given at creation, not one taken from the event; onMove has no arguments, so this
     * is the only way the fragment learns the source.
     */
    private final TuSdkTouchImageView     view;

    private ViewDidLoadMoveListener(TuEditTurnAndCutFragment fragment, TuSdkTouchImageView view) {
        this.fragment = fragment;
        this.view = view;
    }

    private static TouchImageView.OnTouchImageViewListener createInstance(TuEditTurnAndCutFragment fragment, TuSdkTouchImageView view) {
        return new ViewDidLoadMoveListener(fragment, view);
    }

    public static TouchImageView.OnTouchImageViewListener create(TuEditTurnAndCutFragment fragment, TuSdkTouchImageView view) {
        return new ViewDidLoadMoveListener(fragment, view);
    }

    @Override
    public void onMove() {
        fragment.onViewDidLoadMove(view);
    }
}
