/*
 * Decodes picture files at a capped size, turns bitmaps into upload-sized JPEG files, and draws QR
 * codes with a built-in encoder. The two save methods queue jobs on one background thread. Each
 * job runs compressToFile per bitmap, which scales the picture down, lowers JPEG quality until the
 * bytes are small enough and writes them under IMAGE_PATH with a unique name; the result is posted
 * back through a main-thread handler. createQRImage asks QrEncoder for a grid of dark modules and
 * samples it into a centred pixel square. QrEncoder fills one grid in a fixed order: fixed
 * patterns, then codewords, then the lowest-penalty mask with its format bits.
 */
package com.callelia.beautycamp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Picture helpers: scaled decoding, JPEG compression of pictures to upload, and QR code images.
 */
public final class PhotoUtils {

    private static final String TAG = "PhotoUtils";

    /** Folder the compressed JPEGs are written to, next to the app's other folders on external storage. */
    public static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "beautycamp" + File.separator + "compress" + File.separator;

    /** Longest edge of a picture decoded for editing. */
    private static final int ZOOM_MAX_EDGE = 1600;
    /** Longest edge of a compressed upload; very long pictures are limited by their short edge. */
    private static final int COMPRESS_MAX_EDGE = 1600;
    /**
     * Used instead of COMPRESS_MAX_EDGE when isBitmapScaleToBig is true. A 2160x8000 screenshot is
     * then scaled by 1080/2160 = 0.5 to 1080x4000, while a 1080x4000 one is left at full size.
     */
    private static final int COMPRESS_MAX_SHORT_EDGE = 1080;
    /** Compression lowers the JPEG quality until the file is at most this big. */
    private static final int COMPRESS_TARGET_BYTES = 400 * 1024;
    /**
     * Quality tried first; each further attempt is 10 lower, so the loop tries at most 90, 80, 70,
     * 60 and 50, five encodes in all.
     */
    private static final int COMPRESS_START_QUALITY = 90;
    /**
     * The loop stops at this quality even when the JPEG is still above COMPRESS_TARGET_BYTES, so a
     * file can end up bigger than the target.
     */
    private static final int COMPRESS_MIN_QUALITY = 50;
    /** Long side / short side above which a picture counts as too stretched to edit with others. */
    private static final float MAX_EDIT_RATIO = 3f;
    /** Light modules kept around a QR code. */
    private static final int QR_MARGIN = 2;

    /**
     * One worker thread, so every save job, single or batch, runs alone and in the order it was
     * queued; a long batch delays any job queued after it.
     */
    private static final ExecutorService COMPRESS_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Listener calls are posted here so that they run on the main thread, never on the compress
     * thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Appended to each file name so two files named in the same millisecond still differ; it
     * counts up for the whole process, so the first name ends in _1.
     */
    private static final AtomicInteger FILE_COUNTER = new AtomicInteger();

    /**
     * No instances; every member is static.
     */
    private PhotoUtils() {
    }

    /** Result of {@link #saveCommpressBitmap}; called on the main thread. */
    public interface CompressBitmapListener {
        /**
         * path is the absolute path of the JPEG just written.
         */
        void onFinish(String path);

        /**
         * Called when the bitmap is null or recycled, the JPEG cannot be encoded, the folder or
         * file cannot be written, or memory runs out.
         */
        void onError();
    }

    /** Result of {@link #saveCommpressBitmaps}; called on the main thread. */
    public interface SaveBitmapsListener {
        /**
         * One absolute path per bitmap, in the order of the input list; never empty, since an
         * empty list is a failure.
         */
        void onSuccess(List<String> paths);

        /**
         * msg is "no pictures" for a null or empty list, or "picture N could not be saved" with N
         * counted from 1.
         */
        void onFailure(String msg);
    }

    /**
     * Scales the bitmap down to upload size and writes it as a JPEG under {@link #IMAGE_PATH}, off
     * the main thread. The bitmap itself is not changed or recycled.
     */
    public static void saveCommpressBitmap(final Bitmap bitmap, final CompressBitmapListener listener) {
        // The bitmap is read later on the compress thread, not now; one that is already recycled
        // when the job starts ends in onError.
        COMPRESS_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Null from compressToFile stands for any failure and selects onError below.
                final String path = compressToFile(bitmap);
                // Without a listener the file is still written, its path is dropped and nothing is
                // posted.
                if (listener == null) {
                    return;
                }
                // The path is final so this inner Runnable can carry it over to the main thread.
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path != null) {
                            listener.onFinish(path);
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same as {@link #saveCommpressBitmap} for several bitmaps; the paths come back in the same
     * order. If any bitmap is missing or cannot be written, the files already written are deleted and
     * onFailure is called.
     */
    public static void saveCommpressBitmaps(final List<Bitmap> bitmaps, final SaveBitmapsListener listener) {
        // The whole batch is one job, so no single-bitmap job can run between its pictures.
        COMPRESS_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = new ArrayList<>();
                String error = null;
                // A null or empty list is reported as a failure, not as success with no paths.
                if (bitmaps == null || bitmaps.isEmpty()) {
                    error = "no pictures";
                } else {
                    // Stops at the first failure, so later bitmaps are never compressed. With
                    // three bitmaps where the second is null, error becomes "picture 2 could not
                    // be saved" and paths holds only the first file.
                    for (int i = 0; i < bitmaps.size(); i++) {
                        String path = compressToFile(bitmaps.get(i));
                        if (path == null) {
                            error = "picture " + (i + 1) + " could not be saved";
                            break;
                        }
                        paths.add(path);
                    }
                }
                // On failure the files this batch already wrote are deleted, even when there is no
                // listener, so the caller never receives a partial list.
                if (error != null) {
                    for (String path : paths) {
                        FileUtils.deleteFile(path);
                    }
                }
                if (listener == null) {
                    return;
                }
                // Copied into a final local because the inner Runnable can only capture
                // effectively final values.
                final String failure = error;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // paths is filled on the worker thread before the post and not touched
                        // there afterwards.
                        if (failure == null) {
                            listener.onSuccess(paths);
                        } else {
                            listener.onFailure(failure);
                        }
                    }
                });
            }
        });
    }

    /**
     * The file decoded no larger than {@value #ZOOM_MAX_EDGE} px on its longest edge, or null when
     * it cannot be decoded. EXIF orientation is not applied.
     */
    public static Bitmap getZoomBitmap(String path) {
        // The size is read first without decoding pixels, so missing files and non-pictures (size
        // 0) are rejected before any pixel memory is spent.
        int[] size = getBitmapSizeFromFile(path);
        if (size == null || size[0] <= 0 || size[1] <= 0) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Example: for 4000x3000, sampleSizeFor returns 2 (4000 / 4 = 1000 is below 1600), so
            // the decoder gives about 2000x1500, which scaleDown then takes to 1600x1200.
            options.inSampleSize = sampleSizeFor(size[0], size[1], ZOOM_MAX_EDGE);
            // decodeFile can return null; scaleDown passes null through, so the method then
            // returns null.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // When scaleDown makes a smaller copy it recycles the decoded bitmap, so only the
            // returned one stays alive.
            return scaleDown(bitmap, ZOOM_MAX_EDGE);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "out of memory decoding " + path);
            return null;
        }
    }

    /**
     * {width, height} of the picture in the file, read without decoding it; 0 for a file that is
     * not a picture. Null when the path is empty or the file does not exist.
     */
    public static int[] getBitmapSizeFromFile(String path) {
        // isFile is false for directories and for paths that do not exist.
        if (StringUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
        // allocated; BitmapFactory reports -1 for a file it cannot read, which Math.max turns into
        // 0.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }

    /**
     * True when the picture is more than {@value #MAX_EDIT_RATIO} times longer than it is wide (or
     * the other way round), such as a long screenshot.
     */
    public static boolean isBitmapScaleToBig(int width, int height) {
        // Non-positive sizes give false, which also keeps the division below from dividing by
        // zero.
        if (width <= 0 || height <= 0) {
            return false;
        }
        // Example: 1080x4000 gives about 3.70, so true; 1000x3000 gives exactly 3, which is not
        // above MAX_EDIT_RATIO, so false.
        return (float) Math.max(width, height) / Math.min(width, height) > MAX_EDIT_RATIO;
    }

    /**
     * A width x height picture of the QR code for {@code content} (UTF-8, error correction level M),
     * black on white and centred. Null when the content is empty, too long for a QR code, or the
     * size is not positive.
     */
    public static Bitmap createQRImage(String content, int width, int height) {
        if (StringUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        boolean[][] modules;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch only satisfies the
            // checked exception.
            modules = QrEncoder.encode(content.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        // QrEncoder gives null when the bytes do not fit version 40 in byte mode at level M.
        if (modules == null) {
            return null;
        }
        // Modules per side including the light margin on both sides; version 1 has 21 modules, so
        // count is 25.
        int count = modules.length + 2 * QR_MARGIN;
        // The code is drawn as the largest centred square; for 300x200 the side is 200 with left
        // 50 and top 0, and the strips beside it stay white.
        int side = Math.min(width, height);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        // Filled with white first, so margin modules, light modules and the area outside the
        // square need no writes.
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, Color.WHITE);
        for (int y = 0; y < side; y++) {
            // Integer scaling picks the module under each pixel: with side 200 and count 25 each
            // module is 8 pixels, so rows 0 to 15 fall in the margin (my of -2 or -1) and row 16
            // starts module row 0. When side is not a multiple of count, modules differ in size by
            // one pixel.
            int my = y * count / side - QR_MARGIN;
            // Margin rows are skipped whole, leaving them white.
            if (my < 0 || my >= modules.length) {
                continue;
            }
            for (int x = 0; x < side; x++) {
                int mx = x * count / side - QR_MARGIN;
                // Margin columns give mx outside the grid and stay white as well.
                if (mx >= 0 && mx < modules.length && modules[my][mx]) {
                    pixels[(top + y) * width + left + x] = Color.BLACK;
                }
            }
        }
        try {
            // The pixel array is turned into a new ARGB_8888 bitmap of the requested width and
            // height.
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "out of memory for a " + width + "x" + height + " QR code");
            return null;
        }
    }

    // ---- compression

    /** Writes the scaled JPEG and returns its path, or null. Runs on the compress thread. */
    private static String compressToFile(Bitmap bitmap) {
        // A recycled bitmap has no pixels to read, so it counts as a failure like null.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap scaled = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scale;
            // Chooses which edge is limited. Normal pictures cap the long edge: 3000x4000 gets
            // scale 1600/4000 = 0.4 and becomes 1200x1600. Stretched ones cap the short edge:
            // 1080x4000 keeps scale 1, where the long-edge rule would have made it 432x1600.
            // Math.min with 1 means pictures are never enlarged.
            if (isBitmapScaleToBig(width, height)) {
                scale = Math.min(1f, (float) COMPRESS_MAX_SHORT_EDGE / Math.min(width, height));
            } else {
                scale = Math.min(1f, (float) COMPRESS_MAX_EDGE / Math.max(width, height));
            }
            // Each side is kept at least 1 pixel after rounding. At scale 1 the source itself is
            // compressed and no copy is made.
            scaled = scale < 1f
                    ? Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true)
                    : bitmap;

            // The JPEG is built in memory so its size can be checked before anything is written to
            // disk.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = COMPRESS_START_QUALITY;
            while (true) {
                // Clears the previous attempt's bytes so size counts only the current quality.
                out.reset();
                // A false return from compress ends the whole call with null.
                if (!scaled.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                    return null;
                }
                // Example: 90 gives 600 KB and 80 gives 450 KB, both too big; 70 gives 380 KB,
                // which fits, so the file is written at 70.
                if (out.size() <= COMPRESS_TARGET_BYTES || quality <= COMPRESS_MIN_QUALITY) {
                    break;
                }
                quality -= 10;
            }

            File dir = new File(IMAGE_PATH);
            // The folder is made on first use; if it does not exist and cannot be made, nothing is
            // written.
            if (!dir.exists() && !dir.mkdirs()) {
                LogUtil.e(TAG, "cannot create " + IMAGE_PATH);
                return null;
            }
            File file = new File(dir, newFileName());
            // The file is created only after compression has succeeded.
            FileOutputStream stream = new FileOutputStream(file);
            // The finally closes the stream even when writeTo throws; the IOException then reaches
            // the catch below and the call returns null.
            try {
                out.writeTo(stream);
                stream.flush();
            } finally {
                stream.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e(TAG, "cannot write compressed picture", e);
            return null;
        } catch (OutOfMemoryError e) {
            // Out of memory from scaling or encoding is caught here; the source bitmap is still
            // valid, so its size can be logged.
            LogUtil.e(TAG, "out of memory compressing " + bitmap.getWidth() + "x" + bitmap.getHeight());
            return null;
        } finally {
            // Recycles only the copy made here, on every exit path including success; the caller's
            // bitmap is never recycled.
            if (scaled != null && scaled != bitmap) {
                scaled.recycle();
            }
        }
    }

    private static String newFileName() {
        // Names have the form IMG_<yyyyMMdd_HHmmss_SSS>_<counter>.jpg; Locale.US keeps the digits
        // ASCII whatever the device locale.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return "IMG_" + time + "_" + FILE_COUNTER.incrementAndGet() + ".jpg";
    }

    /** Power-of-two sample size keeping the longest edge at least maxEdge (or the whole picture). */
    private static int sampleSizeFor(int width, int height, int maxEdge) {
        // Doubles the sample size while the halved longest edge would still be at least maxEdge,
        // so decoding never drops below maxEdge and scaleDown makes the final cut. A 3199 px edge
        // gives 1 (3199 / 2 = 1599 is below 1600), 4000 gives 2 and 6400 gives 4.
        int sample = 1;
        while (Math.max(width, height) / (sample * 2) >= maxEdge) {
            sample *= 2;
        }
        return sample;
    }

    /** The bitmap scaled so that its longest edge is at most maxEdge; the source is recycled. */
    private static Bitmap scaleDown(Bitmap bitmap, int maxEdge) {
        if (bitmap == null) {
            return null;
        }
        // Bitmaps already within maxEdge are returned as they are, with no copy and no recycle.
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= maxEdge) {
            return bitmap;
        }
        // Example: 2000x1500 with maxEdge 1600 gives scale 0.8 and 1600x1200.
        float scale = (float) maxEdge / longest;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // createScaledBitmap can hand back the same object; recycling it then would destroy the
        // result.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * QR code symbol builder (ISO/IEC 18004): byte mode, error correction level M, the smallest
     * version that holds the data, and the mask with the lowest penalty.
     */
    private static final class QrEncoder {

        /** Error correction codewords per block at level M, by version (index 0 unused). */
        private static final int[] ECC_PER_BLOCK = {-1,
                10, 16, 26, 18, 24, 16, 18, 22, 22, 26, 30, 22, 22, 24, 24, 28, 28, 26, 26, 26,
                26, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28};
        /** Number of error correction blocks at level M, by version (index 0 unused). */
        private static final int[] BLOCKS = {-1,
                1, 1, 1, 2, 2, 4, 4, 4, 5, 5, 5, 8, 9, 9, 10, 10, 11, 13, 14, 16,
                17, 17, 18, 20, 21, 23, 25, 26, 28, 29, 31, 33, 35, 37, 38, 40, 43, 45, 47, 49};
        /** Level M in the format information. */
        private static final int FORMAT_LEVEL_BITS = 0;

        /**
         * QR version, 1 to 40; it sets the size and selects the table entries used below.
         */
        private final int version;
        private final int size;
        /**
         * Symbol as [row][column], true meaning dark; this array is what encode returns.
         */
        private final boolean[][] modules;
        /**
         * Marks modules owned by fixed patterns; drawCodewords and applyMask skip every marked
         * module.
         */
        private final boolean[][] function;

        private QrEncoder(int version) {
            this.version = version;
            // Version 1 is 21 modules wide and version 40 is 177.
            this.size = version * 4 + 17;
            this.modules = new boolean[size][size];
            this.function = new boolean[size][size];
        }

        /** Dark modules as [row][column], or null when the data does not fit version 40. */
        static boolean[][] encode(byte[] data) {
            // Tries versions from small to large and keeps the first that fits; 0 means none did.
            int version = 0;
            for (int v = 1; v <= 40; v++) {
                // Bits needed: 4 for the mode, then the length field, then 8 per byte. Example: 10
                // bytes at version 1 need 4 + 8 + 80 = 92 bits against 16 codewords (128 bits), so
                // version 1 is chosen; version 1 holds up to 14 bytes.
                int needed = 4 + countBits(v) + data.length * 8;
                // The length must also fit its field, so versions 1 to 9 take fewer than 256
                // bytes.
                if (needed <= dataCodewords(v) * 8 && data.length < (1 << countBits(v))) {
                    version = v;
                    break;
                }
            }
            if (version == 0) {
                return null;
            }
            QrEncoder qr = new QrEncoder(version);
            // Fixed patterns must be drawn first so the function grid is set before codewords are
            // placed around it.
            qr.drawFunctionPatterns();
            // Data codewords are built, extended with error correction and interleaved, then laid
            // out in the grid.
            qr.drawCodewords(qr.interleaveWithEcc(qr.dataCodewordsFor(data)));
            int bestMask = 0;
            int bestPenalty = Integer.MAX_VALUE;
            // Each mask is applied, its format bits drawn, the result scored and the mask undone
            // by applying it again, since masking is an XOR. Format modules are function modules,
            // so masks never flip them, and each drawFormatBits call overwrites the last. Ties
            // keep the lower mask number because the test is strict.
            for (int mask = 0; mask < 8; mask++) {
                qr.applyMask(mask);
                qr.drawFormatBits(mask);
                int penalty = qr.penalty();
                if (penalty < bestPenalty) {
                    bestPenalty = penalty;
                    bestMask = mask;
                }
                qr.applyMask(mask);
            }
            // The winning mask is applied for good, and its format bits replace those of mask 7
            // left from the loop.
            qr.applyMask(bestMask);
            qr.drawFormatBits(bestMask);
            return qr.modules;
        }

        /**
         * Width of the length field: 8 bits for versions 1 to 9, 16 bits from version 10.
         */
        private static int countBits(int version) {
            return version <= 9 ? 8 : 16;
        }

        /** Modules left for data and error correction once the function patterns are drawn. */
        private static int rawDataModules(int version) {
            // Version 1 gives (16 + 128) + 64 = 208 modules.
            int result = (16 * version + 128) * version + 64;
            if (version >= 2) {
                int align = version / 7 + 2;
                // Takes away the alignment patterns; for version 2 (align 2) this removes 25,
                // leaving 384 - 25 = 359.
                result -= (25 * align - 10) * align - 55;
                if (version >= 7) {
                    // The 36 modules of the two 18-bit version blocks that drawVersion fills from
                    // version 7 on.
                    result -= 36;
                }
            }
            return result;
        }

        private static int dataCodewords(int version) {
            // Version 1: 208 / 8 = 26 codewords less 10 for error correction leaves 16 for data.
            return rawDataModules(version) / 8 - ECC_PER_BLOCK[version] * BLOCKS[version];
        }

        /** Mode, count, data, terminator and pad bytes filling the data capacity. */
        private byte[] dataCodewordsFor(byte[] data) {
            // out starts all zero, which appendBits relies on because it only sets bits.
            int capacity = dataCodewords(version);
            byte[] out = new byte[capacity];
            // One-element array used as a bit cursor that appendBits moves forward.
            int[] bitPos = {0};
            // The 4-bit byte-mode indicator.
            appendBits(out, bitPos, 0x4, 4);
            appendBits(out, bitPos, data.length, countBits(version));
            for (byte b : data) {
                appendBits(out, bitPos, b & 0xff, 8);
            }
            // The terminator is up to 4 zero bits, fewer when less room is left.
            int terminator = Math.min(4, capacity * 8 - bitPos[0]);
            appendBits(out, bitPos, 0, terminator);
            // Zero bits up to the next byte boundary: at bit 92 this adds 4, at bit 96 none.
            appendBits(out, bitPos, 0, (8 - bitPos[0] % 8) % 8);
            // Pad bytes alternate 0xEC and 0x11, since XOR with both swaps one for the other.
            // Example: 10 bytes at version 1 use 96 bits (12 codewords), so four pads fill the 16:
            // EC 11 EC 11.
            for (int pad = 0xEC; bitPos[0] < capacity * 8; pad ^= 0xEC ^ 0x11) {
                appendBits(out, bitPos, pad, 8);
            }
            return out;
        }

        private static void appendBits(byte[] out, int[] bitPos, int value, int length) {
            // Writes value most significant bit first; a bit position past the end of out would
            // throw, so encode's capacity check must hold.
            for (int i = length - 1; i >= 0; i--) {
                if (((value >>> i) & 1) != 0) {
                    out[bitPos[0] >>> 3] |= (byte) (0x80 >>> (bitPos[0] & 7));
                }
                bitPos[0]++;
            }
        }

        /** Splits the data into blocks, adds Reed-Solomon codewords and interleaves the blocks. */
        private byte[] interleaveWithEcc(byte[] data) {
            // Blocks differ by at most one data byte. Example for version 5: 1079 modules give 134
            // codewords; 134 % 2 = 0, so both blocks are short, 67 codewords each with 24 for
            // error correction and 43 for data, matching dataCodewords(5) = 86.
            int numBlocks = BLOCKS[version];
            int eccLen = ECC_PER_BLOCK[version];
            int rawCodewords = rawDataModules(version) / 8;
            int numShortBlocks = numBlocks - rawCodewords % numBlocks;
            int shortBlockLen = rawCodewords / numBlocks;
            byte[] divisor = reedSolomonDivisor(eccLen);
            byte[][] blocks = new byte[numBlocks][];
            for (int i = 0, k = 0; i < numBlocks; i++) {
                // Long blocks, the last ones, carry one data byte more than short ones.
                int dataLen = shortBlockLen - eccLen + (i < numShortBlocks ? 0 : 1);
                byte[] part = Arrays.copyOfRange(data, k, k + dataLen);
                k += dataLen;
                // Every block is sized as a long block; in short blocks the slot just before the
                // error correction stays unused.
                byte[] block = new byte[shortBlockLen + 1];
                System.arraycopy(part, 0, block, 0, dataLen);
                byte[] ecc = reedSolomonRemainder(part, divisor);
                // Error correction goes at the end of the block, after the data and any unused
                // slot.
                System.arraycopy(ecc, 0, block, block.length - eccLen, eccLen);
                blocks[i] = block;
            }
            byte[] result = new byte[rawCodewords];
            int n = 0;
            // Reads the blocks column by column, taking byte i of every block before byte i + 1.
            for (int i = 0; i < shortBlockLen + 1; i++) {
                for (int j = 0; j < numBlocks; j++) {
                    // Short blocks have no byte at the last data position.
                    if (i != shortBlockLen - eccLen || j >= numShortBlocks) {
                        result[n++] = blocks[j][i];
                    }
                }
            }
            return result;
        }

        /**
         * Builds the divisor as a product of one factor (x - r) per step, with r starting at 1 and
         * multiplied by 2 in the field each step; the leading coefficient 1 is not stored, so the
         * array holds degree coefficients, highest first.
         */
        private static byte[] reedSolomonDivisor(int degree) {
            byte[] result = new byte[degree];
            result[degree - 1] = 1;
            int root = 1;
            for (int i = 0; i < degree; i++) {
                for (int j = 0; j < degree; j++) {
                    result[j] = (byte) gfMultiply(result[j] & 0xff, root);
                    if (j + 1 < degree) {
                        result[j] ^= result[j + 1];
                    }
                }
                root = gfMultiply(root, 0x02);
            }
            return result;
        }

        private static byte[] reedSolomonRemainder(byte[] data, byte[] divisor) {
            byte[] result = new byte[divisor.length];
            // Polynomial long division: each data byte, XORed with the remainder's top byte, gives
            // the factor by which the divisor is subtracted (XORed) after the remainder shifts one
            // place. What is left are the error correction codewords.
            for (byte b : data) {
                int factor = (b ^ result[0]) & 0xff;
                System.arraycopy(result, 1, result, 0, result.length - 1);
                result[result.length - 1] = 0;
                for (int i = 0; i < result.length; i++) {
                    result[i] ^= (byte) gfMultiply(divisor[i] & 0xff, factor);
                }
            }
            return result;
        }

        /** Product in GF(2^8) modulo x^8 + x^4 + x^3 + x^2 + 1. */
        private static int gfMultiply(int x, int y) {
            // Shift-and-add over the bits of y, high to low; when z reaches bit 8 it is reduced by
            // 0x11D, the polynomial named above. Inputs must be 0 to 255, and so is the result.
            int z = 0;
            for (int i = 7; i >= 0; i--) {
                z = (z << 1) ^ ((z >>> 7) * 0x11D);
                z ^= ((y >>> i) & 1) * x;
            }
            return z;
        }

        private void setFunction(int x, int y, boolean dark) {
            // x is the column and y the row, while the arrays are indexed [y][x].
            modules[y][x] = dark;
            function[y][x] = true;
        }

        private void drawFunctionPatterns() {
            // Timing patterns along row 6 and column 6, dark at even positions; the finders drawn
            // next overwrite the parts that overlap them.
            for (int i = 0; i < size; i++) {
                setFunction(6, i, i % 2 == 0);
                setFunction(i, 6, i % 2 == 0);
            }
            // Finders at the top-left, top-right and bottom-left corners, each centred 3 modules
            // in from the edges.
            drawFinder(3, 3);
            drawFinder(size - 4, 3);
            drawFinder(3, size - 4);
            int[] align = alignmentPositions();
            int last = align.length - 1;
            for (int i = 0; i < align.length; i++) {
                for (int j = 0; j < align.length; j++) {
                    // The three alignment positions that would land on a finder are skipped.
                    if ((i == 0 && j == 0) || (i == 0 && j == last) || (i == last && j == 0)) {
                        continue;
                    }
                    for (int dy = -2; dy <= 2; dy++) {
                        for (int dx = -2; dx <= 2; dx++) {
                            // 5x5 pattern: dark centre, light ring at distance 1, dark outer ring.
                            setFunction(align[i] + dx, align[j] + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                        }
                    }
                }
            }
            // Mask 0 here only reserves the format modules as function modules, so codewords skip
            // them; encode redraws them for each mask.
            drawFormatBits(0);
            drawVersion();
        }

        private void drawFinder(int cx, int cy) {
            // Draws a 9x9 area clipped to the symbol, which covers the 7x7 finder and a one-module
            // light border on its inner sides.
            for (int dy = -4; dy <= 4; dy++) {
                for (int dx = -4; dx <= 4; dx++) {
                    int x = cx + dx;
                    int y = cy + dy;
                    if (x >= 0 && x < size && y >= 0 && y < size) {
                        int dist = Math.max(Math.abs(dx), Math.abs(dy));
                        // Distances 0, 1 and 3 are dark and 2 and 4 light: a 3x3 dark core, a
                        // light ring, a dark ring and the light border.
                        setFunction(x, y, dist != 2 && dist != 4);
                    }
                }
            }
        }

        private int[] alignmentPositions() {
            if (version == 1) {
                return new int[0];
            }
            int count = version / 7 + 2;
            // The first position is 6, the last is size - 7, and the others step back from the
            // last by an even step; version 32 uses a fixed step. Example: version 7 (size 45,
            // count 3) gets step 35 / 4 * 2 = 16 and positions 6, 22, 38.
            int step = version == 32 ? 26 : (version * 4 + count * 2 + 1) / (count * 2 - 2) * 2;
            int[] result = new int[count];
            result[0] = 6;
            for (int i = count - 1, pos = size - 7; i >= 1; i--, pos -= step) {
                result[i] = pos;
            }
            return result;
        }

        private void drawFormatBits(int mask) {
            // Five bits: the level bits followed by the 3-bit mask number.
            int data = FORMAT_LEVEL_BITS << 3 | mask;
            int rem = data;
            // Appends a 10-bit remainder computed by shift and XOR, then XORs the 15 bits with a
            // fixed pattern.
            for (int i = 0; i < 10; i++) {
                rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
            }
            int bits = (data << 10 | rem) ^ 0x5412;
            // First copy around the top-left finder, stepping over row and column 6, which hold
            // timing.
            for (int i = 0; i <= 5; i++) {
                setFunction(8, i, bit(bits, i));
            }
            setFunction(8, 7, bit(bits, 6));
            setFunction(8, 8, bit(bits, 7));
            setFunction(7, 8, bit(bits, 8));
            for (int i = 9; i < 15; i++) {
                setFunction(14 - i, 8, bit(bits, i));
            }
            // Second copy split between the top-right finder (bits 0 to 7) and the bottom-left
            // finder (bits 8 to 14).
            for (int i = 0; i < 8; i++) {
                setFunction(size - 1 - i, 8, bit(bits, i));
            }
            for (int i = 8; i < 15; i++) {
                setFunction(8, size - 15 + i, bit(bits, i));
            }
            // A module next to the bottom-left finder that is always dark.
            setFunction(8, size - 8, true);
        }

        private void drawVersion() {
            // Only versions 7 and up carry version information.
            if (version < 7) {
                return;
            }
            int rem = version;
            for (int i = 0; i < 12; i++) {
                rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
            }
            // 6-bit version followed by a 12-bit remainder, 18 bits in all.
            int bits = version << 12 | rem;
            for (int i = 0; i < 18; i++) {
                boolean dark = bit(bits, i);
                // Each bit goes to a 6x3 block near the top-right and, with coordinates swapped,
                // to a 3x6 block near the bottom-left.
                int a = size - 11 + i % 3;
                int b = i / 3;
                setFunction(a, b, dark);
                setFunction(b, a, dark);
            }
        }

        /** Places the codewords in the two-column zigzag, skipping function modules. */
        private void drawCodewords(byte[] data) {
            int i = 0;
            // Walks column pairs from the right edge to the left. When a pair would start at
            // column 6, the vertical timing column, it starts at 5 instead, so the pairs 5-4, 3-2
            // and 1-0 follow.
            for (int right = size - 1; right >= 1; right -= 2) {
                if (right == 6) {
                    right = 5;
                }
                for (int vert = 0; vert < size; vert++) {
                    for (int j = 0; j < 2; j++) {
                        int x = right - j;
                        // Direction alternates per pair, the first going upward from the bottom:
                        // for version 1, right 20 goes upward and right 18 downward.
                        boolean upward = ((right + 1) & 2) == 0;
                        int y = upward ? size - 1 - vert : vert;
                        // Modules left over after all codeword bits stay light.
                        if (!function[y][x] && i < data.length * 8) {
                            // Codeword bits are placed most significant first.
                            modules[y][x] = bit(data[i >>> 3], 7 - (i & 7));
                            i++;
                        }
                    }
                }
            }
        }

        /** XORs the mask pattern over the data modules; applying it twice undoes it. */
        private void applyMask(int mask) {
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    boolean invert;
                    switch (mask) {
                        case 0:
                            invert = (x + y) % 2 == 0;
                            break;
                        case 1:
                            invert = y % 2 == 0;
                            break;
                        case 2:
                            invert = x % 3 == 0;
                            break;
                        case 3:
                            invert = (x + y) % 3 == 0;
                            break;
                        case 4:
                            invert = (x / 3 + y / 2) % 2 == 0;
                            break;
                        case 5:
                            invert = x * y % 2 + x * y % 3 == 0;
                            break;
                        case 6:
                            invert = (x * y % 2 + x * y % 3) % 2 == 0;
                            break;
                        default:
                            invert = ((x + y) % 2 + x * y % 3) % 2 == 0;
                            break;
                    }
                    // Function modules are never inverted, so fixed patterns and format bits
                    // survive masking.
                    if (invert && !function[y][x]) {
                        modules[y][x] = !modules[y][x];
                    }
                }
            }
        }

        /** Penalty score of the symbol as drawn (runs, 2x2 blocks, finder look-alikes, balance). */
        private int penalty() {
            int result = 0;
            for (int a = 0; a < size; a++) {
                // Scores every row and every column for long runs and finder look-alikes.
                result += linePenalty(a, true) + linePenalty(a, false);
            }
            int dark = 0;
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (modules[y][x]) {
                        dark++;
                    }
                    // Each 2x2 square of one colour adds 3; overlapping squares each count.
                    if (x + 1 < size && y + 1 < size) {
                        boolean c = modules[y][x];
                        if (c == modules[y][x + 1] && c == modules[y + 1][x] && c == modules[y + 1][x + 1]) {
                            result += 3;
                        }
                    }
                }
            }
            int total = size * size;
            // k is the number of 5% steps, rounded up, by which the dark share lies away from 50%,
            // less one; each step adds 10. Example: version 1 (441 modules) with 250 dark: |5000 -
            // 4410| = 590, (590 + 440) / 441 = 2, k = 1, so 10 points.
            int k = (Math.abs(dark * 20 - total * 10) + total - 1) / total - 1;
            result += Math.max(0, k) * 10;
            return result;
        }

        private boolean at(int line, int pos, boolean row) {
            // Positions outside the line read as light, so the symbol edge acts as a light border
            // in the finder check.
            if (pos < 0 || pos >= size) {
                return false;
            }
            return row ? modules[line][pos] : modules[pos][line];
        }

        /**
         * Dark and light modules in 1:1:3:1:1 proportion.
         */
        private static final boolean[] FINDER_LIKE = {true, false, true, true, true, false, true};

        private int linePenalty(int line, boolean row) {
            int result = 0;
            int run = 1;
            // i runs one past the end so the last run is scored too. Runs of 5 or more score 3
            // plus 1 per module beyond 5: a run of 7 scores 5.
            for (int i = 1; i <= size; i++) {
                if (i < size && at(line, i, row) == at(line, i - 1, row)) {
                    run++;
                } else {
                    if (run >= 5) {
                        result += 3 + run - 5;
                    }
                    run = 1;
                }
            }
            // Dark-light-dark-dark-dark-light-dark with four light modules on either side.
            for (int i = 0; i + 7 <= size; i++) {
                boolean match = true;
                for (int j = 0; j < 7 && match; j++) {
                    match = at(line, i + j, row) == FINDER_LIKE[j];
                }
                if (!match) {
                    continue;
                }
                boolean lightBefore = true;
                boolean lightAfter = true;
                // lightBefore and lightAfter stay true only if all four neighbours on that side
                // are light; positions past the edge count as light, so a pattern at the border
                // qualifies.
                for (int j = 1; j <= 4; j++) {
                    lightBefore &= !at(line, i - j, row);
                    lightAfter &= !at(line, i + 6 + j, row);
                }
                if (lightBefore || lightAfter) {
                    result += 40;
                }
            }
            return result;
        }

        private static boolean bit(int value, int index) {
            // Index 0 is the least significant bit.
            return ((value >>> index) & 1) != 0;
        }
    }
}
