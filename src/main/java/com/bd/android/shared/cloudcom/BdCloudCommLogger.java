package com.bd.android.shared.cloudcom;

import com.bd.android.shared.BDUtils;
import com.bd.android.shared.SharedUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Logs of the cloud traffic, payloads included. They are kept in the app's private files
 * (bdcloudcomm.txt), never in the logs that are uploaded, and only while verbose logging is on.
 */
class BdCloudCommLogger {

    private static final String FILE_NAME = "bdcloudcomm.txt";

    static synchronized void logToFileInPrivateZone(int logPriority, String tag, String msg) {
        if (!BDUtils.isVerboseLoggingEnabled()) {
            return;
        }
        BDUtils.logToLogcat(logPriority, tag, msg);
        BdCloudCommSettings settings = BdCloudCommSettings.getInstance();
        if (settings == null) {
            return;
        }
        File file = new File(settings.getContext().getFilesDir(), FILE_NAME);
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(SharedUtils.getTimestamp() + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            BDUtils.logDebugError(tag, "logToFileInPrivateZone: " + e);
        }
    }
}
