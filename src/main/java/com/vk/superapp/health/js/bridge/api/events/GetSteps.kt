/*
 * Defines the JSON shapes for a bridge event that asks for step counts. Parameters parses the
 * incoming request text with Gson and then checks the request id. Response carries per-day step
 * entries, each with optional per-source details, and Error reports a client error.
 * Response.setRequestId returns a copy with the id replaced, and toJson serializes the object
 * through Gson, so the SerializedName keys become the output field names.
 */
package com.vk.superapp.health.js.bridge.api.events

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.vk.superapp.base.js.bridge.BaseEvent
import com.vk.superapp.base.js.bridge.Responses

interface GetSteps : BaseEvent {
    
    data class Parameters(
        @SerializedName("request_id")
        val requestId: String,
        @SerializedName("date")
        val date: String? = null
    ) : BaseEvent.Parameters {

        // Gson bypasses Kotlin null-safety, so required fields are verified after parsing
        private fun checkNonNullParameters() {
            // A payload without "request_id", such as one holding only "date", reaches this branch
            // and is rejected.
            if (requestId == null) {
                throw IllegalArgumentException("Value of non-nullable member requestId cannot be\n                        null")
            }
        }

        companion object {
            fun parse(data: String): Parameters {
                // apply runs the check on the parsed instance and then returns that same instance.
                return Gson().fromJson(data, Parameters::class.java).apply { checkNonNullParameters() }
            }
        }
    }

    data class Response(
        @SerializedName("type") val type: String = "VKWebAppGetStepsResult",
        @SerializedName("data") val data: Data,
        @SerializedName("request_id") val requestId: String?
    ) : BaseEvent.Response {

        /**
         * Only the outer request_id changes, while type and data are kept and Data.requestId is
         * left untouched.
         */
        override fun setRequestId(requestId: String): BaseEvent.Response = copy(requestId = requestId)

        /**
         * Gson's default settings skip null fields, so a null requestId or stepsList is left out
         * of the JSON.
         */
        override fun toJson(): JsonObject = Gson().toJsonTree(this).asJsonObject

        data class Data(
            @SerializedName("steps_list") val stepsList: List<StepsList>? = null,
            @SerializedName("request_id") val requestId: String?,
        ) {
            data class StepsList(
                @SerializedName("steps") val steps: Int? = null,
                @SerializedName("distance") val distance: Float? = null,
                @SerializedName("date") val date: String? = null,
                @SerializedName("manual_steps") val manualSteps: Int? = null,
                @SerializedName("manual_distance") val manualDistance: Float? = null,
                @SerializedName("details") val details:List<Details>? = null
            ) {
                data class Details(
                    @SerializedName("steps") val steps: Int? = null,
                    @SerializedName("distance") val distance: Int? = null,
                    @SerializedName("source_id") val sourceId: String? = null,
                    @SerializedName("is_manual") val isManual: Boolean? = null,
                )
            }
        }
    }

    data class Error(
        @SerializedName("type") val type: String = "VKWebAppGetStepsFailed",
        @SerializedName("data") val data: Data
    ) : BaseEvent.Error {

        /**
         * The only Type value is CLIENT_ERROR, which is written as "client_error".
         */
        data class Data(
            @SerializedName("type") val type: Type,
            @SerializedName("request_id") val requestId: String? = null,
            @SerializedName("client_error") val clientError: Responses.ClientError? = null
        ) : BaseEvent.Error.Data {

            enum class Type {
                @SerializedName("client_error")
                CLIENT_ERROR
            }
        }
    }
}
