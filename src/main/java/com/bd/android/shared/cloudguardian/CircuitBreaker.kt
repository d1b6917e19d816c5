/*
 * Implements a per-key circuit breaker that lets a caller skip requests to a failing service.
 * Before each call, the caller asks isServiceAlive; afterwards it reports the outcome through
 * addSuccessEvent, addErrorEvent or releaseProbe. A key starts CLOSED and moves to OPEN after
 * enough failures. After a cooldown it moves to HALF_OPEN, which admits one probe at a time, and
 * enough probe successes close it again. Each open and close transition is posted on the default
 * EventBus as a CircuitBreakerEvent, and all public methods synchronize on the instance.
 */
package com.bd.android.shared.cloudguardian

import com.bd.android.shared.BDUtils
import com.bd.android.shared.cloudguardian.CircuitBreakerState.CLOSED
import com.bd.android.shared.cloudguardian.CircuitBreakerState.HALF_OPEN
import com.bd.android.shared.cloudguardian.CircuitBreakerState.OPEN
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class CircuitBreaker {
    /**
     * Both maps use the key built by getServiceKey, so "scan" and "scan.upload" are tracked
     * separately.
     */
    private val configRegistry = ConcurrentHashMap<String, CircuitBreakerConfig>()
    private val serviceRegistry = ConcurrentHashMap<String, ServiceData>()

    @Synchronized
    fun addConfigFor(service: String, method: String?, config: CircuitBreakerConfig = CircuitBreakerConfig.Builder().build()) {
        val serviceKey = getServiceKey(service, method)
        configRegistry[serviceKey] = config
        // This replaces any existing ServiceData, so re-adding a config throws away recorded
        // failures and resets the key to CLOSED.
        serviceRegistry[serviceKey] = ServiceData(serviceState = CLOSED)
    }

    @Synchronized
    fun isServiceAlive(service: String, method: String?): IsServiceAliveResponse {
        val serviceKey = getServiceKey(service, method)
        val config = configRegistry[serviceKey]
        // A disabled config always answers alive and leaves state untouched. A missing config
        // gives null here, so it falls through and is registered with the defaults.
        if (config?.enabled == false) return IsServiceAliveResponse(true, null)

        if (!configRegistry.containsKey(serviceKey)) {
            addConfigFor(service, method)
        }

        // Only one probe request is let through while half-open
        if (serviceRegistry[serviceKey]?.serviceState == HALF_OPEN && serviceRegistry[serviceKey]?.hasOngoingRequests == true) {
            return IsServiceAliveResponse(false, getLastResponseFor(serviceKey))
        }

        // With the default period of 30, a key opened at t answers not alive at t+29999 ms (29 s)
        // and moves to half-open at t+30000 ms.
        if (serviceRegistry[serviceKey]?.serviceState == OPEN && isTimeToHalfOpenFor(serviceKey)) {
            BDUtils.logDebugInfo("CircuitBreaker", "Transition for service $service: OPEN -> HALF_OPEN")
            serviceRegistry[serviceKey]?.serviceState = HALF_OPEN
            serviceRegistry[serviceKey]?.openStateTimestamp = 0
        }

        // This takes the single probe slot. A probe success, an error that reopens the key, or
        // releaseProbe frees it again.
        if (serviceRegistry[serviceKey]?.serviceState == HALF_OPEN) {
            serviceRegistry[serviceKey]?.hasOngoingRequests = true
        }

        val isAlive = serviceRegistry[serviceKey]?.serviceState != OPEN
        return IsServiceAliveResponse(isAlive, if (!isAlive) getLastResponseFor(serviceKey) else null)
    }

    @Synchronized
    fun addSuccessEvent(service: String, method: String, timestamp: Long) {
        val serviceKey = getServiceKey(service, method)
        // Only the HALF_OPEN probe's successes count. While CLOSED they do not reset the failure
        // count, and while OPEN a request started before opening cannot close the key.
        if (serviceRegistry[serviceKey]?.serviceState != HALF_OPEN) return

        serviceRegistry[serviceKey]?.succeededRequests?.add(timestamp)
        serviceRegistry[serviceKey]?.hasOngoingRequests = false
        checkStateForService(serviceKey)
    }

    @Synchronized
    fun addErrorEvent(service: String, method: String, timestamp: Long, error: String? = null, errorCode: Int? = null, httpErrorCode: Int? = null) {
        val serviceKey = getServiceKey(service, method)
        val serviceData = serviceRegistry[serviceKey] ?: return

        // Any error wipes the successes, so closing from HALF_OPEN needs successThreshold probe
        // successes in a row.
        serviceData.succeededRequests.clear()
        serviceData.failedRequests.add(FailedRequestInfo(timestamp, error, errorCode, httpErrorCode))

        // In CLOSED the key opens at failureThreshold failures; with the default of 5, the fifth
        // error opens it. In HALF_OPEN a single failure reopens it. In OPEN, failures pile up
        // without posting another event.
        if (serviceData.shouldOpenService(serviceKey)) {
            BDUtils.logDebugInfo("CircuitBreaker", "Transition for service $serviceKey: ${if (serviceData.isInHalfOpen()) "HALF_OPEN" else "CLOSED"} -> OPEN")
            if (serviceData.isInHalfOpen()) {
                // Keeping the newest failure leaves getLastResponseFor something to return while
                // the key is open.
                serviceData.failedRequests.clearAllExceptLast()
            }
            serviceData.serviceState = OPEN
            // isTimeToHalfOpenFor compares this against DateTime.now().millis, so callers'
            // timestamps must be epoch milliseconds.
            serviceData.openStateTimestamp = timestamp
            serviceData.hasOngoingRequests = false
            EventBus.getDefault().post(CircuitBreakerEvent(true, service, createErrorListFor(serviceKey)))
        }

        serviceRegistry[serviceKey] = serviceData
    }

    /**
     * Frees the half-open probe slot of a call that ended with no outcome to record.
     */
    @Synchronized
    fun releaseProbe(service: String, method: String?) {
        serviceRegistry[getServiceKey(service, method)]?.hasOngoingRequests = false
    }

    /**
     * The pair is (status, body). With an HTTP code, the message is wrapped through ErrorResponse
     * as JSON. Without one, it is status 200 with the raw message.
     */
    private fun getLastResponseFor(key: String): Pair<Int?, String?> {
        serviceRegistry[key]?.failedRequests?.last()?.let {
            if (it.httpErrorCode != null) {
                val errorBodyJson = it.error?.let { error -> Gson().toJson(ErrorResponse(error)) }
                return Pair(it.httpErrorCode, errorBodyJson)
            }
            return Pair(200, it.error)
        }
        return Pair(200, null)
    }

    private fun checkStateForService(key: String) {
        if (areEnoughSucceededRequests(key)) {
            BDUtils.logDebugInfo("CircuitBreaker", "Transition for service $key: HALF_OPEN -> CLOSED")
            serviceRegistry[key]?.serviceState = CLOSED
            // Only failures are cleared here; succeededRequests keeps its entries.
            serviceRegistry[key]?.failedRequests?.clear()
            EventBus.getDefault().post(CircuitBreakerEvent(false, getOnlyService(key)))
        }
    }

    private fun isTimeToHalfOpenFor(key: String): Boolean {
        val currentTime = DateTime.now().millis
        // The result is cut down to whole seconds before it is compared with periodOpenToHalfOpen.
        val timePassed = TimeUnit.MILLISECONDS.toSeconds(currentTime - getOpenStateTimeStampFor(key))
        return timePassed >= (configRegistry[key]?.periodOpenToHalfOpen ?: 30)
    }

    private fun getOpenStateTimeStampFor(key: String) = serviceRegistry[key]?.openStateTimestamp ?: 0L

    private fun areEnoughSucceededRequests(key: String): Boolean {
        val count = serviceRegistry[key]?.succeededRequests?.size ?: 0
        return count >= (configRegistry[key]?.successThreshold ?: 5)
    }

    private fun ServiceData.shouldOpenService(key: String): Boolean = if (serviceState == CLOSED) {
        val count = failedRequests.size
        count >= (configRegistry[key]?.failureThreshold ?: 5)
    } else {
        serviceState == HALF_OPEN
    }

    private fun ServiceData.isInHalfOpen() = serviceState == HALF_OPEN

    private fun createErrorListFor(key: String): List<JsonObject> {
        val gson = Gson()
        return serviceRegistry[key]?.failedRequests?.toList()?.mapNotNull {
            try {
                // A failure without an HTTP code is reported as field "error.code" with the
                // numeric code or GENERIC_ERROR. Otherwise it is field "error" with the message.
                gson.toJsonTree(ErrorItem(getOnlyMethod(key), it.httpErrorCode.getErrorField(), it.httpErrorCode.getErrorValue(it.error, it.errorCode))).asJsonObject
            } catch (e: IllegalStateException) {
                return@mapNotNull null
            }
        } ?: emptyList()
    }

    private fun Int?.getErrorField(): String = if (this == null) "error.code" else "error"

    private fun Int?.getErrorValue(error: String?, errorCode: Int?): String = if (this == null) errorCode.getDefaultValue(GENERIC_ERROR).toString() else error.getDefaultValue(GENERIC_ERROR)

    /**
     * For example, ("scan", "upload") gives "scan.upload", while a null or empty method gives just
     * "scan".
     */
    private fun getServiceKey(service: String, method: String?) = when (method.isNullOrEmpty()) {
        true -> service
        else -> "$service.$method"
    }

    /**
     * "scan.upload" gives "scan"; a key with no dot is returned whole.
     */
    private fun getOnlyService(key: String) = key.substringBefore(".")

    private fun getOnlyMethod(key: String) = key.substringAfter(".")

    // Keeps only the most recent element
    private fun <T> ArrayList<T>.clearAllExceptLast() {
        if (isEmpty()) return
        val last = this[size - 1]
        clear()
        add(last)
    }

    private fun <T> T?.getDefaultValue(defaultValue: T): T = this ?: defaultValue

    companion object {
        const val GENERIC_ERROR = "Unknown error"

        /**
         * Each call replaces the instance, discarding all registered keys and their state.
         */
        @JvmStatic
        fun init() {
            sInstance = CircuitBreaker()
        }

        /**
         * Throws until init has run once.
         */
        @JvmStatic
        fun getInstance() = sInstance ?: throw RuntimeException("CircuitBreaker was not initialized!")

        private var sInstance: CircuitBreaker? = null
    }
}
