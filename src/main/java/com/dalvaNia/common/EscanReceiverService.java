/*
 * Runs as a sticky started service that listens for changes to the default shared preferences
 * while it lives. onCreate registers it as the listener and onDestroy unregisters it, so the
 * listener is active only between the two. Each start command calls setNotification and
 * registerInstalledPackageReceiver, and a change to the showNotification key calls setNotification
 * again.
 */
package com.dalvaNia.common;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

public class EscanReceiverService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener  {

    SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    void setNotification() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        setNotification();
        registerInstalledPackageReceiver();
        // START_STICKY has the system recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    void registerInstalledPackageReceiver() {
    }

    @Override
    public void onDestroy() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        unregisterInstalledPackageReceiver();

        super.onDestroy();
    }

    void unregisterInstalledPackageReceiver() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "showNotification":
                setNotification();
                break;
        }
    }
}
