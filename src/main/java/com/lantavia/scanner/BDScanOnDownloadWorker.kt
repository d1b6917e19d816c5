/*
 * Runs a scan of one downloaded file path and keeps the work alive until the scan callback reaches
 * an outcome. doWork creates a one-count latch, starts the scan, then waits on that latch. Each
 * way the scan flow can end releases the latch: scanning is disabled, the result is empty, the
 * cache update returns some other state, or a result is broadcast. Before scanning, the cache
 * entry for the path is marked in progress. The cache update in the callback then picks between
 * broadcasting the first result, rescanning after rescanTime, or just ending the wait.
 */
package com.lantavia.scanner

import android.content.Context
import android.content.Intent

import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters

import com.bd.android.shared.BDUtils

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CountDownLatch

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BDScanOnDownloadWorker(
    val context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams) {
    private val tag = "BDScanOnDownloadWorker"
    private val filePath = inputData.getString("filePath")
    /**
     * Created in doWork before startPathScan runs, so every countDown call made by the scan flow
     * hits this instance.
     */
    private var countDownLatch: CountDownLatch? = null

    override suspend fun doWork(): Result {
        BDUtils.logDebugDebug(tag, "doWork started for filePath: $filePath")
        if (filePath == null) {
            return Result.failure()
        }

        countDownLatch = CountDownLatch(1)

        startPathScan()

        try {
            // Suspends on an IO thread until some path calls countDown; a delayed rescan does not
            // count down, so the wait carries through repeated scans.
            withContext(Dispatchers.IO) { countDownLatch?.await() }
        } catch (ie: InterruptedException) {
            // An interrupted wait is reported as success, exactly like a normal finish.
            return Result.success()
        }
        return Result.success()
    }

    private fun handleScanFinished(resultScan: ResultInfo) {
        sendBroadcast(resultScan)

        // Counting down after the broadcast means the result intent is already sent by the time
        // doWork can return.
        countDownLatch?.countDown()

        BackgroundScans.notifyListeners(arrayListOf(resultScan))
    }

    private fun startDelayedPathScan() {
        BDUtils.logDebugDebug(
            tag,
            "Worker will redo the scan for $filePath after $rescanTime milliseconds",
        )
        // delay starting the scan for rescanTime milliseconds
        val timer = Timer()
        // One-shot task: the timer cancels itself inside run, then the scan restarts with the same
        // callback flow and latch.
        timer.schedule(
            object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    startPathScan()
                }
            },
            rescanTime,
        )
    }

    private fun startPathScan() {
        if (filePath == null) return
        BDUtils.logDebugDebug(tag, "Worker will start the scan for $filePath")
        Scanner.initialize(context)
        val scanner = Scanner.getInstance()
        // With on-download scanning turned off, the wait is released at once and doWork returns
        // success without scanning.
        if (!scanner.getOnDownloadScanStatus()) {
            countDownLatch?.countDown()
            return
        }
        val scanResponse = ScanResponse()

        // scan download package without getting detailed scan progress
        handleCacheOperation(
            context,
            filePath,
            CacheOperation.UPDATE_ELEMENT_STATE,
            CacheElementState.SCAN_IN_PROGRESS,
        )
        scanner.scanDownloadedPackage(filePath, scanResponse)
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val notification = Utils.getPermanentNotificationBuilder(context).build()

        return ForegroundInfo(
            9999,
            notification,
        )
    }

    private inner class ScanResponse : IResponseScan {
        override fun ResponseScanInProgress(
            actionType: Int,
            packageAnalyzed: String?,
            progress: Int,
        ) {
            // do nothing
        }

        override fun ResponseScanFinished(resultScan: ArrayList<ResultInfo>?) {
            if (filePath == null) {
                return
            }

            // A null or empty result ends the wait without touching the cache or broadcasting.
            if (resultScan.isNullOrEmpty()) {
                countDownLatch?.countDown()
                return
            }
            when (
                handleCacheOperation(
                    context,
                    filePath,
                    CacheOperation.UPDATE_ELEMENT_STATE,
                    CacheElementState.SCAN_FINISHED,
                )
            ) {
                // Only the first element of the result list is broadcast and passed to listeners.
                CacheElementState.SCAN_FINISHED -> handleScanFinished(resultScan[0])
                // This state triggers a fresh scan after the delay instead of reporting, and the
                // latch stays held.
                CacheElementState.NEW_EVENT_DIFFERENT_SIZE -> startDelayedPathScan()
                else -> countDownLatch?.countDown()
            }
        }
    }

    private fun sendBroadcast(resultInfo: ResultInfo) {
        BDUtils.logDebugDebug(tag, "Scan result for $filePath is $resultInfo")

        // Restricting the intent to this app's package keeps the result among the app's own
        // receivers.
        val i = Intent("com.lantavia.scanner.ON_DOWNLOAD_SCAN_RESULT")
        i.setPackage(context.packageName)
        i.putExtra("RESULT", resultInfo)
        context.sendBroadcast(i)
    }
}
