/*
 * Writes timestamped debug messages into numbered text files under the app's files directory for a
 * limited time, then uploads them through KatastifFileUploader. setDeviceAndModulesInfo must run
 * first with isUpdate false: it opens the preferences, sets filesDirectory and picks the current
 * logFile. start stores an end time and an enabled flag in SharedPreferences. Each logToFile call
 * checks both, moves to a fresh file once the current one is full, writes a device and modules
 * header into each new file, and starts an upload when the folder holds eleven files. stop uploads
 * every file and resets the session.
 */
package com.bd.android.shared.logging

import android.content.Context
import android.content.SharedPreferences
import com.bd.android.shared.BDUtils
import com.bd.android.shared.cloudcom.KatastifFileUploader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.DateTimeUtils
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.min

object FileLogging {
    private const val TAG = "FileLogging"
    /**
     * Null until setDeviceAndModulesInfo runs with isUpdate false; until then isLoggingEnabled
     * reads false, finishTimestamp reads 0, and both setters do nothing.
     */
    private var loggingSharedPrefs: SharedPreferences? = null

    private val startStopLock = Object()
    private val fileWriteLock = Object()

    /**
     * Not guarded by either lock; it is cleared on the IO coroutine once the upload returns.
     */
    private var fileSendingInProgress: Boolean = false


    private const val PREF_LOGS_KEY_LOGS_ENABLED = "com.lantavia.logs.epaas.enable.state"
    private const val PREF_LOGS_KEY_FINISH_TIMESTAMP = "com.lantavia.logs.epaas.finish.timestamp"

    var isLoggingEnabled: Boolean
        get() {
            return loggingSharedPrefs?.getBoolean(PREF_LOGS_KEY_LOGS_ENABLED, false) ?: false
        }
        set(value) {
            loggingSharedPrefs?.edit()?.putBoolean(PREF_LOGS_KEY_LOGS_ENABLED, value)?.apply()
        }

    /**
     * Epoch millis at which logging ends; 0 means no session, so timeElapsed returns true.
     */
    private var finishTimestamp: Long
        get() {
            return loggingSharedPrefs?.getLong(PREF_LOGS_KEY_FINISH_TIMESTAMP, 0) ?: 0
        }
        set(value) {
            loggingSharedPrefs?.edit()?.putLong(PREF_LOGS_KEY_FINISH_TIMESTAMP, value)?.apply()
        }

    const val MAX_LOGGING_TIME_HRS = 3L


    private const val EPAAS_LOGS = "epaas-logs"

    const val FILE_PREFIX: String = "epaas-logs-";
    const val FILE_SUFFIX: String = ".txt"
    const val FILE_BASE_NAME: String = "epaas-logs-{number}.txt"
    const val NUMBER_PLACEHOLDER = "{number}"
    /**
     * 1 MiB, checked only before a write, so a file can pass it by one message.
     */
    const val MAX_FILE_SIZE: Long = 1048576
    /**
     * Numbers 0 through 10 are valid, so up to eleven files can exist.
     */
    private const val MAX_FILES_NUMBER: Int = 10

    private const val DATE_FORMAT: String = "yyyy-MM-dd HH:mm:ss:SSS"

    const val FOLDER_NAME: String = "EPaaSLogsFolder"

    private const val DEFAULT_EXT_TAG: String = "Ext"

    lateinit var modulesInfo: StringBuilder
    lateinit var deviceInfo: StringBuilder

    lateinit var extraInfoLogger: ExtraInfoLogger

    lateinit var filesDirectory: String
    lateinit var logFile: File

    private var onNewFileCreatedCallback: (() -> Unit?)? = null

    private var onLogsSentCallback: (() -> Unit?)? = null

    interface FileLoggingTracker {
        fun onLogsSent()
    }

    fun setOnNewLogFileCreatedCallback(callback: () -> Unit?) {
        onNewFileCreatedCallback = callback
    }

    fun setOnLogsSentCallback(callback: () -> Unit?) {
        onLogsSentCallback = callback
    }

    private fun log(msg: String) = BDUtils.logDebugDebug(TAG, msg)

    @JvmStatic
    fun getLogTrace(): String {
        val sb = StringBuilder()

        val stackTrace = Thread.currentThread().stackTrace

        // Keep only the SDK's own frames
        stackTrace.filter {
            // Only frames whose text names the com.bitdefender…sdk or com.bd.android packages are
            // kept.
            it.toString().contains("^.*(com\\.bitdefender\\..*\\.sdk|com\\.bd\\.android).*$".toRegex())
        }.forEach {
            if (!it.toString().contains("getLogTrace")) {
                sb.append("        ")
                sb.append(it.toString())
                sb.append("\n")
            }
        }

        return sb.toString()
    }

    fun setDeviceAndModulesInfo(
        context: Context,
        deviceAndModulesInfo: ExtraInfoLogger,
        isUpdate: Boolean = false
    ) {
        deviceInfo = deviceAndModulesInfo.deviceInfo
        modulesInfo = deviceAndModulesInfo.modulesInfo
        extraInfoLogger = deviceAndModulesInfo

        log("Device and Modules info set!")

        // With isUpdate true only the header text for new files is refreshed; prefs, directory and
        // logFile keep their values.
        if (!isUpdate) {
            loggingSharedPrefs = context.getSharedPreferences(EPAAS_LOGS, Context.MODE_PRIVATE)
            filesDirectory = context.filesDir.path
            // Most recently modified file in the folder, or number 0 when it is empty or missing,
            // so logging resumes in the last used file.
            logFile = getNewestFile()

            log("Log file initialized with file number: " + logFile.getFileNumber() + "!")

            createFolderIfNecessary()
        }
    }

    fun createFolderIfNecessary() {
        val folder = File(getFolderPath())

        when {
            folder.exists() -> {
                BDUtils.logDebugDebug(TAG, "Folder already exists!")
            }
            folder.mkdirs() -> {
                BDUtils.logDebugDebug(TAG, "Folder created successfully!")
            }
            else -> {
                BDUtils.logDebugDebug(TAG, "Error occurred while creating folder!")
            }
        }
    }

    fun File.getFileNumber(): Int {
        // Example: "epaas-logs-7.txt" becomes "7", then 7; any other name in the folder makes
        // toInt throw NumberFormatException.
        return name.replace(FILE_PREFIX, "").replace(FILE_SUFFIX, "").toInt()
    }

    fun getFileByNumber(number: Int): File {
        return File(
            getFolderPath(),
            FILE_BASE_NAME.replace(NUMBER_PLACEHOLDER, number.toString())
        )
    }

    fun getFilesInFolder(): List<File> {
        return File(getFolderPath()).listFiles()?.toList() ?: listOf()
    }

    fun getOldestFile(): File {
        // Chosen by modification time, not by number.
        return getFilesInFolder().minByOrNull { it.lastModified() } ?: getFileByNumber(0)
    }

    private fun getNewestFile(): File {
        return getFilesInFolder().maxByOrNull { it.lastModified() } ?: getFileByNumber(0)
    }

    fun getFolderPath(): String {
        return filesDirectory + File.separator + FOLDER_NAME
    }

    fun deleteFile(file: File): Boolean {
        return file.delete()
    }

    fun createNewFileIfNecessary() {
        // A full file is left as is and logging moves to the lowest free number.
        if (logFile.length() >= MAX_FILE_SIZE) {
            logFile = getFileByNumber(getFirstNumberAvailable())
        }

        // Also true right after init or stop, since both can point logFile at a file not yet
        // created.
        if (!logFile.exists()) {
            log("Creating new file with number: " + logFile.getFileNumber() + "!")
            onNewFileCreatedCallback?.invoke()

            val deviceAndModules = "$deviceInfo\n$modulesInfo"

            // The header has no timestamp and, being the first append, heads the file.
            writeToFile(deviceAndModules, true)
        }
    }

    fun getFirstNumberAvailable(): Int {
        val fileNumbers = getFilesInFolder().map { it.getFileNumber() }

        // The range is inclusive. Example: files 0, 1 and 3 exist, so 2 is returned.
        val firstAvailable =
            (0..MAX_FILES_NUMBER).firstOrNull { it !in fileNumbers } ?: -1

        // With all eleven numbers taken, the least recently modified file is deleted and its
        // number reused.
        return if (firstAvailable == -1) {
            val oldestFile = getOldestFile()
            log("There are already 10 files! Deleting file number " + oldestFile.getFileNumber() + "!")
            deleteFile(oldestFile)

            oldestFile.getFileNumber()
        } else {
            log("First available number is: $firstAvailable!")
            firstAvailable
        }
    }

    @JvmStatic
    fun logToFile(message: String) {
        synchronized(fileWriteLock) {
            // Flag and end time live in SharedPreferences, so a session survives a process
            // restart.
            if (isLoggingEnabled) {
                if (timeElapsed()) {
                    log("Time elapsed! Stopping logging!")
                    // stop takes startStopLock while fileWriteLock is held, giving a lock order of
                    // fileWriteLock then startStopLock.
                    stop()

                    return
                }
                // Triggers at exactly eleven files; the upload runs asynchronously and this path
                // deletes nothing.
                if (getFilesInFolder().size == MAX_FILES_NUMBER + 1 && !fileSendingInProgress) {
                    log("Max number of files reached! Sending all files to cloud!")
                    sendAllFilesToCloud(false)
                }

                // The rollover has to come before the write so the message lands after the new
                // file's header.
                createNewFileIfNecessary()
                writeToFile(message)
            }
        }
    }

    fun logToFileExt(tag: String = DEFAULT_EXT_TAG, log: String) {
        // Example: tag "Ext" gives "[Ext] -> msg", while tag "Net" gives "[Ext:Net] -> msg".
        val finalTag: String = when (tag) {
            DEFAULT_EXT_TAG -> {
                "[${tag}]"
            }
            else -> {
                "[Ext:${tag}]"
            }
        }
        logToFile("$finalTag -> $log")
    }

    fun writeToFile(message: String, isHeader: Boolean = false) {
        var fos: FileOutputStream? = null

        try {
            // The file is opened in append mode for every message; on IOException the message is
            // logged and dropped.
            fos = FileOutputStream(logFile, true)

            if (!isHeader) {
                fos.write("${formatCurrentTime()} $message\n".toByteArray())
            } else {
                fos.write("$message\n".toByteArray())
            }
        } catch (e: IOException) {
            log("Error occurred while writing to file! Error: ${e.message}")
            e.printStackTrace()
        } finally {
            fos?.close()
        }
    }

    @JvmStatic
    fun removeConnectSource(jsonString: String): String {
        // Example: {"a":1,"connect_source":{"x":2},"b":3} becomes {"a":1,"b":3}.
        val pattern = "\"connect_source\"\\s*:\\s*\\{[^}]*\\}\\s*,?".toRegex()
        return pattern.replace(jsonString, "")
    }

    fun sendAllFilesToCloud(isStop: Boolean) {

        // Set before the coroutine starts, so log calls made until it runs launch no second upload.
        fileSendingInProgress = true
        CoroutineScope(Dispatchers.IO).launch {
            val additionalParams = JSONObject().apply {
                // A null value is sent as the string "null".
                put("partner", extraInfoLogger.partner ?: "null")
                put("appid", extraInfoLogger.appId ?: "null")
                put("platform", extraInfoLogger.platform ?: "null")
                put("sdkversion", extraInfoLogger.epaasSDKVersion ?: "null")
                put("connectdeviceid", extraInfoLogger.connectDeviceId ?: "null")
            }

            // On the size trigger the file still being written is left out; on stop every file is
            // sent. The folder is listed when the coroutine runs, not at launch.
            KatastifFileUploader.uploadAll(
                EPAAS_LOGS,
                additionalParams,
                getFilesInFolder().filter { isStop || it != logFile },
            )

            // Runs after uploadAll returns, whatever its outcome.
            onLogsSentCallback?.invoke()

            fileSendingInProgress = false
        }
    }

    fun isEnabled(): Boolean {
        return isLoggingEnabled
    }

    fun timeElapsed(): Boolean {
        val currentTime = DateTimeUtils.currentTimeMillis()

        // With finishTimestamp 0 this is always true.
        return currentTime >= finishTimestamp
    }

    private fun formatCurrentTime(): String {
        return SimpleDateFormat(
            DATE_FORMAT,
            Locale.getDefault()
        ).format(Date(DateTimeUtils.currentTimeMillis()))
    }

    fun start(time: Long) {
        synchronized(startStopLock) {

            // Hours, capped at 3: start(5) logs 3 hours and start(1) logs 1. Zero or a negative
            // value gives an end time no later than now, so the next logToFile stops logging.
            val timeToLog = min(time, MAX_LOGGING_TIME_HRS)

            log("Will log for $timeToLog hour(s)!")

            val finishTimestamp = DateTimeUtils.currentTimeMillis()
                .plus(TimeUnit.HOURS.toMillis(timeToLog))

            this.finishTimestamp = finishTimestamp

            // logFile is not changed here, so a new session appends to the file set by init or
            // stop.
            isLoggingEnabled = true
        }
    }

    fun stop() {
        synchronized(startStopLock) {
            // isStop true means the current logFile is included in the upload.
            sendAllFilesToCloud(true)

            finishTimestamp = 0
            isLoggingEnabled = false
            // Picks the lowest free number for the next session; when all eleven are taken this
            // deletes the oldest file.
            logFile = getFileByNumber(getFirstNumberAvailable())

            log("Logging stopped!")
        }
    }
}
