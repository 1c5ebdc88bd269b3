/*
 * Long-click counterpart of the item click listener: it captures an item position and forwards it
 * with the view to onChooseImageItemLongClick.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

import android.view.View;

final class ChooseImageItemLongClickListener implements View.OnLongClickListener {
    private final TuEditTurnAndCutFragment fragment;
    private final int                     position;

    private ChooseImageItemLongClickListener(TuEditTurnAndCutFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    private static View.OnLongClickListener createInstance(TuEditTurnAndCutFragment fragment, int position) {
        return new ChooseImageItemLongClickListener(fragment, position);
    }

    public static View.OnLongClickListener create(TuEditTurnAndCutFragment fragment, int position) {
        return new ChooseImageItemLongClickListener(fragment, position);
    }

    @Override
    public boolean onLongClick(View view) {
        // The fragment's boolean becomes the long-click result; under Android's contract, true
        // consumes the event and false lets a normal click follow.
        return fragment.onChooseImageItemLongClick(position, view);
    }
}
