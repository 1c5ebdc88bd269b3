// Stand-in for ThinDownloadManager (old API)'s com.thin.downloadmanager.RetryPolicy: only what this app's calls need.
package com.thin.downloadmanager;

/** How long to wait on the network, and how often to try again after a network failure. */
public interface RetryPolicy {

    /** Connect and read timeout for the next attempt, in milliseconds. */
    int getCurrentTimeout();

    /** Attempts retried so far. */
    int getCurrentRetryCount();

    /** Factor by which the timeout grows with each retry. */
    float getBackOffMultiplier();

    /**
     * Records a failed attempt and prepares the next one.
     *
     * @return true when another attempt may be made, false when the retries are used up
     */
    boolean retry();
}
