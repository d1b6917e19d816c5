package com.bd.android.shared.cloudguardian

/**
 * One failure in a CircuitBreakerEvent: field is "error" (value: the message) or "error.code"
 * (value: the JSON-RPC code).
 */
data class ErrorItem(val method: String, val field: String, val value: String)
