package com.vk.superapp.api.analytics

import android.content.Context
import android.util.Log
import com.vk.superapp.core.vendor.SuperappDeviceIdProvider

/**
 * A device id read once from its vendor and kept in preferences under the provider's key.
 * Null while the vendor's service is not available or fails.
 */
abstract class VkBaseDeviceIdProvider : SuperappDeviceIdProvider {

    abstract fun getDeviceIdLogTag(): String
    abstract fun getDeviceIdPreferenceKey(): String
    abstract fun isProviderAvailable(context: Context): Boolean
    abstract fun loadDeviceId(context: Context): String

    override fun getDeviceId(context: Context): String? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.getString(getDeviceIdPreferenceKey(), null)?.let { return it }
        if (!isProviderAvailable(context)) {
            return null
        }
        val deviceId = try {
            loadDeviceId(context)
        } catch (e: Exception) {
            Log.w(getDeviceIdLogTag(), "device id not loaded", e)
            return null
        }
        prefs.edit().putString(getDeviceIdPreferenceKey(), deviceId).apply()
        Log.i(getDeviceIdLogTag(), "device id loaded: $deviceId")
        return deviceId
    }

    private companion object {
        const val PREFS_NAME = "vk_device_ids"
    }
}
