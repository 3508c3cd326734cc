/*
 * Builds the client error responses for the JS bridge, with one function per error reason. Each
 * function fills an ErrorData with a type constant and the payload object in the field that goes
 * with that type. It then wraps that ErrorData in a ClientError together with the caller's request
 * id. The functions share no state and can be called in any order. The requestId is passed through
 * unchanged, null included. Only the invalid-params and no-ads variants set a description, and
 * only the custom variant carries a caller-supplied reason string.
 */
package com.vk.superapp.base.js.bridge

object ClientErrorFactory {

    /**
     * description defaults to null, so callers with nothing to add can pass just the request id;
     * ReasonInvalidParams is always created empty.
     */
    fun createReasonInvalidParamsError(requestId: String?, description: String? = null): Responses.ClientError {
        val errorData = Responses.ClientError.ErrorData(
            type = Responses.ClientError.ErrorData.Type.REASON_INVALID_PARAMS,
            description = description,
            action_invalid_params = Responses.ReasonInvalidParams()
        )

        return Responses.ClientError(
            error_data = errorData,
            request_id = requestId
        )
    }

    /**
     * errorReason is non-null and is stored inside ReasonCustom rather than as the description,
     * which this variant leaves unset.
     */
    fun createReasonCustomError(requestId: String?, errorReason: String): Responses.ClientError {
        val errorData = Responses.ClientError.ErrorData(
            type = Responses.ClientError.ErrorData.Type.REASON_CUSTOM,
            reason_custom = Responses.ReasonCustom(errorReason = errorReason)
        )

        return Responses.ClientError(
            error_data = errorData,
            request_id = requestId
        )
    }

    /**
     * Takes no description, so the type and an empty ReasonUserDenied are the only error details
     * sent.
     */
    fun createReasonUserDeniedError(requestId: String?): Responses.ClientError {
        val errorData = Responses.ClientError.ErrorData(
            type = Responses.ClientError.ErrorData.Type.REASON_USER_DENIED,
            reason_user_denied = Responses.ReasonUserDenied()
        )

        return Responses.ClientError(
            error_data = errorData,
            request_id = requestId
        )
    }

    fun createReasonUnknownError(requestId: String?): Responses.ClientError {
        val errorData = Responses.ClientError.ErrorData(
            type = Responses.ClientError.ErrorData.Type.REASON_UNKNOWN_ERROR,
            action_unknown_error = Responses.ReasonUnknownError()
        )

        return Responses.ClientError(
            error_data = errorData,
            request_id = requestId
        )
    }

    /**
     * The type constant and payload field use the REQUESTS_LIMIT_REACHED spelling, not the
     * function's LimitReached name, so search by the constant when tracing this error.
     */
    fun createReasonLimitReachedError(requestId: String?): Responses.ClientError {
        val errorData = Responses.ClientError.ErrorData(
            type = Responses.ClientError.ErrorData.Type.REASON_REQUESTS_LIMIT_REACHED,
            action_requests_limit_reached = Responses.ReasonRequestsLimitReached()
        )

        return Responses.ClientError(
            error_data = errorData,
            request_id = requestId
        )
    }

    fun createReasonConnectionLostError(requestId: String?): Responses.ClientError {
        val errorData = Responses.ClientError.ErrorData(
            type = Responses.ClientError.ErrorData.Type.REASON_CONNECTION_LOST,
            action_connection_lost = Responses.ReasonConnectionLost()
        )

        return Responses.ClientError(
            error_data = errorData,
            request_id = requestId
        )
    }

    /**
     * The function name says Disallow, but the type and payload use the CANT_USE_IN_BACKGROUND
     * spelling.
     */
    fun createReasonActionDisallowUseInBackground(requestId: String?): Responses.ClientError {
        val errorData = Responses.ClientError.ErrorData(
            type = Responses.ClientError.ErrorData.Type.REASON_ACTION_CANT_USE_IN_BACKGROUND,
            action_cant_use_in_background = Responses.ReasonActionCantUseInBackground()
        )

        return Responses.ClientError(
            error_data = errorData,
            request_id = requestId
        )
    }

    fun createReasonMissingParamsError(requestId: String?): Responses.ClientError {
        val errorData = Responses.ClientError.ErrorData(
            type = Responses.ClientError.ErrorData.Type.REASON_MISSING_PARAMS,
            action_missing_params = Responses.ReasonMissingParams()
        )

        return Responses.ClientError(
            error_data = errorData,
            request_id = requestId
        )
    }

    /**
     * Unlike the invalid-params builder, errorDescription has no default and must always be
     * passed, though null is accepted.
     */
    fun createReasonNoAdsError(requestId: String?, errorDescription: String?): Responses.ClientError {
        val errorData = Responses.ClientError.ErrorData(
            description = errorDescription,
            type = Responses.ClientError.ErrorData.Type.REASON_NO_ADS,
            action_no_ads = Responses.ReasonNoAds()
        )

        return Responses.ClientError(
            error_data = errorData,
            request_id = requestId
        )
    }
}
