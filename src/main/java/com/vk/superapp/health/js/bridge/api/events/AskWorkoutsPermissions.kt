/*
 * Defines the Gson-mapped JSON shapes for the ask-workouts-permissions bridge event, using the
 * snake_case keys given in SerializedName. Parameters.parse reads incoming JSON and rejects a
 * missing request_id; Response carries the permission result, gets its request id through
 * setRequestId and is turned into JSON by toJson; Error wraps a typed client error.
 */
package com.vk.superapp.health.js.bridge.api.events

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.vk.superapp.base.js.bridge.BaseEvent
import com.vk.superapp.base.js.bridge.Responses

interface AskWorkoutsPermissions : BaseEvent {
    /**
     * type defaults to the failure event name, so callers normally supply only data.
     */
    data class Error(
        @SerializedName("type")
        val type: String = "VKWebAppAskWorkoutsPermissionsFailed",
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
             * Only one error type exists, serialized as client_error.
             */
            enum class Type {
                @SerializedName("client_error")
                CLIENT_ERROR
            }
        }
    }

    data class Parameters(
        @SerializedName("request_id")
        val requestId: String
    ) : BaseEvent.Parameters {

        // Gson may leave non-nullable fields null when the key is missing from the JSON.
        private fun checkNonNullParameters() {
            if (requestId == null) {
                throw IllegalArgumentException("Value of non-nullable member requestId cannot be\n                        null")
            }
        }

        companion object {
            /**
             * A new Gson instance is built on each call, and the null check runs after
             * deserialization, so input without request_id throws IllegalArgumentException.
             */
            fun parse(data: String): Parameters = Gson().fromJson(data,
                Parameters::class.java).apply { checkNonNullParameters() }
        }
    }

    data class Response(
        @SerializedName("type")
        val type: String = "VKWebAppAskWorkoutsPermissionsResult",
        @SerializedName("data")
        val data: Data,
        @SerializedName("request_id")
        val requestId: String?
    ) : BaseEvent.Response {
        /**
         * copy returns a new Response with only the outer request id replaced; the original is
         * unchanged and data.requestId is left as it was.
         */
        override fun setRequestId(requestId: String): BaseEvent.Response =
            copy(requestId = requestId)

        override fun toJson(): JsonObject = Gson().toJsonTree(this).asJsonObject

        data class Data(
            @SerializedName("permission_state")
            val permissionState: String? = null,
            @SerializedName("request_id")
            val requestId: String?
        )
    }
}
