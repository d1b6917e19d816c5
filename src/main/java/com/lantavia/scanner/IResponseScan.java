package com.lantavia.scanner;

import java.util.ArrayList;

/**
 * Callback of a scan request: progress while it runs, then the results once.
 */
public interface IResponseScan {
    /**
     * @param actionType 1 while listing, 2 while scanning
     * @param pkg the package or path being analyzed
     * @param progress percentage, -1 while listing
     */
    void ResponseScanInProgress(int actionType, String pkg, int progress);

    void ResponseScanFinished(ArrayList<ResultInfo> results);

    /**
     * Counts of scanned and expected items; optional.
     */
    default void ResponseScanInProgress(int scannedCount, int toScanCount) {
    }
}
