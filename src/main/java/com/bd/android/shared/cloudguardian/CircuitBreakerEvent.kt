/*
 * Carries the payload of a breaker transition to EventBus subscribers. Throttling is true with the
 * failure list on opening, and false with no errors on closing.
 */
package com.bd.android.shared.cloudguardian

import com.google.gson.JsonObject

data class CircuitBreakerEvent(val throttling: Boolean, val service: String, val errors: List<JsonObject>? = null)
