/*
 * Adapter that lays out an optional header row, the shared data rows and an optional loading
 * footer, in that order by position. getItemViewType and getItemCount are both derived from
 * headerView, data and hasFooter. Normal and header holders come from the
 * RecyclerViewHolderManager, and the footer holder comes from FooterHolder. The header and footer
 * span the full width in grid and staggered layouts. An optional scale-in animation plays as rows
 * bind.
 */
package com.callelia.beautycamp.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.List;

import jp.wasabeef.recyclerview.animators.internal.ViewHelper;

/**
 * RecyclerView 多布局适配器
 *
 * @param <T>
 */
public class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder<T>> {

    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_NORMAL = 2;
    public static final int VIEW_TYPE_FOOTER = 3;

    /**
     * When non-null, position 0 is the header and data rows start at 1.
     */
    protected View headerView;
    /**
     * When true, the last position is the footer.
     */
    protected boolean hasFooter;

    protected List<T> data;
    protected int itemId;

    protected RecyclerViewHolderManager mRecyclerViewHolderManager;

    public void setHeaderView(View headerView) {
        // Replacing an existing header reports a change at 0 and adding a first one reports an
        // insert; setting null when none was set sends no notification.
        boolean hadHeader = this.headerView != null;
        this.headerView = headerView;
        if (hadHeader) {
            notifyItemChanged(0);
        } else if (headerView != null) {
            notifyItemInserted(0);
        }
    }

    public boolean isHasFooter() {
        return hasFooter;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public BaseRecyclerViewAdapter(List<T> data, int itemId, RecyclerViewHolderManager mRecyclerViewHolderManager) {
        this.itemId = itemId;
        this.data = data;
        this.mRecyclerViewHolderManager = mRecyclerViewHolderManager;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a header, three rows and a footer: the count is 5, position 0 is the
        // header, 4 is the footer and 1 to 3 are normal. The header check wins when both could
        // match.
        return ((headerView != null) && (position == 0)) ? VIEW_TYPE_HEADER :
                (isHasFooter() && (position == getItemCount() - 1)) ? VIEW_TYPE_FOOTER : VIEW_TYPE_NORMAL;
    }

    @SuppressWarnings("unchecked")
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // 普通item
        if (viewType == VIEW_TYPE_NORMAL) {
            // Inflating with the parent but not attaching gives the row the parent's layout
            // params.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(itemId, viewGroup, false);
            return mRecyclerViewHolderManager.createHolder(itemView);
        }
        if (viewType == VIEW_TYPE_HEADER) {
            // May return null, as BaseListFragment's default createHeader does.
            return mRecyclerViewHolderManager.createHeader(headerView);
        }
        return (viewType == VIEW_TYPE_FOOTER) ? FooterHolder.getFooterHolder(viewGroup) : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder viewHolder, int position) {

        // Guards against the null holders that the header path can produce.
        if (viewHolder == null) {
            return;
        }

        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_NORMAL) {
            // 有头部时position需-1以对应data中的item项
            if (headerView != null) {
                // Example: with a header, position 3 binds data index 2.
                viewHolder.bindData(position - 1,  getItem(position - 1));
            } else {
                viewHolder.bindData(position,  getItem(position));
            }
        } else if(viewType == VIEW_TYPE_HEADER) {
            viewHolder.bindData(0, null);
            return;
        } else if (viewType == VIEW_TYPE_FOOTER) {
            ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
            if (lp == null) {
                return;
            }

            // Footer独占一行
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }

        // Header rows return early, so animation only applies to the other rows.
        if (isShowAdapterAnimation) {
            // With isFirstOnly, rows at or before the last animated position are cleared with
            // ViewHelper.clear instead of animating, and each row further down animates and moves
            // mLastPosition up to itself.
            if (isFirstOnly && position <= mLastPosition) {
                ViewHelper.clear(viewHolder.itemView);
            } else {
                for (Animator anim : getAnimators(viewHolder.itemView)) {
                    // Each row scales from half to full size on both axes over mDuration, which is
                    // 300 ms by default.
                    anim.setDuration(mDuration).start();
                    anim.setInterpolator(mInterpolator);
                }
                mLastPosition = position;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 20 rows plus a header plus a footer gives 22.
        int count =
                (data == null) ?
                        0 :
                        data.size();

        if(headerView != null) {
            ++count;
        }

        // 有footer+1
        return isHasFooter() ? count + 1 : count;
    }

    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return (position > -1 && position < data.size()) ? data.get(position) : null;
    }

    /**
     * 当视图显示的时候调用<br/>
     * 设置Header独占一行
     * @param holder
     */
    @Override
    public void onViewAttachedToWindow(BaseRecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if(lp != null) {
            // Staggered grids have no span lookup, so the header's full span is set on its layout
            // params when it attaches.
            if(headerView != null && holder.getLayoutPosition() == 0) {
                // Header独占一行
                if(lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                    p.setFullSpan(true);
                }
            }
        }
    }

    /**
     * 设置Header和Footer独占一行.
     * @param recyclerView
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Needs the layout manager to be set before the adapter; otherwise no span lookup is
        // installed.
        if (manager == null) {
            return;
        }

        // 设置Header和Footer独占一行
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example with a span count of 3: the header and footer take all 3 spans, and
                    // each data row takes 1.
                    int viewType = getItemViewType(position);
                    return (viewType == VIEW_TYPE_HEADER
                            || viewType == VIEW_TYPE_FOOTER)
                            ?
                            gridManager.getSpanCount() :
                            1;
                }
            });
        }
    }

    /**
     * Animation is off unless setIsShowAdapterAnimation(true) is called.
     */
    private boolean isShowAdapterAnimation = false;
    private int mDuration = 300;
    /**
     * Starting at -1 lets position 0 animate first.
     */
    private int mLastPosition = -1;

    private Interpolator mInterpolator = new LinearInterpolator();
    private boolean isFirstOnly = true;

    /**
     * Creates new animators on each call, since they are started on every bind.
     */
    public Animator[] getAnimators(View view) {
        ObjectAnimator scaleX =
                ObjectAnimator.ofFloat(view, "scaleX", new float[] { 0.5f, 1 });
        ObjectAnimator scaleY =
                ObjectAnimator.ofFloat(view, "scaleY", new float[] { 0.5f, 1 });

        return new ObjectAnimator[] { scaleX, scaleY };
    }

    /**
     * 是否显示适配一些动画
     *
     * @param isShowAdapterAnimation
     */
    public void setIsShowAdapterAnimation(boolean isShowAdapterAnimation) {
        this.isShowAdapterAnimation = isShowAdapterAnimation;
    }

    public List<T> getData() {
        // Returns the list the adapter was built with, which is the fragment's shared data list.
        return data;
    }
}
