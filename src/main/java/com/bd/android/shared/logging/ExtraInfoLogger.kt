/*
 * Bundles five optional strings, null by default, with two StringBuilders that every caller must
 * supply.
 */
package com.bd.android.shared.logging

/**
 * copy() shares the same StringBuilders, and equality compares them by reference, not content.
 */
data class ExtraInfoLogger(
    val partner: String? = null,
    val appId: String? = null,
    val platform: String? = null,
    val epaasSDKVersion: String? = null,
    val connectDeviceId: String? = null,
    val deviceInfo: StringBuilder,
    val modulesInfo: StringBuilder,
)
