/*
 * Describes the messages of a bridge event that checks a banner ad: incoming parameters carrying a
 * request id, a success response, and a failure payload. Parameters are parsed with Gson and then
 * validated. Response can be given a request id and turned into a Gson JSON tree. Error carries a
 * typed error kind with optional client error details.
 */
package com.vk.superapp.ads.js.bridge.api.events

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.vk.superapp.base.js.bridge.BaseEvent
import com.vk.superapp.base.js.bridge.Responses

interface CheckBannerAd : BaseEvent {

    data class Parameters(
        @SerializedName("request_id") val requestId: String
    ) : BaseEvent.Parameters {

        // Gson bypasses Kotlin's null checks, so a missing request_id has to be rejected by hand
        private fun checkNonNullParameters() {
            if (requestId == null) {
                throw IllegalArgumentException("Value of non-nullable member requestId cannot be\n                        null")
            }
        }

        companion object {

            /**
             * The parsed object is returned only after checkNonNullParameters passes; otherwise
             * the IllegalArgumentException reaches the caller.
             */
            fun parse(data: String): Parameters =
                Gson().fromJson(data, Parameters::class.java).apply { checkNonNullParameters() }
        }
    }

    data class Response(
        @SerializedName("type") val type: String = "VKWebAppCheckBannerAdResult",
        @SerializedName("data") val data: Data,
        @SerializedName("request_id") val requestId: String?
    ) : BaseEvent.Response {

        /**
         * copy keeps type and data and returns a new instance, leaving this one unchanged.
         */
        override fun setRequestId(requestId: String): BaseEvent.Response = copy(requestId = requestId)

        override fun toJson(): JsonObject = Gson().toJsonTree(this).asJsonObject

        /**
         * Only result and requestId lack defaults, so unset banner fields stay null and are left
         * out of the JSON.
         */
        data class Data(
            @SerializedName("result") val result: Boolean,
            @SerializedName("banner_width") val bannerWidth: Int? = null,
            @SerializedName("banner_height") val bannerHeight: Int? = null,
            @SerializedName("banner_location") val bannerLocation: String? = null,
            @SerializedName("layout_type") val layoutType: String? = null,
            @SerializedName("request_id") val requestId: String?
        )
    }

    data class Error(
        @SerializedName("type") val type: String = "VKWebAppCheckBannerAdFailed",
        @SerializedName("data") val data: Data
    ) : BaseEvent.Error {

        data class Data(
            @SerializedName("type") val type: Type,
            @SerializedName("request_id") val requestId: String? = null,
            @SerializedName("client_error") val clientError: Responses.ClientError? = null
        ) : BaseEvent.Error.Data {

            enum class Type {

                /**
                 * This annotation makes Gson write CLIENT_ERROR as "client_error".
                 */
                @SerializedName("client_error")
                CLIENT_ERROR
            }
        }
    }
}
