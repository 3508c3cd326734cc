/*
 * Adds a refresh hook that takes a presenter. STUB makes both methods no-ops, so tracking calls it
 * receives are still parsed and then dropped.
 */
package com.vk.superapp.analytics.js.bridge.api

import com.vk.superapp.analytics.js.bridge.api.events.TrackEvent
import com.vk.superapp.base.js.bridge.JsBridgeParameterResult
import com.vk.superapp.base.js.bridge.VkUiPresenter

interface JsAnalyticsDelegate : JsAnalyticsBridge {

    fun refresh(presenter: VkUiPresenter)

    companion object {
        val STUB: JsAnalyticsDelegate = object : JsAnalyticsDelegate {
            override fun VKWebAppTrackEventInternal(parametersResult: JsBridgeParameterResult<TrackEvent.Parameters>) {}
            override fun refresh(presenter: VkUiPresenter) {}
        }
    }
}
