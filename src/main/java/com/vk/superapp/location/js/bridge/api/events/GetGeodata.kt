/*
 * Describes the JSON messages of the geodata bridge event: incoming parameters, a result holding
 * availability and optional coordinates, and a failure carrying a client error. Parameters.parse
 * builds and checks the input, Response.toJson turns a result into a Gson tree, and setRequestId
 * returns a copy tagged with the caller's request id.
 */
package com.vk.superapp.location.js.bridge.api.events

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.vk.superapp.base.js.bridge.BaseEvent
import com.vk.superapp.base.js.bridge.Responses

interface GetGeodata : BaseEvent {

    data class Parameters(
        @SerializedName("request_id") val requestId: String,
        @SerializedName("wait_for_result") val waitForResult: Boolean? = null,
    ) : BaseEvent.Parameters {

        // Gson can leave non-nullable fields null, so they are checked after parsing
        private fun checkNonNullParameters() {
            if (requestId == null) {
                throw IllegalArgumentException("Value of non-nullable member requestId cannot be\n                        null")
            }
        }

        companion object {

            /**
             * A JSON body without request_id gives a requestId of null, which the check turns into
             * IllegalArgumentException; a missing wait_for_result simply stays null.
             */
            fun parse(data: String): Parameters =
                Gson().fromJson(data, Parameters::class.java).apply { checkNonNullParameters() }
        }
    }

    data class Response(
        @SerializedName("type") val type: String = "VKWebAppGetGeodataResult",
        @SerializedName("data") val data: Data,
        @SerializedName("request_id") val requestId: String?,
    ) : BaseEvent.Response {

        data class Data(
            @SerializedName("available") val available: Available,
            @SerializedName("lat") val lat: Float? = null,
            @SerializedName("long") val long: Float? = null,
            @SerializedName("accuracy") val accuracy: Float? = null,
            @SerializedName("request_id") val requestId: String?,
        ) {

            /**
             * Gson writes and reads these constants as the strings "0" and "1" given by
             * SerializedName, not by their Kotlin names.
             */
            enum class Available {
                @SerializedName("0")
                TYPE_0,

                @SerializedName("1")
                TYPE_1
            }
        }

        /**
         * Gson omits null fields by default, so an absent lat, long or accuracy does not appear in
         * the tree.
         */
        override fun toJson(): JsonObject = Gson().toJsonTree(this).asJsonObject

        /**
         * Only the top-level requestId is replaced; Data.requestId keeps whatever value it had.
         */
        override fun setRequestId(requestId: String): BaseEvent.Response {
            return copy(requestId = requestId)
        }

    }

    data class Error(
        @SerializedName("type") val type: String = "VKWebAppGetGeodataFailed",
        @SerializedName("data") val data: Data
    ) : BaseEvent.Error {

        data class Data(
            @SerializedName("type") val type: Type,
            @SerializedName("request_id") val requestId: String? = null,
            @SerializedName("client_error") val clientError: Responses.ClientError? = null
        ) : BaseEvent.Error.Data {

            enum class Type {
                @SerializedName("client_error")
                CLIENT_ERROR,
            }
        }
    }
}
