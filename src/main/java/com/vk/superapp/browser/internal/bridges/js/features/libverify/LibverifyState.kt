/*
 * Lists the verification states the delegate tracks. Every state except Idle extends
 * JsonSerializable and so can be sent to the page, and CallReset, Completed and Error add their
 * own fields.
 */
package com.vk.superapp.browser.internal.bridges.js.features.libverify

import com.vk.auth.main.LibverifyListener

sealed interface LibverifyState {
    object Idle : LibverifyState
    object MobileID : JsonSerializable(), LibverifyState {
        override val stateName: String = "mobile_id"
    }

    object SMS : JsonSerializable(), LibverifyState {
        override val stateName: String = "sms"
    }

    /**
     * These data classes compare by value, so setting an equal CallReset, Completed or Error again
     * emits nothing.
     */
    data class CallReset(val digitsCount: Int) : JsonSerializable(), LibverifyState {
        override val stateName: String = "call_reset"
        override val additionalParams: Map<String, Int> = mapOf(
            "digits_count" to digitsCount
        )
    }

    data class Completed(val sessionId: String, val token: String) : JsonSerializable(), LibverifyState {
        override val stateName: String = "completed"
        override val additionalParams: Map<String, String> = mapOf(
            "validate_session" to sessionId,
            "validate_token" to token
        )
    }

    data class Error(val libverifyError: LibverifyListener.LibverifyError) : JsonSerializable(), LibverifyState {
        override val stateName: String = "error"
        /**
         * The error is sent as the integer from mapToErrorCode under the key error.
         */
        override val additionalParams: Map<String, Int> = mapOf(
            "error" to libverifyError.mapToErrorCode()
        )
    }
}
