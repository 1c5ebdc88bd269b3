/*
 * Scales a Glide bitmap to a target width and caps its height, then passes it to
 * ChatImageTransformation.roundCrop for rounded corners and a white outline. A width or height of
 * zero means the source's size is used, and that size is written back into the fields on the first
 * transform. Each transform also posts a change to the main thread that sets the ImageView's
 * height to WRAP_CONTENT.
 */
package com.callelia.beautycamp.view.transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.lang.ref.WeakReference;

public class ClockImageTransformation implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;
    private int mWidth;
    private int mHeight;
    ImageView imageView;

    /**
     * The weak reference is read once, so the field holds the ImageView itself.
     */
    public ClockImageTransformation(BitmapPool pool, int width, int height, WeakReference<ImageView> imageView) {
        mBitmapPool = pool;
        mWidth = width;
        mHeight = height;
        this.imageView = imageView.get();
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {

        Bitmap source = resource.get();

        // Overwriting the fields means later transforms and getId keep the first source's size.
        if (mWidth == 0) {
            mWidth = source.getWidth();
        }

        if (mHeight == 0) {
            mHeight = source.getHeight();
        }

        // With mWidth 600 and a 300×400 source, the scale is 2, giving 600×800. With mHeight 500,
        // the height is then capped to 500.
        float scale = (float) mWidth / (float) source.getWidth();
        float realWidth = scale * source.getWidth();
        float realHeight = scale * source.getHeight();

        if (realHeight > mHeight) {
            realHeight = mHeight;
        }

        Bitmap bitmap = null;

        // getConfig can return null, so ARGB_8888 is used instead.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;

        bitmap = mBitmapPool.get((int) realWidth, (int) realHeight, config);

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap((int)realWidth, ((int) realHeight), config);
        }

        // Layout params are changed on the main looper because transform can run off the UI
        // thread.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(() -> imageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT);


        RectF targetRect = new RectF(0, 0, realWidth, realHeight);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The scaled image is drawn from the top-left corner. In the example above, the bottom 300
        // rows do not fit into the 500-high bitmap and are cut off.
        canvas.drawBitmap(source, matrix, null);
        canvas.clipRect(targetRect);

        return BitmapResource.obtain(ChatImageTransformation.roundCrop(mBitmapPool, bitmap), mBitmapPool);
    }

    @Override
    public String getId() {
        return "ClockImageTransformation(width=" + mWidth + ", height=" + mHeight + ", cropType=";
    }
}
