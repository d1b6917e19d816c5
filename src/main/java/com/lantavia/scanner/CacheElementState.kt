/*
 * The states a cache element passes through, from new event to finished scan.
 */
package com.lantavia.scanner

enum class CacheElementState {
    NEW_EVENT,
    NEW_EVENT_DIFFERENT_SIZE,
    SCAN_IN_PROGRESS,
    SCAN_FINISHED;
}
