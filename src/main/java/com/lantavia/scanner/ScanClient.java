package com.lantavia.scanner;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Messenger;

import com.lantavia.scanner.server.ScanRequestParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Client side of a scan service: each request gets a process-wide id (it names the result file
 * and keys the service's tasks) and its own binding; replies go to the given handler.
 */
class ScanClient<T extends Service> {
    private static final AtomicInteger sNextRequestId = new AtomicInteger(1);

    private final Context mContext;
    private final Messenger mReplyTo;
    private final Class<T> mServiceClass;
    private final ConcurrentHashMap<Integer, ScanServiceConnection> mRequests = new ConcurrentHashMap<>();

    ScanClient(Context context, Handler responseHandler, Class<T> serviceClass) {
        mContext = context.getApplicationContext();
        mReplyTo = new Messenger(responseHandler);
        mServiceClass = serviceClass;
    }

    void startScanRequest(ScanRequestParams params, IResponseScan callback) {
        params.requestId = sNextRequestId.getAndIncrement();
        ScanServiceConnection connection = new ScanServiceConnection(params, callback, mReplyTo);
        mRequests.put(params.requestId, connection);
        mContext.bindService(new Intent(mContext, mServiceClass), connection, Context.BIND_AUTO_CREATE);
    }

    /** Stops every running request of this callback. */
    void stopScanRequest(IResponseScan callback) {
        for (ScanServiceConnection connection : mRequests.values()) {
            if (connection.callback == callback)
                connection.stop();
        }
    }

    ScanServiceConnection getScanRequest(int requestId) {
        return mRequests.get(requestId);
    }

    ConcurrentHashMap<Integer, ScanServiceConnection> getScanRequestsCloneList() {
        return new ConcurrentHashMap<>(mRequests);
    }

    /** Forgets the request and releases its binding. */
    void scanFinished(int requestId) {
        ScanServiceConnection connection = mRequests.remove(requestId);
        if (connection != null)
            connection.unbind(mContext);
    }
}
