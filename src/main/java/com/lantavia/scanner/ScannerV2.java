/*
 * Starts and stops scans through a ScanClient bound to BDScanService, estimates progress for full
 * scans, and queues and uploads flagged samples. Each public scan method maps to a scan-type
 * integer and calls sendStartScanRequest. That method checks context, connectivity and licence
 * first; on failure it reports results straight to the callback without contacting the service.
 * For types 3 and 5 it records a start time, with one tracked scan at a time through a semaphore,
 * and starts a ProgressTimer paced by the last stored full-scan duration. onScanFinished stores
 * the new duration and cancels the timer. addToUpload queues eligible results in a local database,
 * which UploadTask drains when startUpload runs with uploads enabled.
 */
package com.lantavia.scanner;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bd.android.shared.BDUtils;
import com.bd.android.shared.cloudcom.BdCloudCommResponse;
import com.bd.android.shared.cloudcom.KatastifFileUploader;
import com.lantavia.antimalware.sdk.LicenseActivatorImpl;
import com.lantavia.antimalware.sdk.TelemetryMetadataImpl;
import com.lantavia.scanner.katastif.DBKatastifAdapter;
import com.lantavia.scanner.katastif.UploadData;
import com.lantavia.scanner.server.BDScanService;
import com.lantavia.scanner.server.ScanRequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

class ScannerV2 {
    // 100 MB
    private static final long FILESIZE_LIMIT_UPLOAD = 104857600L;

    protected Context mContext;
    private SettingsManager mSettings;
    private DBKatastifAdapter mDBHandler;
    ScanClient mScanClient;
    private AsyncTask<Void, Void, Void> mUploadTask = null;

    // VARIABLES FOR PROGRESS USE
    private Semaphore trackDurationScanSemaphore = new Semaphore(1);
    /**
     * Identity of the callback whose scan duration is being measured.
     */
    private IResponseScan trackDurationScanCallback = null;
    /**
     * One progress timer per callback; entries are removed by cancelProgressTimer.
     */
    private ConcurrentHashMap<IResponseScan, ProgressTimer> callbackToProgressTimerMap = new ConcurrentHashMap<>();
    /**
     * elapsedRealtime base, so wall-clock changes do not distort the measured duration.
     */
    private long scanStartTime;
    /**
     * Cleared by StopScan so a stopped scan's shortened duration is not saved as the reference.
     */
    private boolean shouldUpdateScanDuration = true;
    /**
     * These last-known values are replayed to the callback on every progress-timer tick.
     */
    private String lastPackageChecked = "";
    int lastActionType = 0;
    int mLastScannedCount = 0, mLastToScanCount = 0;


    ScannerV2(Context context) {
        // All later lookups use the application context. initScanClient runs last because it
        // passes this and mContext, which must already be set; an override runs before subclass
        // field initialisers.
        mContext = context.getApplicationContext();
        mSettings = SettingsManager.getInstance(context);
        mDBHandler = DBKatastifAdapter.getInstance();
        mScanClient = initScanClient();
    }

    void onScanFinished(IResponseScan callback) {
        // Only the tracked scan updates the duration. A start at 10000 ms and a finish at 70000 ms
        // store 60000; the permit is released even when nothing is stored.
        if (callback == trackDurationScanCallback) {
            long scanDuration = SystemClock.elapsedRealtime() - scanStartTime;
            if (shouldUpdateScanDuration && scanDuration > 0) {
                setLastScanDuration(scanDuration);
            }
            trackDurationScanSemaphore.release();
        }
        cancelProgressTimer(callback);
    }

    /**
     * Returns -1000 with no context and -102 with no internet, else the licence check's code,
     * where 200 means the scan may start.
     */
    private int canStart() {
        if (mContext == null)
            return -1000;

        if (!BDUtils.isInternetOn(mContext)) {
            return -102;
        }

        return LicenseActivatorImpl.INSTANCE.CanStartSDK();
    }

    private void sendStartScanRequest(final int scanType, final ArrayList<String> packagesToScan, final IResponseScan callback) {
        int canStart = canStart();
        if (canStart != 200) {
            ArrayList<ResultInfo> resultInfos = new ArrayList<>();
            // Without a start, each requested package gets one failed result carrying the code,
            // e.g. two packages offline give two results with -102; whole-device scans get a
            // single result with no package.
            if (packagesToScan != null) {
                for (String apkName : packagesToScan) {
                    ResultInfo resultInfo = new ResultInfo();
                    resultInfo.sPackage = apkName;
                    resultInfo.result = canStart;
                    resultInfos.add(resultInfo);
                }
            } else {
                ResultInfo resultInfo = new ResultInfo();
                resultInfo.result = canStart;
                resultInfos.add(resultInfo);
            }
            if (callback != null) {
                callback.ResponseScanFinished(resultInfos);
            }
            return;
        }

        // getScanFlags returns 0 here; subclasses can override it to change the flags of every
        // request.
        ScanRequestParams scanRequestParams = new ScanRequestParams(scanType, getScanFlags(), packagesToScan,
                TelemetryMetadataImpl.INSTANCE.getTelemetryMetadata(), BDUtils.isVerboseLoggingEnabled());
        mScanClient.startScanRequest(scanRequestParams, callback);
        // Types 5 and 3 are those used by ScanAll and ScanAllPackages.
        if (scanType == 5 || scanType == 3) {
            // track duration only for full scan types
            // save the callback, start date and initial scan duration so we can determine the actual duration
            if (trackDurationScanSemaphore.tryAcquire()) {
                trackDurationScanCallback = callback;
                scanStartTime = SystemClock.elapsedRealtime();
                shouldUpdateScanDuration = true;
            }
            // calculate the progress only for full scan
            final long lastScanDuration = getLastScanDuration();
            // No timer without a stored duration, so the very first full scan shows none; a
            // callback that already has a timer keeps it.
            if (lastScanDuration > 0 && callback != null && !callbackToProgressTimerMap.containsKey(callback)) {
                ProgressTimer progressTimer = new ProgressTimer(97, lastScanDuration, new ProgressTimer.Callback() {
                    @Override
                    public void onProgressUpdate(int progress) {
                        // Each tick re-sends the last counts, then the last action type and
                        // package with the timer's progress value.
                        callback.ResponseScanInProgress(mLastScannedCount, mLastToScanCount);
                        callback.ResponseScanInProgress(lastActionType, lastPackageChecked, progress);
                    }
                });
                callbackToProgressTimerMap.put(callback, progressTimer);
                progressTimer.start();
            }
        }
    }

    private void sendStopScanRequest(final IResponseScan callback) {
        mScanClient.stopScanRequest(callback);
    }

    /**
     * Type 6 scans an explicit package list.
     */
    void ScanPackages(ArrayList<String> packagesToScan, IResponseScan callback) {
        sendStartScanRequest(6, packagesToScan, callback);
    }

    void ScanExternalStoragePackage(@NonNull String pkg, IResponseScan callback) {
        // Wraps the single package in a mutable list for the request; type 2.
        ArrayList<String> packagesToScan = new ArrayList<>(Arrays.asList(pkg));
        sendStartScanRequest(2, packagesToScan, callback);
    }

    void scanDownloadedPackage(String path, IResponseScan responseScan) {
        // Type 7 scans one downloaded file by path.
        sendStartScanRequest(7, new ArrayList<>(Collections.singletonList(path)), responseScan);
    }

    void ScanInstalledPackage(@NonNull String pkg, IResponseScan callback) {
        ArrayList<String> packagesToScan = new ArrayList<>(Arrays.asList(pkg));
        // Type 1 scans one installed package.
        sendStartScanRequest(1, packagesToScan, callback);
    }

    protected ScanClient initScanClient() {
        // The handler receives this instance so responses can update counts, progress and upload
        // state here.
        final ScanResponseHandler scanResponseHandler = new ScanResponseHandler(mContext, this);
        return new ScanClient<>(mContext, scanResponseHandler, BDScanService.class);
    }

    public void StopScan(IResponseScan callback) {
        // A null callback is ignored. The duration flag is shared, not per callback, so stopping
        // any scan suppresses saving for the tracked full scan.
        if (callback == null)
            return;

        shouldUpdateScanDuration = false;
        sendStopScanRequest(callback);
    }

    void ScanAllPackages(IResponseScan callback) {
        // Type 3, no package list.
        sendStartScanRequest(3, null, callback);
    }

    void ScanStorage(IResponseScan callback) {
        // Type 4, no package list.
        sendStartScanRequest(4, null, callback);
    }

    void ScanAll(IResponseScan callback) {
        // Type 5, no package list.
        sendStartScanRequest(5, null, callback);
    }

    private void cancelProgressTimer(IResponseScan callback) {
        if(callback == null) {
            return;
        }

        // Cancels and removes the timer, so getCurrentProgress afterwards returns 0.
        ProgressTimer timer = callbackToProgressTimerMap.get(callback);
        if(timer != null) {
            timer.cancel();
            callbackToProgressTimerMap.remove(callback);
        }
    }

    /**
     * Returns 0 for a null callback or one without a running timer.
     */
    int getCurrentProgress(IResponseScan callback) {
        if(callback == null) {
            return 0;
        }

        ProgressTimer timer = callbackToProgressTimerMap.get(callback);
        if(timer != null) {
            return timer.getProgress();
        }

        return 0;
    }

    ConcurrentHashMap<IResponseScan, ProgressTimer> getProgressTimerMap() {
        // Returns the live map, not a copy; changes affect this instance's timers.
        return callbackToProgressTimerMap;
    }

    void addProgressTimerMap(ConcurrentHashMap<IResponseScan, ProgressTimer> progresses) {
        if (progresses == null) {
            return;
        }

        // Entries for callbacks already present are replaced by the incoming timers.
        callbackToProgressTimerMap.putAll(progresses);
    }

    void disableScanDurationUpdate() {
        // A zero-permit semaphore makes every later tryAcquire fail, so no new scan starts
        // duration tracking.
        trackDurationScanSemaphore = new Semaphore(0);
    }

    long getLastScanDuration() {
        return SettingsManager.getInstance(mContext).getLastScanDuration();
    }

    private void setLastScanDuration(long duration) {
        SettingsManager.getInstance(mContext).setLastScanDuration(duration);
    }

    void setLastPackageAnalyzed(String pkg) {
        // Null keeps the previous package name.
        if (pkg != null)
            lastPackageChecked = pkg;
    }

    void setScanCount(int currentScanCount, int expectedScanCount) {
        mLastScannedCount = currentScanCount;
        mLastToScanCount = expectedScanCount;
    }

    /**
     * Walks every queued entry. Files are skipped, not removed, while storage permission is
     * missing. Package names are resolved to APK paths, and the whole pass stops on a metered
     * network or a battery that is not charged. An entry is deleted after a clean upload, a
     * "file_exists" reply or an unreadable file; other failures keep it for the next run.
     */
    private class UploadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            BDUtils.logDebugDebug("KATASTIF", "<<<< UploadTask doInBackground ENTERED>>>>");
            // One meta object is reused for all items, so bundle_id is removed first to stop an
            // item from inheriting the previous item's id.
            final JSONObject meta = new JSONObject();

            ArrayList<UploadData> list = mDBHandler.getAllPackages();
            if(list != null) {
                BDUtils.logDebugDebug("KATASTIF", "<<<< UploadTask list size " + list.size() + " >>>>");
            }

            if (list != null && !list.isEmpty()) {
                for (UploadData item : list) {
                    if (item.getIsFile() == 1 && !Utils.hasStoragePermission(mContext)) {
                        BDUtils.Permissions.broadcastEvent(mContext, Manifest.permission.READ_EXTERNAL_STORAGE, false, null);
                        continue;
                    }

                    meta.remove("bundle_id");
                    if(!TextUtils.isEmpty(item.getBundleId())){
                        try {
                            meta.put("bundle_id", item.getBundleId());
                        } catch (JSONException ignored) {}
                    }
                    String file_path = item.getPkgname();
                    // if is package name fetch the apk path
                    if (item.getIsFile() == 0 && !file_path.startsWith("/")) {
                        file_path = Utils.getApkPathFromPackageName(mContext, item.getPkgname());
                    }
                    if (file_path != null) {
                        final File fileToUpload = new File(file_path);
                        if (fileToUpload.exists() && fileToUpload.canRead()) {
                            if (BDUtils.isVerboseLoggingEnabled()) {
                                long sizeDelta = FILESIZE_LIMIT_UPLOAD - fileToUpload.length();
                                BDUtils.logDebugDebug("KATASTIF", "++++UploadTask file upload : size delta: " + sizeDelta + " ISFILE =  " + item.getIsFile() + " PKG NAME: " + item.getPkgname());
                            }
                            // break, not continue: the rest of the queue waits for a later run.
                            if (!Utils.isNetworkNotMetered(mContext) || !Utils.isBatteryCharged(mContext))
                                break;

                            final BdCloudCommResponse response = KatastifFileUploader.INSTANCE.upload("apk-reaper", meta, fileToUpload, mSettings.getAccountSource());
                            // A 200 reply with an error body counts as done only for
                            // "file_exists"; any other error, a non-200 reply or a null response
                            // keeps the entry.
                            if (response != null && response.getHttpResponseCode() == 200) {
                                final JSONObject errorObj = response.getErrorResponse();
                                if (errorObj != null) {
                                    final String error = errorObj.optString("data");
                                    if (error != null && error.equals("file_exists")) {
                                        mDBHandler.deletePackage(item.getPkgname());
                                        if (BDUtils.isVerboseLoggingEnabled()) {
                                            BDUtils.logDebugDebug("KATASTIF", "UploadTask file already EXISTS: ISFILE =  " + item.getIsFile() + " PKG NAME: " + item.getPkgname());
                                        }

                                    }
                                } else {
                                    mDBHandler.deletePackage(item.getPkgname());
                                    if (BDUtils.isVerboseLoggingEnabled()) {
                                        BDUtils.logDebugDebug("KATASTIF", "UploadTask file upload COMPLETED: ISFILE =  " + item.getIsFile() + " PKG NAME: " + item.getPkgname());
                                    }
                                }
                            }
                        } else {
                            // delete pkg items without valid file path from upload_db
                            mDBHandler.deletePackage(item.getPkgname());
                            if (BDUtils.isVerboseLoggingEnabled()) {
                                BDUtils.logDebugDebug("KATASTIF", "UploadTask delete from DB - cannot access file: ISFILE =  " + item.getIsFile() + " PKG NAME: " + item.getPkgname());
                            }
                        }
                    }
                }
            }

            if (BDUtils.isVerboseLoggingEnabled()) {
                BDUtils.logDebugDebug("KATASTIF", " <<< UPLOAD TASK FINISHED LOCAL DATABASE REMAINING: " + mDBHandler.countPackages() + " >>>");
            }

            return null;
        }
    }

    protected void addToUpload(final ResultInfo resultInfo) {
        if (resultInfo != null) {
            // Queues only results with a package, the snd flag set and uploads enabled; a leading
            // "/" marks a file path rather than a package name.
            if (resultInfo.sPackage != null && resultInfo.snd && mSettings.getUploadStatus()) {
                String pkgName = resultInfo.sPackage;
                int isFile = 0;
                if (resultInfo.sPackage.startsWith("/")) { // check if is scan for file
                    isFile = 1;
                }

                // Without storage permission a file result is dropped, not queued, after the
                // permission event is broadcast.
                if (isFile == 1 && !Utils.hasStoragePermission(mContext)) {
                    BDUtils.Permissions.broadcastEvent(mContext, Manifest.permission.READ_EXTERNAL_STORAGE, false, null);
                    return;
                }

                // sPath is preferred; only package names are resolved, so a file result with no
                // sPath is not queued.
                String file_path = resultInfo.sPath;
                if (file_path == null && isFile == 0) { // get path for installed package
                    file_path = Utils.getApkPathFromPackageName(mContext, pkgName);
                }
                if (file_path != null) {
                    final File file = new File(file_path);
                    addToUploadDB(file, file_path, isFile, resultInfo.bundleId);
                }
            }
        }
    }

    private void addToUploadDB(final File file, final String name, int isFile, String bundleId) {
        // The stored name is the path. A 150 MB file fails the size check and only the reason is
        // logged.
        if (file.exists() && file.canRead() && file.length() <= FILESIZE_LIMIT_UPLOAD) {
            BDUtils.logDebugDebug("KATASTIF", "+++++++addtoLocalDB " + name);
            mDBHandler.addPackage(name, isFile, bundleId);
        } else {
            BDUtils.logDebugDebug("KATASTIF", "FILE NOT ADDED IN UPLOAD_DB: file.exists() " + file.exists() + " file.canRead()=" + file.canRead() + " file.length()=" + file.length());
        }
    }

    void startUpload() {
        // At most one task runs: a new one starts only if none was started or the last has
        // finished.
        if (mSettings.getUploadStatus() && (mUploadTask == null || mUploadTask.getStatus() == AsyncTask.Status.FINISHED)) {
            mUploadTask = new UploadTask().execute();
        }
    }

    ScanClient getScanClient() {
        return mScanClient;
    }

    protected int getScanFlags() {
        return 0;
    }
}
