/*
 * Queues work whose intent names the on-install scan service, then binds to that service on the
 * job's worker with auto-create. Once connected, it unwraps the ServiceBinder to get the
 * BDScanOnInstallService, passes it the same intent through forceForeground, and unbinds at once.
 */
package com.lantavia.scanner;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.app.CrashFreeJobIntentService;

import com.bd.android.shared.services.ServiceBinder;

public class MediatorReceiverServiceOnInstall extends CrashFreeJobIntentService {
    public static void enqueueWork(Context context, Intent workIntent) {
        // 113 is the job id. Work enqueued under the same id shares one queue, and the id differs
        // from the on-mount mediator's 112.
        enqueueWork(context, MediatorReceiverServiceOnInstall.class, 113, workIntent);
    }

    protected void onHandleWork(@NonNull final Intent intent) {
        final Context context = getApplicationContext();
        context.bindService(intent, new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BDScanOnInstallService onInstallService = (BDScanOnInstallService) ((ServiceBinder) service).getService();
                if (onInstallService != null) {
                    onInstallService.forceForeground(intent);
                }
                // Unbinding once the intent is handed off means the mediator keeps no binding past
                // this callback.
                context.unbindService(this);
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
