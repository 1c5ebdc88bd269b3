// Stand-in for Luban 1.1.x's top.zibin.luban.Luban: only the members this app calls.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Image compression: a picture larger than the "ignore" size is decoded with a power-of-two
 * sample size (long side kept at or above {@value #TARGET_LONG_SIDE} px where possible), turned
 * upright by its EXIF orientation and written as JPEG into the app's cache folder. Smaller files,
 * and files the JPEG would not make smaller, are handed back as they are.
 */
public final class Luban {

    private static final String CACHE_DIR = "luban_disk_cache";
    private static final int TARGET_LONG_SIDE = 1280;
    private static final int JPEG_QUALITY = 60;
    private static final int DEFAULT_IGNORE_KB = 100;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger SERIAL = new AtomicInteger();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Luban");
            t.setDaemon(true);
            return t;
        }
    });

    private Luban() {
    }

    /** Starts building a compression job in {@code context}. */
    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Settings of one compression job. */
    public static final class Builder {
        private final Context context;
        private String path;
        private int ignoreKb = DEFAULT_IGNORE_KB;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }

        /** The image file to compress. */
        public Builder load(String path) {
            this.path = path;
            return this;
        }

        /** Files of at most {@code sizeKb} kilobytes are handed back without compressing. */
        public Builder ignoreBy(int sizeKb) {
            this.ignoreKb = sizeKb;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Compresses on a background thread and reports to the listener on the main thread. */
        public void launch() {
            final OnCompressListener l = listener;
            final String src = path;
            final long ignoreBytes = ignoreKb * 1024L;
            final File cacheRoot = context.getCacheDir();
            post(new Runnable() {
                @Override
                public void run() {
                    if (l != null) {
                        l.onStart();
                    }
                }
            });
            WORKER.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File result = compress(src, ignoreBytes, cacheRoot);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (l != null) {
                                    l.onSuccess(result);
                                }
                            }
                        });
                    } catch (final Throwable e) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (l != null) {
                                    l.onError(e);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }

    static File compress(String path, long ignoreBytes, File cacheRoot) throws IOException {
        if (path == null) {
            throw new FileNotFoundException("no image path given");
        }
        File source = new File(path);
        if (!source.isFile()) {
            throw new FileNotFoundException(path);
        }
        if (source.length() <= ignoreBytes) {
            return source;
        }

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a decodable image: " + path);
        }

        // The sample size here is the largest power of two that keeps the long side at or above
        // 1280 px. For example, a 5000 px long side gives 2, because 5000 / 2 = 2500 passes the
        // test and 5000 / 4 = 1250 does not. Luban's own engine instead computes the sample size
        // from the ratio of the short side to the long side, so this stub's output dimensions can
        // differ from the library's.
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (longSide / (sample * 2) >= TARGET_LONG_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("could not decode " + path);
        }

        int degrees = exifRotation(path);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }

        File dir = new File(cacheRoot, CACHE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            bitmap.recycle();
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, System.currentTimeMillis() + "_" + SERIAL.incrementAndGet() + ".jpg");
        OutputStream out = new FileOutputStream(target);
        boolean written;
        try {
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        if (!written) {
            //noinspection ResultOfMethodCallIgnored
            target.delete();
            throw new IOException("JPEG encoding failed for " + path);
        }
        if (degrees == 0 && sample == 1 && target.length() >= source.length()) {
            // Nothing was gained: keep the original.
            //noinspection ResultOfMethodCallIgnored
            target.delete();
            return source;
        }
        return target;
    }

    private static int exifRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
