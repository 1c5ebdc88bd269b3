package com.callelia.beautycamp.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A count-down like android.os.CountDownTimer that can also be paused and resumed. onTick and
 * onFinish run on the main thread. The first tick comes right after {@link #start()}, then one
 * every countDownInterval; a last tick shorter than the interval is skipped, and onFinish follows
 * when the time is up.
 */
public abstract class CountDownTimerWithPause {

    private static final int MSG = 1;

    private final long millisInFuture;
    private final long countdownInterval;

    private long stopTimeInFuture;
    /**
     * Time left when paused; only meaningful while paused.
     */
    private long pauseTimeRemaining;
    private boolean paused;
    private boolean cancelled;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimerWithPause.this) {
                if (cancelled || paused) {
                    return;
                }
                final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    cancelled = true;
                    onFinish();
                } else if (millisLeft < countdownInterval) {
                    // No tick for the remainder; just wait for the end.
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long tickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // Accounts for the time onTick took; skips intervals it overran.
                    long delay = tickStart + countdownInterval - SystemClock.elapsedRealtime();
                    while (delay < 0) {
                        delay += countdownInterval;
                    }
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

    /**
     * @param millisInFuture    total time until onFinish, in ms
     * @param countDownInterval time between onTick calls, in ms
     */
    public CountDownTimerWithPause(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    /**
     * Starts, or restarts, the count-down from the full time.
     */
    public synchronized final CountDownTimerWithPause start() {
        cancelled = false;
        paused = false;
        handler.removeMessages(MSG);
        if (millisInFuture <= 0) {
            cancelled = true;
            onFinish();
            return this;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }

    /**
     * Stops the count-down; neither onTick nor onFinish is called afterwards.
     */
    public synchronized final void cancel() {
        cancelled = true;
        paused = false;
        handler.removeMessages(MSG);
    }

    /**
     * Freezes the remaining time. Does nothing when not running.
     */
    public synchronized final void pause() {
        if (cancelled || paused) {
            return;
        }
        pauseTimeRemaining = Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
        paused = true;
        handler.removeMessages(MSG);
    }

    /**
     * Continues a paused count-down with the time that was left.
     */
    public synchronized final void resume() {
        if (cancelled || !paused) {
            return;
        }
        paused = false;
        stopTimeInFuture = SystemClock.elapsedRealtime() + pauseTimeRemaining;
        handler.sendMessage(handler.obtainMessage(MSG));
    }

    /**
     * Called every countDownInterval with the time left in ms.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Called once when the time is up.
     */
    public abstract void onFinish();
}
