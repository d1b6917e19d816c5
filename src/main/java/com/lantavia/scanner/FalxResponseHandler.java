/*
 * Routes scan service replies for a scanner that can fall back to the legacy engine. The two extra
 * message codes are handled here, and every other code goes to the parent handler, which reports
 * progress and results. For both extra codes, the arguments are read from the message bundle and
 * passed to the scanner held in mScanner.
 */
package com.lantavia.scanner;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lantavia.scanner.server.BDFalxService;

/**
 * The scan service messages plus the Falx ones: the revert to the legacy engine and the
 * per-file legacy scan.
 */
class FalxResponseHandler extends ScanResponseHandler {
    /**
     * Same object as the parent's scanner, kept with its narrower type so that revertScanner and
     * legacyScan can be called.
     */
    private final ScannerFalx mScanner;

    FalxResponseHandler(Context context, ScannerFalx scanner) {
        super(context, scanner);
        mScanner = scanner;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        // Set before any getSerializable call, so that a serialized ResultInfo or exception in the
        // bundle is resolved with the app's classes.
        data.setClassLoader(ResultInfo.class.getClassLoader());
        switch (msg.what) {
            case BDFalxService.MSG_REVERT_SCAN_V2:
                mScanner.revertScanner((Throwable) data.getSerializable("exception"),
                        data.getString("last_file_md5"), data.getStringArrayList("target"),
                        data.getInt("PID"), data.getInt("request_id"), data.getInt("scan_type"));
                break;
            case BDFalxService.MSG_LEGACY_SCAN:
                mScanner.legacyScan(data.getStringArrayList("target"), data.getInt("request_id"));
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
