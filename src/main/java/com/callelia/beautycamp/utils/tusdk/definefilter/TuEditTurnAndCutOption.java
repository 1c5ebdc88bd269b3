package com.callelia.beautycamp.utils.tusdk.definefilter;

/**
 * Options of the rotate-and-cut editor; {@link #fragment()} builds an editor that uses them.
 */
public class TuEditTurnAndCutOption {

    private boolean enableFilters = true;
    private boolean enableFiltersHistory;
    private boolean displayFiltersSubtitles = true;
    private boolean autoRemoveTemp;
    private boolean showResultPreview;

    /** Shows the filter bar. */
    public void setEnableFilters(boolean enableFilters) {
        this.enableFilters = enableFilters;
    }

    /** Starts each picture with the filter chosen last time. */
    public void setEnableFiltersHistory(boolean enableFiltersHistory) {
        this.enableFiltersHistory = enableFiltersHistory;
    }

    /** Names the filters in the bar by their title instead of their code. */
    public void setDisplayFiltersSubtitles(boolean displayFiltersSubtitles) {
        this.displayFiltersSubtitles = displayFiltersSubtitles;
    }

    /** Frees the editor's working bitmaps when it closes. */
    public void setAutoRemoveTemp(boolean autoRemoveTemp) {
        this.autoRemoveTemp = autoRemoveTemp;
    }

    /**
     * True keeps the editor open on the edited picture once the result is handed over; false
     * leaves closing it to the delegate.
     */
    public void setShowResultPreview(boolean showResultPreview) {
        this.showResultPreview = showResultPreview;
    }

    public TuEditTurnAndCutFragment fragment() {
        TuEditTurnAndCutFragment fragment = new TuEditTurnAndCutFragment();
        fragment.applyOptions(enableFilters, enableFiltersHistory, displayFiltersSubtitles, autoRemoveTemp, showResultPreview);
        return fragment;
    }
}
