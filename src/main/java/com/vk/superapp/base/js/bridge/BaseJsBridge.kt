package com.vk.superapp.base.js.bridge

import com.vk.superapp.browser.internal.bridges.JsApiEvent
import com.vk.superapp.browser.internal.bridges.JsApiMethodType
import com.vk.superapp.core.errors.VkAppsErrors
import org.json.JSONObject

/**
 * Builds the messages the page receives, {"type": ..., "data": ...}, as the events do. Delivering
 * them to the page is the browser's part.
 */
abstract class BaseJsBridge {

    fun sendEventSuccess(type: JsApiMethodType, data: JSONObject) {
        sendToPage(message(type.methodName + RESULT, data))
    }

    fun sendEventFailed(type: JsApiMethodType, error: VkAppsErrors.Client) {
        sendToPage(message(type.methodName + FAILED, error.toJson()))
    }

    fun sendEventFailed(type: JsApiMethodType, data: JSONObject) {
        sendToPage(message(type.methodName + FAILED, data))
    }

    fun sendEventData(event: JsApiEvent, data: JSONObject) {
        sendToPage(message(event.eventName, data))
    }

    protected abstract fun sendToPage(message: JSONObject)

    private fun message(type: String, data: JSONObject) = JSONObject().put("type", type).put("data", data)

    private companion object {
        const val RESULT = "Result"
        const val FAILED = "Failed"
    }
}
