/*
 * A FileObserver filters completed writes and moves into the folder to .apk names, dedupes them
 * through the shared cache and enqueues one scan worker per path. The companion keeps a single
 * instance in a static field, which also keeps the observer referenced so events keep arriving.
 */
package com.lantavia.scanner

import android.content.Context
import android.os.Environment
import android.os.FileObserver
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.workDataOf
import com.bd.android.shared.getSafeWMInstance
import java.io.File

/**
 * Watches a folder (the public Download folder) for .apk files written or moved there and has
 * each new one scanned by BDScanOnDownloadWorker.
 */
class ApkFilesListener(private val context: Context, private val folder: File) :
    FileObserver(folder.path, CLOSE_WRITE or MOVED_TO) {

    override fun onEvent(event: Int, path: String?) {
        // path is relative to the folder; the check ignores case, so .APK counts too.
        if (path == null || !path.lowercase().endsWith(".apk")) return
        val filePath = File(folder, path).path
        val state = handleCacheOperation(
            context, filePath, CacheOperation.ADD_ELEMENT, CacheElementState.NEW_EVENT,
        )
        // Any other state means the file was already recorded, so no second scan is queued.
        if (state != CacheElementState.NEW_EVENT) return
        // Work is unique per path, and KEEP leaves a pending or running scan of it untouched.
        getSafeWMInstance(context).enqueueUniqueWork(
            filePath,
            ExistingWorkPolicy.KEEP,
            OneTimeWorkRequestBuilder<BDScanOnDownloadWorker>()
                .setInputData(workDataOf("filePath" to filePath)).build(),
        )
    }

    companion object {
        private var listener: ApkFilesListener? = null

        @Synchronized
        fun registerApkFilesListener(context: Context) {
            if (listener != null) return
            val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            listener = ApkFilesListener(context.applicationContext, folder).also { it.startWatching() }
        }

        @Synchronized
        fun unregisterApkFilesListener() {
            listener?.stopWatching()
            listener = null
        }
    }
}
