/*
 * Starts an install-time scan of one package and relays the scanner's progress and final results
 * as app-local broadcasts. doWork first records the package's start time in installedApps. It then
 * hands the package to the scanner with a callback object and returns success without waiting for
 * that callback. The result broadcast looks up and removes the start time to attach the elapsed
 * scan duration. Failure is returned when no package name is supplied or when on-install scanning
 * is disabled.
 */
package com.lantavia.scanner

import android.content.Context
import android.content.Intent
import android.os.SystemClock

import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters

import com.bd.android.shared.BDUtils

import java.util.HashMap

internal class BDScanOnInstallWorker(
    val context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams) {
    private val tag = "BDScanOnInstallWorker"
    /**
     * Maps each package name to its elapsedRealtime reading at scan start; every read and write is
     * done inside synchronized(installedApps).
     */
    private val installedApps: MutableMap<String, Long> = HashMap()

    override suspend fun doWork(): Result {
        BDUtils.logDebugDebug(tag, "doWork started")
        val packageName = inputData.getString("packageName")
        if (packageName == null) {
            return Result.failure()
        }

        Scanner.initialize(context)
        val scanner = Scanner.getInstance()

        if (!scanner.GetOnInstallScanStatus()) {
            return Result.failure()
        }

        // elapsedRealtime is a monotonic clock, so the later subtraction is unaffected by
        // wall-clock changes, e.g. 5000 at start and 7300 at the result gives DURATION 2300.
        synchronized(installedApps) { installedApps.put(packageName, SystemClock.elapsedRealtime()) }
        scanner.ScanInstalledPackage(
            packageName,
            ScanResponse(inputData.getBoolean(Intent.EXTRA_REPLACING, false)),
        )

        return Result.success()
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val notification = Utils.getPermanentNotificationBuilder(context).build()

        return ForegroundInfo(
            9999,
            notification,
        )
    }

    /**
     * mIsUpdated carries EXTRA_REPLACING from the input data, defaulting to false, and is sent
     * unchanged with the result broadcast.
     */
    private inner class ScanResponse(private val mIsUpdated: Boolean) : IResponseScan {
        override fun ResponseScanInProgress(
            actionType: Int,
            packageAnalyzed: String?,
            progress: Int,
        ) {
            sendBroadcast(actionType, packageAnalyzed, progress)
        }

        override fun ResponseScanFinished(resultScan: ArrayList<ResultInfo>) {
            sendBroadcast(resultScan, mIsUpdated)
            BackgroundScans.notifyListeners(resultScan)
        }
    }

    /**
     * Both sendBroadcast overloads lock the worker instance, so a progress intent and a result
     * intent are never built at the same time.
     */
    @Synchronized
    private fun sendBroadcast(
        type: Int,
        packageAnalyzed: String?,
        progress: Int,
    ) {
        val i = Intent("com.lantavia.scanner.ON_INSTALL_SCAN_PROGRESS")
        i.setPackage(context.packageName)
        i.putExtra("PROGRESS_TYPE", type)
        i.putExtra("PACKAGE_ANALYZED", packageAnalyzed)
        i.putExtra("PROGRESS", progress)
        BDUtils.logToFirebase(
            Scanner.getInstance().crashReporter,
            "BDScanOnInstallService.$type/$packageAnalyzed/$progress",
        )
        context.sendBroadcast(i)
    }

    @Synchronized
    private fun sendBroadcast(
        listResultInfo: ArrayList<ResultInfo>,
        isUpdated: Boolean,
    ) {
        val i = Intent("com.lantavia.scanner.ON_INSTALL_SCAN_RESULT")
        i.setPackage(context.packageName)

        synchronized(installedApps) {
            // The duration is keyed by the first result's package only; an empty list gives a null
            // key, which the map never holds, so no DURATION extra is added.
            val scannedPackage = listResultInfo.firstOrNull()?.sPackage
            if (installedApps.containsKey(scannedPackage)) {
                // Removing the entry consumes it, so a second result for the same package carries
                // no DURATION.
                val startTime = installedApps.remove(scannedPackage)
                if (startTime != null) {
                    i.putExtra("DURATION", SystemClock.elapsedRealtime() - startTime)
                }
            }
        }

        i.putExtra("RESULT_LIST", listResultInfo)
        i.putExtra(Intent.EXTRA_REPLACING, isUpdated)
        BDUtils.logToFirebase(
            Scanner.getInstance().crashReporter,
            "BDScanOnInstallService.listSize=" + listResultInfo.size + "/" + isUpdated,
        )
        context.sendBroadcast(i)
    }
}
