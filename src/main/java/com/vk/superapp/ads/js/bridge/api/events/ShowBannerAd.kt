/*
 * Models the JSON messages of a banner-ad show event: Parameters is parsed from incoming JSON
 * text, and Error and Response are the outgoing results, each with a default type string. Gson
 * maps every field through its SerializedName key. A Response gets its request id through
 * setRequestId, which returns a copy, and toJson then turns it into a JsonObject.
 */
package com.vk.superapp.ads.js.bridge.api.events

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.vk.superapp.base.js.bridge.BaseEvent
import com.vk.superapp.base.js.bridge.Responses

interface ShowBannerAd : BaseEvent {
    data class Parameters(
        @SerializedName("request_id")
        val requestId: String,
        @SerializedName("banner_location")
        val bannerLocation: String? = null,
        @SerializedName("layout_type")
        val layoutType: String? = null,
        @SerializedName("can_close")
        val canClose: Boolean? = null
    ) : BaseEvent.Parameters {

        // Gson bypasses Kotlin's null-safety, so the required field is checked after parsing
        private fun checkNonNullParameters() {
            // This check can be true at runtime when the JSON lacks "request_id" or sets it to
            // null, even though the property type is non-null.
            if (requestId == null) {
                throw IllegalArgumentException("Value of non-nullable member requestId cannot be\n                        null")
            }
        }

        companion object {
            /**
             * Parsing and validation happen in one step, so a missing request id throws
             * IllegalArgumentException instead of producing an object.
             */
            fun parse(data: String): Parameters = Gson().fromJson(data, Parameters::class.java).apply { checkNonNullParameters() }
        }
    }

    data class Error(
        @SerializedName("type")
        val type: String = "VKWebAppShowBannerAdFailed",
        @SerializedName("data")
        val data: ShowBannerAd.Error.Data
    ) : BaseEvent.Error {

        /**
         * Type names the cause of the failure, and clientError holds its details.
         */
        data class Data(
            @SerializedName("type")
            val type: Type,
            @SerializedName("request_id")
            val requestId: String? = null,
            @SerializedName("client_error")
            val clientError: Responses.ClientError? = null
        ) : BaseEvent.Error.Data {

            enum class Type {
                @SerializedName("client_error")
                CLIENT_ERROR
            }
        }
    }

    data class Response(
        @SerializedName("type")
        val type: String = "VKWebAppShowBannerAdResult",
        @SerializedName("data")
        val data: ShowBannerAd.Response.Data,
        @SerializedName("request_id")
        val requestId: String?
    ): BaseEvent.Response {

        /**
         * Returns a new Response and leaves the receiver unchanged, and the requestId inside Data
         * is left as it was.
         */
        override fun setRequestId(requestId: String) = copy(requestId = requestId)

        /**
         * Serialises with the SerializedName keys, so request_id appears at the top level and
         * separately inside data.
         */
        override fun toJson(): JsonObject = Gson().toJsonTree(this).asJsonObject

        data class Data(
            @SerializedName("result")
            val result: Boolean,
            @SerializedName("banner_width")
            val bannerWidth: Int,
            @SerializedName("banner_height")
            val bannerHeight: Int,
            @SerializedName("banner_location")
            val bannerLocation: String,
            @SerializedName("layout_type")
            val layoutType: String,
            @SerializedName("request_id")
            val requestId: String?
        )
    }
}
