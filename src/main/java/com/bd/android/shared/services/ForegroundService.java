/*
 * Base service that keeps a live count of its instances through a static counter, raised in
 * onCreate and lowered in onDestroy. It also offers two ways to promote a service to the
 * foreground with notification id 9999, both of which act only on Android 8.0 and later. Binding
 * gives back one binder per instance after passing this service to it.
 */
package com.bd.android.shared.services;

import android.annotation.TargetApi;
import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import com.bd.android.shared.R;
import com.bd.android.shared.notifications.NotificationsUtils;

@SuppressWarnings("unused")
public class ForegroundService extends Service {
    /**
     * Counts instances created and not yet destroyed. It is static, so instances of every subclass
     * share it, and getCountInstances reads it.
     */
    private static int mCountForegroundServices = 0;
    @NonNull
    private final ServiceBinder<ForegroundService> mServiceBinder = new ServiceBinder<>();

    public ForegroundService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mCountForegroundServices++;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void forceForeground(@NonNull Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(this, intent);
            startForeground(9999, NotificationsUtils.getForegroundServicesNotification(this, R.color.notification_icon_color).build());
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void forceForeground(@NonNull Service service, @NonNull NotificationCompat.Builder builder, int serviceType) throws SecurityException, ForegroundServiceStartNotAllowedException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ServiceCompat.startForeground(service, 9999, builder.build(), Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? 0 : serviceType);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCountForegroundServices--;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // The binder is given this instance before it is returned to the client.
        mServiceBinder.onBind(this);
        return mServiceBinder;
    }

    public static int getCountInstances() {
        return mCountForegroundServices;
    }
}
