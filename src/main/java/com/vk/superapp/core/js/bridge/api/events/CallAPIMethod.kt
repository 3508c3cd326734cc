/*
 * Holds the API method call event's parameters, currently only request_id, and parses them from
 * the page's JSON, rejecting input that lacks that key.
 */
package com.vk.superapp.core.js.bridge.api.events

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.vk.superapp.base.js.bridge.BaseEvent

interface CallAPIMethod : BaseEvent {

    data class Parameters(
        @SerializedName("request_id") val requestId: String
    ) : BaseEvent.Parameters {

        // Gson fills fields by reflection, so a missing request_id arrives as null
        private fun checkNonNullParameters() {
            if (requestId == null) {
                throw IllegalArgumentException("Value of non-nullable member requestId cannot be null")
            }
        }

        companion object {
            /**
             * Example: {"request_id":"a1"} gives Parameters(requestId="a1"); {} throws
             * IllegalArgumentException from the check.
             */
            fun parse(data: String): Parameters =
                Gson().fromJson(data, Parameters::class.java).apply { checkNonNullParameters() }
        }
    }
}
