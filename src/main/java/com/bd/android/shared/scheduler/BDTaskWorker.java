package com.bd.android.shared.scheduler;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bd.android.shared.BDUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a task of BDTaskScheduler: broadcasts the task's action to this package, with its "code"
 * and "data", as the alarms it replaces did. A one-off task's record is then removed, so the
 * action can be scheduled again.
 */
public class BDTaskWorker extends Worker {

    private static final String TAG = "BDTaskWorker";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_DATA = "data";

    public BDTaskWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String tag = getInputData().getString(BDTaskScheduler.TASK_TAG);
        if (tag == null) {
            return Result.failure();
        }
        Context context = getApplicationContext();
        BDTaskScheduler scheduler = BDTaskScheduler.getInstance(context);
        String record = scheduler.optStringData(tag);
        if (record == null) {
            // cancelled after it was enqueued
            return Result.success();
        }
        try {
            JSONObject task = new JSONObject(record);
            Intent intent = new Intent(task.getString("action")).setPackage(context.getPackageName());
            intent.putExtra(EXTRA_CODE, task.optInt("code"));
            if (!task.isNull("data")) {
                intent.putExtra(EXTRA_DATA, task.getString("data"));
            }
            context.sendBroadcast(intent);
        } catch (JSONException e) {
            BDUtils.logDebugError(TAG, "bad task record for " + tag + ": " + e);
        }
        scheduler.removeFromPrefIfOneOff(tag);
        return Result.success();
    }
}
