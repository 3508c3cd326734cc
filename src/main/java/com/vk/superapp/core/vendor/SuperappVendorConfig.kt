/*
 * Carries a list of device id providers, empty by default.
 */
package com.vk.superapp.core.vendor

public data class SuperappVendorConfig(
    val deviceIdProviders: List<SuperappDeviceIdProvider> = emptyList()
)
