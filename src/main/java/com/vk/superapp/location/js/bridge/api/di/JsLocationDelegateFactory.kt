/*
 * Declares how a JsLocationBridge is produced; the STUB factory returns JsLocationBridgeStub on
 * every create call instead of building a new bridge.
 */
package com.vk.superapp.location.js.bridge.api.di

import com.vk.superapp.location.js.bridge.api.JsLocationBridge
import com.vk.superapp.location.js.bridge.api.JsLocationBridgeStub

interface JsLocationDelegateFactory {

    fun create(): JsLocationBridge

    companion object {

        val STUB = object : JsLocationDelegateFactory {
            override fun create(): JsLocationBridge {
                return JsLocationBridgeStub
            }
        }
    }
}
