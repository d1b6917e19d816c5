package com.lantavia.scanner;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Estimates the progress of a scan from the duration of the last one: it rises linearly to max
 * over expectedDuration ms and is reported every second on the main thread.
 */
class ProgressTimer {
    private static final long TICK_MS = 1000;

    interface Callback {
        void onProgressUpdate(int progress);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mMax;
    private final long mExpectedDuration;
    private final Callback mCallback;
    private long mStart;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning)
                return;
            mCallback.onProgressUpdate(getProgress());
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    ProgressTimer(int max, long expectedDuration, Callback callback) {
        mMax = max;
        mExpectedDuration = expectedDuration;
        mCallback = callback;
    }

    synchronized void start() {
        mStart = SystemClock.elapsedRealtime();
        mRunning = true;
        mHandler.postDelayed(mTick, TICK_MS);
    }

    synchronized void cancel() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    synchronized int getProgress() {
        long elapsed = SystemClock.elapsedRealtime() - mStart;
        return (int) Math.min(mMax, elapsed * mMax / Math.max(mExpectedDuration, 1));
    }
}
