/*
 * Serves scan requests over a Messenger, running a ScanningThread on a shared cached pool for each
 * start message and keeping it under its request id until a stop message cancels and removes it.
 * GlueCallback turns the scanner's callbacks into messages to the requester's Messenger: progress,
 * completion, upload records and the upload trigger. Progress counts from one callback are stored
 * and attached to the next per-package progress message. Completed results are written to a file
 * under the request id, while the finish message itself carries only the id.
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

import com.bd.android.shared.BDUtils;
import com.bd.android.shared.cloudcom.BdCloudComm;
import com.lantavia.scanner.IResponseScan;
import com.lantavia.scanner.ResultInfo;
import com.lantavia.scanner.Utils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BDScanService extends Service {


    // Message types exchanged with the scan service
    public static final int MSG_INIT_PROCESS = 0;
    public static final int MSG_START_SCAN = 1;
    public static final int MSG_STOP_SCAN = 2;
    public static final int MSG_SCAN_PROGRESS = 3;
    public static final int MSG_SCAN_FINISHED = 4;
    public static final int MSG_SCAN_ADD_UPLOAD_RECORD = 5;
    public static final int MSG_SCAN_START_UPLOAD = 6;

    /**
     * Static cached pool shared by all instances, so each scan runs off the handler thread.
     */
    private static ExecutorService asyncExecutor = Executors.newCachedThreadPool();

    private Messenger mMessenger = new Messenger(new ScanRequestHandler());

    /**
     * Filled on start and emptied on stop, keyed by request id.
     */
    private ConcurrentHashMap<Integer, ScanningThread> runningThreadsMap = new ConcurrentHashMap<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        // onCreate runs before any client can bind, so this setup is done before the first scan
        // message.
        CacheDir.initScanning(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    private class ScanRequestHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle extras = msg.getData();
            ScanningThread thread;
            // Parsed for every message, including init, from the same Bundle.
            ScanRequestParams params = new ScanRequestParams(extras);

            switch (msg.what) {
                case MSG_INIT_PROCESS:

                    initAntimalwareProcess(extras.getString("nimbus_id"));

                    break;
                case MSG_START_SCAN:
                    // Each scan gets its own callback bound to the replyTo of its start message.
                    GlueCallback callback = new GlueCallback(BDScanService.this, params.requestId, msg.replyTo);

                    thread = new ScanningThread(BDScanService.this, params, callback);
                    // Started with no arguments; the thread takes its targets from params.
                    thread.executeOnExecutor(asyncExecutor);

                    // A repeated request id replaces the earlier thread in the map without
                    // cancelling it.
                    runningThreadsMap.put(params.requestId, thread);

                    break;

                case MSG_STOP_SCAN:
                    thread = runningThreadsMap.get(params.requestId);

                    if (thread != null) {
                        thread.cancel(true);
                    }

                    // Removed whether or not a thread was found, so stopping an unknown id does
                    // nothing.
                    runningThreadsMap.remove(params.requestId);

                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    }

    public void initAntimalwareProcess(String nimbusId) {
        BDUtils.logDebugDebug("LOG_GEO", "LOG_GEO: BDScanService initAntimalwareProcess with nimbusId=" + nimbusId);
        BdCloudComm.initialize(this, nimbusId);
    }

    public interface IScanAccess extends IResponseScan {
        void addUploadRecord(ResultInfo result);

        void startUpload();
    }

    /**
     * The fields have no access modifier, so FalxGlueCallback in this package reads scanRequestId
     * and caller directly.
     */
    public static class GlueCallback implements IScanAccess {
        protected Context mContext;
        int scanRequestId;
        Messenger caller;

        GlueCallback(Context ctx, int requestId, Messenger caller) {
            mContext = ctx;
            scanRequestId = requestId;
            this.caller = caller;
        }

        /**
         * Both stay 0 until the two-int ResponseScanInProgress is first called.
         */
        private int mScannedCount = 0;
        private int mToScanCount = 0;

        @Override
        public void ResponseScanInProgress(int scannedCount, int toScanCount) {
            mScannedCount = scannedCount;
            mToScanCount = toScanCount;
        }

        @Override
        public void ResponseScanInProgress(int actionType, String pkgScanned, int progress) {
            Message msg = Message.obtain(null, MSG_SCAN_PROGRESS, 0, 0);
            Bundle extras = new Bundle();
            extras.putInt("request_id", scanRequestId);
            extras.putInt("action_type", actionType);
            extras.putString("package_analyzed", pkgScanned);
            extras.putInt("progress", progress);
            extras.putInt("SCANNED_COUNT", mScannedCount);
            extras.putInt("TO_SCAN_COUNT", mToScanCount);

            msg.setData(extras);
            try {
                // With no reply Messenger the message is dropped without error.
                if (caller != null) {
                    caller.send(msg);
                }
            } catch (RemoteException e) {
                if (BDUtils.isVerboseLoggingEnabled()) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void ResponseScanFinished(ArrayList<ResultInfo> results) {
            Message msg = Message.obtain(null, MSG_SCAN_FINISHED, 0, 0);
            Bundle extras = new Bundle();
            extras.putInt("request_id", scanRequestId);

            // Results are written to a file keyed by the request id before the message goes out,
            // and the message carries only that id.
            Utils.writeResultsToFile(mContext, scanRequestId, results);

            msg.setData(extras);

            try {
                if (caller != null) {
                    caller.send(msg);
                }
            } catch (RemoteException e) {
                if (BDUtils.isVerboseLoggingEnabled()) {
                    e.printStackTrace();
                }
            }
        }

        // add item to upload queue
        @Override
        public void addUploadRecord(ResultInfo result) {
            // Results whose snd flag is false are never forwarded for upload.
            if (!result.snd) {
                return;
            }

            Message msg = Message.obtain(null, MSG_SCAN_ADD_UPLOAD_RECORD, 0, 0);
            Bundle extras = new Bundle();
            extras.putInt("request_id", scanRequestId);
            extras.putSerializable("result", result);

            msg.setData(extras);
            try {
                if (caller != null) {
                    caller.send(msg);
                }
            } catch (RemoteException e) {
                if (BDUtils.isVerboseLoggingEnabled()) {
                    e.printStackTrace();
                }
            }
        }

        // start upload
        @Override
        public void startUpload() {

            // Carries only the request id; the upload itself is left to the receiver.
            Message msg = Message.obtain(null, MSG_SCAN_START_UPLOAD, 0, 0);

            Bundle extras = new Bundle();
            extras.putInt("request_id", scanRequestId);

            msg.setData(extras);

            try {
                if (caller != null) {
                    caller.send(msg);
                }
            } catch (RemoteException e) {
                if (BDUtils.isVerboseLoggingEnabled()) {
                    e.printStackTrace();
                }
            }
        }
    }
}
