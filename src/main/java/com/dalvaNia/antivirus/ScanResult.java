/*
 * Receives scanner callbacks through IResponseScan and turns them into progress updates,
 * notifications, result screens, scan-history rows and log entries. The expected order is:
 * construct with a Service context, call startWithData to reset the counters and start the
 * one-second timer, optionally attach a Handler with setHandler, receive repeated
 * ResponseScanInProgress calls, then one ResponseScanFinished. The finish call goes to
 * analyzeResults, which sorts results into clean, threat and error entries. From there it goes to
 * showThreats (then showReport and insertIntodatabase) or to showError. The timer thread and the
 * scanner callbacks share the counters, and the static threat_list_db and errorString are visible
 * to other classes in the package.
 */
package com.dalvaNia.antivirus;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.lantavia.scanner.IResponseScan;
import com.lantavia.scanner.ResultInfo;
import com.dalvaNia.certin.R;
import com.dalvaNia.common.Database;
import com.dalvaNia.common.WriteLogToFile;
import com.dalvaNia.common.commonGlobalVariables;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps the state of one scan at a time, so reusing an instance depends on startWithData resetting
 * the counters first.
 */
class ScanResult implements IResponseScan {
    /**
     * Result code that ResponseScanFinished puts in an empty result list. It is neither 0 nor a
     * threat code, so analyzeResults counts it as an error, and showError turns it into error code
     * 2 with an information message.
     */
    private static final int E_NO_SCANNABLE_FOUND = 12;

    Database db;

    /**
     * Static and only appended to here, never cleared, so entries from earlier scans in the same
     * process stay in the list.
     */
    static ArrayList<String> threat_list_db = new ArrayList<>();
    /**
     * Set to true once showError has recorded a failure, and back to false just before each
     * success notification.
     */
    public static boolean errorString=false;
    /**
     * Counts timer ticks like timerCount, but is also reset when the scan finishes; sendMessage
     * uses it as an index into the stored random progress list.
     */
    int folder_count=0;

    /**
     * An empty value means the scan finished normally; insertIntodatabase replaces it with
     * "completed" before writing the history row.
     */
    String errorMessage_insert_into_db="";

    private Context appContext;
    private Context serviceContext;
    /**
     * Stays null until setHandler is called; every send checks for null, so updates before then
     * are simply dropped.
     */
    private Handler handler;

    private int command = 0;
    private int scanType = 0;
    private boolean isScanRunning = false;

    private int deletedCount = 0;
    private int threatCount = 0;
    private int scannedCount = 0;
    /**
     * Seconds elapsed, raised once per timer tick and formatted with Utils.timeString for the UI,
     * the report and the history row.
     */
    private int timerCount = 0;
    /**
     * Error code saved with the history row and set by showError: 3 user aborted, 1 no storage
     * permission, 2 nothing scannable, 0 for network and any other code.
     */
    private int error = 0;

    /**
     * Last action code received, so the action label is looked up again only when the scanner
     * changes phase.
     */
    private int previousAction = 0;
    private String actionTypeString = "";
    private int progress = 0;
    private String packageAnalyzed = "";

    private Timer timer;
    private TimerTask timerTask;

    SharedPreferences sharedPreferences ;
    List<Integer> random_list;

    private String scanPath;

    private PendingIntent scanTimeIntent;

    /**
     * The context is later cast to Service in showReport and showError, so it must be the running
     * Service itself. The application context is kept separately for building intents and reading
     * resources.
     */
    ScanResult(Context context) {
        sharedPreferences =context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        this.serviceContext = context;
        this.appContext = context.getApplicationContext();
    }

    /**
     * Resets all per-scan counters so a reused instance starts from zero, records which scan is
     * running and starts the elapsed-time timer.
     */
    void startWithData(int scanType, String scanPath, int command) {
        this.scanType = scanType;
        this.scanPath = scanPath;
        this.command = command;
        isScanRunning = true;

        this.deletedCount = 0;
        this.threatCount = 0;
        this.scannedCount = 0;
        this.timerCount = 0;
        this.folder_count=0;
        this.error = 0;
        this.errorMessage_insert_into_db = "";
        // Installation scans get no tap target here. On Android 12 and above, a PendingIntent must
        // state whether it is mutable, hence the extra flag.
        if (scanType != ScanService.INSTALLATION_SCAN) {
            Intent intent = new Intent(appContext, ScanTimeActivity.class);
            intent.putExtra("scan_type", scanType);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                scanTimeIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            } else {
                scanTimeIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
        startTimer();
    }

    /**
     * Builds a new random progress list and replays the last known package, progress and action to
     * the handler, so a screen attached mid-scan shows the current state at once.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
        setRandomList();
        sendMessage(packageAnalyzed, progress, actionTypeString);
    }

    /**
     * Any running timer is cancelled first so that two timers never raise timerCount together. The
     * task runs on the Timer's own thread, and the Handler hands each message to its own thread.
     */
    void startTimer() {
        if (timer != null) {
            stopTimer();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                timerCount++;
                folder_count++;
                if (handler != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("scanTime", Utils.timeString(timerCount));
                    Message message = Message.obtain();
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        };
        // A zero delay makes the first tick happen at once, so timerCount is already 1 right after
        // start.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * When no timer exists, the null access throws inside the try, so calling this twice only
     * prints a stack trace.
     */
    void stopTimer() {
        try {
            timer.purge();
            timer.cancel();
            timer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void incrementDeletedCount() {
        deletedCount++;
    }

    /**
     * Builds a custom-layout status notification and posts it under one fixed id. The built
     * notification is returned even when posting is skipped because the permission is missing.
     */
    Notification notifyScanStatus(String message, PendingIntent pendingIntentScan) {
        RemoteViews contentView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentView = new RemoteViews(appContext.getPackageName(), R.layout.new_custom_notification);
        } else {
            contentView = new RemoteViews(appContext.getPackageName(), R.layout.ics_custom_notification);
        }
        contentView.setImageViewResource(R.id.ivContentLogo, R.drawable.logo_default);
        contentView.setTextViewText(R.id.tvMessage, message);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext,appContext.getString(R.string.escan_service_notification_channel));
        builder.setSmallIcon(R.drawable.logo_default);
        builder.setContentTitle(appContext.getString(R.string.scan));
        builder.setContentText(message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        builder.setCustomContentView(contentView);
        builder.setWhen(System.currentTimeMillis());
        try{
            // Masking uiMode keeps only the night bits. An undefined night mode matches neither
            // case and leaves the layout's default title colour.
            int currentNightMode = appContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (currentNightMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                    contentView.setTextColor(R.id.tvEscanName, ContextCompat.getColor(appContext, R.color.bright_foreground_light));
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    contentView.setTextColor(R.id.tvEscanName, ContextCompat.getColor(appContext, R.color.white));
                    break;
            }

        }
        catch (Exception e){
            WriteLogToFile.write_general_log("Exception in getting device dark mode : "+e,appContext);
        }

        if (pendingIntentScan != null) {
            builder.setContentIntent(pendingIntentScan);
        }
        // When the user swipes the notification away, the scan-stop action is sent to ScanService.
        // FLAG_CANCEL_CURRENT with request code 100 replaces any earlier delete intent.
        Intent deleteIntent = new Intent();
        deleteIntent.setClass(appContext, ScanService.class);
        deleteIntent.setAction(appContext.getString(R.string.scan_stop_action));
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getService(appContext, 100, deleteIntent, PendingIntent.FLAG_IMMUTABLE| PendingIntent.FLAG_CANCEL_CURRENT);
        } else
            pendingIntent = PendingIntent.getService(appContext, 100, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setDeleteIntent(pendingIntent);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(appContext);
        Notification notification = builder.build();
        // A channel must exist on Android 8 and above before notify, and creating an existing
        // channel again is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(appContext.getString(R.string.escan_service_notification_channel), appContext.getString(R.string.escan_service_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // The fixed id means each status update replaces the previous scan notification.
                notificationManager.notify(commonGlobalVariables.SCAN_NOTIFICATION, notification);
            } else {
                WriteLogToFile.write_scanning_log("Notification permission not granted , message :" + message,
                        appContext);
            }
        } else {
            notificationManager.notify(commonGlobalVariables.SCAN_NOTIFICATION, notification);
        }
        return notification;
    }

    /**
     * Classifies each result: 0 is clean, 1, 2, 4 or 8 is a threat, and anything else is an error.
     * scannedCount includes the clean entries. The error screen is used only when every entry is
     * an error. For example, results [0, 4, -101] give errorCount 1 out of 3, so one threat is
     * shown; results [-101, -101] give 2 out of 2, so showError gets {-101}.
     */
    void analyzeResults(ArrayList<ResultInfo> resultInfoList) {

        scannedCount = resultInfoList.size();
        Set<Integer> errorResultSet = new HashSet<>();
        List<Integer> list = Arrays.asList(1, 2, 4, 8);
        Set<Integer> set = new HashSet<Integer>(list);
        ArrayList<ResultInfo> threats = new ArrayList<>();
        int errorCount = 0;
        for (ResultInfo resultInfo : resultInfoList) {
            if (resultInfo.result == 0) {
                continue;
            } else if (set.contains(resultInfo.result)) {
                threats.add(resultInfo);
            } else {
                errorResultSet.add(resultInfo.result);
                errorCount++;
            }
        }
        // An empty list also satisfies this (0 == 0) and goes to showError with an empty set. In
        // that case the default message is kept.
        if (errorCount == resultInfoList.size()) {
            showError(errorResultSet);
        } else {
            errorString=false;
            // The completion notification is posted before any threat screens or the report open.
            notifyScanStatus(appContext.getString(R.string.scan_completed), null);
            try {
                showThreats(threats);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no threats, this shows the report and writes history. Otherwise it opens
     * VirusReportActivity with one bundle per threat and stacks one VirusActionActivity per
     * threat.
     */
    void showThreats(List<ResultInfo> list) {
        threatCount = list.size();
        if (threatCount == 0) {
            showReport();
            insertIntodatabase();

        } else {
            Intent intent = new Intent(appContext, VirusReportActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = null;
            ArrayList<Bundle> extras = new ArrayList<>();
            for (ResultInfo resultInfo : list) {
                // Resolves the scanner's entry to a real path, either the path itself if it exists
                // or the installed package's APK path.
                String filePath = getFilePath(resultInfo.sPackage);
                bundle = new Bundle();
                bundle.putInt("totalScanned", scannedCount);
                bundle.putString("filePath", filePath);
                bundle.putString("packageName", resultInfo.sPackage);
                bundle.putString("threatName", resultInfo.sThreatName);
                bundle.putInt("threatCount", threatCount);
                bundle.putInt("deletedCount", deletedCount);
                extras.add(bundle);
                // These two extras are overwritten on each pass, so only the last threat's name
                // and raw package string remain on the intent; per-threat data travels in the
                // bundle list.
                intent.putExtra("threatName", resultInfo.sThreatName);
                intent.putExtra("filePath", resultInfo.sPackage);

                // Each threat is recorded with the skip label, so the entry reads as skipped
                // unless later code changes it.
                String report_detail = "{" + resultInfo.sThreatName + "," + filePath + "," + appContext.getString(R.string.skip)+"}";
                threat_list_db.add(report_detail);
                WriteLogToFile.write_scanning_log("Deleted Thread : " + report_detail,appContext);
            }
            intent.putExtra("threatCount", threatCount);
            intent.putExtra("resultInfoList", extras);
            intent.putExtra("scannedCount",scannedCount);
            intent.putExtra("totalthreat",threatCount);
            intent.putExtra("timerCount", timerCount);
            intent.putExtra("deletedcount",deletedCount);
            appContext.startActivity(intent);
            try {
                // The array has one entry per threat and is non-empty here because threatCount is
                // above zero. Only the first intent needs NEW_TASK when starting from a
                // non-activity context.
                Intent[] intents = new Intent[list.size()];
                for (int i = 0; i < intents.length; i++) {
                    intents[i] = new Intent(appContext, VirusActionActivity.class).putExtras(extras.get(i));
                }
                intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ContextCompat.startActivities(appContext, intents);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An installation scan posts an installed-app notification when it is clean, and stops the
     * service otherwise. Any other scan type gets a ReportActivity summary, both opened directly
     * and attached to the completion notification. Skipped is the difference between found and
     * deleted threats; for example, 5 found and 2 deleted gives 3 skipped.
     */
    void showReport() {
        if (scanType == ScanService.INSTALLATION_SCAN) {
            if (threatCount == 0) {

                String application = Utils.getAppName(appContext, scanPath);

                String message = appContext.getString(R.string.installed_application, application);

                errorString=false;
                notifyScanStatus(message, null);
            } else {
                ((Service) serviceContext).stopSelf();
                ((Service) serviceContext).stopForeground(true);
            }
        } else {
            Intent intent = new Intent(appContext, ReportActivity.class);
            Bundle extras = new Bundle();
            extras.putInt("totalScanned", scannedCount);
            extras.putInt("totalDeleted", deletedCount);
            extras.putInt("totalSkipped", threatCount - deletedCount);
            extras.putInt("totalInfected", threatCount);
            extras.putString("timerCount", Utils.timeString(timerCount));
            extras.putBoolean("isFinished", true);
            extras.putInt("scan_type", scanType);
            intent.putExtras(extras);
            // CLEAR_TASK together with NEW_TASK replaces whatever task the report would otherwise
            // join.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // With request code 0 and FLAG_UPDATE_CURRENT, the existing PendingIntent is
                // reused and its extras are refreshed to this scan's totals.
                pendingIntent = PendingIntent.getActivity(appContext.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE);
            } else
                pendingIntent = PendingIntent.getActivity(appContext.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            errorString=false;
            notifyScanStatus(appContext.getString(R.string.scan_completed), pendingIntent);
            appContext.startActivity(intent);
        }
        ((Service) serviceContext).stopForeground(false);
    }


    /**
     * Opens the database on each call and writes one history row only when something was scanned.
     * Each call also writes a summary or error message to the scan log. Installation scans add a
     * data-partition usage report to the general log. Any exception is printed and otherwise
     * ignored.
     */
    public void insertIntodatabase(){
        try{
            db = new Database(appContext);
            db.open();

            int skippedCount = threatCount-deletedCount;
            if(errorMessage_insert_into_db.equals("")){
                errorMessage_insert_into_db="completed";
            }
            // A literal text "null" is stored unless this is a folder scan, which takes the static
            // ScanService.scanPath rather than this instance's path.
            String scan_location = "null";

            if(scanType == ScanService.FOLDER_SCAN)
            {
                scan_location = ScanService.scanPath;
            }
            // When the scan finishes through ResponseScanFinished, this is at least 1, because an
            // empty result list receives the synthetic no-scannable entry.
            if(scannedCount!=0){
                {

                    if(threatCount != 0){

                        // Rows with threats take their threat list from VirusReportActivity, not
                        // from threat_list_db in this class.
                        db.insertScanHistoryEntry(
                                Utils.timeString(timerCount),
                                threatCount,
                                deletedCount,
                                skippedCount,
                                scannedCount,
                                scanType,
                                VirusReportActivity.insert_threat_list_db,
                                threatCount,
                                errorMessage_insert_into_db,
                                scan_location,
                                error);
                    }
                    else{

                        // This local empty list shadows the static field, so clean scans store no
                        // threat entries.
                        ArrayList<String> threat_list_db = new ArrayList<>();

                        db.insertScanHistoryEntry(
                                Utils.timeString(timerCount),
                                threatCount,
                                deletedCount,
                                skippedCount,
                                scannedCount,
                                scanType,
                                threat_list_db,
                                threatCount,
                                errorMessage_insert_into_db,
                                scan_location,
                                error);
                    }
                    // Compares without case to the "completed" marker set above; any other text is
                    // an error message and is logged alone.
                    if(errorMessage_insert_into_db.equalsIgnoreCase("completed")){

                        WriteLogToFile.write_scanning_log("\n"
                                +"Scan Type : "+scanType(scanType)+"\n"
                                + "Total Threats Detected : "+ threatCount+"\n"
                                + "Total Threats Delete : "+ deletedCount+"\n"
                                + "Total Threats Skipped : "+skippedCount+"\n"
                                + "Total File Scanned : "+scannedCount+"\n"+
                                "Total Scan Time : "+Utils.timeString(timerCount),appContext);
                    }
                    else{
                        WriteLogToFile.write_scanning_log("\n"
                                +"Message : "+errorMessage_insert_into_db,appContext);
                    }
                    db.close();
                    if(scanType==ScanService.INSTALLATION_SCAN){


                        long final_total_memory = ScanResult.getTotalInternalMemorySize();
                        long final_free_memory = ScanResult.getAvailableInternalMemorySize();
                        // Used space is derived from the data partition's total and free bytes
                        // measured now. It is logged next to the starting values that ScanService
                        // recorded.
                        long final_used_memory = final_total_memory - final_free_memory;

                        WriteLogToFile.write_general_log("\n"
                                +"Scan Type : "+scanType(scanType)+"\n"
                                + "Total Threats Detected : "+ threatCount +"\n"
                                + "Total Threats Delete : "+ deletedCount +"\n"
                                + "Total Threats Skipped : "+skippedCount+"\n"
                                + "Total File Scanned : "+scannedCount +"\n"
                                + "Total Scan Time : "+Utils.timeString(timerCount)+"\n"
                                +"# INITIAL VALUE "+"\n"
                                +"Initial Total Space : "+ ScanService.initial_total_space+"\n"
                                +"Initial Free Space : "+ ScanService.initial_free_space+"\n"
                                +"Initial Used Space : "+ ScanService.initial_used_space+"\n"
                                +" # FINAL VALUE "+"\n"
                                +"Final Total Space : "+ readableFileSize(final_total_memory)+" - "+final_total_memory+" long\n"
                                +"Final Free Space : "+ readableFileSize(final_free_memory)+" - "+final_free_memory+" long\n"
                                +"Final Used Space : "+ readableFileSize(final_used_memory)+" - "+final_used_memory+" long \n"
                                +"======================================",appContext);
                    }

                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Available bytes equal the available blocks times the block size; both are held as long, so
     * the product does not overflow int on large partitions.
     */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return  availableBlocks * blockSize;
    }

    /**
     * Total capacity equals the block count times the block size, read from the data directory's
     * file system.
     */
    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return  totalBlocks * blockSize ;
    }

    /**
     * Picks the largest 1024-based unit that keeps the value at least 1. For example, 1536 gives
     * log10(1536)/log10(1024) of about 1.06, so digitGroups is 1 and the result is "1.5 KB". Zero
     * or negative sizes return "0".
     */
    public static String readableFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB", "PB", "EB" };
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Turns a scan-type constant into its localised label for log lines; an unknown value gives
     * "Default".
     */
    public String scanType(int current_scan_type){
        switch (current_scan_type)
        {
            case ScanService.FULL_SCAN:
                return appContext.getString(R.string.full_scan);
            case ScanService.MEMORY_SCAN:
                return appContext.getString(R.string.memory_scan);
            case ScanService.FOLDER_SCAN:
                return appContext.getString(R.string.folder_scan);
            case ScanService.INSTALLATION_SCAN:
                return appContext.getString(R.string.installation_scan);
            case ScanService.SCHEDULE_SCAN:
                return appContext.getString(R.string.schedule_scan);
            case ScanService.START_UP_SCAN:
                return appContext.getString(R.string.startup_scan);
            default:
                return "Default";
        }


    }
    /**
     * Turns one error code into a history entry, a title and a message. If there are several
     * distinct codes, the defaults remain: the no-internet message and error 0. A user abort is
     * recorded and stops the service with only a toast.
     */
    void showError(Set<Integer> errorSet) {

            error = 0;
            String scanName;
            String message = appContext.getResources().getString(R.string.scan_message_no_internet);
            String title = appContext.getResources().getString(R.string.scanning_error);
            if (errorSet.size() == 1) {
                // This local variable shadows the field, so the cases assign this.error
                // explicitly.
                int error = errorSet.iterator().next();
                switch (error) {
                    case -308:
                        this.error = 3;
                        errorMessage_insert_into_db = appContext.getResources().getString(R.string.user_aborted);
                        insertIntodatabase();

                        Toast.makeText(appContext, R.string.scan_stopped, Toast.LENGTH_LONG).show();
                        ((Service) serviceContext).stopSelf();

                        // Returning here skips the message screen and notification for a
                        // user-aborted scan.
                        return;
                    case -318:
                        this.error = 1;
                        message = appContext.getResources().getString(R.string.scan_message_no_storage_permission);
                        break;
                    case -102:
                    case -101:
                        this.error = 0;
                        message = appContext.getResources().getString(R.string.scan_message_no_internet);
                        break;
                    case E_NO_SCANNABLE_FOUND:
                        this.error = 2;

                        // Any scan type other than folder or memory is labelled as a full scan in
                        // the title.
                        if (scanType == ScanService.FOLDER_SCAN) {
                            scanName = appContext.getResources().getString(R.string.folder_scan);
                        } else if (scanType == ScanService.MEMORY_SCAN) {
                            scanName = appContext.getString(R.string.memory_scan);
                        } else {
                            scanName = appContext.getString(R.string.full_scan);
                        }

                        title = appContext.getString(R.string.information) + " - " + scanName;
                        message = appContext.getString(R.string.scan_message_no_scannable_found);
                        break;
                    default:
                        break;
                }
            }
            // The user-facing message is also what the history row and log store as the scan
            // outcome.
            errorMessage_insert_into_db=message;
            insertIntodatabase();
                errorString=true;
            if (scanType == ScanService.INSTALLATION_SCAN) {
                // The check compares message text, so it also covers unknown or multiple codes,
                // which keep the no-internet message. A failed installation scan then stops
                // without any screen.
                if (message.equals(appContext.getString(R.string.scan_message_no_internet))) {
                    WriteLogToFile.write_general_log(
                            "INSTALLATION_SCAN and error_message is *Some Error Occurred* so stop scan service",appContext);
                    ((Service) serviceContext).stopSelf();
                    ((Service) serviceContext).stopForeground(true);
                    return;
                }
            }

            Intent intent = new Intent(appContext, MessageActivity.class);
            intent.putExtra(MessageActivity.TITLE, title);
            intent.putExtra(MessageActivity.MESSAGE, message);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);

            notifyScanStatus(message, null);
            ((Service) serviceContext).stopForeground(false);


    }

    /**
     * Returns an existing file or directory path unchanged. Otherwise the value is treated as a
     * package name and its public APK path is returned. An unknown package gives an empty string.
     */
    private String getFilePath(String possiblePath) {
        File file = new File(possiblePath);

        if (file.exists()) {
            if (file.isDirectory() || file.isFile()) {
                return possiblePath;
            }
        }
        String path = "";
        try {
            ApplicationInfo applicationInfo = appContext.getPackageManager().getApplicationInfo(possiblePath, 0);
            path = applicationInfo.publicSourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return path;
    }

    int getThreatCount() {
        return threatCount;
    }

    boolean getScanRunning() {
        return isScanRunning;
    }

    /**
     * Folder scans below 90% send a made-up progress value from the sorted random list instead of
     * the real one. The value is sent only on even ticks below 40; other ticks send no
     * scanProgress key. For example, folder_count 6 sends the seventh-smallest stored value. At
     * 90% and above, and for all other scan types, the real progress is sent.
     */
    void sendMessage(String packageAnalyzed, int progress, String actionTypeString) {
        if (handler != null) {
            Bundle bundle = new Bundle();
            bundle.putString("packageAnalyzed", packageAnalyzed);
            // Folder scans show simulated progress from the stored random list until 90%
            if(scanType==ScanService.FOLDER_SCAN){
                if(progress < 90){
                    if (folder_count % 2 == 0) {
                        if(folder_count < 40) {
                            try {
                                // Any failure, such as a missing stored list or a value that
                                // cannot be parsed, is ignored and leaves scanProgress unset.
                                bundle.putInt("scanProgress",Integer.parseInt(getRandom_list().get(folder_count)));
                            } catch (Exception ignored) {

                            }
                        }
                    }
                }
                else{
                    bundle.putInt("scanProgress", progress);

                }

            }
            else{
                bundle.putInt("scanProgress", progress);
            }
            new RemoteViews(appContext.getPackageName(),R.layout.new_custom_notification).setProgressBar(R.id.progressBar,100,progress,true);
            bundle.putString("actionType", actionTypeString);
            Message message = Message.obtain();
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Maps action codes 1 to 3 to their phase labels; other codes keep the previous label. Package
     * and progress are stored so setHandler can replay them.
     */
    @Override
    public void ResponseScanInProgress(int action, String packageAnalyzed, int progress) {
        if (action != previousAction) {
            switch (action) {
                case 1:
                    this.actionTypeString = appContext.getString(R.string.scan_message_building_package);
                    break;
                case 2:
                    this.actionTypeString = appContext.getString(R.string.scan_message_analyzing);
                    break;
                case 3:
                    this.actionTypeString = appContext.getString(R.string.scan_message_asking_cloud);
                    break;
                default:
                    break;
            }
        }
        this.previousAction = action;
        this.packageAnalyzed = packageAnalyzed;
        this.progress = progress;
        sendMessage(packageAnalyzed, progress, actionTypeString);
    }

    @Override
    public void ResponseScanFinished(ArrayList<ResultInfo> results) {
        // The running flag and the timer stop first, so timerCount is fixed before the report and
        // history use it.
        isScanRunning = false;
        stopTimer();
        // An empty result list is turned into a single no-scannable entry, so the user sees an
        // information message rather than an empty report.
        if (results.size() == 0) {
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.result = E_NO_SCANNABLE_FOUND;
            results.add(resultInfo);
        }
        progress=100;
        folder_count=0;
        // A final 100% update is sent before analysis. With progress at 100, folder scans also
        // report the real value instead of the random one.
        sendMessage(packageAnalyzed, 100, actionTypeString);
        try {
            analyzeResults(results);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws 41 distinct values from 0 to 89, so the retry loop always ends, and sorts them so
     * indices 0 to 39 give progress that never goes down. The list is saved as JSON under "Set",
     * and commit writes it synchronously before sendMessage reads it back.
     */
    public void setRandomList() {

        random_list = new ArrayList<>();
        Random rand = new Random();
        for (int i = 0; i <= 40; i++) {
            int randomNew = rand.nextInt(90);
            while (random_list.contains(randomNew)) {
                randomNew = rand.nextInt(90);
            }
            random_list.add(randomNew);
        }
        Collections.sort(random_list);

        // set the array list into sharedpreferences using below method
        Gson gson = new Gson();
        String json = gson.toJson(random_list);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString("Set", json);
        prefsEditor.commit();

    }

    /**
     * Reads the saved JSON back as strings. If nothing has been saved, the default empty string
     * makes Gson return null, and the caller's catch absorbs the resulting failure.
     */
    public List<String> getRandom_list() {

        Gson gson = new Gson();
        String json = sharedPreferences.getString("Set", "");
        Type type = new TypeToken<List<String>>(){}.getType();
        return gson.fromJson(json, type);
    }


}
