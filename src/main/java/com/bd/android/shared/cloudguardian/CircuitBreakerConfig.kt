/*
 * Holds the immutable thresholds for one circuit-breaker key, built only through Builder. The
 * defaults are 5 failures to open, 5 probe successes to close, a 30-second open period and
 * enabled. A config with enabled false makes CircuitBreaker treat the key as always alive.
 */
package com.bd.android.shared.cloudguardian

class CircuitBreakerConfig private constructor(
    val failureThreshold: Int,
    val successThreshold: Int,
    val periodOpenToHalfOpen: Int,
    val enabled: Boolean) {

        data class Builder(
            private var failureThreshold: Int = 5,
            private var successThreshold: Int = 5,
            private var periodOpenToHalfOpen: Int = 30,
            private var enabled: Boolean = true
        ) {
                fun failureThreshold(failureThreshold: Int) = apply { this.failureThreshold = failureThreshold }

                fun successThreshold(successThreshold: Int) = apply { this.successThreshold = successThreshold }

                /**
                 * The value is read as seconds.
                 */
                fun periodOpenToHalfOpen(periodOpenToHalfOpen: Int) = apply { this.periodOpenToHalfOpen = periodOpenToHalfOpen }

                fun setEnabled(enabled: Boolean) = apply { this.enabled = enabled }

                fun build() = CircuitBreakerConfig(failureThreshold, successThreshold, periodOpenToHalfOpen, enabled)
        }
}
