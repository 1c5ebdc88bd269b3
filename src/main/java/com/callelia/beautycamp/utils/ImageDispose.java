package com.callelia.beautycamp.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Orientation helpers for photos read from files.
 */
public final class ImageDispose {

    private static final String TAG = "ImageDispose";

    private ImageDispose() {
    }

    /**
     * Clockwise rotation (0, 90, 180 or 270) the file's EXIF orientation asks for. Files without
     * EXIF data, or that cannot be read, give 0.
     */
    public static int readPictureDegree(String path) {
        if (StringUtils.isEmpty(path)) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "no EXIF in " + path);
            return 0;
        }
    }

    /**
     * A copy of the bitmap turned clockwise by {@code angle} degrees. A null bitmap gives null, and
     * an angle of 0 (or a copy that cannot be made) gives the bitmap itself. The source is left as
     * it is.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (bitmap == null || angle % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "out of memory rotating " + bitmap.getWidth() + "x" + bitmap.getHeight());
            return bitmap;
        }
    }
}
