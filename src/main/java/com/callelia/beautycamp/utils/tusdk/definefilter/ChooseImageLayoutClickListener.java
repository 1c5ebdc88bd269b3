/*
 * Click listener that carries an item position and that item's RelativeLayout, and hands both,
 * plus the clicked view, to the fragment's onChooseImageLayoutClick.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

import android.view.View;
import android.widget.RelativeLayout;

final class ChooseImageLayoutClickListener implements View.OnClickListener {
    private final TuEditTurnAndCutFragment fragment;
    private final int                     position;
    /**
     * Stored apart from the clicked view, so the fragment gets this layout even when the listener
     * is attached to a different view, such as a child.
     */
    private final RelativeLayout          layout;

    private ChooseImageLayoutClickListener(TuEditTurnAndCutFragment fragment, int position, RelativeLayout layout) {
        this.fragment = fragment;
        this.position = position;
        this.layout = layout;
    }

    private static View.OnClickListener createInstance(TuEditTurnAndCutFragment fragment, int position, RelativeLayout layout) {
        return new ChooseImageLayoutClickListener(fragment, position, layout);
    }

    public static View.OnClickListener create(TuEditTurnAndCutFragment fragment, int position, RelativeLayout layout) {
        return new ChooseImageLayoutClickListener(fragment, position, layout);
    }

    @Override
    public void onClick(View view) {
        fragment.onChooseImageLayoutClick(position, layout, view);
    }
}
