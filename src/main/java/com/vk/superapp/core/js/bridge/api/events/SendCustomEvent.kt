/*
 * Defines the JSON shapes for a custom-event bridge call: the incoming request parameters, the
 * success reply and the failure reply. Parameters.parse turns a raw JSON string into Parameters
 * with Gson and rejects input that lacks event or request_id. Response and Error each carry a
 * fixed type string beside a nested data object that holds the result or the error details.
 */
package com.vk.superapp.core.js.bridge.api.events

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.vk.superapp.base.js.bridge.BaseEvent
import com.vk.superapp.base.js.bridge.Responses

interface SendCustomEvent : BaseEvent {

    data class Parameters(
        @SerializedName("event") val event: String,
        @SerializedName("request_id") val requestId: String,
        @SerializedName("type") val type: String? = null,
        @SerializedName("timezone") val timezone: String? = null,
        @SerializedName("json") val json: String? = null,
        @SerializedName("screen") val screen: String? = null
    ) : BaseEvent.Parameters {

        // Gson bypasses Kotlin null-safety, so required members are verified after parsing
        private fun checkNonNullParameters() {
            if (event == null) {
                throw IllegalArgumentException("Value of non-nullable member event cannot be\n                        null")
            }
            if (requestId == null) {
                throw IllegalArgumentException("Value of non-nullable member requestId cannot be\n                        null")
            }
        }

        companion object {
            /**
             * A missing event or request_id key leaves that field null despite its type, so parse
             * throws IllegalArgumentException instead of returning a half-filled object, while
             * absent optional keys simply stay null.
             */
            fun parse(data: String): Parameters =
                Gson().fromJson(data, Parameters::class.java).apply { checkNonNullParameters() }
        }
    }

    data class Response(
        @SerializedName("type") val type: String = "VKWebAppSendCustomEventResult",
        @SerializedName("data") val data: Data,
        @SerializedName("request_id") val requestId: String?
    ) : BaseEvent.Response {

        data class Data(
            @SerializedName("result") val result: Boolean,
            @SerializedName("request_id") val requestId: String?
        )

        /**
         * Only the outer request id is replaced in the returned copy, and data.requestId keeps its
         * old value, so the two ids can differ.
         */
        override fun setRequestId(requestId: String): BaseEvent.Response = copy(requestId = requestId)

        override fun toJson(): JsonObject {
            /**
             * Gson writes every field under its SerializedName, including the default type string,
             * and a default Gson instance leaves out null request ids.
             */
            return Gson().toJsonTree(this).asJsonObject
        }
    }

    data class Error(
        @SerializedName("type") val type: String = "VKWebAppSendCustomEventFailed",
        @SerializedName("data") val data: Data
    ) : BaseEvent.Error {

        data class Data(
            @SerializedName("type") val type: Type,
            @SerializedName("request_id") val requestId: String? = null,
            @SerializedName("client_error") val clientError: Responses.ClientError? = null
        ) : BaseEvent.Error.Data {

            /**
             * CLIENT_ERROR is the only error kind, and Gson writes it as client_error.
             */
            enum class Type {
                @SerializedName("client_error") CLIENT_ERROR;
            }
        }
    }
}
