package com.lantavia.scanner.server;

import android.content.pm.PackageManager;

/**
 * Helpers of the scan services.
 */
public class ScanServerUtils {
    /** Engine result without a usable verdict. */
    static final int STATUS_NO_VERDICT = -302;

    private ScanServerUtils() {
    }

    /**
     * Engine verdict code to scan status: 0 clean; 1, 2, 4 and 8 are threats, 1 the most severe.
     * A missing (255) or unknown code is an error.
     */
    public static int convertToScanStatus(int engineCode) {
        switch (engineCode) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 8:
                return engineCode;
            default:
                return STATUS_NO_VERDICT;
        }
    }

    /** First install time in ms, or null if the package is unknown. */
    public static Long getInstallTime(PackageManager packageManager, String packageName) {
        try {
            return packageManager.getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Last update time in ms, or null if the package is unknown. */
    public static Long getUpdateTime(PackageManager packageManager, String packageName) {
        try {
            return packageManager.getPackageInfo(packageName, 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
