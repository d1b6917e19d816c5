/*
 * Runs a storage scan in a foreground service when given the "scanning" action, and relays its
 * progress and results as broadcasts limited to this app's package. onStartCommand passes any
 * non-empty action to handleCommand and otherwise stops the service. handleCommand skips the scan
 * if on-mount scanning is off, or if scan-at-boot is off and the last boot was at most three
 * minutes ago. The inner ScanResponse turns scanner callbacks into broadcasts and stops the
 * service when the scan finishes, while onDestroy stops a scan that is still running. startTime is
 * set just before the scan starts and gives the duration attached to the last result broadcast.
 */
package com.lantavia.scanner;

import android.content.Intent;
import android.text.TextUtils;

import com.bd.android.shared.BDUtils;
import com.bd.android.shared.services.ForegroundService;

import java.util.ArrayList;

import org.joda.time.DateTimeUtils;

public class BDScanOnMountService extends ForegroundService {
    // maximum number of results sent in a single broadcast
    private static final int LIST_MAX_SIZE = 300;

    private ScanResponse mScanResponse = null;
    private Scanner mScanner = null;
    private SettingsManager mSettings = null;
    private long startTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        mSettings = SettingsManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();

            if (!TextUtils.isEmpty(action)) {
                handleCommand(action);
                return START_NOT_STICKY;
            }
        }

        // Reached for a null intent or an empty action, when there is nothing to do.
        stopSelf();

        return START_NOT_STICKY;
    }

    public void handleCommand(String command) {
        if (command.equals("scanning")) {
            Scanner.initialize(this);
            mScanner = Scanner.getInstance();

            long bootTime = mSettings.GetLastBootTimestamp();

            if (mScanner.GetOnMountScanStatus()) {
                // 3 * 60 * 1000 is three minutes in milliseconds. With scan-at-boot off and boot
                // at time t, a call at t+120000 stops without scanning and a call at t+200000
                // scans. A bootTime of 0 or less always leads to a scan.
                if (!mSettings.GetScanAtBootStatus() && bootTime > 0 && (DateTimeUtils.currentTimeMillis() - bootTime <= 3 * 60 * 1000)) {
                    stopSelf();
                } else {
                    // elapsedRealtime is monotonic and keeps counting during sleep, so wall-clock
                    // changes do not affect the reported duration.
                    startTime = android.os.SystemClock.elapsedRealtime();
                    mScanResponse = new ScanResponse();
                    mScanner.ScanStorage(mScanResponse);
                }
            } else {
                stopSelf();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both fields are set only on the branch that started a scan, so this stops only a scan
        // begun by handleCommand.
        if (mScanner != null && mScanResponse != null) {
            mScanner.StopScan(mScanResponse);
            mScanResponse = null;
        }
    }

    private class ScanResponse implements IResponseScan {
        @Override
        public void ResponseScanInProgress(int actionType, String pkgName, int progress) {
            SendBroadcast(actionType, pkgName, progress);
        }

        @Override
        public void ResponseScanFinished(ArrayList<ResultInfo> resultInfoList) {
            SendBroadcast(resultInfoList);

            stopSelf();
        }
    }

    /**
     * Synchronized on the service instance, so progress and result broadcasts from scanner
     * callbacks do not interleave.
     */
    private synchronized void SendBroadcast(int actionType, String pkgName, int percentage) {
        Intent intent = new Intent("com.lantavia.scanner.ON_MOUNT_SCAN_PROGRESS");
        intent.setPackage(getPackageName());

        intent.putExtra("PROGRESS_TYPE", actionType);
        intent.putExtra("PACKAGE_ANALYZED", pkgName);
        intent.putExtra("PROGRESS", percentage);

        BDUtils.logToFirebase(Scanner.getInstance().getCrashReporter(), "BDScanOnMountService." + actionType + pkgName + percentage);

        sendBroadcast(intent);
    }

    /**
     * Splits the results into chunks of at most LIST_MAX_SIZE, one broadcast each. For example,
     * 650 results give broadcasts of 300, 300 and 50. An empty list sends no broadcast.
     */
    private synchronized void SendBroadcast(ArrayList<ResultInfo> resultInfoArrayList) {
        ArrayList<ResultInfo> arrayList = new ArrayList<>();

        long duration = android.os.SystemClock.elapsedRealtime() - startTime;

        for (int i = 0; i < resultInfoArrayList.size(); ) {
            arrayList.clear();

            int j = 0;
            while (j < LIST_MAX_SIZE && i < resultInfoArrayList.size()) {
                arrayList.add(resultInfoArrayList.get(i));
                j++;
                i++;
            }

            Intent intent = new Intent("com.lantavia.scanner.ON_MOUNT_SCAN_RESULT");
            intent.setPackage(getPackageName());
            intent.putExtra("RESULT_LIST", arrayList);

            BDUtils.logToFirebase(Scanner.getInstance().getCrashReporter(), "BDScanOnMountService." + "listSize=" + resultInfoArrayList.size());

            // i reaching the list size marks the last chunk, the only one that carries DURATION.
            if (i >= resultInfoArrayList.size()) {
                intent.putExtra("DURATION", duration);
            }

            sendBroadcast(intent);
        }
    }
}
