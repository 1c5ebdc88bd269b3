/*
 * Touches go to a GestureDetector whose listener feeds drags straight into doScroll and starts the
 * Scroller for flings; computeScroll turns the scroller's positions into doScroll deltas and, once
 * the scroller stops and no finger is down, either settles with justify or ends the scroll with
 * finishScrolling. doScroll, setCurrentItem and invalidateWheel are the only places that change
 * currentItem, and only the first two notify the changing listeners. Adapter changes arrive
 * through a DataSetObserver and call invalidateWheel, which sends the cached item views back for
 * reuse. onDraw fetches each row's view through getItemView, which reuses a cached view or passes
 * a recycled one to the adapter. Scrolling listeners get started and finished in pairs, guarded by
 * isScrollingPerformed.
 */
package com.callelia.beautycamp.view.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.callelia.beautycamp.view.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Scrolling picker: shows visibleItems rows of the adapter's item views with the current item in
 * the middle row between two lines. Drag or fling to move it; when it stops it settles on the
 * nearest item. A tap on another row scrolls that row to the middle.
 * <p>
 * The item views are not children of this view: they are measured, laid out and drawn onto its
 * canvas row by row. scrollingOffset is how far, in pixels, the rows are moved down from the
 * rest position of currentItem; it stays within one row height because each whole row of
 * movement changes currentItem instead (and tells the changing listeners).
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;
    /**
     * Milliseconds for scrolls started by an animated setCurrentItem or by a tap on another row;
     * settling after a drag or fling takes JUSTIFY_DURATION.
     */
    private static final int SCROLL_DURATION = 400;
    private static final int JUSTIFY_DURATION = 200;
    /** Fallback row height before an item view has been measured, in dp. */
    private static final int DEF_ITEM_HEIGHT_DP = 40;

    /**
     * Null means no items, since getItemsCount then reports 0.
     */
    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic = false;

    /** Measured height of one row; 0 until known. */
    private int itemHeight = 0;
    private int scrollingOffset = 0;

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Scroller y already applied; computeScroll turns the scroller's absolute y into deltas. It is
     * reset to 0 before each startScroll and fling because those start at y 0.
     */
    private int lastScrollY;
    /**
     * Fraction of a pixel left over from drag events; cleared on each ACTION_DOWN.
     */
    private float pendingScroll;
    /**
     * True from startScrolling until finishScrolling, so onScrollingStarted and
     * onScrollingFinished come in pairs.
     */
    private boolean isScrollingPerformed;
    /**
     * True while the settle animation runs, so when it ends computeScroll calls finishScrolling
     * instead of starting another justify.
     */
    private boolean isJustifying;
    /**
     * While a finger is down, computeScroll does not settle the wheel, so a drag that stops
     * mid-row waits for release.
     */
    private boolean isTouching;

    /** Detached parent handed to the adapter when it inflates item views. */
    private final LinearLayout itemsParent;
    /** Item views by item index, valid until the adapter reports a change. */
    private final SparseArray<View> itemViews = new SparseArray<>();
    /**
     * Views given back to the adapter as convertView; emptied by invalidateWheel(true).
     */
    private final LinkedList<View> recycledViews = new LinkedList<>();

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    private boolean drawShadows = true;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();
    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<>();

    /**
     * onChanged keeps the recycled views and the row height, while onInvalidated drops both so
     * rows are measured again.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The decelerate interpolator slows programmatic scrolls toward their end. Long press is off
     * so that holding the finger still does not stop the detector from reporting drags and taps.
     */
    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(0xFFE0E0E0);
        // One dp, but at least one pixel.
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    // ---------------------------------------------------------------- adapter and state

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Sets the items. The current index is kept, but brought inside the new item count.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        // The old adapter's changes must no longer invalidate this wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter may have rows of another height, so the caches and the row height are
        // dropped and currentItem is brought inside the new count.
        invalidateWheel(true);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    /**
     * Number of rows shown; an even number shows one more row below the middle one.
     */
    public void setVisibleItems(int count) {
        // Below 1 the measured height would be only the padding.
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    /**
     * A cyclic wheel goes on from the last item to the first and back.
     */
    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        // Re-wraps or clamps currentItem for the new mode.
        invalidateWheel(false);
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index at once.
     */
    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Moves to index, scrolling there when animated. An index outside the items is ignored on a
     * non-cyclic wheel and wrapped on a cyclic one.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Wrapping with count 10 turns -1 into 9 and 12 into 2.
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = wrap(index, count);
        }
        // Already resting on that item, so no scroll and no notification.
        if (index == currentItem && scrollingOffset == 0) {
            return;
        }
        // Animation needs a known row height; before the first measure itemHeight is 0 and the
        // wheel jumps instead.
        if (animated && itemHeight > 0) {
            int itemsToScroll = index - currentItem;
            if (isCyclic) {
                // The shorter way round.
                int other = itemsToScroll > 0 ? itemsToScroll - count : itemsToScroll + count;
                if (Math.abs(other) < Math.abs(itemsToScroll)) {
                    itemsToScroll = other;
                }
            }
            scroll(itemsToScroll, SCROLL_DURATION);
        } else {
            // An immediate move ends any running scroll (sending onScrollingFinished if one was
            // running) and drops the partial offset before notifying listeners.
            stopScrolling();
            scrollingOffset = 0;
            changeCurrentItem(index);
            invalidate();
        }
    }

    private void changeCurrentItem(int index) {
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
    }

    /**
     * Drops the kept item views when clearCaches, else has them filled again, and redraws.
     */
    public void invalidateWheel(boolean clearCaches) {
        // With clearCaches false the views stay in recycledViews and the adapter refills them as
        // convertView.
        recycleItemViews();
        if (clearCaches) {
            recycledViews.clear();
            // A zero height makes getItemHeight measure a sample item again.
            itemHeight = 0;
            scrollingOffset = 0;
            requestLayout();
        }
        int count = getItemsCount();
        // If the count shrinks to 3 while currentItem is 7, a non-cyclic wheel moves to 2 and a
        // cyclic one to 1; listeners are not notified of this change.
        if (count > 0 && (currentItem < 0 || currentItem >= count)) {
            currentItem = isCyclic ? wrap(currentItem, count) : Math.max(0, Math.min(currentItem, count - 1));
        }
        invalidate();
    }

    private static int wrap(int index, int count) {
        // Java's % keeps the sign of the index, so -1 % 5 is -1; adding count and taking % again
        // gives 4.
        return ((index % count) + count) % count;
    }

    // ---------------------------------------------------------------- listeners

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // A copy is iterated so a listener may add or remove listeners while being notified.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    // ---------------------------------------------------------------- item views

    private void recycleItemViews() {
        for (int i = 0; i < itemViews.size(); i++) {
            recycledViews.add(itemViews.valueAt(i));
        }
        itemViews.clear();
    }

    /**
     * Hands the views of items that scrolled out of reach back for reuse.
     */
    private void pruneItemViews(int count, int rowsAround) {
        // Iterates backwards because removeAt shifts the later entries.
        for (int i = itemViews.size() - 1; i >= 0; i--) {
            int index = itemViews.keyAt(i);
            int distance = Math.abs(index - currentItem);
            if (isCyclic) {
                // On a cyclic wheel of 10 items with currentItem 0, item 9 is one row away, not
                // nine.
                distance = Math.min(distance, count - distance);
            }
            if (distance > rowsAround) {
                recycledViews.add(itemViews.valueAt(i));
                itemViews.removeAt(i);
            }
        }
    }

    /**
     * The view of the item at index, measured to the content width and laid out; null when the
     * adapter gives none.
     */
    private View getItemView(int index, int width) {
        View view = itemViews.get(index);
        if (view == null) {
            // The first recycled view, if any, is offered to the adapter for reuse; itemsParent is
            // never attached, it only supplies a parent for inflation.
            View convertView = recycledViews.isEmpty() ? null : recycledViews.removeFirst();
            view = viewAdapter.getItem(index, convertView, itemsParent);
            if (view == null) {
                return null;
            }
            itemViews.put(index, view);
        }
        // Measured on every call so a view bound for an earlier width or row height is brought up
        // to date.
        measureItem(view, width);
        return view;
    }

    private void measureItem(View view, int width) {
        // Width 0 asks for the view's natural width, as used by getMaxItemWidth and getItemHeight;
        // once the row height is known every row is forced to it.
        int widthSpec = width > 0
                ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = itemHeight > 0
                ? MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        view.measure(widthSpec, heightSpec);
        // Laid out at the origin because onDraw positions each row by translating the canvas.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Row height from the first item, measured once per adapter.
     */
    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        if (getItemsCount() > 0) {
            // The sample is the current item, limited to the last index, and is a fresh view that
            // is not cached.
            View sample = viewAdapter.getItem(Math.min(currentItem, getItemsCount() - 1), null, itemsParent);
            if (sample != null) {
                measureItem(sample, 0);
                itemHeight = sample.getMeasuredHeight();
            }
        }
        if (itemHeight <= 0) {
            // A fallback of 40 dp; at density 2 this is 80 pixels, with + 0.5f rounding to the
            // nearest pixel.
            itemHeight = (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        }
        return itemHeight;
    }

    /**
     * Widest of the items currently around the middle, for a wrap_content width.
     */
    private int getMaxItemWidth() {
        int count = getItemsCount();
        int maxWidth = 0;
        // For 5 visible items half is 3, so up to 7 items from currentItem - 3 to currentItem + 3
        // are inflated afresh and measured at their natural width.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            View view = viewAdapter.getItem(i, null, itemsParent);
            if (view != null) {
                measureItem(view, 0);
                maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
            }
        }
        return maxWidth;
    }

    // ---------------------------------------------------------------- measure and draw

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rowHeight = getItemHeight();
        // With 80-pixel rows and 5 visible items the wheel asks for 400 pixels plus padding.
        int desiredHeight = rowHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        int desiredWidth = getPaddingLeft() + getPaddingRight();
        // The widest item is measured only when the parent does not fix the width.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && getItemsCount() > 0) {
            desiredWidth += getMaxItemWidth();
        }
        desiredWidth = Math.max(desiredWidth, getSuggestedMinimumWidth());
        desiredHeight = Math.max(desiredHeight, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Item views were measured for the old width.
        recycleItemViews();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int rowHeight = getItemHeight();
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Top of the middle row, centred in the padded area; a 400-pixel view without padding and
        // with 80-pixel rows gives 160.
        int centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - rowHeight) / 2;

        if (count > 0 && contentWidth > 0) {
            // In that view rowsAround is 400 / 80 / 2 + 2 = 4, so nine rows are tried, enough to
            // cover rows sliding in while the offset is up to a row.
            int rowsAround = (getHeight() / rowHeight) / 2 + 2;
            // Pruning first keeps the cache to the rows about to be drawn and frees the others for
            // reuse.
            pruneItemViews(count, rowsAround);
            canvas.save();
            // Rows are clipped to the padded area so they do not draw over the padding.
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            for (int row = currentItem - rowsAround; row <= currentItem + rowsAround; row++) {
                int index = row;
                if (index < 0 || index >= count) {
                    if (!isCyclic) {
                        continue;
                    }
                    // On a cyclic wheel with fewer items than rows, the same view is drawn in
                    // several rows.
                    index = wrap(index, count);
                }
                View view = getItemView(index, contentWidth);
                if (view == null) {
                    continue;
                }
                // With centerTop 160, the row below the middle and an offset of 30, top is 160 +
                // 80 + 30 = 270.
                int top = centerTop + (row - currentItem) * rowHeight + scrollingOffset;
                // Rows wholly above or below the view are skipped.
                if (top + rowHeight < 0 || top > getHeight()) {
                    continue;
                }
                canvas.save();
                // A view shorter than the row is centred in it vertically.
                canvas.translate(getPaddingLeft(), top + (rowHeight - view.getMeasuredHeight()) / 2);
                view.draw(canvas);
                canvas.restore();
            }
            canvas.restore();
        }

        // Shadows cover everything above and below the middle row, and the lines are drawn last so
        // they stay on top.
        paintShadows(canvas, centerTop);

        // The two lines around the middle row.
        canvas.drawLine(getPaddingLeft(), centerTop, getWidth() - getPaddingRight(), centerTop, linePaint);
        canvas.drawLine(getPaddingLeft(), centerTop + rowHeight, getWidth() - getPaddingRight(),
                centerTop + rowHeight, linePaint);
    }

    private void paintShadows(Canvas canvas, int centerTop) {
        if (!drawShadows) {
            return;
        }
        if (topShadow == null) {
            // Mostly opaque white at the outer edges fading to transparent toward the middle row;
            // both drawables are created once and reused.
            int[] colors = new int[]{0xEEFFFFFF, 0x88FFFFFF, 0x00FFFFFF};
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        }
        int rowHeight = getItemHeight();
        topShadow.setBounds(0, 0, getWidth(), centerTop);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, centerTop + rowHeight, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    // ---------------------------------------------------------------- scrolling

    /**
     * Moves the rows by delta pixels (positive = down, towards the first item) and turns every
     * whole row into a change of the current item. A non-cyclic wheel stops at its ends.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        int rowHeight = getItemHeight();
        if (count == 0 || rowHeight <= 0) {
            return;
        }
        // The raw sum may exceed a row; the lines below fold whole rows into currentItem.
        scrollingOffset += delta;

        // Integer division truncates toward zero, so the leftover offset keeps the sign of
        // scrollingOffset. With 80-pixel rows, currentItem 5 and offset 0, a delta of 200 gives
        // rows 2, pos 3 and offset 40.
        int rows = scrollingOffset / rowHeight;
        int pos = currentItem - rows;
        boolean clamped = false;
        if (isCyclic) {
            pos = wrap(pos, count);
        } else if (pos < 0) {
            rows = currentItem;
            pos = 0;
        } else if (pos >= count) {
            // With count 10, currentItem 8 and delta -250, rows is -3 and pos 11, so rows becomes
            // -1 and pos 9; the leftover -170 is then cut to 0.
            rows = currentItem - count + 1;
            pos = count - 1;
        }

        int offset = scrollingOffset - rows * rowHeight;
        if (!isCyclic) {
            if ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0)) {
                offset = 0;
                clamped = true;
            }
        }
        scrollingOffset = offset;
        changeCurrentItem(pos);

        // At an end the running fling is stopped so it does not keep pushing; computeScroll then
        // sees the finished scroller and ends the scroll.
        if (clamped && !scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        invalidate();
    }

    /**
     * Scrolls by itemsToScroll rows (positive = towards the last item) in time ms.
     */
    public void scroll(int itemsToScroll, int time) {
        int rowHeight = getItemHeight();
        scroller.forceFinished(true);
        isJustifying = false;
        lastScrollY = 0;
        // The distance also cancels the current offset so the wheel lands at rest: with
        // itemsToScroll 2, 80-pixel rows and offset 30 it is -190, moving the rows up toward later
        // items.
        int distance = -itemsToScroll * rowHeight - scrollingOffset;
        startScrolling();
        scroller.startScroll(0, 0, 0, distance, time);
        invalidate();
    }

    public void stopScrolling() {
        scroller.forceFinished(true);
        // Only a running scroll is finished, so listeners are not sent a finish without a start.
        if (isScrollingPerformed) {
            finishScrolling();
        }
    }

    private void startScrolling() {
        // Listeners hear once per scroll, even if drags and flings follow each other.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        isJustifying = false;
        // Any partial offset is dropped, so the wheel rests exactly on currentItem.
        scrollingOffset = 0;
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Settles on the nearest row: past half a row it goes on to the next item, else back.
     */
    private void justify() {
        int rowHeight = getItemHeight();
        int offset = scrollingOffset;
        if (offset == 0 || rowHeight <= 0) {
            finishScrolling();
            return;
        }
        int distance;
        // With 80-pixel rows an offset of 50 is past 40, so the distance is 30 and doScroll then
        // moves currentItem back one row with offset 0; an offset of -50 gives -30, and an offset
        // of 30 gives -30, sliding back.
        if (Math.abs(offset) > rowHeight / 2) {
            distance = offset > 0 ? rowHeight - offset : -rowHeight - offset;
        } else {
            distance = -offset;
        }
        // The flag makes computeScroll call finishScrolling when this animation ends instead of
        // justifying again.
        isJustifying = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Called while drawing after each invalidate; the invalidate below keeps the animation
        // running until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            invalidate();
            return;
        }
        // Once the scroller has stopped and no finger is down, the wheel either settles on a row
        // or, if already aligned or just settled, ends the scroll.
        if (isScrollingPerformed && !isTouching) {
            if (scrollingOffset != 0 && !isJustifying) {
                justify();
            } else {
                finishScrolling();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the parent handle touches on a disabled or empty wheel.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                pendingScroll = 0;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over vertical drags on the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                break;
            default:
                break;
        }
        gestureDetector.onTouchEvent(event);

        int action = event.getActionMasked();
        // After a plain drag the scroller is idle, so the wheel settles here; after a fling or a
        // tap scroll the scroller is running and computeScroll settles it when it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished() && isScrollingPerformed) {
            justify();
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // A touch catches a running fling or settle. isScrollingPerformed stays true, so the
            // tap that stopped it is not treated as a click, and the release settles the wheel.
            scroller.forceFinished(true);
            isJustifying = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // Fractions of a pixel are kept for the next event.
            pendingScroll -= distanceY;
            // distanceY is the previous y minus the current one, so a downward finger move gives a
            // positive delta; a distanceY of -2.7 applies 2 pixels and keeps 0.7.
            int delta = (int) pendingScroll;
            pendingScroll -= delta;
            if (delta != 0) {
                doScroll(delta);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            lastScrollY = 0;
            isJustifying = false;
            // The bounds are effectively unlimited; on a non-cyclic wheel doScroll stops the fling
            // at an end.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (isScrollingPerformed) {
                return false;
            }
            int rowHeight = getItemHeight();
            int distance = (int) e.getY() - getHeight() / 2;
            // Rounds to the nearest row: with 80-pixel rows a tap 100 pixels below the centre
            // gives (100 + 40) / 80 = 1, and one 30 pixels below gives 0, the middle row.
            int rows = (distance + (distance > 0 ? rowHeight / 2 : -rowHeight / 2)) / rowHeight;
            int count = getItemsCount();
            int index = currentItem + rows;
            if (isCyclic) {
                index = wrap(index, count);
            } else if (index < 0 || index >= count) {
                // On a non-cyclic wheel a tap beyond the ends is consumed without notifying
                // anyone.
                return true;
            }
            // Click listeners hear of a tap on the middle row too, before any scroll starts.
            for (OnWheelClickedListener listener : new ArrayList<>(clickingListeners)) {
                listener.onItemClicked(WheelView.this, index);
            }
            if (rows != 0) {
                // A positive row count scrolls toward later items, bringing the tapped row below
                // the middle up to it.
                scroll(rows, SCROLL_DURATION);
            }
            return true;
        }
    };
}
