/*
 * Adapts the SDK's TuNormalFilterView delegate interface to the fragment: when a filter item is
 * selected, the view and the item go to the fragment's onFilterSelected.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

import org.lasque.tusdk.impl.components.edit.TuNormalFilterView;
import org.lasque.tusdk.modules.view.widget.filter.GroupFilterItem;

final class FilterSelectListener implements TuNormalFilterView.TuNormalFilterViewDelegate {
    private final TuEditTurnAndCutFragment fragment;

    private FilterSelectListener(TuEditTurnAndCutFragment fragment) {
        this.fragment = fragment;
    }

    private static TuNormalFilterView.TuNormalFilterViewDelegate createInstance(TuEditTurnAndCutFragment fragment) {
        return new FilterSelectListener(fragment);
    }

    public static TuNormalFilterView.TuNormalFilterViewDelegate create(TuEditTurnAndCutFragment fragment) {
        return new FilterSelectListener(fragment);
    }

    @Override
    public boolean onTuNormalFilterViewSelected(TuNormalFilterView filterView, GroupFilterItem item) {
        // Returns the fragment's answer unchanged; what the filter view does with true or false is
        // up to the SDK.
        return fragment.onFilterSelected(filterView, item);
    }
}
