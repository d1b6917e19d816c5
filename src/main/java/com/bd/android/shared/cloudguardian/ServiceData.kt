package com.bd.android.shared.cloudguardian

import java.util.ArrayList

/**
 * Represents the data associated with a service, including its state, open state timestamp,
 * failed requests, succeeded requests, and whether there are ongoing requests.
 *
 * @property serviceState             The current state of the circuit breaker for the service.
 * @property openStateTimestamp       The timestamp when the service state was last set to open.
 * @property failedRequests           ArrayList containing information about failed requests.
 * @property succeededRequests        ArrayList containing timestamps of succeeded requests.
 * @property hasOngoingRequests       Indicates whether there are ongoing requests associated with the service.
 */
internal data class ServiceData(
    var serviceState: CircuitBreakerState,
    var openStateTimestamp: Long = 0,
    val failedRequests: ArrayList<FailedRequestInfo> = arrayListOf(),
    val succeededRequests: ArrayList<Long> = arrayListOf(),
    var hasOngoingRequests: Boolean = false
)
