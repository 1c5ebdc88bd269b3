package com.callelia.beautycamp.view.transformations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Crops the image to a circle. The circle's diameter is the shorter side of the source, and the
 * source is centred in it; the corners outside the circle are transparent.
 */
public class CropCircleTransformation implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;

    public CropCircleTransformation(BitmapPool pool) {
        this.mBitmapPool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        return BitmapResource.obtain(circleCrop(mBitmapPool, source), mBitmapPool);
    }

    /**
     * Draws the centre of the source as a circle onto a square bitmap taken from the pool when one
     * is free.
     */
    static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap bitmap = obtain(pool, size, size);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Shifts the source so its centre lies in the middle of the square.
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return bitmap;
    }

    /**
     * An ARGB_8888 bitmap of the size, cleared, from the pool or newly created.
     */
    static Bitmap obtain(BitmapPool pool, int width, int height) {
        Bitmap bitmap = pool == null ? null : pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            bitmap.eraseColor(0);
        }
        return bitmap;
    }

    @Override
    public String getId() {
        return "CropCircleTransformation()";
    }
}
