// Stand-in for ThinDownloadManager (old API)'s com.thin.downloadmanager.DefaultRetryPolicy: only the members this app calls.
package com.thin.downloadmanager;

/** A retry policy with a fixed number of retries and a timeout that grows on each retry. */
public class DefaultRetryPolicy implements RetryPolicy {

    /** Timeout of the first attempt, in milliseconds. */
    public static final int DEFAULT_TIMEOUT_MS = 5000;
    /** Retries after the first attempt. */
    public static final int DEFAULT_MAX_RETRIES = 1;
    /** Timeout growth per retry. */
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private int currentTimeoutMs;
    private int currentRetryCount;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    /** 5 s timeout, one retry, backoff 1. */
    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    /**
     * @param initialTimeoutMs  timeout of the first attempt, in milliseconds
     * @param maxNumRetries     retries after the first attempt
     * @param backoffMultiplier each retry adds {@code timeout * backoffMultiplier} to the timeout
     */
    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    @Override
    public float getBackOffMultiplier() {
        return backoffMultiplier;
    }

    @Override
    public boolean retry() {
        currentRetryCount++;
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
        return currentRetryCount <= maxNumRetries;
    }
}
