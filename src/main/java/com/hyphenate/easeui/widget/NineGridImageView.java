/*
 * Arranges up to nine cells as a square picture. setImagesData keeps the first nine items, picks
 * columnCount and rowCount, gets cells from the adapter and reattaches them. onMeasure then fixes
 * the side and cellSize, and onLayout places the rows from those three fields. setImagesData must
 * run before measuring, because the grid size comes from the fields it sets. The framework's order
 * of measuring before layout gives onLayout a current cellSize.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A square group picture made of up to nine member pictures: one fills it, two to four sit in a
 * 2x2 grid and five to nine in a 3x3 grid. A row that is not full comes first and is centred, so
 * three pictures show one on top and two below. Items past the ninth are not shown.
 */
public class NineGridImageView<T> extends ViewGroup {

    private static final int MAX_COUNT = 9;

    /**
     * Side used when the parent leaves the size open: 48dp.
     */
    private static final int DEFAULT_SIZE_DP = 48;

    private NineGridImageViewAdapter<T> adapter;
    private final List<T> imagesData = new ArrayList<>();
    private final List<ImageView> imageViews = new ArrayList<>();
    private int gap;
    private int columnCount;
    private int rowCount;
    private int cellSize;

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The gap is 2dp rounded, with a floor of one pixel; at density 3 it is 6 px.
        gap = Math.max(1, Math.round(2 * context.getResources().getDisplayMetrics().density));
    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        this.adapter = adapter;
        if (!imagesData.isEmpty()) {
            // A copy is passed because setImagesData clears imagesData before reading its
            // argument, so passing imagesData itself would show nothing.
            setImagesData(new ArrayList<>(imagesData));
        }
    }

    /**
     * Shows the items through the adapter; null or empty clears the picture. Cells are reused.
     */
    public void setImagesData(List<T> data) {
        imagesData.clear();
        if (data != null) {
            for (T item : data) {
                if (imagesData.size() == MAX_COUNT) {
                    break;
                }
                imagesData.add(item);
            }
        }
        int count = imagesData.size();
        // Worked cases: 1 item gives 1x1, 3 items give 2 columns and (3+1)/2 = 2 rows, and 5 items
        // give 3 columns and (5+2)/3 = 2 rows. 0 items give 0 rows, so nothing is laid out.
        columnCount = count <= 1 ? 1 : count <= 4 ? 2 : 3;
        rowCount = count == 0 ? 0 : (count + columnCount - 1) / columnCount;

        // Cells are made only while an adapter is set. The add loop below is also bounded by
        // imageViews.size(), so with no adapter and no cells nothing is added.
        while (imageViews.size() < count && adapter != null) {
            imageViews.add(adapter.generateImageView(getContext()));
        }
        // Cached cells past count stay in imageViews and are reused when a later list is longer.
        removeAllViews();
        for (int i = 0; i < count && i < imageViews.size(); i++) {
            ImageView imageView = imageViews.get(i);
            addView(imageView, generateDefaultLayoutParams());
            adapter.onDisplayImage(getContext(), imageView, imagesData.get(i));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        int side;
        // When both sides are exact, the smaller one is the grid side, but the full size is
        // reported and onLayout centres the grid. When only one side is exact, the other is
        // resolved from it. Otherwise the 48dp default, clamped by the parent, makes a square.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            side = Math.min(width, height);
        } else if (widthMode == MeasureSpec.EXACTLY) {
            side = width;
            height = resolveSize(side, heightMeasureSpec);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            side = height;
            width = resolveSize(side, widthMeasureSpec);
        } else {
            side = Math.min(width, height);
            width = side;
            height = side;
        }
        int inner = side - getPaddingLeft() - getPaddingRight();
        // Example: side 150, no padding, 3 columns, gap 6 gives (150 - 12) / 3 = 46. The pixels
        // left by integer division go to centring.
        cellSize = columnCount == 0 ? 0 : Math.max(0, (inner - gap * (columnCount - 1)) / columnCount);
        int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int gridHeight = rowCount * cellSize + (rowCount - 1) * gap;
        // Centres the rows vertically; the max with 0 pins the grid to the top padding when it is
        // taller than the space.
        int top = getPaddingTop() + Math.max(0, (b - t - getPaddingTop() - getPaddingBottom() - gridHeight) / 2);
        int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
        // The remainder goes into the first row: 5 items in 3 columns give 5 - 3 = 2 on top, and 3
        // items in 2 columns give 1.
        int firstRowCount = count - (rowCount - 1) * columnCount;
        int index = 0;
        for (int row = 0; row < rowCount; row++) {
            int inRow = row == 0 ? firstRowCount : columnCount;
            int rowWidth = inRow * cellSize + (inRow - 1) * gap;
            // Each row is centred on its own, so a short first row sits in the middle above the
            // full rows.
            int left = getPaddingLeft() + Math.max(0, (innerWidth - rowWidth) / 2);
            for (int col = 0; col < inRow && index < count; col++, index++) {
                View child = getChildAt(index);
                int x = left + col * (cellSize + gap);
                int y = top + row * (cellSize + gap);
                child.layout(x, y, x + cellSize, y + cellSize);
            }
        }
    }
}
