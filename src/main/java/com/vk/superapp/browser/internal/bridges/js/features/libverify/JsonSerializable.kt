/*
 * Builds the JSON payload for a libverify state event: the state name, the loader flag, and any
 * extra key/value pairs that the state adds.
 */
package com.vk.superapp.browser.internal.bridges.js.features.libverify

import org.json.JSONObject

abstract class JsonSerializable {

    abstract val stateName: String

    open val additionalParams: Map<String, Any> = emptyMap()

    fun toJson(showLoader: Boolean) =
        JSONObject().apply {
            put("current_state", stateName)
            put("current_loader_state", showLoader)
            additionalParams.forEach {
                put(it.key, it.value)
            }
        }

}
