/*
 * Records one failed call with the caller's timestamp, message, error code and optional HTTP
 * status, which decides how the failure is reported.
 */
package com.bd.android.shared.cloudguardian

internal data class FailedRequestInfo(val timestamp: Long, val error: String?, val errorCode: Int?, val httpErrorCode: Int?)
