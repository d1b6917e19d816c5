/*
 * REPLACEMENT: androidx.work:work-multiprocess is not served here. This small in-process
 * replacement has only the members the project calls and hands them on to WorkManager in the
 * calling process (no binding to the default process, which the real class does).
 */
package androidx.work.multiprocess;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

public final class RemoteWorkManager {

    private final WorkManager mWorkManager;

    private RemoteWorkManager(WorkManager workManager) {
        mWorkManager = workManager;
    }

    public static RemoteWorkManager getInstance(Context context) {
        return new RemoteWorkManager(WorkManager.getInstance(context));
    }

    public void enqueueUniqueWork(String uniqueWorkName, ExistingWorkPolicy policy, OneTimeWorkRequest work) {
        mWorkManager.enqueueUniqueWork(uniqueWorkName, policy, work);
    }

    public void enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy policy, PeriodicWorkRequest work) {
        mWorkManager.enqueueUniquePeriodicWork(uniqueWorkName, policy, work);
    }

    public void cancelAllWork() {
        mWorkManager.cancelAllWork();
    }

    public void cancelAllWorkByTag(String tag) {
        mWorkManager.cancelAllWorkByTag(tag);
    }
}
