package com.callelia.beautycamp.view.pulltozoom;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Infinite scroll for a RecyclerView: when the last visible row comes within the load offset of
 * the end, the callbacks' onLoadMore runs (unless a load runs or all items are loaded).
 * <p>
 * It checks on a downward scroll and when a drag settles, never on the scroll events a re-layout
 * sends, so a failed page is not requested again and again without the user moving the list.
 */
public class MugenLoadUtil {

    private final RecyclerView mRecyclerView;
    private final IMugenCallbacks mCallbacks;

    private boolean mIsLoadMoreEnabled = true;
    /**
     * Rows from the end at which loading starts; 1 means when the last row shows.
     */
    private int mLoadMoreOffset = 1;

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A pull at the end of a list too short to scroll only shows up here.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkLoadMore();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                checkLoadMore();
            }
        }
    };

    private MugenLoadUtil(RecyclerView recyclerView, IMugenCallbacks callbacks) {
        mRecyclerView = recyclerView;
        mCallbacks = callbacks;
    }

    /**
     * Attaches a load-more listener to the list; it is live at once.
     */
    public static MugenLoadUtil newInstance(RecyclerView recyclerView, IMugenCallbacks callbacks) {
        MugenLoadUtil util = new MugenLoadUtil(recyclerView, callbacks);
        recyclerView.addOnScrollListener(util.mOnScrollListener);
        return util;
    }

    public void setIsLoadMoreEnabled(boolean isLoadMoreEnabled) {
        mIsLoadMoreEnabled = isLoadMoreEnabled;
    }

    public boolean isLoadMoreEnabled() {
        return mIsLoadMoreEnabled;
    }

    public void setLoadMoreOffset(int loadMoreOffset) {
        mLoadMoreOffset = Math.max(1, loadMoreOffset);
    }

    public int getLoadMoreOffset() {
        return mLoadMoreOffset;
    }

    /**
     * Detaches the listener; the util does nothing afterwards.
     */
    public void release() {
        mRecyclerView.removeOnScrollListener(mOnScrollListener);
    }

    private void checkLoadMore() {
        if (!mIsLoadMoreEnabled || mCallbacks == null
                || mCallbacks.isLoading() || mCallbacks.hasLoadedAllItems()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        int lastVisible = findLastVisibleItemPosition(layoutManager);
        if (itemCount > 0 && lastVisible >= itemCount - mLoadMoreOffset) {
            mCallbacks.onLoadMore();
        }
    }

    private static int findLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too.
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int last = RecyclerView.NO_POSITION;
            for (int position : positions) {
                last = Math.max(last, position);
            }
            return last;
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Scrolls the list so that the row at position shows; a position past the end goes to the
     * last row (callers pass the item count to reveal a just-added footer).
     */
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView == null || recyclerView.getAdapter() == null
                || recyclerView.getLayoutManager() == null) {
            return;
        }
        int count = recyclerView.getAdapter().getItemCount();
        if (count <= 0) {
            return;
        }
        recyclerView.scrollToPosition(Math.max(0, Math.min(position, count - 1)));
    }
}
