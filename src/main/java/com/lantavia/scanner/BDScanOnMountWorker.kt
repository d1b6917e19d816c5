/*
 * Schedules and runs a one-time WorkManager job that scans storage on mount and relays the
 * scanner's progress and results as broadcasts limited to this app's package. The companion object
 * enqueues nothing while a tagged job is running or enqueued. It picks the longer initial delay
 * when the stored boot time is recent or missing. doWork starts ScanStorage with an inner
 * ScanResponse callback, then waits on a one-count latch until ResponseScanFinished releases it,
 * and finally stops the scan. The callback sends progress broadcasts, result batches and
 * BackgroundScans notifications.
 */
package com.lantavia.scanner

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkerParameters
import com.bd.android.shared.BDUtils
import com.bd.android.shared.getSafeWMInstance
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTimeUtils

class BDScanOnMountWorker(private val context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    private var scanner: Scanner? = null
    private var scanResponse: ScanResponse? = null
    private var countDownLatch: CountDownLatch? = null
    private var startTime: Long = 0

    companion object {
        private val tag = "BDScanOnMountWorker"
        /**
         * Delays are in milliseconds: 180000 ms after boot and 60000 ms otherwise.
         */
        private const val AFTER_BOOT_SCAN_DELAY = 3 * 60 * 1000L
        private const val REGULAR_SCAN_DELAY = 1 * 60 * 1000L
        private const val NO_SCAN_INTERVAL = 3 * 60 * 1000L

        private const val SCAN_ON_MOUNT_WORKER_TAG = "scan_on_mount_worker_tag"

        /**
         * Returns true if any job with the tag is RUNNING or ENQUEUED. Any exception from the
         * query, including from the blocking get(), yields false, so a failed query still allows a
         * new job to be enqueued.
         */
        fun checkForRunningWorkers(context: Context): Boolean {
            try {
                for (info in
                getSafeWMInstance(context).getWorkInfosByTag(SCAN_ON_MOUNT_WORKER_TAG).get()) {
                    if (listOf(WorkInfo.State.RUNNING, WorkInfo.State.ENQUEUED)
                            .contains(info.state)
                    ) {
                        BDUtils.logDebugDebug(tag, "There is an on mount scan worker in progress")
                        return true
                    }
                }
            } catch (ex: Exception) {
                return false
            }

            return false
        }

        /**
         * True only when a positive boot timestamp is stored and more than 180000 ms have passed
         * since it. For example, a boot at T checked at T+200000 gives true; a stored 0 gives
         * false.
         */
        private fun isEnoughTimeFromBoot(context: Context): Boolean {
            val timeStamp = SettingsManager.getInstance(context).GetLastBootTimestamp()
            if (timeStamp > 0) {
                val newTimestamp = DateTimeUtils.currentTimeMillis()
                if (newTimestamp - timeStamp > AFTER_BOOT_SCAN_DELAY) {
                    return true
                }
            }
            return false
        }

        fun startDelayedOnMountScan(context: Context) {
            if (checkForRunningWorkers(context)) {
                return
            }

            // For example, two minutes after boot the job waits three minutes, and ten minutes
            // after boot it waits one.
            val scanDelay = if (isEnoughTimeFromBoot(context)) {
                REGULAR_SCAN_DELAY
            } else {
                AFTER_BOOT_SCAN_DELAY
            }

            val onMountWorkerBuilder = OneTimeWorkRequestBuilder<BDScanOnMountWorker>()
                .setInitialDelay(scanDelay, TimeUnit.MILLISECONDS)
                .addTag(SCAN_ON_MOUNT_WORKER_TAG)

            getSafeWMInstance(context).enqueue(
                onMountWorkerBuilder.build()
            )
        }
    }

    /**
     * The notification id 9999 and the permanent notification are what WorkManager shows if it
     * runs this work in the foreground.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        val notifBuilder = Utils.getPermanentNotificationBuilder(context)
        return ForegroundInfo(9999, notifBuilder.build())
    }

    override suspend fun doWork(): Result {

        BDUtils.logDebugDebug(tag, "doWork started")
        Scanner.initialize(context)
        scanner = Scanner.getInstance()

        // Stays failure when on-mount scanning is off; no latch is created then, so the await
        // below returns at once.
        var result: Result = Result.failure()
        if (scanner?.GetOnMountScanStatus() == true) {
            // Baseline for the DURATION extra sent with the final result batch.
            startTime = SystemClock.elapsedRealtime()
            // The latch must exist before ScanStorage starts. Otherwise a finish callback that
            // arrives early finds it null, and the await would never be released.
            countDownLatch = CountDownLatch(1)
            scanResponse = ScanResponse()
            scanner?.ScanStorage(scanResponse)
            result = Result.success()
        }

        try {
            // await blocks a thread, so it runs on the IO dispatcher.
            withContext(Dispatchers.IO) {
                countDownLatch?.await()
            }
        } catch (e: InterruptedException) {
            cleanup()
            return result
        }
        cleanup()

        return result
    }

    /**
     * Stops the scan only if one was started, then clears scanResponse so a repeated call does
     * nothing.
     */
    private fun cleanup() {
        if (null != scanner) {
            if (null != scanResponse) {
                scanner?.StopScan(scanResponse)
                scanResponse = null
            }
        }
    }

    /**
     * Shares the instance lock with the batch overload, so progress and result broadcasts from
     * callback threads never run at the same time.
     */
    @Synchronized
    private fun sendBroadcast(actionType: Int, packageAnalyzed: String?, progress: Int) {
        val intent = Intent("com.lantavia.scanner.ON_MOUNT_SCAN_PROGRESS")
        intent.setPackage(context.packageName)
        intent.putExtra("PROGRESS_TYPE", actionType)
        intent.putExtra("PACKAGE_ANALYZED", packageAnalyzed)
        intent.putExtra("PROGRESS", progress)

        BDUtils.logToFirebase(
            Scanner.getInstance().crashReporter, "BDScanOnMountService."
                    + actionType + packageAnalyzed + progress
        )
        context.sendBroadcast(intent)
    }

    @Synchronized
    private fun sendBroadcast(resultList: ArrayList<ResultInfo>) {

        // A single list is cleared and refilled for each batch. For example, 650 results give
        // three intents of 300, 300 and 50 items. An empty list sends no intent, so no DURATION is
        // delivered.
        val newList = ArrayList<ResultInfo>()
        val duration = SystemClock.elapsedRealtime() - startTime
        var index = 0
        // Results are broadcast in batches of at most 300; the last batch carries the duration
        while (index < resultList.size) {
            newList.clear()
            var counter = 0
            while (counter < 300 && index < resultList.size) {
                newList.add(resultList[index])
                counter++
                index++
            }

            val intent = Intent("com.lantavia.scanner.ON_MOUNT_SCAN_RESULT")
            intent.setPackage(context.packageName)
            intent.putExtra("RESULT_LIST", newList)

            if (index >= resultList.size) {
                intent.putExtra("DURATION", duration)
            }

            BDUtils.logToFirebase(
                Scanner.getInstance().crashReporter,
                "BDScanOnMountService." + "listSize=" + resultList.size
            )

            context.sendBroadcast(intent)
        }
    }

    /**
     * Receives the scanner's callbacks and forwards them to the broadcast helpers above.
     */
    private inner class ScanResponse : IResponseScan {
        override fun ResponseScanInProgress(
            actionType: Int,
            packageAnalyzed: String?,
            progress: Int
        ) {
            sendBroadcast(actionType, packageAnalyzed, progress)
        }

        override fun ResponseScanFinished(arrayListResult: ArrayList<ResultInfo>) {
            sendBroadcast(arrayListResult)
            // Results are broadcast before the latch is released, so doWork's cleanup cannot run
            // ahead of the broadcast. Listeners are notified after release, possibly while cleanup
            // runs.
            countDownLatch?.countDown()
            BackgroundScans.notifyListeners(arrayListResult)
        }
    }
}
