package com.bd.android.shared.cloudguardian

/**
 * Serialised by Gson as {"error":"..."}, the body replayed for a blocked call.
 */
data class ErrorResponse(val error: String)
