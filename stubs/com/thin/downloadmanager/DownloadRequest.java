// Stand-in for ThinDownloadManager (old API)'s com.thin.downloadmanager.DownloadRequest: only the members this app calls.
package com.thin.downloadmanager;

import android.net.Uri;

import java.util.concurrent.atomic.AtomicBoolean;

/** One file to fetch over HTTP(S) into a local file. Setters return this request. */
public class DownloadRequest {

    /** Order in which queued requests are started; HIGH first. */
    public enum Priority {
        LOW,
        NORMAL,
        HIGH
    }

    private final Uri uri;
    private Uri destinationUri;
    private Priority priority = Priority.NORMAL;
    private RetryPolicy retryPolicy;
    private DownloadStatusListener listener;

    private int downloadId = -1;
    private long sequence;
    private volatile boolean cancelled;
    private final AtomicBoolean finished = new AtomicBoolean();

    /** A request for {@code uri} (http or https). */
    public DownloadRequest(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("uri == null");
        }
        this.uri = uri;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /** Local file to write; a file: Uri or a plain path parsed as a Uri. */
    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority == null ? Priority.NORMAL : priority;
        return this;
    }

    public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    Uri getUri() {
        return uri;
    }

    Uri getDestinationUri() {
        return destinationUri;
    }

    Priority getPriority() {
        return priority;
    }

    RetryPolicy getRetryPolicy() {
        if (retryPolicy == null) {
            retryPolicy = new DefaultRetryPolicy();
        }
        return retryPolicy;
    }

    DownloadStatusListener getListener() {
        return listener;
    }

    int getDownloadId() {
        return downloadId;
    }

    void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    long getSequence() {
        return sequence;
    }

    void setSequence(long sequence) {
        this.sequence = sequence;
    }

    boolean isCancelled() {
        return cancelled;
    }

    void markCancelled() {
        cancelled = true;
    }

    /** Claims the single terminal callback; true for the first caller only. */
    boolean finish() {
        return finished.compareAndSet(false, true);
    }
}
