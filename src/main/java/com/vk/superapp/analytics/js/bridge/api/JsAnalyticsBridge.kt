/*
 * Takes the VKWebAppTrackEvent call from page JavaScript, parses its JSON string into TrackEvent
 * parameters and passes the result to VKWebAppTrackEventInternal.
 */
package com.vk.superapp.analytics.js.bridge.api

import android.webkit.JavascriptInterface
import com.vk.superapp.analytics.js.bridge.api.events.TrackEvent
import com.vk.superapp.base.js.bridge.JsBridgeParameterResult

interface JsAnalyticsBridge {
    @JavascriptInterface
    fun VKWebAppTrackEvent(data: String?) {
        try {
            val parameters = TrackEvent.Parameters.parse(data)
            VKWebAppTrackEventInternal(JsBridgeParameterResult.success(parameters, data))
        } catch (ex: Exception) {
            VKWebAppTrackEventInternal(JsBridgeParameterResult.failure(ex, data))
        }
    }

    fun VKWebAppTrackEventInternal(parametersResult: JsBridgeParameterResult<TrackEvent.Parameters>)

}
