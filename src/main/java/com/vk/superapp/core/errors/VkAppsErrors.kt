/*
 * Each client error becomes a JSON error object for the page.
 */
package com.vk.superapp.core.errors

import org.json.JSONObject

/**
 * Client errors the browser answers page calls with. Codes follow the reason table of
 * Responses (base.js.bridge).
 */
object VkAppsErrors {

    enum class Client(val code: Int, val reason: String) {
        MISSING_PARAMS(8, "Missing required params"),
        ACCESS_DENIED(10, "Access denied");

        /**
         * For ACCESS_DENIED this gives error_type client_error and error_data with error_code 10
         * and error_reason Access denied.
         */
        fun toJson(): JSONObject = JSONObject()
            .put("error_type", "client_error")
            .put("error_data", JSONObject().put("error_code", code).put("error_reason", reason))
    }
}
