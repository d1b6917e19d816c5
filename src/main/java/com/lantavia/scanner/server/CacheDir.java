package com.lantavia.scanner.server;

import android.content.Context;

import java.io.File;

/**
 * Work folder of the legacy engine (cache/scan), emptied when the scan service starts.
 */
public class CacheDir {
    private CacheDir() {
    }

    public static void initScanning(Context context) {
        File dir = new File(context.getCacheDir(), "scan");
        File[] leftovers = dir.listFiles();
        if (leftovers != null) {
            for (File file : leftovers)
                file.delete();
        }
        dir.mkdirs();
    }
}
