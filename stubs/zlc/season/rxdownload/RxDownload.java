// Stand-in for RxDownload 1.x's zlc.season.rxdownload.RxDownload: only the members this app calls.
package zlc.season.rxdownload;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Cancellable;

/**
 * Downloads a URL into a file over HttpURLConnection, as an Observable that emits
 * {@link DownloadStatus} progress and completes once the file is in place. The body goes into
 * "&lt;name&gt;.download" next to the target and is renamed when complete; unsubscribing stops
 * the download and removes the partial file. The download runs on the subscribing thread, so
 * subscribe on a background scheduler.
 */
public final class RxDownload {

    private static final int MAX_REDIRECTS = 5;
    private static final int TIMEOUT_MS = 15000;
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final long PROGRESS_INTERVAL_MS = 200;

    private static volatile RxDownload instance;

    private RxDownload() {
    }

    /** The shared instance. */
    public static RxDownload getInstance() {
        if (instance == null) {
            synchronized (RxDownload.class) {
                if (instance == null) {
                    instance = new RxDownload();
                }
            }
        }
        return instance;
    }

    /**
     * Downloads {@code url} to {@code savePath/saveName}.
     *
     * @param saveName file name; null or empty takes the last segment of the URL
     * @param savePath folder; null or empty means the public Download folder of external storage
     */
    public Observable<DownloadStatus> download(final String url, final String saveName, final String savePath) {
        return Observable.create(new Action1<Emitter<DownloadStatus>>() {
            @Override
            public void call(Emitter<DownloadStatus> emitter) {
                final boolean[] cancelled = {false};
                emitter.setCancellation(new Cancellable() {
                    @Override
                    public void cancel() {
                        synchronized (cancelled) {
                            cancelled[0] = true;
                        }
                    }
                });
                try {
                    File target = targetFile(url, saveName, savePath);
                    run(url, target, emitter, cancelled);
                } catch (Throwable e) {
                    if (!isCancelled(cancelled)) {
                        emitter.onError(e);
                    }
                }
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    private static boolean isCancelled(boolean[] flag) {
        synchronized (flag) {
            return flag[0];
        }
    }

    private static File targetFile(String url, String saveName, String savePath) {
        if (url == null || url.length() == 0) {
            throw new IllegalArgumentException("url is empty");
        }
        String name = saveName;
        if (name == null || name.length() == 0) {
            name = Uri.parse(url).getLastPathSegment();
            if (name == null || name.length() == 0) {
                name = "download";
            }
        }
        String folder = savePath;
        if (folder == null || folder.length() == 0) {
            folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        }
        return new File(folder, name);
    }

    private static void run(String address, File target, Emitter<DownloadStatus> emitter, boolean[] cancelled)
            throws IOException {
        URL url = new URL(address);
        for (int redirects = 0; ; redirects++) {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.setRequestProperty("Accept-Encoding", "identity");
                int code = conn.getResponseCode();
                if (code >= 300 && code < 400 && code != HttpURLConnection.HTTP_NOT_MODIFIED) {
                    String location = conn.getHeaderField("Location");
                    if (location == null || redirects >= MAX_REDIRECTS) {
                        throw new IOException("HTTP " + code + ": cannot follow redirect for " + url);
                    }
                    url = new URL(url, location);
                    continue;
                }
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + " for " + url);
                }
                save(conn, target, emitter, cancelled);
                return;
            } finally {
                conn.disconnect();
            }
        }
    }

    private static void save(HttpURLConnection conn, File target, Emitter<DownloadStatus> emitter,
                             boolean[] cancelled) throws IOException {
        long total = -1;
        String length = conn.getHeaderField("Content-Length");
        if (length != null) {
            try {
                total = Long.parseLong(length.trim());
            } catch (NumberFormatException ignored) {
                total = -1;
            }
        }
        boolean chunked = total < 0;
        File folder = target.getAbsoluteFile().getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs() && !folder.isDirectory()) {
            throw new IOException("cannot create folder " + folder);
        }
        File part = new File(target.getPath() + ".download");
        boolean ok = false;
        InputStream in = conn.getInputStream();
        // The partial file is always truncated and filled over one connection, so an interrupted
        // download starts again from byte zero. RxDownload itself can resume an interrupted
        // download with range requests and split it over several threads.
        OutputStream out = new FileOutputStream(part, false);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            long done = 0;
            long lastReport = 0;
            emitter.onNext(new DownloadStatus(chunked, 0, total));
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (isCancelled(cancelled)) {
                    throw new InterruptedIOException("download cancelled");
                }
                out.write(buffer, 0, n);
                done += n;
                long now = System.currentTimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    emitter.onNext(new DownloadStatus(chunked, done, total));
                }
            }
            if (total >= 0 && done != total) {
                throw new IOException("body ended after " + done + " of " + total + " bytes");
            }
            out.flush();
            out.close();
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot rename " + part + " to " + target);
            }
            ok = true;
            emitter.onNext(new DownloadStatus(chunked, done, chunked ? done : total));
            emitter.onCompleted();
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing to do
            }
            try {
                out.close();
            } catch (IOException ignored) {
                // already closed or failed; the file is removed below
            }
            if (!ok) {
                //noinspection ResultOfMethodCallIgnored
                part.delete();
            }
        }
    }
}
