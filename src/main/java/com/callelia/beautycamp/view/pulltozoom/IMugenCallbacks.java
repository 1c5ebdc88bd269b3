package com.callelia.beautycamp.view.pulltozoom;

/**
 * Load-more callbacks of a list, asked by MugenLoadUtil whenever the list nears its end.
 */
public interface IMugenCallbacks {

    /**
     * Fetch the next page. Called only while load more is enabled, no load runs and not all
     * items are loaded.
     */
    void onLoadMore();

    /**
     * True while a refresh or a load-more request is running.
     */
    boolean isLoading();

    /**
     * True once the last page has arrived.
     */
    boolean hasLoadedAllItems();
}
