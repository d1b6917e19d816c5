/*
 * Returns a WorkManager or RemoteWorkManager, initializing WorkManager first if it has not been
 * initialized yet. Both functions are top-level and @Synchronized, so they lock on the same file
 * class. That keeps two concurrent calls from both passing the isInitialized check and
 * initializing twice.
 */
package com.bd.android.shared

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.multiprocess.RemoteWorkManager

@Synchronized
fun getSafeWMInstance(context: Context): WorkManager {
    if (!WorkManager.isInitialized()) {
        val config = Configuration.Builder().build()
        WorkManager.initialize(context.applicationContext, config)
    }
    return WorkManager.getInstance(context)
}

/**
 * It should be kept safe (initialized with the right configuration)
 */
@Synchronized
fun getSafeRemoteWMInstance(context: Context): RemoteWorkManager {
    val appContext = context.applicationContext

    // If WorkManager was already initialized elsewhere, its existing configuration stays in force
    // and this default process name is not applied.
    if (!WorkManager.isInitialized()) {
        val config = Configuration.Builder()
            .setDefaultProcessName(appContext.packageName)
            .build()
        WorkManager.initialize(context.applicationContext, config)
    }

    return RemoteWorkManager.getInstance(context)
}
