/*
 * getDeviceId needs a Context and may return null; getStatsKey does not.
 */
package com.vk.superapp.core.vendor

/** A source of a device id that stats report under its own key. */
interface SuperappDeviceIdProvider {
    fun getDeviceId(context: android.content.Context): String?
    fun getStatsKey(): String
}
