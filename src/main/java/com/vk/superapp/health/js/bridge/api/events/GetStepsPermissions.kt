/*
 * Defines the JSON shapes of the steps-permission bridge event: the incoming parameters, a success
 * response and a failure error. Parameters.parse builds the object with Gson, then rejects a
 * missing request id. Response turns itself into a JsonObject through Gson, and setRequestId gives
 * back a copy carrying the id. Error wraps a typed payload whose only kind is a client error.
 */
package com.vk.superapp.health.js.bridge.api.events

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.vk.superapp.base.js.bridge.BaseEvent
import com.vk.superapp.base.js.bridge.Responses

interface GetStepsPermissions : BaseEvent {

    data class Parameters(
        @SerializedName("request_id")
        val requestId: String
    ) : BaseEvent.Parameters {

        // Gson may leave non-nullable fields null, so they are checked after parsing
        private fun checkNonNullParameters() {
            // Input such as {} gets this far and fails here with IllegalArgumentException.
            if (requestId == null) {
                throw IllegalArgumentException("Value of non-nullable member requestId cannot be\n                        null")
            }
        }

        companion object {
            fun parse(data: String): Parameters =
                Gson().fromJson(data, Parameters::class.java).also { it.checkNonNullParameters() }
        }
    }

    data class Response(
        @SerializedName("type")
        val type: String = "VKWebAppGetStepsPermissionsResult",
        @SerializedName("data")
        val data: Data,
        @SerializedName("request_id")
        val requestId: String?
    ) : BaseEvent.Response {

        data class Data(
            @SerializedName("has_permissions")
            val hasPermissions: Boolean,
            @SerializedName("mobile_services_type")
            val mobileServicesType: String,
            @SerializedName("request_id")
            val requestId: String?
        )

        /**
         * Only the outer request_id changes; type, data and the request_id inside Data are kept as
         * they were.
         */
        override fun setRequestId(requestId: String): BaseEvent.Response = copy(requestId = requestId)

        /**
         * A default Gson leaves out null fields, so a null requestId produces no request_id key.
         */
        override fun toJson(): JsonObject = Gson().toJsonTree(this).asJsonObject
    }

    data class Error(
        @SerializedName("type")
        val type: String = "VKWebAppGetStepsPermissionsFailed",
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
            enum class Type {
                /**
                 * Written to JSON as "client_error", not as the constant's name.
                 */
                @SerializedName("client_error")
                CLIENT_ERROR
            }
        }
    }
}
