package com.hyphenate.easeui.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * Tells a NineGridImageView how to make a cell and how to show one item in it.
 */
public abstract class NineGridImageViewAdapter<T> {

    /**
     * Loads the item, e.g. an image URL, into the cell.
     */
    protected abstract void onDisplayImage(Context context, ImageView imageView, T t);

    /**
     * A new cell: an ImageView that crops its picture to fill the square.
     */
    protected ImageView generateImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
