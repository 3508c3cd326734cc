package com.vk.superapp.base.js.bridge

/**
 * The name of a JS-bridge method as the page calls it.
 */
data class JsMethod(val name: String)
