/*
 * Supplies the JsMethod descriptor that names the VKWebAppTrackEvent bridge call.
 */
package com.vk.superapp.analytics.js.bridge.api

import com.vk.superapp.base.js.bridge.JsMethod

internal object JsAnalyticsMethods {
    fun methodVKWebAppTrackEvent() = JsMethod("VKWebAppTrackEvent")
}
