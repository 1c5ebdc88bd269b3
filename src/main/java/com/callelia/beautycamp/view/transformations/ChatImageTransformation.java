/*
 * Rounds the corners of a Glide bitmap and traces a white outline along its edge. transform passes
 * the source to the static roundCrop, which draws into a same-size ARGB_8888 bitmap taken from the
 * pool or newly created, and then wraps the result in a pool-backed BitmapResource.
 * ClockImageTransformation.transform also calls roundCrop. Two shared static paints are created
 * lazily, and roundCrop copies them before changing anything.
 */
package com.callelia.beautycamp.view.transformations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.lang.ref.WeakReference;

public class ChatImageTransformation implements Transformation<Bitmap> {

    BitmapPool pool;
    ImageView imageView;

    protected int width;
    protected int maxHeight;
    private int bitmapW;
    private int bitmapH;

    protected static Paint bitmapP;
    protected static Paint strokeP;

    /**
     * The weak reference is read once here, so the field holds the ImageView directly, or null if
     * the reference was already cleared. The getter calls ensure the shared paints exist before
     * any crop.
     */
    public ChatImageTransformation(WeakReference<ImageView> imageView, BitmapPool pool, int width, int maxHeight) {
        this.pool = pool;
        this.imageView = imageView.get();
        this.width = width;
        this.maxHeight = maxHeight;

        ChatImageTransformation.getBitmapP();
        ChatImageTransformation.getStrokeP();
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {

        Bitmap source = resource.get();

        // Stored in fields so that getId reflects the size of the most recently transformed
        // source.
        bitmapW = source.getWidth();
        bitmapH = source.getHeight();

        int heigth = bitmapH * width / bitmapW;

        int minH = (int)(maxHeight * 0.35);

        if(heigth < minH) {
            heigth = minH;
        }

        if(heigth > maxHeight) {
            heigth = maxHeight;
        }

        // The returned bitmap keeps the source's width and height.
        return BitmapResource.obtain(ChatImageTransformation.roundCrop(pool, source), pool);
    }

    @Override
    public String getId() {
        return "(ChatImageTransformation)-w:" + bitmapW + ";h-"+bitmapH;
    }

    public static Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        Paint bitmapP = new Paint(getBitmapP());
        Paint strokeP = new Paint(getStrokeP());

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);

        RectF rBitmap = new RectF(0, 0, source.getWidth(), source.getHeight());
        // The corner radius is one fifteenth of the width, using integer division. A width of 300
        // gives 20, and any width under 15 gives 0, which means square corners.
        int rx = source.getWidth() / 15;

        // The CLAMP shader paints the source's own pixels, so only the area inside the rounded
        // rectangle is drawn.
        bitmapP.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rBitmap, rx, rx, bitmapP);

        // The stroke is 30% of the radius and its corners use 1.2 times the radius, so rx 20 gives
        // a 6 px stroke with 24 px corners. Because a stroke is centred on the path and the path
        // is the bitmap's edge, its outer half falls outside the bitmap.
        strokeP.setStrokeWidth((float) (rx * 0.3f));
        rBitmap = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rBitmap, rx * 1.2f, rx * 1.2f, strokeP);


        return result;
    }

    /**
     * The paints are static and shared by all instances. Each roundCrop call draws with its own
     * copies of them.
     */
    public static Paint getBitmapP() {

        // Created on the first call and reused afterwards, so every instance and every crop starts
        // from the same anti-aliased paint.
        if (bitmapP == null) {
            bitmapP = new Paint();
            bitmapP.setAntiAlias(true);
        }

        return bitmapP;
    }

    /**
     * The stroke paint is white and outline-only, so drawRoundRect draws a border without filling
     * over the image.
     */
    public static Paint getStrokeP() {
        if (strokeP == null) {
            strokeP = new Paint();
            strokeP.setAntiAlias(true);
            strokeP.setColor(Color.WHITE);
            strokeP.setStyle(Paint.Style.STROKE);
        }

        return strokeP;
    }
}
