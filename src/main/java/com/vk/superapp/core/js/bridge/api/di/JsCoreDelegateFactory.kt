/*
 * Declares how a JsCoreDelegate is made from a presenter, a bridge and a callback; its STUB is
 * what the stub DI component exposes.
 */
package com.vk.superapp.core.js.bridge.api.di

import com.vk.superapp.base.js.bridge.BaseJsBridge
import com.vk.superapp.base.js.bridge.CoreBridgeCallback
import com.vk.superapp.base.js.bridge.VkUiPresenter
import com.vk.superapp.core.js.bridge.api.JsCoreDelegate

interface JsCoreDelegateFactory {

    /**
     * presenter is nullable, so an implementation must cope without one.
     */
    fun create(
        presenter: VkUiPresenter?,
        bridge: BaseJsBridge,
        callback: CoreBridgeCallback
    ): JsCoreDelegate

    companion object {
        /**
         * Ignores every argument and returns the shared JsCoreDelegate.STUB.
         */
        val STUB = object : JsCoreDelegateFactory {
            override fun create(
                presenter: VkUiPresenter?,
                bridge: BaseJsBridge,
                callback: CoreBridgeCallback
            ): JsCoreDelegate = JsCoreDelegate.STUB
        }
    }
}
