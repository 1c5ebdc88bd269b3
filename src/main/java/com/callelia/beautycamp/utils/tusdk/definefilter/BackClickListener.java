/*
 * Click listener that forwards the click and its view to the fragment's onBackClick, so the
 * handling stays in the fragment and the view only needs a listener object.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private final TuEditTurnAndCutFragment fragment;

    private BackClickListener(TuEditTurnAndCutFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnClickListener createInstance(TuEditTurnAndCutFragment fragment) {
        return new BackClickListener(fragment);
    }

    /**
     * Returns a new listener on each call.
     */
    public static View.OnClickListener create(TuEditTurnAndCutFragment fragment) {
        return new BackClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onBackClick(view);
    }
}
