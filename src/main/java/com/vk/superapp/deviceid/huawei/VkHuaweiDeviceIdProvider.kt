/*
 * Supplies the Huawei advertising identifier as a device id through the hooks of
 * VkBaseDeviceIdProvider. Availability is checked and the id is read through AdvertisingIdClient,
 * while fixed names serve as the log tag, the preference key and the stats key oaid.
 */
package com.vk.superapp.deviceid.huawei

import android.content.Context
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import com.vk.superapp.api.analytics.VkBaseDeviceIdProvider

private const val LOG_TAG = "huaweiDeviceId"

private const val DEVICE_ID_PREFERENCE_KEY = "huaweiDeviceId"

/**
 * Provide device id for huawei phones.
 */
public object VkHuaweiDeviceIdProvider : VkBaseDeviceIdProvider() {

    override fun getDeviceIdLogTag(): String = LOG_TAG
    override fun getDeviceIdPreferenceKey(): String = DEVICE_ID_PREFERENCE_KEY

    override fun isProviderAvailable(context: Context): Boolean =
        AdvertisingIdClient.isAdvertisingIdAvailable(context)

    override fun loadDeviceId(context: Context): String = AdvertisingIdClient.getAdvertisingIdInfo(
        context
    ).id

    override fun getStatsKey(): String = "oaid"
}
