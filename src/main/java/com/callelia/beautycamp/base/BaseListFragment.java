/*
 * Base fragment for a paged list with pull-to-refresh, load-more and a go-top button. init sets up
 * the layout manager, an adapter over the shared data list and the load-more helper. It then shows
 * any cached first page and calls onRefresh. onRefresh resets paging and calls the subclass's
 * loadData(true), while onLoadMore calls loadData(false) once a page has loaded. Replies come back
 * through the lazily built HTTP handlers, which parse the body with parseData and pass the rows to
 * ensureList; ensureList clears the list on the first page, appends rows, caches the first page,
 * advances pageIndex and updates the empty view.
 */
package com.callelia.beautycamp.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.ValidationHttpResponseHandler;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.CustomSwipeRefreshLayout;
import com.callelia.beautycamp.view.EmptyLayout;
import com.callelia.beautycamp.view.GotopImageView;
import com.callelia.beautycamp.view.pulltozoom.IMugenCallbacks;
import com.callelia.beautycamp.view.pulltozoom.MugenLoadUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 带下拉刷新和加载更多的列表Fragment基类
 *
 * @param <T>
 */
public abstract class BaseListFragment<T> extends BaseFragment implements
        RecyclerViewHolderManager,
        SwipeRefreshLayout.OnRefreshListener,
        IMugenCallbacks {

    /**
     * Shared by reference with mAdapter, so rows are changed here and the adapter is then
     * notified.
     */
    public List<T> data = new ArrayList<>();

    @Bind(R.id.empty_layout)
    protected EmptyLayout emptyLayout;
    @Bind(R.id.recycler_view)
    protected RecyclerView recyclerView;
    @Bind(R.id.pull_to_refresh_view)
    protected CustomSwipeRefreshLayout pullToRefreshView;
    @Bind(R.id.gotop_img)
    protected GotopImageView gotopImg;

    /**
     * Running sum of vertical scroll deltas in pixels, reset to 0 on refresh and go-top; it drives
     * the go-top button and isShowScrollTitleTop.
     */
    protected int totalScrollY;

    protected BaseRecyclerViewAdapter mAdapter;

    protected NaturalHttpResponseHandler mNaturalHttpResponseHandler;
    protected ValidationHttpResponseHandler mValidationHttpResponseHandler;

    protected LinearLayoutManager mLinearLayoutManager;
    protected MugenLoadUtil mMugenLoadUtil;

    /**
     * Next page to request: set to getFirstPage() by onRefresh and raised by one for each
     * non-empty network reply in ensureList.
     */
    protected int pageIndex;

    /**
     * Both flags feed isLoading() and are cleared together in setSwipeRefreshLoadedState.
     */
    protected boolean isLoadingMore;
    protected boolean isRefreshing;

    /**
     * Set when a reply has no rows, which turns off the load-more footer in onLoadMore.
     */
    protected boolean hasLoadedAllItems;

    public boolean isShowScrollTitleTop = false;

    @Override
    public void onResume() {
        // Clears a spinner left on from before the pause.
        if (pullToRefreshView != null) {
            pullToRefreshView.setRefreshing(false);
            pullToRefreshView.invalidate();
        }
        super.onResume();
    }

    /**
     * Resets the loading flags and the spinner so the fragment does not resume with isLoading()
     * still true.
     */
    @Override
    public void onPause() {
        // 停止加载
        this.setSwipeRefreshLoadedState();
        super.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    @Override
    public void setListener() {
        recyclerView.addOnScrollListener(mOnScrollListener);
    }

    /**
     * Shows the go-top button only when the list is more than one screen height down and moving
     * up.
     */
    public RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (!isDestroy) {
                //每次加上上次的记录
                totalScrollY = totalScrollY + dy;

                // Example where applicationEx.getHeightPixels() gives 1920: totalScrollY 2500 with
                // dy -10 shows the button, and the same position with dy 10 hides it, so it
                // appears only while scrolling back up.
                if (totalScrollY > applicationEx.getHeightPixels() && isGotop()
                        && dy < 0) {
                    setGotopImgStatus(View.VISIBLE);
                } else {
                    setGotopImgStatus(View.GONE);
                }

                showScrollTitleTop();
            }
        }
    };

    public void showScrollTitleTop() {
        // Past 50 pixels of scroll the title flag turns on; a reset to 0 through goTop or refresh
        // turns it off.
        if (totalScrollY > 50) {
            isShowScrollTitleTop = true;
        } else {
            isShowScrollTitleTop = false;
        }
    }

    @Override
    public void init() {

        pullToRefreshView.setColorSchemeColors(getResources().getColor(
                R.color.v4_main_color));
        pullToRefreshView.setOnRefreshListener(this);

        // The layout manager is set before setAdapter so the adapter's onAttachedToRecyclerView
        // can install its grid span lookup.
        recyclerView.setLayoutManager(getLayoutManager());

        // The adapter keeps this fragment as its RecyclerViewHolderManager, so holders come from
        // createHolder, createHeader and createFooter here or in subclasses.
        mAdapter = new BaseRecyclerViewAdapter(data, getItemLayoutId(), this);
        mAdapter.setHeaderView(getHeaderView());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);

        mMugenLoadUtil = MugenLoadUtil.newInstance(recyclerView, this);
        recyclerView.addOnScrollListener(mOnScrollListener);

        gotopImg.setOnClickListener(getGoTopImgClickListener());

        // Cached rows go in first so they are on screen while the request started by onRefresh is
        // still in flight.
        getCacheList();
        onRefresh();
    }

    public abstract int getItemLayoutId();

    public void setIsLoadMoreEnabled(boolean isLoadMoreEnabled) {
        if (mMugenLoadUtil != null) {
            mMugenLoadUtil.setIsLoadMoreEnabled(isLoadMoreEnabled);
        }
    }

    /**
     * Built once and reused; the 300 pixels of extra layout space make the manager lay out items
     * beyond the visible area.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        if (mLinearLayoutManager == null) {
            mLinearLayoutManager = new LinearLayoutManager(getActivity()) {
                @Override
                protected int getExtraLayoutSpace(RecyclerView.State state) {
                    return 300;
                }
            };
        }
        return mLinearLayoutManager;
    }

    /**
     * Defaults return null; a subclass that returns a view from getHeaderView supplies its holder
     * by overriding createHeader.
     */
    public BaseRecyclerViewHolder createHeader(View itemView) {
        return null;
    }

    public BaseRecyclerViewHolder createFooter(View itemView) {
        return null;
    }

    public View getHeaderView() {
        return null;
    }

    /**
     * 默认每页20条
     *
     * @return
     */
    public int getPageSize() {
        return 20;
    }

    public int getFirstPage() {
        return 1;
    }

    /**
     * 是否需要置顶.默认是true.<br/>
     * 由子类重写，true为需要置顶，false为不需要置顶.
     *
     * @return
     */
    public boolean isGotop() {
        return true;
    }

    /**
     * 是否需要显示空数据提示界面, 默认是true<br/>
     * 由子类重写false为不需要显示，true为需要显示
     *
     * @return
     */
    public boolean isShowEmptyLayout() {
        return true;
    }

    protected void setGotopImgStatus(int status) {
        // The null check covers calls made after the views were unbound.
        if (gotopImg != null) {
            gotopImg.setVisibility(status);
        }
    }

    /**
     * 是否需要缓存数据，默认无需缓存
     *
     * @return
     */
    public String getCacheKey() {
        return null;
    }

    /**
     * 加载方法
     *
     * @param isRefresh
     */
    public abstract void loadData(boolean isRefresh);

    /**
     * 解析返回的数据集合对象
     *
     * @param resultObject
     * @return
     */
    public abstract List<T> parseData(String resultObject);

    public void beginRefreshing() {
        onRefresh();
    }

    /**
     * 显示下拉刷新中状态
     */
    protected void setSwipeRefreshLoadingState() {
        // Scroll tracking is reset even when the view is gone, before the early return.
        totalScrollY = 0;

        if (mView == null || pullToRefreshView == null) {
            return;
        }
        isRefreshing = true;
        pullToRefreshView.setRefreshing(true);
    }

    /**
     * Ends both the refresh and load-more states, then notifies the adapter and drops its footer;
     * called at the start of ensureList and on pause.
     */
    protected void setSwipeRefreshLoadedState() {
        if (isLoadingMore) {
            isLoadingMore = false;
        }
        isRefreshing = false;

        if (mView == null) {
            return;
        }

        if (pullToRefreshView != null) {
            pullToRefreshView.setRefreshing(false);
        }

        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // 刷新
            adapter.notifyDataSetChanged();
            if (adapter instanceof BaseRecyclerViewAdapter) {
                ((BaseRecyclerViewAdapter) adapter).setHasFooter(false);
            }
        }
    }

    /**
     * 返回GotopImg单击事件监听器
     *
     * @return
     */
    public View.OnClickListener getGoTopImgClickListener() {
        return v -> goTop();
    }

    /**
     * 返回顶端
     */
    public void goTop() {
        // Does nothing once the view is gone; otherwise it jumps to the first row, hides the
        // button and resets the scroll sum so isShowScrollTitleTop becomes false.
        if (mView == null) {
            return;
        }
        recyclerView.scrollToPosition(0);
        pullToRefreshView.scrollTo(0, 0);
        gotopImg.setVisibility(View.GONE);
        totalScrollY = 0;

        showScrollTitleTop();
    }

    /**
     * 获取返回数据字段
     *
     * @param resultVO
     * @return
     */
    protected String getResultData(Result resultVO) {
        // Hook for subclasses whose rows sit somewhere other than the result's data field.
        return resultVO.getData();
    }

    // 载入更多时调用
    @Override
    public void onLoadMore() {
        // Runs only after a page has loaded: with first page 1, a refresh sets pageIndex to 1, a
        // non-empty reply moves it to 2, and only then does load-more request data.
        if (pageIndex > getFirstPage()) {
            isLoadingMore = true;
            if (recyclerView != null) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter instanceof BaseRecyclerViewAdapter) {

                    // 未全部加载且允许加载更多时显示底部加载视图
                    ((BaseRecyclerViewAdapter) adapter)
                            .setHasFooter((isShowFooter()
                                    && hasLoadedAllItems == false && mMugenLoadUtil
                                    .isLoadMoreEnabled()));

                    MugenLoadUtil.scrollToPosition(recyclerView,
                            adapter.getItemCount());
                    adapter.notifyDataSetChanged();
                }
            }
            // Asks the subclass for page pageIndex; the reply goes through ensureList, which
            // appends rather than clears because pageIndex is past the first page.
            loadData(false);
        }
    }

    public boolean isLoading() {
        // Reports busy while either a refresh or a load-more is in progress.
        return isLoadingMore || isRefreshing;
    }

    public boolean hasLoadedAllItems() {
        return hasLoadedAllItems;
    }

    /**
     * 当滑动列表倒数第一个Item时加载更多
     *
     * @return
     */
    public int getLoadMoreOffset() {
        return 1;
    }

    /**
     * 是否需要显示页脚
     *
     * @return
     */
    public boolean isShowFooter() {
        return true;
    }

    /**
     * 这里的刷新会进行下拉刷新及清空列表
     */
    public void onRefresh() {
        // Paging resets before the view check, so ensureList treats the next reply as the first
        // page and clears the list.
        totalScrollY = 0;
        hasLoadedAllItems = false;
        pageIndex = getFirstPage();

        // If the views are not bound, it stops after resetting state and starts no request.
        if (gotopImg == null) {
            return;
        }
        gotopImg.setVisibility(View.GONE);
        setSwipeRefreshLoadingState();
        loadData(true);
    }

    protected void getCacheList() {
        // Reads the cache only when a key is given and an entry exists; a missing or empty cached
        // list shows the loading state instead.
        if (!StringUtils.isEmpty(getCacheKey())
                && applicationEx.isExistDataCache(getCacheKey())) {
            @SuppressWarnings("unchecked")
            List<T> mList = (List<T>) applicationEx.readObject(getCacheKey());
            if (!Utils.isListEmpty(mList)) {
                data.clear();
                data.addAll(mList);
                mAdapter.notifyDataSetChanged();
            } else {
                showLoadingLayout();
            }
        } else {
            showLoadingLayout();
        }
    }

    /**
     * Applies one reply's rows. Example with first page 1: a refresh reply of 20 rows clears data,
     * adds the 20 rows, caches them and sets pageIndex to 2; a later empty reply adds nothing and
     * sets hasLoadedAllItems, leaving pageIndex at 2.
     */
    protected void ensureList(List<T> mList, boolean isFromCacheData) {
        setSwipeRefreshLoadedState();
        // 如果是下拉刷新则清空列表
        if (pageIndex == getFirstPage()) {
            data.clear();
        }

        int size = 0;
        if (!Utils.isListEmpty(mList)) {
            size = mList.size();
            data.addAll(mList);
        }
        // Only first-page replies are cached, and a non-null empty list is cached too, replacing
        // any earlier entry.
        if (mList != null && pageIndex == getFirstPage()
                && !StringUtils.isEmpty(getCacheKey())) {
            applicationEx.saveObject((Serializable) mList, getCacheKey());
        }

        if (size > 0) {
            // Cached rows do not advance the page, so the network still fetches the first page.
            if (isFromCacheData == false) {
                ++pageIndex;
            }
            hasLoadedAllItems = false;
        } else {
            hasLoadedAllItems = true;
        }

        // UI work is skipped once the view is gone, though data and paging state have already been
        // updated.
        if (mView != null) {
            expandOperate(); // 扩展操作
            showEmptyLayout();
        }
    }

    /**
     * 显示加载中
     */
    protected void showLoadingLayout() {
        if (mView == null) {
            return;
        }
        if (isShowEmptyLayout()) {
            // 加载中
            emptyLayout.setErrorType(2);
        }
    }

    /**
     * 当没有数据时显示无数据项
     */
    protected void showEmptyLayout() {
        if (mView == null || recyclerView == null) {
            return;
        }

        // 需要显示空数据提示
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (isShowEmptyLayout()) {
            // The item count includes header and footer rows, so with a header view set the empty
            // state never appears.
            if (adapter != null && adapter.getItemCount() == 0) {
                // 无数据
                emptyLayout.setErrorType(3);
                recyclerView.setVisibility(View.GONE);
            } else {
                // 隐藏提示
                emptyLayout.setErrorType(4);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 子类扩展需要改动数据的方法<br/>
     * 例如头/尾部数据及对应点击事件的改动
     */
    protected void expandOperate() {

    }

    protected void setHasLoadedAllItems(boolean hasLoadedAllItems) {
        this.hasLoadedAllItems = hasLoadedAllItems;
    }

    protected void setLoadMoreEnabled(boolean enable) {
        // Unlike setIsLoadMoreEnabled, this has no null check, so it needs init to have run first.
        mMugenLoadUtil.setIsLoadMoreEnabled(enable);
    }

    protected NaturalHttpResponseHandler getNaturalHttpResponseHandler() {
        // Built once and reused for every request; each outcome closes the progress dialog and
        // feeds ensureList.
        if (mNaturalHttpResponseHandler == null) {
            mNaturalHttpResponseHandler = new NaturalHttpResponseHandler() {

                @Override
                public void onComplete(Result result) {
                    super.onComplete(result);

                    dismissProgressDialog();

                    if (result.OK()) {
                        ensureList(parseData(getResultData(result)), false);
                    } else {
                        ensureList(null, false);
                        // ensureList(null) has just set hasLoadedAllItems; setting it back to
                        // false keeps the load-more footer condition open after an error.
                        hasLoadedAllItems = false;
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMessage,
                                      String responseString) {
                    super.onFailure(statusCode, errorMessage, responseString);

                    dismissProgressDialog();
                    ensureList(null, false);
                    hasLoadedAllItems = false;
                }
            };
        }

        return mNaturalHttpResponseHandler;
    }

    protected ValidationHttpResponseHandler getValidationHttpResponseHandler() {
        if (mValidationHttpResponseHandler == null) {
            // Same flow as the natural handler, except that hasLoadedAllItems stays true after an
            // error or failure, so onLoadMore shows no footer afterwards.
            mValidationHttpResponseHandler = new ValidationHttpResponseHandler() {

                @Override
                public void onComplete(Result result) {
                    super.onComplete(result);

                    dismissProgressDialog();

                    if (result.OK()) {
                        ensureList(parseData(getResultData(result)), false);
                    } else {
                        ensureList(null, false);
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMessage,
                                      String responseString) {
                    super.onFailure(statusCode, errorMessage, responseString);

                    setSwipeRefreshLoadedState();
                    dismissProgressDialog();
                    ensureList(null, false);
                }
            };
        }

        return mValidationHttpResponseHandler;
    }
}
