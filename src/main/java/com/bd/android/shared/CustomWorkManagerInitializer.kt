package com.bd.android.shared

import android.content.Context
import androidx.startup.Initializer
import androidx.work.Configuration
import androidx.work.WorkManager

/**
 * The custom WorkManagerInitializer.
 *
 * Don't forget to add the following to your manifest:
 * ```
 *     <provider
 *         android:name="androidx.startup.InitializationProvider"
 *         android:authorities="${applicationId}.androidx-startup"
 *         android:exported="false"
 *         tools:node="merge">
 *         <meta-data
 *             android:name="com.bd.android.shared.CustomWorkManagerInitializer"
 *             android:value="androidx.startup" />
 *     </provider>
 * ```
 */
class CustomWorkManagerInitializer : Initializer<WorkManager> {
    val tag: String = javaClass.simpleName

    override fun create(context: Context): WorkManager {
        // Add the Custom Configuration
        val config = Configuration.Builder()
            .setDefaultProcessName(context.applicationContext.packageName)
            .build()
        // WorkManager.initialize throws IllegalStateException if WorkManager is already
        // initialized in this process. Setting the default process name to the package name makes
        // the main process the default process for multi-process work.
        WorkManager.initialize(context, config)

        return WorkManager.getInstance(context)
    }

    /**
     * With no dependencies, App Startup can run this before any other initializer.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
