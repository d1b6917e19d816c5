/*
 * Runs on the main looper and turns scan service replies into scanner state and callback calls.
 * Each message carries a request id, which is looked up in the scanner's ScanClient to find the
 * caller's callback. A missing id (-1) or an already finished request leaves the callback null, so
 * scanner state is still updated but no caller is told. On MSG_SCAN_FINISHED, the results are read
 * from the request's result file, then the request is unbound and forgotten.
 */
package com.lantavia.scanner;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lantavia.scanner.server.BDScanService;

import java.util.ArrayList;

/**
 * Client half of the scan service messages: progress, the result file at the end, upload
 * records and the upload start.
 */
class ScanResponseHandler extends Handler {
    protected final Context mContext;
    private final ScannerV2 mScanner;

    ScanResponseHandler(Context context, ScannerV2 scanner) {
        super(Looper.getMainLooper());
        mContext = context;
        mScanner = scanner;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        // Needed so that serialized ResultInfo values in the bundle can be resolved with the app's
        // classes.
        data.setClassLoader(ResultInfo.class.getClassLoader());
        int requestId = data.getInt("request_id", -1);
        ScanServiceConnection request = mScanner.getScanClient().getScanRequest(requestId);
        IResponseScan callback = request == null ? null : request.callback;

        switch (msg.what) {
            case BDScanService.MSG_SCAN_PROGRESS:
                int actionType = data.getInt("action_type");
                String pkg = data.getString("package_analyzed");
                int scanned = data.getInt("SCANNED_COUNT");
                int toScan = data.getInt("TO_SCAN_COUNT");
                mScanner.lastActionType = actionType;
                mScanner.setLastPackageAnalyzed(pkg);
                mScanner.setScanCount(scanned, toScan);
                if (callback != null) {
                    // a timed scan shows the estimate of its timer
                    int timerProgress = mScanner.getCurrentProgress(callback);
                    callback.ResponseScanInProgress(scanned, toScan);
                    callback.ResponseScanInProgress(actionType, pkg,
                            timerProgress > 0 ? timerProgress : data.getInt("progress"));
                }
                break;
            case BDScanService.MSG_SCAN_FINISHED:
                // The results come from the file named by the request id, not from the message
                // itself.
                ArrayList<ResultInfo> results = Utils.readResultsFromFile(mContext, requestId);
                // Releases the binding and drops the request, so later messages with this id find
                // no callback.
                mScanner.getScanClient().scanFinished(requestId);
                mScanner.onScanFinished(callback);
                if (callback != null)
                    callback.ResponseScanFinished(results);
                break;
            case BDScanService.MSG_SCAN_ADD_UPLOAD_RECORD:
                mScanner.addToUpload((ResultInfo) data.getSerializable("result"));
                break;
            case BDScanService.MSG_SCAN_START_UPLOAD:
                mScanner.startUpload();
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
