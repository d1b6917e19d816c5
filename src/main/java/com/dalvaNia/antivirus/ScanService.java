/*
 * Runs antivirus scans as a foreground service. onStartCommand records internal storage sizes,
 * then takes one of three paths: it stops the current scan, reopens the progress screen for a scan
 * already running, or reads the command, scan type and path from the intent and starts a new scan.
 * startScan passes those values to the shared ScanResult, asks the Scanner singleton for the scan
 * matching the type, and opens ScanTimeActivity. Bound clients reach the instance through
 * ScanServiceBinder and hand it a Handler, which is forwarded to ScanResult for progress updates.
 * ScanResult is created in onCreate and holds the state the other methods read.
 */
package com.dalvaNia.antivirus;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.lantavia.scanner.Scanner;
import com.dalvaNia.certin.R;
import com.dalvaNia.common.WriteLogToFile;
import com.dalvaNia.common.commonGlobalVariables;

import java.util.ArrayList;

/**
 * Service to handle different types of Scan <b>onStartCommand</b> Entry point
 * for scan services
 */
public class ScanService extends Service {

    public static final int FULL_SCAN = 0;

    public static final int VIRUS_ACTIVITY = 1;

    public static final int SCAN_ACTIVITY = 2;

    /**
     * Shares the value 2 with SCAN_ACTIVITY, so a SCAN_TYPE of 2 always takes the memory scan
     * branch in startScan.
     */
    public static final int MEMORY_SCAN = 2;

    public static final int FOLDER_SCAN = 3;

    public static final int INSTALLATION_SCAN = 4;

    public static final int SCHEDULE_SCAN = 5;

    public static final int START_UP_SCAN = 6;

    /**
     * Default command, used when a start intent carries no COMMAND extra; it is passed unchanged
     * to ScanResult.startWithData.
     */
    public static final int SCAN = 0;

    public static final String COMMAND = "command";

    public static final String SCAN_TYPE = "scan_type";

    public static final String SCAN_PATH = "scanPath";

    /**
     * Bundle keys for progress messages delivered to a bound client's Handler; ScanTimeActivity
     * reads each of them.
     */
    public static final String ACTION_TYPE = "actionType";

    public static final String PACKAGE_ANALYZED = "packageAnalyzed";

    public static final String SCAN_PROGRESS = "scanProgress";

    public static final String SCAN_TIME = "scanTime";

    /**
     * Storage snapshot retaken on every onStartCommand, each string holding the readable size, " -
     * ", then the raw value followed by " long".
     */
    public static String initial_total_space = "";

    public static String initial_free_space = "";

    public static String initial_used_space = "";

    /**
     * Static, so a path from an earlier start intent is kept when a later intent has no SCAN_PATH
     * extra.
     */
    public static String scanPath;

    /**
     * Persists between start intents: command keeps its previous value when COMMAND is absent,
     * while scanType is always replaced because an intent without SCAN_TYPE stops the service.
     */
    private int command = SCAN;

    private int scanType = FULL_SCAN;

    private final IBinder binder = new ScanServiceBinder();

    /**
     * Holds scan state and builds the status notifications; created in onCreate, so it exists
     * before any start or bind call reaches this service.
     */
    private ScanResult scanResult;

    @Override
    public void onCreate() {
        super.onCreate();
        scanResult = new ScanResult(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null action means an ordinary scan request; only the stop action is compared.
        String action = intent.getAction();

        long total_internal_memory_size = ScanResult
                .getTotalInternalMemorySize();
        long initial_free_space_internal_memory_size = ScanResult
                .getAvailableInternalMemorySize();
        // Used space is derived rather than queried: for example 32000 total and 12000 available
        // give 20000 used.
        long initial_used_space_internal_memory_size = total_internal_memory_size
                - initial_free_space_internal_memory_size;
        initial_free_space = ScanResult
                .readableFileSize(initial_free_space_internal_memory_size)
                + " - "
                + initial_free_space_internal_memory_size
                + " long";
        initial_total_space = ScanResult
                .readableFileSize(total_internal_memory_size)
                + " - "
                + total_internal_memory_size + " long";
        initial_used_space = ScanResult
                .readableFileSize(initial_used_space_internal_memory_size)
                + " - "
                + initial_used_space_internal_memory_size
                + " long";

        // ScanTimeActivity sends this action as its notification delete intent, so swiping the
        // notification away stops the scan and the service.
        if (action != null
                && action.equals(getString(R.string.scan_stop_action))) {
            stopScan();
        } else {
            // Only one scan runs at a time: a second request just reopens the progress screen
            // instead of starting another scan.
            if (scanResult.getScanRunning()) {
                String msg = "Scan Already Running";
                WriteLogToFile.write_general_default_log(msg,
                        getApplicationContext());
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                startScanTimeActivity();
            } else {
                // The service goes foreground before the type is checked, so even a request that
                // lacks SCAN_TYPE posts the starting notification before stopSelf. A failure here
                // is printed and the scan still starts.
                try {
                    // This id matches the notification id ScanTimeActivity posts to, so its updates
                    // replace this "Starting Scan" notification. From Q on, the data-sync
                    // foreground type is passed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        startForeground(
                                commonGlobalVariables.SCAN_NOTIFICATION,
                                scanResult.notifyScanStatus(
                                        "Starting Scan",
                                        null),
                                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                    } else {
                        startForeground(
                                commonGlobalVariables.SCAN_NOTIFICATION,
                                scanResult.notifyScanStatus(
                                        "Starting Scan",
                                        null));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (intent.hasExtra(COMMAND)) {
                    command = intent.getIntExtra(COMMAND, SCAN);
                }

                if (intent.hasExtra(SCAN_TYPE)) {
                    scanType = intent.getIntExtra(SCAN_TYPE, FULL_SCAN);
                    // Read by the main screen to reopen a running scan with its title.
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("ScanType", scanType).apply();
                } else {
                    // SCAN_TYPE is required; without it no scan starts and the service stops
                    // itself.
                    stopSelf();
                    return START_NOT_STICKY;
                }

                if (intent.hasExtra(SCAN_PATH)) {
                    scanPath = intent.getStringExtra(SCAN_PATH);
                }

                try {
                    startScan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    /**
     * A client unbinding with the VIRUS_ACTION_DONE action triggers the report and the database
     * insert. Any exception there is printed and the unbind still completes.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        try {
            String action = intent.getAction();
            if (action != null && action.equals("VIRUS_ACTION_DONE")) {
                scanResult.showReport();
                scanResult.insertIntodatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The base implementation returns false, so onRebind is not called for later bindings.
        return super.onUnbind(intent);
    }

    /**
     * startWithData runs first, so ScanResult has the type, path and command before the Scanner
     * reports to it. If it throws, the failure is logged and the scan is still dispatched.
     */
    void startScan() {
        WriteLogToFile.write_general_default_log("startScan()",
                getApplicationContext());
        try {
            scanResult.startWithData(scanType, scanPath, command);
        } catch (Exception e) {
            e.printStackTrace();
            WriteLogToFile.write_general_default_log(
                    "startScan() Exception :- " + e, getApplicationContext());
        }
        // SCHEDULE_SCAN and START_UP_SCAN run the same whole-device scan as FULL_SCAN. A type
        // matching no case, such as VIRUS_ACTIVITY, starts no scan but still opens the progress
        // screen.
        switch (scanType) {

            case FULL_SCAN:
                WriteLogToFile.write_general_default_log(
                        "scanType :- FULL_SCAN", getApplicationContext());
                Scanner.getInstance().ScanAll(scanResult);
                break;
            case MEMORY_SCAN:
                WriteLogToFile.write_general_default_log(
                        "scanType :- MEMORY_SCAN", getApplicationContext());
                Scanner.getInstance().ScanAllPackages(scanResult);
                break;

            case FOLDER_SCAN:
                WriteLogToFile.write_general_default_log(
                        "scanType :- FOLDER_SCAN", getApplicationContext());
                // A folder scan wraps the single scanPath in a one-element list.
                ArrayList<String> paths = new ArrayList<String>();
                paths.add(scanPath);
                Scanner.getInstance().ScanPackages(paths, scanResult);
                break;

            case INSTALLATION_SCAN:
                WriteLogToFile.write_general_default_log(
                        "scanType :- INSTALLATION_SCAN",
                        getApplicationContext());
                Scanner.getInstance().ScanInstalledPackage(scanPath,
                        scanResult);
                break;
            case SCHEDULE_SCAN:
                WriteLogToFile.write_general_default_log(
                        "scanType :- SCHEDULE_SCAN", getApplicationContext());
                WriteLogToFile.write_general_default_log(
                        "scanType :- FULL_SCAN", getApplicationContext());
                Scanner.getInstance().ScanAll(scanResult);

                break;

            case START_UP_SCAN:
                WriteLogToFile.write_general_default_log(
                        "scanType :- START_UP_SCAN", getApplicationContext());
                WriteLogToFile.write_general_default_log(
                        "scanType :- SCHEDULE_SCAN", getApplicationContext());
                WriteLogToFile.write_general_default_log(
                        "scanType :- FULL_SCAN", getApplicationContext());
                Scanner.getInstance().ScanAll(scanResult);

                break;
        }
        startScanTimeActivity();
    }

    private void startScanTimeActivity() {
        // Installation scans run without the progress screen. FLAG_ACTIVITY_NEW_TASK is needed
        // because the activity is started from the application context rather than an activity.
        if (scanType != INSTALLATION_SCAN) {
            Intent i = new Intent(getApplicationContext(),
                    ScanTimeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(SCAN_TYPE, scanType);
            getApplicationContext().startActivity(i);
        }
    }

    public int getScanType() {
        return scanType;
    }

    public boolean getScanRunning() {
        return scanResult.getScanRunning();
    }

    /**
     * Forwards the client's handler to ScanResult, which delivers the progress Bundles through it.
     */
    public void setHandler(Handler handler) {
        scanResult.setHandler(handler);
    }

    public void incrementDeletedCount() {
        scanResult.incrementDeletedCount();
    }

    /**
     * Reached from the stop action in onStartCommand and from bound clients; it stops the
     * Scanner's work on this ScanResult before stopping the service.
     */
    public void stopScan() {
        Scanner.getInstance().StopScan(scanResult);
        stopSelf();
    }

    /**
     * Binder giving bound clients access to this service.
     */
    class ScanServiceBinder extends Binder {

        /**
         * Returns the outer instance directly, so this binder is usable only by clients in the
         * same process.
         */
        ScanService getService() {
            return ScanService.this;
        }
    }
}
