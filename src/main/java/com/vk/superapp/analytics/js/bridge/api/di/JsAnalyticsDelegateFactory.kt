/*
 * Builds a JsAnalyticsDelegate from an analytics bridge, an optional presenter and the base JS
 * bridge. STUB ignores all three arguments and returns the shared no-op JsAnalyticsDelegate.STUB.
 */
package com.vk.superapp.analytics.js.bridge.api.di

import com.vk.superapp.analytics.js.bridge.api.JsAnalyticsDelegate
import com.vk.superapp.base.js.bridge.BaseJsBridge
import com.vk.superapp.base.js.bridge.VkUiPresenter
import com.vk.superapp.bridges.SuperappAnalyticsBridge

interface JsAnalyticsDelegateFactory {
    /**
     * The presenter may be null here, whereas JsAnalyticsDelegate.refresh takes a non-null
     * presenter.
     */
    fun create(
        analytics: SuperappAnalyticsBridge,
        presenter: VkUiPresenter?,
        bridge: BaseJsBridge
    ): JsAnalyticsDelegate
    companion object {
        val STUB: JsAnalyticsDelegateFactory = object : JsAnalyticsDelegateFactory {
            override fun create(
                analytics: SuperappAnalyticsBridge,
                presenter: VkUiPresenter?,
                bridge: BaseJsBridge
            ): JsAnalyticsDelegate {
                return JsAnalyticsDelegate.STUB
            }
        }
    }
}
