package com.vk.superapp.core.js.bridge.api.events

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.vk.superapp.base.js.bridge.BaseEvent
import com.vk.superapp.base.js.bridge.Responses

/**
 * VKWebAppStorageGet
 */
interface StorageGet : BaseEvent {
    data class Parameters(
        // Array with the keys of values you want to get
        @SerializedName("keys")
        val keys: List<String>,

        // Identifier, will be returned in a response
        @SerializedName("request_id")
        val requestId: String
    ) : BaseEvent.Parameters {
        // Gson may leave non-nullable members null, so they are checked after parsing
        private fun checkNonNullParameters() {
            if (keys == null) {
                throw IllegalArgumentException("Value of non-nullable member keys cannot be\n                        null")
            }
            if (requestId == null) {
                throw IllegalArgumentException("Value of non-nullable member requestId cannot be\n                        null")
            }
        }

        companion object {
            fun parse(data: String) : Parameters {
                // Fails with IllegalArgumentException when "keys" or "request_id" is absent or
                // null. An empty "keys" array is accepted.
                return Gson().fromJson(data, StorageGet.Parameters::class.java).apply { checkNonNullParameters() }
            }
        }
    }

    data class Response(
        // Type of the event (VKWebAppStorageGetResult)
        @SerializedName("type")
        val type: String = "VKWebAppStorageGetResult",

        // Requested data
        @SerializedName("data")
        val data: Data,

        // Identifier of user request, that was passed in parameters
        @SerializedName("request_id")
        val requestId: String?
    ) : BaseEvent.Response {
        /**
         * Returns a copy and leaves this instance unchanged. Only the top-level requestId is
         * replaced, not data.requestId.
         */
        override fun setRequestId(requestId: String): BaseEvent.Response =
            copy(requestId = requestId)

        override fun toJson(): JsonObject =
            Gson().toJsonTree(this).asJsonObject

        data class Data(
            // Array of keys and values
            @SerializedName("keys")
            val keys: List<Keys>? = null,

            // Identifier of user request, that was passed in parameters
            @SerializedName("request_id")
            val requestId: String?
        ) {
            data class Keys(
                // Key name
                @SerializedName("key")
                val key: String,

                // Requested value of the key
                @SerializedName("value")
                val value: String
            )
        }
    }

    /**
     * The type defaults to the failure event name, so callers only need to supply data.
     */
    data class Error(
        @SerializedName("type")
        val type: String = "VKWebAppStorageGetFailed",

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
                 * Gson writes this constant as "client_error" rather than "CLIENT_ERROR".
                 */
                @SerializedName("client_error")
                CLIENT_ERROR
            }
        }
    }
}
