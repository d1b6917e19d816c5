/*
 * Holds a process-wide list of listeners that the on-mount worker notifies with scan results.
 * Registering skips a listener already present by equality, and clearing replaces the whole list.
 */
package com.lantavia.scanner

import java.util.ArrayList

internal object BackgroundScans {

    private var scanFinishedListeners: MutableList<IBackgroundScanFinished> = ArrayList()

    internal interface IBackgroundScanFinished {

        // The default body does nothing, so implementers override only if needed.
        fun reportMalware(onMountScanResults: ArrayList<ResultInfo>) {}
    }

    fun registerListener(listener: IBackgroundScanFinished) {
        if (!scanFinishedListeners.contains(listener)) {
            scanFinishedListeners.add(listener)
        }
    }

    fun clearListeners() {
        scanFinishedListeners = ArrayList()
    }

    fun notifyListeners(onMountScanResults: ArrayList<ResultInfo>) {
        for (listener in scanFinishedListeners) {
            listener.reportMalware(onMountScanResults)
        }
    }
}
