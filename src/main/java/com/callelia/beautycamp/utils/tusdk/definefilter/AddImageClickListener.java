/*
 * Routes clicks to the fragment's onAddImageClick and passes the clicked view along, so the
 * fragment can tell which view fired.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

import android.view.View;

final class AddImageClickListener implements View.OnClickListener {
    private final TuEditTurnAndCutFragment fragment;

    private AddImageClickListener(TuEditTurnAndCutFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnClickListener createInstance(TuEditTurnAndCutFragment fragment) {
        return new AddImageClickListener(fragment);
    }

    /**
     * Each call builds a new listener holding the given fragment.
     */
    public static View.OnClickListener create(TuEditTurnAndCutFragment fragment) {
        return new AddImageClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onAddImageClick(view);
    }
}
