/*
 * Declares how an ads delegate is built from an optional presenter, a bridge and a lazy context
 * source, and provides a no-op variant.
 */
package com.vk.superapp.ads.js.bridge.api.di

import android.content.Context
import com.vk.superapp.ads.js.bridge.api.JsAdsDelegate
import com.vk.superapp.base.js.bridge.BaseJsBridge
import com.vk.superapp.base.js.bridge.VkUiPresenter

interface JsAdsDelegateFactory {

    fun create(
        presenter: VkUiPresenter?,
        bridge: BaseJsBridge,
        contextProvider: () -> Context
    ): JsAdsDelegate

    companion object {

        /**
         * Ignores all three arguments and always returns JsAdsDelegate.STUB.
         */
        val STUB = object : JsAdsDelegateFactory {

            override fun create(
                presenter: VkUiPresenter?,
                bridge: BaseJsBridge,
                contextProvider: () -> Context
            ): JsAdsDelegate = JsAdsDelegate.STUB
        }
    }
}
