// Stand-in for RxDownload 1.x's zlc.season.rxdownload.DownloadStatus: only what this app's callers read.
package zlc.season.rxdownload;

/** Progress of one download: bytes written so far and the body's total size. */
public class DownloadStatus {

    private final boolean chunked;
    private final long downloadSize;
    private final long totalSize;

    public DownloadStatus(boolean chunked, long downloadSize, long totalSize) {
        this.chunked = chunked;
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    /** True when the server sent no length; {@link #getTotalSize()} is then -1. */
    public boolean isChunked() {
        return chunked;
    }

    /** Bytes written so far. */
    public long getDownloadSize() {
        return downloadSize;
    }

    /** Length of the body in bytes, or -1 when unknown. */
    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public String toString() {
        return "DownloadStatus{" + downloadSize + "/" + totalSize + (chunked ? ", chunked" : "") + '}';
    }
}
