package com.bd.android.shared.cloudguardian

import kotlin.Pair

/**
 * Represents a response indicating the status of a service and the last response.
 *
 * @property isServiceAlive            Boolean indicating whether the service is considered alive.
 *
 * @property lastResponse              A pair containing the last response code and message,
 *                                     or `null` if there is no response.
 */
data class IsServiceAliveResponse(
    val isServiceAlive: Boolean,
    val lastResponse: Pair<Int?, String?>?
)
