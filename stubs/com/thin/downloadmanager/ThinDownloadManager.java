// Stand-in for ThinDownloadManager (old DownloadStatusListener API)'s com.thin.downloadmanager.ThinDownloadManager: only the members this app calls.
package com.thin.downloadmanager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads queued {@link DownloadRequest}s over HTTP(S) with HttpURLConnection on a small pool
 * of background threads (higher priority first, then first come first served), writing each body
 * to its destination file. Progress, completion and failure are reported on the main thread.
 * Network failures are retried as the request's {@link RetryPolicy} allows.
 */
public class ThinDownloadManager {

    static final int ERROR_FILE_ERROR = 1001;
    static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
    static final int ERROR_HTTP_DATA_ERROR = 1004;
    static final int ERROR_TOO_MANY_REDIRECTS = 1005;
    static final int ERROR_MALFORMED_URI = 1007;
    static final int ERROR_DOWNLOAD_CANCELLED = 1008;
    static final int ERROR_CONNECTION_TIMEOUT_AFTER_RETRIES = 1009;

    private static final int THREADS = 3;
    private static final int MAX_REDIRECTS = 5;
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final long PROGRESS_INTERVAL_MS = 300;

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final AtomicLong NEXT_SEQUENCE = new AtomicLong();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Map<Integer, DownloadRequest> requests = new HashMap<>();
    private final ThreadPoolExecutor executor;

    /** A manager with its own pool of download threads. */
    public ThinDownloadManager() {
        executor = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ThinDownload-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Queues {@code request} and returns its download id, which the listener callbacks carry.
     */
    public int add(DownloadRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("DownloadRequest cannot be null");
        }
        int id = NEXT_ID.getAndIncrement();
        request.setDownloadId(id);
        request.setSequence(NEXT_SEQUENCE.getAndIncrement());
        synchronized (requests) {
            requests.put(id, request);
        }
        executor.execute(new Task(request));
        return id;
    }

    /**
     * Stops the download with {@code downloadId}; its listener gets onDownloadFailed with a
     * "cancelled" error. Returns 1 when such a download was pending or running, else 0.
     */
    public int cancel(int downloadId) {
        DownloadRequest request;
        synchronized (requests) {
            request = requests.remove(downloadId);
        }
        if (request == null) {
            return 0;
        }
        request.markCancelled();
        for (Runnable r : executor.getQueue().toArray(new Runnable[0])) {
            if (r instanceof Task && ((Task) r).request == request) {
                executor.remove(r);
            }
        }
        deliverFailure(request, ERROR_DOWNLOAD_CANCELLED, "Download cancelled");
        return 1;
    }

    /** Cancels every pending and running download of this manager. */
    public void cancelAll() {
        List<Integer> ids;
        synchronized (requests) {
            ids = new ArrayList<>(requests.keySet());
        }
        for (Integer id : ids) {
            cancel(id);
        }
    }

    // ---- delivery ----

    private void forget(DownloadRequest request) {
        synchronized (requests) {
            if (requests.get(request.getDownloadId()) == request) {
                requests.remove(request.getDownloadId());
            }
        }
    }

    private void deliverFailure(final DownloadRequest request, final int code, final String message) {
        if (!request.finish()) {
            return;
        }
        forget(request);
        final DownloadStatusListener listener = request.getListener();
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed(request.getDownloadId(), code, message);
            }
        });
    }

    private void deliverComplete(final DownloadRequest request) {
        if (!request.finish()) {
            return;
        }
        forget(request);
        final DownloadStatusListener listener = request.getListener();
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadComplete(request.getDownloadId());
            }
        });
    }

    private static void deliverProgress(final DownloadRequest request, final long total, final long done) {
        final DownloadStatusListener listener = request.getListener();
        if (listener == null) {
            return;
        }
        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCancelled()) {
                    listener.onProgress(request.getDownloadId(), total, done, percent);
                }
            }
        });
    }

    // ---- the work ----

    /** A permanent failure: reported as is, not retried. */
    private static final class DownloadFailure extends Exception {
        final int code;

        DownloadFailure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The request was cancelled while running. */
    private static final class Cancelled extends Exception {
    }

    private final class Task implements Runnable, Comparable<Task> {
        final DownloadRequest request;
        /** The file once this task has opened it for writing; only then is it removed on failure. */
        private File written;

        Task(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = other.request.getPriority().ordinal() - request.getPriority().ordinal();
            if (byPriority != 0) {
                return byPriority;
            }
            return Long.compare(request.getSequence(), other.request.getSequence());
        }

        @Override
        public void run() {
            if (request.isCancelled()) {
                return;
            }
            RetryPolicy policy = request.getRetryPolicy();
            while (true) {
                try {
                    File file = destinationFile(request.getDestinationUri());
                    download(file, policy.getCurrentTimeout());
                    deliverComplete(request);
                    return;
                } catch (Cancelled c) {
                    deleteQuietly(written);
                    return;
                } catch (DownloadFailure f) {
                    deleteQuietly(written);
                    deliverFailure(request, f.code, f.getMessage());
                    return;
                } catch (IOException e) {
                    deleteQuietly(written);
                    if (request.isCancelled()) {
                        return;
                    }
                    if (!policy.retry()) {
                        deliverFailure(request, ERROR_CONNECTION_TIMEOUT_AFTER_RETRIES,
                                "Download failed after retries: " + e);
                        return;
                    }
                }
            }
        }

        private void download(File file, int timeoutMs)
                throws IOException, DownloadFailure, Cancelled {
            Uri uri = request.getUri();
            String scheme = uri.getScheme();
            if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                throw new DownloadFailure(ERROR_MALFORMED_URI, "Can only download HTTP/HTTPS URIs: " + uri);
            }
            URL url;
            try {
                url = new URL(uri.toString());
            } catch (MalformedURLException e) {
                throw new DownloadFailure(ERROR_MALFORMED_URI, "Malformed URI: " + uri);
            }
            for (int redirects = 0; ; redirects++) {
                if (request.isCancelled()) {
                    throw new Cancelled();
                }
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try {
                    conn.setInstanceFollowRedirects(false);
                    conn.setConnectTimeout(timeoutMs);
                    conn.setReadTimeout(timeoutMs);
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    int code = conn.getResponseCode();
                    switch (code) {
                        case HttpURLConnection.HTTP_OK:
                            transfer(conn, file);
                            return;
                        case HttpURLConnection.HTTP_MOVED_PERM:
                        case HttpURLConnection.HTTP_MOVED_TEMP:
                        case HttpURLConnection.HTTP_SEE_OTHER:
                        case 307:
                        case 308:
                            if (redirects >= MAX_REDIRECTS) {
                                throw new DownloadFailure(ERROR_TOO_MANY_REDIRECTS, "Too many redirects, giving up");
                            }
                            String location = conn.getHeaderField("Location");
                            if (location == null) {
                                throw new DownloadFailure(ERROR_UNHANDLED_HTTP_CODE,
                                        "Redirect " + code + " without a Location header");
                            }
                            url = new URL(url, location);
                            break;
                        default:
                            throw new DownloadFailure(ERROR_UNHANDLED_HTTP_CODE,
                                    "Unhandled HTTP response:" + code + " message:" + conn.getResponseMessage());
                    }
                } finally {
                    conn.disconnect();
                }
            }
        }

        private void transfer(HttpURLConnection conn, File file)
                throws IOException, DownloadFailure, Cancelled {
            // A response without a usable Content-Length is still downloaded here, with total -1
            // and progress 0. ThinDownloadManager instead gives up on a non-chunked response of
            // unknown size with ERROR_DOWNLOAD_SIZE_UNKNOWN, a code this stub does not define.
            long total = -1;
            String length = conn.getHeaderField("Content-Length");
            if (length != null) {
                try {
                    total = Long.parseLong(length.trim());
                } catch (NumberFormatException ignored) {
                    total = -1;
                }
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
                throw new DownloadFailure(ERROR_FILE_ERROR, "Cannot create folder " + parent);
            }
            OutputStream out;
            try {
                out = new FileOutputStream(file, false);
                written = file;
            } catch (IOException e) {
                throw new DownloadFailure(ERROR_FILE_ERROR, "Cannot open " + file + ": " + e.getMessage());
            }
            InputStream in = null;
            try {
                in = conn.getInputStream();
                byte[] buffer = new byte[BUFFER_SIZE];
                long done = 0;
                long lastReport = 0;
                int lastPercent = -1;
                deliverProgress(request, total, 0);
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (request.isCancelled()) {
                        throw new Cancelled();
                    }
                    try {
                        out.write(buffer, 0, n);
                    } catch (IOException e) {
                        throw new DownloadFailure(ERROR_FILE_ERROR, "Cannot write " + file + ": " + e.getMessage());
                    }
                    done += n;
                    long now = System.currentTimeMillis();
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if ((percent >= 0 && percent != lastPercent) || now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastPercent = percent;
                        lastReport = now;
                        deliverProgress(request, total, done);
                    }
                }
                if (total >= 0 && done != total) {
                    throw new IOException("Body ended after " + done + " of " + total + " bytes");
                }
                try {
                    out.flush();
                } catch (IOException e) {
                    throw new DownloadFailure(ERROR_FILE_ERROR, "Cannot write " + file + ": " + e.getMessage());
                }
                if (request.isCancelled()) {
                    throw new Cancelled();
                }
            } finally {
                closeQuietly(in);
                try {
                    out.close();
                } catch (IOException ignored) {
                    // reported by the flush above when it matters
                }
            }
        }
    }

    private static File destinationFile(Uri destination) throws DownloadFailure {
        if (destination == null) {
            throw new DownloadFailure(ERROR_FILE_ERROR, "No destination URI set");
        }
        String scheme = destination.getScheme();
        String path = destination.getPath();
        if ((scheme != null && !scheme.equalsIgnoreCase("file")) || path == null || path.length() == 0) {
            throw new DownloadFailure(ERROR_FILE_ERROR, "Destination is not a file: " + destination);
        }
        return new File(path);
    }

    private static void deleteQuietly(File file) {
        if (file != null && file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
