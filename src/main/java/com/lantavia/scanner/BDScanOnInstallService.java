/*
 * Takes the package name from the start intent's data, runs the install scan through Scanner, and
 * reports progress and results as broadcasts limited to this package. The inner response object
 * bounds the scan's life: it stops the service on finish, and onDestroy stops a scan still
 * running.
 */
package com.lantavia.scanner;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.bd.android.shared.BDUtils;
import com.bd.android.shared.services.ForegroundService;

import java.util.ArrayList;

/**
 * Scans a newly installed package, named by the data of the package event it is started with,
 * in the foreground, like BDScanOnMountService does for storage.
 */
public class BDScanOnInstallService extends ForegroundService {
    private Scanner mScanner = null;
    private ScanResponse mScanResponse = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an intent or data, or with on-install scanning off, control falls through to
        // stopSelf.
        Uri data = intent == null ? null : intent.getData();
        if (data != null) {
            Scanner.initialize(this);
            mScanner = Scanner.getInstance();
            if (mScanner.GetOnInstallScanStatus()) {
                mScanResponse = new ScanResponse(intent.getBooleanExtra(Intent.EXTRA_REPLACING, false));
                // For data package:com.example.app, getSchemeSpecificPart gives com.example.app.
                mScanner.ScanInstalledPackage(data.getSchemeSpecificPart(), mScanResponse);
                // The service stays up until ResponseScanFinished stops it; START_NOT_STICKY keeps
                // the system from recreating it if killed.
                return START_NOT_STICKY;
            }
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null response means the scan already finished, so StopScan only reaches a running one.
        if (mScanner != null && mScanResponse != null) {
            mScanner.StopScan(mScanResponse);
            mScanResponse = null;
        }
    }

    private class ScanResponse implements IResponseScan {
        private final boolean mIsUpdated;
        /**
         * elapsedRealtime ignores wall-clock changes, so DURATION is the real scan time in
         * milliseconds.
         */
        private final long mStartTime = SystemClock.elapsedRealtime();

        ScanResponse(boolean isUpdated) {
            mIsUpdated = isUpdated;
        }

        @Override
        public void ResponseScanInProgress(int actionType, String pkg, int progress) {
            Intent intent = new Intent("com.lantavia.scanner.ON_INSTALL_SCAN_PROGRESS");
            intent.setPackage(getPackageName());
            intent.putExtra("PROGRESS_TYPE", actionType);
            intent.putExtra("PACKAGE_ANALYZED", pkg);
            intent.putExtra("PROGRESS", progress);
            sendBroadcast(intent);
        }

        @Override
        public void ResponseScanFinished(ArrayList<ResultInfo> results) {
            Intent intent = new Intent("com.lantavia.scanner.ON_INSTALL_SCAN_RESULT");
            intent.setPackage(getPackageName());
            intent.putExtra("RESULT_LIST", results);
            intent.putExtra(Intent.EXTRA_REPLACING, mIsUpdated);
            intent.putExtra("DURATION", SystemClock.elapsedRealtime() - mStartTime);
            BDUtils.logToFirebase(Scanner.getInstance().getCrashReporter(), "BDScanOnInstallService.listSize=" + results.size());
            sendBroadcast(intent);
            BackgroundScans.INSTANCE.notifyListeners(results);
            // Cleared before stopSelf so the onDestroy that follows does not stop a finished scan.
            mScanResponse = null;
            stopSelf();
        }
    }
}
