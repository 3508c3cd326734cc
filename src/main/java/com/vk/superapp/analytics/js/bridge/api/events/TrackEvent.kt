/*
 * Defines the Gson-mapped JSON shapes for VKWebAppTrackEvent: incoming parameters, a result
 * response and a failure event. Parameters.parse turns the raw bridge string into Parameters and
 * checks its required fields. Response serializes itself back to a JsonObject. The type fields
 * default to fixed result and failure names.
 */
package com.vk.superapp.analytics.js.bridge.api.events

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.vk.superapp.base.js.bridge.BaseEvent
import com.vk.superapp.base.js.bridge.Responses

interface TrackEvent : BaseEvent {
    data class Error(
        @SerializedName("type")
        val type: String = "VKWebAppTrackEventFailed",
        @SerializedName("data")
        val data: Data
    ) : BaseEvent.Error {

        data class Data(
            @SerializedName("type")
            val type: Type,
            @SerializedName("request_id")
            val requestId: String? = null,
            @SerializedName("client_error")
            val clientError: Responses.ClientError? = null
        ) : BaseEvent.Error.Data {
            /**
             * CLIENT_ERROR, written as "client_error", is the only error type declared.
             */
            enum class Type {
                @SerializedName("client_error")
                CLIENT_ERROR
            }
        }
    }

    /**
     * event_name and request_id are required, while custom_user_id and event_params may be absent.
     * event_params keeps any JSON value unparsed as a JsonElement.
     */
    data class Parameters(
        @SerializedName("event_name")
        val eventName: String,
        @SerializedName("request_id")
        val requestId: String,
        @SerializedName("custom_user_id")
        val customUserId: String? = null,
        @SerializedName("event_params")
        val eventParams: JsonElement? = null
    ) : BaseEvent.Parameters {

        // Gson bypasses Kotlin's null checks, so required fields are verified after parsing
        private fun checkNonNullParameters() {
            if (eventName == null) {
                throw IllegalArgumentException("Value of non-nullable member eventName cannot be\n                        null")
            }
            if (requestId == null) {
                throw IllegalArgumentException("Value of non-nullable member requestId cannot be\n                        null")
            }
        }

        companion object {
            /**
             * This throws from Gson on malformed JSON or from checkNonNullParameters on a missing
             * required field, and JsAnalyticsBridge reports both as failures. For example,
             * {"event_name":"x"} parses but fails the requestId check.
             */
            fun parse(data: String?): Parameters =
                Gson().fromJson(data, Parameters::class.java).apply { checkNonNullParameters() }
        }
    }

    data class Response(
        @SerializedName("type")
        val type: String = "VKWebAppTrackEventResult",
        @SerializedName("data")
        val data: Data,
        @SerializedName("request_id")
        val requestId: String?
    ) : BaseEvent.Response {

        /**
         * Returns a copy with the new request id and leaves this instance unchanged. The nested
         * Data keeps its own requestId.
         */
        override fun setRequestId(requestId: String): BaseEvent.Response = copy(requestId = requestId)

        /**
         * Each field is written under its SerializedName, including the defaulted type. A default
         * Gson instance leaves out null fields such as a missing requestId.
         */
        override fun toJson(): JsonObject {
            return Gson().toJsonTree(this).asJsonObject
        }

        data class Data(
            @SerializedName("result")
            val result: Boolean,
            @SerializedName("request_id")
            val requestId: String?
        )
    }
}
