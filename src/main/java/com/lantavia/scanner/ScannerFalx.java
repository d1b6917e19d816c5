/*
 * Sends scan requests to BDFalxService through a ScanClient whose replies go to a
 * FalxResponseHandler holding this instance, and passes the stage bits in mScanFlags with each
 * request. When the Falx path fails, revertScanner tells the Scanner singleton to fall back to the
 * legacy engine and marks every tracked request finished. It then kills the scanning process and
 * polls on the main looper until that process is gone. Once it is gone, each captured request is
 * replayed on a new ScannerV2 kept in revertedScanner. legacyScan runs packages on a separate
 * ScannerV2 and sends the results back into BDFalxService over a short-lived binding.
 */
package com.lantavia.scanner;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.bd.android.shared.BDUtils;
import com.bd.android.shared.cloudcom.BdCloudComm;
import com.lantavia.scanner.server.BDFalxService;
import com.lantavia.scanner.server.BDScanService;
import com.lantavia.scanner.server.LegacyResponseParams;
import com.lantavia.scanner.server.ScanRequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class ScannerFalx extends ScannerV2{

    private static final String TAG = "ScannerFalx";
    /**
     * Bit set built from the stage constants below and returned by getScanFlags; the default
     * FALX_SCAN_FULL is 1|2|4 = 7.
     */
    int mScanFlags = FALX_SCAN_FULL;

    /**
     * Bound to the main looper; RevertedScannerRunnable is posted, and re-posted while it waits,
     * on this handler.
     */
    private Handler mUiHandler;
    /**
     * Milliseconds between checks of whether the killed scanning process is still listed as
     * running.
     */
    private static final int PROCESS_CHECK_DELAY = 500;

    /**
     * Null until RevertedScannerRunnable finds the old process gone; StopScan stops it with the
     * same callback and clears it again.
     */
    private ScannerV2 revertedScanner = null;

    // scanning stages
    public static final int FALX_SCAN_FLAG_STAGE_1 = 1;
    public static final int FALX_SCAN_FLAG_STAGE_2 = 2;
    public static final int FALX_SCAN_FLAG_STAGE_FILTER = 4;

    // some scan flags
    public static final int FALX_SCAN_FAST = FALX_SCAN_FLAG_STAGE_1;
    public static final int FALX_SCAN_ONLY_STAGE_2 = FALX_SCAN_FLAG_STAGE_2;
    /**
     * Combined values: NO_FILTER is 1|2 = 3, FULL is 1|2|4 = 7.
     */
    public static final int FALX_SCAN_NO_FILTER = FALX_SCAN_FLAG_STAGE_1 | FALX_SCAN_FLAG_STAGE_2;
    public static final int FALX_SCAN_FULL = FALX_SCAN_FLAG_STAGE_1 | FALX_SCAN_FLAG_STAGE_2 | FALX_SCAN_FLAG_STAGE_FILTER;


    ScannerFalx(Context appContext){
        super(appContext);
        // used to detect when the main (falx) process died and launch a new scan for the jobs that didn't finish
        mUiHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected ScanClient initScanClient(){
        // Each ScannerFalx builds its own client for BDFalxService, and the response handler gets
        // a reference back to this scanner.
        return new ScanClient<BDFalxService>(mContext,
                new FalxResponseHandler(mContext, this),
                BDFalxService.class);
    }

    @Override
    protected int getScanFlags(){
        return mScanFlags;
    }

    @Override
    public void StopScan(IResponseScan callback) {
        // Stops the Falx requests first, then any replay running on the reverted scanner; clearing
        // the field lets a later revert create a fresh one.
        super.StopScan(callback);
        if (revertedScanner != null) {
            revertedScanner.StopScan(callback);
            revertedScanner = null;
        }
    }

    /**
     * Ends the scan by giving the callback a one-element list whose result is -308; a null
     * callback gets nothing.
     */
    private void cancelScan(IResponseScan callback){
        BDUtils.logDebugDebug(TAG, "cancelling scan with FALX. callback=" + callback);

        if(callback != null){
            ArrayList<ResultInfo> results = new ArrayList<>();
            ResultInfo info = new ResultInfo();
            info.result = -308;
            results.add(info);
            callback.ResponseScanFinished(results);
        }
    }

    void revertScanner(Throwable error, String lastScannedPackage, ArrayList<String> requestedPackages,
                       int pid, int mainScanRequest, int mainScanCommand) {
        // Scanner.getInstance throws NotInitializedException if Scanner.initialize was never
        // called.
        BDUtils.logToFirebase(Scanner.getInstance().getCrashReporter(), "Reverting scanner...");

        // fallbackToV2 records the revert time and saves the legacy choice, so the next refresh of
        // Scanner picks ScannerV2 for a while.
        Scanner.getInstance().fallbackToV2(error, lastScannedPackage);

        // Iterates a clone, so the scanFinished calls below can change the client's own map, while
        // the copy keeps each connection's callback and params for the replay.
        ConcurrentHashMap<Integer, ScanServiceConnection> copyScanRequestsList =
                getScanClient().getScanRequestsCloneList();
        Set<Integer> copyRequestIdSet = copyScanRequestsList.keySet();
        for(int requestId: copyRequestIdSet) {
            mScanClient.scanFinished(requestId);
        }
        // The process may not disappear at once, which is why the replay waits in a polling
        // runnable instead of starting here.
        android.os.Process.killProcess(pid);

        RevertedScannerRunnable revertedScannerRunnable = new RevertedScannerRunnable(pid, copyRequestIdSet,
                copyScanRequestsList, mainScanRequest, requestedPackages, mainScanCommand,
                getProgressTimerMap());
        mUiHandler.post(revertedScannerRunnable);
    }

    /**
     * Holds everything captured at revert time so the replay does not depend on the client's
     * cleared state.
     */
    class RevertedScannerRunnable implements Runnable {
        int pid;
        Set<Integer> requestIdSet;
        ConcurrentHashMap<Integer, ScanServiceConnection> scanRequestsList;
        int mainScanRequest;
        private ConcurrentHashMap<IResponseScan, ProgressTimer> falxScanProgressTimers;

        // parameter for main scan request
        ArrayList<String> requestedPackages;
        int mainScanCommand;


        RevertedScannerRunnable(int pid, Set<Integer> requestIdSet,
                                ConcurrentHashMap<Integer, ScanServiceConnection> scanRequestsList,
                                int mainScanRequest, ArrayList<String> requestedPackages, int mainScanCommand,
                                ConcurrentHashMap<IResponseScan, ProgressTimer> progressTimerMap) {
            this.pid = pid;
            this.requestIdSet = requestIdSet;
            this.scanRequestsList = scanRequestsList;
            this.mainScanRequest = mainScanRequest;
            this.requestedPackages = requestedPackages;
            this.mainScanCommand = mainScanCommand;
            this.falxScanProgressTimers = progressTimerMap;
        }

        @Override
        public void run() {
            // While the pid is still listed, the runnable re-posts itself 500 ms later and
            // returns, so no replay overlaps the dying process.
            if (!scanningProcessDied(pid)) {
                mUiHandler.postDelayed(this, PROCESS_CHECK_DELAY);
                return;
            }

            revertedScanner = new ScannerV2(mContext);
            // Reuses the Falx progress timers so the same callbacks keep their progress tracking,
            // and turns off the scan duration update on the replacement scanner.
            revertedScanner.addProgressTimerMap(falxScanProgressTimers);
            revertedScanner.disableScanDurationUpdate();

            for (int requestId: requestIdSet) {
                ScanServiceConnection serviceConnection = scanRequestsList.get(requestId);
                // Each id comes from the same clone as the map, so the lookup finds the connection
                // captured for it.
                IResponseScan callback = serviceConnection.callback;

                // Example: with requests 3 (main) and 4 captured, request 3 scans
                // requestedPackages and request 4 scans the packages from its own
                // ScanRequestParams.
                ArrayList<String> packages = mainScanRequest == requestId ? requestedPackages
                        : ((ScanRequestParams) serviceConnection.params).packages;

                // the main request's scan command 5 scans both the apps and the storage
                if (packages == null || (mainScanRequest == requestId && mainScanCommand == 5)) {
                    // A null package list also ends up here, so a request without a list becomes a
                    // full scan.
                    revertedScanner.ScanAll(callback);
                } else {
                    revertedScanner.ScanPackages(packages, callback);
                }
            }
            // Drops the captured connections once every replay has been started.
            scanRequestsList.clear();
        }

        /**
         * Returns true when no running process reports the pid; an empty list also counts as dead.
         */
        boolean scanningProcessDied(int pid) {
            List<ActivityManager.RunningAppProcessInfo> processes =
                    ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if(process.pid == pid)
                    return false;
            }
            return true;
        }
    }

    /**
     * Runs the packages on a new ScannerV2 and forwards every result into BDFalxService tagged
     * with requestId.
     */
    void legacyScan(final ArrayList<String> packages, final int requestId){
        BDUtils.logDebugDebug(TAG, "Starting legacy scanning...");
        BDUtils.logToFirebase(Scanner.getInstance().getCrashReporter(),"Starting legacy scan...");
        ScannerV2 scanner = new ScannerV2(mContext);

        // Progress updates from the legacy scan are dropped; only the final result list is
        // forwarded.
        scanner.ScanPackages(packages, new IResponseScan() {
            @Override
            public void ResponseScanInProgress(int actionType, String packageName, int progress) {
            }

            @Override
            public void ResponseScanFinished(ArrayList<ResultInfo> scanResult) {
                BDUtils.logDebugDebug(TAG, "Returned from legacy scanning...");

                // BIND_AUTO_CREATE starts the service if it is not running; this connection
                // unbinds itself once its messages are sent.
                mContext.bindService(new Intent(mContext, BDFalxService.class), new ServiceConnection() {

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        Messenger messenger = new Messenger(service);

                        // message 0 initializes the scanning process
                        final Message message = android.os.Message.obtain(null,
                                BDScanService.MSG_INIT_PROCESS, 0, 0);
						Bundle params = new Bundle();
						// Passes this process's cloud client id so the service process initializes
						// with the same id.
						params.putString("nimbus_id", BdCloudComm.getNimbusClientId());
						message.setData(params);
                        try {
							BDUtils.logDebugDebug("LOG_GEO", "LOG_GEO: ScannerFalx-ResponseScanFinished Send msg MSG_INIT_PROCESS with nimbus_id: " + BdCloudComm.getNimbusClientId());
                            messenger.send(message);
                        } catch (RemoteException e) {
                            // A failed init send is only printed in verbose mode, and the result
                            // messages are still attempted.
                            if(BDUtils.isVerboseLoggingEnabled())
                                e.printStackTrace();
                        }

                        // One message per result, each carrying requestId; an empty result list
                        // sends only the init message.
                        for(ResultInfo resultInfo: scanResult){
                            LegacyResponseParams responseParams =
                                    new LegacyResponseParams(requestId, resultInfo);
                            // message 1005 delivers a finished scan result
                            Message responseMessage = Message.obtain(null,
                                    BDFalxService.MSG_LEGACY_SCAN_RESPONSE, 0, 0);
                            responseMessage.setData(responseParams.toBundle());

                            try {
                                messenger.send(responseMessage);
                            } catch (RemoteException e) {
                                BDUtils.logDebugError(TAG, "onServiceConnected: ResponseScanFinished messenger.send() RemoteException");
                                BDUtils.logDebugError(TAG, Log.getStackTraceString(e));
                            }
                        }
                        BDUtils.logDebugDebug(TAG, "onServiceConnected: mContext.unbindService(this)");
                        // Unbinding inside the callback keeps each legacy hand-off to a single
                        // bind and unbind.
                        mContext.unbindService(this);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        BDUtils.logDebugDebug(TAG, "onServiceDisconnected ResponseScanFinished");

                    }
                }, Context.BIND_AUTO_CREATE);
            }
        });
    }
}
