/*
 * A Glide transformation that hands an already square source back unchanged and otherwise copies
 * its centre square into a cleared ARGB_8888 bitmap, taken from the pool or newly created through
 * CropCircleTransformation.obtain.
 */
package com.callelia.beautycamp.view.transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Crops the centre square of the image; its side is the shorter side of the source.
 */
public class CropSquareTransformation implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;

    public CropSquareTransformation(BitmapPool pool) {
        this.mBitmapPool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int size = Math.min(source.getWidth(), source.getHeight());
        // A square source is returned as the same resource, so nothing is copied or pooled.
        if (source.getWidth() == source.getHeight()) {
            return resource;
        }

        // For a 300x200 source the size is 200, left is 50 and top is 0; an odd difference rounds
        // down, so a 301-wide source keeps 50 pixels on the left and 51 on the right.
        int left = (source.getWidth() - size) / 2;
        int top = (source.getHeight() - size) / 2;
        Bitmap bitmap = CropCircleTransformation.obtain(mBitmapPool, size, size);
        new Canvas(bitmap).drawBitmap(source, new Rect(left, top, left + size, top + size),
                new Rect(0, 0, size, size), new Paint(Paint.FILTER_BITMAP_FLAG));
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    @Override
    public String getId() {
        return "CropSquareTransformation()";
    }
}
