/*
 * executeOnExecutor runs doInBackground on an executor thread and posts finish to the main looper,
 * which picks onCancelled or onPostExecute by the flag at that moment. cancel sets the flag once
 * and may interrupt the thread held in mWorker while the body runs.
 */
package com.lantavia.scanner;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AsyncTask semantics on a given executor: doInBackground on the executor, progress and the end
 * on the main thread; after cancel, onCancelled runs instead of onPostExecute.
 */
public abstract class CustomizableAsyncTask<Params, Progress, Result> {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final AtomicBoolean mCancelled = new AtomicBoolean(false);
    private volatile Thread mWorker;

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    @SafeVarargs
    public final CustomizableAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        executor.execute(() -> {
            Result result = null;
            mWorker = Thread.currentThread();
            try {
                // Cancelled before the executor started it: doInBackground is skipped and the
                // result stays null.
                if (!isCancelled())
                    result = doInBackground(params);
            } finally {
                mWorker = null;
                // Clears an interrupt left by cancel, so the pooled thread does not carry it into
                // its next task.
                Thread.interrupted();
                final Result done = result;
                // Posted from finally, so the main-thread end runs even when doInBackground
                // throws.
                sMainHandler.post(() -> finish(done));
            }
        });
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        boolean first = mCancelled.compareAndSet(false, true);
        Thread worker = mWorker;
        if (first && mayInterruptIfRunning && worker != null)
            worker.interrupt();
        return first;
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        if (!isCancelled())
            sMainHandler.post(() -> onProgressUpdate(values));
    }

    private void finish(Result result) {
        // The flag is read on the main thread, so a cancel after doInBackground returns but before
        // this runs still gives onCancelled.
        if (isCancelled())
            onCancelled();
        else
            onPostExecute(result);
    }
}
