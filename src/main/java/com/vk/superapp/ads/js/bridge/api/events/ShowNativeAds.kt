/*
 * Describes the JSON messages for the show-native-ads bridge event. Incoming parameters are parsed
 * with Gson and then checked for their required fields. Success and failure replies carry fixed
 * type names and are serialized back with Gson. Response.setRequestId returns a copy with the id
 * replaced and leaves the original unchanged.
 */
package com.vk.superapp.ads.js.bridge.api.events

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.vk.superapp.base.js.bridge.BaseEvent
import com.vk.superapp.base.js.bridge.Responses

interface ShowNativeAds : BaseEvent {
    data class Parameters(
        @SerializedName("ad_format") val adFormat: String,
        @SerializedName("request_id") val requestId: String,
        @SerializedName("use_waterfall") val useWaterfall: Boolean? = null
    ) : BaseEvent.Parameters {

        // Gson skips Kotlin's null checks, so required members are verified after parsing
        private fun checkNonNullParameters() {
            // Gson can leave a non-nullable property holding null when its key is absent. For
            // example, input {"request_id":"r1"} leaves adFormat null, so parsing fails here.
            if (adFormat == null) {
                throw IllegalArgumentException("Value of non-nullable member adFormat cannot be\n                        null")
            }
            if (requestId == null) {
                throw IllegalArgumentException("Value of non-nullable member requestId cannot be\n                        null")
            }
        }

        companion object {
            /**
             * Each call uses a new Gson instance, and malformed JSON throws inside fromJson before
             * the check runs. A missing use_waterfall key simply stays null.
             */
            fun parse(data: String): Parameters = Gson().fromJson(data, Parameters::class.java)
                .apply { checkNonNullParameters() }
        }
    }

    data class Response(
        @SerializedName("type") val type: String = "VKWebAppShowNativeAdsResult",
        @SerializedName("data") val data: Data,
        @SerializedName("request_id") val requestId: String?
    ) : BaseEvent.Response {
        override fun setRequestId(requestId: String): BaseEvent.Response = copy(requestId = requestId)
        /**
         * Default Gson omits null fields, so a null requestId produces no request_id key.
         */
        override fun toJson(): JsonObject = Gson().toJsonTree(this).asJsonObject

        data class Data(
            @SerializedName("result") val result: Boolean,
            @SerializedName("request_id") val requestId: String?,
        )
    }

    data class Error(
        @SerializedName("type") val type: String = "VKWebAppShowNativeAdsFailed",
        @SerializedName("data") val data: Data,
    ) : BaseEvent.Error {
        data class Data(
            @SerializedName("type") val type: Type,
            @SerializedName("request_id") val requestId: String? = null,
            @SerializedName("client_error") val clientError: Responses.ClientError? = null
        ) : BaseEvent.Error.Data {
            /**
             * The annotation makes Gson write CLIENT_ERROR as "client_error".
             */
            enum class Type { @SerializedName("client_error")
            CLIENT_ERROR
            }
        }
    }
}
