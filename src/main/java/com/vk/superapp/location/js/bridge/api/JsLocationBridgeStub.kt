/*
 * A no-op bridge that still parses input through the inherited entry point, then discards both
 * success and failure results.
 */
package com.vk.superapp.location.js.bridge.api

import com.vk.superapp.base.js.bridge.JsBridgeParameterResult
import com.vk.superapp.location.js.bridge.api.events.GetGeodata

object JsLocationBridgeStub : JsLocationBridge {
    override fun VKWebAppGetGeodataInternal(
        parametersResult: JsBridgeParameterResult<GetGeodata.Parameters>
    ) = Unit
}
