package com.lantavia.scanner;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.app.CrashFreeJobIntentService;

import com.bd.android.shared.services.ServiceBinder;

/*
This is a mediator service between commands sent to scanning service and the receivers which decide
to start scanning service or not. It binds to the started service, sends it a scanning command to be
run in the foreground and unbinds.
 */
public class MediatorReceiverServiceOnMount extends CrashFreeJobIntentService {
    public static void enqueueWork(Context context, Intent workIntent) {
        // Job id 112 keeps this work apart from the on-install mediator, which uses 113.
        enqueueWork(context, MediatorReceiverServiceOnMount.class, 112, workIntent);
    }

    protected void onHandleWork(@NonNull final Intent intent) {
        final Context context = getApplicationContext();
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BDScanOnMountService onMountService = (BDScanOnMountService) ((ServiceBinder) service).getService();
                // "scanning" is the only action that handleCommand acts on. Any other action
                // leaves the service idle.
                Intent commandIntent = new Intent(context, BDScanOnMountService.class);
                commandIntent.setAction("scanning");
                if (onMountService != null) {
                    // A null service skips the command, but the service is still unbound.
                    onMountService.forceForeground(commandIntent);
                }
                // Unbinds right after the hand-off, so the binding only lasts for the call.
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
