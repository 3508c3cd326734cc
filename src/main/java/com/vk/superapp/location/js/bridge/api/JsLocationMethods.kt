/*
 * Builds a new `JsMethod` named after the geodata bridge call on each invocation.
 */
package com.vk.superapp.location.js.bridge.api

import com.vk.superapp.base.js.bridge.JsMethod

object JsLocationMethods {
    fun methodVKWebAppGetGeodata(): JsMethod = JsMethod("VKWebAppGetGeodata")
}
