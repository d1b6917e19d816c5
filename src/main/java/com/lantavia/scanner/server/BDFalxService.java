/*
 * Serves scan requests arriving as Messenger messages, running each scan as a FalxScanningThread
 * on a shared thread pool, with results and side requests going back to the requester through a
 * FalxGlueCallback. MSG_START_SCAN records the reply Messenger, parses ScanRequestParams and
 * starts a thread stored under its request id; MSG_STOP_SCAN and MSG_LEGACY_SCAN_RESPONSE find
 * that thread again by id. The callback can ask the caller to revert the scanner or to run a
 * legacy scan, and the legacy answer is sent back to this service and handed to the matching
 * thread. The static crash reporter is passed to BDAVSDK in onCreate, so setReporter has to be
 * called before the service is created.
 */
package com.lantavia.scanner.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.bd.android.shared.BDUtils;
import com.bd.android.shared.cloudcom.BdCloudComm;
import com.bd.android.shared.crash.ICrashReporter;
import com.lantavia.antimalware.falx.BDAVException;
import com.lantavia.antimalware.falx.BDAVSDK;
import com.lantavia.scanner.ResultInfo;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bound service that takes scan requests through a Messenger. Each started scan is kept in scanningThreads
 * under its request id.
 */
public class BDFalxService extends Service {

    private static final String TAG = "ScannerFalx";
    /**
     * Codes of this service's own messages; the handler also accepts the BDScanService codes 0 to
     * 2, and these values do not overlap with the codes BDScanService defines.
     */
    public static final int MSG_LEGACY_SCAN = 1004;
    public static final int MSG_LEGACY_SCAN_RESPONSE = 1005;
    public static final int MSG_REVERT_SCAN_V2 = 1003;
    /**
     * One static cached pool shared by all instances, so scans run on pool threads and not on the
     * handler thread.
     */
    private static ExecutorService asyncExecutor = Executors.newCachedThreadPool();

    /**
     * Static so it can be set with setReporter before the service exists; if it is unset, BDAVSDK
     * gets null.
     */
    private static ICrashReporter reporter;

    private BDAVSDK mAVSDK;

    Messenger mMessenger = new Messenger(new FalxScanRequestHandler());

    /**
     * Scans by request id; startScan adds to it, and stopScan and legacyScanResponse look threads
     * up in it.
     */
    private ConcurrentHashMap<Integer, FalxScanningThread> scanningThreads = new ConcurrentHashMap<>();
    /**
     * Overwritten by every MSG_START_SCAN; each callback keeps the value it was built with, so a
     * scan answers the client that started it.
     */
    Messenger mCaller;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mAVSDK = new BDAVSDK(this,reporter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mAVSDK != null) {
            try {
                // A failure while destroying the SDK is dropped, so shutdown always goes on.
                mAVSDK.destroy();
            } catch (BDAVException ignored) {
            }
        }

    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        BDUtils.logDebugDebug(TAG, "onBind done");
        return mMessenger.getBinder();
    }

    private void startScan(ScanRequestParams params) {

        // The callback takes mCaller as it is now, tying this scan's replies to the current
        // requester.
        FalxGlueCallback callback = new FalxGlueCallback(this, params.requestId, mCaller);

        FalxScanningThread scanningThread = new FalxScanningThread(this, params, callback);

        // the scan type decides whether a single target, no target or the whole package list is passed
        switch (params.scanType) {
            // Types 1, 2 and 7 scan only the first package, so params.packages must hold at least
            // one entry or get(0) throws.
            case 1:
            case 2:
            case 7:
                scanningThread.executeOnExecutor(asyncExecutor, params.packages.get(0));
                break;
            // Types 3, 4 and 5 start the thread with no targets.
            case 3:
            case 4:
            case 5:
                scanningThread.executeOnExecutor(asyncExecutor);
                break;
            // Type 6 passes the whole list, so packages ["a", "b"] become two arguments.
            case 6:
                scanningThread.executeOnExecutor(asyncExecutor, params.packages.toArray(new String[params.packages.size()]));
                break;
            // For an unknown type the thread is never started but is still stored below.
            default:
                break;
        }


        // Stored after starting; a second scan with the same request id replaces the earlier
        // entry.
        scanningThreads.put(params.requestId, scanningThread);
    }


    private void stopScan(int requestId) {

        FalxScanningThread thread = scanningThreads.get(requestId);

        // An unknown request id is ignored.
        if (thread != null) {
            thread.cancel(true);
        }
    }


    /**
     * Created together with the service, so messages are handled one at a time on the main thread.
     */
    class FalxScanRequestHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle extras = msg.getData();

            switch (msg.what) {
                case BDScanService.MSG_INIT_PROCESS:
                    initAntimalwareProcess(extras.getString("nimbus_id"));

                    break;

                case BDScanService.MSG_START_SCAN:

                    // The replyTo of the start message becomes the target of every reply for this
                    // scan.
                    mCaller = msg.replyTo;
                    ScanRequestParams scanparams = new ScanRequestParams(extras);
                    BDUtils.logToFirebase(reporter, String.format(Locale.ENGLISH, "BDFalxService MSG_START_SCAN for %d", scanparams.requestId));
                    startScan(scanparams);

                    break;

                case BDScanService.MSG_STOP_SCAN:

                    ScanRequestParams stopparams = new ScanRequestParams(extras);
                    BDUtils.logToFirebase(reporter,String.format(Locale.ENGLISH, "BDFalxService MSG_STOP_SCAN for %d", stopparams.requestId));

                    stopScan(stopparams.requestId);

                    break;
                // The client's answer to a MSG_LEGACY_SCAN request, routed by request id to the
                // waiting thread.
                case MSG_LEGACY_SCAN_RESPONSE:
                    LegacyResponseParams responseParams = new LegacyResponseParams(extras);
                    BDUtils.logToFirebase(reporter,String.format(Locale.ENGLISH, "BDFalxService MSG_LEGACY_SCAN_RESPONSE for %d", responseParams.requestId));
                    legacyScanResponse(responseParams.requestId, responseParams.result);
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    private void legacyScanResponse(int requestId, ResultInfo resultInfo) {
        FalxScanningThread thread = scanningThreads.get(requestId);

        if (thread != null) {
            thread.onLegacyResponseReceived(resultInfo);
        }
    }

    /**
     * Adds the two requests that only the Falx scan path sends back to the caller.
     */
    public interface IFalxScanAccess extends BDScanService.IScanAccess {
        void revertScanner(Throwable e, String last_md5, ArrayList<String> target, int scanType);

        void legacyScan(ArrayList<String> targets);
    }

    public static class FalxGlueCallback extends BDScanService.GlueCallback implements IFalxScanAccess {

        FalxGlueCallback(Context ctx, int requestId, Messenger caller) {
            super(ctx, requestId, caller);
        }

        @Override
        public void revertScanner(Throwable e, String last_md5, ArrayList<String> target, int scanType) {
            // The reply carries the exception, the last file md5, the targets, the scan type and
            // this process's PID, all under the request id.
            Message reply = Message.obtain(null, MSG_REVERT_SCAN_V2, 0, 0);
            Bundle extras = new Bundle();
            extras.putInt("request_id", scanRequestId);
            extras.putSerializable("exception", e);
            extras.putString("last_file_md5", last_md5);
            extras.putStringArrayList("target", target);
            extras.putInt("scan_type", scanType);
            extras.putInt("PID", android.os.Process.myPid());
            reply.setData(extras);
            try {
                // A RemoteException is only logged; the request is not retried.
                caller.send(reply);
            } catch (RemoteException ex) {
                BDUtils.logDebugError(TAG, "revertScanner: RemoteException" + Log.getStackTraceString(ex));
            }
        }

        @Override
        public void legacyScan(ArrayList<String> targets) {
            // Asks the caller to scan the targets another way; its answer comes back as
            // MSG_LEGACY_SCAN_RESPONSE.
            Message msg = Message.obtain(null, MSG_LEGACY_SCAN, 0, 0);
            Bundle extras = new Bundle();
            extras.putInt("request_id", scanRequestId);
            extras.putStringArrayList("target", targets);
            msg.setData(extras);
            try {
                caller.send(msg);
            } catch (RemoteException ex) {
                BDUtils.logDebugError(TAG, "legacyScan: RemoteException" + Log.getStackTraceString(ex));
            }
        }
    }

    public static ICrashReporter getReporter() {
        return reporter;
    }

    /**
     * Must run before the service is created for BDAVSDK to get this reporter.
     */
    public static void setReporter(ICrashReporter reporter) {
        BDFalxService.reporter = reporter;
    }

    private void initAntimalwareProcess(String nimbusId) {
        BDUtils.logDebugDebug("LOG_GEO", "LOG_GEO: BDFalxService initAntimalwareProcess with nimbusId=" + nimbusId);
        // Starts cloud communication in this process with the id taken from the init message.
        BdCloudComm.initialize(this, nimbusId);
    }

}
