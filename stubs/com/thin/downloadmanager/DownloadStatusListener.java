// Stand-in for ThinDownloadManager (old DownloadStatusListener API)'s com.thin.downloadmanager.DownloadStatusListener: only the members this app calls.
package com.thin.downloadmanager;

/** Callbacks of one download; all are called on the main thread. */
public interface DownloadStatusListener {

    /** The whole body has been written to the destination file. */
    void onDownloadComplete(int id);

    /** The download stopped for good (also after cancel); the partial file is removed. */
    void onDownloadFailed(int id, int errorCode, String errorMessage);

    /**
     * Bytes written so far. {@code totalBytes} is -1 and {@code progress} 0 when the server sent
     * no length; otherwise {@code progress} is the percentage 0..100.
     */
    void onProgress(int id, long totalBytes, long downloadedBytes, int progress);
}
