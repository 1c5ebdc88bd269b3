/*
 * Click listener for one item among the chosen images: it stores the item's position at creation
 * and reports it, with the clicked view, to onChooseImageItemClick.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

import android.view.View;

final class ChooseImageItemClickListener implements View.OnClickListener {
    private final TuEditTurnAndCutFragment fragment;
    /**
     * Fixed at creation: if a view is rebound to another item, it needs a new listener or the old
     * position is reported.
     */
    private final int                     position;

    private ChooseImageItemClickListener(TuEditTurnAndCutFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    private static View.OnClickListener createInstance(TuEditTurnAndCutFragment fragment, int position) {
        return new ChooseImageItemClickListener(fragment, position);
    }

    public static View.OnClickListener create(TuEditTurnAndCutFragment fragment, int position) {
        return new ChooseImageItemClickListener(fragment, position);
    }

    @Override
    public void onClick(View view) {
        fragment.onChooseImageItemClick(position, view);
    }
}
