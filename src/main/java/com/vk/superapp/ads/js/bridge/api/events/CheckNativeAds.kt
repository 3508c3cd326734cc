/*
 * Defines the JSON shapes for a native-ads check over the JS bridge: incoming parameters, a
 * success response and a failure payload. Parameters.parse decodes text with Gson and then
 * verifies the required fields. A Response carries the result and a request id, which setRequestId
 * swaps in through copy before toJson serializes it.
 */
package com.vk.superapp.ads.js.bridge.api.events

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.vk.superapp.base.js.bridge.BaseEvent
import com.vk.superapp.base.js.bridge.Responses

interface CheckNativeAds : BaseEvent {

    /**
     * type defaults to the failure event name, so callers usually supply only data.
     */
    data class Error(
        @SerializedName("type") val type: String = "VKWebAppCheckNativeAdsFailed",
        @SerializedName("data") val data: Data
    ) : BaseEvent.Error {

        data class Data(
            @SerializedName("type") val type: Type,
            @SerializedName("request_id") val requestId: String? = null,
            @SerializedName("client_error") val clientError: Responses.ClientError? = null
        ) : BaseEvent.Error.Data {

            enum class Type {
                /**
                 * Gson writes this constant as "client_error" rather than its Kotlin name.
                 */
                @SerializedName("client_error") CLIENT_ERROR
            }
        }
    }

    data class Parameters(
        @SerializedName("ad_format") val adFormat: String,
        @SerializedName("request_id") val requestId: String,
        @SerializedName("use_waterfall") val useWaterfall: Boolean? = null
    ) : BaseEvent.Parameters {

        // Gson skips Kotlin's null checks, so required fields are verified after parsing.
        private fun checkNonNullParameters() {
            if (adFormat == null) {
                throw IllegalArgumentException("Value of non-nullable member adFormat cannot be\n                        null")
            }
            if (requestId == null) {
                throw IllegalArgumentException("Value of non-nullable member requestId cannot be\n                        null")
            }
        }

        companion object {

            /**
             * A malformed JSON string throws from fromJson before any null check runs.
             */
            fun parse(data: String): Parameters = Gson().fromJson(data, Parameters::class.java)
                .also { it.checkNonNullParameters() }
        }
    }

    data class Response(
        @SerializedName("type") val type: String = "VKWebAppCheckNativeAdsResult",
        @SerializedName("data") val data: Data,
        @SerializedName("request_id") val requestId: String?
    ) : BaseEvent.Response {

        /**
         * copy returns a new Response and leaves this one unchanged; the requestId inside Data is
         * not touched.
         */
        override fun setRequestId(requestId: String): BaseEvent.Response {
            return copy(requestId = requestId)
        }

        override fun toJson(): JsonObject {
            // Every field is written under its SerializedName key, and Gson's default settings
            // leave out a null requestId.
            return Gson().toJsonTree(this).asJsonObject
        }

        data class Data(
            @SerializedName("result") val result: Boolean,
            @SerializedName("request_id") val requestId: String?
        )
    }
}
