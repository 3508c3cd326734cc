package com.vk.superapp.base.js.bridge

import com.google.gson.JsonObject

/**
 * Error payloads sent back to the page. A client error names one reason; its code and text go out as
 * error_data (see VkClientErrorSerializer).
 */
object Responses {

    data class ClientError(
        val error_type: String = "client_error",
        val error_data: ErrorData,
        val request_id: String? = null
    ) {

        /**
         * Exactly one reason payload is set, the one matching type.
         */
        data class ErrorData(
            val type: Type,
            val description: String? = null,
            val action_invalid_params: ReasonInvalidParams? = null,
            val reason_custom: ReasonCustom? = null,
            val reason_user_denied: ReasonUserDenied? = null,
            val action_unknown_error: ReasonUnknownError? = null,
            val action_requests_limit_reached: ReasonRequestsLimitReached? = null,
            val action_connection_lost: ReasonConnectionLost? = null,
            val action_cant_use_in_background: ReasonActionCantUseInBackground? = null,
            val action_missing_params: ReasonMissingParams? = null,
            val action_no_ads: ReasonNoAds? = null
        ) {

            enum class Type {
                REASON_INVALID_PARAMS,
                REASON_CUSTOM,
                REASON_USER_DENIED,
                REASON_UNKNOWN_ERROR,
                REASON_REQUESTS_LIMIT_REACHED,
                REASON_CONNECTION_LOST,
                REASON_ACTION_CANT_USE_IN_BACKGROUND,
                REASON_MISSING_PARAMS,
                REASON_NO_ADS
            }

            internal fun reason(): Reason? = listOfNotNull(
                action_invalid_params, reason_custom, reason_user_denied, action_unknown_error,
                action_requests_limit_reached, action_connection_lost, action_cant_use_in_background,
                action_missing_params, action_no_ads
            ).firstOrNull()
        }
    }

    interface Reason {
        val errorCode: Int
        val errorReason: String
    }

    data class ReasonInvalidParams(
        override val errorCode: Int = 1,
        override val errorReason: String = "Invalid params"
    ) : Reason

    data class ReasonCustom(
        override val errorReason: String,
        override val errorCode: Int = 2
    ) : Reason

    data class ReasonUserDenied(
        override val errorCode: Int = 3,
        override val errorReason: String = "User denied"
    ) : Reason

    data class ReasonUnknownError(
        override val errorCode: Int = 4,
        override val errorReason: String = "Unknown error"
    ) : Reason

    data class ReasonRequestsLimitReached(
        override val errorCode: Int = 5,
        override val errorReason: String = "Requests limit reached"
    ) : Reason

    data class ReasonConnectionLost(
        override val errorCode: Int = 6,
        override val errorReason: String = "Connection lost"
    ) : Reason

    data class ReasonActionCantUseInBackground(
        override val errorCode: Int = 7,
        override val errorReason: String = "Action can't be used in background"
    ) : Reason

    data class ReasonMissingParams(
        override val errorCode: Int = 8,
        override val errorReason: String = "Missing required params"
    ) : Reason

    data class ReasonNoAds(
        override val errorCode: Int = 9,
        override val errorReason: String = "No ads"
    ) : Reason

    data class ApiError(
        val error_type: String = "api_error",
        val error_data: JsonObject?,
        val request_id: String?
    )
}
