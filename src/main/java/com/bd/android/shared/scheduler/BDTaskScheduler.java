/*
 * Schedules named background tasks on a multiprocess WorkManager and keeps its own record of what
 * it scheduled. An action name plus a ".one_off" or ".periodic" suffix forms a tag that serves as
 * the unique work name, the work tag, the input handed to BDTaskWorker and the key of a JSON
 * record in WorkManager.preferences. That record decides whether a schedule call is skipped and
 * whether a cancel does anything, so the records and the queued work have to change together.
 * Entries left in BDTaskScheduler.preferences by an older scheduler are migrated through the same
 * schedule methods after their matching alarms are cancelled.
 */
package com.bd.android.shared.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.multiprocess.RemoteWorkManager;

import com.bd.android.shared.BDUtils;
import com.bd.android.shared.WorkManagerUtilsKt;
import com.bd.android.shared.crash.ICrashReporter;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per process; the schedule methods are synchronized on it so two callers' check,
 * enqueue and record steps do not interleave.
 */
public class BDTaskScheduler {

    /**
     * With verbose logging on, every one-off scheduled through scheduleOneOffTask starts after
     * this many seconds instead of the requested delay.
     */
    public static final long DEBUG_START_DELAY_SECONDS = 60L;

    public static final String PERIODIC_SUFIX = ".periodic";
    public static final String ONE_OFF_SUFIX = ".one_off";
    /**
     * Key under which the tag reaches BDTaskWorker in its input Data.
     */
    public static final String TASK_TAG = "tag";
    private static final String TAG = "BDTaskScheduler";
    private final RemoteWorkManager mRemoteWorkManager;

    /**
     * One minute expressed in seconds, the unit every duration in this class uses.
     */
    public static final long ADDITIONAL_END_DELAY = TimeUnit.MINUTES.toSeconds(1L);
    private static BDTaskScheduler mInstance;

    /**
     * Store of the older scheduler, read only by scheduleOldTasksWithWorkManager, which empties
     * it.
     */
    private static final String BD_TASK_SCHEDULER_PREFS_FILENAME = "BDTaskScheduler.preferences";
    private static final String WORK_MANAGER_PREFS_FILENAME = "WorkManager.preferences";


    private final SharedPreferences mPrefs;
    /**
     * Record store: one JSON string per scheduled tag, written by the schedule paths and removed
     * by cancel or removeFromPrefIfOneOff.
     */
    private final SharedPreferences mWorkManagerPrefs;
    private final Context mContext;

    /**
     * The first Context passed is kept for the life of the process; later calls return the same
     * instance and ignore their argument.
     */
    public static BDTaskScheduler getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BDTaskScheduler(context);
        }
        return mInstance;
    }

    private BDTaskScheduler(Context context) {
        mRemoteWorkManager = WorkManagerUtilsKt.getSafeRemoteWMInstance(context);
        mPrefs = context.getSharedPreferences(BD_TASK_SCHEDULER_PREFS_FILENAME, Context.MODE_PRIVATE);
        mWorkManagerPrefs = context.getSharedPreferences(WORK_MANAGER_PREFS_FILENAME, Context.MODE_PRIVATE);
        mContext = context;
    }

    /**
     * Schedule a task which will run as soon as the constraints are met, but the first execution is after delay.
     * When verbose logging is enabled the delay is DEBUG_START_DELAY_SECONDS instead.
     *
     * @param code               the code that was sent to the action method
     * @param action             the name that will be used to identify the receiver the task is directed to
     * @param data               data stored with the task
     * @param delaySeconds       the delay after which the task will be executed
     * @param networkRequired    specify if the task requires a network connection
     * @param rescheduleExisting it will replace an existing job for the same action
     */
    public synchronized void scheduleOneOffTask(final int code, final String action, final String data, final long delaySeconds,
                                                final boolean networkRequired, final boolean rescheduleExisting) {
        // E.g. a requested delay of 3600 becomes 60 while verbose logging is on;
        // scheduleOneOffTaskRelease never makes this substitution.
        final long delay = BDUtils.isVerboseLoggingEnabled() ? DEBUG_START_DELAY_SECONDS : delaySeconds;
        oneOffWithWorkManager(code, action, data, delay, networkRequired, rescheduleExisting);
    }

    /**
     * Like scheduleOneOffTask, but always uses the given delay.
     */
    public synchronized void scheduleOneOffTaskRelease(final int code, final String action, final String data, final long delaySeconds,
                                                       final boolean networkRequired, final boolean rescheduleExisting) {
        oneOffWithWorkManager(code, action, data, delaySeconds, networkRequired, rescheduleExisting);
    }

    private void oneOffWithWorkManager(final int code, final String action, final String data, final long delaySeconds,
                                       final boolean networkRequired, final boolean rescheduleExisting) {
        BDUtils.logDebugDebug(TAG, "WorkManager scheduleOneOffTask(..) action = " + action + " in " + delaySeconds +
                " seconds ; updateCurrent=" + rescheduleExisting + " networkRequired=" + networkRequired);
        final String tag = action + ONE_OFF_SUFIX;
        final boolean scheduledTask = hasScheduledTask(tag);
        // An existing record blocks rescheduling unless rescheduleExisting is set; the record is
        // checked rather than WorkManager, so a one-off stays scheduled here until a cancel or
        // removeFromPrefIfOneOff removes its record.
        if (scheduledTask && !rescheduleExisting) {
            return;
        }

        Constraints.Builder constraintBuilder = new Constraints.Builder();
        if (networkRequired) {
            constraintBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        } else {
            constraintBuilder.setRequiredNetworkType(NetworkType.NOT_REQUIRED);
        }
        // Battery level is set as no constraint, so only the network setting limits when the work
        // may run.
        constraintBuilder.setRequiresBatteryNotLow(false);
        final Constraints constraints = constraintBuilder.build();
        // The worker receives its own tag this way, e.g. action "sync" gives "sync.one_off".
        final Data inputData = new Data.Builder().putString(TASK_TAG, tag).build();
        final OneTimeWorkRequest oneOffRequest = new OneTimeWorkRequest.Builder(BDTaskWorker.class)
                .addTag(tag)
                .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
                .setConstraints(constraints)
                .setInputData(inputData)
                .build();

        // KEEP is reached only when no record exists, so it keeps any pending work under the same
        // unique name that has no record instead of replacing it.
        final ExistingWorkPolicy workPolicy = rescheduleExisting ? ExistingWorkPolicy.REPLACE : ExistingWorkPolicy.KEEP;
        mRemoteWorkManager.enqueueUniqueWork(tag, workPolicy, oneOffRequest);
        // The record is written after enqueueing; the delay goes into "interval" and -1 is passed
        // as flex so the flex key is left out. apply writes to disk asynchronously.
        mWorkManagerPrefs.edit().putString(tag, buildJsonData(code, action, data, delaySeconds, -1L, networkRequired)).apply();
    }


    /**
     * With verbose logging the interval becomes 900 seconds (15 minutes, the shortest period
     * WorkManager allows) and the flex 480 seconds, whatever the caller passed;
     * schedulePeriodicTaskRelease keeps the caller's values.
     */
    public synchronized void schedulePeriodicTask(final int code, final String action, final String data, long intervalInSeconds,
                                                  final long flex, final boolean networkRequired, final boolean rescheduleExisting) {

        if (BDUtils.isVerboseLoggingEnabled()) {
            intervalInSeconds = 15 * 60;
        }
        long flexSeconds = BDUtils.isVerboseLoggingEnabled() ? 8 * 60 : flex;
        periodicWithWorkManager(code, action, data, intervalInSeconds, flexSeconds, networkRequired, rescheduleExisting);
    }

    public synchronized void schedulePeriodicTaskRelease(final int code, final String action, final String data, long intervalInSeconds,
                                                         final long flex, final boolean networkRequired, final boolean rescheduleExisting) {
        periodicWithWorkManager(code, action, data, intervalInSeconds, flex, networkRequired, rescheduleExisting);
    }

    private void periodicWithWorkManager(final int code, final String action, final String data, long intervalInSeconds,
                                         final long flex, final boolean networkRequired, final boolean rescheduleExisting) {
        BDUtils.logDebugDebug(TAG, "WorkManager schedulePeriodicTask(..) action = " + action + " for period " + intervalInSeconds +
                " seconds ; updateCurrent=" + rescheduleExisting + " networkRequired=" + networkRequired);

        final String tag = action + PERIODIC_SUFIX;
        final boolean hasScheduledTask = hasScheduledTask(tag);
        // Same skip rule as for one-offs; a periodic record stays until the task is cancelled,
        // because the work keeps recurring.
        if (hasScheduledTask && !rescheduleExisting) {
            return;
        }


        Constraints.Builder constraintBuilder = new Constraints.Builder();
        if (networkRequired) {
            constraintBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        } else {
            constraintBuilder.setRequiredNetworkType(NetworkType.NOT_REQUIRED);
        }
        constraintBuilder.setRequiresBatteryNotLow(false);
        final Constraints constraints = constraintBuilder.build();
        final Data inputData = new Data.Builder().putString(TASK_TAG, tag).build();
        // Interval and flex are both in seconds; the flex window is the last part of each interval
        // in which a run may happen, e.g. interval 3600 and flex 300 allow a run in the final 5
        // minutes of each hour.
        final PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(BDTaskWorker.class,
                intervalInSeconds, TimeUnit.SECONDS, flex, TimeUnit.SECONDS)
                .addTag(tag)
                .setConstraints(constraints)
                .setInputData(inputData)
                .build();

        // REPLACE drops the existing schedule so the new interval, flex and constraints take
        // effect.
        final ExistingPeriodicWorkPolicy workPolicy = rescheduleExisting ? ExistingPeriodicWorkPolicy.REPLACE : ExistingPeriodicWorkPolicy.KEEP;
        mRemoteWorkManager.enqueueUniquePeriodicWork(tag, workPolicy, periodicWorkRequest);
        mWorkManagerPrefs.edit().putString(tag, buildJsonData(code, action, data, intervalInSeconds, flex, networkRequired)).apply();
    }


    /**
     * Cancels every unfinished request in this work manager, not only the ones scheduled here, and
     * drops every record; the older scheduler's store is left as it is.
     */
    public void cancelAllTasks() {
        mRemoteWorkManager.cancelAllWork();
        mWorkManagerPrefs.edit().clear().apply();
    }

    public void cancelPeriodicTask(final String action) {
        cancelTask(action + PERIODIC_SUFIX);
    }

    public void cancelOneOffTask(final String action) {
        cancelTask(action + ONE_OFF_SUFIX);
    }

    /**
     * Only the presence of a record is tested; its content is not read.
     */
    private boolean hasScheduledTask(final String tag) {
        return mWorkManagerPrefs.contains(tag);
    }

    private void cancelTask(final String tag) {
        BDUtils.logDebugDebug(TAG, "cancelTask(..) tag = " + tag);
        // Without a record nothing is cancelled, even if work with that tag is still queued.
        if (mWorkManagerPrefs.contains(tag)) {
            // The tag is also the unique work name, so cancelling by tag reaches the request made
            // by either schedule path.
            mRemoteWorkManager.cancelAllWorkByTag(tag);
            mWorkManagerPrefs.edit().remove(tag).apply();
            BDUtils.logDebugError(TAG, "cancelTask(..) tag = " + tag + " is contained in prefs");
        }
    }


    /**
     * Serialises one record in the same format the migration reads back.
     */
    private String buildJsonData(final int code, final String action, final String data,
                                 final long intervalSeconds, final long flex, final boolean networkRequired) {

        JSONObject jObject = new JSONObject();
        try {
            jObject.put("code", code);
            jObject.put("data", data);
            jObject.put("action", action);
            jObject.put("interval", intervalSeconds);
            // For one-offs flex is -1, and putting null removes the key, so e.g. code 5, action
            // "a", null data and delay 30 give code, action, interval 30 and network_required
            // false, with both flex and data omitted.
            jObject.put("flex", -1L == flex ? null : flex);
            jObject.put("network_required", networkRequired);
        } catch (JSONException exc) {
            // The null is then stored through putString, which SharedPreferences treats as
            // removing the key, so the task counts as unscheduled.
            return null;
        }

        return jObject.toString();
    }

    /**
     * Returns the raw JSON record for a full tag such as "sync.periodic", or null when none
     * exists.
     */
    public String optStringData(String tag) {
        return mWorkManagerPrefs.getString(tag, null);
    }


    /**
     * Moves every entry of the older store to WorkManager; each value is read as a JSON string in
     * the record format above.
     */
    public void scheduleOldTasksWithWorkManager(ICrashReporter crashReporter) {
        if (mPrefs.getAll().isEmpty()) {
            BDUtils.logDebugInfo(TAG, "Nothing to migrate from GCMNetworkManager to WorkManager");
            return;
        }
        BDUtils.logDebugInfo(TAG, "Starting migration from GcmNetworkManager to WorkManager");

        for (String tag : mPrefs.getAll().keySet()) {
            String oldPayload = mPrefs.getString(tag, null);
            if (oldPayload == null) {
                continue;
            }
            JSONObject jObject;
            try {
                jObject = new JSONObject(oldPayload);
            } catch (JSONException e) {
                BDUtils.logDebugError(TAG, "scheduleWithWorkManagerOldTasks(..) " + e.getMessage());
                continue;
            }

            // An entry with a missing or empty action is skipped and only disappears when the
            // store is cleared at the end.
            String action = jObject.optString("action");
            if (TextUtils.isEmpty(action)) {
                continue;
            }

            // Any alarm still pending for this action is cancelled before the task is handed to
            // WorkManager, so it does not run from both.
            cancelAlarm(action);

            int code = jObject.optInt("code");
            String data = null;
            try {
                // getString is used instead of optString so a missing "data" stays null rather
                // than becoming an empty string.
                data = jObject.getString("data");
            } catch (JSONException e) {
                //NOP - expected if data was not set
            }
            long intervalInSeconds = jObject.optLong("interval");
            // A missing or zero interval cannot be scheduled, so the entry is reported to the
            // crash reporter and skipped.
            if (intervalInSeconds == 0L) {
                BDUtils.logDebugError(TAG, "We do not know the period so we skip task with tag " + tag);
                crashReporter.report(new Throwable("We do not know the period so we skip task with tag " + tag));
                continue;
            }
            boolean networkRequired = jObject.optBoolean("network_required");
            // A tag ending in neither suffix is not scheduled; like every skipped entry it is lost
            // when the whole store is cleared after the loop, so migration runs once.
            if (tag.endsWith(PERIODIC_SUFIX)) {
                long flex = jObject.optLong("flex");
                // A missing or zero flex falls back to 300 seconds.
                if (flex == 0) {
                    flex = 300L;
                }
                // Goes through the verbose-aware method with rescheduleExisting false, so a task
                // that already has a WorkManager record keeps its current schedule.
                schedulePeriodicTask(code, action, data, intervalInSeconds, flex, networkRequired, false);
                String logMsg = String.format(Locale.ENGLISH,
                        "scheduled old task %s with \ncode = %d \naction = %s \nintervalInSeconds = %d \nflex = %d \nnetworkRequired = %b",
                        tag, code, action, intervalInSeconds, flex, networkRequired);
                BDUtils.logDebugInfo(TAG, logMsg);
            } else if (tag.endsWith(ONE_OFF_SUFIX)) {
                // For one-offs the stored interval is used as the start delay.
                scheduleOneOffTask(code, action, data, intervalInSeconds, networkRequired, false);
                String logMsg = String.format(Locale.ENGLISH,
                        "scheduled old task %s with \ncode = %d \naction = %s \nintervalInSeconds = %d \nnetworkRequired = %b",
                        tag, code, action, intervalInSeconds, networkRequired);
                BDUtils.logDebugInfo(TAG, logMsg);
            }

        }
        //clear all data from preferences
        mPrefs.edit().clear().apply();
    }

    /**
     * Looks for a broadcast pending intent matching this action, this package and request code 0;
     * FLAG_NO_CREATE makes getBroadcast return null instead of creating one when no match exists,
     * so only an existing alarm is cancelled.
     */
    private void cancelAlarm(String action) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action).setPackage(mContext.getPackageName());
        int pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_NO_CREATE;
        PendingIntent alarmIntent = PendingIntent.getBroadcast(mContext, 0, intent, pendingIntentFlags);

        if (alarmIntent != null) {
            alarmManager.cancel(alarmIntent);
        }
    }

    /**
     * Drops the record of a one-off tag so the next schedule call for it is not skipped; periodic
     * tags are ignored and keep their record.
     */
    protected void removeFromPrefIfOneOff(String task) {
        if (task.endsWith(ONE_OFF_SUFIX)) {
            mWorkManagerPrefs.edit().remove(task).apply();
        }
    }

}
