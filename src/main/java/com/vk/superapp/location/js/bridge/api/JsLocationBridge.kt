/*
 * Exposes a JavaScript-callable entry point that parses the raw geodata request string. It passes
 * either the parsed parameters or the parse error, along with the original string, to the
 * implementer's internal handler.
 */
package com.vk.superapp.location.js.bridge.api

import android.webkit.JavascriptInterface
import com.vk.superapp.base.js.bridge.JsBridgeParameterResult
import com.vk.superapp.location.js.bridge.api.events.GetGeodata

interface JsLocationBridge {

    @JavascriptInterface
    fun VKWebAppGetGeodata(data: String) {
        try {
            val parameters = GetGeodata.Parameters.parse(data)
            VKWebAppGetGeodataInternal(
                parametersResult = JsBridgeParameterResult.success(parameters, data)
            )
            return
        } catch (e: Exception) {
            // This also catches an exception thrown by the internal call in the success path,
            // which then runs the handler a second time with a failure.
            VKWebAppGetGeodataInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    fun VKWebAppGetGeodataInternal(
        parametersResult: JsBridgeParameterResult<GetGeodata.Parameters>
    )
}
