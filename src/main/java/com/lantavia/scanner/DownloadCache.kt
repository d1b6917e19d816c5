package com.lantavia.scanner

import android.content.Context

/** Delay in ms before a download that changed size while it was scanned is scanned again. */
val rescanTime: Long = 10_000L

private class CacheElement(var state: CacheElementState, var size: Long)

private val downloadCache = HashMap<String, CacheElement>()

/**
 * Keeps the state of each downloaded file event. A new event for a file being scanned that has
 * grown or shrunk asks for a rescan; the end of a scan reports SCAN_FINISHED only for a file
 * that kept its size.
 */
@Synchronized
fun handleCacheOperation(
    context: Context,
    path: String,
    operation: CacheOperation,
    state: CacheElementState,
): CacheElementState {
    val size = getFileSizeForPath(path)
    val element = downloadCache[path]
    if (operation == CacheOperation.ADD_ELEMENT) {
        if (element != null && element.state == CacheElementState.SCAN_IN_PROGRESS) {
            if (element.size != size) element.state = CacheElementState.NEW_EVENT_DIFFERENT_SIZE
            return element.state
        }
        if (element != null && element.state == CacheElementState.NEW_EVENT_DIFFERENT_SIZE) return element.state
        downloadCache[path] = CacheElement(state, size)
        return state
    }
    if (element == null) return CacheElementState.NEW_EVENT
    if (state == CacheElementState.SCAN_FINISHED &&
        (element.state == CacheElementState.NEW_EVENT_DIFFERENT_SIZE || element.size != size)
    ) {
        element.state = CacheElementState.NEW_EVENT_DIFFERENT_SIZE
        return element.state
    }
    element.state = state
    element.size = size
    return state
}
