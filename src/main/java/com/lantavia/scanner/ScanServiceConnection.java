/*
 * The binding of one scan request, created and bound by ScanClient. On connection it sends, in
 * order, the init message with the cloud client id, the start message with the request bundle, and
 * a stop message if stop() already ran. Every message carries mReplyTo, so the service answers the
 * client's handler. The connection callbacks and stop() are synchronized, so a stop either finds
 * mService set and sends at once or is picked up by onServiceConnected.
 */
package com.lantavia.scanner;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bd.android.shared.BDUtils;
import com.bd.android.shared.cloudcom.BdCloudComm;
import com.lantavia.scanner.server.BDScanService;
import com.lantavia.scanner.server.ScanRequestParams;

/**
 * The binding of one scan request: once connected it initializes the scan process and sends the
 * request, replies going to the client's handler. A stop asked before the connection is sent
 * right after the request.
 */
class ScanServiceConnection implements ServiceConnection {
    private static final String TAG = "ScanServiceConnection";

    final IResponseScan callback;
    final ScanRequestParams params;
    private final Messenger mReplyTo;
    private Messenger mService;
    /**
     * Set by stop() and never cleared, so a stop that comes before the connection still takes
     * effect.
     */
    private boolean mStopRequested;

    ScanServiceConnection(ScanRequestParams params, IResponseScan callback, Messenger replyTo) {
        this.params = params;
        this.callback = callback;
        mReplyTo = replyTo;
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        mService = new Messenger(service);
        Bundle init = new Bundle();
        init.putString("nimbus_id", BdCloudComm.getNimbusClientId());
        send(BDScanService.MSG_INIT_PROCESS, init);
        send(BDScanService.MSG_START_SCAN, params.toBundle());
        if (mStopRequested)
            send(BDScanService.MSG_STOP_SCAN, params.toBundle());
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        // After a disconnect, stop() only records the flag. A later reconnect runs
        // onServiceConnected again, which resends init and start.
        mService = null;
    }

    synchronized void stop() {
        mStopRequested = true;
        if (mService != null)
            send(BDScanService.MSG_STOP_SCAN, params.toBundle());
    }

    void unbind(Context context) {
        try {
            context.unbindService(this);
        } catch (IllegalArgumentException alreadyUnbound) {
            BDUtils.logDebugError(TAG, "not bound: " + params.requestId);
        }
    }

    private void send(int what, Bundle data) {
        // arg1 and arg2 are unused zeros; the payload travels in the bundle.
        Message message = Message.obtain(null, what, 0, 0);
        message.setData(data);
        message.replyTo = mReplyTo;
        try {
            // mService is non-null here, because send runs only from onServiceConnected or after
            // the null check in stop().
            mService.send(message);
        } catch (RemoteException e) {
            BDUtils.logDebugError(TAG, "send " + what + " failed: " + e);
        }
    }
}
