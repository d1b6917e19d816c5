/*
 * Lists the three states: CLOSED admits calls, OPEN rejects them, and HALF_OPEN admits a single
 * probe.
 */
package com.bd.android.shared.cloudguardian

enum class CircuitBreakerState {
    CLOSED, OPEN, HALF_OPEN
}
