/*
 * One receiver class serves both the runtime registrations and the broadcasts declared in the
 * manifest, and onReceive dispatches by action. registerUploadRetry keeps a single static instance
 * registered on the application context for connectivity, power and package-added broadcasts, and
 * unregisterUploadRetry releases it. An upload retry runs only once the Scanner singleton is
 * initialized. Installed packages and mounted storage are handed off to background work.
 */
package com.lantavia.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import com.bd.android.shared.WorkManagerUtilsKt;

import org.joda.time.DateTimeUtils;

/**
 * Triggers of the background jobs. Registered at runtime with the scanner: connectivity and
 * power retry the pending uploads, an added package is scanned by BDScanOnInstallWorker.
 * Declared in the manifest: the boot time is stored, a mounted storage is scanned by
 * BDScanOnMountWorker.
 */
public class ScanReceiver extends BroadcastReceiver {
    /**
     * The instance registered at runtime, or null when unregistered; it prevents a second
     * registration and is what unregister removes.
     */
    private static ScanReceiver sRegistered;

    static synchronized void registerUploadRetry(Context context) {
        if (sRegistered != null)
            return;
        sRegistered = new ScanReceiver();
        IntentFilter retry = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        retry.addAction(Intent.ACTION_POWER_CONNECTED);
        // The application context is used so the registration is not tied to the caller's lifetime
        // and unregister can match it from any context.
        Context app = context.getApplicationContext();
        ContextCompat.registerReceiver(app, sRegistered, retry, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        packages.addDataScheme("package");
        ContextCompat.registerReceiver(app, sRegistered, packages, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    static synchronized void unregisterUploadRetry(Context context) {
        if (sRegistered == null)
            return;
        context.getApplicationContext().unregisterReceiver(sRegistered);
        sRegistered = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null)
            return;
        switch (action) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
            case Intent.ACTION_POWER_CONNECTED:
                // Connectivity or power events can arrive before the scanner is set up; they are
                // then ignored instead of starting an upload.
                if (Scanner.isInitialized())
                    Scanner.getInstance().startUpload();
                break;
            case Intent.ACTION_PACKAGE_ADDED:
                if (intent.getData() == null)
                    break;
                // For a package:com.example.app URI, the scheme-specific part is com.example.app.
                // The replacing flag tells an update from a fresh install and defaults to false.
                Data input = new Data.Builder()
                        .putString("packageName", intent.getData().getSchemeSpecificPart())
                        .putBoolean(Intent.EXTRA_REPLACING, intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
                        .build();
                WorkManagerUtilsKt.getSafeWMInstance(context).enqueue(
                        new OneTimeWorkRequest.Builder(BDScanOnInstallWorker.class).setInputData(input).build());
                break;
            case Intent.ACTION_BOOT_COMPLETED:
                SettingsManager.getInstance(context).setLastBootTimestamp(DateTimeUtils.currentTimeMillis());
                break;
            case Intent.ACTION_MEDIA_MOUNTED:
                BDScanOnMountWorker.Companion.startDelayedOnMountScan(context);
                break;
            default:
                break;
        }
    }
}
