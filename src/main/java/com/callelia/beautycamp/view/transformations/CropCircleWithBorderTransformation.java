package com.callelia.beautycamp.view.transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Same circle crop as {@link CropCircleTransformation}, with a white ring drawn along the edge.
 * The ring is 4% of the diameter wide, at least 2 pixels.
 */
public class CropCircleWithBorderTransformation implements Transformation<Bitmap> {

    private static final float BORDER_RATIO = 0.04f;
    private static final float MIN_BORDER = 2f;
    private static final int BORDER_COLOR = Color.WHITE;

    private BitmapPool mBitmapPool;

    public CropCircleWithBorderTransformation(BitmapPool pool) {
        this.mBitmapPool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitmap = CropCircleTransformation.circleCrop(mBitmapPool, resource.get());

        int size = bitmap.getWidth();
        float border = Math.max(MIN_BORDER, size * BORDER_RATIO);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(BORDER_COLOR);
        paint.setStrokeWidth(border);
        // The stroke is centred on the path, so the radius is pulled in by half its width.
        float r = size / 2f;
        new Canvas(bitmap).drawCircle(r, r, r - border / 2f, paint);

        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    @Override
    public String getId() {
        return "CropCircleWithBorderTransformation(color=" + BORDER_COLOR + ")";
    }
}
