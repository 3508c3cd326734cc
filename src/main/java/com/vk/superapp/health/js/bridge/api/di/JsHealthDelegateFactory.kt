/*
 * Supplies JsHealthBridge instances through a single-method factory; STUB always returns the
 * shared JsHealthBridgeStub object rather than building a bridge.
 */
package com.vk.superapp.health.js.bridge.api.di

import com.vk.superapp.health.js.bridge.api.JsHealthBridge
import com.vk.superapp.health.js.bridge.api.JsHealthBridgeStub

fun interface JsHealthDelegateFactory {
    companion object {
        val STUB: JsHealthDelegateFactory =
            JsHealthDelegateFactory {
                JsHealthBridgeStub
            }
    }

    fun create(): JsHealthBridge
}
