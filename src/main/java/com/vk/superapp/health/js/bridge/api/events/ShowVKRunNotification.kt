/*
 * Defines the JSON shapes that a health bridge method exchanges with a web app, using Gson for
 * both parsing and serializing. The flow starts when incoming text goes through Parameters.parse.
 * The handler then replies with a Response or an Error whose type string names the outcome. The
 * handler can stamp the request id onto a Response afterwards through setRequestId.
 */
package com.vk.superapp.health.js.bridge.api.events

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.vk.superapp.base.js.bridge.BaseEvent
import com.vk.superapp.base.js.bridge.Responses

interface ShowVKRunNotification : BaseEvent {

    /**
     * The failure payload groups a reason code with optional request and client-error details
     * under "data".
     */
    data class Error(
        @SerializedName("type") val type: String = "VKWebAppShowVKRunNotificationFailed",
        @SerializedName("data") val data: Data
    ) : BaseEvent.Error {
        data class Data(
            @SerializedName("type") val type: Type,
            @SerializedName("request_id") val requestId: String? = null,
            @SerializedName("client_error") val clientError: Responses.ClientError? = null
        ) : BaseEvent.Error.Data {
            /**
             * The enum has a single constant, which is written as "client_error" on the wire.
             */
            enum class Type {
                @SerializedName("client_error") CLIENT_ERROR;
            }
        }
    }

    data class Response(
        @SerializedName("type") val type: String = "VKWebAppShowVKRunNotificationResult",
        @SerializedName("data") val data: Data,
        @SerializedName("request_id") val requestId: String?
    ) : BaseEvent.Response {
        /**
         * This returns a new copy with only the outer requestId replaced, so the requestId inside
         * data stays as it was.
         */
        override fun setRequestId(requestId: String): BaseEvent.Response = copy(requestId = requestId)

        /**
         * Gson skips null fields by default, so a null requestId or null Data flags are left out
         * of the object.
         */
        override fun toJson(): JsonObject = Gson().toJsonTree(this).asJsonObject

        data class Data(
            @SerializedName("is_feature_available") val isFeatureAvailable: Boolean? = null,
            @SerializedName("result") val result: Boolean? = null,
            @SerializedName("is_showing") val isShowing: Boolean? = null,
            @SerializedName("id") val id: String? = null,
            @SerializedName("request_id") val requestId: String?
        )
    }

    /**
     * Only request_id must be present in the incoming JSON, and every other field may be missing.
     */
    data class Parameters(
        @SerializedName("request_id") val requestId: String,
        @SerializedName("method_status") val methodStatus: Boolean? = null,
        @SerializedName("id") val id: String? = null,
        @SerializedName("target") val target: Int? = null,
        @SerializedName("image") val image: String? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("type") val type: String? = null,
        @SerializedName("deeplink") val deeplink: String? = null,
    ) : BaseEvent.Parameters {

        // Gson bypasses Kotlin's null checks, so required fields are verified after parsing.
        private fun checkNonNullParameters() {
            // For example, parsing {"id":"x"} leaves requestId null, so this check throws.
            if (requestId == null) {
                throw IllegalArgumentException("Value of non-nullable member requestId cannot be\n                        null")
            }
        }

        companion object {
            /**
             * The apply block runs the check before returning, so callers never receive a
             * Parameters object without a requestId.
             */
            fun parse(data: String): Parameters =
                Gson().fromJson(data, Parameters::class.java).apply { checkNonNullParameters() }
        }
    }
}
