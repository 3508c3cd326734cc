/*
 * Defines the JSON shapes for the GetWorkoutsPermissions bridge event: request parameters, a
 * success response and a failure payload. Parameters.parse reads the request with Gson and then
 * validates it. Response and Error are written back with Gson, and their SerializedName keys
 * become the JSON field names.
 */
package com.vk.superapp.health.js.bridge.api.events

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.vk.superapp.base.js.bridge.BaseEvent
import com.vk.superapp.base.js.bridge.Responses

interface GetWorkoutsPermissions : BaseEvent {

    data class Parameters(
        @SerializedName("request_id") val requestId: String
    ) : BaseEvent.Parameters {

        // Gson can leave non-nullable fields null, so they are checked after parsing.
        private fun checkNonNullParameters() {
            // A body such as {} with no "request_id" key reaches this branch and is rejected here.
            if (requestId == null) {
                throw IllegalArgumentException("Value of non-nullable member requestId cannot be\n                        null")
            }
        }

        companion object {
            /**
             * Malformed JSON makes Gson throw before validation runs. Well-formed JSON that lacks
             * the id fails in checkNonNullParameters instead.
             */
            fun parse(data: String): Parameters {
                return Gson().fromJson(data, Parameters::class.java).apply { checkNonNullParameters() }
            }
        }
    }

    data class Response(
        @SerializedName("type") val type: String = "VKWebAppGetWorkoutsPermissionsResult",
        @SerializedName("data") val data: Data,
        @SerializedName("request_id") val requestId: String?,
    ) : BaseEvent.Response {
        /**
         * Only the outer requestId is replaced, and the nested Data keeps its own request_id.
         */
        override fun setRequestId(requestId: String): BaseEvent.Response {
            return copy(requestId = requestId)
        }

        override fun toJson(): JsonObject {
            // The default type string is always emitted, and by default Gson omits null fields
            // such as an unset requestId.
            return Gson().toJsonTree(this).asJsonObject
        }

        data class Data(
            @SerializedName("permission_state") val permissionState: String,
            @SerializedName("mobile_services_type") val mobileServicesType: String,
            @SerializedName("has_activity_recognition") val hasActivityRecognition: Boolean,
            @SerializedName("has_logged_gms") val hasLoggedGms: Boolean? = null,
            @SerializedName("request_id") val requestId: String?,
        )
    }

    data class Error(
        @SerializedName("type") val type: String = "VKWebAppGetWorkoutsPermissionsFailed",
        @SerializedName("data") val data: Data
    ) : BaseEvent.Error {
        data class Data(
            @SerializedName("type") val type: Type,
            @SerializedName("request_id") val requestId: String? = null,
            @SerializedName("client_error") val clientError: Responses.ClientError? = null
        ) : BaseEvent.Error.Data {
            enum class Type {
                /**
                 * Serialized as "client_error" rather than as the constant name.
                 */
                @SerializedName("client_error") CLIENT_ERROR
            }
        }
    }
}
